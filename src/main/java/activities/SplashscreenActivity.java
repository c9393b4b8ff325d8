/*
 * Splash screen that spins an indicator while it decides how to leave. If the
 * "first_time_configuration_api_call" preference is stored false, it waits one second and
 * navigates. Otherwise it runs a ConfigurationTask with this activity as callback, which leads to
 * navigateAfterSplash. That method records the screen, then either opens the main menu (marking
 * the splash origin and any deep link) or shows a no-internet dialog that closes the splash.
 * trackScreen is overridden empty so the parent's automatic tracking is skipped, and
 * trackSplashScreen calls the parent version directly.
 */
package activities;

import activities.customBackgroundBase.ScreenTrackingActivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.DialogUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weldenor.location.LocationCallback;
import com.nordalix.avanti.stationfinder.R;

import utils.LocalizationManager;

public class SplashscreenActivity extends ScreenTrackingActivity implements ConfigurationTask.Callback, LocationCallback {

    @BindView(R.id.main_menu_splash_screen_indicator)
    protected ImageView activityIndicator;

    @BindView(R.id.main_menu_splash_screen_text_view)
    protected TextView loadingLabel;

    private SharedPreferences  preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splashscreen);

        ButterKnife.bind(this);

        // On recreation from saved state the method stops here, so no preference is read and no
        // spinner or navigation is started again.
        if (savedInstanceState != null) {
            return;
        }

        preferences = getSharedPreferences("OMV_SHARED_PREFERENCES", Context.MODE_PRIVATE);
        // Rotates from -3600 to 0 degrees about the view's centre, so each 6000 ms cycle makes ten
        // full turns, repeated forever.
        RotateAnimation rotate = new RotateAnimation(-3600, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(6000);
        rotate.setRepeatCount(Animation.INFINITE);
        activityIndicator.startAnimation(rotate);

        // Both flags default to true when absent, so a fresh install keeps the layout's own label
        // text and runs the configuration task.
        if(!preferences.getBoolean( "firstTimeRunningApp", true)){
            loadingLabel.setText(LocalizationManager.getInstance().translate("loading"));
        }

        if (!preferences.getBoolean("first_time_configuration_api_call", true)) {
            // With configuration already fetched, the splash only waits one second and then
            // navigates as if the network were reachable.
            new Handler().postDelayed(() -> navigateAfterSplash(true), 1000);
        }
        else {
            new ConfigurationTask(this, configFileName, this).execute();
        }
    }

    private void trackSplashScreen() {
        // Goes to the parent directly, because this class overrides trackScreen to do nothing.
        super.trackScreen(getScreenName());
    }

    @Override
    public void navigateAfterSplash(boolean isNetworkAccessible) {

        trackSplashScreen();

        if(isNetworkAccessible){
            String action = getIntent().getAction();
            Intent intent = new Intent(SplashscreenActivity.this, MainMenuActivity.class);
            // Read by CustomBackgroundBaseFragmentActivity.onCreate, where a true value starts the
            // periodic configuration check.
            intent.putExtra("isFromSplash", true);
            // The deep-link flag is set only for a view action whose data string contains
            // "stationfinder".
            if (Intent.ACTION_VIEW.equals(action) && getIntent().getData() != null) {
                String data = getIntent().getDataString();
                if (data != null && data.contains("stationfinder")) {
                    intent.putExtra("COMING_FROM_DEEP_LINK", true);
                }
            }
            startActivity(intent);
            // Finishing removes the splash from the back stack, so Back from the main menu does
            // not return here.
            finish();
        }
        else {
            DialogUtils.showDialog(SplashscreenActivity.this,
                    getString(R.string.dialog_noInternet),
                    getString(R.string.dialog_notificationMessageOK),
                    (dialog, which) -> {
                        dialog.dismiss();
                        // Without network this dialog is the only way on, and it closes the
                        // splash.
                        finish();
                    });
        }
    }

    @Override
    public void onLocationAcquired(Location location) {

    }

    // Screen tracking is done explicitly once the splash screen is left
    @Override
    public void trackScreen(String screenName) {

    }

    @Override
    public void onProviderStatusChanged(String provider, int status) {

    }

    @Override
    public String getScreenName() {
        return "SplashScreen";
    }
}
