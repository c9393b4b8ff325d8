/*
 * Fills WebViewFragment's views and gradient from the inflated layout. Bar roots and titles are
 * looked up as optional, while the bottom bar, scroll hint, web view and progress bar are
 * required. Each of the six top-bar buttons that exists gets a debouncing listener that calls
 * onTopButtonsClicked. The button references are kept so unbind can detach exactly the buttons
 * that were found. unbind then clears the fragment's view fields and can run only once.
 */
package fragments;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nordalix.avanti.stationfinder.R;

public class WebViewFragment_ViewBinding implements Unbinder {
    private WebViewFragment target;

    private View omvLeftButton;
    private View omvRightButton;

    private View maxxLeftButton;
    private View maxxRightButton;

    private View vivaLeftButton;
    private View vivaRightButton;

    public WebViewFragment_ViewBinding(final WebViewFragment target, View source) {
        this.target = target;

        // Optional lookups leave the field null when the id is not in the inflated layout.
        target.mOmvBar = Utils.findOptionalViewAsType(source, R.id.custom_action_bar_root, "field 'mOmvBar'", RelativeLayout.class);
        target.mOmvTitle = Utils.findOptionalViewAsType(source, R.id.custom_action_bar_title, "field 'mOmvTitle'", TextView.class);
        target.mMaxxBar = Utils.findOptionalViewAsType(source, R.id.custom_maxx_bar_root, "field 'mMaxxBar'", RelativeLayout.class);
        target.mMaxxTitle = Utils.findOptionalViewAsType(source, R.id.maxx_bar_title, "field 'mMaxxTitle'", TextView.class);
        target.mVivaBar = Utils.findOptionalViewAsType(source, R.id.custom_viva_bar_root, "field 'mVivaBar'", RelativeLayout.class);
        target.mVivaTitle = Utils.findOptionalViewAsType(source, R.id.viva_bar_title, "field 'mVivaTitle'", TextView.class);
        // Required lookups fail at bind time when their id is missing.
        target.mBottomBar = Utils.findRequiredViewAsType(source, R.id.custom_bottom_bar_root, "field 'mBottomBar'", RelativeLayout.class);
        target.mBottomScroll = Utils.findRequiredViewAsType(source, R.id.bottom_bar_scroll_layout, "field 'mBottomScroll'", ImageView.class);
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view_custom_tile, "field 'mWebView'", WebView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.webview_progress_bar, "field 'mProgressBar'", ProgressBar.class);
        // A plain findViewById, so a missing button is skipped without error and its reference
        // field stays null.
        View view = source.findViewById(R.id.action_bar_left_button);
        if (view != null) {
            omvLeftButton = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onTopButtonsClicked();
                }
            });
        }
        view = source.findViewById(R.id.maxx_bar_left_button);
        if (view != null) {
            maxxLeftButton = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onTopButtonsClicked();
                }
            });
        }
        view = source.findViewById(R.id.viva_bar_left_button);
        if (view != null) {
            vivaLeftButton = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onTopButtonsClicked();
                }
            });
        }
        view = source.findViewById(R.id.action_bar_right_button);
        if (view != null) {
            omvRightButton = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onTopButtonsClicked();
                }
            });
        }
        view = source.findViewById(R.id.maxx_bar_right_button);
        if (view != null) {
            maxxRightButton = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onTopButtonsClicked();
                }
            });
        }
        view = source.findViewById(R.id.viva_bar_right_button);
        if (view != null) {
            vivaRightButton = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onTopButtonsClicked();
                }
            });
        }
        // ContextCompat loads the drawable the same way across API levels. This field is not
        // cleared in unbind.
        target.mMaxxGradient = ContextCompat.getDrawable(source.getContext(), R.drawable.gradient_maxx_color);
    }

    @Override
    public void unbind() {
        WebViewFragment target = this.target;
        // target is cleared first, so a second unbind reaches this throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After these fields are nulled, the fragment's scroll listener and WebViewClient
        // callbacks see null and skip their work.
        target.mOmvBar = null;
        target.mOmvTitle = null;
        target.mMaxxBar = null;
        target.mMaxxTitle = null;
        target.mVivaBar = null;
        target.mVivaTitle = null;
        target.mBottomBar = null;
        target.mBottomScroll = null;
        target.mWebView = null;
        target.mProgressBar = null;

        // Only buttons found at bind time are detached, which drops their references to the
        // fragment.
        if (omvLeftButton != null) {
            omvLeftButton.setOnClickListener(null);
            omvLeftButton = null;
        }
        if (omvRightButton != null) {
            omvRightButton.setOnClickListener(null);
            omvRightButton = null;
        }
        if (maxxLeftButton != null) {
            maxxLeftButton.setOnClickListener(null);
            maxxLeftButton = null;
        }
        if (maxxRightButton != null) {
            maxxRightButton.setOnClickListener(null);
            maxxRightButton = null;
        }
        if (vivaLeftButton != null) {
            vivaLeftButton.setOnClickListener(null);
            vivaLeftButton = null;
        }
        if (vivaRightButton != null) {
            vivaRightButton.setOnClickListener(null);
            vivaRightButton = null;
        }
    }
}
