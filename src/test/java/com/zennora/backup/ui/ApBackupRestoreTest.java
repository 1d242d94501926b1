/*
 * Robolectric tests of the access point backup and restore screen, using the shadow WifiManager
 * for the phone's saved networks and a BackupServer stub for the backup store. setUp routes the
 * stub's host through the shared stub HTTP server and saves a backup URL and the user id "u42",
 * whose entry in server.networks holds the backed-up networks. Tests save or seed networks, start
 * the activity and act through its views, menu and dialogs. They then compare what the screen
 * shows, the toast, the saved Wi-Fi configurations and the server store. waitFor idles the main
 * looper between short real sleeps, so results from background requests are applied before
 * assertions.
 */
package com.zennora.backup.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elbebex.connect.R;
import com.elbebex.core.connect.SsidHelper;
import com.elbebex.core.connect.WifiConnector;
import com.snda.wifilocating.stubs.BackupServer;
import com.snda.wifilocating.stubs.StubServer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApBackupRestoreTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    private final BackupServer server = new BackupServer();
    private ApBackupRestoreActivity activity;

    @Before
    public void setUp() {
        // Requests for BackupServer.HOST reach this test's store. Handing null for the host, as
        // tearDown and the backup test do, leaves it unanswered, and the backup test expects that
        // to produce the network error toast.
        StubServer.start(new File("stubs/www")).handle(BackupServer.HOST, server);
        app.getSharedPreferences("backup", 0).edit().putString("url", "http://backup.example/ap").commit();
        // The uid selects which store in the stub holds this user's networks; removing it makes
        // backup ask the user to sign in.
        app.getSharedPreferences("account", 0).edit().putString("uid", "u42").commit();
    }

    @After
    public void tearDown() {
        StubServer.start(new File("stubs/www")).handle(BackupServer.HOST, null);
    }

    private void save(String ssid, int security, String key) {
        // newConfig turns the SSID, security type and key into a WifiConfiguration, and addNetwork
        // saves it the way the phone would.
        wifi.addNetwork(WifiConnector.newConfig(ssid, security, key));
    }

    private List<String> saved() {
        List<String> ssids = new ArrayList<>();
        for (WifiConfiguration config : wifi.getConfiguredNetworks()) {
            // The stored SSIDs pass through SsidHelper.normalize, so they can be compared with the
            // plain names the tests use, such as "Home".
            ssids.add(SsidHelper.normalize(config.SSID));
        }
        return ssids;
    }

    private ApBackupRestoreActivity start() {
        // setup() takes the activity through create, start and resume, and keeping it in the field
        // lets the view helpers find its views.
        activity = Robolectric.buildActivity(ApBackupRestoreActivity.class).setup().get();
        return activity;
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 250 turns of 20 ms, about 5 seconds; idling the main looper each turn runs the
        // callbacks posted by background requests, and assertTrue fails the test on timeout.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Waits for the next toast and gives its text. */
    private String toast(Runnable action) throws InterruptedException {
        // Clearing old toasts first keeps a toast from an earlier action from satisfying the wait.
        ShadowToast.reset();
        action.run();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private ListView list() {
        return activity.findViewById(R.id.aplist);
    }

    /** The SSIDs the screen lists, or its empty text. */
    private List<String> shown() {
        // While the list is hidden, the screen's empty-state text is returned as a one-item list,
        // so tests can compare it with a string resource the same way they compare rows.
        if (list().getVisibility() != View.VISIBLE) {
            return Arrays.asList(((TextView) activity.findViewById(R.id.no_ap_desc)).getText().toString());
        }
        List<String> ssids = new ArrayList<>();
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            // Each row is built through the adapter rather than read from the laid-out list, so
            // every row is available even without a real layout pass.
            ssids.add(((TextView) row(i).findViewById(R.id.ap_name)).getText().toString());
        }
        return ssids;
    }

    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(int i) {
        // A fresh view with no convertView is built each time, and clicks on its children reach
        // the adapter's own listeners.
        return list().getAdapter().getView(i, null, list());
    }

    private void backUp(String ssid, int security, String pwd) throws Exception {
        // Seeds the store directly under the SSID, with the same fields that backup uploads: ssid,
        // security and pwd.
        server.networks("u42").put(ssid, new JSONObject().put("ssid", ssid).put("security", security).put("pwd", pwd));
    }

    private void showBackup() throws InterruptedException {
        // Clicking menu item 2 is how the tests open the backup list; the restore button becoming
        // visible marks it as loaded.
        shadowOf(activity).clickMenuItem(2);
        waitFor(() -> activity.findViewById(R.id.bt_backup_list_restore).getVisibility() == View.VISIBLE);
    }

    @Test
    public void listsThePhonesSavedNetworksOrSaysThereAreNone() {
        start();
        // With no saved networks, the screen shows the no-backup text and hides the backup button.
        assertEquals(Arrays.asList(app.getString(R.string.conn_backup_no_ap_backup)), shown());
        assertEquals(View.GONE, activity.findViewById(R.id.bt_backup_list_backup).getVisibility());
        save("Home", 2, "home-key");
        save("Cafe", 0, null);
        // A second activity is started after saving, because the list reflects the networks
        // present at start; it lists them in the order they were saved.
        start();
        assertEquals(Arrays.asList("Home", "Cafe"), shown());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bt_backup_list_backup).getVisibility());
    }

    @Test
    public void backUpUploadsTheNetworksWithTheirKeysAndShowsTheTime() throws Exception {
        save("Home", 2, "home-key");
        save("Cafe", 0, null);
        start();
        View backup = activity.findViewById(R.id.bt_backup_list_backup);
        assertEquals(app.getString(R.string.conn_backup_backup_success_tip), toast(backup::performClick));
        // The upload carries each network's key, and the open network keeps security 0.
        assertEquals("home-key", server.networks("u42").get("Home").getString("pwd"));
        assertEquals(0, server.networks("u42").get("Cafe").getInt("security"));
        // The time label is filled in asynchronously, so the test waits for it to begin with "Last
        // backup: " followed by a year.
        waitFor(() -> ((TextView) activity.findViewById(R.id.back_time)).getText().toString().startsWith("Last backup: 20"));

        StubServer.start(new File("stubs/www")).handle(BackupServer.HOST, null);
        // With the host unanswered the same click ends in the network error toast; then, with the
        // host back but no uid, it ends in the sign-in prompt.
        assertEquals(app.getString(R.string.conn_backup_network_error), toast(backup::performClick));
        app.getSharedPreferences("account", 0).edit().remove("uid").commit();
        StubServer.start(new File("stubs/www")).handle(BackupServer.HOST, server);
        assertEquals("Please sign in first", toast(backup::performClick));
    }

    @Test
    public void restoreWritesTheBackedUpNetworksIntoTheWifiConfiguration() throws Exception {
        backUp("Home", 2, "home-key");
        backUp("Cafe", 0, "");
        start();
        showBackup();
        assertEquals(Arrays.asList("Home", "Cafe"), shown());
        View restore = activity.findViewById(R.id.bt_backup_list_restore);

        wifi.setWifiEnabled(false);
        // Restore refuses while Wi-Fi is off, and the saved list stays empty.
        assertEquals(app.getString(R.string.act_wifi_cloud_sync_restore_error_when_wifi_disabled), toast(restore::performClick));
        assertEquals(Arrays.asList(), saved());

        wifi.setWifiEnabled(true);
        assertEquals(app.getString(R.string.conn_backup_restore_success_tip), toast(restore::performClick));
        assertEquals(Arrays.asList("Home", "Cafe"), saved());
        // The key comes back quoted, which is the form WifiConfiguration.preSharedKey uses for a
        // passphrase.
        assertEquals("\"home-key\"", wifi.getConfiguredNetworks().get(0).preSharedKey);
    }

    @Test
    public void deleteOneAsksNamingTheNetworkAndForgetsItOnConfirm() {
        save("Home", 2, "home-key");
        save("Cafe", 0, null);
        start();
        row(0).findViewById(R.id.ap_del).performClick();
        // The confirmation names the network from the clicked row; the negative button leaves both
        // networks listed.
        assertEquals("Delete Home?", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("Home", "Cafe"), shown());

        row(0).findViewById(R.id.ap_del).performClick();
        // Confirming removes the network both from the screen and from the phone's saved
        // configurations.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Cafe"), shown());
        assertEquals(Arrays.asList("Cafe"), saved());
    }

    @Test
    public void deleteOneFromTheBackupDeletesItOnTheServer() throws Exception {
        backUp("Home", 2, "home-key");
        start();
        showBackup();
        row(0).findViewById(R.id.ap_del).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        // The delete goes through the stub server, so the test waits for the empty view and then
        // expects the no-restore text and an empty store.
        waitFor(() -> activity.findViewById(R.id.no_app).getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList(app.getString(R.string.conn_backup_no_ap_restore)), shown());
        assertTrue(server.networks("u42").isEmpty());
    }

    @Test
    public void deleteCheckedRemovesTheCheckedNetworks() {
        save("Home", 2, "home-key");
        save("Cafe", 0, null);
        save("Work", 2, "work-key");
        start();
        // Menu item 3 opens a dialog with a checkable list; clicking rows 0 and 2 (Home and Work)
        // and confirming deletes both, leaving only Cafe.
        shadowOf(activity).clickMenuItem(3);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView overlay = dialog.findViewById(R.id.overlay_list);
        overlay.getAdapter().getView(0, null, overlay).performClick();
        overlay.getAdapter().getView(2, null, overlay).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Cafe"), shown());
        assertEquals(Arrays.asList("Cafe"), saved());
    }
}
