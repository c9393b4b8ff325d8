/*
 * Reports whether the active network is of mobile or wifi type. The application context is used,
 * and the context argument is ignored. Any failure is logged and gives false.
 */
package app.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.log.Logger;
import utils.GasStationFinderApplication;

public class NetworkUtils {
	public static boolean isNetworkAvailable(Context context) {
		int[] networkTypes = { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI };
		try {

			Context applicationContext = GasStationFinderApplication.getAppContext();
			ConnectivityManager connectivityManager = (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			for (int networkType : networkTypes) {
				// Each iteration fetches the same active network and compares its type with the
				// next entry in the list.
				NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
				if (networkInfo != null && networkInfo.getType() == networkType) {
					return true;
				}
			}
		} catch (Exception e) {
			Logger.error(e, "Error on getting network info");
		}
		return false;
	}
}
