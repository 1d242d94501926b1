/*
 * Robolectric tests of the push path from a server message to what it shows: a notification, a
 * message-box broadcast, a wait for the screen, an encrypted image message, a tap, and a confirmed
 * download. setUp starts the stub servers, puts the device on Wi-Fi, starts PushService from the
 * intent the application has queued, waits for the client to log in, and records local broadcasts
 * of the two message-box actions. Each test builds a 50001 message with message() and sends it
 * with push() or directly, then polls with await(), which also idles the main looper so posted
 * work runs.
 */
package com.elbebex.wifilocating.push.notification;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbebex.wifilocating.push.PushNotificationActivity;
import com.elbebex.wifilocating.push.R;
import com.elbebex.wifilocating.push.client.PushClient;
import com.elbebex.wifilocating.push.config.PushConfig;
import com.elbebex.wifilocating.push.service.DownloadService;
import com.elbebex.wifilocating.push.service.PushService;
import com.snda.wifilocating.run.Device;
import com.snda.wifilocating.stubs.PushStubServer;
import com.snda.wifilocating.stubs.StubServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {
    /**
     * Set in setUp from RuntimeEnvironment, since every test reads preferences and services from
     * it.
     */
    private Application app;
    private PushStubServer server;
    /**
     * Created and started in setUp and destroyed in tearDown.
     */
    private ServiceController<PushService> service;
    /**
     * Collects every local broadcast of the two message-box actions, in the order they arrive.
     */
    private final List<Intent> broadcasts = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StubServer.start(new File("stubs/www"));
        Device.onWifi(app, "Office", "00:11:22:33:44:55", "[WPA2-PSK-CCMP][ESS]");
        server = PushStubServer.start(PushConfig.getInstance().port);
        // The application queued the PushService start itself, so the service is built from that
        // queued intent.
        service = Robolectric.buildService(PushService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The tests only push once the client reports it is logged in.
        assertTrue(await(() -> PushClient.getInstance().isLoggedIn()));
        IntentFilter filter = new IntentFilter("com.elbebex.wifilocating.push.action.MSGBOX");
        filter.addAction("com.elbebex.wifilocating.push.action.MSGBOX.open");
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);
    }

    @After
    public void tearDown() {
        service.destroy();
        server.stop();
    }

    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        // This polls up to 1000 times with a 20 ms sleep each round, so a condition gets about 20
        // seconds before the final check.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            // Idling the main looper runs the work that other threads have posted to it.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return condition.getAsBoolean();
    }

    /** A message as the server sends it inside 50001, shown by rule condition, at the positions given. */
    private static JSONObject message(int sequence, String title, JSONObject content, int condition, JSONObject event,
                                      int... positions) throws Exception {
        // Each position becomes a {"position": p} entry; for example, positions 1 and 2 make the
        // message both a notification and a message-box entry in the tests below.
        JSONArray places = new JSONArray();
        for (int position : positions) {
            places.put(new JSONObject().put("position", position));
        }
        // The content object is changed in place and then stored as a JSON string, with "content"
        // holding "Read%20" plus the title; requestId is "r" plus the sequence, so sequence 1
        // gives "r1".
        return new JSONObject().put("sequence", sequence).put("sequenceType", 1).put("requestId", "r" + sequence)
                .put("status", 1).put("positions", places)
                .put("content", content.put("title", title).put("content", "Read%20" + title).toString())
                .put("rules", new JSONArray().put(new JSONObject().put("condition", condition)))
                .put("events", new JSONArray().put(event));
    }

    private static JSONObject web() throws Exception {
        return new JSONObject().put("act", 2).put("browser", 1).put("url", "http://pages.example/");
    }

    private void push(JSONObject message) {
        // JSONObject.quote turns the message into a JSON string, so "content" carries text, and
        // "et" 0 marks it as plain.
        server.push("{\"cmd\":\"50001\",\"et\":0,\"content\":" + JSONObject.quote(message.toString()) + "}");
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static String title(Notification notification) {
        // String.valueOf gives "null" for a missing title, so the comparison in notification()
        // does not throw.
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    private Notification notification(String title) {
        // Returns null when no notification has that title.
        return notifications().stream().filter(n -> title.equals(title(n))).findFirst().orElse(null);
    }

    /** Taps the notification: the activity its content intent names. */
    private static void tap(Notification notification) {
        // The notification is tapped by building the activity from the intent saved in its
        // PendingIntent, without sending it.
        Robolectric.buildActivity(PushNotificationActivity.class,
                shadowOf(notification.contentIntent).getSavedIntent()).create();
    }

    @Test
    public void aNewSequencePostsItsNotificationAnOldOneNothingAndAGapAsksForASync() throws Exception {
        // Sequences 1, 1, 3: the repeated 1 adds nothing, and 3 follows a gap over 2, which should
        // lead to "sync" being logged under "push".
        push(message(1, "First", new JSONObject(), 1, web(), 1));
        push(message(1, "Again", new JSONObject(), 1, web(), 1));
        push(message(3, "Third", new JSONObject(), 1, web(), 1));
        // Two notifications are expected, for "First" and "Third".
        assertTrue(await(() -> notifications().size() == 2));
        // The escaped "%20" in the content is shown as a space.
        assertEquals("Read First", String.valueOf(notification("First").extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertTrue(notification("Third") != null);
        assertTrue(notification("Third").getSmallIcon().getResId() != 0); // the app's icon
        assertTrue(await(() -> ShadowLog.getLogsForTag("push").stream().anyMatch(log -> "sync".equals(log.msg))));
    }

    @Test
    public void anEncryptedImageMessageShowsTheImageFromTheServer() throws Exception {
        // The key and IV are read from the "account" preferences, which the login in setUp is
        // expected to have filled.
        String key = app.getSharedPreferences("account", 0).getString("aeskey", null);
        String iv = app.getSharedPreferences("account", 0).getString("aesiv", null);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The UTF-8 bytes of the strings serve directly as the AES key and the CBC IV.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        // showType 2 asks for the image layout, loaded from imageUrl.
        JSONObject content = new JSONObject().put("showType", 2).put("imageUrl", "http://push.elbebex.example/banner.png");
        byte[] sealed = cipher.doFinal(message(1, "Banner", content, 1, web(), 1).toString().getBytes(StandardCharsets.UTF_8));
        // "et" 2 marks an encrypted body, carried as Base64 without line breaks.
        server.push(new JSONObject().put("cmd", "50001").put("et", 2)
                .put("content", Base64.encodeToString(sealed, Base64.NO_WRAP)).toString());
        assertTrue(await(() -> notifications().size() == 1));
        Notification notification = notifications().get(0);
        assertEquals(R.layout.push_sdk_noti_img, notification.contentView.getLayoutId());
        // Applying the RemoteViews inflates the layout, whose root is the ImageView.
        ImageView image = (ImageView) notification.contentView.apply(app, new FrameLayout(app));
        // The loaded bitmap must be 120 pixels wide.
        assertEquals(120, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void messageBoxMessagesAreBroadcastAndScreenRulesWaitForTheScreen() throws Exception {
        // Position 2 alone sends the message to the box as a broadcast carrying the whole message
        // under "push_msg".
        push(message(1, "Box", new JSONObject(), 1, web(), 2));
        assertTrue(await(() -> broadcasts.size() == 1));
        assertEquals("r1", new JSONObject(broadcasts.get(0).getStringExtra("push_msg")).getString("requestId"));

        // the monitor outlives the application of an earlier test: start it afresh on this one
        Field monitor = NetworkScreenMonitor.class.getDeclaredField("instance");
        monitor.setAccessible(true);
        // Setting the static "instance" to null makes getInstance build a new monitor on this
        // test's application.
        monitor.set(null, null);
        // With the screen off, rule condition 2 puts the message in screenOnTasks and posts
        // nothing.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        push(message(2, "Later", new JSONObject(), 2, web(), 1));
        assertTrue(await(() -> NetworkScreenMonitor.getInstance(app).screenOnTasks.size() == 1));
        assertEquals(0, notifications().size());
        // The SCREEN_ON broadcast releases the waiting message as a notification.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertTrue(await(() -> notifications().size() == 1));
        assertEquals("Later", title(notifications().get(0)));
    }

    @Test
    public void tappingANotificationOpensItsTargetAndTracksTheClick() throws Exception {
        push(message(1, "Web", new JSONObject(), 1, web(), 1));
        // Positions 1 and 2 post a notification and also send one box broadcast.
        push(message(2, "Box", new JSONObject(), 1, web(), 1, 2));
        assertTrue(await(() -> notifications().size() == 2));
        // All started services queued so far are drained, so the reads below see only services
        // started by the tap.
        while (shadowOf(app).getNextStartedService() != null) {
        }
        tap(notification("Web"));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("wifi.intent.action.BROWSER", opened.getAction());
        assertEquals("http://pages.example/", opened.getDataString());
        JSONObject click; // the click's event, after any "shown" event still on its way
        // Service intents are read until one has "step" 3, which the click carries.
        do {
            click = new JSONObject(shadowOf(app).getNextStartedService().getStringExtra("PUSH_START_EXTRA_VALUE"));
        } while (click.getInt("step") != 3);
        assertEquals("r1", click.getString("requestId"));

        tap(notification("Box"));
        // The second broadcast is the open action sent by the tap; the first one came from the
        // push.
        assertTrue(await(() -> broadcasts.size() == 2));
        assertEquals("com.elbebex.wifilocating.push.action.MSGBOX.open", broadcasts.get(1).getAction());
        // The open broadcast names the message by its requestId, "r2".
        assertEquals("r2", broadcasts.get(1).getStringExtra("messageId"));
    }

    @Test
    public void aDownloadPushAsksThenDownloadsTheAppAndOpensTheInstaller() throws Exception {
        // act 3 with confirm 1 asks before downloading the named app.
        JSONObject download = new JSONObject().put("act", 3).put("app", "com.example.game").put("confirm", 1)
                .put("appName", "Game").put("url", "http://push.elbebex.example/app.apk");
        push(message(1, "Game", new JSONObject(), 1, download, 1));
        assertTrue(await(() -> notifications().size() == 1));
        tap(notifications().get(0));
        Intent started;
        // Queued services are skipped until the DownloadService start is found.
        while (!DownloadService.class.getName().equals((started = shadowOf(app).getNextStartedService()).getComponent().getClassName())) {
        }
        // The DownloadService is built from that intent, and it shows the confirm dialog.
        Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Download and install Game?", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();
        // Peeking does not take the intent from the queue, so the next line still reads the
        // installer intent.
        assertTrue(await(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is saved under files/push, named by the last segment of the installer's URI.
        File apk = new File(new File(app.getFilesDir(), "push"), install.getData().getLastPathSegment());
        // The saved file must match the served bytes exactly.
        assertArrayEquals(Files.readAllBytes(new File("stubs/www/push.elbebex.example/app.apk").toPath()),
                Files.readAllBytes(apk.toPath()));
    }
}
