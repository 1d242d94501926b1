/*
 * Robolectric tests of WifiConnectDialog for one WPA2 network, Cafe at -60. Each test seeds shared
 * preferences, shows the dialog for a new or saved network, then checks which rows are visible,
 * whether Connect is enabled and what the callback receives. The callback's six arguments are
 * flattened into one string in connects: the event code, four flags, the SSID and the point's
 * password.
 */
package com.zennora.connect.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.elbebex.connect.R;
import com.zennora.connect.model.AccessPoint;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowScanResult;

@RunWith(RobolectricTestRunner.class)
public class WifiConnectDialogTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> connects = new ArrayList<>();

    /**
     * isSaved is passed straight to the dialog. The last constructor argument is false in every
     * test.
     */
    private WifiConnectDialog show(boolean isSaved) {
        AccessPoint ap = new AccessPoint(activity,
                ShadowScanResult.newInstance("Cafe", "00:11:22:33:44:55", "[WPA2-PSK-CCMP][ESS]", -60, 2412), null);
        WifiConnectDialog dialog = new WifiConnectDialog(activity, (event, share, prevShare, backup, prevBackup, point)
                -> connects.add(event + " " + share + " " + prevShare + " " + backup + " " + prevBackup + " "
                + point.ssid + " " + point.getPassword()), ap, isSaved, false);
        dialog.show();
        return dialog;
    }

    /**
     * Only VISIBLE counts as shown, so GONE and INVISIBLE both read as hidden.
     */
    private static boolean shown(WifiConnectDialog dialog, int id) {
        return dialog.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void takesThePasswordAndHandsTheAccessPointToTheCallback() {
        // The AppServer stub treats a non-empty uid in "account" as signed in. With it set, the
        // backup row is expected to be visible.
        activity.getSharedPreferences("account", 0).edit().putString("uid", "u42").commit();
        WifiConnectDialog dialog = show(false);
        assertEquals("Cafe", shadowOf(dialog).getTitle().toString());
        assertTrue(shown(dialog, R.id.share_password_layout));
        assertTrue(shown(dialog, R.id.backup_password_layout));
        Button connect = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        ((EditText) dialog.findViewById(R.id.password)).setText("secret");
        // Six characters are expected to leave Connect disabled. An eight-character password is
        // then typed and used to connect.
        assertFalse(connect.isEnabled());
        ((EditText) dialog.findViewById(R.id.password)).setText("secret12");
        ((CheckBox) dialog.findViewById(R.id.share_password)).setChecked(true);
        connect.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Trace: event 1 for a new network, share true from the ticked box, three false flags, the
        // SSID, and secret12 read back from the access point.
        assertEquals("[1 true false false false Cafe secret12]", connects.toString());

        // A second dialog is shown so its Cancel can be checked: it must close without calling
        // back, leaving connects with only its one entry.
        WifiConnectDialog cancelled = show(false);
        cancelled.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cancelled.isShowing());
        assertEquals(1, connects.size());
    }

    @Test
    public void savedNetworkOrSharingOnHidesTheShareRowAndSignedOutHidesBackup() {
        // With share_password already on and no uid set, the share, backup and show-password-tip
        // rows are all expected to be hidden for a new network.
        activity.getSharedPreferences("connect", 0).edit().putBoolean("share_password", true).commit();
        WifiConnectDialog dialog = show(false);
        assertFalse(shown(dialog, R.id.share_password_layout));
        assertFalse(shown(dialog, R.id.backup_password_layout));
        assertFalse(shown(dialog, R.id.show_password_tip_layout));

        activity.getSharedPreferences("connect", 0).edit().putBoolean("share_password", false).commit();
        // For a saved network the share row stays hidden even with share_password off, the tip row
        // shows, and Connect is enabled with no password typed.
        WifiConnectDialog saved = show(true);
        assertFalse(shown(saved, R.id.share_password_layout));
        assertTrue(shown(saved, R.id.show_password_tip_layout));
        Button connect = saved.getButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(connect.isEnabled());
        connect.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Expected: event 2 for the saved network, share true with nothing ticked, and an empty
        // password, which leaves the trailing space. The unclicked first dialog added nothing.
        assertEquals("[2 true false false false Cafe ]", connects.toString());
    }
}
