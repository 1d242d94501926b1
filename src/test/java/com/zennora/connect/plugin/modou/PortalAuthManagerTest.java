/*
 * Robolectric tests of PortalAuthManager logging a user in through a captive portal gateway,
 * answered by a GatewayStub that knows the user "u42". The probe URL is kept in the "portal"
 * preferences, and setGateway swaps it, for example for an unreachable one. The manager reports
 * status and results by starting MsgService with a Message extra. result() replays those starts
 * and returns the first message that is not a status. Tests then check the message, the gateway
 * stub's state, any browser activity started and the toast, and the last tests call the probe and
 * response parser directly.
 */
package com.zennora.connect.plugin.modou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Message;

import com.snda.wifilocating.run.Device;
import com.snda.wifilocating.stubs.GatewayStub;
import com.snda.wifilocating.stubs.StubServer;
import com.zennora.connect.plugin.modou.model.GatewayResponse;
import com.zennora.connect.service.MsgService;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PortalAuthManagerTest {
    /**
     * The probe goes to the stub host, which the stub server routes to the gateway stub in setUp.
     */
    private static final String GATEWAY = "http://" + GatewayStub.HOST + "/getip?mode=wk";

    private Application app;
    private StubServer server;
    private GatewayStub gateway;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clearing these lets result() and the off-Wi-Fi test see only the starts that
        // PortalAuthManager makes.
        shadowOf(app).clearStartedServices(); // the push service, started with the app
        gateway = new GatewayStub("u42");
        server = StubServer.start(new File("stubs/www"));
        server.handle(GatewayStub.HOST, gateway);
        setGateway(GATEWAY);
    }

    @After
    public void tearDown() {
        server.handle(GatewayStub.HOST, null);
    }

    private void setGateway(String url) {
        // Pointing this at port 1 on loopback, as the failure test does, gives the manager a
        // gateway that no one answers.
        app.getSharedPreferences("portal", 0).edit().putString("gateway_url", url).commit();
    }

    private PortalAuthManager startAuth(String user) {
        PortalAuthManager manager = new PortalAuthManager(app);
        // The SSID and BSSID match what Device.onWifi sets in these tests, so the manager sees the
        // device as already on the portal's network.
        manager.setAccessPoint("Portal", "00:11:22:33:44:66", 0);
        manager.setUserSn(user);
        manager.startAuth();
        return manager;
    }

    /** Runs the messages sent to MsgService, as the system would, until a result (not a status) comes. */
    private Message result() throws InterruptedException {
        // At most 200 rounds, 50 ms apart, about 10 seconds; each round idles the main looper and
        // then drains every queued service start.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
                assertEquals(MsgService.class.getName(), next.getComponent().getClassName());
                Robolectric.buildService(MsgService.class, next).create().startCommand(0, 1);
                Message msg = next.getParcelableExtra("msg");
                // arg1 3 marks a status message, which is only run; the first message with any
                // other arg1 is the result.
                if (msg.arg1 != 3) {
                    return msg;
                }
            }
            Thread.sleep(50);
        }
        // Fails the test when no result arrives within the rounds.
        throw new AssertionError("no result");
    }

    @Test
    public void onThePortalsWifiAKnownUserIsLetInThroughTheBrowser() throws Exception {
        Device.onWifi(app, "Portal", "00:11:22:33:44:66", "[ESS]");
        PortalAuthManager manager = startAuth("u42");
        Message msg = result();
        assertEquals(1, msg.arg1);
        assertEquals(1, msg.arg2);
        assertEquals("Portal", msg.getData().getString("ssid"));
        // authRunning is cleared once the result has been delivered, so the manager can start
        // another authentication.
        assertFalse(manager.authRunning);
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals("wifi.intent.action.BROWSER", browser.getAction());
        // The browser opens the gateway's login page with a token, and the data string is the
        // failure message if the prefix does not match.
        assertTrue(browser.getDataString(), browser.getDataString()
                .startsWith("http://" + GatewayStub.HOST + "/portal/login?token="));
        assertEquals("Connected", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNetworkNamedWithSpacesAndAmpersandsReachesTheGatewayWhole() throws Exception {
        Device.onWifi(app, "Café & Bar", "00:11:22:33:44:66", "[ESS]");
        PortalAuthManager manager = new PortalAuthManager(app);
        manager.setAccessPoint("Café & Bar", "00:11:22:33:44:66", 0);
        manager.setUserSn("u42");
        manager.startAuth();
        assertEquals(1, result().arg1);
        // The stub records the SSID it received, so the space, the accented letter and the
        // ampersand must arrive unchanged.
        assertEquals("Café & Bar", gateway.ssid);
    }

    @Test
    public void aScriptRedirectedProbeAndSilentModeLogInWithoutTheBrowser() throws Exception {
        // The stub is set to answer the probe with a script form and flags "2", and login must
        // then complete with the user online and no browser started.
        gateway.scriptForm = true;
        gateway.flags = "2";
        Device.onWifi(app, "Portal", "00:11:22:33:44:66", "[ESS]");
        startAuth("u42");
        assertEquals(1, result().arg1);
        assertTrue(gateway.isOnline("u42"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void unknownUserGatewayErrorAndUnreachableGatewayFail() throws Exception {
        Device.onWifi(app, "Portal", "00:11:22:33:44:66", "[ESS]");
        // An unknown user gets arg1 0 and the "failed" message; a gateway error and then an
        // unreachable gateway each end in arg1 0 as well, and none of the three opens a browser.
        startAuth("u7");
        Message msg = result();
        assertEquals(0, msg.arg1);
        assertEquals("failed", msg.getData().getString("retmsg"));
        assertEquals("Could not connect", ShadowToast.getTextOfLatestToast());
        assertFalse(gateway.isOnline("u7"));

        gateway.error = "gateway busy";
        startAuth("u42");
        assertEquals(0, result().arg1);

        setGateway("http://127.0.0.1:1/getip?mode=wk");
        startAuth("u42");
        assertEquals(0, result().arg1);
        assertFalse(gateway.isOnline("u42"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theAnonymousUserEndsInNoUser() throws Exception {
        Device.onWifi(app, "Portal", "00:11:22:33:44:66", "[ESS]");
        // This user id ends with arg2 10 and the message "no user".
        startAuth("a0000000000000000000000000000001");
        Message msg = result();
        assertEquals(0, msg.arg1);
        assertEquals(10, msg.arg2);
        assertEquals("no user", msg.getData().getString("retmsg"));
    }

    @Test
    public void offThePortalsWifiItConnectsFirst() throws Exception {
        Device.onMobile(app);
        startAuth("u42");
        // Off Wi-Fi, only a status (arg1 3, arg2 1) is posted at first, while the manager turns
        // Wi-Fi on and adds and enables a configuration for the portal.
        Message status = shadowOf(app).getNextStartedService().getParcelableExtra("msg");
        assertEquals(3, status.arg1);
        assertEquals(1, status.arg2);
        WifiManager wm = (WifiManager) app.getSystemService(android.content.Context.WIFI_SERVICE);
        assertTrue(wm.isWifiEnabled());
        WifiConfiguration config = wm.getConfiguredNetworks().get(0);
        assertEquals("\"Portal\"", config.SSID);
        assertEquals(config.networkId, (int) shadowOf(wm).getLastEnabledNetwork().first);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("\"Portal\"", wm.getConnectionInfo().getSSID());
        // Once connected, no result has been posted yet, so the queue of service starts is empty.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void aProbeAnsweredByAPageWithoutRedirectIsRefused() {
        // A probe answered by a page without a redirect yields null, so no gateway is used.
        assertNull(PortalAuthManager.requestGateway("http://" + GatewayStub.HOST + "/portal/login"));
    }

    @Test
    public void theParserFallsBackOnTheIpAndRefusesBrokenJson() {
        // Without a separate host field, the host is taken from SJ_IP, and truncated JSON and an
        // empty string both give null.
        GatewayResponse gw = ResponseParser.parseGatewayResponse("{\"STATUS\":\"0\",\"SJ_IP\":\"10.0.0.9\"}");
        assertEquals("10.0.0.9", gw.getHost());
        assertEquals("7", ResponseParser.parseAuthResponse("{\"SERVICE_NUM\":\"7\"}").getServiceCode());
        assertNull(ResponseParser.parseCheckResponse("{\"STATUS\":"));
        assertNull(ResponseParser.parseGatewayResponse(""));
    }
}
