/*
 * A horizontal comment bar: an input prompt that fills the spare width, followed by a group
 * holding the comment-count bubble and a share icon. Each constructor builds the views through
 * initViews. The prompt, bubble and icon get click listeners constructed with this toolbar, which
 * keeps the panel listener in a package-private field set by setActionListener. setCommentCount
 * forwards to the bubble, which then remeasures.
 */
package com.elbebex.browser.comment.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbebex.browser.R;
import com.elbebex.browser.comment.controller.CommentManager;

public class WkCommentToolBar extends LinearLayout{

    private Context context;
    private CommentCountBubble countBubble;
    private LinearLayout actionContainer;
    private ImageView shareIcon;
    CommentManager.CommentPanelListener actionListener;

    public WkCommentToolBar(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public WkCommentToolBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initViews();
    }

    public WkCommentToolBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        this.setBackgroundResource(R.drawable.comment_toolbar);
        float density = getResources().getDisplayMetrics().density;

        TextView inputView = new TextView(context);
        inputView.setText(R.string.comment_input);
        inputView.setTextColor(0xffcccccc);
        inputView.setTextSize(12);
        inputView.setGravity(Gravity.CENTER_VERTICAL);
        inputView.setPadding((int) (10 * density), 0, 0, 0);
        inputView.setBackgroundResource(R.drawable.comment_intput_btn);
        inputView.setOnClickListener(new InputClickListener(this));
        // Zero width with weight 1 gives the prompt all the space the action group does not need,
        // so a wider count bubble narrows the prompt.
        LinearLayout.LayoutParams editLayoutParams = new LinearLayout.LayoutParams(0, (int) (30 * density));
        editLayoutParams.leftMargin = (int) (16 * density);
        editLayoutParams.weight = 1;
        editLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        addView(inputView, editLayoutParams);

        actionContainer = new LinearLayout(context);
        LinearLayout.LayoutParams actionLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // MATCH_PARENT height lets the group span the whole bar, so its children can centre
        // vertically in it.
        addView(actionContainer, actionLayoutParams);

        countBubble = new CommentCountBubble(context);
        countBubble.setOnClickListener(new CommentCountClickListener(this));
        LinearLayout.LayoutParams bubbleLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        bubbleLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        // The bubble's own onMeasure sets its width from the icon and the count; WRAP_CONTENT
        // passes that size through.
        actionContainer.addView(countBubble, bubbleLayoutParams);

        shareIcon = new ImageView(context);
        // Padding rather than margin enlarges the share icon's tap area: 11 dp on its left and 22
        // dp up to the bar's right edge.
        shareIcon.setPadding((int) (11 * density), 0, (int) (22 * density), 0);
        shareIcon.setImageResource(R.drawable.comment_share);
        shareIcon.setOnClickListener(new ShareClickListener(this));
        LinearLayout.LayoutParams shareLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        shareLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        actionContainer.addView(shareIcon, shareLayoutParams);
    }

    public final void setCommentCount(int count) {
        // A count of zero or less hides the badge and shrinks the bubble back to the icon width
        // plus its spacing.
        countBubble.setCount(count);
    }

    public final void setActionListener(CommentManager.CommentPanelListener listener) {
        this.actionListener = listener;
    }
}
