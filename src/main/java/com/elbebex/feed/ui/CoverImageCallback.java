/*
 * Picasso target for the cover view: a loaded bitmap fills the cover image and only then makes the
 * title visible, while the pre-load and failure callbacks change nothing.
 */
package com.elbebex.feed.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

final class CoverImageCallback implements Target {

    final CoverImageFeedView coverView;
    
    CoverImageCallback(CoverImageFeedView coverView) {
        this.coverView = coverView;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        coverView.imageView.setImageBitmap(bitmap);
        coverView.titleView.setVisibility(View.VISIBLE);
    }

    /**
     * On failure the title stays hidden, as the cover view's bind left it.
     */
    @Override
    public final void onBitmapFailed(Drawable errorDrawable) {
    }

    @Override
    public final void onPrepareLoad(Drawable placeHolderDrawable) {
    }
    
}
