package com.elbebex.browser.ui;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The news page over its comments, top to bottom. Collapsing it hides the page (its first child) so the
 * comments fill the screen; expanding it shows the page again.
 */
public class WkDetailContentLayout extends LinearLayout {
    public WkDetailContentLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void collapseContent() {
        getChildAt(0).setVisibility(GONE);
    }

    public void expandContent() {
        getChildAt(0).setVisibility(VISIBLE);
    }
}
