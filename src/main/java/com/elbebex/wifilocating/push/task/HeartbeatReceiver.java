package com.elbebex.wifilocating.push.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 心跳闹钟到时: sends the next heartbeat.
 */
final class HeartbeatReceiver extends BroadcastReceiver {
    private final HeartbeatTask owner;

    HeartbeatReceiver(HeartbeatTask owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        owner.start();
    }
}
