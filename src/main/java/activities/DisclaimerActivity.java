/*
 * Builds the disclaimer screen in code: a padded TextView inside a ScrollView. Both the text and
 * the action bar title come from LocalizationManager.
 */
package activities;

import activities.customBackgroundBase.CustomBackgroundBaseFragmentActivity;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import utils.LocalizationManager;

/**
 * The app's disclaimer text, opened from the settings.
 */
public class DisclaimerActivity extends CustomBackgroundBaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalizationManager strings = LocalizationManager.getInstance();
        TextView text = new TextView(this);
        // Converts 16 dp to pixels. For example, density 2.0 gives 32 px, and the int cast
        // truncates any fraction.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setText(strings.translate("info_disclaimer_text"));
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
        // Binding must follow setContentView, because the views are looked up in the content set
        // there. The action bar title is checked for null before use.
        ButterKnife.bind(this);
        if (mActionBarTitle != null) {
            mActionBarTitle.setText(strings.translate("info_disclaimer_title"));
        }
    }

    @Override
    public String getScreenName() {
        return "Disclaimer";
    }
}
