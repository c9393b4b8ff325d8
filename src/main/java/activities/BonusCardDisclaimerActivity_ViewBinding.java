/*
 * Binds BonusCardDisclaimerActivity's web view and progress bar to the inflated layout and clears
 * them again in unbind, leaving the base activity's own views to the superclass. Both views are
 * required, so a layout missing either id fails when binding.
 */
package activities;

import activities.customBackgroundBase.CustomBackgroundBaseFragmentActivity_ViewBinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.internal.Utils;

import com.nordalix.avanti.stationfinder.R;

public class BonusCardDisclaimerActivity_ViewBinding extends CustomBackgroundBaseFragmentActivity_ViewBinding {
    private BonusCardDisclaimerActivity target;

    public BonusCardDisclaimerActivity_ViewBinding(BonusCardDisclaimerActivity target, View source) {
        super(target, source);

        this.target = target;

        target.mWebView = Utils.findRequiredViewAsType(source, R.id.webViewDisclaimer, "field 'mWebView'", WebView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.webview_progress_bar, "field 'mProgressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        BonusCardDisclaimerActivity target = this.target;
        // A second unbind call throws, because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields drops the activity's references to the views after unbinding.
        target.mWebView = null;
        target.mProgressBar = null;

        super.unbind();
    }
}
