/*
 * Robolectric tests for the Wi-Fi safety scan screen and the result screen it opens. Scan tests
 * set the network state through Device, run WifiSafeActivity in 100 ms steps until it starts
 * another activity, and check the extras on that intent. Result tests skip the scan: they build
 * WifiScanResult from an intent carrying the same extras and check its texts and what its button
 * starts. A StubServer is started on stubs/www before every test, some tests give one host their
 * own handler, and tearDown hands null for both such hosts. The download tests first register an
 * installer for package archives and free space in the cache directory, then tap the button.
 */
package com.braterix.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Button;
import android.widget.TextView;

import com.braterix.view.DashboardView;
import com.snda.wifilocating.run.Device;
import com.snda.wifilocating.stubs.StubServer;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class WifiSafeActivityTest {
    /**
     * The Robolectric application; its shadow holds the queue of started activities that every
     * test reads.
     */
    private Application app;
    /**
     * Kept so a test can give a host its own handler and tearDown can hand null for that host
     * again.
     */
    private StubServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start(new File("stubs/www"));
    }

    @After
    public void tearDown() {
        // Runs after every test, for the two hosts that tests replace, so a handler from one test
        // is not left in place for the next.
        server.handle("www.baidu.com", null);
        server.handle("cdn.config-host.example", null);
    }

    /** Runs the scan screen as the launcher starts it until it opens the result screen. */
    private Intent scan() throws Exception {
        // setup() takes the screen through create, start and resume, so the scan begins as it does
        // when launched.
        Activity activity = Robolectric.buildActivity(WifiSafeActivity.class).setup().get();
        // 200 rounds of 100 ms allow at most 20 s of real and looper time before the test fails.
        for (int i = 0; i < 200; i++) {
            Device.run(activity, 100);
            // getNextStartedActivity takes the oldest intent from the application's queue, or null
            // while nothing has been started.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                // Handing over to the result means the scan screen has also finished itself.
                assertTrue(activity.isFinishing());
                return next;
            }
        }
        throw new AssertionError("no result screen");
    }

    @Test
    public void scanOnWifiCountsTheRisksAndOpensTheResult() throws Exception {
        Device.onWifi(app, "Office", "00:11:22:33:44:55", "[WPA2-PSK-CCMP][ESS]");
        Intent result = scan();
        assertEquals(WifiScanResult.class.getName(), result.getComponent().getClassName());
        // Status 1 is the connected Wi-Fi case; the result screen shows it as WIFIOK with no risks
        // and as WIFIDANGEROUS with some.
        assertEquals(1, result.getIntExtra("statu", -1));
        // Six checks are counted, and exactly one of them fails.
        assertEquals(6, result.getIntExtra("totalcount", 0));
        // The configured guard app is enabled but not running: the encryption check fails.
        assertEquals(1, result.getIntExtra("dangerouCount", 0));
        assertEquals("http://cdn.config-host.example/apk/safeguard.apk", result.getStringExtra("download_url"));
        assertEquals("com.example.safeguard.MainActivity", result.getStringExtra("activity_name"));
        // The guard app is not registered with the package manager here, so it must be downloaded
        // and is not reported installed.
        assertTrue(result.getBooleanExtra("need_download", false));
        assertFalse(result.getBooleanExtra("is_installed", true));
    }

    @Test
    public void scanBehindACaptivePortalIsRedirected() throws Exception {
        Device.onWifi(app, "Cafe", "00:11:22:33:44:66", "[ESS]");
        // The probe host answers with a 302 pointing elsewhere; a length of -1 sends the headers
        // with no body.
        server.handle("www.baidu.com", exchange -> {
            exchange.getResponseHeaders().add("Location", "http://cdn.config-host.example/sdk/com.snda.wifilocating.txt");
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        // A redirected probe gives status 3, which the result screen shows as WIFIPROTECT.
        assertEquals(3, scan().getIntExtra("statu", -1));
    }

    @Test
    public void scanOnMobileReportsNoWifi() throws Exception {
        // Mobile data with Wi-Fi disabled gives status 2, shown as NOWIFI.
        Device.onMobile(app);
        Intent result = scan();
        assertEquals(2, result.getIntExtra("statu", -1));
    }

    @Test
    public void backFromTheTopBarStopsTheScan() throws Exception {
        Device.onWifi(app, "Office", "00:11:22:33:44:55", "[WPA2-PSK-CCMP][ESS]");
        WifiSafeActivity activity = Robolectric.buildActivity(WifiSafeActivity.class).setup().get();
        ((TopBar) activity.findViewById(R.id.maintopbar)).backButton.performClick();
        assertTrue(activity.isFinishing());
        // Six seconds later the queue is still empty: the scan that was under way does not go on
        // to open the result screen.
        Device.run(activity, 6000);
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void dashboardSpinsUntilStoppedEachTimeItStarts() throws Exception {
        // A plain Activity holds the scan layout, so the dashboard runs on its own, without the
        // scan screen's logic.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.yiba_activity_wifi_safe);
        DashboardView dashboard = activity.findViewById(R.id.view);
        // A one-element array lets the lambda count completions.
        int[] completed = {0};
        dashboard.setListener(() -> completed[0]++);
        // Stop comes straight after start: the listener must still fire once within runUntil's 10
        // s, with frames drawn so the animation advances.
        dashboard.start();
        dashboard.stop();
        assertTrue(Device.runUntil(activity, () -> completed[0] == 1));
        // Started again with no stop, the dashboard runs 3 s and the count stays at 1, so it keeps
        // spinning until stopped.
        dashboard.start();
        Device.run(activity, 3000);
        assertEquals(1, completed[0]);
    }

    /**
     * Builds a result screen from status and dangerous count; the total of 6 and the guard app's
     * package, activity, name and URL are the same for every call.
     */
    private WifiScanResult result(int status, int danger) {
        Intent intent = new Intent(app, WifiScanResult.class).putExtra("statu", status)
                .putExtra("dangerouCount", danger).putExtra("totalcount", 6)
                .putExtra("need_download", true).putExtra("download_enable", 1)
                .putExtra("download_url", "http://cdn.config-host.example/apk/safeguard.apk")
                .putExtra("package_name", "com.example.safeguard")
                .putExtra("activity_name", "com.example.safeguard.MainActivity").putExtra("appname", "Safe Guard");
        // setup() runs the screen to resume, so its texts are set before they are read.
        return Robolectric.buildActivity(WifiScanResult.class, intent).setup().get();
    }

    /**
     * Also reads the button's label, as Button extends TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void resultScreenShowsEachStatus() {
        Device.onWifi(app, "Office", "00:11:22:33:44:55", "[WPA2-PSK-CCMP][ESS]");
        // Status 0 is the no-network case.
        assertEquals(app.getString(R.string.yiba_NONET), text(result(0, 0), R.id.Txtlarge));
        assertEquals(app.getString(R.string.yiba_WIFIOK), text(result(1, 0), R.id.Txtlarge));
        WifiScanResult danger = result(1, 2);
        assertEquals(app.getString(R.string.yiba_WIFIDANGEROUS), text(danger, R.id.Txtlarge));
        // The detail string is formatted with the total, 6, then the dangerous count, 2.
        assertEquals(app.getString(R.string.yiba_WIFIDANGEROUSDETAIL, 6, 2), text(danger, R.id.TxtNormal));
        // With a dangerous count above zero the button offers to solve the problem instead of
        // re-examining.
        assertEquals(app.getString(R.string.yiba_solve_problem), text(danger, R.id.button));
        assertEquals(app.getString(R.string.yiba_NOWIFI), text(result(2, 0), R.id.Txtlarge));
        assertEquals(app.getString(R.string.yiba_WIFIPROTECT), text(result(3, 0), R.id.Txtlarge));
    }

    @Test
    public void reexamineStartsANewScan() {
        WifiScanResult screen = result(1, 0);
        Button button = screen.findViewById(R.id.button);
        // Status 1 with no danger labels the button as re-examine.
        assertEquals(app.getString(R.string.yiba_reexam), button.getText().toString());
        button.performClick();
        assertEquals(WifiSafeActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Starting the new scan also finishes the result screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void solveLaunchesTheInstalledApp() {
        Device.onWifi(app, "Office", "00:11:22:33:44:55", "[WPA2-PSK-CCMP][ESS]");
        ComponentName guard = new ComponentName("com.example.safeguard", "com.example.safeguard.MainActivity");
        // Registering the guard's component with a MAIN filter makes the package manager know it,
        // so the button launches it instead of downloading.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(guard);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(guard, new IntentFilter(Intent.ACTION_MAIN));
        result(1, 1).findViewById(R.id.button).performClick();
        assertEquals(guard, shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void solveDownloadsAMissingAppAndOpensTheInstaller() throws Exception {
        Device.onWifi(app, "Office", "00:11:22:33:44:55", "[WPA2-PSK-CCMP][ESS]");
        // With checkActivities(true), starting an intent that no registered activity resolves
        // throws, so the install intent must match the installer set up below.
        shadowOf(app).checkActivities(true);
        ComponentName installer = new ComponentName("com.android.packageinstaller", "Installer");
        IntentFilter archives = new IntentFilter(Intent.ACTION_VIEW);
        archives.addCategory(Intent.CATEGORY_DEFAULT);
        archives.addDataType("application/vnd.android.package-archive");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(installer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(installer, archives);
        // Gives the cache directory 100000 blocks, 50000 of them free and available, for any space
        // check before the download.
        ShadowStatFs.registerStats(app.getCacheDir(), 100000, 50000, 50000);
        WifiScanResult screen = result(1, 1);
        // The expected bytes are the file under stubs/www at the path of the download URL.
        byte[] served = java.nio.file.Files.readAllBytes(
                new File("stubs/www/cdn.config-host.example/apk/safeguard.apk").toPath());
        assertArrayEquals(served, solveAndDownload(screen));
        // A reply without a Content-Length is complete where its body ends.
        server.handle("cdn.config-host.example", exchange -> {
            // A length of 0 leaves the length open, so the body runs until the exchange is closed.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(served);
            exchange.close();
        });
        assertArrayEquals(served, solveAndDownload(screen));
    }

    /** Taps "solve problem" on a screen whose app is missing; gives the file the installer is opened with. */
    private byte[] solveAndDownload(WifiScanResult screen) throws Exception {
        // The tap shows a progress dialog and disables the button until the download ends.
        screen.findViewById(R.id.button).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(screen.findViewById(R.id.button).isEnabled());
        Intent install = null;
        // Polls up to 100 steps of 100 ms, about 10 s, for the installer intent.
        for (int i = 0; i < 100 && install == null; i++) {
            Device.run(screen, 100);
            install = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(screen.findViewById(R.id.button).isEnabled());
        // The intent's data is a local file path, so the downloaded bytes are read back from disk.
        return java.nio.file.Files.readAllBytes(new File(install.getData().getPath()).toPath());
    }

    @Test
    public void cancellingTheDownloadOpensNoInstaller() throws Exception {
        Device.onWifi(app, "Office", "00:11:22:33:44:55", "[WPA2-PSK-CCMP][ESS]");
        shadowOf(app).checkActivities(true);
        ShadowStatFs.registerStats(app.getCacheDir(), 100000, 50000, 50000);
        WifiScanResult screen = result(1, 1);
        screen.findViewById(R.id.button).performClick();
        // Cancelling the progress dialog straight after the tap must stop the download.
        ShadowDialog.getLatestDialog().cancel();
        Device.run(screen, 2000);
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        // After cancelling, the button is enabled again, as it is after a finished download.
        assertTrue(screen.findViewById(R.id.button).isEnabled());
    }
}
