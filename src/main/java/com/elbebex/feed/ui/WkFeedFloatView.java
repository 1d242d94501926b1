package com.elbebex.feed.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The layer over the feed page that holds a popup's content: it dims the page and takes its touches while shown.
 */
public final class WkFeedFloatView extends FrameLayout {
    public WkFeedFloatView(Context context) {
        super(context);
        setBackgroundColor(0x99000000);
        setClickable(true);
    }

    public void showContent(View content, FrameLayout.LayoutParams lp) {
        removeAllViews();
        addView(content, lp);
        setVisibility(View.VISIBLE);
    }

    /** Closes the popup. */
    public void release() {
        removeAllViews();
        setVisibility(View.GONE);
    }
}
