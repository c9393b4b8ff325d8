/*
 * Wraps one mutable on/off value.
 */
package events;

public class ToggleHolder {
	public boolean enabled;
	
	public ToggleHolder(boolean enabled) {
		this.enabled = enabled;
	}
}
