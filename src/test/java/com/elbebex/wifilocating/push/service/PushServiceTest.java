/*
 * Robolectric tests that drive the push service against a local stub push server. Each test starts
 * from a device on the Wi-Fi network "Office" and a stub listening on the port from PushConfig.
 * startPush takes the service start that the application queued and runs it the way the system
 * would. The helpers await and idle move the main looper's fake clock, so alarms and delayed
 * retries fire, and they sleep in real time so the client's socket thread can exchange data. The
 * stub records what the client sent by message code, and tearDown destroys the service before it
 * stops the stub.
 */
package com.elbebex.wifilocating.push.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.elbebex.wifilocating.push.PushManager;
import com.elbebex.wifilocating.push.client.PushClient;
import com.elbebex.wifilocating.push.config.PushConfig;
import com.snda.wifilocating.run.Device;
import com.snda.wifilocating.stubs.PushStubServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
    private Application app;
    private PushStubServer server;
    /**
     * Null until startPush runs; the stop test sets it back to null after destroying it, so
     * tearDown does not destroy it a second time.
     */
    private ServiceController<PushService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The login test later expects this SSID as capSsid and "w" as netModel, so the network
        // set up here is what reaches the login message.
        Device.onWifi(app, "Office", "00:11:22:33:44:55", "[WPA2-PSK-CCMP][ESS]");
        // The stub binds the same port the client reads from PushConfig, so the client connects to
        // it and not to a real server.
        server = PushStubServer.start(PushConfig.getInstance().port);
        // With auto-scheduling on, alarms the service sets run on the main looper when idleFor
        // moves the fake clock past them.
        ShadowAlarmManager.setAutoSchedule(true);
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        // The stub is stopped after every test so the next setUp can bind the same port again.
        server.stop();
    }

    /** Runs the push service that the app's start asked for, as the system would. */
    private void startPush() {
        // Starting the application already queued this service start, so it is checked to target
        // PushService before it is used.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PushService.class.getName(), started.getComponent().getClassName());
        // Start id 1 stands for the first start; later tests call startCommand(0, 2) to mimic the
        // system starting the running service again.
        service = Robolectric.buildService(PushService.class, started).create().startCommand(0, 1);
    }

    /** Waits for the condition, moving the fake clock (alarms, handler delays) on by step ms each turn. */
    private static boolean await(BooleanSupplier condition, long step) throws InterruptedException {
        // At most 1000 turns of 20 ms real sleep, about 20 seconds. A step of 0 runs only tasks
        // that are already due, while 500 also lets delayed retries come due.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
        }
        // The condition is checked once more and returned, so the caller's assertTrue reports a
        // timeout as a failure.
        return condition.getAsBoolean();
    }

    private void idle(long millis) throws InterruptedException {
        // The sleep before moving the clock lets the network thread post its work, and the sleep
        // after lets it react to what the clock released.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Thread.sleep(100);
    }

    private int logins() {
        return server.received("10001").size();
    }

    @Test
    public void appStartLogsInWithTheAppsSettings() throws Exception {
        startPush();
        assertTrue(await(() -> logins() == 1, 0));
        JSONObject login = server.received("10001").get(0);
        // The dhid in the login must match the one stored in the "account" preferences, so the
        // service reads the app's own identity.
        assertEquals(app.getSharedPreferences("account", 0).getString("dhid", null), login.getString("dhid"));
        assertEquals("official", login.getString("chanId"));
        JSONObject extra = login.getJSONObject("extra");
        assertEquals("A0008", extra.getString("appId"));
        assertEquals("w", extra.getString("netModel"));
        assertEquals("Office", extra.getString("capSsid"));
        // The login reply is handled asynchronously, so isLoggedIn is awaited on its own after the
        // login has been seen.
        assertTrue(await(() -> PushClient.getInstance().isLoggedIn(), 0));
    }

    @Test
    public void aStartWithOnlyTheAppIdLogsInWithTheSavedParameters() throws Exception {
        // The start queued at application launch is dropped, so startPush picks up the start made
        // by startPushService below.
        shadowOf(app).getNextStartedService();
        // Only the app id is given and all other parameters are null, yet the login must still
        // carry the stored dhid and the "official" channel.
        PushManager.getInstance(app).init("A0008", null, null, null, null, null, null, null);
        PushManager.getInstance(app).startPushService();
        startPush();
        assertTrue(await(() -> logins() == 1, 0));
        JSONObject login = server.received("10001").get(0);
        assertEquals(app.getSharedPreferences("account", 0).getString("dhid", null), login.getString("dhid"));
        assertEquals("official", login.getString("chanId"));
    }

    @Test
    public void heartbeatsGoOutOnTheirIntervalAndAConnectWhileLoggedInChecks() throws Exception {
        startPush();
        assertTrue(await(() -> PushClient.getInstance().isLoggedIn(), 0));
        // After 29 s no 20001 message has gone out, after 30.5 s there is one, and after another
        // 30 s there are two, which pins the heartbeat to about 30 s.
        idle(29000);
        assertEquals(0, server.received("20001").size());
        idle(1500);
        assertTrue(await(() -> server.received("20001").size() == 1, 0));
        idle(30000);
        assertTrue(await(() -> server.received("20001").size() == 2, 0));

        // A second start while logged in must send a 30001 message and not a new login, so the
        // login count stays at 1.
        service.startCommand(0, 2);
        assertTrue(await(() -> server.received("30001").size() == 1, 0));
        assertEquals(1, logins());
    }

    @Test
    public void refusedLoginsRetryUntilTheFifthAndKicksAndDropsReconnect() throws Exception {
        server.refuseLogins(5, 4);
        startPush();
        // Stepping 500 ms lets each retry delay elapse; after five logins a further minute of fake
        // time must bring no sixth.
        assertTrue(await(() -> logins() == 5, 500));
        idle(60000);
        assertEquals(5, logins());

        server.refuseLogins(1, 5);
        service.startCommand(0, 2);
        assertTrue(await(() -> PushClient.getInstance().isLoggedIn(), 500));
        // The second start lets two more logins through, for a total of 7; after that, a kick adds
        // one more login (8) and a dropped connection adds another (9).
        assertEquals(7, logins());
        server.kick(1);
        assertTrue(await(() -> logins() == 8, 0));
        assertTrue(await(() -> PushClient.getInstance().isLoggedIn(), 0));
        server.drop();
        assertTrue(await(() -> logins() == 9, 0));
    }

    @Test
    public void aFailedConnectIsRetriedAfterADelayAndLogsInOnceTheServerIsUp() throws Exception {
        server.stop();
        startPush();
        Thread.sleep(1000);
        assertEquals(1, ShadowLog.getLogsForTag("push").stream()
                .filter(log -> log.msg.startsWith("socket : java.net.ConnectException")).count()); // no tight loop
        // The stub comes back on the same port, and stepping the clock 500 ms lets the delayed
        // retry reach it and log in once.
        server = PushStubServer.start(PushConfig.getInstance().port);
        assertTrue(await(() -> PushClient.getInstance().isLoggedIn(), 500));
        assertEquals(1, logins());
    }

    @Test
    public void analyticsDataRecordedThroughPushManagerReachesThePushService() throws Exception {
        startPush();
        PushManager.getInstance(app).recordAnalyticsData("{\"step\":3}");
        // recordAnalyticsData queues a service start, and withIntent delivers that intent to the
        // running service instead of creating a new one.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertTrue(ShadowLog.getLogsForTag("analytics").stream().anyMatch(log -> "012003 {\"step\":3}".equals(log.msg)));
    }

    @Test
    public void stoppingPushClosesTheConnection() throws Exception {
        startPush();
        assertTrue(await(() -> PushClient.getInstance().isLoggedIn() && server.clients() == 1, 0));
        // Robolectric only records the stop request, so the test checks that it names PushService
        // and then destroys the service itself.
        PushManager.getInstance(app).stopPushService();
        assertEquals(PushService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        service = null;
        // The stub must see the socket close, and 30 s more of fake time must bring no new login.
        assertTrue(await(() -> server.clients() == 0, 0));
        idle(30000);
        assertEquals(1, logins());
    }
}
