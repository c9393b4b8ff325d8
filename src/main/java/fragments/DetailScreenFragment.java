/*
 * Shows the detail screen for one gas station. It fetches the full station record from the search
 * service and fills the address, distance, payment, opening-hours, phone, facilities and banner
 * views, loading fuel prices when the country allows it and drawing the station on a map. Control
 * runs from onActivityCreated (arguments, map request) to onStart, where loadStationDetails checks
 * the network and location permission and starts StationDetailsTask. That task's result replaces
 * gasStation and drives the fill methods, BannerLoadTask and FuelPriceTask. The map path runs
 * separately through onMapReady and showStationOnMap, which need both googleMap and gasStation
 * set. The nested tasks share the fragment's fields and bound views; onStop cancels the details
 * and price tasks and onDestroyView releases the bindings.
 */
package fragments;

import activities.DetailScreenActivity;
import activities.MainMenuActivity;
import activities.common.MapBalloonAdapter;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindBitmap;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;
import butterknife.Unbinder;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.weldenor.location.IntervalLocationManager;
import com.weldenor.location.LocationCallback;
import com.nordalix.avanti.stationfinder.R;

import app.api.GasStationFinder;
import app.constants.StationColumn;
import app.core.AnalyticsTracker;
import app.core.DialogUtils;
import app.core.FacilityViews;
import app.core.FileDownloader;
import app.core.IdentityHelper;
import app.core.NetworkUtils;
import app.core.ServerConfig;
import app.data.Configuration2;
import app.data.Country;
import app.data.FavoriteStation;
import app.data.Fuel;
import app.data.FuelGroup;
import app.data.GasStation;
import app.data.GeoAddress;
import app.data.SearchConfig;
import app.data.SearchResponse;
import app.storage.ConfigurationStore;
import app.storage.CountryFuelStore;
import app.storage.CountryStore;
import app.storage.FavoritesDao;

import app.log.Logger;

import utils.GasStationFinderApplication;
import utils.LocalizationManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as its own click, marker-click, map-ready and location callback, so the listeners
 * registered throughout this class all point back to this one instance.
 */
public class DetailScreenFragment extends Fragment implements View.OnClickListener, LocationCallback,
        GoogleMap.OnMarkerClickListener, OnMapReadyCallback {

    /**
     * Distinct request codes let onRequestPermissionsResult tell a prompt raised while loading
     * details apart from one raised before opening route navigation.
     */
    private static final int PERMISSION_LOAD_STATION_REQUEST_CODE = 115;
    private static final int PERMISSION_DRAW_ROUTE_REQUEST_CODE = 116;

    /**
     * Set only in onMapReady. It stays null in dual-pane mode, where no map is requested, so the
     * map methods must not run there.
     */
    private GoogleMap googleMap;
    /**
     * Computed in onActivityCreated for single-pane mode only; onMapReady draws the station only
     * when it is true.
     */
    private boolean playServicesAvailable;
    @BindView(R.id.webview_banner_details_search)
    protected WebView bannerWebview;
    /**
     * Created in onCreateView and released in onDestroyView, which sets the bound view fields back
     * to null.
     */
    private Unbinder unbinder;
    @BindView(R.id.textview_detail_screen_closed_filling_station)
    protected TextView closedTagTextView;
    private BitmapDescriptor pinIcon;
    @BindView(R.id.mapview_container_relativelayout)
    protected RelativeLayout detailMapRelativeLayout;
    @BindView(R.id.scrollview_details_screen)
    protected ScrollView detailsScrollview;
    @BindView(R.id.imageButton_detail_screen_route)
    protected ImageButton drawRouteImageButton;
    /**
     * The single marker on this map. moveMapToStation reads its position, so showStationOnMap must
     * have added it first.
     */
    private Marker stationMarker;
    /**
     * The hosting activity, captured in onActivityCreated; it is null before then, so nothing that
     * uses it may run earlier.
     */
    private Context context;
    @BindView(R.id.linearlayout_frame_facility_icons)
    protected LinearLayout facilitiesFrameLinearLayout; //icons
    @BindView(R.id.linearlayout_detail_screen_facility_icons_container)
    protected LinearLayout facilitiesImagesLinearLayout; //icons
    @BindView(R.id.textview_detail_screen_facilities)
    protected TextView facilitiesTextView;
    @BindView(R.id.textview_detail_screen_facility_values_container)
    protected TextView facilitiesValuesTextView; //key-value details
    @BindView(R.id.imageButton_detail_screen_favorite_added)
    protected ImageButton favoritesImageButton;
    @BindView(R.id.frame_first_payments)
    protected LinearLayout firstPaymentsLayout;
    @BindView(R.id.textview_detail_screen_fuel_disclaimer)
    protected TextView fuelDisclaimerTextView;
    @BindView(R.id.fuel_names_list)
    protected LinearLayout fuelNameLinearLayout;
    @BindView(R.id.textview_detail_screen_fuel_price_date)
    protected TextView fuelPriceDateTextView;
    @BindView(R.id.fuel_price_list)
    protected LinearLayout fuelPriceLinearLayout;
    /**
     * Kept so cancelTasks can stop a details request still running when the fragment stops.
     */
    private StationDetailsTask detailsTask;
    @BindView(R.id.progress_detail_screen)
    protected LinearLayout gasPriceProgressBar;
    @BindView(R.id.info_gas_progress_text_view)
    protected TextView gasPriceProgressTextView;
    @BindView(R.id.gas_station_details_distance)
    protected TextView gasStationDistanceTextView;
    @BindView(R.id.gas_station_details_distance_unit)
    protected TextView gasStationDistanceUnit;
    @BindView(R.id.gas_station_distance_value)
    protected TextView gasStationDistanceValueTextView;
    @BindView(R.id.gas_station_info_fuel_price)
    protected TextView gasStationFuelPriceTextView;
    @BindView(R.id.gas_station_details_address)
    protected TextView gasStationNameTextView;
    /**
     * Map container height captured in fillStationInfo, used to restore the portrait map size when
     * the enlarged map is collapsed again.
     */
    private int mapHeight;
    /**
     * Kept so cancelTasks can stop a running price request.
     */
    private FuelPriceTask fuelPriceTask;
    @BindView(R.id.gas_station_details_fuel_price_container_linearlayout)
    protected LinearLayout infoGasPriceLinearLayout;
    /**
     * Starts as the light station passed to newInstance and is replaced by the full record once
     * StationDetailsTask returns; every fill method and the map code read this field.
     */
    private GasStation gasStation;
    private SearchResponse stationDetails;
    /**
     * Last price group delivered by FuelPriceTask.
     */
    private FuelGroup fuelPriceList;
    /**
     * Read from the SearchConfig singleton in onActivityCreated, before onStart uses it in
     * loadStationDetails to choose between the search start point and the device location.
     */
    private SearchConfig.SearchType searchType;
    @BindView(R.id.image_bottom_bar)
    protected ImageView mBottomBar;
    @BindView(R.id.linearlayout_mapview_layout)
    protected LinearLayout mapLinearLayout;
    /**
     * Tracks whether onMapExpandClicked last enlarged the map; each click flips it.
     */
    private boolean mapExpanded = false;
    /**
     * Whether the station is stored in favorites. fillHoursAndContact sets it from the database,
     * and FavoriteToggleTask flips it after a successful add or a removal.
     */
    private boolean isFavorite = false;
    @BindView(R.id.textview_detail_screen_opening_hours)
    protected TextView openingHoursTextView;
    @BindView(R.id.textview_detail_screen_opening_hours_value)
    protected TextView openingHoursValueTextView;
    /**
     * True when the fragment is shown beside another pane. In that mode the map is neither
     * requested nor measured, and the banner shows in any orientation.
     */
    private boolean dualPane;
    @BindView(R.id.textview_detail_screen_phone)
    protected TextView phoneNumberTextView;
    @BindView(R.id.textview_detail_screen_phone_value)
    protected TextView phoneNumberValueTextView;
    @BindView(R.id.frame_phone_number)
    protected RelativeLayout phoneRelativeLayout;
    @BindBitmap(R.drawable.pinfuel)
    Bitmap pinFillingStation;
    /**
     * Created in onActivityCreated, started in onStart and stopped in onStop. Its last acquired
     * location feeds the details query, the distance text and the navigation URL.
     */
    private IntervalLocationManager locationHelper;
    /**
     * The station whose id goes into the details query; loadDetailsWithLocation reads it after a
     * possible permission round trip.
     */
    private GasStation selectedStation;
    /**
     * Column list for the details query, set in loadStationDetails and reused by
     * loadDetailsWithLocation.
     */
    private List<StationColumn> filters;
    @BindView(R.id.frame_second_payments)
    protected LinearLayout secondPaymentsLayout;

    /**
     * Stores the station and the pane mode as arguments under the keys onActivityCreated reads
     * back, so both survive fragment recreation.
     */
    public static DetailScreenFragment newInstance(GasStation gasStation, boolean isTwoPanelMode) {
        DetailScreenFragment newFragment = new DetailScreenFragment();
        Bundle args = new Bundle(2);
        args.putSerializable("gasStation", gasStation);
        args.putBoolean("isDualPane", isTwoPanelMode);
        newFragment.setArguments(args);
        return newFragment;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(layoutInflater, container, savedInstanceState);
        View rootView = layoutInflater.inflate(R.layout.fragment_detail_screen, container, false);
        // Binding must come before the scroll listener below, which reads detailsScrollview and
        // mBottomBar.
        unbinder = ButterKnife.bind(this, rootView);

        // Hides the bottom bar once the content is scrolled to its end and shows it again
        // otherwise.
        detailsScrollview.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

            @Override
            public void onScrollChanged() {
                // Guards against scroll callbacks arriving after onDestroyView has released the
                // bindings.
                if (detailsScrollview != null) {
                    View view = detailsScrollview.getChildAt(0);
                    // Distance from the visible bottom edge to the content's bottom. For example,
                    // content bottom 2000, view height 800 and scrollY 1200 give 0, so the bar
                    // hides; scrollY 1000 gives 200, so the bar shows.
                    int diff = (view.getBottom() - (detailsScrollview.getHeight() + detailsScrollview.getScrollY()));

                    if (diff <= 0) {
                        mBottomBar.setVisibility(View.GONE);
                    } else {
                        mBottomBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        return rootView;
    }


    /**
     * Reads the arguments, requests the map in single-pane mode and reads the search type. This
     * must precede onStart, which uses gasStation, dualPane and searchType.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        locationHelper = new IntervalLocationManager(this, context);
        // Without arguments, gasStation stays null and dualPane stays false.
        if (getArguments() != null) {
            gasStation = (GasStation) getArguments().getSerializable("gasStation");
            dualPane = getArguments().getBoolean("isDualPane");
        }

        if (!dualPane) {
            ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapview_detail_search)).getMapAsync(this);
            final int playServiceState = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(GasStationFinderApplication.getAppContext());
            // Only a SUCCESS result from the availability check counts as play services being
            // present.
            playServicesAvailable = (playServiceState == ConnectionResult.SUCCESS);

            if (playServicesAvailable) {
                // If onMapReady has already delivered the map, the station is drawn now; otherwise
                // onMapReady draws it once the map arrives.
                if (googleMap != null) {
                    showStationOnMap();
                }
            } else {
                // Without play services only a toast appears and the map stays empty.
                Toast.makeText(getActivity(), "Play services not available", Toast.LENGTH_SHORT).show();
            }
        }
        searchType = SearchConfig.getInstance().getSearchType();
    }

    /**
     * Each start reloads the station details and restarts location updates, balancing the
     * cancellation and stop done in onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        loadStationDetails(gasStation);
        if (locationHelper != null)
            locationHelper.startAcquiringPosition();
    }

    /**
     * Nothing happens per update; the fragment reads the latest fix on demand through
     * getLastAcquiredLocation.
     */
    @Override
    public void onLocationAcquired(Location location) {
    }

    /**
     * Cancels pending details and price requests so their results are not delivered to a stopped
     * fragment, then stops location updates.
     */
    @Override
    public void onStop() {
        super.onStop();
        cancelTasks();

        if (locationHelper != null)
            locationHelper.stopAcquiringPosition();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * No reaction to provider changes; a missing fix is handled wherever getLastAcquiredLocation
     * returns null.
     */
    @Override
    public void onProviderStatusChanged(String provider, int status) {
    }

    /**
     * Serves the favorite and route buttons. They register this fragment as their listener in
     * fillHoursAndContact and fillStationInfo rather than through annotations.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageButton_detail_screen_favorite_added:
                // The toggle runs as a background task because it reads and writes the favorites
                // database.
                new FavoriteToggleTask().execute(v);
                break;
            case R.id.imageButton_detail_screen_route:
                //Check if we have a network connection
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    // Without a network the navigation chooser is not offered; only an alert is
                    // shown.
                    DialogUtils.showAlertDialog(getActivity(), LocalizationManager.getInstance().translate("pop_up_network_error_title"), LocalizationManager.getInstance().translate("pop_up_network_error_button_ok"), null);
                    return;
                }
                showNavigationChooser();
                break;
            default:
                break;
        }
    }

    /**
     * Optional lets binding succeed in layouts without the resize button. Each click toggles
     * between the normal and the enlarged map. In landscape it switches mapLinearLayout's weight
     * and hides the favorite and route buttons; in portrait it gives the map container full height
     * or restores mapHeight.
     */
    @OnClick({R.id.imageview_detail_screen_resize})
    @Optional
    protected void onMapExpandClicked(ImageView resizeImageView) {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        if (mapExpanded) {
            // Orientation is judged from the display's current width against its height, not from
            // the configuration.
            if (display.getWidth() > display.getHeight()) { // Landscape
                ((LinearLayout.LayoutParams) mapLinearLayout.getLayoutParams()).weight = 1f;
                favoritesImageButton.setVisibility(View.VISIBLE);
                drawRouteImageButton.setVisibility(View.VISIBLE);
                mapLinearLayout.requestLayout();
            } else {
                // Restores the height recorded by fillStationInfo before the map was enlarged.
                detailMapRelativeLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, mapHeight));
            }
            mapExpanded = false;
            resizeImageView.setBackgroundResource(R.drawable.stationfinderresize);
        } else {
            if (display.getWidth() > display.getHeight()) { // Landscape
                ((LinearLayout.LayoutParams) mapLinearLayout.getLayoutParams()).weight = 0f;
                favoritesImageButton.setVisibility(View.INVISIBLE);
                drawRouteImageButton.setVisibility(View.INVISIBLE);
                mapLinearLayout.requestLayout();
            } else {
                detailMapRelativeLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            mapExpanded = true;
            resizeImageView.setBackgroundResource(R.drawable.stationfinderresizeback);
        }
    }

    /**
     * Builds a tel: URI from the number shown on screen and opens the dialer with it. ACTION_DIAL
     * prefills the number without placing the call, and any failure, such as no dialer app, is
     * logged instead of crashing.
     */
    @OnClick({R.id.textview_detail_screen_phone, R.id.textview_detail_screen_phone_value})
    protected void onPhoneClicked() {
        try {
            // Concatenating with an empty string turns the CharSequence into a String.
            String phoneNumber = "" + phoneNumberValueTextView.getText();
            Intent phoneCallIntent = new Intent(Intent.ACTION_DIAL);
            phoneCallIntent.setData(Uri.parse("tel:" + phoneNumber));
            startActivity(phoneCallIntent);
        } catch (Exception e) {
            Logger.error(e, "Error on phone call intent (Nr: %s )", phoneNumberValueTextView.getText());
        }
    }

    /**
     * Requires googleMap and gasStation to be set. It configures the map, adds the single station
     * marker and centres on it without animation.
     */
    public void showStationOnMap() {
        UiSettings uiSettings = googleMap.getUiSettings();
        // Hides the map toolbar that otherwise appears for a tapped marker.
        uiSettings.setMapToolbarEnabled(false);
        googleMap.setOnMarkerClickListener(this);
        // Info windows, which onMarkerClick opens, are drawn by MapBalloonAdapter.
        googleMap.setInfoWindowAdapter(new MapBalloonAdapter(getActivity()));

        pinIcon = BitmapDescriptorFactory.fromBitmap(pinFillingStation);
        // The Y coordinate is passed as latitude and X as longitude, matching the order LatLng
        // expects.
        MarkerOptions options = new MarkerOptions().position(new LatLng(gasStation.getYCoordinate(), gasStation.getXCoordinate())).icon(pinIcon);

        stationMarker = googleMap.addMarker(options);
        // Tagging the marker with the station lets code that only receives the marker get back to
        // the station.
        stationMarker.setTag(this.gasStation);

        moveMapToStation(false);
    }

    /**
     * Centers the map on the station marker, optionally animated.
     */
    public void moveMapToStation(boolean animated) {
        //Get marker position
        LatLng stationPosition = new LatLng(stationMarker.getPosition().latitude, stationMarker.getPosition().longitude);
        // Zoom level 15 is street scale. moveCamera below jumps instantly, while animateCamera
        // moves smoothly.
        CameraUpdate stationFocusUpdate = CameraUpdateFactory.newLatLngZoom(stationPosition, 15);

        if (animated) {
            googleMap.animateCamera(stationFocusUpdate);
        } else {
            googleMap.moveCamera(stationFocusUpdate);
        }
    }

    /**
     * Loads the station details, using the user's current location unless a custom address search is active.
     *
     * @param station A gas station with basic information which only contains needed information for showing it on map
     */
    private void loadStationDetails(GasStation station) {
        // Stored before any branch so loadDetailsWithLocation can still use it after a permission
        // prompt returns.
        selectedStation = station;
        // Without a network the user can only confirm the dialog, which finishes the activity.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            DialogUtils.showDialog(getActivity(), LocalizationManager.getInstance().translate("pop_up_network_error_message"), LocalizationManager.getInstance().translate("pop_up_network_error_button_ok"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getActivity().finish();
                }
            }, LocalizationManager.getInstance().translate("pop_up_network_error_title"));
        } else {
            //to build a list of columns which should be returned
            filters = GasStationFinder.allColumns();
            //if the search is a custom search, then don't take the current position!
            if (searchType == SearchConfig.SearchType.SEARCH_TYPE_NEARBY_CUSTOM_ADDRESS ||
                    searchType == SearchConfig.SearchType.SEARCH_TYPE_ROUTE_CUSTOM_ADDRESS_TO_CUSTOM_ADDRESS) {
                // A custom-address search queries around the search's start point, so no device
                // location or permission is needed. The radius value 1 and the id filter narrow
                // the result to this station.
                detailsTask = new StationDetailsTask(getActivity(),
                        filters,
                        SearchConfig.getInstance().getStart().getLocation().latitude,
                        SearchConfig.getInstance().getStart().getLocation().longitude,
                        1, "STANDORT='" + station.getId() + "'");
                detailsTask.execute();
            } else {
                //retrieve an instance of the location helper in case it's null
                if (locationHelper == null) {
                    // This fallback requires the host activity to be a MainMenuActivity.
                    locationHelper = ((MainMenuActivity) getActivity()).getLocationHelper();
                }
                // Unlike the first network dialog, this one closes without finishing the activity.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    DialogUtils.showDialog(context, LocalizationManager.getInstance().translate("pop_up_network_error_message"),
                            LocalizationManager.getInstance().translate("pop_up_network_error_button_ok"),
                            LocalizationManager.getInstance().translate("pop_up_network_error_title"));
                } else {
                    //we need to check if we got the required permissions for the location
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                            ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        // Either fine or coarse location is enough; the user is asked only when
                        // both are missing. A grant resumes loading in onRequestPermissionsResult.
                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_LOAD_STATION_REQUEST_CODE);
                    } else {
                        loadDetailsWithLocation();
                    }
                }
            }

        }
    }

    /**
     * This method tries to load some filling station's details based on the user's position.
     */
    private void loadDetailsWithLocation() {
        //check if the user's location is ok
        Location lastAcquiredLocation = locationHelper.getLastAcquiredLocation();
        // Relies on filters and selectedStation set by loadStationDetails. Without a last fix, the
        // user is offered the location settings; coming back from them passes through onStart,
        // which calls loadStationDetails again.
        if (lastAcquiredLocation != null) {
            // The fix is written into a GeoAddress as address text, and the task receives the
            // latitude and longitude that GeoAddress then reports.
            GeoAddress userPositionAddress = new GeoAddress();
            userPositionAddress.setAddressText(
                    "Coordinates--" + lastAcquiredLocation.getLatitude() + "--" + lastAcquiredLocation.getLongitude());
            // Same query as the custom-address branch, but centred on the device's last fix.
            detailsTask = new StationDetailsTask(getActivity(), filters,
                    userPositionAddress.getLocation().latitude, userPositionAddress.getLocation().longitude,
                    1, "STANDORT='" + selectedStation.getId() + "'");
            detailsTask.execute();
        } else {
            DialogInterface.OnClickListener openGpsClickListener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                    dialog.dismiss();
                }
            };
            DialogInterface.OnClickListener cancelDialogClickListener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    getActivity().finish();
                }

            };
            // Yes opens the location settings; no dismisses and closes the screen, since no
            // details can be loaded without a position.
            DialogUtils.showDialog(getActivity(), LocalizationManager.getInstance().translate("pop_up_no_gps_message"), LocalizationManager.getInstance().translate("pop_up_gps_button_yes"), openGpsClickListener, LocalizationManager.getInstance().translate("pop_up_gps_button_no"), cancelDialogClickListener);
        }
    }

    /**
     * Only the first grant result is checked, which matches fine location as the first requested
     * permission; on denial nothing further happens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case PERMISSION_LOAD_STATION_REQUEST_CODE:
                    // The fragment may have been detached while the system prompt was open, so
                    // loading resumes only if it is still added.
                    if (isAdded()) {
                        loadDetailsWithLocation();
                    }
                    break;
                case PERMISSION_DRAW_ROUTE_REQUEST_CODE:
                    openGoogleNavigation();
                    break;
            }

        }
    }

    /**
     * Lists the along-route search, the optional navigation app when its package is installed, and
     * Google navigation, then handles the choice. Choices are matched by their text, not their
     * position, because the optional entry shifts the positions of the entries after it.
     */
    private void showNavigationChooser() {
        List<String> stringList = new ArrayList<>();
        final String titleAlongRouteSearch = LocalizationManager.getInstance().translate("top_bar_along_route_search_title");
        stringList.add(titleAlongRouteSearch);
        //we need to check if Navigon is installed on user's phone
        if (((DetailScreenActivity) getActivity()).isAppInstalled("com.navigon.navigator")) {
            stringList.add("Navigon");
        }
        stringList.add("Google Navigation");
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(
                getActivity(),
                R.layout.cell_alert_navigation_app,
                stringList);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String selected = adapter.getItem(which);
                // Along-route search hands the station to the host activity, which must be a
                // DetailScreenActivity.
                if (selected.equals(titleAlongRouteSearch)) {
                    ((DetailScreenActivity) getActivity()).showRoute(gasStation);
                } else if (selected.equals("Navigon")) {
                    try {
                        // The optional app is started through its public action with the station's
                        // latitude and longitude as extras; a missing handler is only logged.
                        Intent intent = new Intent("android.intent.action.navigon.START_PUBLIC");
                        intent.putExtra("latitude", gasStation.getYCoordinate());
                        intent.putExtra("longitude", gasStation.getXCoordinate());
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Logger.error(e, "Error on try to open Navigon");
                    }
                } else if (selected.equals("Google Navigation")) {
                    //we need to check again for location data
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                            ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        // Permission is checked again because the route starts at the device's
                        // position; after a grant, onRequestPermissionsResult opens navigation.
                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                                PERMISSION_DRAW_ROUTE_REQUEST_CODE);
                    } else {
                        openGoogleNavigation();
                    }
                }
                // The dialog is dismissed for every choice, including while a permission prompt is
                // still pending.
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Opens a Google Maps directions URL from the last device fix (saddr) to the station (daddr),
     * for example saddr=48.2,16.37&daddr=48.21,16.38. With no fix yet it does nothing.
     */
    private void openGoogleNavigation() {
        Location currentLocation = locationHelper.getLastAcquiredLocation();
        if (currentLocation != null) {
            Intent intent = null;
            String mapUrl = null;
            try {
                mapUrl = "http://maps.google.com/maps?saddr=" + currentLocation.getLatitude() +
                        "," + currentLocation.getLongitude() + "&daddr=" +
                        gasStation.getYCoordinate() + "," + gasStation.getXCoordinate();
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(mapUrl));
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logger.error(e, "Error on try to open Google Navigation");
            }
        }
    }

    /**
     * cancel(true) may interrupt the background thread, and a cancelled AsyncTask skips
     * onPostExecute, so views are not touched afterwards. The banner and favorite tasks are not
     * held in fields and are not cancelled here.
     */
    public void cancelTasks() {
        if (detailsTask != null) {
            detailsTask.cancel(true);
        }
        if (fuelPriceTask != null) {
            fuelPriceTask.cancel(true);
        }
    }

    /**
     * Reads the full gasStation record, so it must run after StationDetailsTask has replaced it.
     */
    private void fillStationInfo() {
        //initialize the payment Icons
        showPaymentIcons();
        String streetName = gasStation.getStreet() + " " + gasStation.getStreetNumber();
        String cityName = gasStation.getZipCode() + " " + gasStation.getCityName();
        // The title reads the prefix and city, a dash, then the street with its number, and the
        // zip code with the city.
        String stationName = LocalizationManager.getInstance().translate("filling_station_results_name_prefix") + " " + gasStation.getCityName();
        stationName += " - " + streetName + ", " + cityName;
        gasStationNameTextView.setText(stationName);
        gasStationDistanceTextView.setText(LocalizationManager.getInstance().translate("filling_station_details_distance"));
        Location userPositionAddress = locationHelper.getLastAcquiredLocation();
        // The raw distance is divided by 1000 and labelled with the km text below; for example,
        // 2345.6 becomes 2.3456.
        double distanceValue = gasStation.distanceFrom(userPositionAddress) / 1000.0;
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        // '#.##' keeps at most two decimals, so 2.3456 formats as 2.35; any period is then turned
        // into a comma, giving 2,35. Whole values print without decimals, for example 3.
        String distanceValueFormatted = decimalFormat.format(distanceValue).replace('.', ',');
        gasStationDistanceValueTextView.setText(" " + distanceValueFormatted + " ");
        gasStationDistanceUnit.setText(LocalizationManager.getInstance().translate("filling_station_details_km"));
        gasStationFuelPriceTextView.setText(LocalizationManager.getInstance().translate("filling_station_details_fuel_price"));
        fuelDisclaimerTextView.setText(LocalizationManager.getInstance().translate("filling_station_details_hint"));
        drawRouteImageButton.setOnClickListener(this);

        // get the map height
        if (!dualPane) {
            // Measured here so the portrait collapse in onMapExpandClicked can return to this
            // height.
            mapHeight = detailMapRelativeLayout.getHeight();
        }
    }

    /**
     * This method is preparing the payment icons for being shown. The payment icons are divided into two arrays
     * and are shown each into a row
     */
    private void showPaymentIcons() {
        //we first add the layouts where the icons will be inflated
        List<LinearLayout> linearLayouts = new ArrayList<>();
        // Both rows are emptied and hidden before filling, so repeated calls do not duplicate
        // icons and a row with no icons stays hidden.
        linearLayouts.add(firstPaymentsLayout);
        linearLayouts.add(secondPaymentsLayout);

        //create an action to empty the layouts containing images
        ButterKnife.Action<LinearLayout> linearLayoutEmptyAction = new ButterKnife.Action<LinearLayout>() {
            @Override
            public void apply(LinearLayout layout, int index) {
                layout.removeAllViews();
            }
        };

        //create an action to hide the layouts containing images
        ButterKnife.Action<LinearLayout> linearLayoutAction = new ButterKnife.Action<LinearLayout>() {
            @Override
            public void apply(LinearLayout layout, int i) {
                layout.setVisibility(View.GONE);
            }
        };

        //make the layouts gone and remove any existing images
        ButterKnife.apply(linearLayouts, linearLayoutEmptyAction);
        ButterKnife.apply(linearLayouts, linearLayoutAction);

        //bind the payment accepted and the images to be shown
        Boolean[] paymentAccepted = new Boolean[]{gasStation.isMasterAccepted(), gasStation.isMaestroAccepted(),
                gasStation.isPaymentCardBankomat(), gasStation.isVisaAccepted(), gasStation.isPaymentCardDKV(), gasStation.isRoutexSAccepted(),
                gasStation.isDinersCard(), gasStation.isOmvAccepted(), gasStation.isPaymentCardUta(), gasStation.isAmexAccepted(),
                gasStation.isPaymentCardArbo(), gasStation.isPaymentCardAp()};
        // cardImages is matched to paymentAccepted by index, so both arrays must keep the same
        // order and length; index 3 pairs the fourth acceptance flag with the fourth drawable.
        int[] cardImages = new int[]{R.drawable.payment_master_card, R.drawable.payment_maestro,
                R.drawable.payment_maestro, R.drawable.payment_visa, R.drawable.payment_dkv,
                R.drawable.payment_routex, R.drawable.payment_diners, R.drawable.payment_omv_card,
                R.drawable.payment_uta, R.drawable.payment_american_express,
                R.drawable.payment_arbo, R.drawable.payment_ap};
        // Counts the icons placed so far. The first seven accepted cards fill the first row and
        // later ones the second, so nine accepted cards give seven icons in the first row and two
        // in the second.
        int nrValidPayments = 0;
        //inflate and bind the views
        for (int index = 0; index < paymentAccepted.length; index++) {
            // Only accepted cards get an icon. Each is inflated with firstPaymentsLayout as parent
            // to get its layout params, but not attached, then added to one of the rows below.
            if (paymentAccepted[index]) {
                //inflate the view to be shown
                ImageView paymentView = (ImageView) LayoutInflater.from(context)
                        .inflate(R.layout.item_card_image, firstPaymentsLayout, false);
                //bind the image
                paymentView.setImageResource(cardImages[index]);
                //add image to proper layout depending on payment number
                if (nrValidPayments < 7) {
                    firstPaymentsLayout.addView(paymentView);
                    firstPaymentsLayout.setVisibility(View.VISIBLE);
                } else {
                    secondPaymentsLayout.addView(paymentView);
                    secondPaymentsLayout.setVisibility(View.VISIBLE);
                }
                nrValidPayments++;
            }
        }

    }

    /**
     * Fills the opening hours, the closed tag, the favorite button state and the phone row from
     * the full gasStation record.
     */
    private void fillHoursAndContact() {
        //fill openings hours
        openingHoursTextView.setText(LocalizationManager.getInstance().translate("filling_station_details_opening_hours"));
        //put each opening hours entry on its own line
        String timeString = gasStation.getOpeningHours();
        // Splits entries onto separate lines and drops the spaces around the breaks. For example,
        // 'Mon-Fri 06:00-22:00, Sat 07:00-20:00; Sun 08:00-18:00' becomes the lines 'Mon-Fri
        // 06:00-22:00,', 'Sat 07:00-20:00' and 'Sun 08:00-18:00'.
        timeString = timeString.replaceAll(", ", ", \n");
        timeString = timeString.replaceAll(";", "\n");
        timeString = timeString.replaceAll(" \n", "\n");
        timeString = timeString.replaceAll("\n ", "\n");
        openingHoursValueTextView.setText(timeString.trim());

        // Stations that are closed right now get the localized outside-hours tag.
        if (!gasStation.isOpenNow()) {
            closedTagTextView.setText(LocalizationManager.getInstance().translate("filling_station_outside_opening_hours"));
            closedTagTextView.setVisibility(View.VISIBLE);
        }

        //adjust favorites - register click listener
        favoritesImageButton.setOnClickListener(this);
        // The favorite state comes from the local database by station id. It sets both the green
        // or plain icon and isFavorite, which FavoriteToggleTask uses to choose between adding and
        // removing.
        final FavoritesDao favoritesDao = new FavoritesDao(context);
        //check for station favorite
        if (favoritesDao.getFavorite(gasStation.getId()) != null) {
            //we have a favorite and so we set the icon and value
            favoritesImageButton.setBackgroundResource(R.drawable.stationfinderfavoritesgreen);
            isFavorite = true;
        } else {
            //no favorite found
            favoritesImageButton.setBackgroundResource(R.drawable.stationfinderfavorites);
            isFavorite = false;
        }

        //Last but not least the phone number

        phoneRelativeLayout.setVisibility(View.VISIBLE);
        phoneNumberTextView.setText(LocalizationManager.getInstance().translate("filling_station_details_phone"));

        if ("".equals("avanti") || "".equals("fetrading")) {
            phoneNumberValueTextView.setText("");
        } else if (gasStation.getTelephoneNumber() == null || gasStation.getTelephoneNumber().equals("")) {
            // A null or empty number hides the whole phone row, label included.
            phoneRelativeLayout.setVisibility(View.GONE);
        } else {
            phoneNumberTextView.setText(LocalizationManager.getInstance().translate("filling_station_details_phone"));
            // The text shown here is what onPhoneClicked dials.
            phoneNumberValueTextView.setText(gasStation.getTelephoneNumber());
        }
    }

    /**
     * Sets the facilities heading, then fills both the icon strip and the text list through
     * FacilityViews.
     */
    private void fillFacilities() {
        facilitiesTextView.setText(LocalizationManager.getInstance().translate("filling_station_details_facilities"));
        //Fill all the facilities data
        fillFacilitiesImages();
        fillFacilitiesValues();
    }

    /**
     * This method is constructing the url for the banner and displays it to the user
     */
    private void openBannerUrl() {
        // With the id flag set, the station id is appended directly to the link text; for example,
        // 'abc' and id 42 give 'abc42'.
        String url = gasStation.getBannerLinkUrl();
        if (gasStation.isIdUsedForBannerLink()) {
            url += gasStation.getId();
        }
        // External links open in a browser; others open in the host activity's web view, which
        // requires a DetailScreenActivity host. The click is tracked either way.
        if (gasStation.isBannerLinkOpenExtern()) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(url));
            startActivity(browserIntent);
        } else {
            ((DetailScreenActivity) getActivity()).openWebView(url);
        }

        AnalyticsTracker.getInstance().trackAdBannerClick();
    }

    /**
     * Here the fuels and prices are shown
     *
     * @param fuelGroupParam fuelGroup param contains information about fuel names and values
     */
    private void showFuelPrices(FuelGroup fuelGroupParam) {
        // Skips drawing when the views have been unbound.
        if (fuelNameLinearLayout != null && fuelPriceLinearLayout != null) {
            // Both columns are cleared first so a reload does not append duplicate rows.
            fuelNameLinearLayout.removeAllViews();
            fuelPriceLinearLayout.removeAllViews();
            if (fuelGroupParam != null && fuelGroupParam.getFuels() != null && fuelGroupParam.getFuels().size() > 0) {
                fuelPriceDateTextView.setText(fuelGroupParam.getSubtitle());
                // Sorts the group's own list in place by Fuel's natural order. The name and price
                // columns are filled in that same order, so row i of each column belongs together.
                Collections.sort(fuelGroupParam.getFuels());
                for (Fuel fuel : fuelGroupParam.getFuels()) {
                    TextView textView = new TextView(context);
                    textView.setSingleLine(false);
                    textView.setText(fuel.getName());
                    textView.setTextColor(context.getResources().getColor(R.color.detail_fuel_text));
                    // text view setting typeface to bold
                    textView.setTypeface(null, Typeface.BOLD);
                    TextView priceTextView = new TextView(context);
                    // A price row is the fuel's label followed by the group's title.
                    priceTextView.setText(fuel.getLabel() + " " + fuelGroupParam.getTitle());
                    priceTextView.setTextColor(context.getResources().getColor(R.color.detail_fuel_text));
                    // text view setting typeface to bold
                    priceTextView.setTypeface(null, Typeface.BOLD);

                    fuelNameLinearLayout.addView(textView);
                    fuelPriceLinearLayout.addView(priceTextView);
                }
            } else {
                // Without prices, a single not-available line goes into the name column and the
                // price column stays empty.
                TextView textView = new TextView(getActivity().getApplicationContext());
                textView.setText(LocalizationManager.getInstance().translate("filling_station_details_prices_name_not_available"));
                textView.setTextColor(getResources().getColor(R.color.detail_fuel_text));
                // text view setting typeface to bold
                textView.setTypeface(null, Typeface.BOLD);
                fuelNameLinearLayout.addView(textView);
            }
        }
    }

    /**
     * In this method we add some more information about filling station
     */
    private void fillFacilitiesValues() {
        FacilityViews.showFacilityText(context, facilitiesValuesTextView, this.gasStation);
    }

    /**
     * Some of the facilities are presented by icons and so we add them here
     */
    private void fillFacilitiesImages() {
        // The icon container is emptied first so a reload does not stack icons; FacilityViews then
        // fills it.
        facilitiesImagesLinearLayout.removeAllViews();
        FacilityViews.showFacilityIcons(context, facilitiesFrameLinearLayout, facilitiesImagesLinearLayout, this.gasStation);
    }

    /**
     * Called when the map is ready; shows the station if play services are available.
     */
    @Override
    public void onMapReady(GoogleMap googleMapParam) {
        // Stores the map even when play services are missing, but draws the station only when they
        // are available.
        this.googleMap = googleMapParam;
        if (playServicesAvailable) {
            showStationOnMap();
        }
    }

    /**
     * Callback when the user has clicked on a search result pin
     *
     * @param selectedMarker Selected marker
     * @return True if the click has been handled
     */
    @Override
    public boolean onMarkerClick(Marker selectedMarker) {
        // Returning true suppresses the map's default marker handling, so the info window and the
        // camera pan are done here. newLatLng keeps the current zoom.
        selectedMarker.showInfoWindow();
        LatLng position = new LatLng(selectedMarker.getPosition().latitude, selectedMarker.getPosition().longitude);
        CameraUpdate stationPosition = CameraUpdateFactory.newLatLng(position);
        googleMap.animateCamera(stationPosition);
        return true;
    }

    /**
     * Downloads the banner named by the first parameter relative to the server base URL, then
     * shows or hides the banner web view on the main thread.
     */
    private class BannerLoadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            return downloadBanner(params);
        }

        @Override
        protected void onPostExecute(String bannerName) {
            showBanner(bannerName);
        }

        /* Loading is done asynchronously */
        protected String downloadBanner(String... urls) {
            // Stays empty when the URL is null or empty or the download throws; an empty result
            // hides the banner.
            String bannerUri = "";
            String urlToLoad = urls[0];
            try {
                FileDownloader loader = new FileDownloader(getActivity());
                if (urlToLoad != null && urlToLoad.length() > 0) {
                    ServerConfig serverConfig = new ServerConfig(getActivity());
                    // The download is saved as banner.png; the returned string only decides
                    // whether a banner is shown.
                    bannerUri = loader.downloadFile(serverConfig.getBaseUrl(), urlToLoad, "banner.png");
                }
            } catch (Exception e) {
                Logger.error(e, "Error on showing the banner from a url");
            }
            return bannerUri;
        }

        protected void showBanner(String result) {
            // The task can finish after the fragment is detached, when getResources and
            // getActivity would fail, so it returns early.
            if (!isAdded()) {
                return;
            }
            Configuration configuration = getResources().getConfiguration();
            // A banner shows only if the download gave a result and the screen is dual-pane or in
            // portrait; otherwise the web view is hidden.
            if (result != null && result.length() > 0 && (dualPane || configuration.orientation == Configuration.ORIENTATION_PORTRAIT)) {
                // inject content
                DisplayMetrics displaymetrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                // The HTML points at the station's banner path, not at the string the download
                // returned.
                String file_path = gasStation.getBanner();
                int densityDPI = displaymetrics.densityDpi;
                // Every density branch turns '_.png' into '.png', so the path is the same whatever
                // density the display reports.
                switch (densityDPI) {
                    case DisplayMetrics.DENSITY_LOW:
                        file_path = file_path.replace("_.png", "" + ".png");
                        break;
                    case DisplayMetrics.DENSITY_HIGH:
                        file_path = file_path.replace("_.png", "" + ".png");
                        break;
                    case DisplayMetrics.DENSITY_MEDIUM:
                        file_path = file_path.replace("_.png", "" + ".png");
                        break;
                    default:
                        file_path = file_path.replace("_.png", "" + ".png");
                }
                // The image is scaled to full width with its height following, and body padding
                // and margins are removed.
                String data = "<html>" +
                        "<style type='text/css'>" +
                        "img {width: 100%; height:initial;}" +
                        "body {width: 100%; padding: 0; margin:0;}" +
                        "</style>" +
                        "<head></head><body>" +
                        "<img src=\"" + file_path + "\"></a></body></html>";
                bannerWebview.loadDataWithBaseURL("", data, "text/html", "utf-8", "");

                // Touch-down on the banner opens its link; returning false leaves the event to the
                // web view.
                bannerWebview.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                openBannerUrl();
                                break;
                        }
                        return false;
                    }
                });
                bannerWebview.setVisibility(View.VISIBLE);
            } else {
                bannerWebview.setVisibility(View.GONE);
            }


        }
    }

    /**
     * Looks up the fuels for the station's country in local storage and fetches their prices for
     * this station in the background. It then draws them and swaps the progress view for the price
     * box.
     */
    private class FuelPriceTask extends AsyncTask<Void, Void, FuelGroup> {

        @Override
        protected FuelGroup doInBackground(Void... params) {
            return loadFuelPrices(params);
        }

        @Override
        protected void onPostExecute(FuelGroup fuelGroup) {
            showFuelPrices(fuelGroup);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Progress shows and the price box hides until showFuelPrices reverses both.
            gasPriceProgressBar.setVisibility(View.VISIBLE);
            infoGasPriceLinearLayout.setVisibility(View.GONE);
            gasPriceProgressTextView.setText(LocalizationManager.getInstance().translate("details_screen_getting_gas_prices"));
        }

        protected FuelGroup loadFuelPrices(Void... params) {
            GasStationFinder finder = new GasStationFinder();

            CountryStore countryDao = new CountryStore(context);
            CountryFuelStore fuelDao = new CountryFuelStore(context);

            List<Fuel> fuels = null;
            try {
                // A country code with no stored country makes the chained call throw
                // NullPointerException. That is caught and turned into an empty fuel list, so
                // fetchPrices still runs.
                fuels = fuelDao.getFuelsByCountryId(countryDao.getCountryByThreeDigitsCode(gasStation.getCountryId()).getCountryId());
            } catch (NullPointerException e) {
                Logger.info("Nullpointer for country id %s.", gasStation.getCountryId());
                fuels = new ArrayList<>();
            }

            return finder.fetchPrices(gasStation.getId(), fuels);
        }

        protected void showFuelPrices(FuelGroup fuelGroup) {
            fuelPriceList = fuelGroup;
            // The qualified call reaches the fragment's method; an unqualified call would resolve
            // to this same-named method and call itself.
            DetailScreenFragment.this.showFuelPrices(fuelGroup);
            gasPriceProgressBar.setVisibility(View.GONE);
            infoGasPriceLinearLayout.setVisibility(View.VISIBLE);
            // A one-pixel scroll fires the scroll-changed listener, so the bottom bar's visibility
            // is recomputed for the new content height.
            detailsScrollview.smoothScrollBy(0, 1);
            super.onPostExecute(fuelGroup);
        }
    }

    /**
     * This small class is used for retrieving the station details asynchronous
     */
    private class StationDetailsTask extends AsyncTask<Void, Void, SearchResponse> {

        /**
         * Shadows the fragment's context field; it holds the activity passed at construction.
         */
        private final Context context;
        private final List<StationColumn> filters;
        private final double latitude;
        private final double longitude;
        /**
         * Search radius handed to fetchNearbyStations; both callers pass 1.
         */
        private final int radius;
        /**
         * Filter expression matching the station id, built by the callers.
         */
        private final String filterQuery;

        @Override
        protected SearchResponse doInBackground(Void... params) {
            return fetchStation(params);
        }

        @Override
        protected void onPostExecute(SearchResponse station) {
            showStationDetails(station);
        }

        public StationDetailsTask(Context context, List<StationColumn> filters, double latitude, double longitude, int radius, String filterQuery) {
            this.context = context;
            this.filters = filters;
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            this.filterQuery = filterQuery;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            gasPriceProgressBar.setVisibility(View.VISIBLE);
            // The whole detail content hides behind the progress view until a response arrives.
            detailsScrollview.setVisibility(View.GONE);
            gasPriceProgressTextView.setText(LocalizationManager.getInstance().translate("details_screen_loading_filling_station_details"));
        }

        protected SearchResponse fetchStation(Void... params) {
            GasStationFinder finder = new GasStationFinder();
            // Runs on the background thread; showStationDetails handles both a null response and
            // one without results.
            return finder.fetchNearbyStations(this.filters, this.latitude, this.longitude, this.radius, this.filterQuery);
        }

        /**
         * Main-thread handler for the response. A null response shows the network error dialog and
         * a response without results shows the not-found dialog, both finishing the activity when
         * confirmed; otherwise the screen is filled.
         */
        protected void showStationDetails(SearchResponse searchResponse) {
            super.onPostExecute(searchResponse);
            Logger.debug("Got infos for details");
            /* At this moment we would like to load the banner */
            if (searchResponse != null) {
                /* We have also the facilities and the opening times here */
                stationDetails = searchResponse;
                if (stationDetails.getResults() != null) {
                    // get(0) needs at least one result. The first result, passed through
                    // IdentityHelper.identity, replaces gasStation before the fill methods that
                    // read that field.
                    gasStation = IdentityHelper.identity(this.context, searchResponse.getResults().getResultList().get(0));
                    fillStationInfo();
                    fillHoursAndContact();
                    fillFacilities();
                    // The banner loads in parallel; its task checks isAdded before touching views.
                    new BannerLoadTask().execute(gasStation.getBanner());

                    // Content is revealed before the price check, so prices arrive later under
                    // their own progress view.
                    gasPriceProgressBar.setVisibility(View.GONE);
                    detailsScrollview.setVisibility(View.VISIBLE);

                    detailsScrollview.smoothScrollBy(0, 1);

                    //Check if we have a network connection
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        return;
                    }
                    // The station's country decides whether prices are requested. An unknown code
                    // falls back to the country stored as 'default'; if that is missing too, the
                    // price views are left as they are.
                    CountryStore cStore = new CountryStore(context);
                    Country country = cStore.getCountryByThreeDigitsCode(gasStation.getCountryId());
                    if (country == null) {
                        country = cStore.getCountryByCode("default");
                    }
                    if (country != null) {
                        if (country.isShowPrices()) {
                            fuelPriceTask = new FuelPriceTask();
                            fuelPriceTask.execute();
                            fuelDisclaimerTextView.setVisibility(View.VISIBLE);
                            infoGasPriceLinearLayout.setVisibility(View.VISIBLE);
                        } else {
                            fuelDisclaimerTextView.setVisibility(View.GONE);
                            infoGasPriceLinearLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    DialogUtils.showDialog(context,
                            LocalizationManager.getInstance().translate("pop_up_searched_filling_station_not_found"),
                            LocalizationManager.getInstance().translate("pop_up_filling_station_not_found_button_ok"),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getActivity().finish();
                                }
                            },
                            LocalizationManager.getInstance().translate("pop_up_filling_station_not_found_title"));
                }
            } else {
                DialogUtils.showDialog(context, LocalizationManager.getInstance().translate("pop_up_network_error_message"),
                        LocalizationManager.getInstance().translate("pop_up_network_error_button_ok"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getActivity().finish();
                            }
                        }, LocalizationManager.getInstance().translate("pop_up_network_error_title"));
            }
        }
    }

    /**
     * Adds or removes the station from favorites in the background and reports a code: 1 failed, 2
     * added, 3 removed, 4 limit reached. showFavoriteResult maps each code to feedback.
     */
    private class FavoriteToggleTask extends AsyncTask<View, Void, Integer> {

        /**
         * Number of stored favorites at the time of an add, shown in the limit-reached message.
         */
        private long elapsed;

        @Override
        protected Integer doInBackground(View... params) {
            return toggleFavorite(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            showFavoriteResult(result);
        }

        @Override
        protected void onPreExecute() {
            // A progress dialog covers the toggle; showFavoriteResult dismisses it after a delay.
            DialogUtils.showProgress(getActivity(), LocalizationManager.getInstance().translate("pop_up_loading"));
        }

        protected Integer toggleFavorite(View... params) {
            FavoritesDao favoritesDao = new FavoritesDao(context);
            // Branches on isFavorite, as set by fillHoursAndContact or a previous toggle.
            if (!isFavorite) {
                ConfigurationStore configDao = new ConfigurationStore(context);
                Configuration2 config = configDao.getConfiguration();
                elapsed = favoritesDao.count();
                if (config != null) {
                    // The stored count must be below the configured maximum. With a maximum of 10,
                    // ten stored favorites return 4, while nine let the add go ahead.
                    if (elapsed < config.getNumberOfFavorites()) {
                        String streetName = gasStation.getStreet();
                        // A null street number is left out rather than appended as text.
                        if (gasStation.getStreetNumber() != null) {
                            streetName += " " + gasStation.getStreetNumber();
                        }

                        // The shop flag is stored as 1 or 0.
                        int payVivaCard = 0;
                        if (gasStation.isVivaShop()) {
                            payVivaCard = 1;
                        }

                        boolean result = favoritesDao.addFavorite(new FavoriteStation(
                                gasStation.getId(),
                                gasStation.getCityName(),
                                streetName,
                                gasStation.getZipCode(),
                                gasStation.getCountryId(),
                                gasStation.getYCoordinate(),
                                gasStation.getXCoordinate(),
                                payVivaCard));
                        // isFavorite flips only when the database reports success; otherwise the
                        // result is code 1.
                        if (result) {
                            isFavorite = true;
                            return 2;
                        } else {
                            return 1;
                        }
                    } else {
                        return 4;
                    }
                }
            } else {
                // Removal reports 3 without checking the database result.
                favoritesDao.removeFavorite(gasStation.getId());
                isFavorite = false;
                return 3;
            }
            // Reached only when no configuration is stored.
            return 1;
        }

        protected void showFavoriteResult(Integer result) {
            // The Handler is created on the main thread, so the progress dialog closes 1250 ms
            // later there, while the feedback below appears at once.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.dismissProgress();
                }
            }, 1250);
            switch (result.intValue()) {
                case 1:
                    // Code 1 shows a general database error alert.
                    DialogUtils.showAlertDialog(context, LocalizationManager.getInstance().translate("pop_up_fovorites_database_general_error_text"), LocalizationManager.getInstance().translate("pop_up_fovorites_database_general_error_ok"), null);
                    break;
                case 2:
                    // Added: the icon turns green and a toast names the station by zip code and
                    // city.
                    favoritesImageButton.setBackgroundResource(R.drawable.stationfinderfavoritesgreen);
                    String text = LocalizationManager.getInstance().translate("pop_up_favorites_save_first_part") + " " +
                            gasStation.getZipCode() + " " + gasStation.getCityName() + " " +
                            LocalizationManager.getInstance().translate("pop_up_favorites_save_second_part");
                    Toast.makeText(context, text, Toast.LENGTH_LONG).show();
                    break;
                case 3:
                    // Removed: the icon returns to plain and a matching toast is shown.
                    favoritesImageButton.setBackgroundResource(R.drawable.stationfinderfavorites);
                    String text2 = LocalizationManager.getInstance().translate("pop_up_favorites_remove_first_part") + " " +
                            gasStation.getZipCode() + " " + gasStation.getCityName() + " " +
                            LocalizationManager.getInstance().translate("pop_up_favorites_remove_second_part");
                    Toast.makeText(context, text2, Toast.LENGTH_LONG).show();
                    break;
                case 4:
                    // The limit message puts the count from toggleFavorite between the two
                    // translated parts, with no spaces added.
                    String msg = LocalizationManager.getInstance().translate("pop_up_favorites_save_failed_first_part")
                            + "" + elapsed + ""
                            + LocalizationManager.getInstance().translate("pop_up_favorites_save_failed_second_part");

                    DialogUtils.showAlertDialog(context, msg, LocalizationManager.getInstance().translate("pop_up_favorites_save_failed_ok"), null);
                    break;
                default:
                    break;
            }
        }
    }

}
