/*
 * Shows a campaign's disclaimer page from the "DISCLAIMER_URL" extra in a WebView, with a progress
 * bar while pages load. The user leaves either with the action-bar OK button or with the back key,
 * and both paths set RESULT_OK. setUpActionBar leaves only the OK button visible among the
 * action-bar buttons it touches. BonusCardListViewActivity starts this screen with request code
 * 1234 and records the disclaimer as accepted on RESULT_OK.
 */
package activities;

import activities.customBackgroundBase.CustomBackgroundBaseFragmentActivity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nordalix.avanti.stationfinder.R;

import utils.LocalizationManager;

public class BonusCardDisclaimerActivity extends CustomBackgroundBaseFragmentActivity {

    @BindView(R.id.webViewDisclaimer)
    protected WebView mWebView;

    @BindView(R.id.webview_progress_bar)
    protected ProgressBar mProgressBar;

    private String campaignId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bonus_card_disclaimer);
        ButterKnife.bind(this);

        setUpActionBar();

        // Without the URL extra nothing is loaded, yet OK and back still return RESULT_OK.
        if (getIntent() != null && getIntent().hasExtra("DISCLAIMER_URL")) {
            String url = getIntent().getStringExtra("DISCLAIMER_URL");
            campaignId = getIntent().getStringExtra("CAMPAIGN_ID");

            loadDisclaimer(url);
        }
    }

    private void loadDisclaimer(String url) {
        // Built-in zoom with hidden on-screen controls gives pinch zoom only, and overview mode
        // with a wide viewport scales the page to the screen width.
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setJavaScriptEnabled(true);

        // set the webview Client
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The bar reappears on every page start, including links followed inside the
                // WebView.
                super.onPageStarted(view, url, favicon);
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mWebView != null) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // This overload reports errors for any resource of the page, so a failing image or
                // script also hides the bar.
                mProgressBar.setVisibility(View.GONE);
            }
        });

        // load the url
        mWebView.loadUrl(url);
    }

    private void setUpActionBar() {
        LocalizationManager localizer = LocalizationManager.getInstance();

        if (mActionBarTitle != null) {
            // The title is fixed text and is not passed through the localizer.
            mActionBarTitle.setText("Info");
        }

        if (mActionOkButton != null) {
            mActionOkButton.setText(localizer.translate("bonuscard_popup_button_ok"));
            mActionOkButton.setVisibility(View.VISIBLE);
        }

        if (mActionBarLeftButton != null) {
            mActionBarLeftButton.setVisibility(View.GONE);
        }

        if (mActionBarRightButton != null) {
            mActionBarRightButton.setVisibility(View.GONE);
            // The logout button is hidden only when the right button exists; otherwise it stays as
            // the layout left it.
            if (mActionLogoutButton != null) {
                mActionLogoutButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onActionBarOkButtonClicked() {

        // Same result as the back key, so either way of leaving counts as acceptance for the
        // caller.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {

        // The result must be set before super.onBackPressed, which finishes the activity.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public String getScreenName() {
        return "BonusCardDisclaimerActivity";
    }
}
