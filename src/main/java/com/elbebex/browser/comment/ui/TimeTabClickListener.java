/*
 * Switches the comment header to the time tab, then notifies the header's listener.
 */
package com.elbebex.browser.comment.ui;

import android.view.View;

/**
 * Makes the time tab current, mirroring HotTabClickListener, then calls the listener's
 * onTimeTabSelected.
 */
final class TimeTabClickListener implements View.OnClickListener {

    final WkCommentHeader header;

    TimeTabClickListener(WkCommentHeader header) {
        this.header = header;
    }

    @Override
    public final void onClick(View view) {
        // The current tab becomes unclickable, so tapping it again fires nothing. The current tab
        // is the darker grey and the other tab the lighter one.
        header.timeTab.setClickable(false);
        header.timeTab.setTextColor(0xff999999);
        header.hotTab.setClickable(true);
        header.hotTab.setTextColor(0xffcccccc);
        if (header.listener != null) {
            header.listener.onTimeTabSelected();
        }
    }
}
