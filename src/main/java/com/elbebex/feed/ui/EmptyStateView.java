/*
 * Full-size layout that shows one centered white message line over a tinted background when the
 * feed is empty. Callers set the text through either showTip overload, and that call also decides
 * whether a tap on the view triggers a refresh.
 */
package com.elbebex.feed.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class EmptyStateView extends RelativeLayout {

    private TextView messageView;

    private Context context;

    protected float density;

    public EmptyStateView(Context context) {
        super(context);
        this.context = context;
        density = getResources().getDisplayMetrics().density;

        setBackgroundColor(0xA8137AE1);
        
        messageView = new TextView(this.context);
        messageView.setIncludeFontPadding(false);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(12.0f);
        messageView.setGravity(Gravity.CENTER);
        // The message row spans the full width and is fixed at 28dp tall, which is 56px at density
        // 2.
        LayoutParams lp = new LayoutParams(
        		LayoutParams.MATCH_PARENT, (int) (28.0f * density));
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(messageView, lp);
    }
    
    /**
     * With showArrow true, a tap anywhere on this view refreshes the feed through
     * EmptyStateClickListener; otherwise any earlier click listener is removed.
     */
    public final void showTip(final String text, final boolean showArrow) {
        messageView.setText(text);
        if (showArrow) {
        	setOnClickListener(new EmptyStateClickListener(this));
        } else {
            setOnClickListener(null);
        }
    }
    
    /**
     * The resource variant never enables tap-to-refresh.
     */
    public final void showTip(int resId) {
        messageView.setText(resId);
        setOnClickListener(null);
    }
}
