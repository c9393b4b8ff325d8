/*
 * Supplies the content of a Google Maps marker info window from the GasStation stored as the
 * marker's tag. One layout is inflated in the constructor and reused. Each getInfoContents call
 * looks up its title, icon and address children again, fills them and returns that same view.
 * getInfoWindow returns null so the map keeps its default frame around this content.
 */
package activities.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.data.GasStation;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.nordalix.avanti.stationfinder.R;

import utils.LocalizationManager;

public class MapBalloonAdapter implements GoogleMap.InfoWindowAdapter {

    private TextView  titleView;
    private ImageView iconView;
    private TextView  addressView;

    private final View view;

    public MapBalloonAdapter(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        this.view = inflater.inflate(R.layout.map_custom_balloon_overlay, null);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null tells the map to keep its default window frame and ask getInfoContents
        // for the inner content.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Each marker shown through this adapter must carry a GasStation as its tag; any other tag
        // fails the cast.
        GasStation gasStationData = (GasStation) marker.getTag();

        //  from layout
        this.titleView = (TextView) view.findViewById(R.id.balloon_title);
        this.iconView = (ImageView) view.findViewById(R.id.balloon_vivaIcon);
        this.addressView = (TextView) view.findViewById(R.id.balloon_addressLine1);

        String regionId = null;
        if (gasStationData.getCountryId() != null) {
            regionId = LocalizationManager.getInstance().translateRegional(gasStationData.getCountryId());
        }
        // The title is the translated prefix, a space, then the city name.
        titleView.setText(LocalizationManager.getInstance().translate("filling_station_results_name_prefix") + " " + gasStationData.getCityName());

        // The icon is shown only for stations that report isVivaShop.
        if (!gasStationData.isVivaShop()) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
        }

        // Missing parts become empty strings, so street "Main" with no number shows "Main " with a
        // trailing space.
        String address1 = gasStationData.getStreet() != null ? gasStationData.getStreet() : "";
        String address2 = gasStationData.getStreetNumber() != null ? String.valueOf(gasStationData.getStreetNumber()) : "";

        addressView.setText(address1 + " " + address2);

        return view;
    }

}
