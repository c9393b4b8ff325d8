package activities.custom;

import activities.MainMenuActivity;
import activities.customBackgroundBase.CustomBackgroundBaseTrackedMapActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.nordalix.stationfinder.R;

import utils.AccessApplicationStrings;
import utils.ActivityHelper;

/**
 * Base class to use certain functionalities. This class should be used if a map is displayed.
 * 
 **/

public class CustomTrackedMapActivity extends CustomBackgroundBaseTrackedMapActivity {

	private ActivityHelper activityHelper;
	
	 /* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before any setContentView in the subclass, otherwise the
		// platform throws; keeping it in onCreate here fixes that order.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// Created after the window feature is requested, in every onCreate of this class and its
		// subclasses.
		activityHelper = new ActivityHelper(this);
	}
	@Override
	protected void onStart() {
	   super.onStart();
	}
	@Override
	protected void onStop() {
	   super.onStop();
	}
	@Override
	public void onPause() { 
		super.onPause();
	}
	@Override
	public void onResume() {
	    super.onResume();
	}
	@Override
	protected boolean isRouteDisplayed() { 
		return false; 
	}
	
	/**
	 * Sets the title bar of the activity, bar which includes the main title,
	 * an optional subtitle and the home button.
	 */
	protected void setTitleBar() {
		// Only valid after the subclass has set its content view, because the custom title feature
		// was requested in onCreate and the title layout is attached once the window is built.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
		// Both title views must exist in title_bar; if an id is missing, findViewById returns null
		// and setText throws.
		TextView titleBarTitle = (TextView) this.findViewById(R.id.title_text);
		// If the key is missing the text comes from whatever the string lookup returns; nothing
		// here checks it.
		titleBarTitle.setText(AccessApplicationStrings.getInstance().getApplicationStringByKey("top_bar_main_menu_title"));
		TextView subtitleBarTitle = (TextView) this.findViewById(R.id.subtitle_text);
		subtitleBarTitle.setText(AccessApplicationStrings.getInstance().getApplicationStringByKey("top_bar_main_menu_subtitle"));
	}
	
	/**
	 * Go back to the home screen of the application
	 */
	public void goToHomeScreen(View v){
		Intent mIntent = new Intent(v.getContext(), MainMenuActivity.class);
		// CLEAR_TOP drops every activity above an existing main menu so Back does not return to
		// this screen.
		mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mIntent);
	}
}
