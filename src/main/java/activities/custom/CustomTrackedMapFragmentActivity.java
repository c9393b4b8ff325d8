/*
 * Base for fragment-hosting screens that fills a custom title bar with application strings looked
 * up by key and offers a home action back to the main menu. Its lifecycle methods only pass
 * through to the parent class.
 */
package activities.custom;

import activities.MainMenuActivity;
import activities.customBackgroundBase.CustomBackgroundBaseFragmentActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.nordalix.stationfinder.R;

import utils.AccessApplicationStrings;

/**
 * Base class to use certain functionalities. This class should be used if a map is displayed.
 * 
 **/

public class CustomTrackedMapFragmentActivity extends CustomBackgroundBaseFragmentActivity {

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    protected void setTitleBar() {
        // Installs the title_bar layout as the window's custom title; the title and subtitle views
        // are looked up after this step because they live in that layout.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
        TextView titleBarTitle = (TextView) this.findViewById(R.id.title_text);
        titleBarTitle.setText(AccessApplicationStrings.getInstance().getApplicationStringByKey("top_bar_main_menu_title"));
        TextView subtitleBarTitle = (TextView) this.findViewById(R.id.subtitle_text);
        subtitleBarTitle.setText(AccessApplicationStrings.getInstance().getApplicationStringByKey("top_bar_main_menu_subtitle"));
        // Shown explicitly, so the subtitle appears even if the layout starts it hidden.
        subtitleBarTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Go back to the home screen of the application
     */
    public void goToHomeScreen(View v){
        Intent mIntent = new Intent(v.getContext(), MainMenuActivity.class);
        // With CLEAR_TOP, the activities above an existing main menu in the task are finished,
        // rather than more screens being stacked on top.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mIntent);
    }

}
