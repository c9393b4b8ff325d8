/*
 * Stand-in for the Google Places autocomplete screen: a text field where the user types a place,
 * and a button that hands it back as the place's name and address. An empty entry is answered
 * with PlaceAutocomplete.RESULT_ERROR and a status message.
 */
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class PlaceAutocompleteActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText query = new EditText(this);
        query.setId(android.R.id.edit);
        query.setHint("Search");
        Button done = new Button(this);
        done.setId(android.R.id.button1);
        done.setText("Search");
        done.setOnClickListener(v -> {
            String place = query.getText().toString().trim();
            if (place.isEmpty()) {
                setResult(PlaceAutocomplete.RESULT_ERROR,
                        new Intent().putExtra(PlaceAutocomplete.EXTRA_STATUS, "No place entered"));
            } else {
                // Both fields are the typed text; the real screen returns a place picked from its
                // suggestions.
                setResult(RESULT_OK, new Intent().putExtra(PlaceAutocomplete.EXTRA_NAME, place)
                        .putExtra(PlaceAutocomplete.EXTRA_ADDRESS, place));
            }
            finish();
        });
        layout.addView(query);
        layout.addView(done);
        setContentView(layout);
    }
}
