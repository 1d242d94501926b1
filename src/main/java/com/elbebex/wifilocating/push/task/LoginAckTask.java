/*
 * Handles the login acknowledgement message; start and stop do nothing. onResponse reports a LOGIN
 * failure carrying retCd when retCd is 4 or 5. Any other code gets an END failure, including a
 * missing retCd, which optInt reads as 0.
 */
package com.elbebex.wifilocating.push.task;

import com.elbebex.wifilocating.push.listener.PushCallback;

import org.json.JSONObject;

/**
 * 登录应答
 *
 */
public final class LoginAckTask extends ResponseTask {

    public LoginAckTask(PushCallback callback) {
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
        int retCd = response.optInt("retCd");
        if (retCd == 5 || retCd == 4) {
            callback.onFailure(MessageType.LOGIN, retCd);
        } else {
            callback.onFailure(MessageType.END, null);
        }

    }
}
