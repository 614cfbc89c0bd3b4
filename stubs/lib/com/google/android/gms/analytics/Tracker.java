// Stand-in for the Google Analytics tracker: hands each hit to the GoogleAnalytics stand-in.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private final GoogleAnalytics analytics;
    private final int configResId;

    Tracker(GoogleAnalytics analytics, int configResId) {
        this.analytics = analytics;
        this.configResId = configResId;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        hit.put("&tid", String.valueOf(configResId));
        analytics.queue(hit);
    }
}
