/*
 * Base activity that tracks each screen for analytics when it resumes. Once BackgroundTracker's
 * count of background entries reaches 5, it checks whether a newer configuration exists and, if
 * so, restarts at the splash screen. onStop reports to BackgroundTracker, while onResume reads the
 * count and, at 5 or more, resets it and starts ConfigUpdateChecker on a background thread. The
 * checker compares the stored configuration timestamp with the timestamp in a freshly downloaded
 * file named by configFileName. Subclasses must override getScreenName, since onResume calls it on
 * every resume.
 */
package activities.customBackgroundBase;

import activities.SplashscreenActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;

import app.core.AnalyticsTracker;
import app.core.BackgroundTracker;
import app.core.FileDownloader;
import app.data.Configuration2;
import app.storage.ConfigurationStore;

import com.nordalix.avanti.stationfinder.R;

import utils.ScreenWaker;

import java.io.InputStream;
import java.security.InvalidParameterException;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class ScreenTrackingActivity extends Activity {

    private ScreenWaker screenWaker;
    /**
     * Name of the configuration file that the update check downloads. It is set in onCreate from a
     * string resource and is protected so subclasses can replace it.
     */
    protected String configFileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenWaker = new ScreenWaker(this);
        this.configFileName = getString(R.string.default_configuration_file_name);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        BackgroundTracker.incrementIfBackground(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: with the count at 5, the check runs and the count is reset, so the next check
        // waits until the count climbs back to 5.
        if (BackgroundTracker.getEnterBackgroundCount() >= 5) {
            BackgroundTracker.resetEnterBackgroundCount();
            new ConfigUpdateChecker().execute(this);
        }
        // Runs on every resume, so a subclass that does not override getScreenName makes this
        // throw.
        trackScreen(getScreenName());
    }

    private void startSplashscreen() {
        Intent i = new Intent(this, SplashscreenActivity.class);
        // NEW_TASK combined with CLEAR_TASK removes every activity of the current task, so the
        // splash screen starts as the only one.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    private boolean isNetworkAvailable() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // When no network is active, getActiveNetworkInfo returns null and this call throws;
            // the catch turns that, like any other failure, into false.
            return activeNetworkInfo.isConnectedOrConnecting();
        } catch (Exception e) {
            return false;
        }

    }

    private class ConfigUpdateChecker extends AsyncTask<Activity, Object, Boolean> {
        @Override
        protected Boolean doInBackground(Activity... activity) {
            return checkForUpdate(activity);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onUpdateChecked(result);
        }

        /**
         * Runs on the worker thread and returns true only when the downloaded file parses and its
         * timestamp is newer than the stored one. Stored 100 against downloaded 120 gives true; an
         * equal or older timestamp gives false. No network, or any exception, also gives false.
         */
        protected Boolean checkForUpdate(Activity... activity) {
            final Activity currentActivity = activity[0];
            long currentTimestamp = new ConfigurationStore(currentActivity).getTimestamp();
            if (isNetworkAvailable()) {
                try {
                    FileDownloader fileDownloader = new FileDownloader(currentActivity);
                    InputStream downloadedConfig = fileDownloader.openStream(configFileName);
                    Serializer serializer = new Persister();
                    // Non-strict read, so elements in the file that have no matching field in
                    // Configuration2 are ignored instead of failing the parse.
                    Configuration2 configuration2 = serializer.read(Configuration2.class, downloadedConfig, false);
                    if (currentTimestamp < configuration2.getTimestamp()) {
                        return true;
                    }

                } catch (Exception e) {
                    return false;
                }
            } else {
                return false;
            }
            return false;
        }

        /**
         * Runs on the main thread via onPostExecute; only a true result restarts the app at the
         * splash screen.
         */
        protected void onUpdateChecked(Boolean updated) {
            if (updated == true) {
                startSplashscreen();
            }
        }
    }




    /**
     * Subclasses return the name of their screen for analytics tracking.
     */
    public String getScreenName() {
        throw new InvalidParameterException("Implement getScreenName for the current activity. We need it for google analytics");
    }

    public void trackScreen(String screenName) {
        AnalyticsTracker.getInstance().trackScreen(screenName);
    }
}
