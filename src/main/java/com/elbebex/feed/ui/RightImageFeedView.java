/*
 * Builds and binds one card-style feed row: a news title on the left, a single thumbnail with an
 * optional duration badge on the right, and a full-width tag row beneath. The constructor
 * assembles the view tree in code. setDataToView then copies a NewsItem into the views and picks
 * the first image URL. loadImage must be called after it, because it fetches that URL into the
 * thumbnail. The thumbnail's view tag holds the URL last requested, and setDataToView, loadImage
 * and onRecycle all read or reset it, so a reused row neither shows a stale picture nor requests
 * the same one twice.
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

/**
 * Feed Item 视图 - 右侧有图样式
 */
public final class RightImageFeedView extends BaseFeedItemView {

    // ui
    private FeedImageView thumbnail;
    /**
     * Drawn over the thumbnail's bottom-right corner, and only visible when the bound item has a
     * positive duration.
     */
    private VideoTimeView badgeView;

    // data
    private String imageUrl;

    /**
     * Sizes are given in dp and multiplied by density, so at density 3 the 108 x 71 thumbnail
     * becomes 324 x 213 pixels.
     */
    public RightImageFeedView(Context context) {
        super(context);

        RelativeLayout topLayout = new RelativeLayout(this.context);
        // topLayout needs an id because the tag row is positioned with a BELOW rule that refers to
        // it.
        topLayout.setId(65541);
        FrameLayout imageLayout = new FrameLayout(this.context);
        // The image frame's id lets the title column be placed LEFT_OF it, so the title takes
        // whatever width the image leaves.
        imageLayout.setId(65543);
        RelativeLayout.LayoutParams layoutParams1 =
                new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
        // Pins the image to the right edge, centred vertically, with a 12 dp gap between it and
        // the title.
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams1.leftMargin = (int) (12 * density);
        topLayout.addView(imageLayout, layoutParams1);
        thumbnail = new FeedImageView(this.context);
        thumbnail.setId(65537);
        imageLayout.addView(thumbnail,
                new FrameLayout.LayoutParams((int) (108 * density), (int) (71 * density)));
        badgeView = new VideoTimeView(this.context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The badge shares the thumbnail's FrameLayout, so it is laid over the picture and inset 3
        // dp from its bottom-right corner.
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        layoutParams.rightMargin = (int) (3 * density);
        layoutParams.bottomMargin = (int) (3 * density);
        imageLayout.addView(badgeView, layoutParams);
        RelativeLayout titleLayout = new RelativeLayout(this.context);
        RelativeLayout.LayoutParams layoutParams2 =
                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
        layoutParams2.addRule(RelativeLayout.LEFT_OF, imageLayout.getId());
        layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
        topLayout.addView(titleLayout, layoutParams2);
        titleView = new TextView(this.context);
        titleView.setId(65540);
        titleView.setIncludeFontPadding(false);
        titleView.setTextSize(17);
        // Titles longer than three lines are cut off with a trailing ellipsis.
        titleView.setMaxLines(3);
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
        // In this addView overload the middle int is the child index; MATCH_PARENT is -1, which
        // appends the child at the end, and the width comes from layoutParams0.
        addView(topLayout, LayoutParams.MATCH_PARENT, layoutParams0);

        tagView = new TagListView(this.context);
        tagView.setId(65542);
        RelativeLayout.LayoutParams layoutParams3 =
                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
        // The tag row sits below the whole top block and spans the full card width, not just the
        // title column.
        layoutParams3.addRule(RelativeLayout.BELOW, topLayout.getId());
        layoutParams3.leftMargin = (int) (15 * density);
        layoutParams3.topMargin = (int) (9 * density);
        layoutParams3.rightMargin = (int) (15 * density);
        addView(tagView, LayoutParams.MATCH_PARENT, layoutParams3);

        // An empty 14 dp view under the tags gives the card its bottom spacing.
        View bottomPadding = new View(this.context);
        RelativeLayout.LayoutParams layoutParams4 =
                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        (int) (14 * density));
        layoutParams4.addRule(RelativeLayout.BELOW, tagView.getId());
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
        // A null item is ignored, so the row keeps showing whatever it was last bound to.
        if (data != null) {
            Logger.debug("setDataToView title:" + data.getTitle());
            // Stamps the item with this row's layout type before the views are filled.
            data.setLayoutType(1011);

            // The title is parsed as HTML, so any markup in it renders as styled spans.
            titleView.setText(Html.fromHtml(data.getTitle()), TextView.BufferType.SPANNABLE);
            // Read items get the shared read colour; unread items keep the colour they supply.
            if (data.isRead()) {
                titleView.setTextColor(getResources().getColor(
                        R.color.feed_title_text_read));
            } else {
                titleView.setTextColor(data.getTitleColor());
            }

            List<TagInfo> allTags = data.getTags();
            // An empty tag list hides the tag row with GONE so it takes no space; otherwise every
            // tag is passed on.
            if (allTags.size() == 0) {
                tagView.setVisibility(View.GONE);
            } else {
                tagView.setVisibility(View.VISIBLE);
                tagView.setTags(allTags);
            }

            // A zero or negative duration hides the badge.
            if (data.getDuration() > 0) {
                badgeView.setVisibility(View.VISIBLE);
                badgeView.setText(CountFormatter.format(data.getDuration()));
            } else {
                badgeView.setVisibility(View.GONE);
            }

            imageUrls = extractImageUrls();

            // Reset to empty first, so an item with no images keeps no URL from the previous
            // binding; only the first URL is ever used.
            imageUrl = "";
            if (imageUrls != null && imageUrls.size() > 0) {
                imageUrl = imageUrls.get(0);
            }

            // When the thumbnail was last given a different URL, both its tag and its drawable are
            // cleared, so the reused row shows no stale image and loadImage will request the new
            // URL. When the URL matches, the picture already loaded is kept.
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
        // The base class handles the click first; the item is then marked read and the title
        // recoloured at once, matching what setDataToView applies on the next binding.
        super.onClick(view);

        newsItem.markRead();
        titleView.setTextColor(getResources().getColor(R.color.feed_title_text_read));
    }

    /**
     * View 可见状态变化
     */
    @Override
    public final void onVisibilityChanged(int visibility) {
        // Only delegates to the base class.
        super.onVisibilityChanged(visibility);
    }

    /**
     * 加载图像
     */
    @Override
    public final void loadImage() {
        // Skips when no URL is bound, which includes a null imageUrl before the first
        // setDataToView, and when this URL was already requested.
        if (!TextUtils.isEmpty(imageUrl) && !imageUrl.equals(thumbnail.getTag())) {
            // The tag is set before the request starts so that setDataToView can tell the URL
            // has changed.
            thumbnail.setTag(imageUrl);
            thumbnail.clearImage();
            // The request is grouped under the application context as its Picasso tag, bypasses
            // the memory cache for both reading and storing, and is scaled to fill the 108 x 71 dp
            // box with centre cropping.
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
        // Passes INVISIBLE straight to the base handler. If the thumbnail has no image yet, the
        // pending request is cancelled and the tag cleared, so a later loadImage starts the
        // request again.
        super.onVisibilityChanged(View.INVISIBLE);
        if (!thumbnail.hasImage()) {
            thumbnail.setTag("");
            Picasso.with(context).cancelRequest(thumbnail);
        }
    }

}
