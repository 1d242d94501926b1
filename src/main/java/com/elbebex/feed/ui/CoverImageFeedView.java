/*
 * Builds and binds a feed row whose title sits centred over a full-width cover image, with a tag
 * row and a 14dp spacer below. setDataToView fills the title and tags, sizes the image and clears
 * it when the item's first image URL differs from the one recorded in the image view's tag.
 * loadImage then starts the Picasso request, and CoverImageCallback sets the bitmap and reveals
 * the title together.
 */
package com.elbebex.feed.ui;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bluefay.log.Logger;
import com.elbebex.core.CoreApp;
import com.elbebex.feed.model.NewsItem;
import com.elbebex.feed.model.TagInfo;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;

public final class CoverImageFeedView extends BaseFeedItemView {

    FeedImageView imageView;
    private int imageHeight;
    private String imageUrl;
    /**
     * Held in a field because Picasso keeps only a weak reference to a Target; one reachable from
     * nowhere else could be collected before the load finishes, and the bitmap would never arrive.
     */
    private Target loadCallback;

    public CoverImageFeedView(Context context) {
        super(context);

        // image container
        FrameLayout imageContainer = new FrameLayout(context);
        imageContainer.setId(65543);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp2.leftMargin = (int)(15 * density);
        lp2.topMargin = (int)(14 * density);
        lp2.rightMargin = (int)(15 * density);
        addView(imageContainer, lp2);
        
        // image view
        imageView = new FeedImageView(context, true);
        imageView.setId(65537);
        FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(
                screenWidth,
                (int)(163.0F * density));
        lp3.gravity = Gravity.CENTER_HORIZONTAL;
        imageContainer.addView(imageView, lp3);
        
        // title
        titleView = new TextView(context);
        titleView.setId(65540);
        titleView.setIncludeFontPadding(false);
        titleView.setTextSize(20.0F);
        titleView.setSingleLine(true);
        titleView.setGravity(Gravity.CENTER);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = (int)(15 * density);
        lp.rightMargin = (int)(15 * density);
        lp.gravity = Gravity.CENTER;
        // Added after the image view, so the FrameLayout draws the title on top of the picture.
        imageContainer.addView(titleView, lp);
        
        // tags
        tagView = new TagListView(context);
        tagView.setId(65542);
        RelativeLayout.LayoutParams lp5 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp5.addRule(RelativeLayout.BELOW, imageContainer.getId());
        lp5.leftMargin = (int)(15 * density);
        lp5.topMargin = (int)(9 * density);
        lp5.rightMargin = (int)(15 * density);
        addView(tagView, lp5);
        
        View gap = new View(context);
        RelativeLayout.LayoutParams lp6 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                (int)(14 * density));
        lp6.addRule(RelativeLayout.BELOW, tagView.getId());
        addView(gap, lp6);
        
        loadCallback = new CoverImageCallback(this);
    }
    
    @Override
    public final boolean isFullWidthImage() {
        return true;
    }

    @Override
    public final void setDataToView(NewsItem news) {
        if (news != null) {
            Logger.debug("setDataToView title:" + news.getTitle());

            titleView.setText(Html.fromHtml(news.getTitle()), TextView.BufferType.SPANNABLE);
            titleView.setTextColor(news.getTitleColor());
            // The title is hidden on every bind so a reused view never shows text over an empty or
            // stale image; it shows again below when the same image stays.
            titleView.setVisibility(View.GONE);
            
            // init tags
            List<TagInfo> list = news.getTags();
            if (list.size() == 0) {
                tagView.setVisibility(View.GONE);
            } else {
                tagView.setVisibility(View.VISIBLE);
                tagView.setTags(list);
            }
     
            imageUrls = extractImageUrls();
            imageUrl = "";
            
            // The height is calcImageHeight's result capped at 163dp, and a non-positive result
            // also falls back to the cap. At density 2 the cap is 326px, so 400 becomes 326, 0
            // becomes 326 and 200 stays 200.
            imageHeight = calcImageHeight(screenWidth, (int) (163.0F * density));
            if (imageHeight <= 0 || imageHeight > (int) (163.0F * density)) {
                imageHeight = (int) (163.0F * density);
            }
            // The same width and height are passed to Picasso's resize in loadImage, so the
            // decoded bitmap matches the view.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    screenWidth,
                    imageHeight);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            imageView.setLayoutParams(lp);
            
            if (imageUrls != null && imageUrls.size() > 0) {
                imageUrl = imageUrls.get(0);
            }
            // The image view's tag records the URL it holds or is loading. A different URL clears
            // the tag and picture so loadImage requests again. The same URL with an image present
            // keeps it and re-shows the title, since the callback will not run again; while that
            // load is still pending, the title waits for the callback.
            if (!imageUrl.equals(imageView.getTag())) {
                imageView.setTag("");
                imageView.setImageDrawable(null);
            } else if (imageView.hasImage()) {
                titleView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void onVisibilityChanged(int status) {
        super.onVisibilityChanged(status);
    }
    
    @Override
    public final void onClick(View v) {
        // Unlike the other feed views, a tap here neither marks the item read nor recolours the
        // title.
        super.onClick(v);
    }
    
    @Override
    public final void loadImage() {
        // Skips items with no image and URLs already loading or loaded here; the tag is set before
        // the request, so a second call for the same URL starts nothing.
        if (!TextUtils.isEmpty(imageUrl) && !imageUrl.equals(imageView.getTag())) {
            imageView.setTag(imageUrl);
            imageView.clearImage();
            Picasso.with(context)
                .load(imageUrl)
                .tag(CoreApp.getAppContext())
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .resize(screenWidth, imageHeight)
                .into(loadCallback);
        }
    }

    @Override
    public final void onRecycle() {
        super.onVisibilityChanged(View.INVISIBLE);
        // A request that has not yet produced an image is cancelled and its tag cleared, so the
        // next loadImage starts it again; a view that already has its image keeps the tag and can
        // be rebound to the same URL without reloading.
        if (!imageView.hasImage()) {
            imageView.setTag("");
            Picasso.with(context).cancelRequest(loadCallback);
        }
    }
    
}
