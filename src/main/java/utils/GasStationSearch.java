/*
 * Turns the user's search inputs into a filling-station lookup, then opens or refreshes the result
 * screens. search() checks the location, the network, and the start and destination held in the
 * shared SearchConfig singleton. It then runs either StationSearchTask, a radius search around one
 * point, or RouteSearchTask, a corridor search along a driving route. geocodeAddress() first
 * resolves typed text: it either hands several matches to AmbiguousAddressActivity or stores the
 * single match as start and runs the radius search. Both tasks show a cancellable progress dialog,
 * fetch on a background thread and act on the UI thread afterwards.
 */
package utils;

import activities.AmbiguousAddressActivity;
import activities.ResultTabbedActivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.weldenor.location.IntervalLocationManager;
import com.weldenor.location.LocationCallback;

import app.constants.StationColumn;
import app.core.AnalyticsTracker;
import app.core.DialogUtils;
import app.core.NetworkUtils;
import app.api.DirectionsUrlBuilder;
import app.api.GasStationFinder;
import app.data.GeoAddress;
import app.data.Route;
import app.data.SearchResponse2;
import app.data.SearchConfig;
import app.data.SearchResponse;

import fragments.ResultListTabFragment;
import fragments.ResultMapTabFragment;

import interfaces.AddressCallback;

import geometry.PolylineSimplifier;

import tasks.GeocodeTask;

import app.log.Logger;

import java.util.List;

/**
 * Holds the mode flags chosen by the caller and implements LocationCallback for the
 * IntervalLocationManager it creates. The tasks read that manager's last acquired fix rather than
 * relying on these callbacks.
 */
public class GasStationSearch implements LocationCallback {

	private Activity activity;
	private Context context;
	/**
	 * When true together with useCurrentLocation, search() only shows a wait-for-location dialog
	 * and starts no task.
	 */
	private boolean locationPending;
	private Boolean useCurrentLocation;
	private Boolean routeMode;
	private LocalizationManager strings;
	private SearchConfig searchConfig;
	private IntervalLocationManager locationProvider;
	public final String addressToKey = "addressTo";
	public final String addressFromKey = "addressFrom";
	/**
	 * Decides whether result screens receive the start address text, or, for routes, the marker
	 * "current".
	 */
	private boolean useStartAddress;
	/**
	 * Text geocoded by geocodeAddress(). When useCurrentLocation is off and this is null or empty,
	 * search() clears the start in SearchConfig.
	 */
	private String address;
	private String secondAddress;
	/**
	 * When both fragments are set, a nearby search updates them in place instead of launching a
	 * new ResultTabbedActivity.
	 */
	private ResultListTabFragment listFragment;
	private ResultMapTabFragment mapFragment;

	/**
	 * Single-address form: secondAddress stays empty.
	 */
	public GasStationSearch(Activity activity, boolean isCurrentLocation,
			boolean isRouteMode, boolean isEditTextAddress,
			boolean locationPending, String editTextAddress) {
		this.activity = activity;
		context = this.activity;
		this.useCurrentLocation = isCurrentLocation;
		this.routeMode = isRouteMode;
		this.useStartAddress = isEditTextAddress;
		this.locationPending = locationPending;
		locationProvider = new IntervalLocationManager(this, activity);
		strings = LocalizationManager.getInstance();
		searchConfig = SearchConfig.getInstance();
		this.address = editTextAddress;
		this.secondAddress = "";

	}
	
	/**
	 * Route form keeping both texts. The searches themselves read start and destination from
	 * SearchConfig, not from these strings.
	 */
	public GasStationSearch(Activity activity, boolean isCurrentLocation,
			boolean isRouteMode, boolean isEditTextAddress,
			boolean locationPending, String startEditTextAddress, String destinationEditTextAddress) {
		this.activity = activity;
		context = this.activity;
		this.useCurrentLocation = isCurrentLocation;
		this.routeMode = isRouteMode;
		this.useStartAddress = isEditTextAddress;
		this.locationPending = locationPending;
		locationProvider = new IntervalLocationManager(this, activity);
		strings = LocalizationManager.getInstance();
		searchConfig = SearchConfig.getInstance();
		this.address = startEditTextAddress;
		this.secondAddress = destinationEditTextAddress;

	}
	
	

	public ResultListTabFragment getListFragment() {
		return listFragment;
	}

	public void setListFragment(ResultListTabFragment listFragment) {
		this.listFragment = listFragment;
	}

	public ResultMapTabFragment getMapFragment() {
		return mapFragment;
	}

	public void setMapFragment(ResultMapTabFragment mapFragment) {
		this.mapFragment = mapFragment;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Runs a nearby search at once, skipping the checks in search(). It needs either a start in
	 * SearchConfig or, with current location on, a last acquired fix, because StationSearchTask's
	 * constructor reads one of them.
	 */
	public void searchStations() {

		new StationSearchTask(context, GasStationFinder.allColumns(),
				searchConfig).execute();
	}

	/**
	 * Starts a nearby or route search, or shows a dialog when the location,
	 * the network or an address is missing.
	 */

	public void search() {
		try {
			if (useCurrentLocation && locationPending) {
				DialogUtils.showDialog(context, strings
						.translate("pop_up_wait_location_message"), strings
						.translate("pop_up_wait_location_ok"), strings
						.translate("pop_up_wait_location_title"));
			} else if (NetworkUtils.isNetworkAvailable(context)) {
				// Without current location, an empty address clears the start, so the checks below
				// treat it as missing.
				if (!useCurrentLocation && (address == null || address.equals("")))
					searchConfig.setStart((GeoAddress)null);
				
				if (routeMode) {
					// Route mode needs both ends, and the branch picks the dialog for whichever is
					// missing. For example, a start that is set with a null destination gives the
					// no-destination message.
					if (searchConfig.getDestination() == null
							|| searchConfig.getStart() == null) {
						if (searchConfig.getDestination() == null
								&& searchConfig.getStart() == null) {
							DialogUtils.showDialog(context, strings
									.translate("pop_up_no_start_and_destination_address_message"),
									strings.translate("pop_up_no_start_and_destination_address_ok"),
									strings.translate("pop_up_no_start_and_destination_address_title"));
						} else if (searchConfig.getDestination() == null) {
							DialogUtils.showDialog(context, strings
									.translate("pop_up_no_destination_address_message"),
									strings.translate("pop_up_no_destination_address_ok"),
									strings.translate("pop_up_no_destination_address_title"));
						} else
							DialogUtils.showDialog(context, strings
									.translate("pop_up_no_start_address_message"),
									strings.translate("pop_up_no_start_address_ok"),
									strings.translate("pop_up_no_start_address_title"));
					} else
						new RouteSearchTask(context,
								GasStationFinder.allColumns(), searchConfig)
								.execute();
				} else {
					// Nearby mode does not check the start here. StationSearchTask's constructor
					// reads it, and a missing start throws inside this try and ends in the catch
					// below.
					new StationSearchTask(context,
							GasStationFinder.allColumns(), searchConfig).execute();
					// Analytics record only nearby searches, not route searches.
					AnalyticsTracker.getInstance().trackSearch(
							searchConfig.getFilters());
				}
			} else {
				DialogUtils.showDialog(
						context,
						strings.translate("pop_up_network_error_message"),
						strings.translate("pop_up_network_error_button_ok"),
						strings.translate("pop_up_network_error_title"));
			}
		} catch (Exception e) {
			// Any exception raised while checking or building a task, such as a null start, ends
			// as this toast.
			e.printStackTrace();
			Toast.makeText(context, "Please select all criterias",
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Performs a geocode search for the entered address.
	 */
	public void geocodeAddress() {

		// This progress is dismissed through DialogUtils when the geocoder answers, or by
		// StationSearchTask's onPreExecute when there is no network.
		DialogUtils.showProgress(
				activity,
				LocalizationManager.getInstance().translate(
						"activity_indicator_searching_address"));
		String address = this.address;
		// Geocode specified address
		new GeocodeTask(new AddressCallback() {

			@Override
			public Context getContext() {
				return context;
			}

			@Override
			public void onAddressesResolved(List<Address> resultAddresses) {
				DialogUtils.dismissProgress();
				if (resultAddresses != null && resultAddresses.size() >= 1) {
					if (resultAddresses.size() > 1) {
						// Builds one debug line from each match's first two address lines, with
						// each entry followed by "||".
						StringBuilder stringBuilder = new StringBuilder();
						for (int i = 0; i < resultAddresses.size(); i++) {

							stringBuilder.append(resultAddresses.get(i)
									.getAddressLine(0)
									+ ", "
									+ resultAddresses.get(i).getAddressLine(1)
									+ "||");
						}
						Logger.debug("Geocoder Result: %s", stringBuilder
								.toString());

						// convert list to Array
						Object[] addressObjects = resultAddresses
								.toArray(new Address[0]);

						Intent i = new Intent(activity,
								AmbiguousAddressActivity.class);
						// pass list to AmbiguousAddressActivity
						i.putExtra("list", addressObjects);

						// Request code 7 tags this pick in the calling activity's result.
						activity.startActivityForResult(i, 7);

					} else {
						Address a = resultAddresses.get(0);
						GeoAddress resultAddress = new GeoAddress(a);

						// update text view with found address
						if (activity instanceof ResultTabbedActivity)
							((ResultTabbedActivity) activity).setSearchText(resultAddress.getAddress().trim());
						

						// The start must be stored before the task is built, because
						// StationSearchTask's constructor reads its coordinates from SearchConfig.
						searchConfig.setStart(resultAddress);

						new StationSearchTask(context,
								GasStationFinder.allColumns(), searchConfig)
								.execute();
					}
				} else // No data
				{
					DialogUtils.showDialog(
							context,
							LocalizationManager
									.getInstance()
									.translate("pop_up_address_not_found_message"),
							LocalizationManager
									.getInstance()
									.translate("pop_up_address_not_found_button_ok"),
							LocalizationManager
									.getInstance()
									.translate("pop_up_address_not_found_title"));
					// Clears the start, so a later search() reports it as missing instead of
					// reusing an old one.
					SearchConfig.getInstance().setStart((GeoAddress) null);
				}
			}
		}).execute(address);
	}

	private class RouteSearchTask extends
			AsyncTask<Void, Void, SearchResponse2> {

		private final Context context;
		private final List<StationColumn> columns;
		private ProgressDialog progressDialog;
		private Route route;

		private RouteSearchTask(Context context, List<StationColumn> columns,
				SearchConfig config) {
			this.context = context;
			this.columns = columns;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(context);
			progressDialog
					.setMessage(LocalizationManager
							.getInstance()
							.translate("activity_indicator_searching_filling_station"));
			// Cancelling the dialog cancels the task with interruption. AsyncTask then calls
			// onCancelled instead of onPostExecute, so no result screen opens.
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					cancel(true);
					dialog.dismiss();
				}
			});
			progressDialog.show();
		}

		@Override
		protected SearchResponse2 doInBackground(Void... params) {

			// The corridor offset is fixed at 5000 on every route search, overwriting any earlier
			// offset in the shared config. It is then read back for the fetch.
			searchConfig.setOffset(5000);
			route = new GoogleRouteParser(
					DirectionsUrlBuilder.buildDirectionsUrl(
							searchConfig.getStart().getLocation(),
							searchConfig.getDestination().getLocation()))
					.parseRoute();
			GasStationFinder finder = new GasStationFinder();
			// The corridor query uses the full parsed route. Simplification happens only
			// afterwards, so it changes what is drawn, not which stations are found.
			SearchResponse2 r = finder.fetchCorridor(columns,
					searchConfig.getOffset(),
					GoogleRouteParser.toLineString(route),
					searchConfig.getFilterQuery());
			route = simplifyRoute(route);
			return r;

		}

		@Override
		protected void onPostExecute(SearchResponse2 response) {
			super.onPostExecute(response);
			progressDialog.dismiss();
			// Each null check guards the next call; an empty list gives the not-found dialog just
			// like a null one.
			if (response.getResults() != null && response.getResults().getResultList() != null && response.getResults().getResultList().size() != 0) {
				if (route.getPoints().size() != 0) {
					
					// A second thinning pass for display, with PolylineSimplifier at tolerance 3,
					// after the 300 m pass in simplifyRoute.
					route.setPoints(PolylineSimplifier.simplify(3,
							route.getPoints()));
				
					// The route travels through GasStationFinderApplication; the intent carries
					// only the stations and the flags.
					GasStationFinderApplication.setCurrentRoute(route);

					Intent intent = new Intent(context, ResultTabbedActivity.class);
					intent.putExtra("routestations", response);
					intent.putExtra("viewRoute", true);

					if (useStartAddress)
						intent.putExtra("startAddress", searchConfig.getStart()
								.getAddress());
					else {
						// "current" tells the result screen that the start came from the device
						// location.
						intent.putExtra("startAddress", "current");
					}
					intent.putExtra("destinationAddress", searchConfig
							.getDestination().getAddress());

					context.startActivity(intent);

				} else {
					DialogUtils.showDialog(context, LocalizationManager.getInstance().translate("pop_up_no_route_message"),
							LocalizationManager.getInstance().translate("pop_up_no_route_ok"),
							LocalizationManager.getInstance().translate("pop_up_no_route_title"));
				}
				
			} else {

				DialogUtils.showDialog(
						context,
						LocalizationManager
								.getInstance()
								.translate(
										"pop_up_filling_station_not_found_message"),
						LocalizationManager
								.getInstance()
								.translate(
										"pop_up_filling_station_not_found_button_ok"),
						LocalizationManager
								.getInstance()
								.translate(
										"pop_up_filling_station_not_found_title"));
			}
		}
	}

	/**
	 * Radius search around one point. Coordinates, radius and filter are fixed in the constructor,
	 * so later changes to SearchConfig do not affect a task already built.
	 */
	private class StationSearchTask extends
			AsyncTask<Void, Void, SearchResponse> {

		private ProgressDialog progressDialog;
		private double longitude;
		private double latitude;
		private final int radius;
		private final String fuelType;
		private final Context context;
		private final List<StationColumn> columns;

		private StationSearchTask(Context context, List<StationColumn> columns,
				SearchConfig config) {
			this.context = context;
			this.columns = columns;
			// With current location and no start set, a start is built from the last acquired fix
			// and written into the shared SearchConfig. Its text uses the "Coordinates--lat--lon"
			// format, from which GeoAddress is expected to derive getLocation(). With a start set,
			// a current-location search still centres on the newest fix.
			Location l = locationProvider.getLastAcquiredLocation();
			if (useCurrentLocation && config.getStart() == null) {
				GeoAddress start = new GeoAddress();
				start.setAddressText("Coordinates--" + l.getLatitude() + "--"
						+ l.getLongitude());
				SearchConfig.getInstance().setStart(start);
				this.latitude = start.getLocation().latitude;
				this.longitude = start.getLocation().longitude;

			} else if (useCurrentLocation && l != null) {
				this.latitude = l.getLatitude();
				this.longitude = l.getLongitude();
			} else {
				this.latitude = config.getStart().getLocation().latitude;
				this.longitude = config.getStart().getLocation().longitude;
			}

			// The radius comes from the config limit and fuelType from the encoded filter query;
			// both go unchanged to fetchNearbyStations.
			this.radius = config.getLimit();
			this.fuelType = config.getEncodedFilterQuery();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(LocalizationManager.getInstance()
					.translate("activity_indicator_searching_filling_station"));
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialogInterface) {
					StationSearchTask.this.cancel(true);
					dialogInterface.dismiss();

				}
			});
			progressDialog.show();
			// Without network, the geocode progress held by DialogUtils is closed and an error
			// dialog is shown over this task's own progress dialog.
			if (!NetworkUtils.isNetworkAvailable(context)) {

				DialogUtils.dismissProgress();
				DialogUtils
						.showDialog(
								context,
								LocalizationManager.getInstance().translate(
										"pop_up_network_error_message"),
								LocalizationManager.getInstance().translate(
										"pop_up_network_error_button_ok"),
								LocalizationManager.getInstance().translate(
										"pop_up_network_error_title"));
			}
		}

		@Override
		protected SearchResponse doInBackground(Void... params) {
			GasStationFinder finder = new GasStationFinder();
			return finder.fetchNearbyStations(columns, latitude, longitude,
					radius, fuelType);
		}

		@Override
		protected void onPostExecute(SearchResponse response) {
			super.onPostExecute(response);
			progressDialog.dismiss();
			// A null response is reported as a network error; a response without stations gives
			// the not-found dialog.
			if (response != null) {
				if (response.getResults() != null && response.getResults().getResultList().size() != 0) {

					Intent intent = null;
					// From a result screen that registered both fragments, the new stations
					// replace the shown ones and no activity is started.
					if (getListFragment() != null && getMapFragment() != null) {

						mapFragment.setStations(response.getResults().getResultList());						
						listFragment.updateStations(response.getResults().getResultList());
						
					} else {

						intent = new Intent(context,ResultTabbedActivity.class);
						intent.putExtra("gasstations",response);
						intent.putExtra("viewRoute", false);

						// searchedAddress is added only when the start came from typed text.
						if (useStartAddress)
							intent.putExtra("searchedAddress", searchConfig.getStart().getAddress());
							

						
						// The screen that started this search is read before startActivity. That way, a
						// result screen that started this search can be finished once its
						// replacement is launched.
						String currentActivityName = context.getClass().getName();

						context.startActivity(intent);

						if (currentActivityName.contains("Result")) {
							((Activity) context).finish();
						}
					}

				} else {

					DialogUtils.showDialog(
							context,
							LocalizationManager
									.getInstance()
									.translate(
											"pop_up_filling_station_not_found_message"),
							LocalizationManager
									.getInstance()
									.translate(
											"pop_up_filling_station_not_found_button_ok"),
							LocalizationManager
									.getInstance()
									.translate(
											"pop_up_filling_station_not_found_title"));
				}
			} else {
				DialogUtils
						.showDialog(
								context,
								LocalizationManager.getInstance().translate(
										"pop_up_network_error_message"),
								LocalizationManager.getInstance().translate(
										"pop_up_network_error_button_ok"),
								LocalizationManager.getInstance().translate(
										"pop_up_network_error_title"));
			}

		}
	}

	/**
	 * Fixes are not handled here; StationSearchTask reads getLastAcquiredLocation() instead.
	 */
	@Override
	public void onLocationAcquired(Location location) {
		
	}

	/**
	 * Simplify route by dropping points that lie close to the line
	 * through their neighbours.
	 */
	private Route simplifyRoute(Route route) {

		// Only routes with more than 2500 points are thinned; shorter ones are returned as the
		// same object.
		List<LatLng> points = route.getPoints();
		if (points.size() <= 2500) {
			return route;
		}

		// Starting at index 3 keeps the first three points. Each step measures how far point i
		// lies from the chord between points i-1 and i+1. Points are removed from the list
		// returned by getPoints(), and after each removal i steps back, so the point that moved
		// into slot i is tested against its new neighbours.
		for (int i = 3; i < points.size() - 1; i++) {

			double x1 = points.get(i - 1).latitude;
			double y1 = points.get(i - 1).longitude;
			double x2 = points.get(i + 1).latitude;
			double y2 = points.get(i + 1).longitude;

			double x0 = points.get(i).latitude;
			double y0 = points.get(i).longitude;

			double a = distanceBetween(x1, y1, x0, y0);
			double b = distanceBetween(x2, y2, x0, y0);
			double c = distanceBetween(x1, y1, x2, y2);

			// Law of cosines for the angle at the previous point. For example, a=500, b=500, c=900
			// gives cos=(-810000)/(-900000)=0.9, sin≈0.436 and h≈218, so the point is removed.
			// With c=800, cos=0.8, sin=0.6 and h=300, so the point is kept.
			double cos = (b * b - a * a - c * c) / (-2 * a * c);
			double sin = Math.sin(Math.acos(cos));

			// height of the middle point above the line between its neighbours
			double h = sin * a;

			// distanceBetween returns metres, so points closer than 300 m to the chord are
			// dropped.
			if (Math.abs(h) < 300) {

				points.remove(i);
				i--;

			}

		}
		// A new Route is built from the remaining points.
		Route r = new Route();
		r.addPoints(points);

		return r;
	}

	/**
	 * Great-circle distance in metres by the spherical law of cosines, using an Earth radius of
	 * 6378388 m. For example, two equator points 1° of longitude apart give acos(cos 1°)=0.017453
	 * rad, times R ≈ 111323 m.
	 */
	public double distanceBetween(double lat1, double lon1, double lat2,
			double lon2) {
		double R = 6378388;
		double lat2Rad = lat2 * Math.PI / 180;
		double lat1Rad = lat1 * Math.PI / 180;
		double d = Math.acos(Math.sin(lat2Rad) * Math.sin(lat1Rad)
				+ Math.cos(lat2Rad) * Math.cos(lat1Rad)
				* Math.cos((lon2 - lon1) * Math.PI / 180)) * R;
		return d;
	}

	@Override
	public void onProviderStatusChanged(String provider, int status) {
		
	}

}
