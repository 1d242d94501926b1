// Stand-in for the maker's analytics service (not rebuilt): events are written to the log, tag "analytics".
package com.elbebex.analytics;

import android.util.Log;

public final class AnalyticsAgent {
    private static final AnalyticsAgent INSTANCE = new AnalyticsAgent();

    public static AnalyticsAgent getInstance() {
        return INSTANCE;
    }

    public void onEvent(String event) {
        Log.i("analytics", event);
    }

    public void onEvent(String event, String value) {
        Log.i("analytics", event + " " + value);
    }
}
