/*
 * Builds and binds a card-style feed row: a left column holding the title with up to three tags
 * directly under it, and a single thumbnail with an optional duration badge on the right. The
 * constructor lays out the views in code. setDataToView fills them from a NewsItem and selects the
 * first image URL, and loadImage downloads that URL afterwards. The thumbnail's view tag records
 * the URL last requested. setDataToView clears it when the bound URL changes, loadImage sets it
 * when a request starts, and onRecycle resets it for unfinished loads, which keeps reused rows
 * from showing old images or loading one twice.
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

import java.util.ArrayList;
import java.util.List;

/**
 * Feed Item 视图 - 右侧有图样式
 */
public final class RightImageInlineListView extends BaseFeedItemView {

    // ui
    private FeedImageView thumbnail;
    /**
     * Overlaid on the thumbnail, and shown only for items with a positive duration.
     */
    private VideoTimeView badgeView;

    // data
    private String imageUrl;

    /**
     * All sizes are dp times density; at density 2 the thumbnail is 216 x 142 pixels.
     */
    public RightImageInlineListView(Context context) {
        super(context);

        RelativeLayout topLayout = new RelativeLayout(this.context);
        // The bottom padding view refers to this id in its BELOW rule.
        topLayout.setId(65541);
        FrameLayout imageLayout = new FrameLayout(this.context);
        // The title column refers to this id in its LEFT_OF rule.
        imageLayout.setId(65543);
        RelativeLayout.LayoutParams layoutParams1 =
                new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
        // The image is pinned right and centred vertically, with 12 dp between it and the text
        // column.
        layoutParams1.leftMargin = (int) (12 * density);
        topLayout.addView(imageLayout, layoutParams1);
        thumbnail = new FeedImageView(this.context);
        thumbnail.setId(65537);
        imageLayout.addView(thumbnail,
                new FrameLayout.LayoutParams(
                        (int) (108 * density),
                        (int) (71 * density)));
        badgeView = new VideoTimeView(this.context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // The badge is placed inside the image frame, 3 dp in from the thumbnail's bottom-right
        // corner.
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        layoutParams.rightMargin = (int) (3 * density);
        layoutParams.bottomMargin = (int) (3 * density);
        imageLayout.addView(badgeView, layoutParams);
        RelativeLayout titleLayout = new RelativeLayout(this.context);
        RelativeLayout.LayoutParams layoutParams2 =
                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
        // The text column fills the width left of the image and is centred vertically, so a short
        // title-plus-tags block lines up with the picture.
        layoutParams2.addRule(RelativeLayout.LEFT_OF, imageLayout.getId());
        layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
        topLayout.addView(titleLayout, layoutParams2);
        titleView = new TextView(this.context);
        titleView.setId(65540);
        titleView.setIncludeFontPadding(false);
        titleView.setTextSize(17);
        titleView.setMaxLines(3);
        // Titles are capped at three lines and end in an ellipsis.
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams layoutParams21 =
                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
        layoutParams21.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        titleLayout.addView(titleView, layoutParams21);
        RelativeLayout.LayoutParams layoutParams0 =
                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
        layoutParams0.leftMargin = (int) (15 * density);
        layoutParams0.topMargin = (int) (14 * density);
        layoutParams0.rightMargin = (int) (15 * density);
        // The int argument is the child index; MATCH_PARENT equals -1, which appends the child.
        addView(topLayout, LayoutParams.MATCH_PARENT, layoutParams0);

        tagView = new TagListView(this.context);
        tagView.setId(65542);
        RelativeLayout.LayoutParams layoutParams3 =
                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
        // The tags go inside the title column, 5 dp below the title, so they share the space
        // beside the image instead of spanning the card.
        layoutParams3.addRule(RelativeLayout.BELOW, titleView.getId());
        layoutParams3.topMargin = (int) (5 * density);
        titleLayout.addView(tagView, layoutParams3);

        View bottomPadding = new View(this.context);
        RelativeLayout.LayoutParams layoutParams4 =
                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        (int) (14 * density));
        // The padding is placed below topLayout because the tags are now inside it.
        layoutParams4.addRule(RelativeLayout.BELOW, topLayout.getId());
        addView(bottomPadding, LayoutParams.MATCH_PARENT, layoutParams4);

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
        // A null item leaves the previous binding in place.
        if (data != null) {
            Logger.debug("setDataToView title:" + data.getTitle());
            // Stamps the item with this row's layout type.
            data.setLayoutType(1010);

            // The title is rendered from HTML; read items use the read colour, and the rest use
            // the item's own colour.
            titleView.setText(Html.fromHtml(data.getTitle()), TextView.BufferType.SPANNABLE);
            if (data.isRead()) {
                titleView.setTextColor(getResources().getColor(R.color.feed_title_text_read));
            } else {
                titleView.setTextColor(data.getTitleColor());
            }

            List<TagInfo> allTags = data.getTags();
            final int tagSize = allTags.size();
            // With no tags the row is removed from the layout, so the title column shrinks to the
            // title alone.
            if (tagSize == 0) {
                tagView.setVisibility(View.GONE);
            } else {
                // 最多显示 3 个标签
                List<TagInfo> displayListData = new ArrayList<>();
                // Only the first three tags are copied into a new list, which leaves the item's
                // own list unchanged. With 5 tags, indices 0 to 2 are shown; with 2 tags, both are
                // added by addAll.
                if (tagSize > 3) {
                    for (int i = 0; i < 3; i++) {
                        displayListData.add(allTags.get(i));
                    }
                } else {
                    displayListData.addAll(allTags);
                }
                tagView.setVisibility(View.VISIBLE);
                tagView.setTags(displayListData);
            }

            // The badge is visible only when the duration is above zero.
            if (data.getDuration() > 0) {
                badgeView.setVisibility(View.VISIBLE);
                badgeView.setText(CountFormatter.format(data.getDuration()));
            } else {
                badgeView.setVisibility(View.GONE);
            }

            imageUrls = extractImageUrls();

            // Starts from empty so an item without images clears the old URL; only the first URL
            // is used.
            imageUrl = "";
            if (imageUrls != null && imageUrls.size() > 0) {
                imageUrl = imageUrls.get(0);
            }

            // A changed URL clears the tag and the drawable, so loadImage will fetch the new
            // picture and the old one is not shown meanwhile.
            if (!imageUrl.equals(thumbnail.getTag())) {
                thumbnail.setTag("");
                thumbnail.setImageDrawable(null);
            }
        }
    }

    /**
     * 点击 Item
     */
    @Override
    public final void onClick(View view) {
        // After the base click handling, the item is marked read and the title recoloured at once.
        super.onClick(view);

        newsItem.markRead();
        titleView.setTextColor(getResources().getColor(R.color.feed_title_text_read));
    }

    /**
     * 加载图像
     */
    @Override
    public final void loadImage() {
        // Does nothing for an empty or null URL, or for a URL this thumbnail already requested;
        // the tag is set before the request starts.
        if (!TextUtils.isEmpty(imageUrl) && !imageUrl.equals(thumbnail.getTag())) {
            thumbnail.setTag(imageUrl);
            thumbnail.clearImage();
            // The image bypasses Picasso's memory cache for both reading and storing, is tagged
            // with the application context, and is centre-cropped to 108 x 71 dp.
            Picasso.with(context).load(imageUrl)
                    .tag(CoreApp.getAppContext())
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .centerCrop()
                    .resize((int) (108 * density), (int) (71 * density))
                    .into(thumbnail);
        }
    }

    /**
     * 回收资源
     */
    @Override
    public final void onRecycle() {
        // onVisibilityChanged is not overridden here, so the base handler receives INVISIBLE. An
        // unfinished thumbnail load is then cancelled and its tag cleared, so the next loadImage
        // retries it.
        onVisibilityChanged(View.INVISIBLE);
        if (!thumbnail.hasImage()) {
            thumbnail.setTag("");
            Picasso.with(context).cancelRequest(thumbnail);
        }
    }

}
