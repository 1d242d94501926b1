/*
 * Builds and binds a card-style feed row: a title on top, a strip of three equally sized
 * thumbnails, and a tag row underneath. The constructor computes one thumbnail width from the
 * screen width, and that width is used for all three slots and their downloads. setDataToView
 * fills the title and tags and assigns up to three image URLs to the slots in order, leaving
 * unused slots empty. loadImage, called after it, starts a download for each slot whose URL is
 * non-empty and not yet requested. Each image view's tag holds its last requested URL, which
 * setDataToView, loadImage and onRecycle check slot by slot.
 */
package com.elbebex.feed.ui;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bluefay.log.Logger;
import com.elbebex.core.CoreApp;
import com.elbebex.feed.R;
import com.elbebex.feed.model.NewsItem;
import com.elbebex.feed.model.TagInfo;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Feed Item 视图 - 三图样式
 */
public final class ThreeImageFeedView extends BaseFeedItemView {

    // ui
    private FeedImageView firstImage;
    private FeedImageView secondImage;
    private FeedImageView thirdImage;

    // data
    private int imageWidth;
    /**
     * Each slot's URL is empty when the item supplied fewer URLs than that slot's position, and
     * loadImage skips empty slots.
     */
    private String firstUrl;
    private String secondUrl;
    private String thirdUrl;

    /**
     * Sizes are dp multiplied by density; the image width is worked out once here from the screen
     * width.
     */
    public ThreeImageFeedView(Context context) {
        super(context);

        // News Title
        titleView = new TextView(this.context);
        // The image strip refers to this id in its BELOW rule.
        titleView.setId(65540);
        titleView.setIncludeFontPadding(false);
        titleView.setTextSize(17);
        titleView.setMaxLines(3);
        // Titles are capped at three lines and end in an ellipsis.
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams layoutParams1 =
                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams1.leftMargin = (int) (15 * density);
        layoutParams1.topMargin = (int) (14 * density);
        layoutParams1.rightMargin = (int) (15 * density);
        // A 5 dp bottom margin separates the title from the images.
        layoutParams1.bottomMargin = (int) (5 * density);
        addView(titleView, layoutParams1);

        // Three Images
        RelativeLayout imageLayout = new RelativeLayout(this.context);
        // The tag row refers to this id in its BELOW rule.
        imageLayout.setId(65543);
        RelativeLayout.LayoutParams layoutParams2 =
                new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
        layoutParams2.addRule(RelativeLayout.BELOW, titleView.getId());
        layoutParams2.leftMargin = (int) (15 * density);
        layoutParams2.rightMargin = (int) (15 * density);
        addView(imageLayout, layoutParams2);
        // 图片宽度取默认宽度与屏幕三等分宽度中的较小值
        final int oneImageDefaultWidth = (int) (108 * density);
        final int sideMargin = (int) (16 * density);
        // This is one third of the screen width after subtracting two 16 dp margins.
        int thirdWidth = (this.context.getResources().getDisplayMetrics().widthPixels - 2 * sideMargin) / 3;
        // The width is the smaller of 108 dp and that third. At density 2 on a 720 px screen, (720
        // - 64) / 3 = 218, so 216 is used; on a 600 px screen, (600 - 64) / 3 = 178, so the images
        // shrink to 178.
        imageWidth = oneImageDefaultWidth <= thirdWidth ? oneImageDefaultWidth : thirdWidth;
        firstImage = new FeedImageView(this.context);
        firstImage.setId(65537);
        RelativeLayout.LayoutParams image1lp =
                new RelativeLayout.LayoutParams(
                        imageWidth,
                        (int) (71 * density));
        // The three slots are placed at the left, centre and right of the strip, each imageWidth
        // wide and 71 dp high.
        image1lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        imageLayout.addView(firstImage, image1lp);
        secondImage = new FeedImageView(this.context);
        secondImage.setId(65538);
        RelativeLayout.LayoutParams image2lp = new RelativeLayout.LayoutParams(imageWidth, (int) (71 * density));
        image2lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        imageLayout.addView(secondImage, image2lp);
        thirdImage = new FeedImageView(this.context);
        thirdImage.setId(65537);
        RelativeLayout.LayoutParams image3lp = new RelativeLayout.LayoutParams(imageWidth, (int) (71 * density));
        image3lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imageLayout.addView(thirdImage, image3lp);

        // Tags
        tagView = new TagListView(this.context);
        tagView.setId(65542);
        RelativeLayout.LayoutParams layoutParams3 =
                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
        layoutParams3.addRule(RelativeLayout.BELOW, imageLayout.getId());
        layoutParams3.leftMargin = (int) (15 * density);
        layoutParams3.topMargin = (int) (9 * density);
        layoutParams3.rightMargin = (int) (15 * density);
        // The int argument is the child index; MATCH_PARENT is -1, which appends the view.
        addView(tagView, LayoutParams.MATCH_PARENT, layoutParams3);

        // Bottom Padding
        View bottomPadding = new View(this.context);
        // An empty 14 dp view under the tags gives the card its bottom spacing.
        RelativeLayout.LayoutParams layoutParams5 =
                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        (int) (14 * density));
        layoutParams5.addRule(RelativeLayout.BELOW, tagView.getId());
        addView(bottomPadding, LayoutParams.MATCH_PARENT, layoutParams5);

    }

    /**
     * 是否卡片样式
     */
    @Override
    public final boolean isCardLayout() {
        // This row type always reports the card style.
        return true;
    }

    /**
     * 设置 UI 数据
     */
    @Override
    public final void setDataToView(NewsItem data) {
        // A null item is ignored, leaving the previous binding on screen.
        if (data != null) {
            Logger.debug("setDataToView title:" + data.getTitle());

            // The title is parsed as HTML; read items get the read colour, and unread ones get the
            // item's colour.
            titleView.setText(Html.fromHtml(data.getTitle()), TextView.BufferType.SPANNABLE);
            if (data.isRead()) {
                titleView.setTextColor(getResources().getColor(
                        R.color.feed_title_text_read));
            } else {
                titleView.setTextColor(data.getTitleColor());
            }

            List<TagInfo> allTags = data.getTags();
            // An empty tag list hides the tag row with GONE; otherwise all tags are shown.
            if (allTags.size() == 0) {
                tagView.setVisibility(View.GONE);
            } else {
                tagView.setVisibility(View.VISIBLE);
                tagView.setTags(allTags);
            }

            imageUrls = extractImageUrls();
            // All three slots start empty, so slots the new item does not fill drop the previous
            // item's URLs.
            firstUrl = "";
            secondUrl = "";
            thirdUrl = "";
            if (imageUrls != null) {
                int imageSize = imageUrls.size();
                // Only the first three URLs are used; with 5 URLs, indices 0 to 2 go to the slots.
                if (imageSize > 3) {
                    imageSize = 3;
                }
                // Slots are filled from the left: 2 URLs fill the first and second slots, 1 URL
                // fills only the first, and 0 leaves all three empty.
                if (imageSize == 3) {
                    firstUrl = imageUrls.get(0);
                    secondUrl = imageUrls.get(1);
                    thirdUrl = imageUrls.get(2);
                } else if (imageSize == 2) {
                    firstUrl = imageUrls.get(0);
                    secondUrl = imageUrls.get(1);
                } else if (imageSize == 1) {
                    firstUrl = imageUrls.get(0);
                }
            }

            // Each slot whose URL changed has its tag and drawable cleared, so it shows no stale
            // image and loadImage requests the new URL; unchanged slots keep their picture.
            if (!firstUrl.equals(firstImage.getTag())) {
                firstImage.setTag("");
                firstImage.setImageDrawable(null);
            }

            if (!secondUrl.equals(secondImage.getTag())) {
                secondImage.setTag("");
                secondImage.setImageDrawable(null);
            }

            if (!thirdUrl.equals(thirdImage.getTag())) {
                thirdImage.setTag("");
                thirdImage.setImageDrawable(null);
            }
        }
    }

    /**
     * 点击 Item
     */
    @Override
    public final void onClick(View view) {
        // After the base click handling, the item is marked read and the title switched to the
        // read colour straight away.
        super.onClick(view);

        newsItem.markRead();
        titleView.setTextColor(getResources().getColor(R.color.feed_title_text_read));
    }

    /**
     * 加载图像
     */
    @Override
    public final void loadImage() {
        // Each slot skips empty URLs and URLs it has already requested. Its tag is set before the
        // request so setDataToView can detect a change.
        if (!TextUtils.isEmpty(firstUrl) && !firstUrl.equals(firstImage.getTag())) {
            firstImage.setTag(firstUrl);
            firstImage.clearImage();
            // Each image bypasses the memory cache for reading and storing, is tagged with the
            // application context, and is centre-cropped to imageWidth x 71 dp, for example 216 x
            // 142 pixels at density 2.
            Picasso.with(context).load(firstUrl)
                    .tag(CoreApp.getAppContext())
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .centerCrop()
                    .resize(imageWidth, (int) (71 * density))
                    .into(firstImage);
        }

        if (!TextUtils.isEmpty(secondUrl) && !secondUrl.equals(secondImage.getTag())) {
            secondImage.setTag(secondUrl);
            secondImage.clearImage();
            Picasso.with(context).load(secondUrl)
                    .tag(CoreApp.getAppContext())
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .centerCrop()
                    .resize(imageWidth, (int) (71 * density))
                    .into(secondImage);
        }

        if (!TextUtils.isEmpty(thirdUrl) && !thirdUrl.equals(thirdImage.getTag())) {
            thirdImage.setTag(thirdUrl);
            thirdImage.clearImage();
            Picasso.with(context).load(thirdUrl)
                    .tag(CoreApp.getAppContext())
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .centerCrop()
                    .resize(imageWidth, (int) (71 * density))
                    .into(thirdImage);
        }
    }

    /**
     * 回收资源
     */
    @Override
    public final void onRecycle() {
        // The base handler receives INVISIBLE. Then each slot is checked on its own: one that has
        // no image yet has its request cancelled and its tag cleared, so the next loadImage
        // requests it again.
        onVisibilityChanged(View.INVISIBLE);
        if (!firstImage.hasImage()) {
            firstImage.setTag("");
            Picasso.with(context).cancelRequest(firstImage);
        }
        if (!secondImage.hasImage()) {
            secondImage.setTag("");
            Picasso.with(context).cancelRequest(secondImage);
        }
        if (!thirdImage.hasImage()) {
            thirdImage.setTag("");
            Picasso.with(context).cancelRequest(thirdImage);
        }
    }

}
