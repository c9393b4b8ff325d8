/*
 * Shows station search results as a list and a map. When the layout lacks the tab container they
 * appear side by side in landscape; otherwise both sit in realtabcontent and one tab button
 * switches between them. Intent extras select one of three modes, each with its own top bar: a
 * route between two addresses, the saved favorites, or a nearby search around an address. The mode
 * determines how the GasStationSearch loader is built, and the loader is given both fragments so
 * later searches, after a filter change or a place picked in autocomplete, update them. The
 * SearchConfig singleton holds the start address, filters and search type shared with other
 * screens.
 */
package activities;

import activities.common.BaseActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.AnalyticsTracker;
import app.core.DialogUtils;
import app.core.NetworkUtils;
import app.data.FavoriteStation;
import app.data.GasStation;
import app.data.GeoAddress;
import app.data.Route;
import app.data.SearchResponse2;
import app.data.SearchConfig;
import app.data.SearchConfig.SearchType;
import app.data.SearchResponse;
import app.data.SearchResults;
import app.storage.FavoritesDao;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.nordalix.avanti.stationfinder.R;

import fragments.ResultListTabFragment;
import fragments.ResultMapTabFragment;

import app.log.Logger;

import java.util.ArrayList;
import java.util.List;

import utils.GasStationFinderApplication;
import utils.GasStationSearch;
import utils.LocalizationManager;

/**
 * The inherited setModel and getModel hold the SearchResponse that both result fragments are
 * created from.
 */
public class ResultTabbedActivity extends BaseActivity {
    @BindView(R.id.activity_tabbed_results_table_top_bar_view)
    protected RelativeLayout tableTopBarView;
    @BindView(R.id.activity_tabbed_results_route_top_bar_view)
    protected RelativeLayout routeTopBarView;
    @BindView(R.id.activity_tabbed_results_favorites_top_bar_view)
    protected RelativeLayout favoritesTopBarView;
    @BindView(R.id.activity_tabbed_results_table_search_text_view)
    protected TextView searchTextView;
    @BindView(R.id.activity_tabbed_results_filter_button)
    protected Button filterButton;
    @BindView(R.id.activity_tabbed_results_from_label)
    protected TextView fromLabel;
    @BindView(R.id.activity_tabbed_results_to_label)
    protected TextView toLabel;
    @BindView(R.id.activity_tabbed_results_current_position_label)
    protected TextView currentPositionLabel;
    @BindView(R.id.activity_tabbed_results_destination_label)
    protected TextView destinationLabel;
    @BindView(R.id.clear)
    protected ImageButton clearButton;
    /**
     * The tab button shows the icon of the view a click switches to: listIcon while the map is
     * visible, mapIcon while the list is.
     */
    @BindDrawable(R.drawable.alongtheroutemap)
    protected Drawable mapIcon;
    @BindDrawable(R.drawable.alongtheroutenavigation)
    protected Drawable listIcon;
    private GasStationSearch stationLoader;
    private LocalizationManager strings;
    private SearchConfig searchManager;
    private ResultListTabFragment listTabFragment;
    private ResultMapTabFragment mapTabFragment;
    private SearchResponse2 routeStations;
    private FragmentTransaction transaction;
    private Context context;
    private SearchType searchType;
    private Route route;
    private String searchedAddress;
    /**
     * True while the map is the visible tab, so the next click shows the list; false while the
     * list is visible.
     */
    private boolean listShown;
    /**
     * True when the layout has no realtabcontent, so list and map each get their own frame and the
     * tab button is hidden.
     */
    private boolean singlePane;
    /**
     * Favorites mode; it also decides whether loadFavorites replaces the model or keeps it.
     */
    private boolean favorites = false;
    private boolean comingFromDeepLink;
    private List<GasStation> favoriteStations;
    private boolean viewRoute;
    private String startAddress;
    private String destinationAddress;
    private ImageButton tabButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_results);
        ButterKnife.bind(this);
        mActionBarTitle.setText(LocalizationManager.getInstance().translate("top_bar_nearby_search_title"));
        // Without the tab container, list and map are shown side by side
        singlePane = findViewById(R.id.realtabcontent) == null;
        if (singlePane){
            // The side-by-side layout is locked to landscape.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        Intent intent = getIntent();
        context = this;
        strings = LocalizationManager.getInstance();
        searchManager = SearchConfig.getInstance();
        // getExtras is used without a null check, so this screen must be started with extras.
        Bundle searchDetails = intent.getExtras();
        favorites = searchDetails.getBoolean("favorites");
        viewRoute = searchDetails.getBoolean("viewRoute");
        comingFromDeepLink = searchDetails.getBoolean("COMING_FROM_DEEP_LINK");
        // If both flags are set, route mode takes precedence over favorites mode.
        if (viewRoute) {
            startAddress = searchDetails.getString("startAddress");
            destinationAddress = searchDetails.getString("destinationAddress");
            routeStations = searchDetails.getParcelable("routestations");
            // The route itself is read from the application, not from the intent; only the station
            // response travels as an extra.
            route = GasStationFinderApplication.getCurrentRoute();
            stationLoader = new GasStationSearch(this, false, viewRoute, false, false, startAddress, destinationAddress);
        } else if (favorites) {
            stationLoader = new GasStationSearch(this, false, viewRoute, false, false, searchedAddress);
        } else {
            searchedAddress = searchDetails.getString("searchedAddress");
            stationLoader = new GasStationSearch(this, false, viewRoute, false, false, searchedAddress);
        }
        // The gasstations extra becomes the initial model. In favorites mode, setupViews then
        // replaces it through loadFavorites.
        setModel(searchDetails.getParcelable("gasstations"));
        setupViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The search type is only overwritten when SearchConfig has one. Favorites mode sets it to
        // SEARCH_TYPE_UNKNOWN in setupViews.
        if (searchManager.getSearchType() != null) {
            searchType = searchManager.getSearchType();
        }
        // Outside favorites mode, loadFavorites rebuilds favoriteStations from storage on each
        // resume and keeps the current model.
        if (!favorites){
            loadFavorites();
        }
    }

    @Override
    public String getScreenName() {
        return favorites ? "Favorites" : "Results";
    }

    public void setupViews() {
        if (viewRoute) {
            // The value "current" is replaced by the translated label for the current position
            // before it is displayed.
            if (startAddress.equals("current")) {
                startAddress = LocalizationManager.getInstance().translate("filling_station_results_current_position");
            }
            routeTopBarView.setVisibility(View.VISIBLE);
            String from = strings.translate("filling_station_search_from") + ": ";
            String to = strings.translate("filling_station_search_to") + ": ";
            fromLabel.setText(from);
            toLabel.setText(to);
            currentPositionLabel.setText(startAddress);
            destinationLabel.setText(destinationAddress);
            tabButton = (ImageButton) findViewById(R.id.activity_tabbed_results_route_tab_button);
            tabButton.setImageDrawable(listIcon);
            listShown = true;
        }
        else if (favorites) {
            searchManager.setSearchType(SearchType.SEARCH_TYPE_UNKNOWN);
            loadFavorites();
            viewRoute = false;
            favoritesTopBarView.setVisibility(View.VISIBLE);
            tabButton = (ImageButton) findViewById(R.id.activity_tabbed_results_favorites_tab_button);
            tabButton.setImageDrawable(mapIcon);
            listShown = false;
        } else {
            searchTextView.setText(searchedAddress);
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchTextView.setText("");
                }
            });
            tableTopBarView.setVisibility(View.VISIBLE);
            // The green filter icon signals that at least one filter is active.
            if (searchManager.getFilters().size() > 0) {
                filterButton.setBackgroundResource(R.drawable.station_finder_filter_gruen);
            } else {
                filterButton.setBackgroundResource(R.drawable.station_finder_filter);
            }
            tabButton = (ImageButton) findViewById(R.id.activity_tabbed_results_table_tab_button);
            tabButton.setImageDrawable(listIcon);
            listShown = true;
        }
        // Route data is null outside route mode, and both fragments are built from the model as it
        // stands after the mode setup above.
        listTabFragment = ResultListTabFragment.newInstance(favorites, viewRoute, getModel(), getRouteStations());
        mapTabFragment = ResultMapTabFragment.newInstance(viewRoute, getModel(), getRouteStations(), getRoute());
        transaction = getSupportFragmentManager().beginTransaction();
        if (singlePane) {
            tabButton.setVisibility(View.GONE);
            transaction.add(R.id.activity_result_list_frame_Layout, listTabFragment);
            transaction.add(R.id.activity_result_map_frame_Layout, mapTabFragment);
        } else {
            // Both fragments share one container, and one is hidden so the tab button can switch
            // with hide and show without recreating them. Favorites starts with the list visible;
            // the other modes start with the map.
            transaction.add(R.id.realtabcontent, mapTabFragment);
            transaction.add(R.id.realtabcontent, listTabFragment);
            if (favorites){
                transaction.hide(mapTabFragment);
            } else {
                transaction.hide(listTabFragment);
            }
        }
        transaction.commit();
        // Runs the commit immediately, so the fragments are attached before they are handed to the
        // loader.
        getSupportFragmentManager().executePendingTransactions();
        stationLoader.setListFragment(listTabFragment);
        stationLoader.setMapFragment(mapTabFragment);
    }

    public Route getRoute() {
        return route;
    }

    public SearchResponse2 getRouteStations() {
        return routeStations;
    }

    private void loadFavorites() {
        // Each stored FavoriteStation is turned into a GasStation. The local list named favorites
        // shadows the field, which is why the mode check below uses this.favorites.
        FavoritesDao favoritesDao = new FavoritesDao(context);
        ArrayList<FavoriteStation> favorites = favoritesDao.getAllFavorites();
        favoriteStations = new ArrayList<>();
        for (FavoriteStation fav : favorites) {
            favoriteStations.add(new GasStation(fav));
        }
        SearchResponse newModel = new SearchResponse();
        // Only in favorites mode does the model become a new SearchResponse built from this list;
        // otherwise the existing model is set again unchanged.
        if (this.favorites) {
            SearchResults newResults = new SearchResults();
            newResults.setResultList(favoriteStations);
            newModel.setResults(newResults);
        } else {
            newModel = getModel();
        }
        setModel(newModel);

    }

    @Optional
    @OnClick(R.id.activity_tabbed_results_filter_button)
    protected void onFilterClicked() {
        Intent filterIntent = new Intent(context, FilterActivity.class);
        filterIntent.putExtra("viewRoute", viewRoute);
        filterIntent.putExtra("fromResults", true);
        // Request code 17 is matched in onActivityResult, which reruns the search when filters
        // come back changed.
        startActivityForResult(filterIntent, 17);
    }

    @Optional
    @OnClick({ R.id.activity_tabbed_results_route_tab_button,
            R.id.activity_tabbed_results_table_tab_button,
            R.id.activity_tabbed_results_favorites_tab_button })
    public void onMapListButtonClicked() {
        transaction = getSupportFragmentManager().beginTransaction();
        // Swaps the visible fragment and the button icon in one transaction, then flips listShown.
        if (listShown) {
            transaction.hide(mapTabFragment);
            transaction.show(listTabFragment);
            tabButton.setImageDrawable(mapIcon);
            listShown = false;
        } else {
            transaction.hide(listTabFragment);
            transaction.show(mapTabFragment);
            tabButton.setImageDrawable(listIcon);
            listShown = true;
        }
        transaction.commit();
        getSupportFragmentManager().executePendingTransactions();
    }

    @Optional
    @OnClick(R.id.activity_tabbed_results_table_search_text_view)
    public void onSearchTextClicked() {
        try {
            // The overlay autocomplete returns with request code 12. If Play services is missing
            // or needs repair, the exception is dropped and nothing opens.
            Intent autoCompleteIntent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY).build(this);
            startActivityForResult(autoCompleteIntent, 12);
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) { }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On success, sets the start from the returned Address. Outside route mode it then
        // searches or shows a missing-start dialog, and it tracks the search in either case. Any
        // exception is only printed, and the progress dialog is dismissed on every successful
        // result.
        if (requestCode == 7) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        searchManager.setStart(new GeoAddress((Address) data.getParcelableExtra("result")));
                        // An empty search field overrides the returned address, leaving the start
                        // null.
                        if (searchTextView.getText() == null || searchTextView.getText().toString().equals("")) {
                            searchManager.setStart(null);
                        }
                        if (!viewRoute) {
                            if (searchManager.getStart() != null) {
                                searchTextView.setText(searchManager.getStart().getAddress().trim());
                                stationLoader.searchStations();
                            } else {
                                DialogUtils.showDialog(context, LocalizationManager.getInstance().translate("pop_up_no_start_address_message"),
                                        LocalizationManager.getInstance().translate("pop_up_no_start_address_ok"),
                                        LocalizationManager.getInstance().translate("pop_up_no_start_address_title"));
                            }
                            AnalyticsTracker.getInstance().trackSearch(searchManager.getFilters());
                        }
                    } else {
                        DialogUtils.showDialog(context,
                                LocalizationManager.getInstance().translate("pop_up_network_error_message"),
                                LocalizationManager.getInstance().translate("pop_up_network_error_button_ok"),
                                LocalizationManager.getInstance().translate("pop_up_network_error_title"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                DialogUtils.dismissProgress();
            }
        } else if (requestCode == 17) {
            if (resultCode == Activity.RESULT_OK) {
                // A filter change reruns the search from the same start, in the same mode (nearby
                // or along the route). A null start address throws here.
                stationLoader = new GasStationSearch(this, false, viewRoute, true, false, searchManager.getStart().getAddress());
                stationLoader.setListFragment(listTabFragment);
                stationLoader.setMapFragment(mapTabFragment);
                stationLoader.search();
                // The filter icon is refreshed from the current filter count after the new search
                // starts.
                if (searchManager.getFilters().size() > 0) {
                    filterButton.setBackgroundResource(R.drawable.station_finder_filter_gruen);
                } else {
                    filterButton.setBackgroundResource(R.drawable.station_finder_filter);
                }
            }
        } else if (requestCode == 12) {
            if (resultCode == Activity.RESULT_OK) {
                // The field shows the place name, but the loader receives the full address to
                // geocode.
                Place place = PlaceAutocomplete.getPlace(this, data);
                searchTextView.setText(place.getName());
                stationLoader.setAddress(place.getAddress().toString());
                stationLoader.geocodeAddress();
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                // Any other result code, such as a user cancel, is ignored.
                Logger.error("API error", PlaceAutocomplete.getStatus(this, data).getStatusMessage());
            }
        }
    }

    public void setSearchText(String addressText) {
        searchTextView.setText(addressText);
    }

    @Override
    public void onBackPressed() {
        // After a deep link, finishAffinity also closes the activities below this one in the task
        // instead of going back to them.
        if (comingFromDeepLink) {
            finishAffinity();
        } else {
            super.onBackPressed();
        }
    }
}
