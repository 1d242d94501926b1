/*
 * Controls the push service for the whole process. init stores eight push parameters.
 * startPushService saves them to the push_param file when appId and dhid are set, and otherwise
 * reloads them from stored params. It then sends them, with an optional event name and data, in
 * the Intent that starts PushService. Start and stop share one lock, and serviceStarted lets
 * startPushServiceByBroadcast schedule a delayed restart through a main-thread Handler, whose
 * PushMessageHandler calls startPushService again.
 */
package com.elbebex.wifilocating.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elbebex.wifilocating.push.notification.NetworkScreenMonitor;
import com.elbebex.wifilocating.push.common.util.CrashReporter;
import com.elbebex.wifilocating.push.client.PushIntentKeys;
import com.elbebex.wifilocating.push.service.PushService;
import com.elbebex.wifilocating.push.util.NetworkUtils;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.concurrent.locks.ReentrantLock;

public class PushManager {

    /**
     * volatile makes the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile PushManager instance;

    private NetworkScreenMonitor screenMonitor;
    private Context context;
    private Handler handler;

    private final ReentrantLock lock = new ReentrantLock();

    private String appId;
    private String dhid;
    private String uhid;
    private String channel;
    private String origChannel;
    private String aesKey;
    private String aesIv;
    private String md5Key;

    /**
     * Only the first call's context is used; later calls return the existing instance whatever
     * context they pass.
     */
    public static PushManager getInstance(Context context) {
        if (instance == null)
            synchronized (PushManager.class) {
                if (instance == null)
                    instance = new PushManager(context);
            }
        return instance;
    }

    private PushManager(Context context) {
        CrashReporter.debug("--new push manager--");
        // Keeps the application context, so the singleton holds no reference to an Activity passed
        // in.
        this.context = context.getApplicationContext();
        this.screenMonitor = NetworkScreenMonitor.getInstance(this.context);
        this.handler = new Handler(Looper.getMainLooper(),
                                   new PushMessageHandler(this));
    }

    /**
     * Only stores the values; nothing is checked or saved until startPushService runs.
     */
    public void init(String appId, String dhid,
                     String uhid, String channel, String origChannel,
                     String aesKey, String aesIv, String md5Key) {
        this.appId = appId;
        this.dhid = dhid;
        this.uhid = uhid;
        this.channel = channel;
        this.origChannel = origChannel;
        this.aesKey = aesKey;
        this.aesIv = aesIv;
        this.md5Key = md5Key;
    }

    /**
     * Prefers the value from init; when that is null or empty it reads the stored params, and
     * returns null if none come back. The read value is not copied into the field.
     */
    public String getDHID() {
        String dhid;
        if (TextUtils.isEmpty(this.dhid)) {
            PushParams params = NetworkUtils.readPushParams(this.context);
            if (params != null) {
                dhid = params.getDhid();
            } else {
                dhid = null;
            }
        } else {
            dhid = this.dhid;
        }
        return dhid;
    }

    /**
     * Only appId and dhid are required; the other six may be null and are still saved.
     */
    private boolean validateParams() {
        return (!TextUtils.isEmpty(this.appId))
                && (!TextUtils.isEmpty(this.dhid));
    }

    public void recordAnalyticsData(String eventData) {
        startPushService(PushIntentKeys.START_TYPE_ANALYTICS, eventData);
    }

    public void startPushService() {
        startPushService(null, null);
    }

    public void startPushService(String eventName, String eventData) {
        CrashReporter.debug("--startPushService--");
        this.lock.lock();
        try {
            Intent intent = new Intent(this.context, PushService.class);
            // Valid fields win over stored ones and overwrite the file. If appId or dhid is
            // missing, all eight fields are replaced from the stored params when they can be read,
            // and are left unchanged otherwise.
            if (validateParams()) {
                PushParams params = new PushParams();
                params.setAesIv(this.aesIv);
                params.setAesKey(this.aesKey);
                params.setAppId(this.appId);
                params.setChannel(this.channel);
                params.setDhid(this.dhid);
                params.setMd5Key(this.md5Key);
                params.setOrigChannel(this.origChannel);
                params.setUhid(this.uhid);

                ObjectOutputStream output = null;
                FileOutputStream outputStream = null;
                try {
                    outputStream = new FileOutputStream(
                            this.context.getFileStreamPath("push_param"));
                    output = new ObjectOutputStream(outputStream);
                    output.writeObject(params);
                } catch (Exception e) {
                    // saving the parameters is best effort; the service still gets them below
                } finally {
                    NetworkUtils.closeQuietly(output);
                    NetworkUtils.closeQuietly(outputStream);
                }
            } else {
                PushParams params = NetworkUtils.readPushParams(this.context);
                if (params != null) {
                    this.appId = params.getAppId();
                    this.dhid = params.getDhid();
                    this.channel = params.getChannel();
                    this.origChannel = params.getOrigChannel();
                    this.uhid = params.getUhid();
                    this.aesKey = params.getAesKey();
                    this.aesIv = params.getAesIv();
                    this.md5Key = params.getMd5Key();
                }
            }

            Bundle bundle = new Bundle();
            bundle.putString("push_app_id", this.appId);
            bundle.putString("dhid", this.dhid);
            bundle.putString("uhid", this.uhid);
            bundle.putString("channel", this.channel);
            bundle.putString("origChannel", this.origChannel);
            bundle.putString("aesiv", this.aesIv);
            bundle.putString("aeskey", this.aesKey);
            bundle.putString("md5key", this.md5Key);

            // The event pair is added only for a non-empty name, so startPushService() sends the
            // parameters alone; recordAnalyticsData uses START_TYPE_ANALYTICS as the name.
            if (!TextUtils.isEmpty(eventName)) {
                bundle.putString(PushIntentKeys.START_TYPE, eventName);
                bundle.putString(PushIntentKeys.START_EXTRA_VALUE, eventData);
            }
            intent.putExtras(bundle);
            this.context.startService(intent);
        } catch (Exception e) {
            CrashReporter.error(e);
        } finally {
            this.lock.unlock();
            // Set in finally, so the flag becomes true even when the start threw.
            this.serviceStarted = true;
        }
    }

    private boolean serviceStarted = false;

    /**
     * Debounces restarts by dropping any pending message 1 before queuing a new one 5 s ahead;
     * calls at 0 s and 3 s give one start at about 8 s. Does nothing before a start has run or
     * after stopPushService.
     */
    public void startPushServiceByBroadcast() {
        if (this.serviceStarted) {
            this.handler.removeMessages(1);
            this.handler.sendMessageDelayed(this.handler.obtainMessage(1), 5000L);
        }
    }

    public void stopPushService() {
        CrashReporter.debug("--stopPushService--");
        this.lock.lock();
        try {
            Intent intent = new Intent(this.context, PushService.class);
            this.context.stopService(intent);
        } finally {
            this.lock.unlock();
            // Cleared so that later broadcast calls schedule no restart.
            this.serviceStarted = false;
        }
    }

    public void release() {
        // A second call finds the monitor null and does nothing; the service itself is not stopped
        // here.
        if (this.screenMonitor != null) {
            this.screenMonitor.unregister();
            this.screenMonitor = null;
        }
    }
}
