package com.elbebex.browser.comment.ui;

import android.view.animation.Animation;

import com.elbebex.browser.R;

/**
 * When the thumb's press animation ends, the thumb turns on and its spark animation plays.
 */
final class IconAnimationListener implements Animation.AnimationListener {
    final WkCommentLikeButton button;

    IconAnimationListener(WkCommentLikeButton button) {
        this.button = button;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        button.likeIcon.setImageResource(R.drawable.browser_comment_zan_on);
        button.likeIcon.startAnimation(button.sparkAnim);
    }
}
