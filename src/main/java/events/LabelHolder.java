/*
 * Carries a label or a status code; with a label the code stays 400, and with a code the label is
 * null.
 */
package events;

public class LabelHolder {
	public String label;
	public int statusCode = 400;
	
	public LabelHolder(String label) {
		this.label = label;
	}
	
	public LabelHolder(int statusCode) {
		this.statusCode = statusCode;
	}
}
