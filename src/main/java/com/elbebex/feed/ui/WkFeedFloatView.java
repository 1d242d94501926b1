package com.elbebex.feed.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The layer over the feed page that holds a popup's content.
 */
public final class WkFeedFloatView extends FrameLayout {
    public WkFeedFloatView(Context context) {
        super(context);
    }

    public void showContent(View content, FrameLayout.LayoutParams lp) {
        removeAllViews();
        addView(content, lp);
    }

    public void release() {
        removeAllViews();
    }
}
