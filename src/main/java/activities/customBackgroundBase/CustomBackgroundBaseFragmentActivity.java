/*
 * Base activity that gives screens a custom full-width action bar, periodic configuration update
 * checks and Pushwoosh push handling. A Timer runs ConfigCheckTask every 120 seconds; it is
 * started when the screen was opened from the splash or when the app returns to the foreground,
 * and stopped on background or destroy. When the downloaded configuration has a newer timestamp, a
 * dialog offers to restart through the splash screen. Push receivers are registered on each resume
 * and removed on destroy. Incoming messages update the badge count and post a local notification
 * that opens the main menu or a link screen. Subclasses must override getScreenName, since
 * onResume tracks it.
 */
package activities.customBackgroundBase;

import activities.MainMenuActivity;
import activities.SplashscreenActivity;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.AnalyticsTracker;
import app.core.DialogUtils;
import app.core.FileDownloader;
import app.core.NetworkUtils;
import app.core.UserPreferences;
import app.data.Configuration2;
import app.storage.ConfigurationStore;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.nordalix.avanti.stationfinder.R;
import com.pushwoosh.BasePushMessageReceiver;
import com.pushwoosh.BaseRegistrationReceiver;
import com.pushwoosh.PushManager;
import com.pushwoosh.SendPushTagsCallBack;
import com.pushwoosh.fragment.PushEventListener;
import com.pushwoosh.fragment.PushFragment;

import app.log.Logger;

import events.IntHolder;

import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.simpleframework.xml.core.Persister;

import zenbeza.ZenbeZaActivity;

import utils.Foreground;
import utils.LocalizationManager;
import utils.ScreenWaker;

public class CustomBackgroundBaseFragmentActivity extends AppCompatActivity implements PushEventListener {

    private String logTag = "CustomActivity";

    /**
     * Read from resources in onCreate; ConfigCheckTask downloads the file with this name.
     */
    private String configFileName;
    private String countryTagKey = "OMVCountry";
    private String languageTagKey = "OMVLanguage";
    /**
     * Defaults used until registerPush replaces them; doOnRegistered sends country and language as
     * tags only when pushEnabled is true.
     */
    private boolean      pushEnabled = false;
    private String       pushCountry = "at";
    private String       pushLanguage = "en-us";
    private PushManager pushManager;
    /**
     * Set by lifecycleListener as the whole app moves between foreground and background.
     */
    public boolean inForeground;

    protected ScreenWaker screenWaker;

    @BindView(R.id.actionbar_title)
    protected TextView      mActionBarTitle;

    @BindView(R.id.actionbar_back_button)
    protected ImageButton   mActionBarLeftButton;

    @BindView(R.id.actionbar_menu_button)
    protected ImageButton   mActionBarRightButton;

    @BindView(R.id.actionbar_info_button)
    protected ImageView     mActionBarInfoButton;

    @BindView(R.id.action_logout_button)
    protected Button        mActionLogoutButton;

    @BindView(R.id.action_ok_button)
    protected Button        mActionOkButton;

    /**
     * At most one timer is live per activity: scheduleConfigCheck cancels the old timer before
     * creating a new one.
     */
    private Timer refreshTimer;

    private LocalizationManager translator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);

        screenWaker = new ScreenWaker(this);

        configFileName = getString(R.string.default_configuration_file_name);

        // Field initializers run at construction, so the listener already exists here; it is
        // removed again in onDestroy.
        if (lifecycleListener != null) {
            Foreground.get(this).addListener(lifecycleListener);
        }

        // The custom bar is inflated only when the theme provides a support action bar, and
        // translator is assigned only in this branch.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            View view = LayoutInflater.from(this).inflate(R.layout.custom_action_bar, null);

            translator = LocalizationManager.getInstance();

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                getSupportActionBar().setElevation(4.0f);
            }

            getSupportActionBar().setCustomView(view);
            // Make the custom view occupy the whole toolbar
            Toolbar parent = (Toolbar) view.getParent();
            parent.setContentInsetsAbsolute(0, 0);
            parent.setPadding(0, 0, 0, 0);
        }

        // Only a screen opened from the splash starts the timer here; later schedules come from
        // the foreground listener.
        if (getIntent().hasExtra("isFromSplash") && getIntent().getBooleanExtra("isFromSplash", false)) {
            scheduleConfigCheck();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Subclasses that do not override getScreenName make this call throw on every resume.
        trackScreen(getScreenName());

        // Receivers are registered on each resume but removed only in onDestroy or unregisterPush.
        registerPushReceivers();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further config checks once the activity is gone.
        if (refreshTimer != null)
            refreshTimer.cancel();
        if (lifecycleListener != null) {
            Foreground.get(this).removeListener(lifecycleListener);
        }

        // Unregistering swallows errors, so it is harmless when the receivers were never
        // registered.
        unregisterPushReceivers();
    }

    private void restartSplash() {

        Intent intent = new Intent(this, SplashscreenActivity.class);

        // These flags clear the whole task, so the splash starts fresh with no earlier activities
        // beneath it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

    }

    /******************************************************************************************************
     * ACTION BAR BUTTONS HANDLERS
     ******************************************************************************************************/
    @Optional
    @OnClick(R.id.action_logout_button)
    protected void onActionLogoutButtonClicked() {
        // Saving a null user logs out before the main menu is opened.
        UserPreferences.getInstance().saveUser(null);

        startActivity(new Intent(this, MainMenuActivity.class));
    }

    @Optional
    @OnClick(R.id.actionbar_info_button)
    protected void onActionBarInfoButtonClicked() {
    }

    @Optional
    @OnClick(R.id.action_ok_button)
    protected void onActionBarOkButtonClicked() {
    }

    @Optional
    @OnClick(R.id.actionbar_back_button)
    protected void onActionBarLeftButtonClicked() {
        onBackPressed();
    }

    @Optional
    @OnClick(R.id.actionbar_menu_button)
    protected void onActionBarRightButtonClicked() {

        final Intent intent = new Intent(this, MainMenuActivity.class);
        // CLEAR_TOP with SINGLE_TOP closes activities above an existing MainMenuActivity and hands
        // it the intent rather than creating a new one.
        intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * This method returns true if internet connection is available. False otherwise.
     */
    public boolean isNetworkAvailable() {

        // Stays false when any step throws, including a null active network info when there is no
        // network.
        boolean networkAvailable = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
            assert connectivityManager != null;
            networkAvailable = connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();
        } catch (Exception e) {
            // no network info available
        }

        return networkAvailable;
    }

    public String getScreenName() {
        // Throws so that a subclass that does not override this fails as soon as it is tracked.
        throw new InvalidParameterException("Implement getScreenName for the current activity. We need it for google analytics");
    }

    public void trackScreen(String screenName) {
        // Sends the screen name to GA
        AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        tracker.trackScreen(screenName);
    }

    /**
     * Shared by all activities through Foreground; each instance adds its own copy in onCreate and
     * removes it in onDestroy.
     */
    private Foreground.Listener lifecycleListener = new Foreground.Listener() {
        @Override
        public void onBecameForeground() {
            Log.d(logTag, "timer onBecameForeground called");
            inForeground = true;

            // On return to the foreground, a check runs at once when the network is up, and the
            // repeating schedule is then restarted.
            if (NetworkUtils.isNetworkAvailable(CustomBackgroundBaseFragmentActivity.this)) {
                new CustomBackgroundBaseFragmentActivity.ConfigCheckTask().execute(CustomBackgroundBaseFragmentActivity.this);
            }
            scheduleConfigCheck();
        }

        @Override
        public void onBecameBackground() {
            Log.d(logTag, "timer onBecameBackground called");
            inForeground = false;

            if (refreshTimer != null) {
                // Going to the background stops the periodic checks until onBecameForeground
                // schedules them again.
                refreshTimer.cancel();
            }
        }
    };

    /**
     * Returns true only when a configuration file downloaded in the background has a newer
     * timestamp than the stored one; no network or any download or parse failure gives false.
     */
    private class ConfigCheckTask extends AsyncTask<Activity, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Activity... activities) {
            // Only the first activity passed is used, both for the stored timestamp and for the
            // downloader.
            Activity activity = activities[0];

            ConfigurationStore store = new ConfigurationStore(activity);
            long oldTimestamp = store.getTimestamp();

            boolean updateIsAvailable = false;

            if (isNetworkAvailable()) {
                try {

                    FileDownloader fileDownloader = new FileDownloader(activity);
                    InputStream is = fileDownloader.openStream(configFileName);

                    Persister serializer = new Persister();
                    // The false argument makes the SimpleXML read non-strict, so elements in the
                    // file that Configuration2 does not map are ignored.
                    Configuration2 configuration = serializer.read(Configuration2.class, is, false);

                    // If the configuration file from the server has a newer timestamp than the currently loaded one, then return TRUE
                    if (oldTimestamp < configuration.getTimestamp()) {
                        updateIsAvailable = true;
                    }


                } catch (Exception ex) {
                }
            }

            return updateIsAvailable;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // onPostExecute runs on the main thread, so the dialog can be shown from here.
            onUpdateChecked(aBoolean);
        }

        /**
         * Called when the update check has finished.
         * Offers a restart of the app when an update is available.
         */
        protected void onUpdateChecked(Boolean updateIsAvailable) {

            // Nothing is written and no dialog is shown once the activity is finishing or
            // destroyed.
            if(isDestroyed() || isFinishing()){
                return;
            }

            // Setting the flag after every check makes the next splash run its ConfigurationTask,
            // and the next scheduleConfigCheck wait 120 s before its first run.
            getSharedPreferences("OMV_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("first_time_configuration_api_call", true)
                    .apply();

            if (updateIsAvailable) {

                // Confirming restarts through the splash, which then loads the configuration
                // again.
                DialogUtils.showDialog(CustomBackgroundBaseFragmentActivity.this, "Update Available", "OK", (dialog, which) -> restartSplash());
            }
        }
    }

    private void scheduleConfigCheck() {

        if (refreshTimer != null) {
            // Cancelling first keeps two timers from both firing checks.
            refreshTimer.cancel();
        }

        refreshTimer = new Timer();

        TimerTask refreshTimerTask = new TimerTask() {
            @Override
            public void run() {
                Log.d("TimerTask", "timer called");
                new ConfigCheckTask().execute(CustomBackgroundBaseFragmentActivity.this);
            }
        };

        // Delays the first run while the first-time configuration flag is set
        long delay = getSharedPreferences("OMV_SHARED_PREFERENCES", Context.MODE_PRIVATE).getBoolean("first_time_configuration_api_call", true)? 1000 * 120 : 0;

        Log.d("TimerTask", "timer scheduled for " + delay / 1000 + " seconds");
        // The first run comes after the delay, then every 120000 ms: with the flag true at 120 s,
        // 240 s and so on; with it false at 0 s, 120 s and so on.
        refreshTimer.schedule(refreshTimerTask, delay, 1000 * 120);
    }


    public void registerPush(boolean pushEnabled, String pushCountry, String pushlanguage) {

        // The settings are stored before any registration so that doOnRegistered can send them as
        // tags.
        this.pushEnabled = pushEnabled;
        this.pushCountry = pushCountry;
        this.pushLanguage = pushlanguage;
        registerPushReceivers();

        pushManager = PushManager.getInstance(this);

        //Start push manager
        try {
            pushManager.onStartup(this);
        } catch (Exception e) {
            // A failed startup is only logged; registration is still attempted below.
            Log.e("Pushwoosh", e.getLocalizedMessage());
        }

        //Register for push notifications
        pushManager.registerForPushNotifications();

        // The launch notification is only logged here; the push extras of the launching intent are
        // handled by handlePushIntent below.
        String pushNotification = pushManager.getLaunchNotification();
        if (pushNotification != null) {
            Log.d("Pushwoosh", "Launch notification received: " + pushNotification);
        } else {
            Log.d("Pushwoosh", "No launch notification received");
        }

        handlePushIntent(getIntent());
    }

    public void unregisterPush()
    {
        //Unregister for push notifications
        PushManager.getInstance(this).unregisterForPushNotifications();
        // Receivers are dropped after the unregister request, so its result broadcast may not
        // reach this activity.
        unregisterPushReceivers();
    }


    public void sendPushTags(String country, String language) {

        // Tags go out under the "OMVCountry" and "OMVLanguage" keys.
        Map<String, Object> tags = new HashMap();
        tags.put(countryTagKey, country);
        tags.put(languageTagKey, language);

        final PushManager instance = PushManager.getInstance(this);
        instance.sendTags(this, tags, new SendPushTagsCallBack() {
            @Override
            public void taskStarted() {
                Logger.info("Sending Pushwoosh Tags");
            }

            @Override
            public void onSentTagsSuccess(Map<String, String> map) {
                Logger.info("Sending Pushwoosh Tags");
            }

            @Override
            public void onSentTagsError(Exception e) {

                Logger.error("Error Sending Pushwoosh Tags", e.getMessage());
            }
        });
    }

    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // PushFragment sees intents delivered to a reused activity, such as one reopened from a
        // notification.
        PushFragment.onNewIntent(this, intent);
    }

    public void registerPushReceivers()
    {
        //Re-register receivers for push notifications
        IntentFilter pushFilter = new IntentFilter(getPackageName() + ".action.PUSH_MESSAGE_RECEIVE");
        // The permission argument accepts broadcasts only from senders holding the app's
        // C2D_MESSAGE permission.
        registerReceiver(messageReceiver, pushFilter, getPackageName() + ".permission.C2D_MESSAGE", null);
        registerReceiver(registrationReceiver, new IntentFilter(getPackageName() + ".com.pushwoosh.REGISTER_BROAD_CAST_ACTION"), getPackageName() + ".permission.C2D_MESSAGE", null);
    }

    public void unregisterPushReceivers()
    {
        // Each receiver is unregistered in its own try, so a failure on the first still lets the
        // second be removed.
        try {
            unregisterReceiver(messageReceiver);
        } catch (Exception e) {
            // pass.
        }

        try {
            unregisterReceiver(registrationReceiver);
        } catch (Exception e) {
            //pass through
        }
    }


    BroadcastReceiver registrationReceiver = new BaseRegistrationReceiver() {
        @Override
        public void onRegisterActionReceive(Context context, Intent intent) {
            handlePushIntent(intent);
        }
    };

    private void handlePushIntent(Intent intent)
    {
        // Only the first matching extra is handled, checked in this order: message, register,
        // unregister, register error, unregister error.
        if (intent != null) {
            if (intent.hasExtra(PushManager.PUSH_RECEIVE_EVENT)) {
                doOnMessageReceive(intent.getExtras().getString(PushManager.PUSH_RECEIVE_EVENT));
            } else if (intent.hasExtra(PushManager.REGISTER_EVENT)) {
                doOnRegistered(intent.getExtras().getString(PushManager.REGISTER_EVENT));
            } else if (intent.hasExtra(PushManager.UNREGISTER_EVENT)) {
                doOnUnregistered(intent.getExtras().getString(PushManager.UNREGISTER_EVENT));
            } else if (intent.hasExtra(PushManager.REGISTER_ERROR_EVENT)) {
                doOnRegisteredError(intent.getExtras().getString(PushManager.REGISTER_ERROR_EVENT));
            } else if (intent.hasExtra(PushManager.UNREGISTER_ERROR_EVENT)) {
                doOnUnregisteredError(intent.getExtras().getString(PushManager.UNREGISTER_ERROR_EVENT));
            }

            // Clearing keeps the same event from being handled again when getIntent() is read
            // later.
            clearPushExtras();
        }
    }

    //Broadcast receiver to get push notifications
    private BroadcastReceiver messageReceiver = new BasePushMessageReceiver() {
        @Override
        protected void onMessageReceive(Intent intent) {
            // The message payload is the JSON string under the receiver's JSON_DATA_KEY extra.
            doOnMessageReceive(intent.getExtras().getString(JSON_DATA_KEY));
        }
    };

    @Override
    public void doOnRegistered(String s) {
        Logger.info("Push Registered: ", s);

        // Tags go out only when push was enabled by registerPush, using its country and language
        // or the defaults "at" and "en-us".
        if (pushEnabled) {
            sendPushTags(pushCountry, pushLanguage);
        }
    }

    @Override
    public void doOnRegisteredError(String s) {
        Logger.error("Error Push Register: ", s);
    }

    @Override
    public void doOnUnregistered(String s) {
        Logger.info("Push Unregistered: ", s);
    }

    @Override
    public void doOnUnregisteredError(String s) {
        Logger.error("Error Push Unregister: ", s);
    }

    @Override
    public void doOnMessageReceive(String message) {
        Logger.info("Push Message: ", message);

        JSONObject object = null;
        try {
            object = new JSONObject(message);

            String url = "";
            if (object.has("pw_badges")) {
                // The badge arrives as a string and is parsed; a non-numeric value throws
                // NumberFormatException, which the JSONException catch below does not handle.
                int badge = Integer.valueOf(object.getString("pw_badges"));
                // the manager is asked for here, as a message may come while push is off
                PushManager.getInstance(this).addBadgeNumber(badge);
                PushManager.getInstance(this).setBadgeNumber(badge);
                SharedPreferences preferences = getSharedPreferences("OMV_SHARED_PREFERENCES", Context.MODE_PRIVATE);
                // The badge is also stored for later screens and posted on EventBus as an
                // IntHolder for subscribers.
                preferences.edit().putInt("pushBadgeNumber", badge).commit();
                org.greenrobot.eventbus.EventBus.getDefault().post(new IntHolder(badge));
            }

            // Without an "l" entry containing "link=", url stays empty and the notification opens
            // the main menu.
            if (object.has("l")) {
                String deeplink = object.getString("l");
                if (deeplink.contains("link=")) {
                    // Takes all the text after "link=", equals signs and all; nothing after it
                    // leaves the URL empty.
                    String uri = deeplink.substring(deeplink.indexOf("link=") + "link=".length());
                    url = uri;
                }
            }

            // A missing "title" throws JSONException, which is caught below, so no notification is
            // shown.
            showNotification(object.getString("title"), url);

        } catch (JSONException e) {
            Logger.error("Push Exception: ", e.getLocalizedMessage());
        }
    }

    //Clear the push extras
    private void clearPushExtras() {
        // Works on the activity's own intent and removes only the first matching extra, in the
        // same order as handlePushIntent.
        Intent intent = getIntent();

        if (intent.hasExtra(PushManager.PUSH_RECEIVE_EVENT)) {
            intent.removeExtra(PushManager.PUSH_RECEIVE_EVENT);
        } else if (intent.hasExtra(PushManager.REGISTER_EVENT)) {
            intent.removeExtra(PushManager.REGISTER_EVENT);
        } else if (intent.hasExtra(PushManager.UNREGISTER_EVENT)) {
            intent.removeExtra(PushManager.UNREGISTER_EVENT);
        } else if (intent.hasExtra(PushManager.REGISTER_ERROR_EVENT)) {
            intent.removeExtra(PushManager.REGISTER_ERROR_EVENT);
        } else if (intent.hasExtra(PushManager.UNREGISTER_ERROR_EVENT)) {
            intent.removeExtra(PushManager.UNREGISTER_ERROR_EVENT);
        }

        setIntent(intent);
    }

    private void showNotification(String title, String url) {

        Intent intent;

        // An empty url opens MainMenuActivity; any other value opens ZenbeZaActivity with the url
        // in the "zenbeZaUrl" extra.
        if (url.isEmpty()) {
            intent = new Intent(this, MainMenuActivity.class);
        } else {
            intent = new Intent(this, ZenbeZaActivity.class);
            intent.putExtra("zenbeZaUrl", url);
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 means each new notification takes over the pending intent of the last,
        // with the new link.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_omv_logo)
                .setLargeIcon(icon)
                .setContentTitle((CharSequence) title)
                .setAutoCancel(true)
                .setVibrate(new long[]{500, 250, 500})
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 means each new notification replaces the one shown before.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
