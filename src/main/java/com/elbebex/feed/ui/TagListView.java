/*
 * Horizontal row of TagView children, one per TagInfo, rebuilt on each setTags call.
 */
package com.elbebex.feed.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.elbebex.feed.model.TagInfo;

import java.util.List;

public final class TagListView extends LinearLayout {
    
    private Context mContext;
    private float density;

    public TagListView(Context context) {
        super(context);
        mContext = context;
        density = getResources().getDisplayMetrics().density;
    }

    public final void setTags(List<TagInfo> data) {
        // Old tags are removed first, so rebinding never stacks rows; null or empty input leaves
        // the row empty.
        removeAllViews();
        if (data == null || data.size() <= 0) {
            return;
        }
        
        for (TagInfo d : data) {
            TagView tagItem = new TagView(mContext, d);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            // Tags whose width and height are both -1 get a 7dp gap after them, and any other size
            // gets 4dp, so at density 2 the gaps are 14px and 8px.
            if (d.getWidth() == -1 && d.getHeight() == -1) {
                lp.rightMargin = (int)(7 * density);
            } else {
                lp.rightMargin = (int)(4 * density);
            }
            lp.gravity = Gravity.CENTER_VERTICAL;
            addView(tagItem, -1, lp);
        }
    }

}
