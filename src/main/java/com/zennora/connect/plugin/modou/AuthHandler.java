/*
 * Receives the outcome posted by ConnectThread and relays it to the message service through
 * MessageUtils, on the looper of the thread that built the PortalAuthManager.
 */
package com.zennora.connect.plugin.modou;

import android.os.Handler;
import android.os.Message;

final class AuthHandler extends Handler {
    AuthHandler(PortalAuthManager manager) {
        super();
        this.manager = manager;
    }

    final PortalAuthManager manager;

    @Override
    public final void handleMessage(Message msg) {
        // Cleared for every message, so a later startAuth may launch a new ConnectThread.
        manager.authRunning = false;
        switch (msg.what) {

            case 1:// 成功
                MessageUtils.sendServiceMessage(manager.context,
                        1, 1,
                        "success", manager.ssid);
                break;
            case 2:// 失败
                MessageUtils.sendResult(manager.context,
                        0, "failed", manager.ssid);
                break;
            // Posted when no user serial is set.
            case 3:
                MessageUtils.sendResult(manager.context,
                        10, "no user", manager.ssid);
                break;
            default:
                break;
        }
    };
}
