package com.elbebex.wifilocating.push.task;

import android.content.Context;

import org.json.JSONObject;

/**
 * 任务: sends its request, handles the server's reply for its MessageType.
 */
public interface Task {

    void init(Context context);

    void start();

    void stop();

    void onResponse(JSONObject response);
}
