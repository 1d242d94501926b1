/*
 * Checks WifiConnector.connect against the Robolectric WifiManager. An open access point is joined
 * and reported through the callback, while a secured one given an empty password is refused
 * without adding a saved network. The callback flattens each result into a "code msg data" string
 * in a list, so the assertions compare plain text and remove each result as they check it.
 */
package com.elbebex.core.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.bluefay.core.Callback;
import com.elbebex.core.model.WkAccessPoint;
import com.snda.wifilocating.run.Device;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WifiConnectorTest {
    private final List<Object> results = new ArrayList<>();
    private final Callback callback = new Callback() {
        @Override
        public void run(int code, String msg, Object data) {
            results.add(code + " " + msg + " " + data);
        }
    };

    private static WkAccessPoint ap(String ssid, int security) {
        WkAccessPoint ap = new WkAccessPoint(ssid, "00:11:22:33:44:77");
        ap.security = security;
        return ap;
    }

    @Test
    public void joinsAnOpenNetworkAndRefusesASecuredOneWithoutPassword() {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        Device.onMobile(app);
        WifiConnector connector = new WifiConnector(app);
        connector.connect(ap("Cafe", 0), "", callback, 15000L);
        // Idling the main looper runs the posted connection work before the checks read its
        // results.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("\"Cafe\"", wm.getConnectionInfo().getSSID());
        // Success is code 1 with the SSID as the message. The data part is not checked.
        assertTrue(results.toString(), results.remove(0).toString().startsWith("1 Cafe "));

        // The saved-network count is taken first, so the refusal can be shown to leave the
        // configured networks unchanged.
        int saved = wm.getConfiguredNetworks().size();
        connector.connect(ap("Home", 2), "", callback, 15000L);
        shadowOf(Looper.getMainLooper()).idle();
        // security 2 with an empty password gives code 0, the message no password and
        // ConnectResult 10002 as data.
        assertEquals("0 no password ConnectResult 10002", results.remove(0));
        assertEquals(saved, wm.getConfiguredNetworks().size());
    }
}
