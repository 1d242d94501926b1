package com.elbebex.feed.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.elbebex.feed.image.loader.BitmapCallback;

final class CoverImageCallback implements BitmapCallback {

    final CoverImageFeedView coverView;
    
    CoverImageCallback(CoverImageFeedView coverView) {
        this.coverView = coverView;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
        // The title is shown only after the bitmap is set, so the text always appears over a
        // loaded image.
        coverView.imageView.setImageBitmap(bitmap);
        coverView.titleView.setVisibility(View.VISIBLE);
    }
    
}
