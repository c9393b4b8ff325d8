package activities.custom;

import activities.MainMenuActivity;
import activities.customBackgroundBase.CustomBackgroundBaseFragmentActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import models.NearbyNextDoorXml;

/**
 * Base class to use certain functionalities. This class should be used if no map is displayed.
 * 
 **/

public abstract class CustomFragmentActivity extends CustomBackgroundBaseFragmentActivity {


	/**
	 * Held only in memory on this instance; a recreated activity starts with null until setData is
	 * called again.
	 */
	private NearbyNextDoorXml nearbyNextDoorXml;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	/**
	 * @return the data for this station
	 */
	public NearbyNextDoorXml getData() {
		return this.nearbyNextDoorXml;
	}

	/**
	 * @param data the data to set this station data to.
	 */
	public void setData(NearbyNextDoorXml data) {
		this.nearbyNextDoorXml = data;
	}

	/**
	 * Go back to the home screen of the application
	 */
	public void goToHomeScreen(View v){
		Intent mIntent = new Intent(v.getContext(), MainMenuActivity.class);
		// With CLEAR_TOP, an existing main menu in the task is brought forward and every activity
		// above it is finished instead of stacking a second copy.
		mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mIntent);
	}

}
