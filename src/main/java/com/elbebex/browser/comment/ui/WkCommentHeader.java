/*
 * Builds the comment list's header in code. A bold title rests on a full-width bottom divider with
 * a short blue accent line at its left, and a right-aligned box holds hot and time tab labels
 * split by a thin line. Sizes are given in dp and multiplied by the screen density. Tab clicks go
 * to listener objects that receive this header, and the header never reports itself as vertically
 * scrollable.
 */
package com.elbebex.browser.comment.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbebex.browser.R;
import com.elbebex.browser.comment.controller.CommentManager;

public class WkCommentHeader extends RelativeLayout {
    private Context context;
    private LinearLayout tabContainer;
    TextView hotTab;
    TextView timeTab;
    CommentManager.CommentViewListener listener;

    public WkCommentHeader(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public WkCommentHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public WkCommentHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        float density = context.getResources().getDisplayMetrics().density;

        // At a density of 2.0, 16dp becomes 32 pixels of side padding. The int cast drops any
        // fraction, so 1dp at density 1.5 gives a 1-pixel line.
        setPadding((int) (16 * density), 0, (int) (16 * density), 0);

        View divider = new View(context);
        // The title's ABOVE rule refers to this id through getId, so the id must be set before
        // that rule is added.
        divider.setId(0x10001);
        divider.setBackgroundColor(0xFFDDDDDD);
        LayoutParams params_divider = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (1 * density));
        params_divider.addRule(ALIGN_PARENT_BOTTOM);
        addView(divider, params_divider);

        View accentLine = new View(context);
        accentLine.setId(0x10002);
        accentLine.setBackgroundColor(0xFF0285F0);
        // With only ALIGN_PARENT_BOTTOM, the 38dp line sits at the left edge inside the padding.
        // Because it is added later, it is drawn over the start of the divider.
        LayoutParams params_accentLine = new LayoutParams(
                (int) (38 * density), (int) (1 * density));
        params_accentLine.addRule(ALIGN_PARENT_BOTTOM);
        addView(accentLine, params_accentLine);

        TextView title = new TextView(context);
        title.setId(0x10003);
        title.setText(R.string.comment_header);
        title.setTextColor(0xFF333333);
        title.setTextSize(18);
        title.getPaint().setFakeBoldText(true);
        LayoutParams params_title = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 12dp gap keeps the title text clear of the divider and accent line.
        params_title.bottomMargin = (int) (12 * density);
        params_title.addRule(ABOVE, divider.getId());
        params_title.addRule(ALIGN_PARENT_LEFT);
        addView(title, params_title);

        tabContainer = new LinearLayout(context);
        tabContainer.setBackgroundResource(R.drawable.comment_type);
        LayoutParams params_tabContainer = new LayoutParams(
                (int) (80 * density), (int) (22 * density));
        params_tabContainer.addRule(CENTER_VERTICAL);
        params_tabContainer.addRule(ALIGN_PARENT_RIGHT);
        addView(tabContainer, params_tabContainer);

        hotTab = new TextView(context);
        hotTab.setClickable(false);
        hotTab.setOnClickListener(new HotTabClickListener(this));
        hotTab.setText(R.string.comment_type_hot);
        hotTab.setTextColor(0xFF999999);
        hotTab.setTextSize(10);
        hotTab.setGravity(Gravity.CENTER);
        // Both tabs get width 0 and weight 0.5, so they split the 80dp box equally after the
        // 1-pixel divider between them takes its width.
        LinearLayout.LayoutParams hot = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        hot.weight = 0.5f;
        tabContainer.addView(hotTab, hot);

        View tabDivider = new View(context);
        tabDivider.setBackgroundColor(Color.LTGRAY);
        // The width is 1 raw pixel and is not scaled by density.
        LinearLayout.LayoutParams div = new LinearLayout.LayoutParams(1, (int) (15 * density));
        div.gravity = Gravity.CENTER_VERTICAL;
        tabContainer.addView(tabDivider, div);

        timeTab = new TextView(context);
        timeTab.setOnClickListener(new TimeTabClickListener(this));
        timeTab.setText(R.string.comment_type_time);
        timeTab.setTextColor(Color.LTGRAY);
        timeTab.setTextSize(10);
        timeTab.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams time = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        time.weight = 0.5f;
        tabContainer.addView(timeTab, time);
    }

    /**
     * INVISIBLE rather than GONE, so the hidden tabs keep their space.
     */
    public final void setTabVisible(boolean visible) {
        if (visible) {
            tabContainer.setVisibility(View.VISIBLE);
        } else {
            tabContainer.setVisibility(View.INVISIBLE);
        }
    }

    public final void setListener(CommentManager.CommentViewListener listener) {
        this.listener = listener;
    }

    /**
     * Returning false for every direction tells scrolling parents that this view cannot scroll.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        return false;
    }
}
