package com.elbebex.wifilocating.push.listener;

/**
 * What the push client reports to its owner (the push service).
 */
public interface PushListener {

    void onHeartbeat();

    void onMessage(String message);

    void onSync();

    void onLoginFailed();

}
