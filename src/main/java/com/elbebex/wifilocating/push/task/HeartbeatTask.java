/*
 * Sends periodic heartbeats driven by an AlarmManager wakeup alarm. register arms the alarm and
 * registers HeartbeatReceiver for the same action. Each start sends a HEARTBEAT request, arms a
 * reply timeout and re-arms the alarm. A reply in onResponse clears waitingResponse, resets
 * failCount and reports success, while HeartbeatTimeoutRunnable instead raises failCount and
 * reports failure. lock guards the reply state, alarmLock serializes start, and stop cancels the
 * alarm and timeout and unregisters the receiver.
 */
package com.elbebex.wifilocating.push.task;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;

import com.elbebex.wifilocating.push.common.util.CrashReporter;
import com.elbebex.wifilocating.push.listener.PushCallback;
import com.elbebex.wifilocating.push.client.PushClient;
import com.elbebex.wifilocating.push.core.util.SequenceStore;
import com.elbebex.wifilocating.push.util.NetworkUtils;
import com.elbebex.wifilocating.push.util.PushLog;

import org.json.JSONObject;

/**
 * 心跳(Alarm类型任务)
 *
 */
public final class HeartbeatTask extends AlarmTask {
    /**
     * Count of missed replies. The timeout runnable raises it, a timely reply or stop zeroes it,
     * and getFailCount reads it.
     */
    int failCount;
    private AlarmManager alarmManager;
    /**
     * elapsedRealtime of the last successful send. It stays 0 until then, so the first start sends
     * unless the device booted less than 30 s ago.
     */
    private long lastHeartbeatTime;
    private Object lock = new Object();
    /**
     * Set before each send and cleared by a reply, timeout, send failure or stop. It decides
     * whether a reply counts as success.
     */
    boolean waitingResponse = false;
    private Object alarmLock = new Object();
    private Runnable timeoutRunnable = new HeartbeatTimeoutRunnable(this);
    private BroadcastReceiver receiver = new HeartbeatReceiver(this);

    @Override
    public void onResponse(JSONObject response) {
        synchronized (lock) {
            removeTask(timeoutRunnable, true);
            if (waitingResponse) {
                waitingResponse = false;
                failCount = 0;
                callback.onSuccess(MessageType.HEARTBEAT, null);
            } else {
                if (failCount > 0) {
                    failCount--;
                }
            }
        }
    }

    public HeartbeatTask(PushCallback callback) {
        super(callback);
    }

    @Override
    public void start() {
        synchronized (alarmLock) {
            // 距离上次心跳不足30s时，只重置定时而不发心跳
            if (SystemClock.elapsedRealtime() - lastHeartbeatTime < 30000) {
                scheduleAlarm(-1);
                return;
            }

            try {
                JSONObject json = PushClient.getInstance().buildRequest(MessageType.HEARTBEAT);
                synchronized (lock) {
                    waitingResponse = true;
                    removeTask(timeoutRunnable, false);
                    // The reply timeout comes from NetworkUtils.getTimeout, not from the heartbeat
                    // interval.
                    long interval = NetworkUtils.getTimeout(PushClient.getInstance().getContext());
                    postTask(timeoutRunnable, interval);
                }
                PushClient.getInstance().getConnection().send(json);
                // Stamped only after send returns, so a failed send leaves the 30 s throttle based
                // on the previous success.
                lastHeartbeatTime = SystemClock.elapsedRealtime();
            } catch (Exception e) {
                CrashReporter.report(e);
                waitingResponse = false;
                removeTask(timeoutRunnable, true);
                callback.onFailure(MessageType.HEARTBEAT, null);
            } finally {
                // The alarm is re-armed whether the send succeeded or failed, so heartbeats keep
                // being scheduled after a failure.
                scheduleAlarm(-1);
            }
        }
    }


    @Override
    public int getFailCount() {
        return failCount;
    }

    @Override
    public void stop() {
        // Builds a PendingIntent with the same action, package and request code as scheduleAlarm
        // so that cancel matches the armed alarm. Any exception is swallowed, including an
        // unregister of a receiver that is not registered or a null alarmManager before register.
        try {
            failCount = 0;
            waitingResponse = false;
            Context context = PushClient.getInstance().getContext();
            Intent intent = new Intent("com.elbebex.push.ACTION_H");
            intent.setPackage(context.getPackageName());
            PendingIntent pendingIntent = PendingIntent
                    .getBroadcast(context, 65824, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.cancel(pendingIntent);
            removeTask(timeoutRunnable, true);
            PushClient.getInstance().getContext().unregisterReceiver(receiver);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void register() {
        // alarmManager must be set before stop and scheduleAlarm, because both use it. The stop
        // call clears any earlier alarm, timeout and receiver, so repeated register calls do not
        // stack receivers.
        alarmManager = (AlarmManager) PushClient.getInstance().getContext().getSystemService(Context.ALARM_SERVICE);
        stop();
        scheduleAlarm(-1);
        IntentFilter intentFilter = new IntentFilter("com.elbebex.push.ACTION_H");
        PushClient.getInstance().getContext().registerReceiver(receiver, intentFilter);
    }

    /**
     * 等待下次心跳.
     *
     * @param interval if -1, the interval is read from the settings
     */
    private void scheduleAlarm(long interval) {
        try {

            // 默认30s
            final int minInterval = 1000 * 30;
            // 获取全局初始化的Context
            Context context = PushClient.getInstance().getContext();

            Intent intent = new Intent("com.elbebex.push.ACTION_H");
            intent.setPackage(context.getPackageName());
            PendingIntent pendingIntent = PendingIntent
                    .getBroadcast(context, 65824, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
            // Cancelling the matching alarm first leaves at most one heartbeat alarm pending.
            alarmManager.cancel(pendingIntent);

            // With a negative argument, the stored interval is raised to at least 30000 ms and
            // turned into an absolute elapsedRealtime deadline. For example, a stored 10000 gives
            // now + 30000. A non-negative argument is used directly as the deadline.
            if (interval < 0) {
                int savedInterval = SequenceStore.getHeartbeatInterval(context);
                if (savedInterval < minInterval) {
                    savedInterval = minInterval;
                }
                interval = SystemClock.elapsedRealtime() + savedInterval;
            }

            // From KITKAT on, plain set may be deferred and batched by the system, so setExact is
            // used there.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                PushLog.debug("init heartbeat by old method~");
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, interval, pendingIntent);
            } else {
                PushLog.debug("init heartbeat by new method~");
                alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, interval, pendingIntent);
            }

        } catch (Exception ignored) {
            // Any error while scheduling is reported to the callback as a HEARTBEAT failure.
            callback.onFailure(MessageType.HEARTBEAT, null);
        }
    }

}
