/*
 * Image view for feed pictures that chooses a large or small placeholder background. A hasImage
 * flag records whether a non-null drawable was set through setImageDrawable, and the drawable is
 * released when the view leaves the window.
 */
package com.elbebex.feed.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.elbebex.feed.R;

public final class FeedImageView extends ImageView {

	private boolean hasImage;
	
    public FeedImageView(Context context) {
    	this(context, false);
    }

	public FeedImageView(Context context, boolean bigImage) {
		super(context);
		if (bigImage) {
	        setBackgroundResource(R.drawable.feed_news_img_bg);
		} else {
	        setBackgroundResource(R.drawable.feed_news_small_img_bg);
		}
	}
	
	@Override
    public void setImageDrawable(Drawable drawable) {
    	if (drawable == null) {
    		super.setImageBitmap(null);
        	hasImage = false;
    	} else {
    		hasImage = true;
    		super.setImageDrawable(drawable);
    	}
	}
	
	@Override  
    protected void onDetachedFromWindow() {    
        super.onDetachedFromWindow();    
        // Calls the superclass directly so the override is bypassed, and the flag is reset on the
        // next line.
        super.setImageDrawable(null);
        hasImage = false;  
    }
	
	public final boolean hasImage() {
		return hasImage;
	}
	
	/**
	 * Resets only the flag; the current drawable stays on screen.
	 */
	public final void clearImage() {
		hasImage = false;
	}
}
