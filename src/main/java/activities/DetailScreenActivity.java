/*
 * Hosts DetailScreenFragment for one station, taken from the intent's "GasStation" extra, and
 * passes it the isTablet resource flag. It also offers public actions: opening the route map,
 * opening a web page, and checking whether an app is installed.
 */
package activities;

import activities.customBackgroundBase.CustomBackgroundBaseFragmentActivity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import app.data.GasStation;

import com.nordalix.avanti.stationfinder.R;

import fragments.DetailScreenFragment;

/**
 * Details of the station given as the "GasStation" extra.
 */
public class DetailScreenActivity extends CustomBackgroundBaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the existing one, and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            // Null when the extra is missing; it is passed on unchecked.
            GasStation station = (GasStation) getIntent().getSerializableExtra("GasStation");
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_host_container,
                    DetailScreenFragment.newInstance(station, getResources().getBoolean(R.bool.isTablet))).commit();
        }
    }

    /**
     * Returns true when the package manager knows the name; NameNotFoundException is taken to mean
     * the app is not installed.
     */
    public boolean isAppInstalled(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Shows the route from the current position to the station. */
    public void showRoute(GasStation station) {
        // Passes the station under the same "GasStation" key this activity reads its own station
        // from.
        startActivity(new Intent(this, RouteMapActivity.class).putExtra("GasStation", station));
    }

    public void openWebView(String url) {
        startActivity(new Intent(this, WebViewActivity.class).putExtra("INTENT_EXTRA_URL", url));
    }

    @Override
    public String getScreenName() {
        return "StationDetails";
    }
}
