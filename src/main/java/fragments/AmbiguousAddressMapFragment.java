package fragments;

import activities.AmbiguousAddressActivity;
import activities.common.MapBalloonAdapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Address;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindBitmap;
import butterknife.ButterKnife;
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
import com.nordalix.avanti.stationfinder.R;

import java.util.ArrayList;

import utils.GasStationFinderApplication;

/**
 * fragment to show all possible addresses from input string on the map
 */
public class AmbiguousAddressMapFragment extends Fragment implements OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener {

	private GoogleMap map;
	@BindBitmap(R.drawable.pin_filling_station)
	Bitmap pinFillingStation;
	private Context context;
	private LatLngBounds.Builder boundsBuilder;
	private BitmapDescriptor pinMarker;
	private Unbinder unbinder;
	private boolean mapReady;

	private ArrayList<Address> addresses;

	// static constructor to add parameters into the fragment
	public static AmbiguousAddressMapFragment newInstance(ArrayList<Address> ambiguousAddresses) {
		AmbiguousAddressMapFragment fragment = new AmbiguousAddressMapFragment();
		Bundle args = new Bundle(1);
		args.putParcelableArrayList("addressesTag", ambiguousAddresses);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflate the xml file for the fragment
		View view = inflater.inflate(R.layout.ambiguos_fragment_map, container, false);

		// register views with binders
		unbinder = ButterKnife.bind(this, view);

		// initialize bounds builder
		boundsBuilder = new LatLngBounds.Builder();

		// initialise addresses list
		addresses = new ArrayList<>();

		// hydrate addresses list from the fragment arguments
		if (getArguments() != null) {
			this.addresses = getArguments().getParcelableArrayList("addressesTag");
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// save activity context
		context = getActivity();

		// find the map fragment
		SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapView_ambiguous_fragment_map);
		// request the map object from the map fragment
		mapFragment.getMapAsync(this);

		// parse playservice availability
		int playServiceStatus = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(GasStationFinderApplication.getAppContext());
		mapReady = (playServiceStatus == ConnectionResult.SUCCESS);

		// if google_services are situable - init and configure Map for View
		if (mapReady) {
			if (map != null) {
				// config map
				configureMap();
				// set a marker for each address on shown map
				addMarkers();
				// zoom camera position to new markers
				zoomToBounds();
			}
			// else - inform user about it
		} else {
			Toast.makeText(context, "Play services not available", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
	}

	/**
	 * method is used to set up google map with needed confogurations
	 */
	private void configureMap() {
		// disable map controls
		map.getUiSettings().setMapToolbarEnabled(false);
		// set initial camera zoom
		map.moveCamera(CameraUpdateFactory.zoomTo(14F));
		// add info window click listener
		map.setOnInfoWindowClickListener(this);
		// add ballon adapter to customise markers
		map.setInfoWindowAdapter(new MapBalloonAdapter(getActivity()));

		// create marker icon from bitmap
		this.pinMarker = BitmapDescriptorFactory.fromBitmap(pinFillingStation);
	}

	/**
	 * add markers of suitable options into the map
	 */
	private void addMarkers() {
		// map clean
		map.clear();

		// collect the address lines of each address
		String[] addressLineList = new String[addresses.size()];

		for (int i = 0; i < addresses.size(); i++) {
			addressLineList[i] = "";
			for (int k = 0; k <= addresses.get(i).getMaxAddressLineIndex(); k++) {
				// exclude nullPointers
				if (addresses.get(i).getAddressLine(k) != null) {
					addressLineList[i] = addressLineList[i] + addresses.get(i).getAddressLine(k) + ", ";
				}
			}
			addMarker(addresses.get(i));
		}
	}

	/**
	 * add marker to the map and boundsBuilder
	 *
	 * @param address - address to calculate position to place marker in
	 */
	public void addMarker(Address address) {
		// format address to equalize all fields
		String mapMarkerAddress = "";
		if (address.getAddressLine(1) != null) {
			mapMarkerAddress = address.getAddressLine(1);
		}
		if (address.getAddressLine(2) != null) {
			mapMarkerAddress = mapMarkerAddress + " " + address.getAddressLine(2);
		}

		// create marker option
		MarkerOptions markerOption = new MarkerOptions()
			.position(new LatLng(address.getLatitude(), address.getLongitude()))
			.title(mapMarkerAddress)
			.snippet(address.getAddressLine(0))
			.icon(pinMarker);
		// add marker to map, tagged with its address for onInfoWindowClick
		// add marker as an option to bounds calculation
		this.map.addMarker(markerOption).setTag(address);
		this.boundsBuilder.include(markerOption.getPosition());

	}

	/**
	 * camera zoom to cover all displayed markers
	 */
	private void zoomToBounds() {
		final CameraUpdate update = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 25);
		try {
			this.map.moveCamera(update);
		} catch (IllegalStateException exception) {
			// map not laid out yet - retry once it has loaded
			this.map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
				@Override
				public void onMapLoaded() {
					map.moveCamera(update);
				}
			});
		}
	}

	// map ready callback
	@Override
	public void onMapReady(GoogleMap googleMap) {
		map = googleMap;
		if (mapReady) {
			// config map
			configureMap();
			// set a marker for each address on shown map
			addMarkers();
			// zoom camera position to new markers
			zoomToBounds();
		}
	}

	// info window click listener
	@Override
	public void onInfoWindowClick(Marker marker) {
		// send the tapped marker's address to the hosting activity
		((AmbiguousAddressActivity) context).sendResult((Address) marker.getTag());
	}
}
