package fragments;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;
import butterknife.Unbinder;

import com.nordalix.avanti.stationfinder.R;

public class WebViewFragment extends Fragment {

    /**
     * Argument keys written by newInstance and read in onCreateView.
     */
    private static String urlArgKey = "WEB_VIEW_URL";
    private static String overrideActionBarKey = "shouldOverrideActionbar";

    public static WebViewFragment newInstance(String url, boolean overrideActionBar) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle(2);
        args.putString(urlArgKey, url);
        args.putBoolean(overrideActionBarKey, overrideActionBar);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_web_view, container, false);

        unbinder = ButterKnife.bind(this, rootView);

        // Pinch zoom works without the on-screen controls, and overview mode with a wide viewport
        // fits the page to the screen width.
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Null after unbind, so a late scroll event does nothing.
                if (mWebView != null) {
                    // Content height is in CSS pixels, and multiplying by the scale gives screen
                    // pixels. With height 1000 and scale 2.0 the page is 2000 px tall, so with a
                    // view height of 800 and scrollY 1195 the sum is 1995, at least 1990, and the
                    // hint is hidden.
                    int pixelHeight = (int) Math.floor(mWebView.getContentHeight() * mWebView.getScale());
                    if (mWebView.getMeasuredHeight() + mWebView.getScrollY() >= pixelHeight - 10) {
                        mBottomScroll.setVisibility(View.GONE);
                    } else {
                        mBottomScroll.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        if (getArguments() != null) {
            String webViewUrl = getArguments().getString(urlArgKey);
            if (!webViewUrl.contains("http://") && !webViewUrl.contains("https://")) {
                webViewUrl = "http://".concat(webViewUrl);
            }
            // "viva" is tested before "maxxmotion" on the lowercased URL. Any other URL, or a
            // false flag, keeps the first bar. The title is blanked here and filled in
            // onPageFinished.
            if (getArguments().getBoolean(overrideActionBarKey)) {
                if (webViewUrl.toLowerCase().contains("viva")) {
                    mOmvBar.setVisibility(View.GONE);
                    mMaxxBar.setVisibility(View.GONE);
                    mVivaTitle.setText("");
                    mProgressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.viva_red), PorterDuff.Mode.SRC_IN);
                } else if (webViewUrl.toLowerCase().contains("maxxmotion")) {
                    mOmvBar.setVisibility(View.GONE);
                    mVivaBar.setVisibility(View.GONE);
                    mMaxxTitle.setText("");
                    mProgressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.maxx_dark), PorterDuff.Mode.SRC_IN);
                } else {
                    mMaxxBar.setVisibility(View.GONE);
                    mVivaBar.setVisibility(View.GONE);
                    mOmvTitle.setAllCaps(false);
                    mOmvTitle.setText("");
                }
            } else {
                mMaxxBar.setVisibility(View.GONE);
                mVivaBar.setVisibility(View.GONE);
                mOmvTitle.setAllCaps(false);
                mOmvTitle.setText("");
            }
            setupWebView(webViewUrl);
        }
        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops a page that is still loading once the fragment is no longer visible.
        mWebView.stopLoading();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void setupWebView(String urlToLoad) {
        // The same order of tests as the bar choice. Other URLs keep the bottom bar colour from
        // the layout.
        if (urlToLoad.toLowerCase().contains("viva")) {
            mBottomBar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.viva_red));
        } else if (urlToLoad.toLowerCase().contains("maxxmotion")) {
            // setBackground needs API 16, so older devices use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mBottomBar.setBackground(mMaxxGradient);
            } else {
                mBottomBar.setBackgroundDrawable(mMaxxGradient);
            }
        }

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Null after unbind, so a late page start is ignored.
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mWebView != null) {
                    // A one-pixel scroll runs the scroll listener, so the bottom hint is set for
                    // the new page without any user scroll.
                    mWebView.scrollBy(0, 1);
                    mProgressBar.setVisibility(View.GONE);
                    // The title goes to whichever bar stayed visible, checking the first bar, then
                    // the Maxx bar, and otherwise the Viva bar.
                    if (mOmvBar.getVisibility() == View.VISIBLE) {
                        mOmvTitle.setText(view.getTitle());
                    } else if (mMaxxBar.getVisibility() == View.VISIBLE) {
                        mMaxxTitle.setText(view.getTitle());
                    } else {
                        mVivaTitle.setText(view.getTitle());
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // After unbind the progress bar is null, so a late error is ignored.
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }

        });
        mWebView.loadUrl(urlToLoad);
    }

    /**
     * Optional because a layout may lack some of these buttons, and only the buttons found get
     * bound.
     */
    @Optional
    @OnClick({R.id.action_bar_left_button, R.id.maxx_bar_left_button, R.id.viva_bar_left_button,
            R.id.action_bar_right_button, R.id.maxx_bar_right_button, R.id.viva_bar_right_button})
    protected void onTopButtonsClicked() {
        getActivity().onBackPressed();
    }

    @BindView(R.id.custom_action_bar_root) protected RelativeLayout mOmvBar;
    @BindView(R.id.custom_action_bar_title) protected TextView mOmvTitle;
    @BindView(R.id.custom_maxx_bar_root) protected RelativeLayout mMaxxBar;
    @BindView(R.id.maxx_bar_title) protected TextView mMaxxTitle;
    @BindView(R.id.custom_viva_bar_root) protected RelativeLayout mVivaBar;
    @BindView(R.id.viva_bar_title) protected TextView mVivaTitle;
    @BindView(R.id.custom_bottom_bar_root) protected RelativeLayout mBottomBar;
    @BindView(R.id.bottom_bar_scroll_layout) protected ImageView mBottomScroll;
    /**
     * Used as the bottom bar background for maxxmotion URLs.
     */
    @BindDrawable(R.drawable.gradient_maxx_color) protected Drawable mMaxxGradient;
    @BindView(R.id.web_view_custom_tile)protected WebView mWebView;
    @BindView(R.id.webview_progress_bar) protected ProgressBar mProgressBar;

    private Unbinder unbinder;
}
