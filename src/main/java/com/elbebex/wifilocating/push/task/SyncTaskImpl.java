package com.elbebex.wifilocating.push.task;

import com.elbebex.wifilocating.push.listener.PushCallback;

import org.json.JSONObject;

/**
 * 同步通知: the server asks the client to sync.
 */
public final class SyncTaskImpl extends SyncTask {

    public SyncTaskImpl(PushCallback callback) {
        super(callback);
    }

    @Override
    public void start() {
        // Do nothing
    }

    @Override
    public void stop() {
        // Do nothing
    }

    @Override
    public void onResponse(JSONObject response) {
        callback.onSuccess(MessageType.SYNC, response);
    }
}
