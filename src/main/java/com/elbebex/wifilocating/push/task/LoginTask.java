/*
 * Sends a LOGIN request and waits for its reply under a timeout. start marks the login as pending,
 * arms LoginTimeoutRunnable and sends the request. onResponse reports success only while the login
 * is still pending. The waitingResponse flag is shared with the timeout runnable, so a reply
 * arriving after the timeout is ignored.
 */
package com.elbebex.wifilocating.push.task;

import com.elbebex.wifilocating.push.common.util.CrashReporter;
import com.elbebex.wifilocating.push.listener.PushCallback;
import com.elbebex.wifilocating.push.client.PushClient;

import org.json.JSONObject;

/**
 * 登录(Lock类型任务)
 *
 */
public final class LoginTask extends TimedTask {

    private Object lock = new Object();
    boolean waitingResponse = false;
    private Runnable runnable = new LoginTimeoutRunnable(this);

    public LoginTask(PushCallback callback) {
        super(callback);
    }

    @Override
    public void onResponse(JSONObject response) {
        synchronized (lock) {
            removeTask(runnable, true);
            if (waitingResponse) {
                waitingResponse = false;
                callback.onSuccess(MessageType.LOGIN, null);
            }
        }
    }

    @Override
    public void start() {
        // There is no check for a login already pending, so each start re-arms the timeout and
        // sends a fresh request.
        try {
            JSONObject json = PushClient.getInstance().buildRequest(MessageType.LOGIN);
            synchronized (lock) {
                // 发送后设置等待应答状态
                waitingResponse = true;
                removeTask(runnable, false);
                long interval = getInterval(PushClient.getInstance().getContext());
                postTask(runnable, interval);
            }

            PushClient.getInstance().getConnection().send(json);
        } catch (Exception e) {
            // A failure to build or send removes the armed runnable and reports LOGIN failure
            // right away instead of waiting for the timeout.
            CrashReporter.report(e);
            waitingResponse = false;
            removeTask(runnable, true);
            callback.onFailure(MessageType.LOGIN, null);
        }
    }

    @Override
    public void stop() {
        removeTask(runnable, true);
        waitingResponse = false;
    }
}
