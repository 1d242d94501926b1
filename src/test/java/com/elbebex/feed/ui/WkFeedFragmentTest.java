/*
 * Drives WkFeedFragment inside MainActivityICS against a feed handler built from
 * stubs/server/feed.json. It covers pull refresh and its tips, paging at the end of the list,
 * new-item counts on resume, channel tabs, the options menu with its dots, and the popup a reply
 * can carry. serve copies the shipped data into a temporary file with a chosen popup field and
 * installs a fresh FeedServer on the feed host, so a test can change what is served part way
 * through. Tests reach straight into the fragment's fields and wait on conditions through
 * Device.runUntil.
 */
package com.elbebex.feed.ui;

import static com.snda.wifilocating.run.Device.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import bluefay.app.PanelMenu;

import com.elbebex.core.manager.RedDotManager;
import com.elbebex.feed.model.ChannelInfo;
import com.elbebex.feed.model.NewsItem;
import com.elbebex.launcher.ui.MainActivityICS;
import com.snda.wifilocating.run.Device;
import com.snda.wifilocating.stubs.FeedServer;
import com.snda.wifilocating.stubs.StubServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WkFeedFragmentTest {
    /**
     * Served as it stands, this data carries its own popup, which setUp leaves out by calling
     * serve(null).
     */
    private static final File DATA = new File("stubs/server/feed.json");

    private StubServer server;
    private ActivityController<MainActivityICS> controller;
    private Activity activity;
    private WkFeedFragment page;

    @Before
    public void setUp() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("feed", Context.MODE_PRIVATE).edit()
                .putString("url", "http://feed.example/feed").commit();
        server = StubServer.start(new File("stubs/www"));
        serve(null);
    }

    /** Serves the shipped data with the given popup (none: no popup over the page). */
    private void serve(JSONObject popup) throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(DATA.toPath()), "UTF-8"));
        // JSONObject.put with a null value removes the key, so serve(null) serves data with no
        // popup entry at all.
        data.put("popup", popup);
        File file = File.createTempFile("feed", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes("UTF-8"));
        // The new FeedServer replaces the previous handler for the host, so later requests see
        // this file.
        server.handle("feed.example", new FeedServer(file));
    }

    @After
    public void tearDown() {
        server.handle("feed.example", null);
    }

    /** Launches the app and waits for the first page of news. */
    private void launch() throws InterruptedException {
        // setup runs the activity through resume, and the fragment is then looked up by its tag
        // feed.
        controller = Robolectric.buildActivity(MainActivityICS.class).setup();
        activity = controller.get();
        page = (WkFeedFragment) activity.getFragmentManager().findFragmentByTag("feed");
        waitFor(() -> page.feedList.isShown() && page.feedList.getChildCount() > 1);
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The result of runUntil is asserted, so a condition that never holds fails the test.
        assertTrue(Device.runUntil(activity, condition));
    }

    private String tip() {
        // Returns empty text while the tip bar is hidden, so waits can match an exact message or
        // see the bar close.
        return page.tipBar.isShown() ? find(page.tipBar, TextView.class, new ArrayList<>()).get(0).getText().toString() : "";
    }

    private String title(int position) {
        return ((NewsItem) page.feedList.getAdapter().getItem(position)).getTitle();
    }

    /** A finger drag on the view from y0 to y1. */
    private static void drag(View view, float y0, float y1) {
        // Sends one down event, ten moves at 10 ms steps each covering a tenth of the distance,
        // then an up at 120 ms, with x fixed at 100. From 60 to 360 the moves land at 90, 120 and
        // so on up to 360, a downward pull of 300 px.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, y1, 0));
    }

    @Test
    public void pullTitleAndTipRowRefreshTheNewsFirst() throws Exception {
        launch();
        page.feedList.setSelection(0); // a pull starts at the list's top
        Device.run(activity, 200);
        drag(page.refreshLayout, 60, 360);
        // Three new items land above the old first item. They fill positions 0 to 2, and the old
        // first item moves to 4.
        waitFor(() -> tip().equals("3 new items"));
        assertEquals("Harbour ferry adds a late-night run", title(0));
        assertEquals("First snow on the hills above the city", title(2));
        assertEquals("City opens its first all-night library", title(4));
        // Position 3 is the LastTipView row that separates the new items from those already shown.
        View tipRow = page.feedList.getAdapter().getView(3, null, page.feedList);
        assertTrue(tipRow instanceof LastTipView);
        // the tip bar hides after 3 s
        waitFor(() -> !page.tipBar.isShown());
        // Tapping the tip row refreshes again and nothing new comes. The count is then one page
        // plus three new items plus the tip row.
        tipRow.performClick();
        waitFor(() -> tip().equals("No news yet, try later"));
        assertEquals(FeedServer.PAGE_SIZE + 4, page.feedList.getAdapter().getCount() - 1);
        waitFor(() -> !page.tipBar.isShown());
        // With the handler gone, the android.R.id.title menu item refreshes too and reports the
        // network failure.
        server.handle("feed.example", null);
        shadowOf(activity).clickMenuItem(android.R.id.title);
        waitFor(() -> tip().equals("Refresh failed, check the network"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageAndAFailedLoadRetriesOnTap() throws Exception {
        launch();
        // The handler is removed before scrolling, so the next-page request fails.
        server.handle("feed.example", null);
        TextView footerTip = (TextView) activity.findViewById(4097);
        page.feedList.setSelection(0);
        // Makes up to ten upward drags from 300 to 50, each followed by 500 ms, until the footer
        // reports the failure. The list still holds one page.
        for (int i = 0; i < 10 && !footerTip.getText().toString().equals("Loading failed, tap to try again"); i++) {
            drag(page.feedList, 300, 50);
            Device.run(activity, 500);
        }
        assertEquals("Loading failed, tap to try again", footerTip.getText().toString());
        assertEquals(FeedServer.PAGE_SIZE, page.feedList.getAdapter().getCount() - 1);
        serve(null);
        ((View) footerTip.getParent().getParent()).performClick();
        // The footer row is the tip's grandparent. Tapping it after serve restores the data
        // retries the load, and the list grows to 12 items.
        waitFor(() -> page.feedList.getAdapter().getCount() - 1 == 12);
        assertEquals("Weekend weather: sun and light wind", title(11));
    }

    @Test
    public void showingThePageAgainCountsTheNewItemsAndTheTipLoadsThem() throws Exception {
        launch();
        // Pausing and resuming counts the new items without loading them, so the old first item
        // stays on top until the tip bar is tapped.
        controller.pause().resume();
        waitFor(() -> tip().equals("3 new items, tap to see them"));
        assertEquals("City opens its first all-night library", title(0));
        page.tipBar.performClick();
        waitFor(() -> tip().equals("3 new items"));
        assertEquals("Harbour ferry adds a late-night run", title(0));
    }

    @Test
    public void servedChannelsAreTabsAndALaterTabOpensItsPage() throws Exception {
        launch();
        FeedTabBar bar = (FeedTabBar) activity.getActionBar().getCustomView();
        // Tabs arrive with the served channels, so the wait is for three TabItemViews.
        waitFor(() -> find(bar, TabItemView.class, new ArrayList<>()).size() == 3);
        List<TabItemView> tabs = find(bar, TabItemView.class, new ArrayList<>());
        assertEquals("News", tabs.get(0).getText().toString());
        // The first tab is the current page and starts nothing. A later tab opens its channel page
        // through BROWSER and logs dtabcli.
        tabs.get(0).performClick();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // Clearing the log means the dtabcli check sees only the second tap.
        ShadowLog.clear();
        tabs.get(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("wifi.intent.action.BROWSER", intent.getAction());
        assertEquals("http://feed.example/channel/videos.html", intent.getDataString());
        assertEquals(activity.getPackageName(), intent.getPackage());
        assertTrue(ShadowLog.getLogsForTag("analytics").stream().anyMatch(l -> l.msg.startsWith("dtabcli ")));

        // more tabs than fit: scrolled away, new tabs bring tab 0 back into view
        List<ChannelInfo> channels = new ArrayList<>();
        // Each ChannelInfo gets only a title. The same list is applied twice, the second time
        // after the bar has been scrolled by hand.
        for (int i = 0; i < 10; i++) {
            channels.add(new ChannelInfo());
            channels.get(i).setTitle("Tab " + i);
        }
        page.updateTabs(channels);
        // Running the activity lets the new tabs lay out, so getWidth is non-zero before the
        // scroll.
        Device.run(activity, 200);
        bar.scrollTo(bar.getWidth(), 0);
        assertTrue(bar.getScrollX() > 0);
        page.updateTabs(channels);
        assertEquals(0, bar.getScrollX());

        // turned: the tab bar is built again on the new screen
        activity = controller.recreate().get();
        FeedTabBar turned = (FeedTabBar) activity.getActionBar().getCustomView();
        assertEquals(activity, turned.getContext());
        waitFor(() -> find(turned, TabItemView.class, new ArrayList<>()).size() == 3);
    }

    private Menu optionsMenu() {
        // Fills a PanelMenu through onCreatePanelMenu to get the items the activity would show. It
        // is called again after each state change to get a fresh read.
        Menu menu = new PanelMenu(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        return menu;
    }

    @Test
    public void menuShowsTheEnabledItemsWithDotsOnceADayAndOpensThem() throws Exception {
        // The recommend entry takes its URL and title from the config preferences. Clearing the
        // core preferences gives the dot state a clean start.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("recommend_url", "http://pages.example/").putString("recommend_title", "Sites").commit();
        RuntimeEnvironment.getApplication().getSharedPreferences("core", Context.MODE_PRIVATE).edit().clear().commit();
        launch();
        Menu menu = optionsMenu();
        MenuItem appStore = menu.findItem(WkFeedFragment.MENU_APPSTORE);
        assertEquals("Sites", menu.findItem(WkFeedFragment.MENU_RECOMMEND).getTitle().toString());
        assertEquals("App store", appStore.getTitle().toString());
        // A LayerDrawable icon is what marks an item as carrying a dot. A plain icon means no dot.
        assertTrue(appStore.getIcon() instanceof LayerDrawable);
        assertTrue(menu.findItem(WkFeedFragment.MENU_RECOMMEND).getIcon() instanceof LayerDrawable);

        shadowOf(activity).clickMenuItem(WkFeedFragment.MENU_APPSTORE);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("wifi.intent.action.APPSTORE_MAIN", intent.getAction());
        assertEquals(activity.getPackageName(), intent.getPackage());
        shadowOf(activity).clickMenuItem(WkFeedFragment.MENU_RECOMMEND);
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("wifi.intent.action.BROWSER", intent.getAction());
        assertEquals("http://pages.example/", intent.getDataString());
        // Once the recommend page is opened, its dot is gone the next time the menu is built.
        assertFalse(optionsMenu().findItem(WkFeedFragment.MENU_RECOMMEND).getIcon() instanceof LayerDrawable);

        // shown again the same day: no dots
        controller.pause().resume();
        // RedDotManager's DISCOVERY_APPBOX flag and the app store icon are checked together.
        assertFalse(RedDotManager.getInstance().isShown(RedDotManager.DotType.DISCOVERY_APPBOX));
        assertFalse(optionsMenu().findItem(WkFeedFragment.MENU_APPSTORE).getIcon() instanceof LayerDrawable);

        // a configured title replaces the app's own
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("appstore_title", "Apps").commit();
        // Config changes take effect after pause and resume without a relaunch, first for the
        // title and then for the enabled flag.
        controller.pause().resume();
        assertEquals("Apps", optionsMenu().findItem(WkFeedFragment.MENU_APPSTORE).getTitle().toString());

        // an app store that its config turns off is not in the menu
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putBoolean("appstore_enabled", false).commit();
        controller.pause().resume();
        // With appstore_enabled false, findItem returns null because the item is never added.
        assertEquals(null, optionsMenu().findItem(WkFeedFragment.MENU_APPSTORE));
    }

    @Test
    public void theServedPagePopupShowsSizedOverTheFeedAndCloses() throws Exception {
        // The shipped data, popup included, replaces the popup-free handler from setUp.
        server.handle("feed.example", new FeedServer(DATA));
        launch();
        waitFor(() -> page.floatView.isShown());
        PopupContentView popup = (PopupContentView) page.floatView.getChildAt(0);
        // This popup takes 80% of the root width and 60% of its height in integer arithmetic, so a
        // 1080-wide root gives 864.
        assertEquals(page.rootLayout.getWidth() * 80 / 100, popup.getLayoutParams().width);
        assertEquals(page.rootLayout.getHeight() * 60 / 100, popup.getLayoutParams().height);
        // The popup's HTML is loaded into a WebView with a base URL. The first TextView inside the
        // popup closes it.
        assertTrue(shadowOf(find(popup, WebView.class, new ArrayList<>()).get(0)).getLastLoadDataWithBaseURL().data
                .contains("Local news, every morning"));
        find(popup, TextView.class, new ArrayList<>()).get(0).performClick();
        assertEquals(View.GONE, page.floatView.getVisibility());
    }

    @Test
    public void anImagePopupTakesItsShareOfTheWidthKeepingItsShape() throws Exception {
        // Type 2 with a 300 by 200 image and widthPercent 50 takes half the root width, and its
        // height is 200/300 of that width. A 1080-wide root gives 540 by 360.
        serve(new JSONObject().put("type", 2).put("width", 300).put("height", 200)
                .put("widthPercent", 50).put("imageUrl", "http://img.feed.example/popup/banner.png"));
        launch();
        waitFor(() -> page.floatView.isShown());
        PopupContentView popup = (PopupContentView) page.floatView.getChildAt(0);
        int width = page.rootLayout.getWidth() / 2;
        assertEquals(width, popup.getLayoutParams().width);
        assertEquals(200 * width / 300, popup.getLayoutParams().height);
        ImageView image = find(popup, ImageView.class, new ArrayList<>()).get(0);
        // The bitmap keeps the image's own 300 px width, and only the view is scaled.
        assertEquals(300, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }
}
