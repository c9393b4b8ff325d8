/*
 * Package-private mutable holder for one int, read and written through its public field.
 */
package app.core;

class IntHolder {
	public int value;
}
