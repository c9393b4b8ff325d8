/*
 * Shows gas stations as map markers, either from a search response or from route data, where the
 * route is also drawn as a blue line. newInstance packs the inputs into the arguments,
 * onCreateView reads them back, and onActivityCreated asks for the map asynchronously and records
 * in mapReady whether Play services are available. setupMap needs both the map and mapReady; it
 * loads the stations, adds the markers and fits the camera. The markers, the bounds builder and
 * the stations list are shared state that setStations and centerOnUserLocation later reuse.
 * Tapping a marker opens its info window, and tapping the window opens the station's detail
 * screen.
 */
package fragments;

import activities.DetailScreenActivity;
import activities.common.MapBalloonAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.core.AnalyticsTracker;
import app.data.GasStation;
import app.data.Route;
import app.data.SearchResponse;
import app.data.SearchResponse2;

import butterknife.BindBitmap;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.gms.common.ConnectionResult;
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
import com.nordalix.avanti.stationfinder.R;

import java.util.List;

import utils.GasStationFinderApplication;
import utils.LocalizationManager;

public class ResultMapTabFragment extends Fragment implements GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMarkerClickListener, OnMapReadyCallback {

    /**
     * The four values travel in the arguments bundle under the ARG_ keys, so they survive the
     * fragment being recreated.
     */
    public static ResultMapTabFragment newInstance(boolean showRoute, SearchResponse searchResponse, SearchResponse2 routeData, Route route) {
        ResultMapTabFragment fragment = new ResultMapTabFragment();
        Bundle args = new Bundle(4);
        args.putBoolean(ARG_SHOW_ROUTE, showRoute);
        args.putParcelable(ARG_DATA, searchResponse);
        args.putParcelable(ARG_ROUTE_DATA, routeData);
        args.putParcelable(ARG_ROUTE, route);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_result_map,container,false);
        unbinder = ButterKnife.bind(this, view);
        // Without arguments the fields keep their defaults (search mode, null data), so setupMap
        // shows the zoomed-out default view with no markers.
        if (getArguments() != null) {
            showRoute = getArguments().getBoolean(ARG_SHOW_ROUTE);
            searchResult = getArguments().getParcelable(ARG_DATA);
            routeData = getArguments().getParcelable(ARG_ROUTE_DATA);
            route = getArguments().getParcelable(ARG_ROUTE);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SupportMapFragment mapFragment = (SupportMapFragment)
                getChildFragmentManager().findFragmentById(R.id.fragment_mapview);
        // The map comes later through onMapReady, which calls setupMap itself if mapReady is set.
        mapFragment.getMapAsync(this);
        (mCustomBottomBar).setVisibility(View.VISIBLE);
        (mBottomBarTitle).setText(LocalizationManager.getInstance().translate("filling_station_results_current_position"));
        // onMapReady reads this flag again and shows the same toast when it is false.
        mapReady = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(GasStationFinderApplication.getAppContext()) == ConnectionResult.SUCCESS;
        if (mapReady) {
            // Runs setupMap here only if onMapReady has already stored the map.
            if (map != null) {
                setupMap();
            }
        } else {
            Toast.makeText(getActivity(), "Play services not available", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Wired to the bottom bar's click by the view binding.
     */
    @OnClick(R.id.bottom_bar_location_layout) protected void onBarClicked() {
        centerOnUserLocation();
    }

    private void loadStationsFromSearch(){
        // Leaves stations unchanged when the response or its results are null.
        if (searchResult != null && searchResult.getResults() != null) {
            stations = searchResult.getResults().getResultList();
        }
    }

    private void loadStationsFromRoute(){
        if (routeData != null && routeData.getResults() != null) {
            stations = routeData.getResults().getResultList();
        }
    }

    private void addStationMarkers() {
        // A new builder each pass means the bounds cover only the markers added now. With no
        // stations it stays empty, and build() then throws IllegalStateException in
        // fitBoundsToStations.
        boundsBuilder = new LatLngBounds.Builder();
        if (stations != null && map != null) {
            for (GasStation filling : stations) {
                // LatLng takes latitude first, so the Y coordinate is the latitude and X the
                // longitude. The tag lets onInfoWindowClick get the station back from the marker.
                MarkerOptions marker = new MarkerOptions().position(new LatLng(filling.getYCoordinate(), filling.getXCoordinate())).title(filling.getId()).icon(pinIcon);
                Marker markerReference = map.addMarker(marker);
                markerReference.setTag(filling);
                boundsBuilder.include(markerReference.getPosition());
            }
        }
    }

    /**
     * map.clear() also removes any route line before the markers are redrawn and the camera is
     * refitted. With no map yet, only the list is stored.
     */
    public void setStations(List<GasStation> gasStations) {
        stations = gasStations;
        if (map != null) {
            map.clear();
            addStationMarkers();
            fitBoundsToStations();
        }
    }

    private void setupMap() {
        // 0 is PackageManager.PERMISSION_GRANTED. The my-location layer turns on only when both
        // permissions are granted, and centerOnUserLocation checks that layer.
        if (ActivityCompat.checkSelfPermission((Context) getActivity(), "android.permission.ACCESS_FINE_LOCATION") == 0 && ActivityCompat.checkSelfPermission((Context) getActivity(),
                "android.permission.ACCESS_COARSE_LOCATION") == 0) {
            map.setMyLocationEnabled(true);
        }
        map.getUiSettings().setMapToolbarEnabled(false);
        map.getUiSettings().setMyLocationButtonEnabled(false);
        // Own listeners replace the default marker and info-window behaviour, and
        // MapBalloonAdapter supplies the info-window content.
        map.setOnMarkerClickListener((GoogleMap.OnMarkerClickListener)this);
        map.setOnInfoWindowClickListener(this);
        map.setInfoWindowAdapter(new MapBalloonAdapter(getActivity()));
        // The icon must exist before addStationMarkers runs below, because each marker uses it.
        pinIcon = BitmapDescriptorFactory.fromBitmap(pinFillingStation);

        if (map != null) {
            map.clear();
        }

        // In route mode the line is drawn before the markers, on a freshly cleared map.
        if (showRoute) {
            loadStationsFromRoute();
            drawRoute();
        } else {
            loadStationsFromSearch();
            // The fallback sets zoom 4 on a fixed point. The fitBoundsToStations call below then
            // fails on the empty builder with cu still null, so its deferred callback does nothing
            // and this view stays.
            if (this.stations == null || this.stations.size() == 0) {
                // just a default LatLng, so that map will be zoomed out
                CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(new LatLng(48.136767, 11.506805), 4.0f);
                map.animateCamera(cu);
            }
        }

        addStationMarkers();
        fitBoundsToStations();

    }

    /**
     * If build() throws, cu is null and nothing is retried. If animateCamera throws because the
     * map has not been laid out yet, the built update is replayed once the map has loaded. The
     * padding is 50 px.
     */
    protected void fitBoundsToStations() {
        CameraUpdate cu = null;
        try {
            cu = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 50);
            this.map.animateCamera(cu);
        } catch (IllegalStateException e) {
            // Postpone fitting the bounds
            final CameraUpdate update = cu;
            this.map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    if (update != null) {
                        map.animateCamera(update);
                    }
                }
            });
        }
    }

    /**
     * The user's position is added to the shared builder, so it stays inside every later fit made
     * with that builder. The padding here is 120 px.
     */
    protected void centerOnUserLocation() {
        if (this.map != null && this.map.isMyLocationEnabled() && this.map.getMyLocation() != null) {
            boundsBuilder.include(new LatLng(this.map.getMyLocation().getLatitude(), this.map.getMyLocation().getLongitude()));
            CameraUpdate cu = null;
            try {
                cu = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 120);
                this.map.animateCamera(cu);
            } catch (IllegalStateException e) {
                // Postpone fitting the bounds
                final CameraUpdate update = cu;
                this.map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        if (update != null) {
                            map.animateCamera(update);
                        }
                    }
                });
            }
        }
    }

    private void drawRoute() {
        // With no route nothing is drawn. geodesic(true) makes the segments follow the earth's
        // curvature.
        if (route != null) {
            PolylineOptions polyline = new PolylineOptions().addAll(route.getPoints())
                    .width(getResources().getDimension(R.dimen.route_line_width)).color(Color.BLUE)
                    .geodesic(true);
            map.addPolyline(polyline);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored first so that setupMap and the listeners can use it.
        map = googleMap;
        if (mapReady) {
            setupMap();
        } else {
            Toast.makeText(getActivity(), "Play services not available", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        marker.showInfoWindow();
        map.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(marker.getPosition().latitude, marker.getPosition().longitude)));
        return true;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // The tag was set in addStationMarkers. The station goes to the detail screen under the
        // "GasStation" extra, after the tile click is logged with its id.
        GasStation selectedStation = (GasStation) marker.getTag();
        Intent detailScreenIntent = new Intent(getActivity(), DetailScreenActivity.class);
        detailScreenIntent.putExtra("GasStation", selectedStation);
        AnalyticsTracker.getInstance().trackTileClick(selectedStation.getId());
        startActivity(detailScreenIntent);
    }

    /**
     * Filled by ResultMapTabFragment_ViewBinding when ButterKnife.bind runs in onCreateView.
     */
    @BindBitmap(R.drawable.pin_filling_station) Bitmap pinFillingStation;
    @BindView(R.id.bottom_bar_location_layout) LinearLayout mCustomBottomBar;
    @BindView(R.id.bottom_bar_title) TextView mBottomBarTitle;

    private SearchResponse searchResult;
    private SearchResponse2 routeData;
    /**
     * Argument keys shared by newInstance and onCreateView.
     */
    private static final String ARG_DATA = "data";
    private static final String ARG_SHOW_ROUTE = "isShowRoute";
    private static final String ARG_ROUTE_DATA = "routeData";
    private static final String ARG_ROUTE = "route";
    private List<GasStation> stations;
    private Route route;
    private GoogleMap map;
    private boolean showRoute;
    private boolean mapReady;
    private BitmapDescriptor pinIcon;
    /**
     * Set in addStationMarkers and read by fitBoundsToStations and centerOnUserLocation.
     */
    private LatLngBounds.Builder boundsBuilder;

    private Unbinder unbinder;
}
