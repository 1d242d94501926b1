package com.elbebex.feed.ui;

import android.content.Context;
import android.widget.FrameLayout;

import com.elbebex.feed.model.AdItem;

/**
 * A popup's content in the float view: the page or image at {@code url}.
 */
final class PopupContentView extends FrameLayout {
    final WkFeedFloatView floatView;
    final AdItem popup;
    final String url;

    PopupContentView(Context context, WkFeedFloatView floatView, AdItem popup, String url) {
        super(context);
        this.floatView = floatView;
        this.popup = popup;
        this.url = url;
    }
}
