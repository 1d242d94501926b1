/*
 * Shows the like button's "+1" label only while the animation it listens to runs: visible on
 * start, invisible again on end. Repeats change nothing.
 */
package com.elbebex.browser.comment.ui;

import android.view.View;
import android.view.animation.Animation;

final class LikeAnimationListener implements Animation.AnimationListener {
    final WkCommentLikeButton button;

    LikeAnimationListener(WkCommentLikeButton button) {
        this.button = button;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        button.plusOneView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        button.plusOneView.setVisibility(View.INVISIBLE);
    }
}
