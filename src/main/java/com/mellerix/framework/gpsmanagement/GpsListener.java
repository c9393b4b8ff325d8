/*
 * Watches the GPS provider for its parent manager: when GPS is switched off it starts the network
 * provider as a fallback, and when GPS comes back it unwinds the provider stack to GPS again.
 */
package com.mellerix.framework.gpsmanagement;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

public class GpsListener implements LocationListener {

	BestLocationManager parent;
	
	protected GpsListener(BestLocationManager parent)
	{
		this.parent = parent;
	}
	
	@Override
	public void onLocationChanged(Location location) { }

	@Override
	public void onProviderDisabled(String provider) {

		parent.startProvider(Provider.NETWORK);
	}

	@Override
	public void onProviderEnabled(String provider) {

		parent.stopProvider(Provider.NETWORK);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) { }

}
