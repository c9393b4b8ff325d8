/*
 * Shows gas stations as pins on a Google Map held in a child SupportMapFragment and, when asked,
 * draws a driving route to the first station. The stations and the route flag come from the
 * arguments set by newInstance, or later from setStations. Once the map is ready and Play services
 * are present, setupMap registers the listeners and calls showStations, which adds the markers,
 * fits the camera through moveCamera and, if a route is wanted, starts RouteTask. RouteTask finds
 * an origin from the search settings or the device fix on a worker thread, fetches and thins the
 * route there, and then draws the polyline on the UI thread.
 */
package fragments;

import activities.DetailScreenActivity;
import activities.common.MapBalloonAdapter;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.api.DirectionsUrlBuilder;
import app.core.AnalyticsTracker;
import app.core.DialogUtils;
import app.core.OrientationLock;
import app.data.GasStation;
import app.data.GeoAddress;
import app.data.Route;
import app.data.SearchConfig;

import butterknife.BindBitmap;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.weldenor.location.IntervalLocationManager;
import com.weldenor.location.LocationCallback;
import com.nordalix.avanti.stationfinder.R;

import geometry.PolylineSimplifier;

import java.util.ArrayList;
import java.util.List;

import utils.GasStationFinderApplication;
import utils.GoogleRouteParser;
import utils.LocalizationManager;

/**
 * The three listener interfaces are wired to the map in setupMap, so marker taps, balloon taps and
 * map readiness all come back to this fragment.
 */
public class BasicMapFragment
        extends Fragment
        implements GoogleMap.OnInfoWindowClickListener,
        GoogleMap.OnMarkerClickListener,
        OnMapReadyCallback {
    /**
     * Null until onMapReady delivers the map; onStart, onStop and onCurrentLocationClicked check
     * it, while showStations and moveCamera assume it is already set.
     */
    private GoogleMap map;
    /**
     * Set in onActivityCreated and read by onMapReady to decide whether setupMap runs.
     */
    private boolean playServicesAvailable;
    /**
     * controls whether the route should be drawn ob the map
     */
    private boolean drawRoute;
    /**
     * Replaced by the argument list in onCreateView or by setStations; moveCamera reads this field
     * to choose between a single-station zoom and a bounds fit.
     */
    private ArrayList<GasStation> gasStations;
    /**
     * Stays null until setupMap builds it from the bound bitmap, so onStart uses it as the sign
     * that setup has run.
     */
    private BitmapDescriptor pinIcon;
    /**
     * Used for the camera bound box calculations.
     */
    private LatLngBounds.Builder boundsBuilder;
    private LocalizationManager strings;
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    private Unbinder unbinder;
    /**
     * Kept by showRouteTo so that onRequestPermissionsResult can start the route task once the
     * user grants location access.
     */
    private GasStation routeTarget;

    /**
     * The click binding in BasicMapFragment_ViewBinding sends taps on this bar to
     * onCurrentLocationClicked.
     */
    @BindView(R.id.bottom_bar_location_layout)
    protected LinearLayout mBottomBar;

    @BindView(R.id.bottom_bar_title)
    protected TextView mBottomBarTitle;

    /**
     * Decoded from the drawable when the views are bound, then turned into pinIcon in setupMap.
     */
    @BindBitmap(R.drawable.pin_filling_station)
    Bitmap pinFillingStation;

    /**
     * Starts as a fresh object that matches no marker tag, so the first balloon tap on any station
     * opens its detail screen.
     */
    private GasStation selectedStation = new GasStation();

    /**
     * With no arguments the fragment shows no stations until setStations is called.
     */
    public static BasicMapFragment newInstance() {
        return new BasicMapFragment();
    }

    /**
     * The keys written here are the same ones onCreateView reads back.
     */
    public static BasicMapFragment newInstance(ArrayList<GasStation> stations, boolean drawRoute) {
        BasicMapFragment instance = new BasicMapFragment();
        Bundle args = new Bundle(2);
        args.putSerializable("gasStations", stations);
        args.putBoolean("drawRoute", drawRoute);
        instance.setArguments(args);
        return instance;
    }

    public BasicMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View layout = layoutInflater.inflate(R.layout.fragment_map_screen, viewGroup, false);
        // Binding has to come before the bar views below are used, because they are null until
        // then.
        unbinder = ButterKnife.bind(this, layout);
        strings = LocalizationManager.getInstance();

        //set bottom bar for current location
        mBottomBar.setVisibility(View.VISIBLE);
        mBottomBarTitle.setText(strings.translate("filling_station_results_current_position"));

        // The empty default keeps the later size checks working when no arguments were given.
        gasStations = new ArrayList<>();
        if (getArguments() != null) {
            gasStations = (ArrayList<GasStation>) getArguments().getSerializable("gasStations");
            drawRoute = getArguments().getBoolean("drawRoute");
            // Preselecting the only station means a tap on its balloon in onInfoWindowClick(Marker) does not open
            // the detail screen, since that method compares stations by reference.
            if (gasStations.size() == 1) {
                selectedStation = gasStations.get(0);
            }
        }
        return layout;
    }

    @SuppressWarnings({"ResourceType", "MissingPermission"})
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);

        ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.fragment_map_container)).getMapAsync(this);

        // 0 is the success result code of GoogleApiAvailability.
        playServicesAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(GasStationFinderApplication.getAppContext()) == 0;

        if (playServicesAvailable) {
            if (map != null) {
                setupMap();
            }
        } else {
            Toast.makeText(getActivity(), "Play services not available", Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressWarnings({"ResourceType", "MissingPermission"})
    @Override
    public void onStart() {
        super.onStart();
        // map.setMyLocationEnabled(true) runs only when both location permissions are granted; onStop passes false
        // under the same check plus map.isMyLocationEnabled(), and clears the map.
        if (map != null) {
            //check that permission is granted
            if (ActivityCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                map.setMyLocationEnabled(true);
            }
            // onStop cleared the pins and the route; a return to this screen draws them again
            if (pinIcon != null && gasStations.size() > 0) {
                // Because showStations calls showRouteTo when drawRoute is set, each return to
                // this screen runs RouteTask again.
                showStations(gasStations);
            }
        }
    }

    @SuppressWarnings({"ResourceType", "MissingPermission"})
    @Override
    public void onStop() {
        super.onStop();
        if (map != null) {
            map.clear();
            //check that permission is granted
            if (map.isMyLocationEnabled() &&
                    ActivityCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                map.setMyLocationEnabled(false);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views; the binding object throws IllegalStateException if it is unbound
        // a second time.
        unbinder.unbind();
    }

    /**
     * Redraws at once, so the map must already be ready, since showStations dereferences it
     * without a check.
     */
    public void setStations(ArrayList<GasStation> stations, boolean displayRoute) {
        gasStations = stations;
        this.drawRoute = displayRoute;
        showStations(gasStations);
    }

    @SuppressWarnings({"ResourceType", "MissingPermission"})
    private void setupMap() {
        // The toolbar and the my-location button are hidden; the bottom bar's click handler does
        // the location re-centring instead.
        map.getUiSettings().setMapToolbarEnabled(false);
        map.getUiSettings().setMyLocationButtonEnabled(false);
        //check that permission is granted
        if (ActivityCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            map.setMyLocationEnabled(true);
        }
        // Registering this fragment sends marker taps to onMarkerClick and balloon taps to
        // onInfoWindowClick, and MapBalloonAdapter renders the balloon.
        map.setOnMarkerClickListener(this);
        map.setOnInfoWindowClickListener(this);
        map.setInfoWindowAdapter(new MapBalloonAdapter(getActivity()));

        // This is built here and not in onCreateView because BitmapDescriptorFactory needs the
        // Maps library initialised, which holds once the map is ready.
        pinIcon = BitmapDescriptorFactory.fromBitmap(pinFillingStation);

        if (gasStations.size() > 0) {
            showStations(gasStations);
        } else {
            //no stations: move camera to the default map area
            CameraUpdate update = CameraUpdateFactory
                    .newLatLngZoom(new LatLng(48.136767, 11.506805), 4);
            // Zoom level 4 shows a wide region rather than a street view.
            map.animateCamera(update);
        }
    }

    /**
     * Preconditions: map is set, and stations must not be empty when drawRoute is true, because
     * the route goes to element 0.
     */
    public void showStations(ArrayList<GasStation> stations) {
        //empty map from all objects first
        map.clear();

        // A new builder on each call keeps the bounds of earlier station lists out of the camera
        // fit.
        boundsBuilder = new LatLngBounds.Builder();

        Marker marker;
        for (GasStation station : stations) {
            marker = map.addMarker(new MarkerOptions()
                    .position(new LatLng(station.getYCoordinate(),
                            station.getXCoordinate()))
                    .icon(pinIcon));
            // The tag carries the station back to onInfoWindowClick(Marker), which passes it to the detail screen.
            marker.setTag(station);
            boundsBuilder.include(marker.getPosition());
        }

        // moveCamera reads the gasStations field, not this parameter; setupMap, onStart and
        // setStations all pass that same list.
        moveCamera(true);

        if (drawRoute) {
            showRouteTo(stations.get(0));
        }
    }

    /**
     * With exactly one station it zooms to level 18 on that station; otherwise it fits every
     * marker gathered in boundsBuilder with 50 px padding, so two stations give one view that
     * shows both pins.
     */
    private void moveCamera(boolean animate) {
        CameraUpdate update = null;
        try {
            if (gasStations.size() == 1) {
                update = CameraUpdateFactory
                        .newLatLngZoom(new LatLng(gasStations.get(0).getYCoordinate(),
                                gasStations.get(0).getXCoordinate()), 18);
            } else {
                update = CameraUpdateFactory
                        .newLatLngBounds(boundsBuilder.build(), 50);
            }

            // The animate flag chooses animateCamera over moveCamera for the same update.
            if (animate) {
                this.map.animateCamera(update);
            } else {
                this.map.moveCamera(update);
            }
        } catch (IllegalStateException ise) {
            // IllegalStateException comes from LatLngBounds.Builder.build() when no points were
            // added, which leaves update null so the retry does nothing. It also comes from a
            // bounds update issued before the map is laid out; that update is reissued from the
            // GoogleMap.OnMapLoadedCallback.
            final boolean finalAnimate = animate;
            final CameraUpdate finalUpdate = update;
            // Setting a loaded callback replaces any earlier one, so only the most recent failed
            // update is retried.
            this.map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    if (finalUpdate != null) {
                        if (finalAnimate) {
                            BasicMapFragment.this.map.animateCamera(finalUpdate);
                        } else {
                            BasicMapFragment.this.map.moveCamera(finalUpdate);
                        }
                    }
                }
            });
        }
    }

    /**
     * Draws the route to the given station, asking for the location permissions first if none is granted.
     *
     * @param station the destination
     */
    public void showRouteTo(GasStation station) {
        routeTarget = station;

        // The request is made only when neither permission is granted; holding either one is
        // enough to start the task right away.
        if (ActivityCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // 114 is the request code of the location permission request
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,                    Manifest.permission.ACCESS_COARSE_LOCATION}, 114);
        } else {
            // The hosting activity is passed as the context for the task's progress dialog.
            new RouteTask(station, getActivity()).execute();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only the request code used by showRouteTo is handled.
        switch (requestCode) {
            case 114:
                // Only the first result, fine location, is checked; isAdded stops the task from
                // starting if the fragment was detached while the permission dialog was open.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && isAdded()) {
                    new RouteTask(routeTarget, getActivity()).execute();
                }
            default:

        }
    }

    /**
     * Calculate distance in meters based on longitude and latitude degrees.
     *
     * @param lat1 Latitude of first point
     * @param lon1 Longitude of first point
     * @param lat2 Latitude of second point
     * @param lon2 Longitude of second point
     * @return distance in meters
     */
    public double distanceMeters(double lat1, double lon1, double lat2, double lon2) {
        // 6378.388 km times 1000 gives the sphere's radius in metres.
        double earthRadius = 6378.388 * 1000; // earth radius as sphere [m]

        // Uses the spherical law of cosines, central angle = acos(sin φ1·sin φ2 + cos φ1·cos
        // φ2·cos Δλ), then multiplies by the radius; for example, (0,0) to (0,1) gives cos Δλ ≈
        // 0.999848, an angle of about 0.017453 rad, and about 111,324 m.
        double theta = lon1 - lon2;
        double dist = Math.sin(Math.PI * lat1 / 180.0);
        dist *= Math.sin(Math.PI * lat2 / 180.0);
        dist += Math.cos(Math.PI * lat1 / 180.0) * Math.cos(Math.PI * lat2 / 180.0) * Math.cos(Math.PI * theta / 180.0);

        // acos returns radians, so multiplying by the radius gives the arc length.
        dist = Math.acos(dist);
        dist = dist * earthRadius;

        return dist;
    }

    /**
     * Remove intermediate points of long polylines that lie less than 300 meters off the line between their neighbours.
     *
     * @param route The route object to be simplified.
     * @return The simplified route.
     */
    private Route simplifyRoute(Route route) {
        // Points are removed from the list that getPoints returns.
        List<LatLng> points = route.getPoints();
        Route routeSimplified;

        // Routes with 2500 points or fewer come back unchanged.
        if (points.size() > 2500) {
            //run through every line point
            int index = 2;
            // index starts at 2, so the first two points are never removed.
            double dist1, dist2, dist3;
            double lat1, lon1, lat2, lon2, lat3, lon3;
            double alpha;
            // The loop keeps index + 2 in range, and only index + 1 is ever removed, so the last
            // point always stays.
            while (index < (points.size() - 2)) { //run through "from" points
                // Point 1 is the anchor, point 2 lies two steps ahead, and point 3 is the
                // candidate between them.
                lat1 = points.get(index).latitude;
                lon1 = points.get(index).longitude;
                lat2 = points.get(index + 2).latitude;
                lon2 = points.get(index + 2).longitude;
                lat3 = points.get(index + 1).latitude;
                lon3 = points.get(index + 1).longitude;

                // dist1 runs from the anchor to the candidate, dist2 from the candidate to the far
                // point, and dist3 from the anchor to the far point.
                dist1 = distanceMeters(lat1, lon1, lat3, lon3);
                dist2 = distanceMeters(lat2, lon2, lat3, lon3);
                dist3 = distanceMeters(lat1, lon1, lat2, lon2);

                // The law of cosines solved for the angle at the anchor, between the directions to
                // the candidate and to the far point.
                alpha = Math.acos((dist2 * dist2 - dist1 * dist1 - dist3 * dist3) / (-2 * dist1 * dist3));

                // sin(alpha)·dist1 is the candidate's perpendicular distance from the
                // anchor-to-far line; for example, dist1 = 1000 m and alpha = 0.1 rad give about
                // 99.8 m, under 300, so the candidate is dropped.
                if (Math.abs(Math.sin(alpha) * dist1) < 300) {
                    // index does not move after a removal, so the same anchor is then tested
                    // against the next point and its span grows.
                    points.remove(index + 1);
                } else {
                    index++;
                }
            }
            // A new Route is built from the thinned list.
            routeSimplified = new Route();
            routeSimplified.addPoints(points);
            return routeSimplified;
        } else {
            return route;
        }
    }

    /**
     * Called when the map becomes available.
     *
     * @param googleMap The map instance, ready for customization.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;
        // setupMap runs here only when onActivityCreated found Play services.
        if (playServicesAvailable) {
            setupMap();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true consumes the click, so the map's default marker handling is replaced by
        // showing the balloon and panning to the marker here.
        marker.showInfoWindow();
        this.map.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(marker.getPosition().latitude, marker.getPosition().longitude)));
        return true;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        GasStation station = (GasStation) marker.getTag();
        // Reference comparison: tapping the balloon of the station opened last does nothing, while
        // a different station opens its detail screen.
        if (this.selectedStation != station) {
            this.selectedStation = station;
            Intent detailScreen = new Intent(getActivity(), DetailScreenActivity.class);
            detailScreen.putExtra("GasStation", station);
            AnalyticsTracker.getInstance().trackTileClick(station.getId());
            startActivity(detailScreen);
        }
    }

    /**
     * Invoked when the user clicks on the button to set the map to the previous location.
     */
    @OnClick(value = {R.id.bottom_bar_location_layout})
    protected void onCurrentLocationClicked() {
        // The builder is null when showStations has never run.
        if (this.boundsBuilder == null) {
            this.boundsBuilder = new LatLngBounds.Builder();
        }

        // Adds the current fix to the builder that still holds the station pins, so the camera
        // fits the stations and the user together; with no stations the bounds hold only that
        // single point.
        if (this.map != null && this.map.isMyLocationEnabled() && this.map.getMyLocation() != null) {
            this.boundsBuilder.include(new LatLng(this.map.getMyLocation().getLatitude(), this.map.getMyLocation().getLongitude()));
            this.map.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 50));
        }
    }

    /**
     * onPreExecute shows a cancelable progress dialog and creates the location manager on the UI
     * thread, computeRoute runs on a worker thread, and showRoute then draws the route or reports
     * the failure on the UI thread.
     */
    private class RouteTask
            extends AsyncTask<Void, Void, List<LatLng>>
            implements LocationCallback {
        private String address;
        private IntervalLocationManager locationClient;
        private GasStation target;
        private ProgressDialog progressDialog;
        private Context context;
        /**
         * Set when no usable origin is found; showRoute then shows the location message instead of
         * drawing.
         */
        private boolean noRoute;

        @Override
        protected List<LatLng> doInBackground(Void... params) {
            return computeRoute(params);
        }

        @Override
        protected void onPostExecute(List<LatLng> list) {
            showRoute(list);
        }

        /**
         * Create a task in order to show a route in the map view.
         *
         * @param target the destination
         * @param context activity
         */
        public RouteTask(GasStation target, Context context) {
            this.target = target;
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(this.context);
            progressDialog.setMessage(
                    strings.translate("pop_up_loading"));
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // cancel(true) makes AsyncTask skip onPostExecute, so a cancelled route is
                    // never drawn.
                    RouteTask.this.cancel(true);
                    dialog.dismiss();
                }
            });
            progressDialog.show();

            // Created on the UI thread before the background work reads its last acquired
            // location.
            locationClient = new IntervalLocationManager(this,
                    BasicMapFragment.this.getActivity());
            noRoute = false;
        }

        /**
         * Computes the route without ui clutter.
         *
         * @param params ignored
         * @return A polyline consisting of geographical points.
         */
        protected List<LatLng> computeRoute(Void... params) {
            // Stays null when no origin is found, and showRoute treats that as no route.
            List<LatLng> points = null;

            // A Looper is prepared for the worker thread if it has none, before the location
            // manager is used.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }

            Location myPosition = null;

            // A missing location sets noRoute; the address branch below may reset it.
            if (locationClient.isLocationAvailable()) {
                myPosition = locationClient.getLastAcquiredLocation();
            } else {
                noRoute = true;
            }

            LatLng from = null;
            //check if the user performed an address search
            SearchConfig config = SearchConfig.getInstance();
            GeoAddress start = config.getStart();
            SearchConfig.SearchType type = config.getSearchType();

            if (start != null) {
                if (type == SearchConfig.SearchType.SEARCH_TYPE_ROUTE_CURRENT_LOCATION_TO_ADDRESS) {
                    address = strings.translate(strings.translate("filling_station_search_current_position"));
                } else {
                    address = strings.translate(strings.translate("filling_station_results_searched_location"));
                }
                // an address search starts at the searched address, which needs no fix; any other
                // search at the current fix, if there is one
                if (myPosition != null && type != SearchConfig.SearchType.SEARCH_TYPE_NEARBY_CUSTOM_ADDRESS
                        && type != SearchConfig.SearchType.SEARCH_TYPE_ROUTE_CUSTOM_ADDRESS_TO_CUSTOM_ADDRESS) {
                    from = new LatLng(myPosition.getLatitude(), myPosition.getLongitude());
                } else {
                    from = start.getLocation();
                    // The searched address is a valid origin, so a missing fix no longer blocks
                    // the route.
                    noRoute = false;
                }
            } else { //search the user's current location
                // A latitude or longitude of exactly zero counts as no fix.
                if (myPosition != null && myPosition.getLatitude() != 0 && myPosition.getLongitude() != 0) {
                    from = new LatLng(myPosition.getLatitude(), myPosition.getLongitude());
                    address = LocalizationManager.getInstance().translate("filling_station_search_current_position");
                }
                else {
                    // without a fix and without a searched address there is no origin: noRoute
                    // tells the user to switch the location on
                    noRoute = true;
                    address = LocalizationManager.getInstance().translate("filling_station_results_searched_location");
                }
                if (from != null && from.latitude == 0 &&
                        from.longitude == 0) {
                    noRoute = true;
                }
            }

            if (from != null) {
                // The target's Y and X coordinates become latitude and longitude, as in
                // showStations.
                LatLng to = new LatLng(target.getYCoordinate(), target.getXCoordinate());
                // DirectionsUrlBuilder builds the request from origin and target, and
                // GoogleRouteParser turns that request into a Route on this worker thread.
                String requestString = DirectionsUrlBuilder.buildDirectionsUrl(
                        from, to);
                GoogleRouteParser parser = new GoogleRouteParser(requestString);
                Route route = parser.parseRoute();

                // Long routes are thinned here, before they reach the UI thread.
                route = simplifyRoute(route);
                if (route != null) {
                    points = route.getPoints();
                }
            }
            return points;
        }

        /**
         * Handles UI interaction.
         *
         * @param points Polyline which has been submitted to the map.
         */
        protected void showRoute(List<LatLng> points) {
            // noRoute takes precedence: it selects the location message even when points were
            // found.
            if (points == null || points.isEmpty() || noRoute) {
                String msg = noRoute ?
                        LocalizationManager.getInstance().translate("pop_up_no_route_gps_message") :
                        strings.translate("pop_up_no_route_message");
                DialogUtils.showDialog(this.context,
                        msg,
                        strings.translate("pop_up_no_route_ok"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // On OK the activity is closed, unless the screen is in landscape.
                                if(!OrientationLock.isLandscape(RouteTask.this.context)) {
                                    getActivity().finish();
                                }
                            }
                        },
                        strings.translate("pop_up_no_route_title"));
            } else {
                // A second thinning pass with PolylineSimplifier and parameter 3 runs on the UI
                // thread.
                points = PolylineSimplifier.simplify(3, points);
                List<LatLng> filteredRoute = new ArrayList<>();
                for (LatLng loc: points) {
                    filteredRoute.add(new LatLng(loc.latitude, loc.longitude));
                }
                BasicMapFragment.this.map.addPolyline(new PolylineOptions()
                        .addAll(filteredRoute)
                        .width(getResources().getDimension(R.dimen.route_line_width))
                        .color(Color.BLUE)
                        .geodesic(true));

                // The camera frames only the start and the destination with 50 px padding, not
                // every bend between them.
                LatLngBounds.Builder bounds = new LatLngBounds.Builder();
                bounds.include(new LatLng(filteredRoute.get(0).latitude, filteredRoute.get(0).longitude));
                bounds.include(new LatLng(filteredRoute.get(filteredRoute.size() - 1).latitude, filteredRoute.get(filteredRoute.size() - 1).longitude));

                BasicMapFragment.this.map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 50));
            }
            // The dialog is dismissed on both branches, including after the error dialog is shown.
            progressDialog.dismiss();
        }

        /**
         * Left empty; computeRoute reads the manager's last acquired location instead of waiting
         * for this callback.
         */
        @Override
        public void onLocationAcquired(Location location) {

        }

        @Override
        public void onProviderStatusChanged(String providerName, int status) {
        }
    }
}
