package com.elbebex.wifilocating.push.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.IBinder;

import com.elbebex.analytics.AnalyticsAgent;
import com.elbebex.wifilocating.push.client.PushIntentKeys;
import com.elbebex.wifilocating.push.client.PushClient;
import com.elbebex.wifilocating.push.config.AccountInfo;
import com.elbebex.wifilocating.push.config.PushConfig;
import com.elbebex.wifilocating.push.listener.PushListener;
import com.elbebex.wifilocating.push.notification.NotificationHandler;
import com.elbebex.wifilocating.push.util.PushLog;

import org.json.JSONObject;

/**
 * Keeps the push connection: takes the account from PushManager's extras, then connects and logs in;
 * reports the analytics data PushManager hands it and shows the messages pushed.
 */
public class PushService extends Service implements PushListener {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null) {
            AccountInfo account = PushConfig.getInstance().getAccountInfo();
            account.appId = intent.getStringExtra("push_app_id");
            account.dhid = intent.getStringExtra("dhid");
            account.uhid = intent.getStringExtra("uhid");
            account.chanId = intent.getStringExtra("channel");
            account.origChanId = intent.getStringExtra("origChannel");
            account.aesIv = intent.getStringExtra("aesiv");
            account.aesKey = intent.getStringExtra("aeskey");
            try {
                PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
                account.verCode = String.valueOf(info.versionCode);
                account.verName = info.versionName;
            } catch (Exception e) {
                PushLog.logException(e);
            }
            if (PushIntentKeys.START_TYPE_ANALYTICS.equals(intent.getStringExtra(PushIntentKeys.START_TYPE))) {
                AnalyticsAgent.getInstance().onEvent("012003", intent.getStringExtra(PushIntentKeys.START_EXTRA_VALUE));
            }
        }
        PushClient.getInstance().init(this, this);
        PushClient.requestConnect();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        PushClient.getInstance().destroy();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onHeartbeat() {
        PushLog.debug("heartbeat");
    }

    @Override
    public void onMessage(String message) {
        PushLog.debug("message : " + message);
        try {
            new NotificationHandler(this).handleMessage(new JSONObject(message));
        } catch (Exception e) {
            PushLog.logException(e);
        }
    }

    @Override
    public void onSync() {
        PushLog.debug("sync");
    }

    @Override
    public void onLoginFailed() {
        PushLog.info("login failed");
    }
}
