package activities.customBackgroundBase;

import activities.SplashscreenActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;

import com.nordalix.stationfinder.R;

import database.ConfigurationDAO;

import help.DownloadHelper;
import help.EnterBackgroundHelper;
import help.GoogleAnalyticsHelper;

import java.io.InputStream;
import java.security.InvalidParameterException;

import models.Configuration;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

import utils.ActivityHelper;

/**
 * Base class to use certain functionalities. This class should be used if no map is displayed.
 *
 * <p/>
 * Features:
 * -google analytics (classes that subclass {@link CustomBackgroundBaseTrackedActivity} can also track page views)
 * -checks for updates after 5 background app switches
 *
 **/

public class CustomBackgroundBaseTrackedActivity extends Activity {

    private ActivityHelper activityHelper;
    protected String DEFAULT_CONFIGURATION_FILE_NAME;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityHelper = new ActivityHelper(this);
        // Read once in onCreate; the update check in onResume relies on it being set by then.
        this.DEFAULT_CONFIGURATION_FILE_NAME = getString(R.string.default_configuration_file_name);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Counted on every stop; the helper decides whether this stop really means the app went to
        // the background.
        EnterBackgroundHelper.incrementEnterBackgroundCountIfNecessary(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After five or more background entries the count is reset first, so one resume starts at
        // most one check and the next check needs five more.
        if (EnterBackgroundHelper.getEnterBackgroundCount() >= 5) {
            EnterBackgroundHelper.resetEnterBackgroundCount();
            //check if there's a new configuration available
            RestartIfUpdateAvailableTask restartIfUpdateAvailableTask = new RestartIfUpdateAvailableTask();
            // Network and XML parsing run off the main thread; only the restart happens back on it
            // in onPostExecute.
            restartIfUpdateAvailableTask.execute(this);
        }
        // Runs on every resume, so a subclass that does not override getScreenName fails here with
        // the exception below.
        onTrackingActivity(getScreenName());
    }

    /**
     * Restarts the application
     */
    private void restartApp() {
        Intent newApp = new Intent(this, SplashscreenActivity.class);
        // NEW_TASK with CLEAR_TASK wipes the whole task, so every screen is rebuilt from the
        // splash screen with the new configuration.
        newApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(newApp);
    }

    /**
     * Connects to the server and compares the timestamps in the configuration files.
     * If the timestamp has changed, return true. If the timestamps are equal, return false
     *
     * @return true if the server stores a more recent configuration file than the configuration file in the database, false otherwise
     */
    private boolean isUpdateAvailable() {
        boolean updateAvailable = false;
        ConfigurationDAO configurationDAO = new ConfigurationDAO(this);
        // An update exists only when the server timestamp is strictly greater; equal or older ones
        // return false.
        long currentTimeStamp = configurationDAO.getConfigurationTimestamp();
        if (isOnline()) {
            try {
                DownloadHelper downloadHelper = new DownloadHelper(this);
                InputStream configurationStream = downloadHelper.getInputStreamFromFile(DEFAULT_CONFIGURATION_FILE_NAME);
                Serializer serializer = new Persister();
                // The false argument turns off strict mode, so elements in the XML unknown to
                // Configuration are ignored instead of failing the read.
                Configuration possibleNewConfiguration = serializer.read(Configuration.class, configurationStream, false);
                if (currentTimeStamp < possibleNewConfiguration.getTimestamp()) {
                    updateAvailable = true;
                }
            } catch (Exception e) {
                //in case there isn't a configuration file on the server, we don't have to report it (this information)
            }
        }
        return updateAvailable;
    }

    /**
     * Checks if the devices is online
     *
     * @return true if the device is online, false if the device is offline
     */
    private boolean isOnline() {
        try {
            ConnectivityManager cm = (ConnectivityManager) this.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null with no network; the resulting exception is caught
            // and read as offline.
            return cm.getActiveNetworkInfo().isConnectedOrConnecting();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Async task that will check if there is a configuration file update available.
     * If this is true, the application will be restarted (so that the tabs get a fresh
     * instance of the configuration file)
     */
    private class RestartIfUpdateAvailableTask extends AsyncTask<Activity, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Activity... params) {
            // Only the first argument is used; execute is always given this activity.
            Activity activity = params[0];
            ConfigurationDAO configurationDAO = new ConfigurationDAO(activity);
            long currentTimeStamp = configurationDAO.getConfigurationTimestamp();
            // Offline means no check at all and the method returns false.
            if (isOnline()) {
                try {
                    DownloadHelper downloadHelper = new DownloadHelper(activity);
                    InputStream configurationStream = downloadHelper.getInputStreamFromFile(DEFAULT_CONFIGURATION_FILE_NAME);
                    Serializer serializer = new Persister();
                    Configuration possibleNewConfiguration = serializer.read(Configuration.class, configurationStream, false);
                    if (currentTimeStamp < possibleNewConfiguration.getTimestamp()) {
                        //new update available
                        return true;
                    }
                } catch (Exception e) {
                    // Any download or parse failure, including a missing file on the server, is
                    // treated as no update.
                    return false;
                    //in case there isn't a configuration file on the server, we don't have to report it (this information)
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean updateAvailable) {
            // Only a true result restarts the app; false leaves the current screen untouched.
            if (updateAvailable) {
                restartApp();
            }
        }
    }

    /**
     * Returns the name of the current screen. This name is needed for our google analytics reporting
     *
     * @return the name of the current screen
     */
    public String getScreenName() {
        // Every concrete subclass must override this because onResume calls it on each resume.
        throw new InvalidParameterException("Implement getScreenName for the current activity. We need it for google analytics");
    }

    public void onTrackingActivity(String screenName) {
        //send analytics
        GoogleAnalyticsHelper.getInstance().trackActivity(screenName);
    }

}
