/*
 * Builds and binds a feed row for an app advertisement: the title and a row with the app name and
 * an action button sit left of a 72dp square icon, with tags and a 14dp spacer below.
 * setDataToView fills the title, the app row and the tags, and clears the icon when its URL
 * changes; loadImage then fetches the icon. updateDownloadState turns a status code into the
 * button's label and colours. DownloadClickListener, attached to the button, acts on the same
 * codes 1 to 4 and calls updateDownloadState(1) after a failed install.
 */
package com.elbebex.feed.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bluefay.log.Logger;
import com.elbebex.core.CoreApp;
import com.elbebex.feed.R;
import com.elbebex.feed.model.AdInfo;
import com.elbebex.feed.model.NewsItem;
import com.elbebex.feed.model.TagInfo;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

public final class DownloadFeedView extends BaseFeedItemView {
    
    private FeedImageView imageView;
    private String imageUrl;
    
    private TextView actionButton;
    private TextView descView;
    private RelativeLayout actionContainer;

    public DownloadFeedView(Context context) {
        super(context);
        
        RelativeLayout downInfoView = new RelativeLayout(context);
        // Given an id so the tag row can be placed BELOW it.
        downInfoView.setId(65541);
        
        // image view
        imageView = new FeedImageView(context);
        // The id lets the text column be placed LEFT_OF the icon.
        imageView.setId(65537);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                (int) (72.0F * density),
                (int) (72.0F * density));
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.leftMargin = (int)(12.0F * density);
        downInfoView.addView(imageView, lp);
        
        LinearLayout textInfoView = new LinearLayout(context);
        textInfoView.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp2.addRule(RelativeLayout.LEFT_OF, imageView.getId());
        lp2.addRule(RelativeLayout.CENTER_VERTICAL);
        downInfoView.addView(textInfoView, lp2);
        
        titleView = new TextView(context);
        titleView.setId(65540);
        titleView.setIncludeFontPadding(false);
        titleView.setTextSize(17.0F);
        titleView.setMaxLines(2);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        textInfoView.addView(titleView, lp3);
        
        View gap = new View(context);
        RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                (int) (9.0F * density));
        textInfoView.addView(gap, lp4);
        
        // Holds the app name and the action button; the whole row is hidden for items without ad
        // app info.
        actionContainer = new RelativeLayout(context);
        textInfoView.addView(actionContainer, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        
        actionButton = new TextView(context);
        // Its id lets the app name sit LEFT_OF the button.
        actionButton.setId(65544);
        actionButton.setGravity(Gravity.CENTER);
        actionButton.setIncludeFontPadding(false);
        actionButton.setText(R.string.feed_download);
        actionButton.setTextSize(12.0F);
        actionButton.setTextColor(getResources().getColor(R.color.feed_download_text));
        // The listener reads the bound item's AdInfo status at tap time; the button can only be
        // seen when setDataToView found AdInfo with app info, because otherwise the action row is
        // GONE.
        actionButton.setOnClickListener(new DownloadClickListener(this));
        RelativeLayout.LayoutParams lp05 = new RelativeLayout.LayoutParams(
                (int) (72.0F * density),
                (int) (30.0F * density));
        lp05.addRule(RelativeLayout.CENTER_VERTICAL);
        lp05.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        actionContainer.addView(actionButton, lp05);
        
        descView = new TextView(context);
        descView.setGravity(Gravity.CENTER_VERTICAL);
        descView.setSingleLine(true);
        descView.setEllipsize(TextUtils.TruncateAt.END);
        descView.setTextSize(15.0F);
        descView.setTextColor(getResources().getColor(R.color.feed_download_desc));
        RelativeLayout.LayoutParams lp5 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp5.addRule(RelativeLayout.CENTER_VERTICAL);
        lp5.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The name fills the space left of the button and ellipsizes on one line instead of
        // running under it.
        lp5.addRule(RelativeLayout.LEFT_OF, actionButton.getId());
        actionContainer.addView(descView, lp5);
        
        RelativeLayout.LayoutParams lp6 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp6.leftMargin = (int)(15 * density);
        lp6.topMargin = (int)(14 * density);
        lp6.rightMargin = (int)(15 * density);
        addView(downInfoView, -1, lp6);
        
        tagView = new TagListView(context);
        tagView.setId(65542);
        RelativeLayout.LayoutParams lp7 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp7.addRule(RelativeLayout.BELOW, downInfoView.getId());
        lp7.leftMargin = (int)(15 * density);
        lp7.topMargin = (int)(9 * density);
        lp7.rightMargin = (int)(15 * density);
        addView(tagView, -1, lp7);
        
        View gap2 = new View(context);
        RelativeLayout.LayoutParams lp8 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                (int) (14 * density));
        lp8.addRule(RelativeLayout.BELOW, tagView.getId());
        addView(gap2, -1, lp8);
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
            // A read item's title takes the shared read colour; an unread one keeps the item's own
            // colour.
            if (news.isRead()) {
                titleView.setTextColor(getResources().getColor(R.color.feed_title_text_read));
            } else {
                titleView.setTextColor(news.getTitleColor());
            }
            
            // init download info
            AdInfo ad = news.getAdInfo();
            // Both AdInfo and its app info must be present to show the row. The button state is
            // redrawn on every bind, since a recycled view may still show another item's status.
            if (ad != null && ad.getAppInfo() != null) {
                actionContainer.setVisibility(View.VISIBLE);
                descView.setText(ad.getAppInfo().getName());
                updateDownloadState(ad.getStatus());
            } else {
                actionContainer.setVisibility(View.GONE);
            }
            
            // init tags
            List<TagInfo> list = news.getTags();
            // An empty tag list hides the row; a non-empty one is rebuilt by setTags.
            if (list.size() == 0) {
                tagView.setVisibility(View.GONE);
            } else {
                tagView.setVisibility(View.VISIBLE);
                tagView.setTags(list);
            }

            imageUrls = extractImageUrls();
            imageUrl = "";
            if (imageUrls != null && imageUrls.size() > 0) {
                imageUrl = imageUrls.get(0);
            }
            // The icon view's tag holds the URL it last loaded or is loading. A different URL
            // clears both tag and picture so loadImage requests the new icon; the same URL leaves
            // the bound icon in place.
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
        // After the base handling, marks the item read and recolours the title at once, so the
        // change shows without waiting for a rebind.
        super.onClick(v);
        
        newsItem.markRead();
        titleView.setTextColor(getResources().getColor(R.color.feed_title_text_read));
    }
    
    @Override
    public final void loadImage() {
        // Starts a load only for a non-empty URL not already recorded in the tag; setting the tag
        // first keeps repeat calls from queueing the same request.
        if (!TextUtils.isEmpty(imageUrl) && !imageUrl.equals(imageView.getTag())) {
            imageView.setTag(imageUrl);
            imageView.clearImage();
            Picasso.with(context)
                .load(imageUrl)
                .tag(CoreApp.getAppContext())
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .resize((int)(72.0F * density),
                        (int)(72.0F * density))
                .into(imageView);
        }
    }

    @Override
    public final void onRecycle() {
        super.onVisibilityChanged(View.INVISIBLE);
        // Only an unfinished load is cancelled and forgotten; an icon already shown keeps its tag
        // and is reused if the same URL is bound again.
        if (!imageView.hasImage()) {
            imageView.setTag("");
            Picasso.with(context).cancelRequest(imageView);
        }
    }
    
    /**
     * Maps a status to the button's label and colours: 1 download, 2 pause, 3 resume, 4 install.
     * The background resource is set again first, so each call starts from the same drawable.
     */
    void updateDownloadState(int status) {
        actionButton.setBackgroundResource(R.drawable.feed_tag_bg);
        actionButton.setTextColor(getResources().getColor(R.color.feed_download_text));
        // The defaults equal the status-1 colours. Any other code keeps the button's current text
        // but gets these colours and the default text colour.
        int fillColor = getResources().getColor(R.color.feed_download_bg);
        int strokeColor = getResources().getColor(R.color.feed_download_pendding_bg);
        switch (status) {
        case 1:
            actionButton.setText(R.string.feed_download);
            fillColor = getResources().getColor(R.color.feed_download_bg);
            strokeColor = getResources().getColor(R.color.feed_download_pendding_bg);
            break;
        case 2:
            actionButton.setText(R.string.feed_download_pause);
            actionButton.setTextColor(getResources().getColor(R.color.feed_downloaded_text));
            fillColor = getResources().getColor(R.color.feed_downloading_bg);
            strokeColor = getResources().getColor(R.color.feed_downloading_bg);
            break;
        case 3:
            actionButton.setText(R.string.feed_download_resume);
            fillColor = getResources().getColor(R.color.feed_download_pause_bg);
            strokeColor = getResources().getColor(R.color.feed_download_pause_bg);
            break;
        case 4:
            actionButton.setText(R.string.feed_download_install);
            actionButton.setTextColor(getResources().getColor(R.color.feed_downloaded_text));
            fillColor = getResources().getColor(R.color.feed_downloaded_bg);
            strokeColor = getResources().getColor(R.color.feed_downloaded_bg);
            break;
        default:
            break;
        }
        // set color to actionButton's background
        Drawable background = actionButton.getBackground().mutate();
        // Colours apply only when the background is a GradientDrawable; any other background is
        // left as is. mutate() keeps them off the other views drawn from the same resource.
        if (background instanceof GradientDrawable) {
            GradientDrawable gradientDrawable = (GradientDrawable) background;
            gradientDrawable.setColor(fillColor);
            // The stroke width truncates to whole pixels: at density 2 it is 1px, while at density
            // 1.5 it is 0.75 and becomes 0.
            gradientDrawable.setStroke((int)(0.5 * density), strokeColor);
        }
    }
}
