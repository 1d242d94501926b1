package com.elbebex.wifilocating.push.listener;

/**
 * Socket layer events. A close starts a reconnect only while the client is not stopping.
 */
public interface SocketListener {

    void onStateChanged(boolean connected);

    void onMessage(String message);

    void onSocketClosed();

}
