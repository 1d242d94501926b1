package com.elbebex.browser.comment.ui;

import android.view.View;

/**
 * Makes the hot tab current: it becomes unclickable and greyed, the time tab becomes clickable
 * again, then the listener's onHotTabSelected is called.
 */
final class HotTabClickListener implements View.OnClickListener {

    final WkCommentHeader header;

    HotTabClickListener(WkCommentHeader header) {
        this.header = header;
    }

    @Override
    public final void onClick(View view) {
        header.hotTab.setClickable(false);
        header.hotTab.setTextColor(0xff999999);
        header.timeTab.setClickable(true);
        header.timeTab.setTextColor(0xffcccccc);
        if (header.listener != null) {
            header.listener.onHotTabSelected();
        }
    }
}
