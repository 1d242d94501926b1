// The README's start command: starts the app under Robolectric (its host here) with the stand-in servers up.
// It launches the activity named by -Dactivity (default: the manifest's launcher), lets it run, follows the
// activities it starts, then prints the texts its visible views show and saves a screenshot.
package com.snda.wifilocating.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elbebex.wifilocating.push.config.PushConfig;
import com.snda.wifilocating.stubs.CommentServer;
import com.zennora.backup.manager.ApRecordManager;
import com.zennora.backup.task.model.ApItem;
import com.snda.wifilocating.stubs.BackupServer;
import com.snda.wifilocating.stubs.PushStubServer;
import com.snda.wifilocating.stubs.FeedServer;
import com.snda.wifilocating.stubs.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs as a JUnit test under Robolectric so the app's code executes on the JVM; native graphics
 * mode lets views render to real bitmaps for the screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {
    /**
     * Everything the app may read at startup is set up before the first activity is built: the
     * servers, the preferences, the current Wi-Fi and a saved network.
     */
    @Test
    public void run() throws Exception {
        // Serves files from stubs/www and registers handlers under host names for the requests
        // they answer.
        StubServer stubs = StubServer.start(new File("stubs/www"));
        stubs.handle("feed.example", new FeedServer(new File("stubs/server/feed.json")));
        stubs.handle(CommentServer.HOST, new CommentServer());
        // Listens on the port that the app's PushConfig names.
        PushStubServer push = PushStubServer.start(PushConfig.getInstance().port);
        // Lets alarms the app sets be scheduled to fire as the loop advances time, rather than
        // staying queued.
        ShadowAlarmManager.setAutoSchedule(true);
        Application app = RuntimeEnvironment.getApplication();
        // Points the app's feed URL at the feed host handled above.
        app.getSharedPreferences("feed", Context.MODE_PRIVATE).edit().putString("url", "http://feed.example/feed").commit();
        // Uses the same SSID as the saved record below, so the current network and the backup list
        // agree.
        Device.onWifi(app, "Office", "00:11:22:33:44:55", "[WPA2-PSK-CCMP][ESS]");
        stubs.handle(BackupServer.HOST, new BackupServer());
        app.getSharedPreferences("backup", Context.MODE_PRIVATE).edit().putString("url", "http://backup.example/ap").commit();
        // Security 2 matches the PSK capabilities string above.
        ApRecordManager.getInstance().addAccessPoint(new ApItem("Office", 2, "office-key"));
        if (System.getProperty("uid") != null) { // signs the user in at the sign-in stand-in
            app.getSharedPreferences("account", Context.MODE_PRIVATE).edit().putString("uid", System.getProperty("uid"))
                    .putString("nickname", System.getProperty("uid")).commit();
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // With no -Dactivity, the first launcher activity of this package is used; get(0) throws
        // if there is none.
        String name = System.getProperty("activity", "");
        if (name.isEmpty()) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(intent, 0);
            name = launchers.get(0).activityInfo.name;
        }
        // The component is explicit so that start can read the class name from it.
        intent.setComponent(new ComponentName(app, name));
        if (System.getProperty("url") != null) intent.setData(Uri.parse(System.getProperty("url")));
        if (System.getProperty("newsId") != null) intent.putExtra("newsId", System.getProperty("newsId"));
        Activity activity = start(intent);
        // Each tick is 100 ms, so the default of 10 seconds gives 100 ticks.
        long seconds = Long.getLong("seconds", 10);
        // An unset -Dclick splits to one empty entry, which the empty check below skips.
        String[] clicks = System.getProperty("click", "").split("\\|");
        for (long tick = 0; tick < seconds * 10; tick++) {
            startServices(app);
            Device.run(activity, 100);
            pushAndTap(app, push, tick);
            // A click slot comes every 30 ticks: tick 29 uses entry 0, tick 59 uses entry 1, and
            // so on. An empty entry leaves its slot idle, and entries beyond the run's length
            // never fire.
            if (tick % 30 == 29 && tick / 30 < clicks.length && !clicks[(int) (tick / 30)].isEmpty()) {
                click(activity, clicks[(int) (tick / 30)]);
            }
            // At most one started activity is taken per tick. One inside this package replaces the
            // current activity; any other is only printed.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) continue;
            ResolveInfo target = app.getPackageManager().resolveActivity(next, 0);
            if (target != null && target.activityInfo.packageName.equals(app.getPackageName())) {
                next.setComponent(new ComponentName(app, target.activityInfo.name));
                activity = start(next);
            } else {
                System.out.println("-> intent " + next);
            }
        }
        System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
        // The activity's texts come first, then the latest toast and any dialog still showing.
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("== toast " + ShadowToast.getTextOfLatestToast());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            printTexts(dialog.getWindow().getDecorView());
        }
        // -Dscreenshot picks the PNG path; the default lies under target.
        File png = new File(System.getProperty("screenshot", "target/screenshot.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            Device.frame(activity).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot " + png.getAbsolutePath());
    }

    /**
     * setup drives the activity through create, start and resume, so its views are laid out before
     * the loop begins.
     */
    private static Activity start(Intent intent) throws ClassNotFoundException {
        System.out.println("-> " + intent.getComponent().getClassName());
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Runs the services the app started, as the system would. */
    private static void startServices(Application app) throws ClassNotFoundException {
        // Drains every service started since the last tick; each is built, created and given one
        // start command with flags 0 and start id 1.
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            System.out.println("-> service " + next.getComponent().getClassName());
            Class<? extends Service> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(cls, next).create().startCommand(0, 1);
        }
    }

    /** -Dpush=FILE: the push server sends FILE's lines at 3 s; -Dtap=true taps the newest notification at 6 s. */
    private static void pushAndTap(Application app, PushStubServer push, long tick) throws Exception {
        // Tick 30 is 3 s in; each line of the file is pushed in order.
        if (tick == 30 && System.getProperty("push") != null) {
            for (String line : Files.readAllLines(Paths.get(System.getProperty("push")))) push.push(line);
        }
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // At tick 59, just before the tap, prints every notification's title and text.
        if (tick == 59) {
            for (Notification n : shown) System.out.println("== notification " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        // Takes the last notification in the manager's list; with -Dtap unset or nothing shown, it
        // does nothing.
        if (tick == 60 && Boolean.getBoolean("tap") && !shown.isEmpty()) shown.get(shown.size() - 1).contentIntent.send();
    }

    /** -Dclick=TEXT|...: taps the shown view with that text (or description), one every 3 s, as a user would. */
    private static void click(Activity activity, String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog sits on top, so it is searched instead of the activity.
        View root = (dialog != null && dialog.isShowing() ? dialog.getWindow() : activity.getWindow()).getDecorView();
        View view = find(root, text);
        System.out.println("-> click " + text + (view == null ? " (not shown)" : ""));
        // Walks up from the match to the first clickable ancestor, or to a row of an AdapterView,
        // which gets an item click with its position and id. When no view matched, the loop does
        // not run.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable()) {
                v.performClick();
                return;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
    }

    private static View find(View view, String text) {
        // Hidden subtrees are skipped, so only what is on screen can match.
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())
                || text.equals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        // Searches depth-first in child order, and the first match wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static void printTexts(View view) {
        if (!view.isShown()) return;
        // Depth-first, prints one indented line for each non-empty text of a shown view.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
