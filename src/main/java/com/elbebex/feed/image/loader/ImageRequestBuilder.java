package com.elbebex.feed.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.util.HashMap;
import java.util.Map;

/**
 * Image requests of the feed, handed on to Picasso: with(context).load(url) ... into(view or callback).
 */
public final class ImageRequestBuilder {
    /** Picasso holds targets weakly: each callback's target lives as long as the callback is in use. */
    private static final Map<BitmapCallback, Target> targets = new HashMap<BitmapCallback, Target>();

    private final Picasso picasso;
    private RequestCreator request;

    private ImageRequestBuilder(Picasso picasso) {
        this.picasso = picasso;
    }

    public static ImageRequestBuilder with(Context context) {
        return new ImageRequestBuilder(Picasso.with(context));
    }

    public ImageRequestBuilder load(String url) {
        request = picasso.load(url);
        return this;
    }

    public ImageRequestBuilder tag(Object tag) {
        request.tag(tag);
        return this;
    }

    public ImageRequestBuilder cachePolicy(CachePolicy policy, CachePolicy... more) {
        MemoryPolicy[] others = new MemoryPolicy[more.length];
        for (int i = 0; i < more.length; i++) {
            others[i] = MemoryPolicy.valueOf(more[i].name());
        }
        request.memoryPolicy(MemoryPolicy.valueOf(policy.name()), others);
        return this;
    }

    public ImageRequestBuilder centerCrop() {
        request.centerCrop();
        return this;
    }

    public ImageRequestBuilder resize(int width, int height) {
        request.resize(width, height);
        return this;
    }

    public void into(ImageView view) {
        request.into(view);
    }

    public void into(BitmapCallback callback) {
        request.into(target(callback));
    }

    public void cancelRequest(ImageView view) {
        picasso.cancelRequest(view);
    }

    public void cancelRequest(BitmapCallback callback) {
        picasso.cancelRequest(target(callback));
    }

    public void pauseTag(Object tag) {
        picasso.pauseTag(tag);
    }

    public void resumeTag(Object tag) {
        picasso.resumeTag(tag);
    }

    private static synchronized Target target(final BitmapCallback callback) {
        Target target = targets.get(callback);
        if (target == null) {
            target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    callback.onBitmapLoaded(bitmap);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };
            targets.put(callback, target);
        }
        return target;
    }
}
