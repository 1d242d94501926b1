/*
 * Builds and binds a text-only feed row: a title of up to three lines, the tag row under it and a
 * 14dp spacer. setDataToView sets the title text and its read or unread colour and shows or hides
 * the tags. A tap marks the item read and switches the title to the read colour.
 */
package com.elbebex.feed.ui;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bluefay.log.Logger;
import com.elbebex.feed.R;
import com.elbebex.feed.model.NewsItem;
import com.elbebex.feed.model.TagInfo;

import java.util.List;

public final class TitleFeedView extends BaseFeedItemView {

    public TitleFeedView(Context context) {
        super(context);

        // title
        titleView = new TextView(context);
        // The tag row is placed BELOW this id.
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
        addView(titleView, lp);
        
        // tags
        tagView = new TagListView(context);
        tagView.setId(65542);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp2.addRule(RelativeLayout.BELOW, titleView.getId());
        lp2.leftMargin = (int)(15 * density);
        lp2.topMargin = (int)(5 * density);
        lp2.rightMargin = (int)(15 * density);
        addView(tagView, lp2);
        
        View gap = new View(context);
        RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                (int)(14 * density));
        // When the tag row is GONE, RelativeLayout resolves this BELOW rule through that row's own
        // BELOW rule, so the spacer sits under the title.
        lp3.addRule(RelativeLayout.BELOW, tagView.getId());
        addView(gap, lp3);
    }
    
    @Override
    public final boolean isFullWidthImage() {
        return true;
    }

    @Override
    public final void setDataToView(NewsItem news) {
        if (news != null) {
            Logger.debug("setDataToView title:" + news.getTitle());

            // Parsed as HTML, so markup in the title is shown as styled text.
            titleView.setText(Html.fromHtml(news.getTitle()), TextView.BufferType.SPANNABLE);
            // A read item's title uses the shared read colour; an unread one keeps the item's own
            // colour.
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
                // setTags rebuilds the row's children from scratch on each bind.
                tagView.setTags(list);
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
        // change shows without a rebind.
        super.onClick(v);
        
        newsItem.markRead();
        titleView.setTextColor(getResources().getColor(R.color.feed_title_text_read));
    }

    @Override
    public final void onRecycle() {
        // Only the base visibility handling runs; this row has no image request to cancel.
        super.onVisibilityChanged(View.INVISIBLE);
    }
    
}
