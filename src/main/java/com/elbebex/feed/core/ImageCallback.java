package com.elbebex.feed.core;

import android.graphics.Bitmap;

import com.elbebex.feed.image.loader.BitmapCallback;

/**
 * Image loading callback
 */
final class ImageCallback implements BitmapCallback {
    final FeedManager manager;

    ImageCallback(FeedManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
        // Writes into the shared current model and posts it to the UI with what 35, the same
        // message the text callback uses.
        manager.currentModel.setBitmap(bitmap);
        manager.uiHandler.obtainMessage(35, manager.currentModel).sendToTarget();
    }
}
