package com.elbebex.wifilocating.push.analytics.event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The push analytics events, as JSON text.
 */
public final class AnalyticsEvents {

    /** A pushed message's event: its sequence, the step it reached (1 received) and that step's result. */
    public static String buildSequenceEvent(int sequenceType, String sequence, String requestId, String status,
                                            int step, int result, int syt) {
        return event(sequenceType, sequence, requestId, status, step, result, syt);
    }

    /** The same event with the sequence type as the message carries it (step 2 shown, 3 clicked). */
    public static String createEvent(String sequenceType, String sequence, String requestId, String status,
                                     int step, int result, int syt) {
        return event(sequenceType, sequence, requestId, status, step, result, syt);
    }

    private static String event(Object sequenceType, String sequence, String requestId, String status,
                                int step, int result, int syt) {
        try {
            return new JSONObject().put("sequenceType", sequenceType).put("sequence", sequence)
                    .put("requestId", requestId).put("status", status).put("step", step)
                    .put("result", result).put("syt", syt).toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
