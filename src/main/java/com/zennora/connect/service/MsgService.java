package com.zennora.connect.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import com.zennora.connect.plugin.magickey.messages.ConnectTips;

/**
 * Receives the connect and portal-login messages (extra "msg", what 128100, arg1 the result: 1 success,
 * 0 failure, 3 a status) and shows their tip.
 */
public class MsgService extends Service {
    public static final int MSG_RESULT = 128100;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Message msg = intent == null ? null : (Message) intent.getParcelableExtra("msg");
        if (msg != null && msg.what == MSG_RESULT) {
            ConnectTips.showTip(msg.arg1, msg.getData().getString("retmsg"), null);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
