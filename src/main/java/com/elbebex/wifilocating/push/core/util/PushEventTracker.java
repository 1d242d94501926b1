package com.elbebex.wifilocating.push.core.util;

import com.elbebex.wifilocating.push.util.PushLog;

import org.json.JSONObject;

/**
 * Follows each pushed message from shown to clicked, in the push log.
 */
public final class PushEventTracker {

    private static final PushEventTracker instance = new PushEventTracker();

    public static PushEventTracker getInstance() {
        return instance;
    }

    public void track(String requestId, JSONObject message) {
        PushLog.info("shown " + requestId + " " + message);
    }

    public void track(String requestId) {
        PushLog.info("clicked " + requestId);
    }
}
