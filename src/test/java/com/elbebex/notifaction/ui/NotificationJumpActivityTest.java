/*
 * Checks how NotificationJumpActivity forwards a jump intent according to the main-activity-alive
 * flag in AppShareStore. When the flag is false, the activity finishes at once and starts
 * MainActivityICS with the jump under "jump_to_intent"; building that launcher from the same
 * intent starts the jump and logs the event key under the "analytics" tag. When the flag is true,
 * the same intent starts the jump itself. tearDown puts the flag back to false, since the store
 * outlives each test.
 */
package com.elbebex.notifaction.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.elbebex.core.AppShareStore;
import com.elbebex.launcher.ui.MainActivityICS;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NotificationJumpActivityTest {

    @After
    public void tearDown() {
        AppShareStore.getShareValue().setMainActivityAlive(false);
    }

    @Test
    public void opensTheLauncherWhichOpensTheJumpWhenTheMainScreenIsGoneElseTheJumpItself() {
        Application app = RuntimeEnvironment.getApplication();
        AppShareStore.getShareValue().setMainActivityAlive(false); // a main screen of an earlier test is gone
        Intent jump = new Intent("wifi.intent.action.BROWSER", Uri.parse("http://pages.example/"));
        // The jump travels under "extra_jump_intent", and "extra_jump_event_key" names the event
        // that is later logged.
        Intent intent = new Intent(app, NotificationJumpActivity.class).putExtra("extra_jump_intent", jump)
                .putExtra("extra_jump_event_key", "push_jump");

        // create() alone is enough for the activity to finish itself before it is resumed.
        assertTrue(Robolectric.buildActivity(NotificationJumpActivity.class, intent).create().get().isFinishing());
        // getNextStartedActivity removes the intent it returns, so the later reads see only starts
        // made after this one.
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals("com.elbebex.launcher.ui.MainActivityICS", main.getComponent().getClassName());
        assertEquals("http://pages.example/", ((Intent) main.getParcelableExtra("jump_to_intent")).getDataString());
        Robolectric.buildActivity(MainActivityICS.class, main).create(); // the launcher opens the jump
        assertEquals("http://pages.example/", shadowOf(app).getNextStartedActivity().getDataString());
        // The event key from the notification intent shows up as a message logged under
        // "analytics".
        assertTrue(ShadowLog.getLogsForTag("analytics").stream().anyMatch(log -> "push_jump".equals(log.msg)));

        AppShareStore.getShareValue().setMainActivityAlive(true);
        Robolectric.buildActivity(NotificationJumpActivity.class, intent).create();
        // With the flag set, the next started activity is the jump intent itself, not the
        // launcher.
        assertEquals("wifi.intent.action.BROWSER", shadowOf(app).getNextStartedActivity().getAction());
    }
}
