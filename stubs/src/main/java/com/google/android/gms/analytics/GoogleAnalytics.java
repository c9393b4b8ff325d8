/*
 * Stand-in for Google Analytics (play-services-analytics), which no registry here serves: it keeps
 * the trackers it makes and the hits they are given on this device, and sends nothing.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;
    private int dispatchPeriodSeconds;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public void setLocalDispatchPeriod(int seconds) {
        dispatchPeriodSeconds = seconds;
    }

    /**
     * The config resource is ignored here; the real method reads the tracker's settings from that
     * XML resource.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
