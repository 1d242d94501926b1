/*
 * Builds a vertical sharing sheet on a light background: a title, a divider, a row of two share
 * icons, a second divider and a centred cancel text, all sized in dp scaled by screen density.
 * Each of the three tappable views gets its own click listener, constructed with this panel.
 * setListener stores the comment listener in a package-private field, and the panel serves as a
 * float-view callback.
 */
package com.elbebex.browser.comment.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbebex.browser.R;
import com.elbebex.browser.comment.controller.CommentManager;
import com.elbebex.browser.ui.WkBrowserFloatView;

public class WkCommentSharePanel extends LinearLayout implements WkBrowserFloatView.FloatViewCallback {

    private Context context;
    CommentManager.CommentViewListener listener;

    public WkCommentSharePanel(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public WkCommentSharePanel(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initViews();
    }

    public WkCommentSharePanel(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        this.setOrientation(LinearLayout.VERTICAL);
        this.setBackgroundColor(0xfff4f5f7);
        // density converts dp to pixels; at density 2, the 25 dp title indent becomes 50 px.
        float density = getResources().getDisplayMetrics().density;

        TextView titleView = new TextView(context);
        titleView.setTextSize(16);
        // The title and the first divider use the same colour resource, comment_submit_enable_bg;
        // the lower divider uses a fixed grey.
        titleView.setTextColor(getResources().getColor(R.color.comment_submit_enable_bg));
        titleView.setText(R.string.comment_share_title);
        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleLayoutParams.leftMargin = (int) (25 * density);
        titleLayoutParams.topMargin = (int) (20 * density);
        titleLayoutParams.bottomMargin = (int) (20 * density);
        addView(titleView, titleLayoutParams);

        View divider = new View(context);
        divider.setBackgroundColor(getResources().getColor(R.color.comment_submit_enable_bg));
        // 1 dp is truncated to whole pixels, so the divider is 1 px at density 1.5 and 3 px at
        // density 3.
        addView(divider, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (1 * density)));

        LinearLayout shareLayout = new LinearLayout(context);
        addView(shareLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        ImageView shareFriend = new ImageView(context);
        shareFriend.setImageResource(R.drawable.comment_share_friend);
        // The first icon has 21 dp on its left against 11 dp for the second. Since both have 11 dp
        // on the right, the gap between the icons is 22 dp.
        shareFriend.setPadding((int) (21 * density), (int) (20 * density), (int) (11 * density), (int) (20 * density));
        // The listeners receive the panel itself, so they can reach its package-private listener
        // field.
        shareFriend.setOnClickListener(new ShareFriendClickListener(this));
        shareLayout.addView(shareFriend, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ImageView shareTimeline = new ImageView(context);
        shareTimeline.setImageResource(R.drawable.comment_share_timeline);
        shareTimeline.setPadding((int) (11 * density), (int) (20 * density), (int) (11 * density), (int) (20 * density));
        shareTimeline.setOnClickListener(new ShareTimelineClickListener(this));
        shareLayout.addView(shareTimeline, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        View divider2 = new View(context);
        divider2.setBackgroundColor(0xffdbdbdb);
        addView(divider2, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (1 * density)));

        TextView cancelView = new TextView(context);
        cancelView.setTextSize(17);
        cancelView.setTextColor(0xff999999);
        cancelView.setText(R.string.comment_share_cancle);
        // Full width with centre gravity puts the text in the middle of the whole panel, with 19
        // dp above and below it.
        cancelView.setGravity(Gravity.CENTER);
        cancelView.setOnClickListener(new ShareCancelClickListener(this));
        LinearLayout.LayoutParams cancelLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        cancelLayoutParams.topMargin = (int) (19 * density);
        cancelLayoutParams.bottomMargin = (int) (19 * density);
        addView(cancelView, cancelLayoutParams);
    }

    /**
     * Only stores the listener; nothing in this class calls it.
     */
    public final void setListener(CommentManager.CommentViewListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onDismiss() {

    }
}
