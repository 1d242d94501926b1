package com.elbebex.notifaction.o2o;

import android.app.Application;

import com.bluefay.log.Logger;

/**
 * Notes each jump from a notification.
 */
public class O2oJumpHelper {
    public static void onNotificationJump(Application application) {
        Logger.debug("notification jump");
    }
}
