/*
 * Checks the configuration off the main thread and reports the outcome on the main thread:
 * doInBackground produces a Boolean and onPostExecute hands it to the Callback. The result is true
 * only when the network is available, the configuration stream opened and parsed, and any needed
 * import succeeded. Any exception thrown while reading or importing is logged and yields false.
 * Only on success are the two first-run flags in the shared preferences set to false.
 */
package activities;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import app.core.FileDownloader;
import app.core.LanguageParser;
import app.core.NetworkUtils;
import app.data.Configuration2;
import app.data.Country;
import app.data.Language;
import app.data.Language2;
import app.log.Logger;
import app.storage.ConfigurationStore;
import app.storage.DatabaseHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.core.Persister;

import utils.LocalizationManager;

/**
 * Downloads the configuration from the content server on the splash screen. When it is newer than
 * the stored one, the database is rebuilt from it and from its language files. The callback learns
 * whether the server could be reached.
 */
public class ConfigurationTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Receives the task's result once, on the main thread, through onPostExecute.
     */
    public interface Callback {
        void navigateAfterSplash(boolean isNetworkAccessible);
    }

    private final Activity context;
    private final String configFileName;
    private final Callback callback;

    public ConfigurationTask(Activity context, String configFileName, Callback callback) {
        this.context = context;
        this.configFileName = configFileName;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Without network nothing is downloaded and the preference flags are left as they were.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return false;
        }
        FileDownloader downloader = new FileDownloader(context);
        try (InputStream stream = downloader.openStream(configFileName)) {
            // A null stream from openStream is treated like an unreachable server.
            if (stream == null) {
                return false;
            }
            // Reading with strict set to false lets the parse skip XML elements and attributes
            // that Configuration2 does not map, instead of failing on them.
            Configuration2 configuration = new Persister().read(Configuration2.class, stream, false);
            // An import runs only when the server timestamp is strictly greater than the stored
            // one. An equal or older configuration counts as success without touching the
            // database; a failed import returns false.
            if (configuration.getTimestamp() > new ConfigurationStore(context).getTimestamp()
                    && !importConfiguration(downloader, configuration)) {
                return false;
            }
        } catch (Exception e) {
            Logger.error(e, "Error getting configuration");
            return false;
        }
        // Also reached when no import was needed, since the configuration was still read
        // successfully.
        context.getSharedPreferences("OMV_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit()
                .putBoolean("first_time_configuration_api_call", false)
                .putBoolean("firstTimeRunningApp", false)
                .apply();
        return true;
    }

    private boolean importConfiguration(FileDownloader downloader, Configuration2 configuration) {
        // One URL per configured language, kept in the configuration's order.
        List<String> languageFiles = new ArrayList<>();
        for (Language2 language : configuration.getLanguages()) {
            languageFiles.add(language.getUrl());
        }
        List<InputStream> streams = downloader.openStreams(languageFiles);
        List<Language> languages = new LanguageParser().parseAll(context, streams);
        // The streams are closed here after parsing. Close errors are ignored because the content
        // has already been read.
        for (InputStream stream : streams) {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
        // If fewer languages come back than URLs were requested, the import stops before the
        // database is reset, so the previously stored data stays in place.
        if (languages.size() != languageFiles.size()) {
            return false;
        }
        // The banner and the background are stored by file name; the main menu puts the names
        // after the server URL and after the folder of the background URL.
        for (Country country : configuration.getCountries()) {
            country.setDisplayName(fileName(country.getBannerImageUrl()));
            country.setCurrencyCode(fileName(country.getBackgroundImageUrl()));
        }
        // The reset comes only after every language file parsed, so a failed language download
        // never empties the database. A false from saveLanguages becomes the task's failure.
        DatabaseHelper.getInstance(context).resetDatabase();
        boolean saved = DatabaseHelper.getInstance(context).saveLanguages(context, configuration, languages);
        // Runs after saving, so the LocalizationManager is cleared only once the new languages are
        // in the database.
        LocalizationManager.getInstance().clearInstance();
        return saved;
    }

    /**
     * Returns the text after the last '/', or the whole string when there is none, because
     * lastIndexOf gives -1 and -1 + 1 = 0. For example, "img/logo.png" gives "logo.png", while a
     * trailing '/' gives "". A null URL stays null.
     */
    private static String fileName(String url) {
        return url == null ? null : url.substring(url.lastIndexOf('/') + 1);
    }

    @Override
    protected void onPostExecute(Boolean isNetworkAccessible) {
        callback.navigateAfterSplash(isNetworkAccessible);
    }
}
