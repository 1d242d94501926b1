/*
 * Checks how ConnectTips.getTipText turns a status, a message and an optional ConnectResult into
 * user-facing text. Status 1 gives "Connected", status 0 gives "Could not connect" or a tip chosen
 * by the result code, and status 3 gives null. showTip shows the combined text as a toast.
 */
package com.zennora.connect.plugin.magickey.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.elbebex.core.connect.WifiConnector.ConnectResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConnectTipsTest {
    @Test
    public void eachResultCodeGetsItsTip() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("Connected", ConnectTips.getTipText(app, 1, "ok", null));
        assertEquals("Could not connect", ConnectTips.getTipText(app, 0, "x", null));
        // A result code of 1 adds no tip, so the text stays the plain failure text.
        assertEquals("Could not connect", ConnectTips.getTipText(app, 0, "x", new ConnectResult(1)));
        Object[][] tips = {
            {10002, "this network needs a password"}, {10003, "wrong password"},
            {10004, "only lets in listed devices"}, {10005, "too many users"}, {10006, "signal is too weak"},
            {10007, "took too long"}, {10008, "Wi-Fi is not working"}, {10009, "Wi-Fi is not working"},
            {10103, "network error"},
        };
        for (Object[] tip : tips) {
            String text = ConnectTips.getTipText(app, 0, "x", new ConnectResult((Integer) tip[0]));
            // Each tip is matched by a phrase it must contain, and the message names the code when
            // the check fails.
            assertEquals(tip[0] + ": " + text, true, text.contains((String) tip[1]));
        }
        // For code 10102 the message passed in ("Portal is full") is returned as the tip text
        // itself.
        assertEquals("Portal is full", ConnectTips.getTipText(app, 0, "Portal is full", new ConnectResult(10102)));
        assertNull(ConnectTips.getTipText(app, 3, "start auth", null));

        // showTip joins the failure text and the tip for code 10003 into one toast.
        ConnectTips.showTip(0, "x", new ConnectResult(10003));
        assertEquals("Could not connect: wrong password", ShadowToast.getTextOfLatestToast());
    }
}
