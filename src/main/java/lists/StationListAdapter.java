/*
 * Renders GasStation results as rows showing a name, an address, the distance in kilometres, a
 * shop icon, a favorite star and a closed tag. The constructor loads every stored favorite once
 * and may set the shared SearchConfig search type. getView then uses those favorites for the star
 * and calculateDistance for the distance. The origin for that distance depends on the SearchConfig
 * search type. The adapter passes itself as callback to each location manager it creates, but both
 * callback methods are empty, so distances use whatever last location that manager reports.
 */
package lists;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.storage.FavoritesDao;

import com.weldenor.location.IntervalLocationManager;
import com.weldenor.location.LocationCallback;

import com.nordalix.avanti.stationfinder.R;

import app.data.FavoriteStation;
import app.data.GasStation;
import app.data.SearchConfig;

import utils.LocalizationManager;

import java.text.DecimalFormat;
import java.util.List;

public class StationListAdapter extends ArrayAdapter<GasStation> implements LocationCallback {

    private LayoutInflater inflater;
    private int layoutResId;
    private Context context;
    private boolean nearbyOnly;
    /**
     * Favorites are read once at construction. A station saved as a favorite later shows its star
     * only after a new adapter is built.
     */
    private List<FavoriteStation> nearbyStations;


    public StationListAdapter(Context context, int resource, boolean nearbyOnly, List<GasStation> stationList) {
        super(context, resource, stationList);
        inflater = LayoutInflater.from(context);
        layoutResId = resource;
        this.context = context;
        this.nearbyOnly = nearbyOnly;
        nearbyStations = loadNearbyStations();
    }

    /**
     * Besides returning all stored favorites, this sets the shared search type to
     * nearby-current-location when no search set it (the favorites list), so the distance code
     * measures from the device; a search keeps its own type.
     */
    private List<FavoriteStation> loadNearbyStations() {
        FavoritesDao db = new FavoritesDao(context);
        List<FavoriteStation> favoriteStationList = db.getAllFavorites();

        SearchConfig cfg = SearchConfig.getInstance();
        if (cfg.getSearchType() == SearchConfig.SearchType.SEARCH_TYPE_UNKNOWN) {
            cfg.setSearchType(SearchConfig.SearchType.SEARCH_TYPE_NEARBY_CURRENT_LOCATION);
        }
        return favoriteStationList;

    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {

        // Every call inflates a fresh row and looks up all its views without using convertView.
        // The holder only groups the lookups for this call.
        StationViewHolder holder = new StationViewHolder();
        View view = inflater.inflate(layoutResId, null);

        holder.titleTextView = (TextView) view.findViewById(R.id.textView_resultList_title);
        holder.addressTextView = (TextView) view.findViewById(R.id.textView_resultList_address);
        holder.distanceTextView = (TextView) view.findViewById(R.id.textView_resultList_distance);
        holder.vivaImageView = (ImageView) view.findViewById(R.id.imageView_resultList_viva);
        holder.distanceTitleTextView = (TextView) view.findViewById(R.id.resultlist_distance_title);
        holder.starImageView = (ImageView) view.findViewById(R.id.imageView_resultList_star);

        GasStation station = getItem(position);

        String streetNumber = "";
        String zipCode = "";
        String cityName = "";
        String street = "";

        if (station.isVivaShop()) holder.vivaImageView.setVisibility(View.VISIBLE);
        else holder.vivaImageView.setVisibility(View.GONE);
        holder.distanceTitleTextView.setText(LocalizationManager.getInstance().translate("filling_station_results_distance"));
        // The title is a translated prefix followed by the city name, not a station name.
        holder.titleTextView.setText(LocalizationManager.getInstance().translate("filling_station_results_name_prefix") + " " + station.getCityName());
        LocalizationManager.getInstance().translateRegional(station.getCountryId());

        if (station.getStreet() != null) street = station.getStreet();
        // Null fields leave empty pieces. A null zip code with city "Springfield" makes the second
        // line " Springfield".
        if (station.getStreetNumber() != null) streetNumber = String.valueOf(station.getStreetNumber());
        if (station.getZipCode() != null) zipCode = String.valueOf(station.getZipCode());
        if (station.getCityName() != null) cityName = station.getCityName();

        holder.addressTextView.setText(street + " " + streetNumber + "\n" + zipCode + " " + cityName);

        // The raw distance is divided by 1000 before it is shown under the km label, so 1256
        // becomes 1.256.
        double distance = calculateDistance(station) / 1000;
        // "#.##" keeps at most two decimals and drops trailing zeros, so 1.256 formats as "1.26"
        // and 3.0 as "3".
        DecimalFormat df = new DecimalFormat("#.##");

        String s = df.format(distance);
        // Swapping '.' for ',' gives a decimal comma, so "1.26" becomes "1,26". If the default
        // locale already formats with a comma, there is nothing to replace.
        s = s.replace('.', ',');
        holder.distanceTextView.setText(s + " " + LocalizationManager.getInstance().translate("filling_station_results_km"));

         // show the star for stations saved as favorites
         if(nearbyStations != null && nearbyStations.size() >= 0) {
             for(FavoriteStation fs : nearbyStations) {
                 if(fs.getFillingStationId().equals(station.getId())) {
                     holder.starImageView.setVisibility(View.VISIBLE);
                 }
             }
        }

        TextView closedTextView = (TextView) view.findViewById(R.id.textView_resultList_opening_hours_closed_tag);

        // The closed tag is shown with translated text only when the station reports it is not
        // open now. Otherwise the tag is removed from the layout.
        if (!station.isOpenNow()) {
            closedTextView.setText(LocalizationManager.getInstance().translate("filling_station_outside_opening_hours"));
            closedTextView.setVisibility(View.VISIBLE);
        } else {
            closedTextView.setVisibility(View.GONE);
        }

        convertView = view;
        // The row's tag carries the GasStation itself rather than a holder.
        convertView.setTag(getItem(position));

        return convertView;
    }

    /**
     * Picks the distance origin from the shared search type. A current-location search uses the
     * device's last acquired location, and a custom-address search uses the configured start
     * point. Any other type uses the station's stored distance.
     */
    private double calculateDistance(GasStation station) {
        double calculatedDistance = 0;
        SearchConfig cfg = SearchConfig.getInstance();

        SearchConfig.SearchType searchType = cfg.getSearchType();

        // A new location manager is built on each call, with this adapter as its callback. Only
        // its last acquired location is read.
        IntervalLocationManager locationManager = new IntervalLocationManager(this, context);

        switch(searchType) {
            case SEARCH_TYPE_NEARBY_CURRENT_LOCATION:
                // With no available location the distance stays 0 and is shown as "0" km.
                if(locationManager.isLocationAvailable()) {
                    calculatedDistance = station.distanceFrom(locationManager.getLastAcquiredLocation());
                }
                break;
            case SEARCH_TYPE_NEARBY_CUSTOM_ADDRESS:
                // The provider name is only a label on the Location. Just its latitude and
                // longitude feed distanceFrom.
                Location location = new Location("customStart");
                location.setLatitude(cfg.getStart().getLocation().latitude);
                location.setLongitude(cfg.getStart().getLocation().longitude);
                calculatedDistance = station.distanceFrom(location);

                break;
            default:
                calculatedDistance = station.getDistance();
                break;
        }
        return calculatedDistance;
    }

    /**
     * Holds one row's view lookups. getView fills a new one for every row it inflates.
     */
    public static class StationViewHolder {
        TextView titleTextView;
        TextView addressTextView;
        TextView distanceTextView;
        TextView distanceTitleTextView;
        ImageView vivaImageView;
        ImageView starImageView;
    }

    /**
     * Location updates are ignored. Each bind reads the last acquired location instead.
     */
    @Override
    public void onLocationAcquired(Location loc) {

    }

    @Override
    public void onProviderStatusChanged(String provider, int status) {

    }
}
