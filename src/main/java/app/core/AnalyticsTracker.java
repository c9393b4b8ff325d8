/*
 * Sends usage hits to Google Analytics through one shared tracker held by a lazily created
 * singleton. initialize must run before any track method, because it creates the tracker and the
 * device locale string that sendHit reads; until then both are null and every send throws a
 * NullPointerException. Most track methods build a hit map and pass it to sendHit, which adds
 * custom dimension 4 with the selected and device languages; trackAppStart sends directly and does
 * not carry that dimension. initialize also places an exception reporter in front of the existing
 * default handler for uncaught exceptions.
 */
package app.core;

import timber.log.Timber;
import android.content.Context;

import com.nordalix.avanti.stationfinder.R;

import app.data.Option;
import app.data.Tile;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import utils.AppNameProvider;
import utils.LocalizationManager;

public class AnalyticsTracker {
    
    private static AnalyticsTracker instance = null;
    
    private com.google.android.gms.analytics.Tracker tracker = null;
    
    private String locale;
    
    private AnalyticsTracker() {
    }
    
    public static AnalyticsTracker getInstance() {
        
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        
        return instance;
    }
    
    public void initialize(Context context) {
        
        com.google.android.gms.analytics.GoogleAnalytics gaInstance = com.google.android.gms.analytics.GoogleAnalytics.getInstance(context.getApplicationContext());

        // Queued hits are sent to the service every 20 seconds.
        gaInstance.setLocalDispatchPeriod(20);

        tracker = gaInstance.newTracker(R.xml.global_tracker);
        
        Locale loc = context.getResources().getConfiguration().locale;
        // Language and country are joined by a dash, for example "en-US", which sendHit later
        // lowercases to "en-us".
        locale = loc.getLanguage() + "-" + loc.getCountry();
        
        // The reporter wraps the handler that was already installed, so an uncaught exception is
        // reported and then passed on to that handler.
        com.google.android.gms.analytics.ExceptionReporter reporter = new com.google.android.gms.analytics.ExceptionReporter(tracker, Thread.getDefaultUncaughtExceptionHandler(), context);
        Thread.setDefaultUncaughtExceptionHandler(reporter);
    }
    
    public void trackAppStart(boolean fromBackground) {
        
        com.google.android.gms.analytics.HitBuilders.EventBuilder builder = new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("Lifecycle");
        
        if (fromBackground) {
            builder.setAction("AppStartFromBackground");
        } else {
            builder.setAction("AppStart");
            
            // Only a cold start opens a new session and sets custom dimension 2; a return from the
            // background stays in the current session.
            builder.setNewSession();
            String sessionData = new AppNameProvider().getAppName() + " V.3.1.5";
            builder.setCustomDimension(2, sessionData);
            Timber.d("Set session data: %s", sessionData);
        }
        
        tracker.send(builder.build());
    }
    
    public void trackTile(Tile tile) {
        Map<String, String> hitParams = new com.google.android.gms.analytics.HitBuilders.EventBuilder("UI", "TileClicked")
        .setLabel(tile.getTitleString())
        .build();
        
        sendHit(hitParams);
    }
    
    public void trackScreen(String name) {
        tracker.setScreenName(name);
        sendHit(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
    }
    
    public void trackEvent(String category, String action) {
        // The screen name stays set on the tracker, so later hits carry it until another call
        // changes it. This method sends a screen view, not an event, and puts the action in custom
        // dimension 1.
        tracker.setScreenName(category);
        final com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder builder = new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder();
        builder.setCustomDimension(1, action);
        sendHit(builder.build());
    }
    
    public void trackSearch(List<Option> activeFilters) {
        StringBuilder searchFilters = new StringBuilder();
        for (Option option : activeFilters) {
            searchFilters.append(option.getLabel()).append(", ");
        }
        // With no filters the dimension is sent as an empty string; labels "A" and "B" become "A,
        // B".
        if (searchFilters.length() > 0) {
            searchFilters.delete(searchFilters.length() - 2, searchFilters.length()); // Delete the trailing comma and space.
        }
        Map<String, String> hitParams = new com.google.android.gms.analytics.HitBuilders.EventBuilder("Search", "StartSearch")
        .setCustomDimension(3, searchFilters.toString())
        .build();
        
        sendHit(hitParams);
    }
    
    public void trackTileClick(String tileTitle) {
        
        // Same category and action as trackTile, but the title goes into custom dimension 1
        // instead of the label.
        Map<String, String> hitParams = new com.google.android.gms.analytics.HitBuilders.EventBuilder("UI", "TileClicked")
        .setCustomDimension(1, tileTitle)
        .build();
        
        sendHit(hitParams);
    }
    
    public void trackAdBannerClick() {
        Map<String, String> hitParams = new com.google.android.gms.analytics.HitBuilders.EventBuilder("UI", "AdBannerClicked").build();
        
        sendHit(hitParams);
    }
    
    private void sendHit(Map<String, String> args) {
        String sdkLocale = String.format("Selected:%s Device:%s", LocalizationManager.getInstance().getCurrentLanguage(), locale.toLowerCase());
        // "&cd4" is the raw parameter key for custom dimension 4, added to the map that the
        // builder returned.
        args.put("&cd4", sdkLocale);
        tracker.send(args);
    }
}
