/*
 * Activity that tries the geocoder once at startup: it shows a fixed place name and coordinates,
 * then runs a background task that geocodes the name and reverse-geocodes the coordinates. The
 * task returns both result lists, and the UI thread writes their sizes into two text views. If
 * either lookup throws, the task returns an empty list and both counts stay blank.
 */
package com.mellerix.framework.testing;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.widget.TextView;

import com.mellerix.framework.extendedgeocoder.ExtendedGeocoder;
import com.mellerix.framework.extendedgeocoder.R;

import java.util.ArrayList;
import java.util.List;

public class Test extends Activity {

	public static final String locationName = "Unterschleissheim";
	public static final double lat = 48.28284203577189;
	public static final double lng = 11.564804332238792;
	
	TextView textViewLocationName;
	TextView textViewLocationLat;
	TextView textViewLocationLng;
	
	TextView textViewResultCountGeocoding;
	TextView textViewResultCountReverseGeocoding;	
	
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The activity is kept as a Context so the background task can build the geocoder with it.
		context = this;
		setContentView(R.layout.main_screen);

		//Default LocationName + LatLng Search
		textViewLocationName = (TextView) findViewById(R.id.textView2);
		textViewLocationLat = (TextView) findViewById(R.id.textView4);
		textViewLocationLng = (TextView) findViewById(R.id.textView6);
		
		//Display default values
		textViewLocationName.setText(locationName);
		textViewLocationLat.setText(String.valueOf(lat));
		textViewLocationLng.setText(String.valueOf(lng));
		
		//Results
		textViewResultCountGeocoding = (TextView) findViewById(R.id.textView10);
		textViewResultCountReverseGeocoding = (TextView) findViewById(R.id.textView12);
		
		// Runs with no arguments; doInBackground ignores its varargs and uses the class constants
		// instead.
		new LocationGeocoderTask().execute();		
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	public class LocationGeocoderTask extends AsyncTask<Location,Void,List<List<Address>>> {
		private final int MAX_SEARCH_RESULT_NUMBER = 3;

		/**
		 * Runs off the UI thread, so both network lookups happen here and no view is touched.
		 */
		protected List<List<Address>> doInBackground(Location... searchAddressArray) {
			List<List<Address>> result = new ArrayList<List<Address>>();
			List<Address> geocodeFoundAdresses = new ArrayList<Address>();
			List<Address> reverseGeocodeFoundAdresses = new ArrayList<Address>();
			
			// Only holds the constant coordinates; just its latitude and longitude are read back
			// below.
			Location location = new Location("location");
			location.setLatitude(lat);
			location.setLongitude(lng);			

			try {
				
				ExtendedGeocoder geocoder = new ExtendedGeocoder(context, true);
				geocodeFoundAdresses = geocoder.getFromLocationName(locationName, MAX_SEARCH_RESULT_NUMBER);
				reverseGeocodeFoundAdresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), MAX_SEARCH_RESULT_NUMBER);
				
				// Both lists are added only after both lookups succeed, geocoding at index 0 and
				// reverse geocoding at index 1, which is the order onPostExecute reads them in.
				result.add(geocodeFoundAdresses);
				result.add(reverseGeocodeFoundAdresses);
				
			} catch (IllegalArgumentException illegalArgumentException) {
				if (illegalArgumentException.getMessage() != null) {
					Log.e("LocationGeocoderTask", "Error in LocationGeocoderTask.doInBackground - trying to geocode address" + illegalArgumentException.getMessage());
				}
				illegalArgumentException.printStackTrace();
			} catch (Exception exception) {
				if (exception.getMessage() != null) {
					Log.e("LocationGeocoderTask", "Error in AddressGLocationGeocoderTaskeocoderTask.doInBackground - trying to geocode address" + exception.getMessage());
				}
				exception.printStackTrace();
			}

			return result;
		}

		protected void onPostExecute(List<List<Address>> result) {
			super.onPostExecute(result);	
			
			//Results are missing if geocoding failed
			if (result.size() < 2) {
				return;
			}
			
			//Display results
			textViewResultCountGeocoding.setText(String.valueOf(result.get(0).size()));
			textViewResultCountReverseGeocoding.setText(String.valueOf(result.get(1).size()));
		}

	}	
}
