/*
 * Robolectric tests that launch MainActivityICS while a StubServer answers the feed host with a
 * FeedServer page, then check the news list it builds. setUp stores the feed address in the "feed"
 * preferences, empties the stored news and registers that handler, and tearDown removes it. Each
 * test sets the activity field before calling assertFirstPageShown, because both waitFor and the
 * lookups read that field. The second test removes the handler so the first load fails, recreates
 * the screen, puts the handler back and taps the retry button.
 */
package com.elbebex.launcher.ui;

import static com.snda.wifilocating.run.Device.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elbebex.feed.R;
import com.elbebex.feed.db.FeedDao;
import com.elbebex.feed.ui.CoverImageFeedView;
import com.elbebex.feed.ui.DownloadFeedView;
import com.elbebex.feed.ui.FeedImageView;
import com.elbebex.feed.ui.LargeImageFeedView;
import com.elbebex.feed.ui.NewsListView;
import com.elbebex.feed.ui.RightImageFeedView;
import com.elbebex.feed.ui.RightImageInlineListView;
import com.elbebex.feed.ui.ThreeImageFeedView;
import com.elbebex.feed.ui.TitleFeedView;
import com.snda.wifilocating.run.Device;
import com.snda.wifilocating.stubs.FeedServer;
import com.snda.wifilocating.stubs.StubServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityICSTest {
    /**
     * Started fresh in each setUp; the feed host's handler is swapped on it by tests and tearDown.
     */
    private StubServer server;
    /**
     * Set by each test before any wait, since waitFor passes it to Device.runUntil.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the address is stored before any activity is built.
        app.getSharedPreferences("feed", Context.MODE_PRIVATE).edit().putString("url", "http://feed.example/feed").commit();
        // Replacing the stored news with an empty list makes each launch start with no stored
        // rows.
        FeedDao.getInstance().replaceNews(new ArrayList<>());
        server = StubServer.start(new File("stubs/www"));
        server.handle("feed.example", new FeedServer(new File("stubs/server/feed.json")));
    }

    @After
    public void tearDown() {
        // Clearing the handler keeps the feed host unanswered until the next setUp registers a new
        // FeedServer.
        server.handle("feed.example", null);
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The test fails when Device.runUntil reports false for the condition.
        assertTrue(Device.runUntil(activity, condition));
    }

    /** The served first page, each item in the item view of its template. */
    private void assertFirstPageShown() throws InterruptedException {
        // Takes the first NewsListView found under the decor view.
        NewsListView list = find(activity.getWindow().getDecorView(), NewsListView.class, new ArrayList<>()).get(0);
        // More than one child means rows beyond a single one have been laid out.
        waitFor(() -> list.isShown() && list.getChildCount() > 1);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.feed_loading_container).getVisibility());
        Class<?>[] views = {TitleFeedView.class, RightImageFeedView.class, RightImageInlineListView.class,
                ThreeImageFeedView.class, LargeImageFeedView.class, CoverImageFeedView.class, DownloadFeedView.class,
                TitleFeedView.class};
        // The adapter holds exactly one row more than a served page; with a PAGE_SIZE of 8 it
        // would report a count of 9.
        assertEquals(FeedServer.PAGE_SIZE, list.getAdapter().getCount() - 1);
        for (int i = 0; i < views.length; i++) {
            // A null convertView makes the adapter build a new view for each position, so its
            // class shows the template chosen for that row alone.
            assertEquals(views[i], list.getAdapter().getView(i, null, list).getClass());
        }
        // The first two TextViews of row 0, in tree order, carry its title and then its label.
        List<TextView> texts = find(list.getAdapter().getView(0, null, list), TextView.class, new ArrayList<>());
        assertEquals("City opens its first all-night library", texts.get(0).getText().toString());
        assertEquals("Local", texts.get(1).getText().toString());
        // The images of the rows on screen come from the stand-in's image host.
        waitFor(() -> find(list, FeedImageView.class, new ArrayList<>()).stream().anyMatch(FeedImageView::hasImage));
    }

    @Test
    public void launchShowsTheServedNews() throws Exception {
        activity = Robolectric.buildActivity(MainActivityICS.class).setup().get();
        assertFirstPageShown();
    }

    @Test
    public void failedFirstLoadShowsTheErrorAndRetryLoadsTheNews() throws Exception {
        // With no handler for the feed host, the first load made during setup fails.
        server.handle("feed.example", null);
        ActivityController<MainActivityICS> controller = Robolectric.buildActivity(MainActivityICS.class).setup();
        activity = controller.get();
        waitFor(() -> activity.findViewById(R.id.feed_error_tips) != null
                && activity.findViewById(R.id.feed_error_tips).isShown());
        // turned: the kept page loads again into its new screen and fails again
        activity = controller.recreate().get();
        // The same error view must show again on the recreated screen before the handler is
        // restored.
        waitFor(() -> activity.findViewById(R.id.feed_error_tips) != null
                && activity.findViewById(R.id.feed_error_tips).isShown());
        // The handler is registered again before the tap, so the retry is answered with the first
        // page.
        server.handle("feed.example", new FeedServer(new File("stubs/server/feed.json")));
        // The first Button in the window's tree is taken, and its label checks that it is the
        // retry button.
        Button retry = find(activity.getWindow().getDecorView(), Button.class, new ArrayList<>()).get(0);
        assertEquals("Try again", retry.getText().toString());
        retry.performClick();
        assertFirstPageShown();
        // After a good load, the error tips are no longer shown.
        assertTrue(!activity.findViewById(R.id.feed_error_tips).isShown());
    }
}
