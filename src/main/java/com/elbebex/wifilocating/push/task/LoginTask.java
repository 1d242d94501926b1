package com.elbebex.wifilocating.push.task;

import com.elbebex.wifilocating.push.common.util.CrashReporter;
import com.elbebex.wifilocating.push.listener.PushCallback;
import com.elbebex.wifilocating.push.client.PushManager2;

import org.json.JSONObject;

/**
 * 登录(Lock类型任务)
 *
 */
public final class LoginTask extends TimedTask {

    private Object lock = new Object();
    /**
     * True between sending a login and its reply, timeout, send failure or stop.
     */
    boolean waitingResponse = false;
    private Runnable runnable = new LoginTimeoutRunnable(this);

    public LoginTask(PushCallback callback) {
        super(callback);
    }

    @Override
    public void onResponse(JSONObject response) {
        // Every reply cancels the timer and drops the wake lock. Success is reported only while a
        // login is pending, so a duplicate reply is not reported twice.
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
        // Unlike CheckTask, start always resends. A pending login has its timeout restarted.
        try {
            JSONObject json = PushManager2.getInstance().buildRequest(MessageType.LOGIN);
            synchronized (lock) {
                // 发送后设置等待应答状态
                waitingResponse = true;
                removeTask(runnable, false);
                long interval = getInterval(PushManager2.getInstance().getContext());
                postTask(runnable, interval);
            }

            // Sent after the timeout is armed, so an immediate reply is matched.
            PushManager2.getInstance().getConnection().send(json);
        } catch (Exception e) {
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
