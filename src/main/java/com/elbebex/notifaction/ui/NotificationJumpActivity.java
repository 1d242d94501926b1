/*
 * Relays a launch request carried in its own extras. It reads a target Intent, a need-open-main
 * flag and an optional analytics event key, then starts either the target or MainActivityICS
 * carrying the target. After that it calls O2oJumpHelper.onNotificationJump, logs the event key if
 * there is one, and finishes in every case.
 */
package com.elbebex.notifaction.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import bluefay.app.b;

import com.elbebex.analytics.AnalyticsAgent;
import com.elbebex.core.AppShareStore;
import com.elbebex.launcher.ui.MainActivityICS;
import com.elbebex.notifaction.o2o.O2oJumpHelper;

/**
 * 点击通知后的跳转Activity
 */
public class NotificationJumpActivity extends b {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Intent jumpIntent = intent.getParcelableExtra("extra_jump_intent");
        // The flag defaults to true when the extra is absent, so a caller must pass false
        // explicitly to skip the main-activity check.
        boolean needOpenMain =
                intent.getBooleanExtra("extra_jump_need_open_main", true);
        String eventKey = intent.getStringExtra("extra_jump_event_key");
        if (jumpIntent != null) {
            if (needOpenMain
                    && !AppShareStore.getShareValue().isMainActivityAlive()) {
                // When the main activity is not alive, MainActivityICS is started instead, with
                // the target intent attached under the jump_to_intent extra.
                Intent mainIntent =
                        new Intent(this, MainActivityICS.class);
                mainIntent.putExtra("jump_to_intent",
                        jumpIntent);
                startActivity(mainIntent);
            } else {
                startActivity(jumpIntent);
            }
            
            O2oJumpHelper.onNotificationJump(getApplication());
            
            if (!TextUtils.isEmpty(eventKey)) {
                AnalyticsAgent.getInstance().onEvent(eventKey);
            }
        }
        // Runs even when no target intent was supplied, so the activity finishes on both paths.
        finish();
    }
}
