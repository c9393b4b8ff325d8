/*
 * Wraps one mutable int value.
 */
package events;

public class IntHolder {
	public int value;
	public IntHolder(int value){
		this.value = value;
	}
}
