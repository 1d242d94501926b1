/*
 * Callback for PushManager's main-thread Handler: message 1 restarts the push service, and
 * returning false lets the Handler's own handleMessage run as well.
 */
package com.elbebex.wifilocating.push;

import android.os.Handler;
import android.os.Message;

final class PushMessageHandler implements Handler.Callback {

    final PushManager manager;

    PushMessageHandler(PushManager manager) {
        this.manager = manager;
    }

    public final boolean handleMessage(Message message) {
        if (message.what == 1)
            this.manager.startPushService();
        return false;
    }
}
