/*
 * Hosts FillingStationSearchFragment and names the screen for tracking from the "isRouteSearch"
 * extra.
 */
package activities;

import activities.customBackgroundBase.CustomBackgroundBaseFragmentActivity;

import android.os.Bundle;

import com.nordalix.avanti.stationfinder.R;

import fragments.FillingStationSearchFragment;

/**
 * Detail or route search screen; the fragment reads the "isRouteSearch" extra of this activity.
 */
public class FillingStationSearchActivity extends CustomBackgroundBaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        // Added only on first creation; a recreated activity keeps the fragment restored by the
        // fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_host_container, new FillingStationSearchFragment()).commit();
        }
    }

    @Override
    public String getScreenName() {
        // A missing extra counts as false, which gives "DetailSearch".
        return getIntent().getBooleanExtra("isRouteSearch", false) ? "RouteSearch" : "DetailSearch";
    }
}
