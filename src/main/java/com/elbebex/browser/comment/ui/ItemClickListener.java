/*
 * Handles taps on list rows only by logging the position, which counts the header row, so the
 * first comment logs as 1.
 */
package com.elbebex.browser.comment.ui;

import android.view.View;
import android.widget.AdapterView;

import com.bluefay.log.Logger;

final class ItemClickListener implements AdapterView.OnItemClickListener {

    final CommentListView listView;

    ItemClickListener(CommentListView listView) {
        this.listView = listView;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Logger.debug("onItemClick position:" + position);
    }
}
