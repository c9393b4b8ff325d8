package activities;

import activities.customBackgroundBase.CustomBackgroundBaseFragmentActivity;

import android.content.Context;
import android.os.Bundle;

import com.nordalix.avanti.stationfinder.R;

import fragments.InformationFragment;

/**
 * Settings screen: country, language, push notifications and the disclaimer. Opened from the push
 * question on first start, it carries the answer as the "isPushAccepted" extra.
 */
public class InformationActivity extends CustomBackgroundBaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        if (savedInstanceState == null) {
            // hasExtra tells a start from the push question apart from every other start.
            // getBooleanExtra alone would read both a missing extra and a "no" answer as false.
            InformationFragment fragment = getIntent().hasExtra("isPushAccepted")
                    ? InformationFragment.newInstanceWithPush(getIntent().getBooleanExtra("isPushAccepted", false))
                    : InformationFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_host_container, fragment).commit();
        }
    }

    /**
     * Sends the chosen country and language as push tags, while push is switched on.
     */
    public void updatePushSettings(String country, String language) {
        // If push is off, or was never set, no tags are sent.
        if (getSharedPreferences("OMV_SHARED_PREFERENCES", Context.MODE_PRIVATE).getBoolean("isPushOn", false)) {
            sendPushTags(country, language);
        }
    }

    @Override
    public String getScreenName() {
        return "Settings";
    }
}
