/*
 * A Picasso target that stores a loaded bitmap on the manager's current model and posts the model
 * to the UI handler as message 35, the same message FeedTextCallback sends for text.
 */
package com.elbebex.feed.core;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Image loading callback
 */
final class ImageCallback implements Target {
    final FeedManager manager;

    ImageCallback(FeedManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        manager.currentModel.setBitmap(bitmap);
        manager.uiHandler.obtainMessage(35, manager.currentModel).sendToTarget();
    }

    /**
     * A failed load leaves the current model unchanged and posts nothing.
     */
    @Override
    public final void onBitmapFailed(Drawable errorDrawable) {
    }

    @Override
    public final void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}
