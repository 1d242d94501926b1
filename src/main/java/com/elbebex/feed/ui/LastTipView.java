/*
 * Tip bar that shows the last refresh time, filled into a format string resource; tapping it
 * triggers a refresh through TipClickListener.
 */
package com.elbebex.feed.ui;

import android.content.Context;

import com.elbebex.feed.R;

public final class LastTipView extends TipBarView {

    public LastTipView(Context context) {
        super(context);
        tipText.setTextColor(getResources().getColor(R.color.feed_tip_text));
        setOnClickListener(new TipClickListener(this));
    }

    /**
     * The time string fills the resource's format argument unchanged.
     */
    public final void setTipText(String time) {
        tipText.setText(String.format(getResources().getString(R.string.feed_tip_last), time));
    }
}
