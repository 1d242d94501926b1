/*
 * Builds the content a popup shows in the float view. The constructor picks the body from the
 * popup's type and lays a close label over it. A click on that label calls
 * WkFeedFloatView.release(), which removes this view and hides the layer.
 */
package com.elbebex.feed.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbebex.feed.R;
import com.elbebex.feed.model.AdItem;

/**
 * A popup's content in the float view: the page (type 1, its fetched text) or the image (type 2) from
 * {@code url}, with a close button in its top corner.
 */
final class PopupContentView extends FrameLayout implements View.OnClickListener {
    final WkFeedFloatView floatView;
    final AdItem popup;
    final String url;

    PopupContentView(Context context, WkFeedFloatView floatView, AdItem popup, String url) {
        super(context);
        this.floatView = floatView;
        this.popup = popup;
        this.url = url;
        // Type 1 is rendered as HTML from the popup's text, and every other type takes the image
        // branch, not only type 2.
        if (popup.getType() == 1) {
            WebView page = new WebView(context);
            // The url is passed as the base URL, so relative links and resources in the text
            // resolve against it.
            page.loadDataWithBaseURL(url, popup.getText(), "text/html", "utf-8", null);
            addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setImageBitmap(popup.getBitmap());
            addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        TextView close = new TextView(context);
        close.setText(R.string.feed_popup_close);
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(0x99000000);
        float density = getResources().getDisplayMetrics().density;
        // Padding is given in dp and turned into pixels: at density 2 the sides get 16 px and the
        // top and bottom get 8 px.
        close.setPadding((int) (8 * density), (int) (4 * density), (int) (8 * density), (int) (4 * density));
        close.setOnClickListener(this);
        // The label is added last, so it is drawn above the page or image, pinned to the top end
        // corner.
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
    }

    @Override
    public void onClick(View v) {
        floatView.release();
    }
}
