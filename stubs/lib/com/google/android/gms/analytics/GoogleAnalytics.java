// Stand-in for Google Analytics (play-services-analytics is not served): queues hits in memory and
// drops them at dispatch: nothing is sent anywhere. Called members only.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;
    private final List<Map<String, String>> pending = new ArrayList<>();
    private int dispatchPeriod = 1800;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics();
        return instance;
    }

    public Tracker newTracker(int configResId) {
        return new Tracker(this, configResId);
    }

    public void setLocalDispatchPeriod(int seconds) {
        dispatchPeriod = seconds;
    }

    public synchronized void dispatchLocalHits() {
        pending.clear();
    }

    public void reportActivityStart(Activity activity) {
    }

    public void reportActivityStop(Activity activity) {
    }

    synchronized void queue(Map<String, String> hit) {
        pending.add(hit);
        if (dispatchPeriod <= 0) dispatchLocalHits();
    }
}
