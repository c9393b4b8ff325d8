/*
 * Holds a place as coordinates, readable address text and a lowercase country code. It can be
 * built from an Android Address, or filled from text that carries either an address or a
 * "Coordinates--lat--lng" position.
 */
package app.data;

import android.location.Address;

import com.google.android.gms.maps.model.LatLng;

public class GeoAddress {
    private LatLng location;
    private String address;
    private String countryCode;

    public GeoAddress(){}

    public GeoAddress(Address address){
        String fullAddress = "";

        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            if (address.getAddressLine(i) != null){
                fullAddress += address.getAddressLine(i) + " ";
            }
        }

        setCountryCode(address.getCountryCode());
        setAddress(fullAddress);
        setLocation(new LatLng(address.getLatitude(), address.getLongitude()));
    }

    public LatLng getLocation() {
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public void setAddressText(String address){

        // Text of the form "Coordinates--<lat>--<lng>" carries a position instead of an address
        if (address.startsWith("Coordinates")) {

            // For "Coordinates--48.2--16.3" the split gives ["Coordinates", "48.2", "16.3"]. Fewer
            // than three parts or non-numeric text makes the parse throw, and parsing as float
            // keeps only about seven significant digits.
            String[] splittedAddress = address.split("--");
            float latitude = Float.parseFloat(splittedAddress[1]);
            float longitude = Float.parseFloat(splittedAddress[2]);

            setLocation(new LatLng(latitude, longitude));
            setAddress("");
        }else{
            setAddress(address);
        }
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCountryCode() {
        return countryCode;
    }

    /**
     * Null becomes "" so countryCode is never null after this call, and the value is lowercased,
     * so "AT" is stored as "at".
     */
    public void setCountryCode(String countryCode) {
        if (countryCode == null) countryCode = "";
        this.countryCode = countryCode.toLowerCase();
    }
}
