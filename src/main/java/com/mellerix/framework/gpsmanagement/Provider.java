/*
 * Names the location providers the manager switches between; setValue maps a provider string back,
 * returning NONE if unrecognized.
 */
package com.mellerix.framework.gpsmanagement;

public enum Provider {

	NONE("none"),
	NETWORK("network"),
	GPS("gps");
	
	private String mValue;
	
	Provider(String _value)
	{
		mValue = _value;
	}
	
	public String getValue()
	{
		return mValue;
	}
	
	public static Provider setValue(String prov)
	{
		return prov.equals(GPS.mValue)?GPS:(prov.equals(NETWORK.mValue)?NETWORK:NONE);
	}
}
