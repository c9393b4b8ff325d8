package activities.custom;

import activities.MainMenuActivity;
import activities.customBackgroundBase.CustomBackgroundBaseTrackedActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.nordalix.stationfinder.R;

import utils.AccessApplicationStrings;

/**
 * Base class to use certain functionalities. This class should be used if no map is displayed.
 * 
 **/

public abstract class CustomTrackedActivity extends CustomBackgroundBaseTrackedActivity {

	protected Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept as a field so goToHomeScreen builds its intent from this activity rather than from
		// the clicked view's context.
		context = this;
		// Must precede setContentView in the subclass; the platform rejects window features
		// requested after content is set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	}

	/**
	 * Sets the title bar of the activity, bar which includes the main title,
	 * an optional subtitle and the home button.
	 */
	protected void setTitleBar() {
		// Call only after setContentView, so title_text and subtitle_text exist; otherwise
		// findViewById returns null and setText throws.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
		TextView titleBarTitle = (TextView) this.findViewById(R.id.title_text);
		titleBarTitle.setText(AccessApplicationStrings.getInstance().getApplicationStringByKey("top_bar_main_menu_title"));
		TextView subtitleBarTitle = (TextView) this.findViewById(R.id.subtitle_text);
		subtitleBarTitle.setText(AccessApplicationStrings.getInstance().getApplicationStringByKey("top_bar_main_menu_subtitle"));
		// Forced visible because the title_bar layout may hide the subtitle by default.
		subtitleBarTitle.setVisibility(View.VISIBLE);
	}

	/**
	 * Go back to the home screen of the application
	 */
	public void goToHomeScreen(View v){
		Intent mIntent = new Intent(context, MainMenuActivity.class);
		mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mIntent);
	}

}
