/*
 * Footer for the feed list that shows a spinner beside a tip while more items load, and a failure
 * tip that retries on tap. showLoading and showLoadFailed switch between these states. A
 * LoadMoreClickListener attached on failure starts the next load, and showLoading removes it
 * again.
 */
package com.elbebex.feed.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elbebex.feed.R;

public final class LoadMoreView extends FrameLayout {

    private Context mContext;
    private float density;
    
    private ProgressBar progressBar;
    private TextView tipView;

    public LoadMoreView(Context context) {
        super(context);
        mContext = context;
        density = getResources().getDisplayMetrics().density;
        
        // container
        LinearLayout container = new LinearLayout(mContext);
        LayoutParams lp = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        addView(container, lp);
        
        // progressbar
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated without a parent, so the layout's own root params are dropped and lp2 below
        // supplies them.
        progressBar = (ProgressBar) inflater.inflate(R.layout.feed_progressbar_r, null);
        LayoutParams lp2 = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp2.gravity = Gravity.CENTER_VERTICAL;
        container.addView(progressBar, lp2);
        
        // gap
        container.addView(new View(mContext), new LayoutParams((int)(6 * density), LayoutParams.MATCH_PARENT));
        
        // tip
        tipView = new TextView(mContext);
        tipView.setId(4097);
        tipView.setText(R.string.feed_tip_load_more);
        tipView.setTextColor(getResources().getColor(R.color.feed_loading_text));
        tipView.setTextSize(10.0f);
        LayoutParams lp3 = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp3.gravity = Gravity.CENTER_VERTICAL;
        container.addView(tipView, lp3);
    }
    
    public final void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        tipView.setText(getResources().getString(R.string.feed_tip_load_more));
        // Dropping the listener stops taps from starting another load while one is running.
        setOnClickListener(null);
    }
    
    /**
     * When loaded is true nothing changes and the view keeps its current state. Otherwise it shows
     * the failure tip and a tap retries.
     */
    public final void showLoadFailed(boolean loaded) {
        if (!loaded) {
            // INVISIBLE rather than GONE keeps the spinner's space, so the tip does not shift
            // sideways.
            progressBar.setVisibility(View.INVISIBLE);
            tipView.setText(R.string.feed_tip_load_more_failed);
            // A fresh listener is attached on each failure; each tap reports a page event and
            // loads again.
            setOnClickListener(new LoadMoreClickListener(this));
        }
    }
}
