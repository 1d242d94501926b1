/*
 * Runs a connection check. start builds a CHECK request, marks the check as pending, arms a
 * timeout runnable and sends the request over the client connection. A reply reaching onResponse
 * reports success, and CheckTimeoutRunnable firing first reports failure; either one ends the
 * pending state. The checking flag is shared with that runnable, so a reply that arrives after the
 * timeout has cleared the flag is not reported as success.
 */
package com.elbebex.wifilocating.push.task;

import android.content.Context;

import com.elbebex.wifilocating.push.common.util.CrashReporter;
import com.elbebex.wifilocating.push.listener.PushCallback;
import com.elbebex.wifilocating.push.client.PushClient;
import com.elbebex.wifilocating.push.util.NetworkUtils;

import org.json.JSONObject;

/**
 * 连接检测(Lock类型任务)
 *
 */
public final class CheckTask extends ProbeTask {
    /**
     * Guards the re-arming in start and the flag test in onResponse. Some writers of checking skip
     * it: the timeout runnable, stop, the catch in start and the first test in start.
     */
    private Object lock = new Object();
    /**
     * Package-private so CheckTimeoutRunnable can clear it. It is true from the moment a request
     * is prepared until a reply, timeout, send failure or stop.
     */
    boolean checking = false;
    private Runnable runnable = new CheckTimeoutRunnable(this);


    public CheckTask(PushCallback callback) {
        super(callback);
    }

    @Override
    public void onResponse(JSONObject response) {
        synchronized (lock) {
            removeTask(runnable, true);
            // A reply that comes after a timeout or stop has already cleared the flag is dropped
            // without any callback.
            if (checking) {
                checking = false;
                callback.onSuccess(MessageType.CHECK, null);
            }
        }
    }

    @Override
    public void start() {
        // A start while a check is still pending does nothing, so overlapping calls share the
        // first check and its timeout.
        if (!checking) {
            try {
                JSONObject json = PushClient.getInstance().buildRequest(MessageType.CHECK);
                synchronized (lock) {
                    checking = true;
                    removeTask(runnable, false);
                    // 清空runnable之前的定时，保证runnable中只有一个等待
                    long timeout = getInterval(PushClient.getInstance().getContext());
                    postTask(runnable, timeout);
                }
                // Sending happens outside the lock. If building or sending throws, the catch
                // clears the flag, removes the armed runnable and reports CHECK failure at once.
                PushClient.getInstance().getConnection().send(json);
            } catch (Exception e) {
                CrashReporter.report(e);
                checking = false;
                removeTask(runnable, true);
                callback.onFailure(MessageType.CHECK, null);
            }
        }
    }

    @Override
    public void stop() {
        removeTask(runnable, true);
        checking = false;
    }

    @Override
    public int getInterval(Context context) {
        String network = NetworkUtils.getNetworkType(context);
        if (network != null) {
            if (network.equals("WIFI") || network.equals("4G")) {
                return 15000;
            } else if (network.equals("3G")) {
                return 20000;
            } else if (network.equals("2G")) {
                return 30000;
            }
        }

        // default 3G
        return 20000;
    }
}
