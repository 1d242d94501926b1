/*
 * A like control stacked vertically: a "+1" label above a row that holds the like count and a like
 * icon, built the same way by each constructor through initViews. setLikeData shows a comment's
 * count; if the comment is already liked, it uses the active colour and icon and turns clicks off.
 * A click shows the count plus one at once, plays the animations, passes the comment id to the
 * listener and updates the item so it reads as liked.
 */
package com.elbebex.browser.comment.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbebex.browser.R;
import com.elbebex.browser.comment.controller.CommentManager;
import com.elbebex.browser.comment.data.CommentItem;

public class WkCommentLikeButton extends LinearLayout implements View.OnClickListener {

    private Context context;
    private CommentItem likeData;
    private TextView countView;
    ImageView likeIcon;
    TextView plusOneView;
    private Animation plusOneAnim;
    private Animation iconAnim;
    Animation sparkAnim;

    public WkCommentLikeButton(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public WkCommentLikeButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initViews();
    }

    public WkCommentLikeButton(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        this.setOrientation(LinearLayout.VERTICAL);
        // The whole layout is its own click target, so setClickable on it decides whether a like
        // can be sent.
        this.setOnClickListener(this);
        float density = context.getResources().getDisplayMetrics().density;

        plusOneAnim = AnimationUtils.loadAnimation(context, R.anim.praise_anim_1);
        iconAnim = AnimationUtils.loadAnimation(context, R.anim.praise_anim_2);
        sparkAnim = AnimationUtils.loadAnimation(context, R.anim.praise_anim_3);
        // The plus-one animation drives the "+1" label's visibility through LikeAnimationListener;
        // the icon animation has a listener of its own.
        plusOneAnim.setAnimationListener(new LikeAnimationListener(this));
        iconAnim.setAnimationListener(new IconAnimationListener(this));

        plusOneView = new TextView(context);
        plusOneView.setText("+1");
        plusOneView.setTextSize(12);
        plusOneView.setTextColor(0xffff0000);
        plusOneView.getPaint().setFakeBoldText(true);
        plusOneView.setIncludeFontPadding(false);
        // INVISIBLE rather than GONE keeps the label's row height, so the count row does not shift
        // when "+1" appears.
        plusOneView.setVisibility(INVISIBLE);
        LinearLayout.LayoutParams plusLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        plusLayoutParams.gravity = Gravity.RIGHT;
        addView(plusOneView, plusLayoutParams);

        LinearLayout countLayout = new LinearLayout(context);
        LinearLayout.LayoutParams countLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        countLayoutParams.bottomMargin = (int) (23 * density);
        addView(countLayout, countLayoutParams);

        countView = new TextView(context);
        countView.setText("0");
        countView.setTextSize(12);
        countView.setSingleLine();
        countView.setIncludeFontPadding(false);
        LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textViewLayoutParams.rightMargin = (int) (8 * density);
        textViewLayoutParams.gravity = Gravity.BOTTOM;
        countLayout.addView(countView, textViewLayoutParams);

        likeIcon = new ImageView(context);
        likeIcon.setImageResource(R.drawable.browser_comment_zan_off);
        countLayout.addView(likeIcon);
    }

    /**
     * item must be non-null. Its liked flag alone decides clickability, colour and icon, so each
     * call fully resets a reused button.
     */
    public final void setLikeData(CommentItem item) {
        likeData = item;
        countView.setText(String.valueOf(likeData.getUpCount()));
        if (likeData.isLiked()) {
            setClickable(false);
            countView.setTextColor(0xfff74238);
            likeIcon.setImageResource(R.drawable.browser_comment_zan_on);
        } else {
            setClickable(true);
            countView.setTextColor(0xffcccccc);
            likeIcon.setImageResource(R.drawable.browser_comment_zan_off);
        }
    }

    private CommentManager.CommentViewListener listener;

    public final void setListener(CommentManager.CommentViewListener listener) {
        this.listener = listener;
    }

    /**
     * setLikeData must have run first, since likeData is read without a check.
     */
    @Override
    public void onClick(View view) {
        setClickable(false);
        // Shows the new count before the item changes: an item with 4 likes displays 5 here, and
        // getUpCount returns 5 only after the update below.
        countView.setText(String.valueOf(likeData.getUpCount() + 1));
        countView.setTextColor(0xfff74238);
        plusOneView.startAnimation(plusOneAnim);
        likeIcon.startAnimation(iconAnim);
        // Without a listener, the like is still shown and recorded on the item but is not passed
        // on.
        if (listener != null) {
            listener.onLike(likeData.getCommentId());
        }
        likeData.setUpCount(likeData.getUpCount() + 1);
        // Once the item is marked liked, a later setLikeData with it keeps the button disabled and
        // in the liked colour and icon.
        likeData.markLiked();
    }
}
