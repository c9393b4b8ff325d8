/*
 * Drives the search form for filling stations, either near one position or along a route between
 * two. The start is taken either from the device position, which is acquired by
 * IntervalLocationManager and then reverse geocoded, or from a place picked in the Places
 * autocomplete overlay, which is then geocoded. Several geocoder matches are sent to
 * AmbiguousAddressActivity, and the chosen one comes back through onActivityResult. Each choice is
 * written into the shared SearchConfig singleton: start, destination, search type, result limit
 * and filters. The search button hands the mode flags and label texts to GasStationSearch.
 * onCreateView binds the views, then onActivityCreated reads the route flag, resets the criteria,
 * builds the views and refreshes the labels, in that order.
 */
package fragments;

import timber.log.Timber;
import activities.AmbiguousAddressActivity;
import activities.FilterActivity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;
import butterknife.Unbinder;

import com.weldenor.location.LocationCallback;
import com.weldenor.location.IntervalLocationManager;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.nordalix.avanti.stationfinder.R;

import app.core.DialogUtils;
import app.core.NetworkUtils;
import app.core.OrientationLock;

import interfaces.AddressCallback;

import java.util.List;

import app.data.Country;
import app.data.GeoAddress;
import app.data.Option;
import app.data.SearchConfig;

import app.storage.CountryStore;

import tasks.GeocodeTask;
import tasks.ReverseGeocodeTask;

import utils.GasStationSearch;
import utils.LocalizationManager;

/**
 * The three result tabs use this fragment as their click listener, a spinner-style selector sets
 * the limit through onItemSelected, and position fixes arrive through onLocationAcquired.
 */
public class FillingStationSearchFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, LocationCallback {

    /**
     * Inflated layout; every findViewById in initViews goes through it, so initViews may only run
     * after onCreateView.
     */
    private View rootView;

    private RelativeLayout firstContainer;
    private RelativeLayout secondContainer;
    private RelativeLayout resultsContainer;
    private RelativeLayout filterContainer;
    private RelativeLayout filterSelectedContainer;
    private RelativeLayout currentPositionContainer;
    private ImageView fromAddressAccessory;
    private ImageView currentPositionAccessory;

    private TextView currentPositionLabel;
    private TextView filterSelectedLabel;
    private TextView fromLabel;
    private TextView toLabel;
    private TextView toAddressLabel;
    private TextView filterLabel;
    private TextView addressLabel;
    private TextView resultsLabel;
    private TextView criteriaLabel;

    /**
     * The tab buttons are only looked up when routeSearch is false and stay null in route mode.
     */
    private Button tab1Button;
    private Button tab2Button;
    private Button tab3Button;

    @BindView(R.id.fragment_filling_station_search_reset_button) protected Button mResetButton;
    @BindView(R.id.fragment_filling_station_search_search_button) protected Button mSearchButton;
    @BindView(R.id.fragment_filling_station_search_progress) protected ProgressBar mProgressBar;
    @BindView(R.id.filling_station_search_bottom_bar) protected LinearLayout mBottomBar;
    @BindView(R.id.fragment_filling_station_search_filter_arrow) protected ImageView filterArrow;

    private IntervalLocationManager locationProvider;
    private ReverseGeocodeTask reverseGeocodeTask;
    private LocalizationManager localizer;
    private GasStationSearch searchTask;

    private OrientationLock orientationLock;

    private Unbinder unbinder;
    private Context context;
    private Country selectedFilter;

    /**
     * These keys tell which end of the search an address belongs to; they travel to
     * AmbiguousAddressActivity as "sortOfAddress" and are compared again when its result returns.
     */
    public final String toAddressKey = "addressTo";
    public final String fromAddressKey = "addressFrom";

    /**
     * Set in onFromToAddressClicked before the autocomplete overlay opens, and read in
     * onActivityResult to decide which label gets the chosen place.
     */
    private boolean editingFromAddress;
    /**
     * Set at the start of onActivityResult for every request, so the next refreshUi fills the
     * labels from the criteria instead of resetting them to translated defaults; refreshUi clears
     * it again.
     */
    private boolean resultReturned;
    /**
     * Each tab handler in onClick sets one tab flag and clears the other two; tab 2 is the default
     * in nearby mode, while in route mode all three stay false.
     */
    private boolean tab1Selected;
    private boolean tab2Selected;
    private boolean tab3Selected;
    /**
     * These two flags are always written together with opposite values: current location mode or
     * manual address mode.
     */
    private boolean useCurrentLocation;
    private boolean useManualAddress;
    /**
     * Read once from the hosting activity's intent; it decides which views exist and which search
     * types are used.
     */
    private boolean routeSearch;

    /**
     * Shared singleton, so the filter screen and later searches see the same start, destination,
     * limit and filters.
     */
    private SearchConfig searchCriteria;

    /**
     * True from the moment a lookup starts with network until reverse geocoding finds a country
     * known to CountryStore; while true, the search button replaces the start with raw
     * coordinates.
     */
    private boolean locating;

    public FillingStationSearchFragment() {
        // getInstance hands back the shared criteria object, so nothing here is private to this
        // fragment.
        searchCriteria = SearchConfig.getInstance();
        editingFromAddress = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_filling_station_search, container, false);
        // The unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, rootView);
        mBottomBar.setVisibility(View.VISIBLE);
        localizer = LocalizationManager.getInstance();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cached for dialogs, intents, stores and network checks used later by callbacks.
        context = getActivity();
        locationProvider = new IntervalLocationManager(this, getActivity());
        // The intent must carry an extras bundle, or getExtras() is null and this throws; a
        // missing "isRouteSearch" key reads as false.
        routeSearch = (getActivity().getIntent().getExtras().getBoolean("isRouteSearch"));
        orientationLock = new OrientationLock(getActivity());
        orientationLock.updateOrientationLock();
        // Criteria left over from a previous search are cleared before initViews, whose simulated
        // click may set a new start.
        searchCriteria.reset();
        initViews();
        // resultReturned is still false here, so this sets the search type and the translated
        // default labels.
        refreshUi();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on every resume, so changes made on the filter screen show up on return.
        if (searchCriteria.getFilters().size() != 0) {
            String labels = "";
            for (Option option : searchCriteria.getFilters()) {
                // Example: labels "Diesel" and "LPG" build "Diesel, LPG, ", whose second-to-last
                // character is a comma, so the last two characters are cut, giving "Diesel, LPG".
                labels += option.getLabel() + ", ";
            }
            if (!labels.equals("")) {
                if (labels.charAt(labels.length() - 2) == ',') {
                    labels = labels.substring(0, labels.length() - 2);
                }
            }
            filterSelectedLabel.setText(labels);
        } else {
            filterSelectedLabel.setText(localizer.translate("filling_station_search_no_filters_set"));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Position updates are only wanted while the fragment is visible.
        locationProvider.stopAcquiringPosition();
        hideKeyboard(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard(getActivity());
    }

    public void hideKeyboard(Activity activity) {
        // Either label may be null: addressLabel before initViews, and toAddressLabel whenever the
        // screen is not a route search.
        if (addressLabel != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(addressLabel.getWindowToken(), 0);
        }
        if (toAddressLabel != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(toAddressLabel.getWindowToken(), 0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are unbound before the pending reverse geocode is marked cancelled; cancel(false)
        // does not interrupt a background thread that is already running.
        unbinder.unbind();
        if(reverseGeocodeTask != null) {
            reverseGeocodeTask.cancel(false);
        }
    }

    private void refreshUi() {
        // After an activity result the labels are taken from the criteria; otherwise the search
        // type is recomputed and the labels get their translated defaults.
        if (!resultReturned) {
            updateSearchType();
            updateLabels();
        } else {
            fillFromCriteria();
        }
        resultReturned = false;
    }

    private void initViews() {
        // The form opens in current location mode; the click simulated at the end of this method
        // starts the lookup.
        useCurrentLocation = true;
        useManualAddress = false;

        //set up first container
        firstContainer = (RelativeLayout) rootView.findViewById(R.id.fragment_filling_station_search_first_container);

        //current position
        currentPositionContainer = (RelativeLayout) rootView.findViewById(R.id.fragment_filling_station_search_current_position_container);
        currentPositionAccessory = (ImageView) rootView.findViewById(R.id.fragment_filling_station_search_current_position_accessory);

        fromAddressAccessory = (ImageView) rootView.findViewById(R.id.fragment_filling_station_search_from_address_accessory);

        //interactions
        currentPositionContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are set and the lookup starts; if the location is switched off, the
                // dialog offers its settings.
                useCurrentLocation = true;
                useManualAddress = false;
                startLocationLookup();
                if (locationProvider.isProviderEnabled()) {
                    updateSearchType();
                    startLocationLookup();
                    // Filters are cleared whenever the start changes, as in clearAddressFor and
                    // onFromToAddressClicked.
                    searchCriteria.clearFilters();
                    // The two accessory icons show which start source is active; exactly one is
                    // visible after this branch.
                    currentPositionAccessory.setVisibility(View.VISIBLE);
                    fromAddressAccessory.setVisibility(View.INVISIBLE);
                } else {
                    DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            // Opens the system screen for location sources; the flags are left in
                            // current location mode.
                            Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(myIntent);
                        }
                    };

                    DialogInterface.OnClickListener noListener = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Declining switches the form to manual address mode without changing
                            // the accessory icons.
                            useManualAddress = true;
                            useCurrentLocation = false;
                            dialog.dismiss();
                        }
                    };

                    DialogUtils.showDialog(context, localizer.translate("pop_up_no_gps_message"),
                            localizer.translate("pop_up_gps_button_yes"), yesListener,
                            localizer.translate("pop_up_gps_button_no"), noListener);
                }
            }
        });

        //labels
        currentPositionLabel = (TextView) rootView.findViewById(R.id.fragment_filling_station_search_current_position_label);
        fromLabel = (TextView) rootView.findViewById(R.id.fragment_filling_station_search_from_label);
        addressLabel = (TextView) rootView.findViewById(R.id.fragment_filling_station_search_address_label);

        //Displays the place holder when address is empty.
        addressLabel.setHint(localizer.translate("filling_station_search_address_place_holder"));

        //set up second container
        secondContainer = (RelativeLayout) rootView.findViewById(R.id.fragment_filling_station_search_second_container);

        //labels
        criteriaLabel = (TextView) rootView.findViewById(R.id.fragment_filling_station_search_criteria_label);

        //set up results container
        resultsContainer = (RelativeLayout) rootView.findViewById(R.id.fragment_filling_station_search_results_container);

        //set up filter container
        filterContainer = (RelativeLayout) rootView.findViewById(R.id.fragment_filling_station_search_filter_container);
        filterSelectedContainer = (RelativeLayout) rootView.findViewById(R.id.fragment_filling_station_search_filter_selected_container);
        // The selected-filters summary is always shown; onResume fills its text.
        filterSelectedContainer.setVisibility(View.VISIBLE);

        //labels
        filterLabel = (TextView) rootView.findViewById(R.id.fragment_filling_station_search_filter_label);
        filterSelectedLabel = (TextView) rootView.findViewById(R.id.fragment_filling_station_search_filter_selected_label);

        //interactions
        filterContainer.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

                // Without a start address the tap does nothing, because the filter choice depends
                // on the start.
                if (null != searchCriteria.getStart()) {
                    Intent intent = new Intent(context, FilterActivity.class);

                    // The filter screen is told whether this is a route search and that it was
                    // opened from the form rather than from results.
                    intent.putExtra("viewRoute", routeSearch);
                    intent.putExtra("fromResults", false);

                    startActivity(intent);
                }
            }
        });

        //special container settings based on route search
        if (routeSearch) {
            //set labels
            toLabel = (TextView) rootView.findViewById(R.id.fragment_filling_station_search_to_label);
            toAddressLabel = (TextView) rootView.findViewById(R.id.fragment_filling_station_search_to_address_label);

            //Displays the place holder when address is empty.
            toAddressLabel.setHint(localizer.translate("filling_station_search_address_place_holder"));

            //set visibility
            resultsContainer.setVisibility(View.GONE);

        } else {
            //set visibility
            secondContainer.setVisibility(View.GONE);
            resultsContainer.setVisibility(View.VISIBLE);

            //set results label
            resultsLabel = (TextView) rootView.findViewById(R.id.fragment_filling_station_search_results_label);

            //set up tab buttons so that they work
            tab1Button = (Button) rootView.findViewById(R.id.fragment_filling_station_search_results_tab_1);
            tab1Button.setOnClickListener(this);

            tab2Button = (Button) rootView.findViewById(R.id.fragment_filling_station_search_results_tab_2);
            tab2Button.setOnClickListener(this);

            tab3Button = (Button) rootView.findViewById(R.id.fragment_filling_station_search_results_tab_3);
            tab3Button.setOnClickListener(this);

            // Tab 2 is the default, so updateTabs sets the limit to 10.
            tab2Selected = true;
            updateTabs();
        }
        // Runs the current position handler at once, so opening the form starts a location lookup
        // or shows the location settings dialog.
        currentPositionContainer.performClick();
    }

    /**
     * Picks the labels that exist in the current mode. addressLabel receives the translated
     * "address" text, which onFromToAddressClicked later compares against to know it still holds
     * the default.
     */
    private void updateLabels() {
        if (routeSearch) {
            toLabel.setText(localizer.translate("filling_station_search_to"));
            toAddressLabel.setText(localizer.translate("filling_station_search_address"));
            fromLabel.setText(localizer.translate("filling_station_search_from"));
        } else {
            fromLabel.setText(localizer.translate("filling_station_search_search_position"));
            resultsLabel.setText(localizer.translate("filling_station_search_results"));
        }
        currentPositionLabel.setText(localizer.translate("filling_station_search_current_position"));
        addressLabel.setText(localizer.translate("filling_station_search_address"));
        criteriaLabel.setText(localizer.translate("filling_station_search_search_criteria"));
        filterLabel.setText(localizer.translate("filling_station_search_filter"));
        mSearchButton.setText(localizer.translate("filling_station_search_search_button"));
        mResetButton.setText(localizer.translate("filling_station_search_reset_button"));
    }

    ////// Listeners


    @Override
    public void onClick(View view) {
        // Only the three tab buttons are registered with this listener; any other id falls through
        // unchanged.
        switch (view.getId()) {
            case R.id.fragment_filling_station_search_results_tab_1: {
                tab1Selected = true;
                tab2Selected = false;
                tab3Selected = false;
                updateTabs();
                break;
            }
            case R.id.fragment_filling_station_search_results_tab_2: {
                tab1Selected = false;
                tab2Selected = true;
                tab3Selected = false;
                updateTabs();
                break;
            }
            case R.id.fragment_filling_station_search_results_tab_3: {
                tab1Selected = false;
                tab2Selected = false;
                tab3Selected = true;
                updateTabs();
                break;
            }
        }
    }

    @OnClick(R.id.fragment_filling_station_search_search_button)
    void onSearchButtonClicked() {
        //Get the coordinates to search with
        if(useCurrentLocation && (locating || searchCriteria.getStart() == null))  {
            Location location = locationProvider.getLastAcquiredLocation();
            if (location != null) {
                GeoAddress geoAddress = new GeoAddress();
                String coordAddress =
                        "Coordinates--" +
                                location.getLatitude() +
                                "--" +
                                location.getLongitude();
                geoAddress.setAddressText(coordAddress);
                SearchConfig.getInstance().setStart(geoAddress);
            }
        }
        // Only route searches pass the destination text, since toAddressLabel exists only in that
        // mode.
        if (routeSearch) {
            searchTask = new GasStationSearch(getActivity(), useCurrentLocation,
                    routeSearch, useManualAddress, locating,
                    addressLabel.getText().toString(), toAddressLabel.getText().toString());
        } else {
            searchTask = new GasStationSearch(getActivity(), useCurrentLocation,
                    routeSearch, useManualAddress, locating,
                    addressLabel.getText().toString());
        }
        // The search runs with whatever start, destination and limit the shared criteria hold at
        // this moment.
        searchTask.search();
    }

    @OnClick(R.id.fragment_filling_station_search_reset_button)
    void onResetButtonClicked() {
        // Only the confirm button's handler is given; it clears the shared criteria, the chosen
        // country, both address labels and the filter arrow, and leaves useCurrentLocation
        // unchanged.
        DialogUtils.showConfirmDialog(context, localizer.translate("pop_up_reset_search_criteria_message"),
                localizer.translate("pop_up_reset_search_criteria_button_yes"),
                localizer.translate("pop_up_reset_search_criteria_button_no"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                searchCriteria.reset();
                selectedFilter = null;
                addressLabel.setText("");
                filterArrow.setVisibility(View.GONE);

                filterSelectedLabel.setText(localizer.translate("filling_station_search_no_filters_set"));
                useManualAddress = false;
                if (toAddressLabel != null) {
                    toAddressLabel.setText("");
                }
            }
        });
    }

    @OnClick({R.id.fragment_filling_station_search_address_container, R.id.fragment_filling_station_search_address_label, R.id.fragment_filling_station_search_to_address_container, R.id.fragment_filling_station_search_to_address_label})
    @Optional
    public void onFromToAddressClicked(View v) {
        // Both the autocomplete overlay and the geocoding that follows need the network, so
        // without it only an error dialog appears.
        if(NetworkUtils.isNetworkAvailable(context)) {
            // The start field is being edited when the tap hit the start label or its container;
            // any other bound view means the destination.
            editingFromAddress = (v == addressLabel || v.getId() == R.id.fragment_filling_station_search_address_container);
            if(editingFromAddress) {
                // The label is emptied only while it still shows the translated default text.
                if(addressLabel.getText().equals(localizer.translate("filling_station_search_address"))) {
                    addressLabel.setText("");
                }
                currentPositionAccessory.setVisibility(View.INVISIBLE);
                fromAddressAccessory.setVisibility(View.VISIBLE);
                useCurrentLocation = false;
                useManualAddress = true;
                // Choosing a start address switches to manual mode, drops the old start and its
                // filters, and recomputes the search type; fillFromCriteria then blanks the label
                // and hides the filter arrow.
                selectedFilter = null;
                searchCriteria.clearFilters();
                updateSearchType();
                searchCriteria.setStart(null);
                fillFromCriteria();
            } else if(toAddressLabel.getText().equals(localizer.translate("filling_station_search_address"))) {
                toAddressLabel.setText("");
            }
            try {
                // Request code 12 lets onActivityResult recognise the autocomplete result.
                Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY).build((Activity) context);
                startActivityForResult(intent, 12);
            }
            catch (GooglePlayServicesRepairableException e) {
            }
            catch (GooglePlayServicesNotAvailableException e) {
            }
        } else {
            DialogUtils.showDialog(getActivity(), LocalizationManager.getInstance().translate(
                    "pop_up_network_error_message"),
                    LocalizationManager.getInstance().translate("pop_up_network_error_button_ok"),
                    LocalizationManager.getInstance().translate(
                    "pop_up_network_error_title"));
        }
    }

    //// Helpers

    private void updateTabs() {
        // Each tab maps to a limit: tab 1 to 5, tab 2 to 10, tab 3 to 15; with no tab flag set,
        // neither the backgrounds nor the limit change.
        if (tab1Selected) {
            tab1Button.setBackgroundResource(R.drawable.first_tab_button_selected);
            tab2Button.setBackgroundResource(R.drawable.second_tab_button);
            tab3Button.setBackgroundResource(R.drawable.third_tab_button);
            searchCriteria.setLimit(5);
        } else if (tab2Selected) {
            tab1Button.setBackgroundResource(R.drawable.first_tab_button);
            tab2Button.setBackgroundResource(R.drawable.second_tab_button_selected);
            tab3Button.setBackgroundResource(R.drawable.third_tab_button);
            searchCriteria.setLimit(10);
        } else if (tab3Selected) {
            tab1Button.setBackgroundResource(R.drawable.first_tab_button);
            tab2Button.setBackgroundResource(R.drawable.second_tab_button);
            tab3Button.setBackgroundResource(R.drawable.third_tab_button_selected);
            searchCriteria.setLimit(15);
        }
    }

    private void updateSearchType() {
        // Four combinations: route or nearby, each with the current position or a custom address
        // as start.
        if (routeSearch) {
            if (useCurrentLocation) {
                searchCriteria.setSearchType(SearchConfig.SearchType.SEARCH_TYPE_ROUTE_CURRENT_LOCATION_TO_ADDRESS);
            } else {
                searchCriteria.setSearchType(SearchConfig.SearchType.SEARCH_TYPE_ROUTE_CUSTOM_ADDRESS_TO_CUSTOM_ADDRESS);
            }
        } else {
            if (useCurrentLocation) {
                searchCriteria.setSearchType(SearchConfig.SearchType.SEARCH_TYPE_NEARBY_CURRENT_LOCATION);
            } else {
                searchCriteria.setSearchType(SearchConfig.SearchType.SEARCH_TYPE_NEARBY_CUSTOM_ADDRESS);
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The item's last space-separated word is parsed as the limit, for example "Show 20" sets
        // 20; a last word that is not an integer makes parseInt throw NumberFormatException.
        String item = ((String) adapterView.getItemAtPosition(position));
        String[] parts = item.split(" ");
        int limit = Integer.parseInt(parts[parts.length-1].trim());
        searchCriteria.setLimit(limit);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Drops the start or the destination, depending on the key, along with the chosen country and
     * all filters, then recomputes the search type and redraws the labels from the criteria.
     */
    private void clearAddressFor(String key) {
        selectedFilter = null;

        if (key.equals(toAddressKey)) {
            searchCriteria.setDestination(null);
        }

        if (key.equals(fromAddressKey)) {
            searchCriteria.setStart(null);
        }

        //clear the filters
        searchCriteria.clearFilters();

        updateSearchType();
        fillFromCriteria();
    }

    private void geocodeAddress(final String addressKey, String address) {
        // The progress dialog stays up until the callback below has handled the result, whichever
        // branch it takes.
        DialogUtils.showProgress(getActivity(), LocalizationManager.getInstance().translate(
                "activity_indicator_searching_address"));

        GeocodeTask addressesGeocodeTask = new GeocodeTask(new AddressCallback() {
            @Override
            public void onAddressesResolved(List<Address> result) {
                // No match clears the end of the search that the lookup was for.
                if(result == null || result.size() < 1) {
                    DialogUtils.showDialog(context, LocalizationManager.getInstance().translate(
                            "pop_up_address_not_found_message"),
                            LocalizationManager.getInstance().translate("pop_up_address_not_found_button_ok"),
                            LocalizationManager.getInstance().translate(
                                    "pop_up_address_not_found_title"));

                    if (toAddressKey.equals(addressKey)) {
                        SearchConfig.getInstance().setDestination(null);
                    } else {
                        SearchConfig.getInstance().setStart(null);
                    }

                    // refreshUi sees resultReturned set by onActivityResult and redraws from the
                    // criteria, now missing that end.
                    refreshUi();
                } else if (result.size() > 1) {
                    // Several matches are logged, each as its first two address lines, before the
                    // user picks one.
                    StringBuilder addresses = new StringBuilder();
                    for (int i = 0; i < result.size(); i++) {
                        addresses.append(result.get(i).getAddressLine(0) + ", " + result.get(i).getAddressLine(1) + "||");
                    }
                    Timber.v("Geocoder Result: %s", addresses.toString());

                    // The matches travel as an Address array together with the key, so the choice
                    // returned under request code 7 can be stored for the right end.
                    Object[] list = result.toArray(new Address[0]);
                    Intent intent = new Intent(context, AmbiguousAddressActivity.class);
                    intent.putExtra("list", list);
                    intent.putExtra("sortOfAddress", addressKey);
                    startActivityForResult(intent, 7);

                } else {
                    Address address = result.get(0);
                    GeoAddress geoAddress = new GeoAddress(address);

                    SearchConfig searchConfig = SearchConfig.getInstance();

                    // A single match is stored directly under the end named by the key; the two
                    // checks are independent, but a key only ever equals one of them.
                    if (addressKey.equals(toAddressKey)) {
                        searchConfig.setDestination(geoAddress);
                    }

                    if (addressKey.equals(fromAddressKey)) {
                        searchConfig.setStart(geoAddress);
                    }

                    refreshUi();
                }
                DialogUtils.dismissProgress();
            }

            @Override public Context getContext() {
                return context;
            }
        });
        addressesGeocodeTask.execute(address);
    }

    private void loadFilter(GeoAddress address) {
        // Whatever the store returns for the start's country code becomes the chosen country,
        // possibly null.
        CountryStore store = new CountryStore(context);
        selectedFilter = store.getCountryByCode(address.getCountryCode());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Set for every request and result code, including cancelled ones, so the next refreshUi
        // redraws from the criteria.
        resultReturned = true;
        if(requestCode == 7) {
            if (resultCode == Activity.RESULT_OK) {
                // The returned Address is only stored while the network is available; otherwise
                // the choice is dropped and an error dialog appears.
                if(NetworkUtils.isNetworkAvailable(context)) {
                    Address result = data.getParcelableExtra("result");
                    GeoAddress res = new GeoAddress(result);
                    SearchConfig searchConfig = SearchConfig.getInstance();
                    String sort = data.getStringExtra("sortOfAddress");


                    // The key sent out with the candidates decides whether the pick becomes the
                    // destination or the start.
                    if (sort.equals(toAddressKey)) {
                        searchConfig.setDestination(res);
                    }

                    if (sort.equals(fromAddressKey)) {
                        searchConfig.setStart(res);
                    }
                    refreshUi();
                } else {
                    DialogUtils.showDialog(getActivity(), LocalizationManager.getInstance().translate(
                            "pop_up_network_error_message"),
                            LocalizationManager.getInstance().translate("pop_up_network_error_button_ok"),
                            LocalizationManager.getInstance().translate(
                                    "pop_up_network_error_title"));
                }
            }
        } else if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
            // The chosen place is read before the network check; its name is shown in the label
            // while its address text is what gets geocoded.
            Place place = PlaceAutocomplete.getPlace(context, data);
            if(NetworkUtils.isNetworkAvailable(context)) {
                if (editingFromAddress) {
                    addressLabel.setText(place.getName());
                    // An empty place name clears that end of the search. Otherwise the place's address
                    // text, not the displayed name, is geocoded.
                    if (addressLabel.getText() != null && !addressLabel.getText().toString().equals("")) {
                        geocodeAddress(fromAddressKey, place.getAddress().toString());
                    } else {
                        clearAddressFor(fromAddressKey);
                    }
                } else {
                    // Destination branch: the same rule as for the start, with toAddressKey.
                    toAddressLabel.setText(place.getName());
                    if (toAddressLabel.getText() != null && !toAddressLabel.getText().toString().equals("")) {
                        geocodeAddress(toAddressKey, place.getAddress().toString());
                    } else {
                        clearAddressFor(toAddressKey);
                    }
                }
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                Timber.i("API error", PlaceAutocomplete.getStatus(context, data).getStatusMessage());
            }
        }
    }

    private void startLocationLookup() {
        // Without network nothing happens and locating keeps its old value.
        if(NetworkUtils.isNetworkAvailable(context)) {
            locating = true;
            mProgressBar.setVisibility(View.VISIBLE);
            // If a fix already exists it is used at once; otherwise the result arrives later
            // through onLocationAcquired.
            locationProvider.startAcquiringPosition();
            //location available
            if (locationProvider.isLocationAvailable()) {
                locationProvider.stopAcquiringPosition();
                mProgressBar.setVisibility(View.INVISIBLE);
                reverseGeocode(locationProvider.getLastAcquiredLocation());
            }
        }
    }

    @Override
    public void onLocationAcquired(Location location) {
        // Updates stop after the first fix; one position is enough to start reverse geocoding.
        locationProvider.stopAcquiringPosition();
        mProgressBar.setVisibility(View.INVISIBLE);
        reverseGeocode(location);
    }

    @Override
    public void onProviderStatusChanged(String provider, int status) {

    }

    private void reverseGeocode(Location location) {
        // Only one reverse geocode runs at a time; a request made while one is running is ignored.
        if(reverseGeocodeTask == null || reverseGeocodeTask.getStatus() != AsyncTask.Status.RUNNING) {
            reverseGeocodeTask = new ReverseGeocodeTask(new AddressCallback() {
                @Override
                public void onAddressesResolved(List<Address> result) {
                    if (result != null && !result.isEmpty()) {
                        Address geoAddress = result.get(0);
                        // getCountryCode() may return null for some addresses, which counts as
                        // no code.
                        String code = geoAddress.getCountryCode() == null ? "" : geoAddress.getCountryCode().toLowerCase();
                        //Determine if there's a filter country for this geographic address
                        if (!code.equals("")) {
                            //code exists for GeoAddress
                            Country country = new CountryStore(context).getCountryByCode(code);
                            // Only a country known to CountryStore ends the lookup and makes this
                            // address the start; otherwise locating stays true, so a search uses
                            // raw coordinates instead.
                            if (country != null) {
                                locationProvider.stopAcquiringPosition();
                                locating = false;
                                mProgressBar.setVisibility(View.INVISIBLE);
                                useCurrentLocation = true;
                                useManualAddress = false;
                                // The limit is reapplied from the selected tab; in route mode no
                                // tab flag is set, so it becomes 15.
                                if (tab1Selected) {
                                    searchCriteria.setLimit(5);
                                } else if (tab2Selected) {
                                    searchCriteria.setLimit(10);
                                } else {
                                    searchCriteria.setLimit(15);
                                }
                                searchCriteria.setStart(new GeoAddress(geoAddress));
                                filterArrow.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Without a country code the start is left unchanged and the filter
                            // arrow hidden.
                            filterArrow.setVisibility(View.GONE);
                        }
                    }
                    else {
                        // No address for the position: the form switches to manual entry and shows
                        // the start container.
                        DialogUtils.showDialog(context, LocalizationManager.getInstance().translate("pop_up_no_current_location_search_message"),
                                LocalizationManager.getInstance().translate("pop_up_no_current_location_search_ok"),
                                LocalizationManager.getInstance().translate("pop_up_no_current_location_search_title"));

                        useCurrentLocation = false;
                        useManualAddress = true;
                        firstContainer.setVisibility(View.VISIBLE);
                        filterArrow.setVisibility(View.GONE);
                    }
                }

                @Override public Context getContext() {
                    return context;
                }
            });
            reverseGeocodeTask.execute(location);
        }
    }

    private void fillFromCriteria() {
        try {
            String text = "";
            // The filter arrow is shown only while a start exists, and the start label shows its
            // trimmed address or nothing.
            if (null != searchCriteria.getStart()) {
                filterArrow.setVisibility(View.VISIBLE);
                text = searchCriteria.getStart().getAddress().trim();
            } else {
                filterArrow.setVisibility(View.GONE);
            }
            addressLabel.setText(text);

            if (null != searchCriteria.getStart()) {
                // Refreshes the chosen country from the start's country code.
                loadFilter(searchCriteria.getStart());
            }

            if (routeSearch) {
                String destinationText = "";

                if (null != searchCriteria.getDestination()) {
                    destinationText = searchCriteria.getDestination().getAddress().trim();
                }

                // The destination label keeps its current text when no destination is stored, so a
                // typed or placeholder value survives.
                toAddressLabel.setText((destinationText.isEmpty() ? toAddressLabel.getText() : destinationText));
            }
        } catch (Exception e) {
            Timber.e(e, "Error on filling elements from search criteria");
        }
    }
}
