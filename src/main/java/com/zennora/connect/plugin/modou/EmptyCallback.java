/*
 * Callback handed to WifiConnector.connect by PortalAuthManager; its run ignores every result, so
 * a finished connection triggers nothing here.
 */
package com.zennora.connect.plugin.modou;

import com.bluefay.core.Callback;

/**
 * empty callback
 */
final class EmptyCallback implements Callback {
    EmptyCallback(PortalAuthManager manager) {
        this.manager = manager;
    }

    final PortalAuthManager manager;

    @Override
    public final void run(int retCode, String retMsg, Object data) {
    }
}
