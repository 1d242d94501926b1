/*
 * Exercises feed rows inside MainActivityICS, with the feed URL pointed at a FeedServer handler
 * that serves stubs/server/feed.json and records each GET in its gets list. Each test clears the
 * saved news, launches the activity, and finds the NewsListView by a depth-first walk of the decor
 * view. The row helper then picks an on-screen row by news id. Loading runs off the main thread as
 * well as on the looper, so waitFor both sleeps and idles the looper. tearDown removes the handler
 * again.
 */
package com.elbebex.feed.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elbebex.feed.R;
import com.elbebex.feed.core.FeedManager;
import com.elbebex.feed.db.FeedDao;
import com.elbebex.feed.model.FeedAdapter;
import com.elbebex.feed.model.NewsItem;
import com.elbebex.launcher.ui.MainActivityICS;
import com.snda.wifilocating.run.Device;
import com.snda.wifilocating.stubs.FeedServer;
import com.snda.wifilocating.stubs.StubServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FeedItemsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private FeedServer feed;
    private Activity activity;
    private NewsListView list;

    @Before
    public void setUp() throws Exception {
        // The feed reads its server address from this preference, so it has to be set before
        // launch.
        app.getSharedPreferences("feed", Context.MODE_PRIVATE).edit().putString("url", "http://feed.example/feed").commit();
        // Emptying the saved news makes each launch start from what the server sends. The offline
        // test depends on its first launch refilling it.
        FeedDao.getInstance().replaceNews(new ArrayList<>());
        feed = new FeedServer(new File("stubs/server/feed.json"));
        server = StubServer.start(new File("stubs/www"));
        server.handle("feed.example", feed);
    }

    @After
    public void tearDown() {
        server.handle("feed.example", null);
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Allows up to 200 rounds of a 50 ms real sleep plus 50 ms of looper time, roughly 10 s,
        // and stops as soon as the condition holds. The final assert turns a timeout into a
        // failure.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(condition.getAsBoolean());
    }

    private static NewsListView findList(View view) {
        // Children are searched before the view itself, so the deepest match on the first branch
        // wins. A view that is not a group skips the loop and only gets the instanceof check.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            NewsListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof NewsListView ? (NewsListView) view : null;
    }

    private void launch() throws InterruptedException {
        activity = Robolectric.buildActivity(MainActivityICS.class).setup().get();
        list = findList(activity.getWindow().getDecorView());
        waitFor(() -> list.isShown() && list.getChildCount() > 1);
    }

    /** The row on screen showing that item. */
    private BaseFeedItemView row(String id) {
        // Only attached rows are searched, so an item scrolled off screen gives null. Callers
        // scroll first and then wait for a non-null row.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof BaseFeedItemView
                    && id.equals(((BaseFeedItemView) list.getChildAt(i)).getNewsItem().getId())) {
                return (BaseFeedItemView) list.getChildAt(i);
            }
        }
        return null;
    }

    private TextView downloadButton() {
        return row("a1").findViewById(65544);
    }

    @Test
    public void tappingAnItemOpensItInTheBrowserSendsItsClickAndGreysItsTitle() throws Exception {
        launch();
        BaseFeedItemView row = row("n1");
        row.performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The tap opens the item through the BROWSER action inside this package, with its page URL
        // as data and its id as the newsId extra.
        assertEquals("wifi.intent.action.BROWSER", intent.getAction());
        assertEquals(app.getPackageName(), intent.getPackage());
        assertEquals("http://feed.example/news/n1.html", intent.getDataString());
        assertEquals("n1", intent.getStringExtra("newsId"));
        // The title turns to the read colour immediately. The click-tracking GET arrives later,
        // hence the wait.
        assertEquals(app.getResources().getColor(R.color.feed_title_text_read), row.titleView.getCurrentTextColor());
        waitFor(() -> feed.gets.contains("/track/click?id=n1"));
    }

    @Test
    public void shownItemsReportTheirTrackingAndAnalytics() throws Exception {
        launch();
        // Show tracking carries page number and index: n1 is page 1 at index 0, and a1 is page 1
        // at index 6. The app item also sends a subshow.
        waitFor(() -> feed.gets.contains("/track/show?id=n1&wkpNo=1&wkpIndex=0")
                && feed.gets.contains("/track/show?id=a1&wkpNo=1&wkpIndex=6")
                && feed.gets.contains("/track/subshow?id=a1"));
        JSONObject a1 = null;
        // The last dnfcld log that names a1 is kept. The seven-character prefix "dnfcld " is cut
        // off before the JSON is parsed.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("analytics")) {
            if (item.msg.startsWith("dnfcld ") && item.msg.contains("\"a1\"")) {
                a1 = new JSONObject(item.msg.substring(7));
            }
        }
        // Expected values: dataType 2, id a1, pageNo 1, pos 6, template 106, fv 1003.
        assertEquals("2 a1 1 6 106 1003", a1.getString("dataType") + " " + a1.getString("id") + " "
                + a1.getString("pageNo") + " " + a1.getString("pos") + " " + a1.getString("template") + " "
                + a1.getString("fv"));
    }

    @Test
    public void appItemDownloadsPausesResumesAndOffersInstall() throws Exception {
        launch();
        // Selecting position 6 brings the app row on screen.
        list.setSelection(6);
        waitFor(() -> row("a1") != null);
        assertEquals("Download", downloadButton().getText().toString());
        // A second, detached view for the same position. It shows that a state change on one
        // button does not recolour another button's background.
        View other = FeedManager.getInstance().getAdapter().getView(6, null, list).findViewById(65544);
        downloadButton().performClick();
        waitFor(() -> "Pause".contentEquals(downloadButton().getText()));
        // each button keeps its own colour
        assertEquals(app.getResources().getColor(R.color.feed_download_bg),
                ((GradientDrawable) other.getBackground()).getColor().getDefaultColor());
        downloadButton().performClick();
        waitFor(() -> "Resume".contentEquals(downloadButton().getText()));
        // After a 300 ms pause the partial file under files/download is checked by size: more than
        // zero bytes, but fewer than the served apk.
        File apk = new File(app.getFilesDir(), "download/com.example.photobox.apk");
        byte[] served = Files.readAllBytes(new File("stubs/server/apk/photobox.apk").toPath());
        Thread.sleep(300);
        assertTrue(apk.length() > 0 && apk.length() < served.length);
        downloadButton().performClick();
        waitFor(() -> "Install".contentEquals(downloadButton().getText()));
        // After resuming, the file matches the served bytes exactly.
        assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
        // No installer answers under Robolectric: the item offers the download again.
        downloadButton().performClick();
        // The button label returns to Download, which is the state offered for another attempt.
        assertEquals("Download", downloadButton().getText().toString());
    }

    @Test
    public void rowsBoundAgainShowTheirTitleBadgeAndAppRow() throws Exception {
        launch();
        list.setSelection(4);
        waitFor(() -> row("n6") != null && ((CoverImageFeedView) row("n6")).titleView.isShown());
        FeedAdapter adapter = FeedManager.getInstance().getAdapter();
        // Rebinding every row must keep n6's title shown.
        adapter.notifyDataSetChanged();
        Device.run(activity, 200);
        assertTrue(row("n6").titleView.isShown());

        // a large-image row bound again with fewer comments: its badge narrows
        BaseFeedItemView large = row("n5");
        // The badge width is taken before only the comment text changes, so any difference after
        // rebinding comes from that text.
        VideoTimeView badge = Device.find(large, VideoTimeView.class, new ArrayList<>()).get(0);
        int wide = badge.getWidth();
        large.getNewsItem().setComment("9");
        adapter.notifyDataSetChanged();
        Device.run(activity, 200);
        assertTrue(badge.getWidth() < wide);

        // an app row that showed an item without an ad shows the app and its button again
        BaseFeedItemView app = (BaseFeedItemView) adapter.getView(6, null, list);
        // A template-106 item with no ad info is bound into the app row first. Passing that row
        // back as convertView for position 6 checks that the button's container is made VISIBLE
        // again.
        NewsItem plain = new NewsItem();
        plain.setTemplate(106);
        plain.setTitle("Plain");
        app.setNewsItem(plain);
        adapter.getView(6, app, list);
        assertEquals(View.VISIBLE, ((View) app.findViewById(65544).getParent()).getVisibility());
    }

    @Test
    public void withoutTheServerTheSavedNewsShows() throws Exception {
        // The first launch fills the saved news from the server. The second launch, with the
        // handler removed, has only that saved copy.
        launch();
        server.handle("feed.example", null);
        launch();
        // The adapter count is one more than the saved items, and the remainder must be exactly
        // one served page.
        assertEquals(FeedServer.PAGE_SIZE, list.getAdapter().getCount() - 1);
        BaseFeedItemView first = (BaseFeedItemView) list.getAdapter().getView(0, null, list);
        assertEquals("City opens its first all-night library", first.titleView.getText().toString());
        BaseFeedItemView ad = (BaseFeedItemView) list.getAdapter().getView(6, null, list);
        // Position 6 is rebuilt as a DownloadFeedView with its app info, so saved items keep their
        // ad data.
        assertEquals(DownloadFeedView.class, ad.getClass());
        assertEquals("Photo Box", ad.getNewsItem().getAdInfo().getAppInfo().getName());
    }
}
