package app.core;

import android.content.Context;

import com.nordalix.avanti.stationfinder.R;

import app.data.Option;
import app.data.Tile;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import utils.AppNameProvider;
import utils.LocalizationManager;

/**
 * Lazy singleton, not synchronized. initialize must run before any track call, or tracker is null.
 */
public class AnalyticsTracker {
    
    private static AnalyticsTracker instance = null;
    
    private com.google.android.gms.analytics.h_2 tracker = null;
    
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
        
        com.google.android.gms.analytics.d_2 gaInstance = com.google.android.gms.analytics.d_2.a(context.getApplicationContext());

        // Only the integer 20 is passed here.
        gaInstance.b(20);

        tracker = gaInstance.a(R.xml.global_tracker);
        
        Locale loc = context.getResources().getConfiguration().locale;
        // Example: German and Austria give "de-AT". This value is lowercased in sendHit.
        locale = loc.getLanguage() + "-" + loc.getCountry();
        
        com.google.android.gms.analytics.c_2 reporter = new com.google.android.gms.analytics.c_2(tracker, Thread.getDefaultUncaughtExceptionHandler(), context);
        // Wraps the existing default handler, so uncaught exceptions are reported and then passed
        // on to it. Calling initialize twice wraps it twice.
        Thread.setDefaultUncaughtExceptionHandler(reporter);
    }
    
    public void trackAppStart(boolean fromBackground) {
        
        com.google.android.gms.analytics.e_2.a_2 builder = new com.google.android.gms.analytics.e_2.a_2().a("Lifecycle");
        
        if (fromBackground) {
            builder.b("AppStartFromBackground");
        } else {
            builder.b("AppStart");
            
            builder.a();
            // The version text is fixed in this string and is only sent on a cold start.
            String sessionData = new AppNameProvider().getAppName() + " V.3.1.5";
            builder.a(2, sessionData);
            n.a.a_2.b("Set session data: %s", sessionData);
        }
        
        tracker.a(builder.b());
    }
    
    public void trackTile(Tile tile) {
        Map<String, String> hitParams = new com.google.android.gms.analytics.e_2.a_2("UI", "TileClicked")
        .c(tile.getTitleString())
        .b();
        
        sendHit(hitParams);
    }
    
    public void trackScreen(String name) {
        tracker.a(name);
        sendHit(new com.google.android.gms.analytics.e_2.d_2().b());
    }
    
    public void trackEvent(String category, String action) {
        tracker.a(category);
        final com.google.android.gms.analytics.e_2.d_2 builder = new com.google.android.gms.analytics.e_2.d_2();
        builder.a(1, action);
        sendHit(builder.b());
    }
    
    public void trackSearch(List<Option> activeFilters) {
        StringBuilder searchFilters = new StringBuilder();
        // Example: labels A and B give "A, B". An empty filter list gives an empty string.
        for (Option option : activeFilters) {
            searchFilters.append(option.getLabel()).append(", ");
        }
        if (searchFilters.length() > 0) {
            searchFilters.delete(searchFilters.length() - 2, searchFilters.length()); // Delete the trailing comma and space.
        }
        Map<String, String> hitParams = new com.google.android.gms.analytics.e_2.a_2("Search", "StartSearch")
        .a(3, searchFilters.toString())
        .b();
        
        sendHit(hitParams);
    }
    
    public void trackTileClick(String tileTitle) {
        
        Map<String, String> hitParams = new com.google.android.gms.analytics.e_2.a_2("UI", "TileClicked")
        .a(1, tileTitle)
        .b();
        
        sendHit(hitParams);
    }
    
    public void trackAdBannerClick() {
        Map<String, String> hitParams = new com.google.android.gms.analytics.e_2.a_2("UI", "AdBannerClicked").b();
        
        sendHit(hitParams);
    }
    
    /**
     * Adds custom dimension 4 to every hit, as in "Selected:en Device:de-at". locale must already
     * be set by initialize.
     */
    private void sendHit(Map<String, String> args) {
        String sdkLocale = String.format("Selected:%s Device:%s", LocalizationManager.getInstance().getCurrentLanguage(), locale.toLowerCase());
        args.put("&cd4", sdkLocale);
        tracker.a(args);
    }
}
