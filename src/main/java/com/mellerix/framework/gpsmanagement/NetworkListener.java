/*
 * Watches the network provider for its parent manager: when it is switched off NONE is pushed with
 * no listener registered, and when it returns the stack is popped back down to NETWORK.
 */
package com.mellerix.framework.gpsmanagement;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

public class NetworkListener implements LocationListener {

	BestLocationManager parent;
	
	protected NetworkListener(BestLocationManager parent)
	{
		this.parent = parent;
	}
	
	@Override
	public void onLocationChanged(Location location) { }

	@Override
	public void onProviderDisabled(String provider){
		
		parent.startProvider(Provider.NONE);
	}
	@Override
	public void onProviderEnabled(String provider) {
		
		parent.stopProvider(Provider.NONE);
	}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) { }

}
