/*
 * Renders one promo page as views built at runtime inside a scrolling layout. Both factories store
 * the area's XML name; one adds the whole area, which shows its first page, and the other adds a
 * single page. onCreateView binds views and cuts the name's suffix. onActivityCreated then themes
 * the header from that name, fetches the image base URL and builds the page's elements into
 * mDynamicLayout, in that order. A scroll listener hides the bottom hint once the end is reached,
 * and the header buttons route back or home.
 */
package zenbeza;

import activities.MainMenuActivity;
import activities.common.SliderViewPager;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.nordalix.avanti.stationfinder.R;
import com.viewpagerindicator.CirclePageIndicator;

import app.core.ServerConfig;

import utils.LocalizationManager;

public class ZenbeZaFragment extends Fragment {

    private Unbinder unbinder;
    /**
     * Assigned in onActivityCreated, so it is null until then. Theming and element building both
     * run after that assignment.
     */
    private Context context;

    @BindView(R.id.fragment_promo_scroll_view) protected ScrollView mScrollView;
    @BindView(R.id.fragment_promo_area_linear_layout) protected LinearLayout mDynamicLayout;
    @BindView(R.id.fragment_promo_progress_bar) protected ProgressBar mProgressBar;
    @BindDrawable(R.drawable.gradient_maxx_color) protected Drawable mMaxxGradient;

    @BindView(R.id.custom_action_bar_root) protected RelativeLayout mOmvBar;
    @BindView(R.id.custom_action_bar_title) protected TextView mOmvTitle;
    @BindView(R.id.custom_maxx_bar_root) protected RelativeLayout mMaxxBar;
    @BindView(R.id.maxx_bar_title) protected TextView mMaxxTitle;
    @BindView(R.id.custom_viva_bar_root) protected RelativeLayout mVivaBar;
    @BindView(R.id.viva_bar_title) protected TextView mVivaTitle;

    @BindView(R.id.custom_bottom_bar_root) protected RelativeLayout mBottomBar;
    /**
     * Hint shown while content continues below the visible part of the scroll view.
     */
    @BindView(R.id.bottom_bar_scroll_layout) protected ImageView mBottomScroll;

    /**
     * The XML name minus its last four characters, e.g. "news.xml" gives "news". Used for theming
     * and the base URL.
     */
    private String zenbeZaName;
    private ServerConfig contentConfig;
    /**
     * Prefix joined with each element's content to build image URLs.
     */
    private String baseUrl;
    private LocalizationManager strings;

    public static ZenbeZaFragment newInstanceWithZenbeZa(String zenbeZaUrl, ZenbeZa area) {
        ZenbeZaFragment fragment = new ZenbeZaFragment();
        // Sized for the two entries: the name and either the area or the page.
        Bundle arguments = new Bundle(2);

        arguments.putString("zenbeZaUrl", zenbeZaUrl);
        arguments.putParcelable("zenbeZaTag", area);

        fragment.setArguments(arguments);
        return fragment;
    }

    public static ZenbeZaFragment newInstanceWithPage(String zenbeZaUrl, PromoPage page) {
        ZenbeZaFragment fragment = new ZenbeZaFragment();
        Bundle arguments = new Bundle(2);

        arguments.putString("zenbeZaUrl", zenbeZaUrl);
        arguments.putParcelable("zenbeZaPage", page);

        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager attaches the returned view.
        View parent = inflater.inflate(R.layout.fragment_promo_area, container, false);

        unbinder = ButterKnife.bind(this, parent);

        if(getArguments().getString("zenbeZaUrl") != null) {
            // Cutting four characters relies on the ".xml" suffix that the activity puts on every
            // name it passes.
            zenbeZaName = getArguments().getString("zenbeZaUrl").substring(0, getArguments().getString("zenbeZaUrl").length() - 4);
        }
        strings = LocalizationManager.getInstance();

        return parent;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();

        // Needs context, set just above, and strings, set in onCreateView.
        applyPromoTheme();

        contentConfig = new ServerConfig(context);
        baseUrl = contentConfig.getPromoUrl(zenbeZaName);

        // The area argument wins; the activity passes only areas with at least one page.
        if(getArguments().getParcelable("zenbeZaTag") != null) {
            buildPageElements(((ZenbeZa) getArguments().getParcelable("zenbeZaTag")).pages.get(0));
        } else if (getArguments().getParcelable("zenbeZaPage") != null) {
            buildPageElements((PromoPage) getArguments().getParcelable("zenbeZaPage"));
        }

        mScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {

                // Guards callbacks that arrive after onDestroyView, once unbind has nulled the
                // field.
                if (mScrollView != null) {

                    View view = mScrollView.getChildAt(0);
                    // The end is reached when the child's bottom fits in height plus scroll
                    // offset: bottom 1200, height 800 and scrollY 400 give 1200 <= 1200, so the
                    // hint hides.
                    if (view.getBottom() <= (mScrollView.getHeight() + mScrollView.getScrollY())) {
                        mBottomScroll.setVisibility(View.GONE);
                    } else {
                        mBottomScroll.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields and button listeners; a second call throws.
        unbinder.unbind();
    }

    private void applyPromoTheme() {
        // The test is a case-insensitive substring match and runs first, so a name containing both
        // keywords takes this branch. Each branch hides the two other bars and sets its title. The
        // default branch keeps the layout's progress and bottom bar colours.
        if(zenbeZaName.toLowerCase().contains("viva")) {
            mOmvBar.setVisibility(View.GONE);
            mMaxxBar.setVisibility(View.GONE);
            mVivaTitle.setText(strings.translate("main_menu_button_viva"));
            mProgressBar.getIndeterminateDrawable().setColorFilter(
                    ContextCompat.getColor(context,R.color.viva_red), PorterDuff.Mode.SRC_IN);
            mBottomBar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.viva_red));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The cast assumes the host is ZenbeZaActivity. The status bar colour exists only
                // from Lollipop.
                Window window = ((ZenbeZaActivity)context).getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.viva_red_dark));
            }
        } else if(zenbeZaName.toLowerCase().contains("maxxmotion")) {
            mOmvBar.setVisibility(View.GONE);
            mVivaBar.setVisibility(View.GONE);
            mMaxxTitle.setText(strings.translate("main_menu_button_maxxmotion"));
            mProgressBar.getIndeterminateDrawable().setColorFilter(
                    ContextCompat.getColor(context, R.color.maxx_dark), PorterDuff.Mode.SRC_IN);
            // setBackground exists from Jelly Bean; older versions use the deprecated setter.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mBottomBar.setBackground(mMaxxGradient);
            } else {
                //noinspection deprecation
                mBottomBar.setBackgroundDrawable(mMaxxGradient);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = ((ZenbeZaActivity)context).getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.maxx_dark));
            }
        } else {
            mMaxxBar.setVisibility(View.GONE);
            mVivaBar.setVisibility(View.GONE);
            mOmvTitle.setAllCaps(false);
            mOmvTitle.setText(strings.translate("main_menu_button_news"));
        }
    }

    /**
     * Walks the elements in order and skips those without values. Type names match
     * case-insensitively, and unknown types add nothing. Only the first value is used, except for
     * sliders, which get the whole element.
     */
    private void buildPageElements(PromoPage page) {
        if (page.elements != null) {
            for (int i = 0; i < page.elements.size(); i++) {
                PromoElement element = page.elements.get(i);
                if (element.valueList != null && element.valueList.size() > 0) {
                    String cleanValue = element.valueList.get(0).content;
                    if (element.type.equalsIgnoreCase("image")) {
                        View layout = LayoutInflater.from(context).inflate(R.layout.promo_area_image_view, mDynamicLayout, false);
                        ImageView view = layout.findViewById(R.id.promo_area_image_view);
                        view.setOnClickListener(new PromoClickListener(context, element.valueList.get(0)));
                        // The footer shows when either the label or the sub-label is non-empty.
                        if(element.label != null && !element.label.isEmpty()) {
                            TextView promoViewLeft = layout.findViewById(R.id.promo_area_text_view_left);
                            promoViewLeft.setText(element.label);
                            layout.findViewById(R.id.promo_area_footer).setVisibility(View.VISIBLE);
                        }
                        if(element.subLabel != null && !element.subLabel.isEmpty()) {
                            TextView promoViewRight = layout.findViewById(R.id.promo_area_text_view_right);
                            promoViewRight.setText(element.subLabel);
                            layout.findViewById(R.id.promo_area_footer).setVisibility(View.VISIBLE);
                        }
                        mDynamicLayout.addView(layout);

                        Glide.with(this).load(baseUrl + cleanValue)
                                .dontAnimate()
                                .fitCenter()
                                .into(view);

                    } else if (element.type.equalsIgnoreCase("tile")) {

                        LinearLayout linearLayout = new LinearLayout(context);
                        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

                        // Width 0 with weight 1 on both halves splits the row evenly. Margins are
                        // in pixels.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.weight = 1.0f;
                        layoutParams.setMargins(4, 2, 0, 0);

                        ImageView view = new ImageView(context);
                        view.setLayoutParams(layoutParams);
                        view.setAdjustViewBounds(true);
                        view.setOnClickListener(new PromoClickListener(context, element.valueList.get(0)));

                        linearLayout.addView(view);

                        layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.weight = 1.0f;
                        layoutParams.setMargins(0, 2, 4, 0);

                        ImageView view1 = new ImageView(context);
                        view1.setLayoutParams(layoutParams);
                        view1.setAdjustViewBounds(true);

                        linearLayout.addView(view1);

                        mDynamicLayout.addView(linearLayout);

                        Glide.with(this).load(baseUrl + cleanValue)
                                .fitCenter()
                                .into(view);

                        // tiles come in pairs: the next element fills the right half
                        i++;

                        // an element without values leaves the right half empty
                        if (page.elements.size() > i && page.elements.get(i).valueList != null
                                && !page.elements.get(i).valueList.isEmpty()) {
                            // The next element's type is not checked. With [tile A, tile B, html
                            // C], B fills the right half of A's row and C comes after. A tile at
                            // the very end leaves its right half blank.
                            view1.setOnClickListener(new PromoClickListener(context, page.elements.get(i).valueList.get(0)));

                            Glide.with(this).load(baseUrl + page.elements.get(i).valueList.get(0).content)
                                    .fitCenter()
                                    .into(view1);
                        }

                    } else if (element.type.equalsIgnoreCase("html")) {

                        TextView textView = new TextView(context);

                        // From Android N, fromHtml needs a mode flag; LEGACY matches the older
                        // one-argument call.
                        CharSequence sequence = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                ? Html.fromHtml(cleanValue.toString(), Html.FROM_HTML_MODE_LEGACY)
                                : Html.fromHtml(cleanValue.toString());

                        textView.setText(sequence);
                        // Makes links in the HTML clickable.
                        textView.setMovementMethod(LinkMovementMethod.getInstance());

                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                        layoutParams.setMargins(16, 16, 16, 16);

                        textView.setLayoutParams(layoutParams);

                        mDynamicLayout.addView(textView);

                    } else if (element.type.equalsIgnoreCase("slider")) {

                        ZenbeZaAdapter adapter = new ZenbeZaAdapter(context, element, baseUrl);
                        SliderViewPager sliderViewPager = new SliderViewPager(context);

                        // The slider height is a fixed 350 pixels.
                        sliderViewPager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 350));

                        sliderViewPager.setAdapter(adapter);
                        mDynamicLayout.addView(sliderViewPager);

                        // Inflated without attaching, linked to the pager, and then added below
                        // it. Names with neither keyword keep the layout's indicator colours.
                        CirclePageIndicator indicator = (CirclePageIndicator) LayoutInflater.from(context).inflate(R.layout.pager_indicator, mDynamicLayout, false);

                        indicator.setViewPager(sliderViewPager);
                        if(zenbeZaName.toLowerCase().contains("viva")) {
                            indicator.setFillColor(ContextCompat.getColor(context, R.color.viva_red_dark));
                            indicator.setStrokeColor(ContextCompat.getColor(context, R.color.viva_red));
                        } else if(zenbeZaName.toLowerCase().contains("maxxmotion")) {
                            indicator.setFillColor(ContextCompat.getColor(context, R.color.maxx_dark));
                            indicator.setStrokeColor(ContextCompat.getColor(context, R.color.maxx_light));
                        }
                        mDynamicLayout.addView(indicator);
                    }
                }
            }
        }
    }

    @OnClick({R.id.action_bar_left_button, R.id.maxx_bar_left_button, R.id.viva_bar_left_button})
    @Optional
    protected void onTopLeftButtonClicked() {
        getActivity().onBackPressed();
    }

    @OnClick({R.id.action_bar_right_button, R.id.maxx_bar_right_button, R.id.viva_bar_right_button})
    @Optional
    protected void onTopRightButtonClicked() {
        // Opens the main menu and closes the host, which must be ZenbeZaActivity for the cast.
        Intent intent = new Intent(context, MainMenuActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        ((ZenbeZaActivity)context).finish();
    }
}
