/*
 * Builds and binds a feed row with a title of up to three lines over a full-width image, a
 * comment-count badge in the image's lower right corner, then tags and a 14dp spacer.
 * setDataToView colours the title by read state, sets the tags and badge, sizes the image to a
 * capped height and clears it when its URL changes. loadImage fetches the image at that size, and
 * onRecycle cancels a load that has not finished.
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
import com.elbebex.feed.R;
import com.elbebex.feed.model.NewsItem;
import com.elbebex.feed.model.TagInfo;
import com.elbebex.feed.util.CountFormatter;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

public final class LargeImageFeedView extends BaseFeedItemView {

    private VideoTimeView badgeView;

    private FeedImageView imageView;
    private int imageHeight;
    private String imageUrl;
    
    public LargeImageFeedView(Context context) {
        super(context);

        // title
        titleView = new TextView(context);
        titleView.setId(65540);
        titleView.setIncludeFontPadding(false);
        titleView.setTextSize(17.0F);
        titleView.setMaxLines(3);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.leftMargin = (int)(15 * density);
        lp.topMargin = (int)(14 * density);
        lp.rightMargin = (int)(15 * density);
        // This 5dp bottom margin is the gap between the title and the image container placed BELOW
        // it.
        lp.bottomMargin = (int)(5 * density);
        addView(titleView, lp);
        
        // image container
        FrameLayout imageContainer = new FrameLayout(context);
        // The id lets the tag row be placed BELOW the container.
        imageContainer.setId(65543);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp2.addRule(RelativeLayout.BELOW, titleView.getId());
        lp2.leftMargin = (int)(15 * density);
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
        
        // badge
        badgeView = new VideoTimeView(context);
        FrameLayout.LayoutParams lp4 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // Added after the image, so it draws over the picture, inset 3dp from its bottom right
        // corner.
        lp4.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        lp4.rightMargin = (int)(3 * density);
        lp4.bottomMargin = (int)(3 * density);
        imageContainer.addView(badgeView, lp4);
        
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
    }
    
    @Override
    public final boolean isFullWidthImage() {
        return true;
    }

    @Override
    public final void setDataToView(NewsItem news) {
        if (news != null) {
            Logger.debug("setDataToView title:" + news.getTitle());

            // The title is parsed as HTML, so markup in it is shown as styled spans.
            titleView.setText(Html.fromHtml(news.getTitle()), TextView.BufferType.SPANNABLE);
            if (news.isRead()) {
                titleView.setTextColor(getResources().getColor(R.color.feed_title_text_read));
            } else {
                titleView.setTextColor(news.getTitleColor());
            }

            // init tags
            List<TagInfo> list = news.getTags();
            // getTags() is never null; an empty list hides the tag row.
            if (list.size() == 0) {
                tagView.setVisibility(View.GONE);
            } else {
                tagView.setVisibility(View.VISIBLE);
                tagView.setTags(list);
            }
            
            // init badge
            if (news.getCommentCount() > 0) {
                badgeView.setVisibility(View.VISIBLE);
                badgeView.setText(CountFormatter.format(news.getCommentCount()));
            } else {
                badgeView.setVisibility(View.GONE);
            }
     
            imageUrls = extractImageUrls();
            imageUrl = "";
            
            // The height is calcImageHeight's result capped at 163dp, and a non-positive result
            // also uses the cap. At density 3 the cap is 489px, so 600 becomes 489 and 300 stays
            // 300.
            imageHeight = calcImageHeight(screenWidth, (int) (163.0F * density));
            if (imageHeight <= 0 || imageHeight > (int) (163.0F * density)) {
                imageHeight = (int) (163.0F * density);
            }
            // Rebuilt on every bind so the view's height follows the current item; loadImage
            // resizes to the same width and height.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    screenWidth,
                    imageHeight);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            imageView.setLayoutParams(lp);
            
            if (imageUrls != null && imageUrls.size() > 0) {
                imageUrl = imageUrls.get(0);
            }
            // A URL other than the one in the tag clears the picture and resets the tag to an
            // empty string, so loadImage will start a fresh request. A matching URL keeps whatever
            // is shown or loading.
            if (!imageUrl.equals(imageView.getTag())) {
                imageView.setTag("");
                imageView.setImageDrawable(null);
            }
        }
    }

    @Override
    public final void onVisibilityChanged(int status) {
        super.onVisibilityChanged(status);
    }
    
    @Override
    public final void onClick(View v) {
        // Marks the item read and recolours the title right away, so the change is visible without
        // rebinding.
        super.onClick(v);
        
        newsItem.markRead();
        titleView.setTextColor(getResources().getColor(R.color.feed_title_text_read));
    }
    
    @Override
    public final void loadImage() {
        // Only a non-empty URL not already in the tag is fetched; the tag is set before the
        // request, so repeated calls for one URL start one load.
        if (!TextUtils.isEmpty(imageUrl) && !imageUrl.equals(imageView.getTag())) {
            imageView.setTag(imageUrl);
            imageView.clearImage();
            Picasso.with(context)
                .load(imageUrl)
                .tag(CoreApp.getAppContext())
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .resize(screenWidth, imageHeight)
                .into(imageView);
        }
    }

    @Override
    public final void onRecycle() {
        super.onVisibilityChanged(View.INVISIBLE);
        // A finished image keeps its tag for reuse; an unfinished one is cancelled and its tag
        // cleared, so the next loadImage retries.
        if (!imageView.hasImage()) {
            imageView.setTag("");
            Picasso.with(context).cancelRequest(imageView);
        }
    }
    
}
