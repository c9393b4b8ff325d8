/*
 * Wraps one mutable text string.
 */
package events;

public class StringHolder {
	public String text;
	public StringHolder(String text) {
		this.text = text;
	}
}
