/*
 * Shows the page whose URL arrives in the "INTENT_EXTRA_URL" extra inside a WebViewFragment added
 * to the webview frame. On every create it resets the stored push badge count, and it finishes
 * when no extras arrived.
 */
package activities;

import activities.customBackgroundBase.CustomBackgroundBaseFragmentActivity;

import android.content.Context;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.nordalix.avanti.stationfinder.R;

import app.log.Logger;

import fragments.WebViewFragment;

public class WebViewActivity extends CustomBackgroundBaseFragmentActivity {

    protected WebViewFragment mWebViewFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        ButterKnife.bind(this);
        // Zeroes the "pushBadgeNumber" value that doOnMessageReceive stores; commit() writes it
        // synchronously before the page is set up.
        getSharedPreferences("OMV_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit().putInt("pushBadgeNumber", 0).commit();

        if (getIntent().getExtras() == null) {
            Logger.debug("No extras received -> finish()");
            finish();
        } else {
            // Kept in a protected field so subclasses can reach the fragment after creation.
            this.mWebViewFragment = WebViewFragment.newInstance(getIntent().getExtras().getString("INTENT_EXTRA_URL"), false);
            getSupportFragmentManager().beginTransaction().add(R.id.frame_layout_webview, this.mWebViewFragment).commit();
        }
    }

    @Override
    public String getScreenName() {
        return "WebView";
    }
}
