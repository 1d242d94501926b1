/*
 * Shows one line of tip text, centred on a bar that uses the feed's tip background colour.
 */
package com.elbebex.feed.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbebex.feed.R;

/**
 * 提示条
 */
public class TipBarView extends RelativeLayout {
    // ui
    protected TextView tipText;

    // data
    protected Context context;
    /**
     * Screen density, kept alongside context so subclasses can convert dp sizes in the same way.
     */
    protected float density;

    public TipBarView(Context context) {
        super(context);

        this.context = context;
        this.density = context.getResources().getDisplayMetrics().density;

        setBackgroundColor(getResources().getColor(R.color.feed_tip_bg));

        // Text
        tipText = new TextView(this.context);
        tipText.setIncludeFontPadding(false);
        tipText.setTextSize(13);
        tipText.setGravity(Gravity.CENTER);
        // The text fills the bar's width at a fixed 33 dp height, with its text centred both ways.
        RelativeLayout.LayoutParams textLP =
                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        (int) (33 * density));
        textLP.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(tipText, textLP);
    }
}
