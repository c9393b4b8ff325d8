package activities;

import activities.customBackgroundBase.CustomBackgroundBaseFragmentActivity;

import android.os.Bundle;

import com.nordalix.avanti.stationfinder.R;

import fragments.FilterFragment;

/**
 * Filter screen, for the search screen ("fromResults" false) or for the results ("fromResults"
 * true, along a route when "viewRoute" is true).
 */
public class FilterActivity extends CustomBackgroundBaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        if (savedInstanceState == null) {
            // Both extras default to false, so a start without extras opens the filter for the
            // search screen.
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_host_container,
                    FilterFragment.newInstance(getIntent().getBooleanExtra("fromResults", false),
                            getIntent().getBooleanExtra("viewRoute", false))).commit();
        }
    }

    /**
     * Returns to the caller with the saved filters, so that it searches again.
     */
    public void finishWithFilters() {
        // RESULT_OK is the only result set here. Leaving with Back keeps the default cancelled
        // result, so the caller does not search again.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public String getScreenName() {
        return "Filter";
    }
}
