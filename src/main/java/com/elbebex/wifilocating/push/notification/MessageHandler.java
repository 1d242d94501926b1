package com.elbebex.wifilocating.push.notification;

import android.content.Context;

import org.json.JSONObject;

/**
 * Takes a pushed message the push service received and shows it.
 */
public abstract class MessageHandler {

    protected Context context;

    public MessageHandler(Context context) {
        this.context = context;
    }

    public abstract void handleMessage(JSONObject message);
}
