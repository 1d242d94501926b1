/*
 * Builds a two-layer drawable that draws a red-dot bitmap over the top-right area of a given
 * bitmap, for a badged icon. The dot is decoded once and cached in a static field, so every later
 * call reuses the same bitmap.
 */
package com.elbebex.feed.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.elbebex.feed.R;

public final class BadgeUtils {

    /**
     * Filled lazily by getRedDot and never cleared here.
     */
    private static Bitmap redDot = null;

    /**
     * Decodes the dot resource on the first call only; later calls, with any context, return the
     * same bitmap.
     */
    private static Bitmap getRedDot(Context context) {
        if (redDot == null) {
            redDot = BitmapFactory.decodeResource(
                    context.getResources(), R.drawable.framework_reddot);
        }
        return redDot;
    }

    /**
     * Returns null when either argument is null. Layer 1's insets pin the dot 4dp from the top and
     * right edges: with a 100px square bitmap, a 20px dot and density 2, the left inset is
     * 100-20-8=72, the right and top insets are 8 and the bottom inset is 72, so the dot covers x
     * 72 to 92 and y 8 to 28.
     */
    public static Drawable withRedDot(Context context, Bitmap bitmap) {
    	LayerDrawable badge = null;
        if (context != null && bitmap != null) {
            float density = context.getResources().getDisplayMetrics().density;
            Drawable[] drawables = new Drawable[2];
            drawables[0] = new BitmapDrawable(context.getResources(), bitmap);
            drawables[1] = new BitmapDrawable(context.getResources(),
                    BadgeUtils.getRedDot(context));
            badge = new LayerDrawable(drawables);
            badge.setLayerInset(0, 0, 0, 0, 0);
            badge.setLayerInset(1,
                (int) (bitmap.getWidth() - BadgeUtils.getRedDot(context).getWidth() - 4 * density), 
                (int) (4 * density),
                (int) (4 * density),
                (int) (bitmap.getHeight() - BadgeUtils.getRedDot(context).getHeight() - 4 * density));
        }
        return badge;
    }
}
