/*
 * Stand-in for Google Places' Place: the name and address of the place the user picked.
 */
package com.google.android.gms.location.places;

public final class Place {

    private final CharSequence name;
    private final CharSequence address;

    public Place(CharSequence name, CharSequence address) {
        this.name = name;
        this.address = address;
    }

    public CharSequence getName() {
        return name;
    }

    public CharSequence getAddress() {
        return address;
    }
}
