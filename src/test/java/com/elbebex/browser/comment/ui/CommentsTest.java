/*
 * Drives the comments under a news page from start to finish. Each test seeds comments by posting
 * straight to the comment service, then opens WkBrowserActivity with the BROWSER action and a
 * newsId extra, and reads the list, toolbar and float view out of the view tree by child position.
 * Before each test, a CommentServer handler is registered on the comment host. Tests swap it for
 * null to make the host unreachable, then put the same instance back to recover. Replies land
 * asynchronously, so every check that follows a request goes through waitFor.
 */
package com.elbebex.browser.comment.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.bluefay.core.HttpHelper;
import com.elbebex.browser.R;
import com.elbebex.browser.WkBrowserActivity;
import com.elbebex.browser.comment.data.CommentItem;
import com.elbebex.browser.ui.WkBrowserFloatView;
import com.elbebex.browser.ui.WkDetailBottomLayout;
import com.snda.wifilocating.run.Device;
import com.snda.wifilocating.stubs.CommentServer;
import com.snda.wifilocating.stubs.StubServer;
import com.snda.wifilocating.wxapi.WXEntryActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The comments under a news page, through the browser as the feed opens it (BROWSER intent + "newsId"). */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
    private static final String PAGE = "http://pages.example/index.html";

    /**
     * A single handler instance lives as long as the test object. Registering this same instance
     * again after a null keeps the comments written earlier in the test, as the paging test relies
     * on.
     */
    private final CommentServer server = new CommentServer();
    private Application app;
    private WkBrowserActivity activity;
    private ViewGroup page;
    private CommentListView list;
    private WkCommentToolBar toolBar;
    private WkBrowserFloatView floatView;

    @Before
    public void setUp() {
        StubServer.start(new File("stubs/www")).handle(CommentServer.HOST, server);
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Builds the form from alternating key and value arguments, so pairs must have an even length.
     * An odd count throws ArrayIndexOutOfBoundsException at pairs[i + 1].
     */
    private static String post(String path, String... pairs) {
        Map<String, String> form = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            form.put(pairs[i], pairs[i + 1]);
        }
        return HttpHelper.post("http://comments.example/comment/" + path, form);
    }

    /** Another reader's comment; its id. */
    private static String write(String newsId, String text) throws Exception {
        // Posts under uhid u9 and nickname Bob, distinct from the u1 account that signIn stores.
        // The returned commentId is what updown.do needs later.
        return new JSONObject(post("comment/write.do", "newsId", newsId, "comment", text, "uhid", "u9", "nickname", "Bob"))
                .getString("commentId");
    }

    private void signIn() {
        // commit writes the preferences synchronously, so the sign-in state is in place before the
        // next toolbar click reads it.
        app.getSharedPreferences("account", 0).edit().putString("uid", "u1").putString("nickname", "Ann").commit();
    }

    private void open(String newsId) throws Exception {
        // setPackage keeps the implicit BROWSER intent inside this app.
        Intent intent = new Intent("wifi.intent.action.BROWSER", Uri.parse(PAGE)).setPackage(app.getPackageName())
                .putExtra("newsId", newsId);
        activity = Robolectric.buildActivity(WkBrowserActivity.class, intent).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The page is addressed by index. Child 2 is the WkDetailBottomLayout holding the list,
        // child 3 is the toolbar, and the float view is the content frame's second child.
        // Reordering the layout breaks these casts.
        page = (ViewGroup) content.getChildAt(0);
        list = (CommentListView) ((WkDetailBottomLayout) page.getChildAt(2)).getChildAt(0);
        toolBar = (WkCommentToolBar) page.getChildAt(3);
        floatView = (WkBrowserFloatView) content.getChildAt(1);
    }

    private void waitFor(BooleanSupplier done) throws Exception {
        // Allows up to 100 rounds of 50 ms each, about 5 s of device time, before failing. The
        // condition is checked after each run, never before the first.
        for (int i = 0; i < 100; i++) {
            Device.run(activity, 50);
            if (done.getAsBoolean()) {
                return;
            }
        }
        fail("timed out");
    }

    /** The comments the list shows, top first. */
    private List<String> shown() {
        // The list carries a header and a footer, so its adapter is a HeaderViewListAdapter.
        // Reading the wrapped adapter counts comment rows only.
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getWrappedAdapter().getCount(); i++) {
            texts.add(((CommentItem) adapter.getWrappedAdapter().getItem(i)).getContent());
        }
        return texts;
    }

    /** The number the toolbar's count bubble draws. */
    private String bubble() {
        // Reads the private countText field by reflection from the first child of the toolbar's
        // second child. The result is the value that was set, not pixels.
        return ReflectionHelpers.getField(((ViewGroup) toolBar.getChildAt(1)).getChildAt(0), "countText");
    }

    @Test
    public void newsPageShowsCountAndHotComments() throws Exception {
        write("n1", "first");
        String second = write("n1", "second");
        write("n1", "third");
        // One up-vote makes the second comment the hottest. The other two tie at zero and are
        // expected newest first, giving second, third, first.
        post("comment/updown.do", "newsId", "n1", "commentId", second, "upDown", "1");
        open("n1");
        waitFor(() -> shown().size() == 3);
        assertEquals(List.of("second", "third", "first"), shown());
        assertEquals(View.VISIBLE, toolBar.getVisibility());
        assertEquals("3", bubble());
    }

    @Test
    public void hotAndTimeTabsSwitchLists() throws Exception {
        write("n2", "old");
        String liked = write("n2", "liked");
        write("n2", "new");
        post("comment/updown.do", "newsId", "n2", "commentId", liked, "upDown", "1");
        open("n2");
        waitFor(() -> shown().size() == 3);
        // Position 0 of the list adapter is the header that holds the hot and time tabs.
        WkCommentHeader header = (WkCommentHeader) list.getAdapter().getView(0, null, list);
        header.timeTab.performClick();
        // Time order is newest first. Hot order puts the liked comment ahead of the rest.
        waitFor(() -> List.of("new", "liked", "old").equals(shown()));
        header.hotTab.performClick();
        waitFor(() -> List.of("liked", "new", "old").equals(shown()));
    }

    @Test
    public void pagingLoadsTheNextTwentyAndRetriesAFailedPage() throws Exception {
        // 45 comments give pages of 20, 20 and 5, so the third load is the last one.
        for (int i = 1; i <= 45; i++) {
            write("n3", "c" + i);
        }
        open("n3");
        waitFor(() -> shown().size() == 20);
        list.footer.performClick();
        waitFor(() -> shown().size() == 40);
        // With the handler removed, the third page fails. The footer stays and shows the
        // load-more-failed tip, so a tap can retry.
        StubServer.start(new File("stubs/www")).handle(CommentServer.HOST, null);
        list.footer.performClick();
        TextView tip = (TextView) ((ViewGroup) list.footer.getChildAt(0)).getChildAt(1);
        waitFor(() -> app.getString(R.string.comment_tip_load_more_failed).equals(tip.getText().toString()));
        assertEquals(1, list.getFooterViewsCount());
        StubServer.start(new File("stubs/www")).handle(CommentServer.HOST, server);
        list.footer.performClick();
        waitFor(() -> shown().size() == 45);
        // c1 was written first, so newest-first it sits last at index 44. With nothing left to
        // load, the footer is removed.
        assertEquals("c1", shown().get(44));
        assertEquals(0, list.getFooterViewsCount());
    }

    @Test
    public void writingPostsACommentThatComesFirst() throws Exception {
        write("n4", "earlier");
        open("n4");
        waitFor(() -> shown().size() == 1);
        // signed out: the sign-in page is asked for
        toolBar.getChildAt(0).performClick();
        // Child 0 of the toolbar is the write entry. While signed out, it starts the add-account
        // activity and leaves the float view hidden.
        assertEquals("wifi.intent.action.ADD_ACCOUNT_MAIN", shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(View.GONE, floatView.getVisibility());

        signIn();
        toolBar.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, floatView.getVisibility());
        WkCommentInputPanel panel = (WkCommentInputPanel) floatView.getChildAt(0);
        // A blank entry leaves submit unclickable. A 201-character entry can be clicked, but it is
        // refused with the comment_error_msg5 toast.
        panel.input.setText("   ");
        assertFalse(panel.submitButton.isClickable());
        panel.input.setText("x".repeat(201));
        panel.submitButton.performClick();
        assertEquals(app.getString(R.string.comment_error_msg5), ShadowToast.getTextOfLatestToast());
        // the server out of reach: the network message, the panel stays
        StubServer.start(new File("stubs/www")).handle(CommentServer.HOST, null);
        // The surrounding spaces are trimmed, so the list later shows Nice news. The same panel
        // and text are reused for the retry once the handler is back.
        panel.input.setText("  Nice news ");
        panel.submitButton.performClick();
        waitFor(() -> app.getString(R.string.comment_submit_network).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, floatView.getVisibility());

        StubServer.start(new File("stubs/www")).handle(CommentServer.HOST, server);
        panel.submitButton.performClick();
        // A successful post puts the new comment first, raises the bubble to 2, hides the float
        // view and clears the input. The count endpoint confirms that the service holds both
        // comments.
        waitFor(() -> shown().size() == 2);
        assertEquals(List.of("Nice news", "earlier"), shown());
        assertEquals("2", bubble());
        assertEquals(View.GONE, floatView.getVisibility());
        assertEquals("", panel.input.getText().toString());
        assertEquals(2, new JSONObject(post("news/qryCommentCount.do", "newsId", "n4")).getInt("count"));
    }

    @Test
    public void likeReachesTheServerAndTheButtonShowsIt() throws Exception {
        write("n5", "like me");
        open("n5");
        waitFor(() -> list.getChildCount() > 1);
        // The like button is found by numeric id inside the first comment row, because child 0 of
        // the list is the header.
        WkCommentLikeButton like = list.getChildAt(1).findViewById(0x10001);
        TextView count = (TextView) ((ViewGroup) like.getChildAt(1)).getChildAt(0);
        assertEquals("0", count.getText().toString());
        like.performClick();
        // The count and its colour change on click, before the service answers, and the button
        // stops taking clicks.
        assertEquals("1", count.getText().toString());
        assertEquals(0xfff74238, count.getCurrentTextColor());
        assertFalse(like.isClickable());
        // Polls the hot list until the service shows up 1. The 800 ms that follow let the icon
        // settle on the filled drawable and leave the plus-one view INVISIBLE.
        waitFor(() -> post("comment/hotList.do", "newsId", "n5", "index", "0").contains("\"up\":1"));
        Device.run(activity, 800);
        assertEquals(R.drawable.browser_comment_zan_on, shadowOf(like.likeIcon.getDrawable()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, like.plusOneView.getVisibility());
    }

    @Test
    public void sharePanelHandsTheShareToTheHost() throws Exception {
        open("n6");
        // The share button sits beside the count bubble in the toolbar's second child.
        View share = ((ViewGroup) toolBar.getChildAt(1)).getChildAt(1);
        share.performClick();
        assertEquals(View.VISIBLE, floatView.getVisibility());
        WkCommentSharePanel panel = (WkCommentSharePanel) floatView.getChildAt(0);
        // Child 4 of the share panel closes it, which hides the float view and also empties it.
        panel.getChildAt(4).performClick();
        assertEquals(View.GONE, floatView.getVisibility());
        assertEquals(0, floatView.getChildCount());

        // Reopens the share panel, then taps the first target in its child 2. That hides the float
        // view and starts WXEntryActivity with the page URL as EXTRA_TEXT.
        share.performClick();
        ((ViewGroup) panel.getChildAt(2)).getChildAt(1).performClick();
        assertEquals(View.GONE, floatView.getVisibility());
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), sent.getComponent().getClassName());
        assertEquals(PAGE, sent.getStringExtra(Intent.EXTRA_TEXT));
        // a chat app takes the page: the share answers 0, which counts as a share to the timeline
        ResolveInfo chat = new ResolveInfo();
        // A resolver registered for text/plain ACTION_SEND gives WXEntryActivity a target.
        // Launching it with the sent intent logs share1 1 under the analytics tag.
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.packageName = "com.example.chat";
        chat.activityInfo.name = "com.example.chat.Share";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), chat);
        Robolectric.buildActivity(WXEntryActivity.class, sent).setup();
        assertEquals("share1 1", ShadowLog.getLogsForTag("analytics").get(0).msg);
    }

    @Test
    public void countBubbleJumpsToTheCommentsAndBack() throws Exception {
        open("n7");
        View bubble = ((ViewGroup) toolBar.getChildAt(1)).getChildAt(0);
        // The bubble toggles the view. The first tap hides the page's child 0 and shows the
        // comment area in child 2, and the second tap brings child 0 back.
        bubble.performClick();
        assertEquals(View.GONE, page.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, page.getChildAt(2).getVisibility());
        bubble.performClick();
        assertEquals(View.VISIBLE, page.getChildAt(0).getVisibility());
    }

    @Test
    public void noCommentServerHidesTheComments() throws Exception {
        // With no handler from the start, the comment load fails, so the toolbar and the comment
        // area both end up GONE.
        StubServer.start(new File("stubs/www")).handle(CommentServer.HOST, null);
        open("n8");
        waitFor(() -> toolBar.getVisibility() == View.GONE);
        assertEquals(View.GONE, page.getChildAt(2).getVisibility());
    }
}
