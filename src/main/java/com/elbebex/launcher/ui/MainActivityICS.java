/*
 * Hosts the feed fragment as the whole screen and marks itself alive in the shared store while it
 * exists. It forwards resume and pause to the fragment as page show and page hide.
 */
package com.elbebex.launcher.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elbebex.core.AppShareStore;
import com.elbebex.feed.ui.WkFeedFragment;

/**
 * The launcher: its page is the news feed, told when it shows and hides.
 */
public class MainActivityICS extends Activity {
    private WkFeedFragment page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tagged fragment is looked up first, so a re-created activity reuses the restored
        // fragment instead of adding a second one.
        page = (WkFeedFragment) getFragmentManager().findFragmentByTag("feed");
        if (page == null) {
            page = new WkFeedFragment();
            getFragmentManager().beginTransaction().add(android.R.id.content, page, "feed").commit();
        }
        AppShareStore.getShareValue().setMainActivityAlive(true);
        Intent jump = getIntent().getParcelableExtra("jump_to_intent");
        // The jump runs only on a fresh start, so restoring the activity doesn't launch it again.
        if (savedInstanceState == null && jump != null) {
            startActivity(jump);
        }
    }

    @Override
    protected void onDestroy() {
        AppShareStore.getShareValue().setMainActivityAlive(false);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        page.onPageShow(this);
    }

    @Override
    protected void onPause() {
        page.onPageHide(this);
        super.onPause();
    }
}
