/*
 * Runs the main menu screen: it loads the country stored in shared preferences, shows that
 * country's banner, background and tile list (or a built-in default list), and sends each tapped
 * tile to the matching screen, external app or search. Tile taps, badge counts and language
 * changes arrive through the default EventBus, which the fragment joins in onStart and leaves in
 * onStop. Quick and augmented-reality searches first check the network and location permission,
 * then run one of two AsyncTasks that fetch nearby stations and open a result screen.
 * onActivityCreated must run before onResume, because it opens the preferences that onResume and
 * most handlers read.
 */
package fragments;

import activities.AugmentedRealityFragmentActivity;
import activities.BonusCardListViewActivity;
import activities.BonusCardLoginActivity;
import activities.FillingStationSearchActivity;
import activities.ImprintActivity;
import activities.InformationActivity;
import activities.MainMenuActivity;
import activities.QrReaderActivity;
import activities.ResultTabbedActivity;
import activities.SplashscreenActivity;

import adapters.MainRecyclerViewAdapter;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import com.nordalix.avanti.stationfinder.R;

import app.core.AnalyticsTracker;
import app.core.BackgroundImageLoader;
import app.core.DialogUtils;
import app.core.NetworkUtils;
import app.core.ServerConfig;
import app.core.UserPreferences;

import app.api.GasStationFinder;

import app.data.Country;
import app.data.Filter;
import app.data.GeoAddress;
import app.data.Option;
import app.data.QuickSearch;
import app.data.SearchConfig;
import app.data.SearchResponse;
import app.data.Tile;

import app.storage.CountryStore;
import app.storage.QuickSearchDao;

import app.constants.StationColumn;

import events.IntHolder;
import events.LanguageChangedEvent;

import utils.LocalizationManager;
import utils.MainMenuTiles;

import velberex.storage.LogbookStore;
import velberex.model.Profile;
import velberex.model.Reminder;

import com.weldenor.location.IntervalLocationManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import zenbeza.ZenbeZaActivity;

import utils.GasStationFinderApplication;

import velberex.VelbeRexActivity;

/**
 * Must be hosted by MainMenuActivity: several methods cast the activity or context to it to reach
 * the drawer, the location helper, the web view and push registration.
 */
public class MainMenuFragment extends Fragment {

    /**
     * ButterKnife fills these in onCreateView and sets them to null again in onDestroyView, which
     * is why the delayed splash runnable checks its container for null.
     */
    @BindView(R.id.main_menu_background_layout) protected LinearLayout layoutToInsertBackground;
    @BindView(R.id.main_menu_splash_screen_container) protected RelativeLayout splashScreenContainer;
    @BindView(R.id.main_menu_loading_label) protected TextView loadingLabel;
    @BindView(R.id.main_menu_title) protected TextView mTitle;
    @BindView(R.id.main_menu_drawer_button) protected ImageButton mDrawerButton;
    @BindView(R.id.main_menu_recycler_view) protected RecyclerView mRecyclerView;
    @BindView(R.id.main_menu_banner_image_view) protected ImageView bannerImageView;
    @BindView(R.id.main_menu_activity_indicator) protected ImageView activityIndicator;
    @BindView(R.id.main_menu_bottom_layout) protected RelativeLayout bottomRelativeLayout;

    /**
     * Used as the recycler view's bottom padding while the banner shows, so the last tiles can
     * scroll clear of the banner.
     */
    @BindDimen(R.dimen.main_menu_banner_size) protected int mBannerSize;
    @BindDimen(R.dimen.main_menu_left_padding) protected int mLeftPadding;
    @BindDimen(R.dimen.main_menu_top_bottom_padding) protected int mTopBottomPadding;

    private Unbinder unbinder;
    private Context context;
    private boolean dualPane;
    /**
     * Read from the arguments in onCreateView and cleared by the first onResume that acts on it,
     * so one link starts one search.
     */
    private Boolean comingFromDeepLink;
    // set for the link's one quick search until its task takes it, so only those results know
    // the link
    private boolean deepLinkSearchPending;
    /**
     * Null when the country setting is automatic, or after a lookup finds no stored country.
     * populateMenu, onLanguageChanged and the quick-search task all read it.
     */
    private Country countryData;
    private LocalizationManager stringResources;
    /**
     * Opened in prepareDefaultMenu. onResume and the push, badge and deep-link code read it, so
     * they depend on onActivityCreated having run first.
     */
    private SharedPreferences preferences;
    /**
     * Written by startSearch and read by performSearch, which may run later from
     * onRequestPermissionsResult once the permission prompt is answered.
     */
    private MainMenuFragment.SearchMode searchMode;
    /**
     * The same list backs the main adapter. The badge methods change tiles in it and notify the
     * adapter by index. It stays null until a country or the default menu has been loaded.
     */
    private List<Tile> menuItems;
    /**
     * Taken from the hosting MainMenuActivity. onResume and startSearch fetch it again while it is
     * still null.
     */
    private IntervalLocationManager locationProvider = null;
    /**
     * Number of due reminders found by the latest updateVelbeRexBadge. It is passed to the
     * reminder screen when its tile is tapped.
     */
    private int badgeCount;

    private boolean returnedFromSettings = false;
    /**
     * Adapter of the main list. The badge methods call notifyItemChanged on it after changing a
     * tile.
     */
    private MainRecyclerViewAdapter menuAdapter;

    /**
     * Puts the dual-pane flag into the arguments. onCreateView reads the arguments directly, so
     * instances must be created with arguments, as this factory does.
     */
    public static MainMenuFragment newInstance(boolean isDualPane) {
        MainMenuFragment f = new MainMenuFragment();
        Bundle args = new Bundle(1);
        args.putBoolean("isDualPane", isDualPane);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_activity_main_menu, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Defaults to false, so missing arguments or a missing key start no deep-link search.
        this.comingFromDeepLink = false;

        if (getArguments() != null) {
            this.comingFromDeepLink = getArguments().getBoolean("COMING_FROM_DEEP_LINK");
        }

        dualPane = getArguments().getBoolean("isDualPane");
        // In the dual-pane layout the drawer button is hidden, and populateMenu does not post a
        // drawer adapter.
        if (dualPane) {
            mDrawerButton.setVisibility(View.GONE);
        }

        // Fades the bottom layout from fully transparent to opaque over one second.
        AlphaAnimation a = new AlphaAnimation(0, 1);
        a.setDuration(1000);
        bottomRelativeLayout.startAnimation(a);

        // Turns the indicator from -3600 to 0 degrees, which is ten full turns, around its own
        // centre over ten seconds. A repeat count of 0 means it plays once.
        RotateAnimation rad = new RotateAnimation(
                -3600, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rad.setDuration(10000);
        rad.setRepeatCount(0);
        activityIndicator.startAnimation(rad);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The context is the host activity. Later casts of it to MainMenuActivity depend on that.
        context = getActivity();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setHasFixedSize(true);

        locationProvider = ((MainMenuActivity)getActivity()).getLocationHelper();
        stringResources = LocalizationManager.getInstance();
        loadingLabel.setText(stringResources.translate("loading"));
        mTitle.setText(stringResources.translate("top_bar_welcome_title"));

        // Must come before showPushPermissionDialog. It opens the preferences, and with an
        // automatic country it resets hasAskedForPushPermission, so the push prompt appears again
        // each time this runs in that state.
        prepareDefaultMenu();
        showPushPermissionDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws if the same subscriber registers twice, hence the check. Registering
        // also delivers the last sticky LanguageChangedEvent, so onLanguageChanged runs on every
        // start after any language change.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // While stopped, tile, badge and language events are not delivered here. The sticky
        // language event is delivered again on the next register.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // showDeepLinkNotFound clears this flag before showing its dialog, so each flag produces
        // one message.
        if(preferences.getBoolean("deepLinkNotFound", false)) {
            showDeepLinkNotFound();
        }

        if (locationProvider == null) {
            locationProvider = ((MainMenuActivity)getActivity()).getLocationHelper();
        }

        // A pending country change shows the splash again, clears the flag with apply so a later
        // resume does not reload, and loads the chosen country. loadCountry hides the splash for
        // any setting except the automatic one.
        if (preferences.getBoolean("CHANGE_COUNTRY_FLAG_KEY", false)) {
            if(splashScreenContainer != null && splashScreenContainer.getVisibility() != View.VISIBLE) {
                splashScreenContainer.setVisibility(View.VISIBLE);
            }
            preferences.edit().putBoolean("CHANGE_COUNTRY_FLAG_KEY", false).apply();

            String countryCode = preferences.getString("USER_COUNTRY_SETTING_KEY", "AUTO_COUNTRY");
            loadCountry(countryCode);
            if(returnedFromSettings){
                returnedFromSettings = false;
                AnalyticsTracker.getInstance().trackAppStart(true);
                Intent splashIntent = new Intent(getActivity(), SplashscreenActivity.class);
                startActivity(splashIntent);
                getActivity().finish();
                returnedFromSettings = ((MainMenuActivity)getActivity()).isFinished();
            }
        }

        // -1 makes checkPushBadges read the stored badge number
        IntHolder intHolder = new IntHolder(-1);
        checkPushBadges(intHolder);
        // Runs after checkPushBadges. Both methods change tiles only when menuItems has been
        // loaded.
        updateVelbeRexBadge();
        if(comingFromDeepLink) {
            // one search for one link: a later return to the menu starts none
            comingFromDeepLink = false;
            // Set before startSearch, so the StationSearchTask built from it copies the value into
            // fromDeepLink and clears the field.
            deepLinkSearchPending = true;
            startSearch(MainMenuFragment.SearchMode.SEARCH_MODE_QUICK_SEARCH);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this call the bound view fields are null, so nothing posted earlier may rely on
        // them.
        unbinder.unbind();
        GasStationFinderApplication.getRefWatcher(getActivity()).watch(this);
    }

    /**
     * The drawer belongs to the host activity. The button only shows in single-pane mode.
     */
    @OnClick(R.id.main_menu_drawer_button)
    public void openDrawer() {
        ((MainMenuActivity)context).toggleDrawer();
    }

    /**
     * Opens the private preferences file, then loads the stored country. "AUTO_COUNTRY" is used
     * when no setting has been saved.
     */
    private void prepareDefaultMenu() {

        preferences = context.getSharedPreferences("OMV_SHARED_PREFERENCES",
                context.MODE_PRIVATE);

        String countryCode = preferences.getString("USER_COUNTRY_SETTING_KEY", "AUTO_COUNTRY");

        loadCountry(countryCode);
    }

    /**
     * Trace for an unknown code "XX": the store returns null, countryData becomes null, and the
     * method calls itself with "default". That call loads the stored default country, or the
     * built-in tiles if no default is stored. Recursion stops after one level because "default"
     * never recurses. hideSplashScreen then runs in both calls, and the re-check inside its
     * runnable makes the second call harmless.
     */
    private void loadCountry(String countryCode) {
        if (countryCode.equals("AUTO_COUNTRY")) {
            // In the automatic case, only the push-permission flag is reset, and commit writes it
            // at once. No country, banner or menu is loaded, and the splash is not hidden here.
            preferences.edit().putBoolean("hasAskedForPushPermission", false).commit();
        } else {
            CountryStore countryStore = new CountryStore(context);
            countryData = countryStore.getCountryByCode(countryCode);
            if (countryData != null) {
                showBanner();
                showCountryBackground();
                if ((countryData.getTiles() != null) && (countryData.getTiles().size() > 0)) {
                    // lastCountryCode is stored only when the country has tiles of its own.
                    preferences.edit().putString("lastCountryCode", countryData.getCode()).commit();
                    populateMenu(false);
                } else {
                    // A stored country with a null or empty tile list gets the built-in tiles, but
                    // keeps its own banner and background.
                    populateMenu(true);
                }
            } else {
                if (countryCode.equals("default")) {
                    // Neither the code nor "default" is stored, so countryData is null and
                    // populateMenu uses country id 0 and code "default".
                    populateMenu(true);
                } else {
                    loadCountry("default");
                }
            }

            hideSplashScreen();
        }
    }

    /**
     * Posting with zero delay hides the splash after the current main-thread work finishes. The
     * runnable checks again because the view may have been unbound (null) or hidden by an earlier
     * post in the meantime.
     */
    private void hideSplashScreen() {
        if (splashScreenContainer != null && splashScreenContainer.getVisibility() == View.VISIBLE) {
            splashScreenContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(splashScreenContainer != null && splashScreenContainer.getVisibility() == View.VISIBLE) {
                        splashScreenContainer.setVisibility(View.GONE);
                    }
                }
            }, 0);

        }
    }

    /**
     * Needs a loaded country, a non-empty display name and a network. The image address is the
     * server base URL with the display name appended by plain concatenation, so the base URL must
     * already end with whatever separator the name needs. In any other case the banner is hidden.
     */
    private void showBanner() {
        String finalPath;
        if (countryData != null && !countryData.getDisplayName().isEmpty() && NetworkUtils.isNetworkAvailable(context)) {
            ServerConfig serverConfig = new ServerConfig(context);
            String baseUrl = serverConfig.getBaseUrl();
            finalPath = baseUrl + countryData.getDisplayName();
            GlideDrawableImageViewTarget target = new GlideDrawableImageViewTarget(bannerImageView);
            // Both the disk and memory caches are skipped, so every load fetches the image again.
            // It is shown centre-cropped with no fade.
            Glide.with(this).load(finalPath).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                    .centerCrop().dontAnimate().into(target);
            // A click listener is set only when the country has a banner link. The link opens in
            // whatever app handles ACTION_VIEW for it.
            if (countryData.getBannerUrl() != null && !countryData.getBannerUrl().isEmpty()) {
                bannerImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(countryData.getBannerUrl()));
                        context.startActivity(i);
                    }
                });
            }
            bannerImageView.setVisibility(View.VISIBLE);
            // Bottom padding equals the banner height. hideBanner sets it back to 0.
            mRecyclerView.setPadding(mLeftPadding, mTopBottomPadding, 0, mBannerSize);
        } else {
            hideBanner();
        }
    }

    private void hideBanner() {
        bannerImageView.setVisibility(View.GONE);
        mRecyclerView.setPadding(mLeftPadding, mTopBottomPadding, 0, 0);
    }

    /**
     * Gives the loader the network state, the currency code and the background image URL. Nothing
     * happens when no country is loaded.
     */
    private void showCountryBackground() {
        if (countryData != null) {
            boolean isOffline = !NetworkUtils.isNetworkAvailable(context);
            BackgroundImageLoader backgroundImageLoader = new BackgroundImageLoader(
                    this,
                    layoutToInsertBackground,
                    countryData.getCurrencyCode(),
                    countryData.getBackgroundImageUrl(),
                    isOffline);
            backgroundImageLoader.loadBackground();
        }
    }

    /**
     * Builds the tile list, adds the footer tiles, and installs the main adapter. In single-pane
     * mode it also posts a second adapter over the same list for the drawer.
     */
    private void populateMenu(boolean isDefault) {
        MainMenuTiles mainMenuTiles = new MainMenuTiles();
        if (isDefault) {
            // The built-in tiles are made from the localized strings.
            menuItems = MainMenuTiles.buildMenuItems(stringResources);
        } else {
            // The country's tiles go through filterVisibleItems, which also receives the dual-pane
            // flag.
            menuItems = mainMenuTiles.filterVisibleItems(countryData.getTiles(), dualPane);
        }
        // Footer tiles are added after either the default or the country tiles. Without a stored
        // country (not even "default") the built-in menu stands for the default one.
        long countryId = countryData != null ? countryData.getCountryId() : 0;
        String countryCode = countryData != null ? countryData.getCode() : "default";
        menuItems.addAll(mainMenuTiles.buildFooterItems(countryId));

        final DisplayMetrics dm = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // The drawer's adapter below differs only in its last argument, which is true there.
        menuAdapter = new MainRecyclerViewAdapter(context, menuItems, countryCode, isDefault, false);

        mRecyclerView.setAdapter(menuAdapter);

        if (!dualPane) {
            // The drawer builds its list from this adapter
            MainRecyclerViewAdapter navigationRecyclerViewAdapter = new MainRecyclerViewAdapter(context, menuItems,
                    countryCode, isDefault, true);
            // A sticky post keeps the latest adapter in the bus, so a drawer that subscribes later
            // still receives it. Each menu reload replaces it.
            EventBus.getDefault().postSticky(navigationRecyclerViewAdapter);
        }
    }

    /**
     * The network is checked first, then permission. The prompt appears only when both fine and
     * coarse location are denied, so either grant is enough to search at once. Request code 112
     * brings a grant back to performSearch, which reads the mode stored here.
     */
    public void startSearch(MainMenuFragment.SearchMode mode) {
        searchMode = mode;
        if (locationProvider == null) {
            locationProvider = ((MainMenuActivity)getActivity()).getLocationHelper();
        }
        if(NetworkUtils.isNetworkAvailable(context)) {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION}, 112);
            } else {
                performSearch();
            }
        } else {
            DialogUtils.showDialog(context,
                    stringResources.translate("pop_up_network_error_message"),
                    stringResources.translate("pop_up_network_error_button_ok"),
                    stringResources.translate("pop_up_network_error_title"));
        }
    }

    /**
     * Codes: 112 resumes the saved search mode, 113 opens the route search and 114 the detail
     * search. Only the first result, fine location, is checked, so granting coarse alone does not
     * continue. A denial or an empty result array does nothing. Only code 112 also requires the
     * fragment to still be attached.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 112 && isAdded()) {
                performSearch();
            } else if (requestCode == 113) {
                startFillingStationSearch(true);
            } else if (requestCode == 114) {
                startFillingStationSearch(false);
            }
        }
    }

    /**
     * Searches only when the helper reports location and a last fix exists. A start address
     * already in the SearchConfig singleton is reused, so later searches start there instead of at
     * the new fix.
     */
    private void performSearch() {
        Location currentLocation = locationProvider.getLastAcquiredLocation();
        if (locationProvider.isLocationAvailable() && currentLocation != null) {
            final GeoAddress geoAddress;
            if (SearchConfig.getInstance().getStart() != null) {
                geoAddress = SearchConfig.getInstance().getStart();
            } else {
                geoAddress = new GeoAddress();
                // Example: a fix at 48.2 and 16.37 gives the text "Coordinates--48.2--16.37",
                // stored as the shared start.
                geoAddress.setAddressText("Coordinates--" + currentLocation.getLatitude() + "--" + currentLocation.getLongitude());
                SearchConfig.getInstance().setStart(geoAddress);
            }
            final List<StationColumn> columnList = GasStationFinder.allColumns();
            switch (searchMode) {
                case SEARCH_MODE_QUICK_SEARCH:
                    StationSearchTask fetchNearbyStations = new StationSearchTask(context, columnList, geoAddress
                            .getLocation().latitude, geoAddress.getLocation().longitude);
                    fetchNearbyStations.execute();
                    break;


                // Augmented-reality searches use a fixed value of 10 and an empty filter string
                // instead of the quick-search settings.
                case SEARCH_MODE_AUGMENTED_REALITY:
                    SearchModeTask searchModeTask = new SearchModeTask(context, columnList, geoAddress
                            .getLocation().latitude, geoAddress.getLocation().longitude, 10, "", searchMode);

                    searchModeTask.execute();
                    break;
            }
        } else {
            // Without location, the dialog's yes button opens the system location settings. No
            // search runs.
            DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent viewIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(viewIntent);
                    dialog.dismiss();
                }
            };
            DialogInterface.OnClickListener noListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };

            DialogUtils.showDialog(context,
                    stringResources.translate("pop_up_no_gps_message"),
                    stringResources.translate("pop_up_gps_button_yes"),
                    yesListener,
                    stringResources.translate("pop_up_gps_button_no"),
                    noListener
            );
        }
    }

    /**
     * Records each tap in analytics, then maps the tile's type string to an action.
     */
    private void handleMenuItem(Tile item) {
        AnalyticsTracker.getInstance().trackTile(item);
        Tile.TileAction action = Tile.parseAction(item.getType());

        switch (action) {
            case QUICK_SEARCH:
                startSearch(MainMenuFragment.SearchMode.SEARCH_MODE_QUICK_SEARCH);
                break;
            // Route and detail searches share the permission check, but use codes 113 and 114 so
            // onRequestPermissionsResult can tell them apart.
            case ROUTE_SEARCH:
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION}, 113);
                } else {
                    startFillingStationSearch(true);
                }
                break;
            case DETAIL_SEARCH:
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION}, 114);
                } else {
                    startFillingStationSearch(false);
                }
                break;
            case IMPRINT:
                Intent imprintIntent = new Intent(context, ImprintActivity.class);
                startActivity(imprintIntent);
                break;
            case QR_READER:
                // In dual-pane mode the reader opens in the map pane.
                if (dualPane) {
                    ((MainMenuActivity) getActivity()).showQrReader();
                } else {
                    Intent qrReaderIntent = new Intent(getActivity(), QrReaderActivity.class);
                    startActivity(qrReaderIntent);
                }
                break;
            case FAVORITES:
                Intent favoritesIntent = new Intent(context, ResultTabbedActivity.class);
                favoritesIntent.putExtra("favorites", true);
                startActivity(favoritesIntent);
                break;
            case AUGMENTED_REALITY:
                startSearch(MainMenuFragment.SearchMode.SEARCH_MODE_AUGMENTED_REALITY);
                break;
            case FACEBOOK:
                openFacebook(item.getCountryId());
                break;
            case FEEDBACK:
            case WEB_VIEW:
                ((MainMenuActivity) getActivity()).showWebView(item.getUrl());
                break;
            case WE_CARE_MORE:
                Intent velbeRexIntent = new Intent(context, VelbeRexActivity.class);
                // The count is the one from the most recent updateVelbeRexBadge, run on every
                // resume.
                velbeRexIntent.putExtra("badges", badgeCount);
                startActivity(velbeRexIntent);
                break;
            // Trace: no stored user, or a user without a token, opens the login screen. With a
            // token and a network, the card list opens. Offline, the list opens only if the stored
            // campaign list is non-empty. A null or empty list shows the network error dialog.
            case BONUS_CARD:
                if (UserPreferences.getInstance().loadUser() != null) {
                    if (UserPreferences.getInstance().loadUser().getAuthToken() != null) {
                        if(NetworkUtils.isNetworkAvailable(context)) {
                            Intent bonusCardListViewActivity = new Intent(context, BonusCardListViewActivity.class);
                            startActivity(bonusCardListViewActivity);
                        } else if(UserPreferences.getInstance().loadUser().getCampaigns().getCampaigns() != null){
                            if(UserPreferences.getInstance().loadUser().getCampaigns().getCampaigns().size() > 0) {
                                Intent bonusCardListViewActivity = new Intent(context, BonusCardListViewActivity.class);
                                startActivity(bonusCardListViewActivity);
                            }else {
                                new AlertDialog.Builder(context)
                                        .setMessage(stringResources.translate("pop_up_network_error_message"))
                                        .setNegativeButton(stringResources.translate("pop_up_network_error_button_ok"), null)
                                        .show();
                            }
                        } else {
                            new AlertDialog.Builder(context)
                                    .setMessage(stringResources.translate("pop_up_network_error_message"))
                                    .setNegativeButton(stringResources.translate("pop_up_network_error_button_ok"), null)
                                    .show();
                        }
                    }else {
                        Intent bonusCardLoginActivity = new Intent(context, BonusCardLoginActivity.class);
                        startActivity(bonusCardLoginActivity);
                    }
                } else {
                    Intent bonusCardLoginActivity = new Intent(context, BonusCardLoginActivity.class);
                    startActivity(bonusCardLoginActivity);
                }
                break;
            // The promo screen receives the tile's URL, with isDeepLink false to mark a tap from
            // the menu.
            case PROMO_AREA:
                Intent zenbeZaActivity = new Intent(context, ZenbeZaActivity.class);
                zenbeZaActivity.putExtra("zenbeZaUrl", (item.getUrl()));
                zenbeZaActivity.putExtra("isDeepLink", false);
                startActivity(zenbeZaActivity);
                break;
            case SETTINGS:
                Intent settingsActivity = new Intent(context, InformationActivity.class);
                startActivity(settingsActivity);
                break;
            case THIRD_PARTY:
                handleExternalLink(item);
                break;
            // Actions not listed above do nothing.
            default:
                break;
        }
    }

    /**
     * isRouteSearch is true for the route tile and false for the detail tile.
     */
    private void startFillingStationSearch(boolean isRoute) {
        Intent findFillingStationIntent = new Intent(getActivity(), FillingStationSearchActivity.class);
        findFillingStationIntent.putExtra("isRouteSearch", isRoute);
        startActivity(findFillingStationIntent);
    }

    /**
     * Does nothing offline. Country id 10 uses a fixed address. Every other id uses the localized
     * "facebook_url" string.
     */
    private void openFacebook(long countryId) {
        if (NetworkUtils.isNetworkAvailable(context.getApplicationContext())) {
            String url = "";
            if (countryId == 10) {
                url = "http://www.fuel-company.example/portal/social-media-channels";
            } else {
                url = stringResources.translate("facebook_url");
            }
            Intent facebookIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url));
            startActivity(facebookIntent);
        }
    }

    /**
     * Checked in this order: "tel:" and "geo:" anywhere in the URL, then web addresses, then the
     * tile's package. ACTION_DIAL only fills in the dialer, it does not place a call. Each of the
     * first three cases starts an activity only when at least one app can handle the intent.
     */
    private void handleExternalLink(Tile item) {
        String url = item.getUrl();
        if (url.contains("tel:")) {
            Uri number = Uri.parse(item.getUrl());
            Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
            if (context.getPackageManager().queryIntentActivities(callIntent, 0).size() > 0) {
                startActivity(callIntent);
            }
        } else if (url.contains("geo:")) {
            Uri location = Uri.parse(item.getUrl());
            Intent mapIntent = new Intent(Intent.ACTION_VIEW,
                    location);
            if (context.getPackageManager().queryIntentActivities(mapIntent, 0).size() > 0) {
                startActivity(mapIntent);
            }
        } else if (url.startsWith("http://") || url.contains("https://") || (url.startsWith("www."))) {
            Uri webpage = Uri.parse(item.getUrl());
            Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
            if (context.getPackageManager().queryIntentActivities(webIntent, 0).size() > 0) {
                startActivity(webIntent);
            }
        } else {
            // Launch the tile's app, or open its store page when it is not installed
            if (item.getTilePackage() != null) {
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(item.getTilePackage());
                if (launchIntent == null) {
                    launchIntent = new Intent(Intent.ACTION_VIEW);
                    launchIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + item.getTilePackage()));
                }
                startActivity(launchIntent);
            }
        }
    }

    /**
     * Chosen by startSearch and kept in the fragment's searchMode field until performSearch picks
     * the task to run.
     */
    public enum SearchMode {
        SEARCH_MODE_AUGMENTED_REALITY, SEARCH_MODE_QUICK_SEARCH
    }


    /**
     * Quick search that uses the current country's stored quick-search filters and result limit.
     * As an inner class it reads the fragment's countryData and deepLinkSearchPending.
     */
    private class StationSearchTask extends AsyncTask<Void, Void, SearchResponse> {

        private final List<StationColumn> columns;
        private final double latitude;
        private final double longitude;
        private final Context context;
        /**
         * Field initializers run before the rest of the constructor body, so this copies the
         * pending deep-link flag just before the constructor clears it.
         */
        private final boolean fromDeepLink = deepLinkSearchPending;
        private ProgressDialog progressDialog;

        public StationSearchTask(Context context, List<StationColumn> relevantColumns, double latitude, double longitude) {
            super();
            deepLinkSearchPending = false;
            this.context = context;
            this.columns = relevantColumns;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cancelling the dialog calls cancel(true). AsyncTask then skips onPostExecute and
            // calls onCancelled instead.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(LocalizationManager.getInstance().translate("activity_indicator_searching_filling_station"));
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancel(true);
                    dialog.dismiss();
                }
            });

            progressDialog.show();
            // Checks the network again at the moment the task starts, since startSearch checked it
            // earlier.
            if(!NetworkUtils.isNetworkAvailable(context)) {
                DialogUtils.dismissProgress();
                DialogUtils.showDialog(context, LocalizationManager.getInstance().translate("pop_up_network_error_message"),
                        LocalizationManager.getInstance().translate("pop_up_network_error_button_ok"),
                        LocalizationManager.getInstance().translate("pop_up_network_error_title"));
            }
        }

        @Override
        protected SearchResponse doInBackground(final Void... v) {
            // Runs on a worker thread and writes the shared SearchConfig: nearby search type, one
            // Option per stored filter (id, code, localized title), and the stored result count as
            // the limit. The limit and the encoded filter query then go to the fetch.
            final SearchConfig config = SearchConfig.getInstance();
            config.setSearchType(SearchConfig.SearchType.SEARCH_TYPE_NEARBY_CURRENT_LOCATION);

            QuickSearch quickSearch = new QuickSearchDao(context).getQuickSearch(countryData.getCountryId());
            ArrayList<Option> options = new ArrayList<>();

            for (Filter filter : quickSearch.getQuickSearchFilters()) {
                String title = LocalizationManager.getInstance().translateNamed(filter.getCode());
                options.add(new Option(filter.getId(), filter.getCode(), title));
            }
            config.setLimit(quickSearch.getResults());
            config.setFilters(options);

            final GasStationFinder stationFinder = new GasStationFinder();
            return stationFinder.fetchNearbyStations(columns, latitude, longitude, config.getLimit(),
                    config.getEncodedFilterQuery());
        }

        @Override
        protected void onPostExecute(SearchResponse searchResponse) {
            super.onPostExecute(searchResponse);
            progressDialog.dismiss();
            // Non-empty results open the result tabs with the response, viewRoute false and the
            // deep-link flag. Empty results show "not found". A null response shows the network
            // error.
            if (searchResponse != null) {
                if (searchResponse.getResults() != null && searchResponse.getResults().getResultList().size() != 0) {
                    Intent showResultIntent = new Intent(context, ResultTabbedActivity.class);
                    showResultIntent.putExtra("gasstations", searchResponse);
                    showResultIntent.putExtra("viewRoute", false);
                    showResultIntent.putExtra("COMING_FROM_DEEP_LINK", fromDeepLink);
                    context.startActivity(showResultIntent);
                } else {
                    DialogUtils.showDialog(context,
                            LocalizationManager.getInstance().translate("pop_up_filling_station_not_found_message"),
                            LocalizationManager.getInstance().translate("pop_up_filling_station_not_found_button_ok"),
                            LocalizationManager.getInstance().translate("pop_up_filling_station_not_found_title"));
                }
            } else {
                DialogUtils.showDialog(context,
                        LocalizationManager.getInstance().translate("pop_up_network_error_message"),
                        LocalizationManager.getInstance().translate("pop_up_network_error_button_ok"),
                        LocalizationManager.getInstance().translate("pop_up_network_error_title"));
            }
        }
    }

    /**
     * Runs a search with a fixed value and filter given by the caller. The mode, fixed at
     * construction, decides which screen opens.
     */
    private class SearchModeTask extends AsyncTask<Void, Void, SearchResponse> {

        private final List<StationColumn> columns;
        private final double latitude;
        private final double longitude;
        private final int radius;
        private final String filter;
        private final Context context;
        private final MainMenuFragment.SearchMode searchMode;
        private ProgressDialog progressDialog;

        public SearchModeTask(Context context, List<StationColumn> relevantColumns, double latitude, double longitude,
                   int searchRadius, String filter, MainMenuFragment.SearchMode searchMode) {
            super();
            this.context = context;
            this.columns = relevantColumns;
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = searchRadius;
            this.filter = filter;
            this.searchMode = searchMode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(stringResources.translate("activity_indicator_searching_filling_station"));
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancel(true);
                    dialog.dismiss();
                }
            });
            progressDialog.show();
        }

        @Override
        protected SearchResponse doInBackground(final Void... v) {
            final GasStationFinder stationFinder = new GasStationFinder();
            // The value passed as the radius sits in the same position where StationSearchTask
            // passes its result limit.
            return stationFinder.fetchNearbyStations(columns, latitude, longitude, radius, filter);
        }

        @Override
        protected void onPostExecute(SearchResponse searchResponse) {
            super.onPostExecute(searchResponse);
            progressDialog.dismiss();
            if (searchResponse != null) {
                switch (searchMode) {
                    case SEARCH_MODE_QUICK_SEARCH:
                        if (searchResponse.getResults() != null && searchResponse.getResults().getResultList().size() != 0) {
                            final Intent showResultIntent = new Intent(context, ResultTabbedActivity.class);
                            showResultIntent.putExtra("gasstations", searchResponse);
                            showResultIntent.putExtra("viewRoute", false);
                            context.startActivity(showResultIntent);
                        } else {
                            DialogUtils.showDialog(context,
                                    LocalizationManager.getInstance().translate("pop_up_filling_station_not_found_message"),
                                    LocalizationManager.getInstance().translate("pop_up_filling_station_not_found_button_ok"),
                                    LocalizationManager.getInstance().translate("pop_up_filling_station_not_found_title"));
                        }
                        break;

                    // The augmented-reality view opens for any non-null response, even when it
                    // holds no results.
                    case SEARCH_MODE_AUGMENTED_REALITY:
                        final Intent viewFillingStationsIntent = new Intent(context, AugmentedRealityFragmentActivity.class);
                        viewFillingStationsIntent.putExtra("gasstations", searchResponse);
                        viewFillingStationsIntent.putExtra("viewRoute", false);
                        context.startActivity(viewFillingStationsIntent);
                        break;
                }
            } else {
                DialogUtils.showDialog(context,
                        stringResources.translate("pop_up_network_error_message"),
                        stringResources.translate("pop_up_network_error_button_ok"),
                        stringResources.translate("pop_up_network_error_title"));
            }
        }
    }

    /**
     * Receives tiles posted on the bus. It closes the drawer first, then runs the tile's action.
     */
    @Subscribe
    public void onTileClickedEvent(Tile item) {
        ((MainMenuActivity) context).closeDrawer();
        handleMenuItem(item);
    }

    /**
     * Sticky, so it also runs when the fragment registers after a language change. clearInstance
     * drops the old strings, and getInstance builds them again in the new language. Reloading the
     * country rebuilds the banner, background and tiles with those strings.
     */
    @Subscribe(sticky = true)
    public void onLanguageChanged(LanguageChangedEvent languageChanged) {
        stringResources.clearInstance();
        stringResources = LocalizationManager.getInstance();
        // While a country change is pending, the reload is skipped because onResume reloads the
        // country and clears the flag; with no country loaded (automatic selection) there is none
        // to reload.
        if (countryData != null && !preferences.getBoolean("CHANGE_COUNTRY_FLAG_KEY", false)) {
            loadCountry(countryData.getCode());
        }
        mTitle.setText(stringResources.translate("top_bar_welcome_title"));
    }

    /**
     * The asked flag is saved before the dialog shows, so it appears only once per reset of the
     * flag. The dialog cannot be cancelled, so one of the two buttons must be chosen. Each opens
     * InformationActivity with the choice. Later runs register for push only when isPushOn is set.
     */
    private void showPushPermissionDialog() {
        if (!preferences.getBoolean("hasAskedForPushPermission", false)) {
            preferences.edit().putBoolean("hasAskedForPushPermission", true).apply();
            DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Intent infoActivity = new Intent(context, InformationActivity.class);
                    infoActivity.putExtra("isPushAccepted", true);
                    startActivity(infoActivity);
                    dialog.dismiss();
                }
            };

            DialogInterface.OnClickListener noListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Intent infoActivity = new Intent(context, InformationActivity.class);
                    infoActivity.putExtra("isPushAccepted", false);
                    startActivity(infoActivity);
                    dialog.dismiss();
                }
            };

            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);

            builder.setCancelable(false);

            builder.setMessage(stringResources.translate("popup_push_message"));
            builder.setPositiveButton(stringResources.translate("popup_push_yes"), yesListener);
            builder.setNegativeButton(stringResources.translate("popup_push_no"), noListener);

            final android.support.v7.app.AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            if (preferences.getBoolean("isPushOn", false)) {
                ((MainMenuActivity) context).registerPush(false, "at", "en-us");
            }
        }
    }

    /**
     * Also receives IntHolder events from the bus with an explicit count. The value -1 means "read
     * the stored number", default 0, and that number is written back into the holder. Only the
     * first tile whose title string is "main_menu_button_news" (case ignored) gets the count in
     * its position field. Without a menu, nothing happens.
     */
    @Subscribe
    public void checkPushBadges(IntHolder intHolder) {
        if(menuItems != null){
            if(intHolder.value == -1){
                intHolder.value = preferences.getInt("pushBadgeNumber", 0);
            }
            for (Tile menuItem : menuItems) {
                if (menuItem.getTitleString().equalsIgnoreCase("main_menu_button_news")) {
                    menuItem.position = intHolder.value;
                    menuAdapter.notifyItemChanged(menuItems.indexOf(menuItem));
                    break;
                }
            }
        }
    }

    /**
     * Trace: vehicle A has two due reminders, one already done. Vehicle B has one due reminder
     * that is not done. badgeCount becomes 3, and two notifications are sent, for the reminders in
     * A and B that were not yet done. Both reminders are marked done and their vehicles saved. A
     * null vehicle list leaves the count at 0 and the tile unchanged.
     */
    private void updateVelbeRexBadge() {
        badgeCount = 0;
        List<Profile> profileList = LogbookStore.loadVehicles();
        if (profileList != null) {
            for (Profile profile : profileList) {
                if (profile.reminders != null) {
                    for (Reminder reminder : profile.reminders) {
                        if (reminder.isDue()) {
                            // Notify only once per due reminder
                            if (!reminder.done) {
                                reminder.done = true;
                                LogbookStore.updateVehicle(profile);
                                showVelbeRexNotification(reminder.title);
                            }
                            // The count includes reminders that were notified earlier, so the
                            // badge shows every reminder that is currently due.
                            badgeCount++;
                        }
                    }
                }
            }

            if (menuItems != null) {
                for (Tile menuItem : menuItems) {
                    if (Tile.parseAction(menuItem.getType()) == Tile.TileAction.WE_CARE_MORE) {
                        menuItem.position = badgeCount;
                        menuAdapter.notifyItemChanged(menuItems.indexOf(menuItem));
                        break;
                    }
                }
            }
        }
    }

    /**
     * Every notification uses id 0, so each one replaces the one shown before it. The pending
     * intent uses request code 0 and is one-shot. Tapping it opens the reminder screen with
     * CLEAR_TOP and closes the notification.
     */
    private void showVelbeRexNotification(String message) {

        Intent intent = new Intent(context, VelbeRexActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The vibration pattern waits 500 ms, vibrates for 250 ms, then pauses for 500 ms. The
        // sound is the device's default notification tone.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_omv_logo)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                .setContentTitle("We Care More")
                .setContentText(message)
                .setAutoCancel(true)
                .setVibrate(new long[]{500, 250, 500})
                .setSound(notificationSound)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * The flag is cleared before the dialog shows, so the message appears once even if the dialog
     * is never closed.
     */
    private void showDeepLinkNotFound(){
        preferences.edit().putBoolean("deepLinkNotFound", false).apply();
        DialogInterface.OnClickListener dismiss = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        DialogUtils.showDialog(context,
                LocalizationManager.getInstance().translate("deeplink_not_found"),
                LocalizationManager.getInstance().translate("pop_up_network_error_button_ok"),
                dismiss, "");
    }
}
