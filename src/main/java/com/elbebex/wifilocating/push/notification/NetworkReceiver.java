/*
 * Forwards each broadcast it receives, unchanged, to the NetworkScreenMonitor given at
 * construction, which registered this receiver and decides what each action means.
 */
package com.elbebex.wifilocating.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class NetworkReceiver extends BroadcastReceiver {

    final NetworkScreenMonitor monitor;

    NetworkReceiver(NetworkScreenMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        monitor.handleIntent(intent);
    }
}
