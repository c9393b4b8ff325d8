/*
 * Fills station detail views with facility icons and a facility text. showFacilityIcons adds one
 * image per enabled flag to the holder. showFacilityText joins translated facility names with
 * commas. Each helper hides its view when nothing applies.
 */
package app.core;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordalix.avanti.stationfinder.R;

import app.data.GasStation;
import utils.LocalizationManager;

public class FacilityViews {
	public static void showFacilityIcons(Context ctx, LinearLayout root, LinearLayout holder, GasStation station) {
		boolean someFacilitiesSet = false;
		// The flag array and the icon array below are parallel, so index k pairs a flag with its
		// drawable. The bank icon needs the shop flag and country "AUT", and the post icon needs
		// the post flag and "AUT", both compared without regard to case.
		Boolean[] enabledIcons = new Boolean[] { station.isVivaShop(), station.isAlwaysOpenSelfService(), station.isVivaShop() && station.getCountryId().equalsIgnoreCase("AUT"),
				station.isPostService() && station.getCountryId().equalsIgnoreCase("AUT"), station.isMotorway(), station.isAutomat(), station.isNaturalGas() };
		int[] icons = new int[] { R.drawable.viva_logo, R.drawable._24hours, R.drawable.bankservice, R.drawable.postservice, R.drawable.highway, R.drawable.automat, R.drawable.erdgas };
		for (int k = 0; k < enabledIcons.length; k++) {
			if (enabledIcons[k]) {
				ImageView icon = new ImageView(ctx);
				icon.setImageResource(icons[k]);
				icon.setPadding(0, 0, 10, 5);
				holder.addView(icon);
				someFacilitiesSet = true;
			}
		}
		// When no icon applies only the holder is hidden and root keeps its visibility; otherwise
		// root is made visible.
		if (!someFacilitiesSet) {
			holder.setVisibility(View.GONE);
		} else
			root.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The wash hall and vacuum cleaner counts are included only when they are non-null, non-empty
	 * and not "0". For example, wash halls "2", vacuum cleaners "0" and wifi on give the wash hall
	 * label, a comma and the wifi label.
	 */
	public static void showFacilityText(Context context, TextView target, GasStation station) {
		StringBuilder text = new StringBuilder();
		String property = station.getNumberOfWashhalls();
		if (property != null && !property.equals("") && !property.equals("0"))
			text.append(LocalizationManager.getInstance().translate("filling_station_details_facilities_wash_halls"));
		property = station.getVacuumcleaners();
		if (property != null && !property.equals("") && !property.equals("0")) {
			if (text.length() > 0)
				text.append(", ");
			text.append(LocalizationManager.getInstance().translate("filling_station_details_facilities_vacuum_cleaner"));
		}
		if (station.isWifi()) {
			if (text.length() > 0)
				text.append(", ");
			text.append(LocalizationManager.getInstance().translate("filling_station_details_facilities_wifi"));
		}
		target.setVisibility(text.length() == 0 ? View.GONE : View.VISIBLE);
		target.setText(text.toString());
	}
	
}
