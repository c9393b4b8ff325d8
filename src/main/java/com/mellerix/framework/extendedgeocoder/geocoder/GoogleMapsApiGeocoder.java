package com.mellerix.framework.extendedgeocoder.geocoder;

import android.location.Address;

import com.mellerix.framework.extendedgeocoder.exceptions.ExtendedGeocoderException;
import com.mellerix.framework.extendedgeocoder.parser.GoogleMapsApiJsonParser;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 *  Geocoding/Reverse Geocoding using the Google Maps Api Json API.
 */
public class GoogleMapsApiGeocoder {

	private static final String GOOGLE_API_URL = "https://maps.googleapis.com/maps/api/geocode/json?sensor=false&address=";
	
	private HttpClient httpClient;

    public GoogleMapsApiGeocoder() {
        this.httpClient = new DefaultHttpClient();
    }

    /**
     * Reverse Geocoding: 
     * Return Addresses for the given coordinates
     * @param latitude the latitude of the searched location
     * @param longitude the longitude of the searched location
     * @param maxResults the maximum number of results to return
     * @return List containing the found addresses
     * @throws IOException
     * @throws IllegalArgumentException
     * @throws ExtendedGeocoderException 
     */
    public List<Address> getFromLocation(double latitude, double longitude, int maxResults) 
                throws IOException, IllegalArgumentException, ExtendedGeocoderException {

        List<Address> result = new ArrayList<Address>();

        // Coordinates go into the same address parameter as a "lat,lng" pair, e.g. "48.28,11.56";
        // Double.toString never needs URL encoding here.
        String URL = GOOGLE_API_URL +
                        Double.toString(latitude) + "," + Double.toString(longitude);    	
		// The empty list built above is always replaced by the parser's result.
		result = GoogleMapsApiJsonParser.parseJSONFromUrl(URL, maxResults);
		
        return result;
    }

    /**
     * Geocoding:
     * Return Addresses for the given locationName.
     * @param locationName the address which should be resolved
     * @param maxResults the maximum number of results to return
     * @return List containing the found addresses
     * @throws IOException
     * @throws IllegalArgumentException
     * @throws ExtendedGeocoderException 
     */
    public List<Address> getFromLocationName(String locationName, int maxResults) 
                        throws IOException, IllegalArgumentException, ExtendedGeocoderException {

        List<Address> result = new ArrayList<Address>();

        // Encoding keeps spaces and symbols in the name from breaking the query string, e.g. "New
        // York" becomes "New+York".
        String URL = GOOGLE_API_URL + URLEncoder.encode(locationName, "UTF-8");
        // maxResults is passed through; any limit on the count is applied by the parser.
        result = GoogleMapsApiJsonParser.parseJSONFromUrl(URL, maxResults);
        
        return result;
    }


}
