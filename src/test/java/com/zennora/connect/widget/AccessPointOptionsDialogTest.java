/*
 * Robolectric tests of AccessPointOptionsDialog. Each test builds an AccessPoint, seeds shared
 * preferences the dialog is expected to read, shows the dialog, and checks its title, its icon and
 * the labels of its grid options. Options are read as TextViews straight from the GridView's
 * adapter. Tapping one is expected to pass the listener an event code and the point.
 */
package com.zennora.connect.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.elbebex.connect.R;
import com.snda.wifilocating.run.Device;
import com.zennora.connect.model.AccessPoint;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowScanResult;

@RunWith(RobolectricTestRunner.class)
public class AccessPointOptionsDialogTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Each listener report is stored as "code ssid". JUnit makes a new test instance per test
     * method, so this list and the activity start fresh in each test.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Every scan result shares one BSSID, frequency 2412 and the given level. Only the SSID,
     * capability string, level and config vary between calls.
     */
    private AccessPoint ap(String ssid, String caps, int level, WifiConfiguration config) {
        return new AccessPoint(activity, ShadowScanResult.newInstance(ssid, "00:11:22:33:44:55", caps, level, 2412),
                config);
    }

    private AccessPointOptionsDialog show(AccessPoint ap) {
        AccessPointOptionsDialog dialog = new AccessPointOptionsDialog(activity, ap);
        // Formats each report so a whole sequence can be checked with one string compare, e.g. "[3
        // Cafe]".
        dialog.setListener((event, point) -> events.add(event + " " + point.ssid));
        dialog.show();
        return dialog;
    }

    private static List<TextView> options(AccessPointOptionsDialog dialog) {
        // The adapter's items are the option views themselves, so they can be cast to TextView and
        // clicked directly. Their order is the order the label strings check.
        ListAdapter adapter = ((GridView) dialog.findViewById(R.id.grid_view)).getAdapter();
        List<TextView> views = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            views.add((TextView) adapter.getItem(i));
        }
        return views;
    }

    private static String labels(AccessPointOptionsDialog dialog) {
        List<String> labels = new ArrayList<>();
        for (TextView view : options(dialog)) {
            labels.add(view.getText().toString());
        }
        // Joins the labels with ", " so the expected option list reads as one line.
        return String.join(", ", labels);
    }

    @Test
    public void securedNetworkShowsAliasWeakTipLockAndOptionsAndReportsTheTappedOne() {
        // An alias is stored under the SSID in "ap_alias". At level -90 the title is expected to
        // be the alias, two spaces, then the weak-signal tip.
        activity.getSharedPreferences("ap_alias", 0).edit().putString("Cafe", "Cafe upstairs").commit();
        AccessPointOptionsDialog dialog = show(ap("Cafe", "[WPA2-PSK-CCMP][ESS]", -90, null));
        assertEquals("Cafe upstairs  Weak signal: connecting may fail", shadowOf(dialog).getTitle().toString());
        assertEquals(R.drawable.wifi_status_locked, shadowOf(dialog).getIconId());
        assertEquals("Magic connect, Enter password, Signal check, Share, Report phishing", labels(dialog));
        // Index 1 is "Enter password", which is expected to report code 3. The main looper is
        // idled before checking both the report and that the dialog has closed.
        options(dialog).get(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[3 Cafe]", events.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void optionsFollowTheConnectionKeysAndOwnerInfo() {
        // Home comes from the WifiManager's first scan result after Device.onWifi, not from
        // ShadowScanResult, and it carries a saved configuration with networkId 4. The expected
        // nine options include Home page, since a URL is stored for Home in "ap_master_info", and
        // also Forget and Disconnect.
        Device.onWifi(activity, "Home", "00:11:22:33:44:66", "[WPA2-PSK-CCMP][ESS]");
        activity.getSharedPreferences("ap_master_info", 0).edit().putString("Home", "http://home.example/").commit();
        WifiConfiguration saved = new WifiConfiguration();
        saved.networkId = 4;
        AccessPoint home = new AccessPoint(activity,
                ((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).getScanResults().get(0), saved);
        assertEquals("Rate, Home page, Speed test, Security check, Signal check, Share, Report phishing, Forget, "
                + "Disconnect", labels(show(home)));

        // Mall is an open ([ESS]) network at -60 with a key stored in "open_ap_key". Its title is
        // expected to be the bare SSID with no alias or weak tip, and the keyed icon appears
        // instead of the lock.
        activity.getSharedPreferences("open_ap_key", 0).edit().putString("Mall", "k").commit();
        AccessPointOptionsDialog mall = show(ap("Mall", "[ESS]", -60, null));
        assertEquals("Mall", shadowOf(mall).getTitle().toString());
        assertEquals(R.drawable.wifi_status_keyed, shadowOf(mall).getIconId());
        assertEquals("Magic connect, Connect, Signal check, Report phishing", labels(mall));
        // There is no looper idle here, yet events is expected to hold the Magic connect report
        // (code 1) already. The earlier show(home) added nothing because none of its options was
        // tapped.
        options(mall).get(0).performClick();
        assertEquals("[1 Mall]", events.toString());
    }
}
