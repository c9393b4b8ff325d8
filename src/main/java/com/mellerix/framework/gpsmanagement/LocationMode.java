package com.mellerix.framework.gpsmanagement;

/**
 * Enum to define the Mode of Detection of the current Location.
 */
public enum LocationMode {
	/**
	 * The more exact Location will be used of Gps and Network Provider if both are available. 
	 */
	EXACT,
	/**
	 * The more recent Location will be used of Gps and Network Provider if both are available.
	 */
	LATEST
}
