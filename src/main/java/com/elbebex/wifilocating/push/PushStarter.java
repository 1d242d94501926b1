/*
 * Configures and starts push in one call: it gets the PushManager singleton, passes the params to
 * init when they are given, and starts the service.
 */
package com.elbebex.wifilocating.push;

import android.content.Context;

public final class PushStarter {

    public static void start(Context context, PushParams params) {
        PushManager instance = PushManager.getInstance(context);

        // With null params init is skipped, so the manager uses values from an earlier init or the
        // stored params.
        if (params != null) {
            instance.init(params.getAppId(), params.getDhid(), params.getUhid(),
                    params.getChannel(), params.getOrigChannel(),
                    params.getAesKey(), params.getAesIv(), params.getMd5Key());
        }

        instance.startPushService();
    }
}
