/*
 * Runs the start screen, which holds a menu fragment plus either a map pane beside it or a
 * navigation drawer, depending on whether the layout has a drawer. Location tracking runs from
 * onStart to onStop once a location permission is held. In the two-pane layout, a nearby-station
 * search then runs in a background task, and its result is drawn on the map fragment and kept in
 * stations. The QR reader and web pages are swapped into the map container, and Back from the QR
 * reader rebuilds the map from the last stations list. The preference flag comingBackFromQrReader
 * suppresses the automatic search while true, and fetchNearbyStations resets it to false.
 */
package activities;

import activities.customBackgroundBase.CustomBackgroundBaseFragmentActivity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import app.api.GasStationFinder;
import app.constants.StationColumn;
import app.core.DialogUtils;
import app.core.NetworkUtils;
import app.data.GasStation;
import app.data.SearchResponse;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weldenor.location.IntervalLocationManager;
import com.weldenor.location.LocationCallback;
import com.nordalix.avanti.stationfinder.R;

import fragments.BasicMapFragment;
import fragments.DrawerFragment;
import fragments.MainMenuFragment;
import fragments.QrReaderFragment;
import fragments.WebViewFragment;

import java.util.ArrayList;
import java.util.List;

import utils.LocalizationManager;

/**
 * Implements LocationCallback so locationHelper can report to it. Both callbacks are empty, so
 * positions are read on demand through getLastAcquiredLocation.
 */
public class MainMenuActivity extends CustomBackgroundBaseFragmentActivity implements LocationCallback {
    @BindView(R.id.drawer_layout)
    protected DrawerLayout mDrawerLayout;
    private MainMenuFragment mainMenuFragment;
    private StationSearchTask stationSearchTask;
    private BasicMapFragment mapFragment;
    private DrawerFragment drawerFragment;
    private QrReaderFragment qrReaderFragment;
    private LocalizationManager strings;
    private Context context;
    /**
     * Static and reassigned on every onCreate from the isTablet resource. toggleDrawer and
     * closeDrawer do nothing while it is true, and every instance sees the value set by the last
     * one created.
     */
    public static boolean isTablet;
    private FragmentTransaction fragmentTransaction;
    private SharedPreferences preferences;
    /**
     * Last results from StationSearchTask. It stays null until a search succeeds and is passed
     * as-is to BasicMapFragment.newInstance in onBackPressed.
     */
    private ArrayList<GasStation> stations;
    private IntervalLocationManager locationHelper;
    /**
     * Decides whether a map fragment or a drawer fragment is added, and whether a station search
     * runs when tracking starts.
     */
    private boolean dualPane;
    /**
     * Created in StationSearchTask.onPreExecute and dismissed by onPostExecute or onDestroy,
     * whichever runs first.
     */
    private ProgressDialog progressDialog;

    /**
     * Set only after finish() has run; it is read through isFinished.
     */
    private boolean finished = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);

        ButterKnife.bind(this);

        context = this;
        // This activity is passed as the callback, together with the application context.
        locationHelper = new IntervalLocationManager(this, getApplicationContext());

        // Layouts without a drawer show the map next to the menu
        dualPane = mDrawerLayout == null;
        preferences = getSharedPreferences("OMV_SHARED_PREFERENCES", Context.MODE_PRIVATE);
        strings = LocalizationManager.getInstance();

        qrReaderFragment = new QrReaderFragment();
        // The setArguments call further down replaces this fragment's argument Bundle with one
        // that carries both the deep-link and dual-pane flags.
        mainMenuFragment = MainMenuFragment.newInstance(dualPane);

        boolean deepLink = false;
        // The catch only logs, so any failure while reading the extras leaves deepLink false.
        try {
            if (getIntent().getExtras() != null &&
                    getIntent().getExtras().getBoolean("COMING_FROM_DEEP_LINK")) {
                deepLink = true;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        if (context.getResources().getBoolean(R.bool.isTablet)) {
            isTablet = true;
        } else {
            isTablet = false;
        }

        Bundle args = new Bundle();
        args.putBoolean("COMING_FROM_DEEP_LINK", deepLink);
        args.putBoolean("isDualPane", dualPane);
        mainMenuFragment.setArguments(args);

        // The menu and the side fragment are added in one transaction, so they appear together.
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fragment_main_menu_container, mainMenuFragment);

        if (dualPane) {
            mapFragment = BasicMapFragment.newInstance();

            // showWebView checks this tag to tell the map apart from a web page in the same
            // container.
            fragmentTransaction.add(R.id.fragment_map_container, mapFragment, "mapViewFragmentTag");
        } else {
            drawerFragment = DrawerFragment.newInstance();

            fragmentTransaction.add(R.id.frame_layout_drawer, drawerFragment);
        }

        fragmentTransaction.commit();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Permission is requested only when neither fine nor coarse location is granted, so either
        // one is enough to start tracking. Request code 113 is matched again in
        // onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION},
                    113);
        } else {
            locationHelper.startAcquiringPosition();

            // Only the two-pane layout has a map to show results on.
            if (dualPane && !preferences.getBoolean("comingBackFromQrReader", false)) {
                fetchNearbyStations();
            }
        }
    }

    private void fetchNearbyStations() {
        // Reads the cached last fix instead of waiting for a new one. When it is null, no search
        // is made.
        Location location = locationHelper.getLastAcquiredLocation();
        // The flag is cleared before location and network are checked, so even a skipped search
        // resets it.
        preferences.edit().putBoolean("comingBackFromQrReader", false).apply();

        if (locationHelper.isLocationAvailable() && location != null) {
            // Without network the search is skipped silently, with no dialog.
            if (NetworkUtils.isNetworkAvailable(context)) {
                // Requests all columns within radius 10 of the fix, with an empty search term.
                stationSearchTask = new StationSearchTask(context,
                        GasStationFinder.allColumns(),
                        location.getLatitude(),
                        location.getLongitude(),
                        10,
                        "");
                stationSearchTask.execute();
            }
        }
    }

    /**
     * Left empty because fetchNearbyStations polls getLastAcquiredLocation instead of receiving
     * pushed positions.
     */
    @Override
    public void onLocationAcquired(Location location) {

    }

    @Override
    public void onProviderStatusChanged(String source, int status) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 113) {
            // Only the first result, for fine location, is checked here. On denial nothing starts
            // and no message is shown.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                locationHelper.startAcquiringPosition();

                if (dualPane && !preferences.getBoolean("comingBackFromQrReader", false)) {
                    fetchNearbyStations();
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Pairs with startAcquiringPosition in onStart, so tracking runs only between onStart and
        // onStop.
        locationHelper.stopAcquiringPosition();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A search still in progress would otherwise leave its dialog attached to the destroyed
        // activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        DialogUtils.dismissProgress();
        // Detaches this activity from locationHelper so no callbacks reach it after destruction.
        locationHelper.clearListener();
        // a search still running would show its result on this closed screen
        if (stationSearchTask != null) {
            stationSearchTask.cancel(true);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish(), so isFinished reports true only once finishing has been
        // requested.
        finished = true;
    }

    public void toggleDrawer() {
        // Does nothing on tablets or in layouts without a drawer, where mDrawerLayout is null.
        if (!MainMenuActivity.isTablet && mDrawerLayout != null) {
            if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                mDrawerLayout.closeDrawer(Gravity.START);
            } else {
                mDrawerLayout.openDrawer(Gravity.START);
            }
        }
    }

    public void closeDrawer() {
        if (!MainMenuActivity.isTablet && mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        }
    }


    public void showQrReader() {
        // The guard stops the same fragment instance from being added twice. The reader replaces
        // whatever the map container holds, including the map itself.
        if (!qrReaderFragment.isAdded()) {
            FragmentTransaction transaction;
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_map_container, qrReaderFragment, "qrReaderFragmentTag");
            transaction.commit();
        }
    }

    public void showWebView(String url) {
        // Each call builds a new fragment, and its tag embeds the URL so the same page can be
        // recognised later.
        WebViewFragment webViewFragment = WebViewFragment.newInstance(url, true);

        fragmentTransaction = getSupportFragmentManager().beginTransaction();

        if (dualPane) {
            Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_map_container);

            // The tag of the fragment now in the map container selects one of three cases. If it
            // is the map, the page is added on top with a back-stack entry. If it is the same URL,
            // nothing happens. If it is another page, that page is popped first. Example: with the
            // map shown, opening A and then B adds A, then pops A and adds B, so one Back returns
            // to the map.
            if (currentFragment.getTag().equals("mapViewFragmentTag")) {
                fragmentTransaction.add(R.id.fragment_map_container, webViewFragment, "webViewFragmentTag" + url);
                fragmentTransaction.addToBackStack((String) null);
            } else if(currentFragment.getTag().equals("webViewFragmentTag" + url)) {
                return;
            } else {
                // popBackStack is asynchronous and is queued before the commit below, so the old
                // page is removed before the new one is added.
                getSupportFragmentManager().popBackStack();
                fragmentTransaction.add(R.id.fragment_map_container, webViewFragment, "webViewFragmentTag" + url);
                fragmentTransaction.addToBackStack((String) null);
            }
        } else {
            fragmentTransaction.add(R.id.fragment_main_menu_container, webViewFragment, "webViewFragmentTag" + url);
            fragmentTransaction.addToBackStack((String) null);
        }

        // commitAllowingStateLoss lets this run even after the activity state has been saved, at
        // the cost of the change possibly being lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    public boolean isFinished() {
        return finished;
    }

    public IntervalLocationManager getLocationHelper() {
        return locationHelper;
    }

    @Override
    public void onBackPressed() {
        // Back while the QR reader is showing puts a fresh map with the last stations in its place
        // instead of leaving the screen.
        if (qrReaderFragment.isAdded()) {
            mapFragment = BasicMapFragment.newInstance(stations, false);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_map_container, mapFragment, "mapViewFragmentTag")
                    .commit();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public String getScreenName() {
        return "StartMenu";
    }

    /**
     * Inner class, so it reads and writes the activity's progressDialog, strings, stations and
     * mapFragment.
     */
    private class StationSearchTask extends AsyncTask<Void, Void, SearchResponse> {

        private final Context context;
        private final List<StationColumn> columns;
        private final double latitude, longitude;
        private final int radius;
        private final String searchTerm;

        public StationSearchTask(Context context,
                                 List<StationColumn> columns,
                                 double latitude,
                                 double longitude,
                                 int radius,
                                 String searchTerm) {

            this.context = context;
            this.columns = columns;
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            this.searchTerm = searchTerm;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Assigned to the activity field so onDestroy can dismiss it if the activity closes
            // mid-search.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(strings.translate("activity_indicator_searching_filling_station"));
            // Cancelling the dialog cancels the task, so AsyncTask calls onCancelled instead of
            // onPostExecute for that run.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancel(true);
                    dialog.dismiss();
                }
            });

            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        @Override
        protected SearchResponse doInBackground(Void... voids) {
            // Runs off the main thread. onPostExecute treats a null return as a network error.
            return new GasStationFinder().fetchNearbyStations(columns, latitude, longitude, radius, searchTerm);
        }

        @Override
        protected void onPostExecute(SearchResponse response) {
            super.onPostExecute(response);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (response != null) {
                // The cast assumes the result list is an ArrayList.
                // onBackPressed later reuses this list to rebuild the map.
                MainMenuActivity.this.stations = (ArrayList<GasStation>) response.getResults().getResultList();
                // mapFragment is set whenever this runs, because fetchNearbyStations only starts
                // searches in the two-pane layout, where onCreate creates the map fragment.
                mapFragment.showStations(MainMenuActivity.this.stations);
            } else {
                // A null response shows a translated network-error dialog, and the map keeps what
                // it showed before.
                DialogUtils.showDialog(context,
                        LocalizationManager.getInstance().translate("pop_up_network_error_message"),
                        LocalizationManager.getInstance().translate("pop_up_network_error_button_ok"),
                        LocalizationManager.getInstance().translate("pop_up_network_error_title"));
            }
        }
    }
}
