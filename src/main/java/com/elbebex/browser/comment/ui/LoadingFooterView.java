package com.elbebex.browser.comment.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elbebex.browser.R;

/**
 * Footer row under the comment list: a spinner and a tip, centred together. The list's own click
 * listener asks for the page again.
 */
public final class LoadingFooterView extends FrameLayout {

    private ProgressBar progressBar;
    private TextView tipView;

    public LoadingFooterView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;

        LinearLayout container = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        addView(container, lp);

        progressBar = (ProgressBar) LayoutInflater.from(context).inflate(R.layout.comment_progressbar_r, null);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp2.gravity = Gravity.CENTER_VERTICAL;
        lp2.rightMargin = (int) (6 * density);
        container.addView(progressBar, lp2);

        tipView = new TextView(context);
        tipView.setText(R.string.comment_tip_load_more);
        tipView.setTextColor(getResources().getColor(R.color.comment_loading_text));
        tipView.setTextSize(12);
        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp3.gravity = Gravity.CENTER_VERTICAL;
        container.addView(tipView, lp3);
    }

    /** Loading again: the spinner and the loading tip. */
    public final void reset() {
        progressBar.setVisibility(View.VISIBLE);
        tipView.setText(R.string.comment_tip_load_more);
    }

    /** The page failed: the spinner's space stays, the tip asks for a tap. */
    public final void showError() {
        progressBar.setVisibility(View.INVISIBLE);
        tipView.setText(R.string.comment_tip_load_more_failed);
    }
}
