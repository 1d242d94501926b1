/*
 * Backs a list view with comments read from a CommentSource, building or reusing one
 * WkCommentItemView per row and passing the shared listener to each. Until a source is set, the
 * adapter reports zero rows.
 */
package com.elbebex.browser.comment.data;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bluefay.log.Logger;
import com.elbebex.browser.comment.controller.CommentManager;
import com.elbebex.browser.comment.ui.WkCommentItemView;

public final class CommentAdapter extends BaseAdapter {
    private CommentManager.CommentSource dataSource;
    private CommentManager.CommentViewListener listener;

    @Override
    public final int getCount() {
        return dataSource != null ? dataSource.getCount() : 0;
    }

    @Override
    public final Object getItem(int index) {
        return dataSource != null ? dataSource.getItem(index) : null;
    }

    @Override
    public final long getItemId(int position) {
        // The row position doubles as its id, so an id follows the position rather than the
        // comment when data changes.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (dataSource != null) {
            CommentItem model = dataSource.getItem(position);
            if (model == null) {
                Logger.error("WkCommentAdapter model is null");
                return null;
            }
            WkCommentItemView itemView;
            // A recycled view is reused only when it is already a WkCommentItemView, and any other
            // view gets a fresh row.
            if (convertView == null || !(convertView instanceof WkCommentItemView)) {
                itemView = new WkCommentItemView(parent.getContext());
            } else {
                itemView = (WkCommentItemView) convertView;
            }
            itemView.bindComment(model);
            // With no listener set, a recycled row keeps whatever listener it was given before.
            if (this.listener == null) {
                return itemView;
            }
            itemView.setListener(this.listener);
            return itemView;
        }
        return null;
    }

    /**
     * This only swaps the source and does not call notifyDataSetChanged.
     */
    public final void setDataSource(CommentManager.CommentSource source) {
        dataSource = source;
    }

    public final void setListener(CommentManager.CommentViewListener listener) {
        this.listener = listener;
    }
}
