package com.mellerix.framework.gpsmanagement;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.util.Log;

import java.util.Stack;

/**
 *<code>BestLocationManager</code> encapsulates the Android <code>LocationManager</code>
 * and implements a simple mechanism to get the best location. If GPS is available
 * AND turned on, <code>BestLocationManager</code> will use the GPS provider, 
 * otherwise switches to network provider. At the moment the class utilises
 * the "last known location" which might not be available in which case <code>BestLocationManager</code> 
 * will return an empty <code>Location</code> of the provider "none".
 */
public class BestLocationManager {
	
	//Stack of the active providers, the top element is the current provider
	private Stack<Provider> mProviderStack;
	
	private LocationManager mLocationManager;
	
	private long mUpdateDelay;
	private long mDistanceDelta;
	
	private boolean mRunning;
	
	protected static final String mTag = "Gps-Framework";
	
	private LocationListener mGpsListener;
	private LocationListener mNetworkListener;
	/**
	 * Constructor
	 * @param ctx
	 */
	public BestLocationManager(Context ctx)
	{ 
		mProviderStack = new Stack<Provider>();
		mRunning = false;
		
		mGpsListener = new GpsListener(this);
		mNetworkListener = new NetworkListener(this);

		mLocationManager = (LocationManager)ctx.getSystemService(Context.LOCATION_SERVICE);
	
	}
	
	/**
	 * Pushes prov even when it has no listener (NONE), so the stack top always reflects the latest
	 * fallback.
	 */
	protected void startProvider(Provider prov)
	{
		LocationListener listener = null;
		
		if(prov==Provider.GPS) listener = mGpsListener;
		else if(prov==Provider.NETWORK) listener = mNetworkListener;
		
		if(listener!=null) mLocationManager.requestLocationUpdates(prov.getValue(), mUpdateDelay, mDistanceDelta, listener);
		
		mProviderStack.push(prov);
		Log.v(mTag, prov + " is the current provider");	
	}
	
	protected void stopProvider(Provider prov)
	{
		LocationListener listener = null;
		// Records which provider should be on top after prov is removed; stays null for GPS, where
		// only one pop is done.
		Provider expectedNext = null;
		
		if(prov==Provider.GPS){
			listener = mGpsListener;
		}
		else if(prov==Provider.NETWORK){
			listener = mNetworkListener;
			
			expectedNext = Provider.GPS;
		}
		else{
			expectedNext = Provider.NETWORK;
		}
		
		if(listener!=null) mLocationManager.removeUpdates(listener);
		
		if(expectedNext!=null)
		{
			while(mProviderStack.peek() != expectedNext) mProviderStack.pop();
		}
		else{
			mProviderStack.pop();
		}
		
		// Throws EmptyStackException if the stack became empty, e.g. when only GPS was pushed.
		Log.v(mTag, mProviderStack.peek() + " is the current provider");
	}
	
	/**
	 * Enables location updates (only if the phone has GPS or Network capabilities, of course) 
	 * @param updateDelay delay between new location fixes. 
	 * Keep in mind that GPS may take some time for the initial post-boot fix, 
	 * so don't consider this value as an exact timeout! 
	 * @param updateDistanceDelta location updates are only sent if you have moved this much (in meters)
	 */
	
	public void enableService(long updateDelay, long updateDistanceDelta)
	{
		// Callers pass seconds; LocationManager expects milliseconds, so 5 becomes 5000.
		mUpdateDelay = updateDelay * 1000; //in Sekunden
		mDistanceDelta = updateDistanceDelta;
		
		// Repeated calls only update the delay and distance fields; they do not re-register
		// listeners while running.
		if(!mRunning)
		{
			startProvider(Provider.GPS);	
			
			mRunning = !mRunning;
		}
	}

	public void disableService()
	{
		if(mRunning)
		{
			mLocationManager.removeUpdates(mGpsListener);
			mLocationManager.removeUpdates(mNetworkListener);
			
			// Clearing makes getCurrentProvider report NONE until the service is enabled again.
			mProviderStack.clear();
			
			mRunning = !mRunning;
			
			Log.v(mTag, "GPS service disabled");
		}
	}
	
	/**
	 * @return the current provider, or <code>Provider.NONE</code> if no provider is active
	 */
	public Provider getCurrentProvider()
	{
		return !mProviderStack.empty()?mProviderStack.peek():Provider.NONE;
	}
	
	/**
	 * Returns null when detectionMode is null, and a "none" provider Location with no fix when
	 * neither provider has a last location.
	 */
	public Location getLocation(LocationMode detectionMode)
	{
		Location bestLocation = null;
		
		if(detectionMode!=null)
		{
			Location gpsLocation = mLocationManager.getLastKnownLocation(Provider.GPS.getValue());
			Location networkLocation = mLocationManager.getLastKnownLocation(Provider.NETWORK.getValue());
			
			if(gpsLocation!=null && networkLocation!=null)
			{
				if(detectionMode==LocationMode.LATEST){
					// On equal times the GPS fix wins.
					bestLocation = gpsLocation.getTime() < networkLocation.getTime()?networkLocation:gpsLocation;
				}
				else if(detectionMode==LocationMode.EXACT){
					// A larger accuracy value means a wider error radius, so the smaller one wins;
					// ties keep GPS.
					bestLocation = gpsLocation.getAccuracy() > networkLocation.getAccuracy()?networkLocation:gpsLocation;
				}
			}
			else if(gpsLocation!=null && networkLocation==null)
			{
				bestLocation = gpsLocation;
			}
			else if(gpsLocation==null && networkLocation!=null)
			{
				bestLocation = networkLocation;
			}
			else
			{
				Log.e(mTag, "No last location found!");
				
				bestLocation = new Location(Provider.NONE.getValue());
			}
		}
	
		return bestLocation;
	}

	/**
	 * @return <code>true</code> if any provider is turned on
	 */
	 public boolean isLocationUpdatePossible()
	 {
		 boolean gps = mLocationManager.isProviderEnabled(Provider.GPS.getValue());
		 boolean network = mLocationManager.isProviderEnabled(Provider.NETWORK.getValue());
		 
		 return gps || network;
	 }
	 
	 public boolean isGpsEnabled()
	 {
		 boolean gps = mLocationManager.isProviderEnabled(Provider.GPS.getValue());
		 
		 return gps;
	 }
}
