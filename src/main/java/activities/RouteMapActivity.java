/*
 * Shows one gas station on a map. The station arrives as the serializable "GasStation" extra, is
 * wrapped in a one-element list and is handed to a BasicMapFragment that is added to the route map
 * frame. The action-bar title comes from the localization manager. Without extras the activity
 * finishes.
 */
package activities;

import activities.customBackgroundBase.CustomBackgroundBaseFragmentActivity;

import android.os.Bundle;

import app.data.GasStation;

import butterknife.ButterKnife;

import com.nordalix.avanti.stationfinder.R;

import app.log.Logger;

import fragments.BasicMapFragment;

import utils.LocalizationManager;

import java.util.ArrayList;

public class RouteMapActivity extends CustomBackgroundBaseFragmentActivity {

    private LocalizationManager       mLocalizationManager;

    private GasStation                mGasStation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_route_map);

        ButterKnife.bind(this);

        // No extras means there is no station to show, so the activity closes instead of adding an
        // empty map.
        if (getIntent().getExtras() == null) {
            Logger.debug("No extras received -> finish()");
            finish();
        } else {
            mGasStation = (GasStation) getIntent().getExtras().getSerializable("GasStation");
            // The anonymous ArrayList subclass adds the station in its instance initializer, so
            // the fragment gets a list of exactly one entry.
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.frame_layout_route_map, BasicMapFragment.newInstance(new ArrayList<GasStation>(1) {{
                        this.add(mGasStation);
                    }}, true))
                    .commit();
        }

        mLocalizationManager = LocalizationManager.getInstance();
        mActionBarTitle.setText(mLocalizationManager.translate(mLocalizationManager.translate("top_bar_route_screen_title")));
    }

    @Override
    public String getScreenName() {
        return "DetailRouteMap";
    }
}
