/*
 * Wraps one mutable boolean flag.
 */
package events;

public class FlagHolder {
	public boolean enabled;

	public FlagHolder(boolean enabled) {
		this.enabled = enabled;
	}
}
