package com.elbebex.wifilocating.push.core.util;

import android.content.Context;

/**
 * Keeps the request ids of the pushed messages handled, with the time each was handled.
 */
public final class MessageRecorder {

    private static MessageRecorder instance;

    private final Context context;

    private MessageRecorder(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized MessageRecorder getInstance(Context context) {
        if (instance == null) {
            instance = new MessageRecorder(context);
        }
        return instance;
    }

    public void record(String requestId) {
        context.getSharedPreferences("push_msg_record", Context.MODE_PRIVATE).edit()
                .putLong(requestId, System.currentTimeMillis()).apply();
    }
}
