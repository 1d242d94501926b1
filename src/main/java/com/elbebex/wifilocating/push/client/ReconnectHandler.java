/*
 * Handles message what 1, posted by PushClient.scheduleConnect(false), by queueing a connect
 * through PushClient.doConnect.
 */
package com.elbebex.wifilocating.push.client;

import android.os.Handler;
import android.os.Message;

final class ReconnectHandler implements Handler.Callback {

    final PushClient client;

    ReconnectHandler(PushClient client) {
        this.client = client;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            // Defaults to true when obj is missing or not a Boolean. Returning false lets the
            // Handler's own handleMessage run as well.
            boolean reconnect = true;
            if (msg.obj != null) {
                if (msg.obj instanceof Boolean) {
                    reconnect = ((Boolean) msg.obj);
                }
            }
            PushClient.doConnect(reconnect);
        }
        return false;
    }

}
