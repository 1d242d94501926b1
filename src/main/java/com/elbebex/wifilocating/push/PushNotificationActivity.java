/*
 * Opened from a push notification and shows no layout. It records an analytics event for the push,
 * passes the push id to PushEventTracker, and then forwards an optional wrapped Intent as an
 * activity start, a service start or a local broadcast. It finishes in every case.
 */
package com.elbebex.wifilocating.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.elbebex.wifilocating.push.analytics.event.AnalyticsEvents;
import com.elbebex.wifilocating.push.common.util.CrashReporter;
import com.elbebex.wifilocating.push.core.util.PushEventTracker;

public class PushNotificationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashReporter.debug("-----onCreate-------");

        Intent intent = getIntent();
        String pushId = intent.getStringExtra("push_id");
        final String sequence = intent.getStringExtra("push_sequence");
        final String seqType = intent.getStringExtra("push_sequence_type");
        final String status = intent.getStringExtra("push_status");
        final int syt = intent.getIntExtra("push_syt", 0);
        // A missing push id becomes an empty string, so the event and the tracker never get null.
        if (pushId == null) {
            pushId = "";
        }

        PushManager.getInstance(getApplicationContext()).recordAnalyticsData(
                AnalyticsEvents.createEvent(seqType, sequence, pushId, status, 3, 1, syt));
        PushEventTracker.getInstance().track(pushId);

        if (intent.hasExtra("target_intent")) {
            Intent targetIntent = intent.getParcelableExtra("target_intent");
            int type = intent.getIntExtra("intent_type", 0);
            CrashReporter.debug("target intent type:" + type);
            CrashReporter.debug("target Intent:" + targetIntent);
            // intent_type picks the delivery: 1 starts an activity, 2 a service, and 3 sends a
            // broadcast inside this app only. 0, the default, and any other value drop the target.
            switch (type) {
                case 1:
                    startActivity(targetIntent);
                    break;
                case 2:
                    startService(targetIntent);
                    break;
                case 3:
                    LocalBroadcastManager.getInstance(this).sendBroadcast(targetIntent);
                    break;
                default:
                    break;
            }
            // finish runs in both branches, so the activity closes right after forwarding.
            finish();
        } else {
            finish();
        }
    }
}
