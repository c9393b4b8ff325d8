/*
 * Runs the station searches end to end against stubbed servers. It covers the quick search from
 * the device's position, station details, favourites and their limit, a route search to an
 * ambiguous destination, a detail search from a typed address, and filters set on the search
 * screen and on the results. It also covers navigation by route map or Google Maps link, searching
 * again after the device moves, positions in no country, and the error messages. Tests place the
 * device, start on the menu with a country, tap tiles and follow started activities. The state
 * they check comes from the SearchConfig singleton, FavoritesDao and the application's current
 * route. Helpers read list rows, the map inside a fragment, the navigation choice dialog and the
 * next dialog's message.
 */
package app;

import activities.AmbiguousAddressActivity;
import activities.DetailScreenActivity;
import activities.FillingStationSearchActivity;
import activities.FilterActivity;
import activities.RouteMapActivity;
import activities.ResultTabbedActivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.data.FavoriteStation;
import app.data.SearchConfig;
import app.storage.FavoritesDao;

import fragments.AmbiguousAddressMapFragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.nordalix.avanti.stationfinder.R;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import stubs.Stand;

import utils.GasStationFinderApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class SearchTest {

    /** Stephansplatz, Vienna. */
    static final double LAT = 48.2085;
    /**
     * LAT and LON are also used as the device position by LargeScreenTest and MainMenuTest, and
     * routes and the Google link must start at these values.
     */
    static final double LON = 16.3731;

    @BeforeClass
    public static void servers() throws Exception {
        Stand.startAll();
    }

    @After
    public void clear() {
        AppTestSupport.reset();
    }

    @Test
    public void quickSearchListsTheNearestShopStations() {
        AppTestSupport.placeDevice(LAT, LON);
        Activity menu = AppTestSupport.startOnMainMenu("at");
        AppTestSupport.tapTile(menu, "Quick search");
        ResultTabbedActivity results = AppTestSupport.followNextActivity();
        // the results open on the map; the tab button switches to the list
        assertTrue(results.findViewById(R.id.fragment_mapview).isShown());
        AppTestSupport.tap(results.findViewById(R.id.activity_tabbed_results_table_tab_button));
        ListView list = (ListView) results.findViewById(R.id.fragment_result_list_view);
        assertTrue(list.isShown());
        assertFalse(results.findViewById(R.id.fragment_mapview).isShown());
        // Austria's quick search asks for the 5 nearest stations with a shop
        assertEquals(5, list.getCount());
        List<String> texts = AppTestSupport.rowTexts(list);
        System.out.println(texts);
        assertTrue(texts.get(0).contains("Praterstrasse"));
        // The Landstrasser station, which the WiFi filter test does find, is not among these five.
        assertFalse(texts.toString().contains("Landstrasser"));
    }

    @Test
    public void stationDetailsShowAddressHoursPhoneAndPrices() {
        ListView list = quickSearchList();
        AppTestSupport.tapRow(list, 0);
        DetailScreenActivity detail = openedDetails();
        List<String> texts = AppTestSupport.visibleTexts(detail.getWindow().getDecorView());
        assertTrue(texts.contains("Mo-So 00:00-24:00"));
        assertTrue(texts.contains("1,559 EUR"));
        // the loading notes leave with the loading, and each price stands on its fuel's line
        assertFalse(texts.contains("Loading station details…") || texts.contains("Loading fuel prices…"));
        // screenTop compares the on-screen vertical positions of the two text views; equal tops
        // put the price on the fuel's line.
        assertEquals(screenTop(detail.getWindow().getDecorView(), "Super 95"),
                screenTop(detail.getWindow().getDecorView(), "1,559 EUR"));

        AppTestSupport.tap(detail.findViewById(R.id.relativeLayout_detail_screen_phone));
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial URI keeps the spaces of the number after "tel:".
        assertEquals("tel:+43 1 2141234", dial.getData().toString());
    }

    @Test
    public void favouriteAddedOnTheDetailScreenIsListedByTheFavouritesTileAndCanBeRemoved() {
        ListView list = quickSearchList();
        AppTestSupport.tapRow(list, 0);
        DetailScreenActivity detail = openedDetails();
        AppTestSupport.tap(detail.findViewById(R.id.imageButton_detail_screen_favorite_added));
        // Polls the store until the favourite is counted.
        AppTestSupport.waitUntil(() -> new FavoritesDao(detail).count() == 1);
        // the screen tells that the station is saved (a toast) before it is left
        AppTestSupport.waitUntil(() -> ShadowToast.getLatestToast() != null);

        // Two Backs leave the detail screen and then the results, which returns to the menu.
        AppTestSupport.back();
        Activity menu = AppTestSupport.back();
        AppTestSupport.tapTile(menu, "Favourites");
        ResultTabbedActivity favourites = AppTestSupport.followNextActivity();
        ListView saved = (ListView) favourites.findViewById(R.id.fragment_result_list_view);
        assertTrue(saved.isShown());
        assertEquals(1, saved.getCount());
        assertTrue(AppTestSupport.rowTexts(saved).get(0).contains("Praterstrasse 20"));

        AppTestSupport.tapRow(saved, 0);
        DetailScreenActivity again = openedDetails();
        // Noting the toast count before the second tap lets the wait detect the toast for the
        // removal.
        int toasts = ShadowToast.shownToastCount();
        AppTestSupport.tap(again.findViewById(R.id.imageButton_detail_screen_favorite_added));
        AppTestSupport.waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(0, new FavoritesDao(again).count());
    }

    @Test
    public void favouritesLimitFromTheConfigurationIsEnforced() {
        ListView list = quickSearchList();
        FavoritesDao favourites = new FavoritesDao(list.getContext());
        // Five favourites reach the configured limit before the detail screen tries to add a
        // sixth.
        for (int i = 0; i < 5; i++) {
            favourites.addFavorite(new FavoriteStation("X" + i, "Wien", "Ring " + i, "1010", "AUT", 48.2, 16.37, 0));
        }
        AppTestSupport.tapRow(list, 0);
        DetailScreenActivity detail = openedDetails();
        AppTestSupport.tap(detail.findViewById(R.id.imageButton_detail_screen_favorite_added));
        android.app.Dialog dialog = AppTestSupport.waitForDialog();
        assertTrue(AppTestSupport.visibleTexts(dialog.getWindow().getDecorView()).contains("You can save at most 5 favourites."));
        // The count stays at 5, so the sixth favourite was refused.
        assertEquals(5, favourites.count());
    }

    /** The detail screen that the app opened, once its details and prices are shown. */
    private static DetailScreenActivity openedDetails() {
        // "1,459 EUR" is the diesel price of the first quick search station, and its appearance
        // shows that details and prices are loaded.
        return openedDetails("1,459 EUR");
    }

    /** The same, for a station whose diesel costs the price. */
    private static DetailScreenActivity openedDetails(String dieselPrice) {
        DetailScreenActivity detail = AppTestSupport.followNextActivity();
        AppTestSupport.waitUntil(() -> AppTestSupport.visibleTexts(detail.getWindow().getDecorView()).contains(dieselPrice));
        return detail;
    }

    private ListView quickSearchList() {
        AppTestSupport.placeDevice(LAT, LON);
        Activity menu = AppTestSupport.startOnMainMenu("at");
        AppTestSupport.tapTile(menu, "Quick search");
        ResultTabbedActivity results = AppTestSupport.followNextActivity();
        // Switches the results from the map tab to the list, whose ListView is returned.
        AppTestSupport.tap(results.findViewById(R.id.activity_tabbed_results_table_tab_button));
        return (ListView) results.findViewById(R.id.fragment_result_list_view);
    }

    @Test
    public void routeSearchFindsTheStationsAlongTheRouteToATypedDestination() {
        FillingStationSearchActivity search = searchScreen("Along my route");
        // a destination that no place has leaves the start as it is
        AppTestSupport.tap(search.findViewById(R.id.fragment_filling_station_search_to_address_container));
        AppTestSupport.pickPlace("Nowhere Lane");
        assertEquals("The address was not found.", dialogMessage());
        // The start stays set after the failed destination lookup.
        assertNotNull(SearchConfig.getInstance().getStart());
        // two places have a Hauptstrasse; the device turned, the choice shows one list and one
        // map, and the user picks the one in Linz on the map
        AppTestSupport.tap(search.findViewById(R.id.fragment_filling_station_search_to_address_container));
        AppTestSupport.pickPlace("Hauptstrasse");
        Intent ambiguous = AppTestSupport.nextIntent();
        // The ambiguous-address intent is launched by hand, because Robolectric records started
        // activities without running them.
        AppTestSupport.launch(ambiguous);
        // rotate recreates the activity in the other orientation, where the list and the map
        // fragment are both present.
        AmbiguousAddressActivity choice = (AmbiguousAddressActivity) AppTestSupport.rotate();
        assertEquals(2, choice.getSupportFragmentManager().getFragments().size());
        AmbiguousAddressMapFragment onMap = (AmbiguousAddressMapFragment) choice.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_ambiguous_address_map);
        GoogleMap candidates = map(onMap);
        AppTestSupport.waitUntil(() -> candidates.getMarkers().size() == 2);
        for (Marker marker : candidates.getMarkers()) {
            if (marker.getTitle().contains("Linz")) {
                // Clicking the info window of the Linz marker chooses it.
                onMap.onInfoWindowClick(marker);
            }
        }
        // Passes the choice screen's result back to the search screen as the result for this
        // intent.
        AppTestSupport.returnResult(ambiguous, choice);
        AppTestSupport.waitUntil(() -> SearchConfig.getInstance().getDestination() != null);
        // The left bottom bar button starts the search.
        AppTestSupport.tap(search.findViewById(R.id.bottom_bar_left_button));

        ResultTabbedActivity results = AppTestSupport.followNextActivity();
        assertTrue(results.findViewById(R.id.activity_tabbed_results_route_top_bar_view).isShown());
        AppTestSupport.tap(results.findViewById(R.id.activity_tabbed_results_route_tab_button));
        List<String> rows = AppTestSupport.rowTexts((ListView) results.findViewById(R.id.fragment_result_list_view));
        assertTrue(rows.toString().contains("A1 Westautobahn"));
        assertTrue(rows.toString().contains("Linz"));
        // Muenchen, which is not on the way to Linz, must not be listed.
        assertFalse(rows.toString().contains("Muenchen"));
        // the route to draw runs from the device to the destination
        List<LatLng> route = GasStationFinderApplication.getCurrentRoute().getPoints();
        assertEquals(LAT, route.get(0).latitude, 0.001);
        // The route ends at longitude 14.2900 within 0.001, the same longitude the device is later
        // moved to for Linz.
        assertEquals(14.2900, route.get(route.size() - 1).longitude, 0.001);
    }

    @Test
    public void detailSearchFromAnAmbiguousTypedAddressWithFiveResults() {
        AppTestSupport.placeDevice(LAT, LON);
        Activity menu = AppTestSupport.startOnMainMenu("at");
        AppTestSupport.tapTile(menu, "Station finder");
        FillingStationSearchActivity search = AppTestSupport.followNextActivity();
        AppTestSupport.tap(search.findViewById(R.id.fragment_filling_station_search_address_container));
        AppTestSupport.pickPlace("Hauptstrasse");
        // two places have a Hauptstrasse: the user picks the one in Linz
        Intent ambiguous = AppTestSupport.nextIntent();
        AmbiguousAddressActivity choice = AppTestSupport.launch(ambiguous);
        ListView candidates = (ListView) choice.findViewById(R.id.list_view_ambiguous_addresses);
        assertEquals(2, candidates.getCount());
        // The test does not rely on row order, so Linz's index is taken from the first row's text.
        int linz = AppTestSupport.rowTexts(candidates).get(0).contains("Linz") ? 0 : 1;
        AppTestSupport.tapRow(candidates, linz);
        AppTestSupport.returnResult(ambiguous, choice);
        AppTestSupport.waitUntil(() -> SearchConfig.getInstance().getStart() != null
                && SearchConfig.getInstance().getStart().getAddress().contains("Linz"));

        AppTestSupport.tap(search.findViewById(R.id.fragment_filling_station_search_results_tab_1));
        AppTestSupport.tap(search.findViewById(R.id.bottom_bar_left_button));
        ResultTabbedActivity results = AppTestSupport.followNextActivity();
        List<String> rows = resultRows(results);
        assertEquals(5, rows.size());
        assertTrue(rows.get(0).contains("Linz"));
        // distances are measured from the searched address, not from the device in Vienna
        assertTrue(rows.get(0).contains("Distance 0,56 km"));
        // the route to a station runs from the searched address, not from the device
        AppTestSupport.tap(results.findViewById(R.id.activity_tabbed_results_table_tab_button));
        AppTestSupport.tapRow((ListView) results.findViewById(R.id.fragment_result_list_view), 0);
        // This Linz station's diesel costs 1,479 EUR, so openedDetails waits for that price; the
        // first navigation choice opens the route map.
        AppTestSupport.tapRow(navigationChoices(openedDetails("1,479 EUR")), 0);
        GoogleMap route = map(AppTestSupport.followNextActivity());
        AppTestSupport.waitUntil(() -> route.getPolylines().size() == 1);
        // The polyline's first point must match the searched start's latitude within 0.001.
        assertEquals(SearchConfig.getInstance().getStart().getLocation().latitude,
                route.getPolylines().get(0).getPoints().get(0).latitude, 0.001);
        // These two Backs leave the route map and the detail screen; the next one leaves the
        // results.
        AppTestSupport.back();
        AppTestSupport.back();

        // reset, once confirmed, clears the search
        AppTestSupport.back();
        AppTestSupport.tap(search.findViewById(R.id.bottom_bar_right_button));
        // Reset asks for confirmation first, and the positive button confirms it.
        AppTestSupport.tap(((android.app.AlertDialog) AppTestSupport.waitForDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertNull(SearchConfig.getInstance().getStart());
        // The address label is emptied as well.
        assertEquals("", ((TextView) search.findViewById(R.id.fragment_filling_station_search_address_label)).getText().toString());
    }

    @Test
    public void filtersChosenOnTheSearchScreenAndOnTheResultsGoIntoTheQuery() {
        // the current position is looked up as an address in a configured country
        FillingStationSearchActivity search = searchScreen("Station finder");
        AppTestSupport.tap(search.findViewById(R.id.fragment_filling_station_search_filter_container));
        chooseFilter("Natural gas");
        AppTestSupport.back();
        AppTestSupport.tap(search.findViewById(R.id.bottom_bar_left_button));
        ResultTabbedActivity results = AppTestSupport.followNextActivity();
        // The natural gas filter leaves three stations.
        assertEquals(3, resultRows(results).size());

        AppTestSupport.tap(results.findViewById(R.id.activity_tabbed_results_filter_button));
        Intent request = AppTestSupport.nextIntent();
        FilterActivity filters = chooseFilter(request, "WiFi");
        // Saving the filter screen sets RESULT_OK, which is then passed to the results.
        assertEquals(Activity.RESULT_OK, shadowOf(filters).getResultCode());
        AppTestSupport.returnResult(request, filters);
        // the results are searched again and shown in place
        AppTestSupport.waitUntil(() -> resultRows(results).size() == 2);
        List<String> rows = resultRows(results);
        assertTrue(rows.get(0).contains("Landstrasser"));
        assertTrue(rows.get(1).contains("Linz"));
    }

    /** The search screen of the menu tile, once the device's position is looked up. */
    private static FillingStationSearchActivity searchScreen(String tile) {
        AppTestSupport.placeDevice(LAT, LON);
        Activity menu = AppTestSupport.startOnMainMenu("at");
        AppTestSupport.tapTile(menu, tile);
        FillingStationSearchActivity search = AppTestSupport.followNextActivity();
        // Waits until the current position has been set as SearchConfig's start.
        AppTestSupport.waitUntil(() -> SearchConfig.getInstance().getStart() != null);
        return search;
    }

    private static FilterActivity chooseFilter(String label) {
        // The filter screen's intent is the next started activity.
        return chooseFilter(AppTestSupport.nextIntent(), label);
    }

    /** Opens the filter screen, ticks the filter and saves. */
    private static FilterActivity chooseFilter(Intent request, String label) {
        FilterActivity filters = AppTestSupport.launch(request);
        ListView options = (ListView) filters.findViewById(R.id.fragment_filter_list_view);
        // indexOf returns -1 for a missing label, so tapRow would then be given -1.
        AppTestSupport.tapRow(options, AppTestSupport.rowTexts(options).indexOf(label));
        AppTestSupport.tap(filters.findViewById(R.id.bottom_bar_left_button));
        return filters;
    }

    private static List<String> resultRows(ResultTabbedActivity results) {
        return AppTestSupport.rowTexts((ListView) results.findViewById(R.id.fragment_result_list_view));
    }

    @Test
    public void navigateAlongTheRouteOrHandOverToGoogleNavigation() {
        ListView list = quickSearchList();
        AppTestSupport.tapRow(list, 0);
        DetailScreenActivity detail = openedDetails();

        ListView choices = navigationChoices(detail);
        assertEquals(Arrays.asList("Along the route", "Google Navigation"), AppTestSupport.rowTexts(choices));
        AppTestSupport.tapRow(choices, 0);
        RouteMapActivity map = AppTestSupport.followNextActivity();
        // the route from the device to the station is fetched and drawn without a "no route" message
        AppTestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        GoogleMap shown = map(map);
        // The drawn route starts at the device's latitude within 0.001.
        assertEquals(LAT, shown.getPolylines().get(0).getPoints().get(0).latitude, 0.001);
        // back from another app, the station and its route are on the map again
        AppTestSupport.leaveAndReturn();
        AppTestSupport.waitUntil(() -> shown.getPolylines().size() == 1);
        assertEquals(1, shown.getMarkers().size());
        Activity back = AppTestSupport.back();

        // The second choice hands the route over to Google Navigation.
        AppTestSupport.tapRow(navigationChoices(back), 1);
        Intent google = AppTestSupport.nextIntent();
        assertEquals(Intent.ACTION_VIEW, google.getAction());
        // The link has the device position as saddr and the station at 48.216, 16.385 as daddr.
        assertEquals("http://maps.google.com/maps?saddr=48.2085,16.3731&daddr=48.216,16.385", google.getDataString());
    }

    @Test
    public void searchFromTheCurrentPositionStartsWhereTheDeviceIsNow() {
        FillingStationSearchActivity search = searchScreen("Station finder");
        AppTestSupport.tap(search.findViewById(R.id.bottom_bar_left_button));
        assertTrue(resultRows(AppTestSupport.followNextActivity()).get(0).contains("Praterstrasse"));
        AppTestSupport.back();
        // the user drives to Linz and searches again
        AppTestSupport.placeDevice(48.2950, 14.2900);
        AppTestSupport.tap(search.findViewById(R.id.bottom_bar_left_button));
        assertTrue(resultRows(AppTestSupport.followNextActivity()).get(0).contains("Linz"));
    }

    @Test
    public void positionsInNoKnownCountryLeaveTheScreensUsable() {
        // the device's geocoder finds no country for the quick search's coordinates: no filters
        ListView list = quickSearchList();
        AppTestSupport.tap(((Activity) list.getContext()).findViewById(R.id.activity_tabbed_results_filter_button));
        FilterActivity filters = AppTestSupport.followNextActivity();
        // With no country for the position, the filter list has no rows.
        assertEquals(0, ((ListView) filters.findViewById(R.id.fragment_filter_list_view)).getCount());
        AppTestSupport.back();
        Activity menu = AppTestSupport.back();
        // at sea the current position lies in no country: the user is asked to wait for one
        AppTestSupport.placeDevice(43.0, 15.0);
        AppTestSupport.tapTile(menu, "Station finder");
        FillingStationSearchActivity search = AppTestSupport.followNextActivity();
        AppTestSupport.tap(search.findViewById(R.id.bottom_bar_left_button));
        assertEquals("Waiting for your position…", dialogMessage());
    }

    @Test
    public void routeWithoutAPositionOrASearchedAddressAsksForThePosition() {
        AppTestSupport.placeDevice(LAT, LON);
        Activity menu = AppTestSupport.startOnMainMenu("at");
        // The favourite is stored directly through FavoritesDao, so the Favourites tile has one
        // station to list.
        new FavoritesDao(menu).addFavorite(new FavoriteStation("AT1001", "Wien", "Praterstrasse 20", "1020", "AUT", 48.216, 16.385, 1));
        AppTestSupport.tapTile(menu, "Favourites");
        ResultTabbedActivity favourites = AppTestSupport.followNextActivity();
        AppTestSupport.tapRow((ListView) favourites.findViewById(R.id.fragment_result_list_view), 0);
        DetailScreenActivity detail = openedDetails();
        // the device loses its position before the user asks for the route
        ShadowLocationManager location = shadowOf((LocationManager) detail.getSystemService(Context.LOCATION_SERVICE));
        // Turning off GPS and clearing the GPS and passive last locations leaves the app with no
        // position.
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        location.setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        location.setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, null);
        AppTestSupport.tapRow(navigationChoices(detail), 0);
        AppTestSupport.followNextActivity();
        assertEquals("Your position is needed for the route.", dialogMessage());
    }

    /** The map that the route screen shows. */
    private static GoogleMap map(Activity routeMap) {
        return map(((FragmentActivity) routeMap).getSupportFragmentManager().findFragmentById(R.id.frame_layout_route_map));
    }

    /** The map that the fragment shows. */
    private static GoogleMap map(Fragment holder) {
        GoogleMap[] map = new GoogleMap[1];
        // The map fragment is searched for among the holder's child fragments.
        for (Fragment part : holder.getChildFragmentManager().getFragments()) {
            if (part instanceof SupportMapFragment) {
                ((SupportMapFragment) part).getMapAsync(m -> map[0] = m);
            }
        }
        // If no SupportMapFragment child exists, map[0] stays null and the wait's condition never
        // becomes true.
        AppTestSupport.waitUntil(() -> map[0] != null);
        return map[0];
    }

    private static ListView navigationChoices(Activity detail) {
        AppTestSupport.tap(detail.findViewById(R.id.imageButton_detail_screen_route));
        // The route button opens an AlertDialog whose list holds the navigation choices.
        return ((android.app.AlertDialog) AppTestSupport.waitForDialog()).getListView();
    }

    @Test
    public void newAddressTypedOnTheResultsIsSearchedInPlace() {
        ListView list = quickSearchList();
        ResultTabbedActivity results = (ResultTabbedActivity) list.getContext();
        AppTestSupport.tap(results.findViewById(R.id.activity_tabbed_results_table_search_text_view));
        AppTestSupport.pickPlace("Marienplatz Muenchen");
        // The results are searched again for the typed address, until the first row is a Muenchen
        // station.
        AppTestSupport.waitUntil(() -> resultRows(results).get(0).contains("Muenchen"));
        assertTrue(((TextView) results.findViewById(R.id.activity_tabbed_results_table_search_text_view)).getText().toString().contains("Marienplatz"));

        // Germany shows no prices: no price heading either
        AppTestSupport.tapRow((ListView) results.findViewById(R.id.fragment_result_list_view), 0);
        DetailScreenActivity detail = AppTestSupport.followNextActivity();
        AppTestSupport.waitUntil(() -> AppTestSupport.visibleTexts(detail.getWindow().getDecorView()).toString().contains("Opening hours"));
        assertFalse(AppTestSupport.visibleTexts(detail.getWindow().getDecorView()).contains("Fuel prices"));
    }

    /** Where the text view that shows the text starts on the screen, from the top. */
    private static int screenTop(View root, String text) {
        // find returns the first matching view, and the text must match exactly.
        View shown = AppTestSupport.find(root, view -> view instanceof TextView && ((TextView) view).getText().toString().equals(text));
        int[] location = new int[2];
        shown.getLocationOnScreen(location);
        // Index 1 of the array filled by getLocationOnScreen is the y coordinate.
        return location[1];
    }

    @Test
    public void searchErrorsAreReportedToTheUser() {
        AppTestSupport.placeDevice(LAT, LON);
        Activity menu = AppTestSupport.startOnMainMenu("at");
        AppTestSupport.tapTile(menu, "Station finder");
        FillingStationSearchActivity search = AppTestSupport.followNextActivity();
        AppTestSupport.waitUntil(() -> SearchConfig.getInstance().getStart() != null);

        // an address that no place has
        AppTestSupport.tap(search.findViewById(R.id.fragment_filling_station_search_address_container));
        AppTestSupport.pickPlace("Nowhere Lane");
        assertEquals("The address was not found.", dialogMessage());

        // no station has natural gas and is open all day
        AppTestSupport.tap(search.findViewById(R.id.fragment_filling_station_search_current_position_container));
        AppTestSupport.waitUntil(() -> SearchConfig.getInstance().getStart() != null);
        AppTestSupport.tap(search.findViewById(R.id.fragment_filling_station_search_filter_container));
        chooseFilter("Natural gas");
        AppTestSupport.back();
        AppTestSupport.tap(search.findViewById(R.id.fragment_filling_station_search_filter_container));
        chooseFilter("Open 24 hours");
        AppTestSupport.back();
        AppTestSupport.tap(search.findViewById(R.id.bottom_bar_left_button));
        // Together, the two filters leave no station.
        assertEquals("No station was found.", dialogMessage());

        // no road leads from across the ocean to a favourite station
        AppTestSupport.back();
        new FavoritesDao(menu).addFavorite(new FavoriteStation("AT1001", "Wien", "Praterstrasse 20", "1020", "AUT", 48.216, 16.385, 1));
        // Moves the device to a position across the ocean from the favourite.
        AppTestSupport.placeDevice(40.758, -73.9855);
        AppTestSupport.tapTile(menu, "Favourites");
        ResultTabbedActivity favourites = AppTestSupport.followNextActivity();
        ListView saved = (ListView) favourites.findViewById(R.id.fragment_result_list_view);
        AppTestSupport.tapRow(saved, 0);
        AppTestSupport.tapRow(navigationChoices(openedDetails()), 0);
        AppTestSupport.followNextActivity();
        assertEquals("No route was found.", dialogMessage());
        AppTestSupport.back();
        AppTestSupport.back();
        // These three Backs leave the route map, the details and the favourites list.
        AppTestSupport.back();

        // with the location switched off, the search screen offers its settings
        shadowOf((LocationManager) menu.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        AppTestSupport.tapTile(menu, "Station finder");
        AppTestSupport.followNextActivity();
        assertEquals("Location services are off. Open the settings to switch them on?", dialogMessage());
        AppTestSupport.back();

        // without a network the search does not start
        ConnectivityManager connectivity = (ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the quick search tile stops with the connection message.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AppTestSupport.tapTile(menu, "Quick search");
        assertEquals("No connection to the server. Please try again later.", dialogMessage());
    }

    /** The message of the dialog that the app shows next, which is then closed. */
    private static String dialogMessage() {
        android.app.Dialog dialog = AppTestSupport.waitForDialog();
        // android.R.id.message is the platform id for the message text of an AlertDialog.
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        dialog.dismiss();
        // Dismissing and resetting here means that the next call returns the message of a newer
        // dialog.
        ShadowDialog.reset();
        return message.getText().toString();
    }
}
