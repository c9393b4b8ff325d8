/*
 * Stand-in for Google Places' PlaceAutocomplete (play-services-places is not served here): its
 * intent opens PlaceAutocompleteActivity, where the user types a place, and reads back the place
 * or the error that the activity returned.
 */
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;

public final class PlaceAutocomplete {

    public static final int MODE_OVERLAY = 2;
    public static final int RESULT_ERROR = 2;

    static final String EXTRA_MODE = "place_autocomplete_mode";
    static final String EXTRA_NAME = "place_name";
    static final String EXTRA_ADDRESS = "place_address";
    static final String EXTRA_STATUS = "place_status";

    private PlaceAutocomplete() {
    }

    public static Place getPlace(Context context, Intent data) {
        return new Place(data.getStringExtra(EXTRA_NAME), data.getStringExtra(EXTRA_ADDRESS));
    }

    public static Status getStatus(Context context, Intent data) {
        return new Status(data == null ? null : data.getStringExtra(EXTRA_STATUS));
    }

    public static class IntentBuilder {
        private final int mode;

        public IntentBuilder(int mode) {
            this.mode = mode;
        }

        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            // Never throws, unlike the real builder, which throws when Play services are missing
            // or need repair; the mode is only passed along as an extra.
            return new Intent(activity, PlaceAutocompleteActivity.class).putExtra(EXTRA_MODE, mode);
        }
    }
}
