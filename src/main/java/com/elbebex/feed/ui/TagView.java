/*
 * Builds a label once from a TagInfo. When its colors call for it, the label also gets a tag
 * background whose fill and border colors come from the same TagInfo.
 */
package com.elbebex.feed.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

import com.elbebex.feed.R;
import com.elbebex.feed.model.TagInfo;

/**
 * Single-line, centered label whose text, colors and size come from TagInfo.
 */
public final class TagView extends TextView {

    private TagInfo data;

    protected float density;
    
    public TagView(Context context, TagInfo data) {
        super(context);
        this.data = data;
        density = context.getResources().getDisplayMetrics().density;

        setIncludeFontPadding(false);
        setMaxLines(1);
        setGravity(Gravity.CENTER);
        setText(this.data.getText());
        setTextColor(this.data.getTextColor());
        // setTextSize(float) treats the value as scaled pixels.
        setTextSize(this.data.getTextSize());
        // A background is used only when either color differs from -1. When both equal -1, the
        // label gets no padding and no background.
        if (this.data.getBackgroundColor() != -1 ||
        		this.data.getBorderColor() != -1) {
        	setPadding((int) (2.0f * density), (int) (1.0f * density),
        			(int) (2.0f * density), (int) (1.0f * density));
        	setBackgroundResource(R.drawable.feed_tag_bg);
        	// mutate gives this view its own drawable state, so recoloring it does not change
        	// other views that use the same resource. Any drawable that is not a GradientDrawable
        	// keeps its resource colors.
        	Drawable drawable = getBackground().mutate();
        	if (drawable instanceof GradientDrawable) {
        		GradientDrawable background = (GradientDrawable)drawable;
        		background.setColor(this.data.getBackgroundColor());
        		if (this.data.getBorderColor() == -1) {
        			// Without a border color, the stroke reuses the fill color. The 0.5dp stroke
        			// width is truncated to an int: 0px at density 1 and 1px at densities 2 and 3.
        			background.setStroke((int) (0.5f * density), this.data.getBackgroundColor());
        		} else {
        			background.setStroke((int) (0.5f * density), this.data.getBorderColor());
        		}
        	}
        }
    }
}
