/*
 * Renders one comment row. A top line holds a name column (nickname above a relative time) with a
 * like button pushed to the right, followed by the comment text and a 1-pixel divider. bindComment
 * fills the row from a CommentItem and can be called again on a recycled row, as CommentAdapter
 * does. setListener forwards the listener to the like button. The default user name is read from
 * resources once and shared by all rows.
 */
package com.elbebex.browser.comment.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bluefay.log.Logger;
import com.elbebex.browser.R;
import com.elbebex.browser.comment.controller.CommentManager;
import com.elbebex.browser.comment.data.CommentItem;

public class WkCommentItemView extends LinearLayout {
    /**
     * Static, so every row shares the string. It is loaded by the first row whose constructor
     * finds it empty.
     */
    private static String defaultUserName;
    private CommentItem comment;
    private CommentManager.CommentViewListener listener;
    private Context context;

    private TextView nicknameView;
    private TextView contentView;
    private WkCommentLikeButton likeButton;
    private TextView timeView;

    public WkCommentItemView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public WkCommentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public WkCommentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);

        float density = context.getResources().getDisplayMetrics().density;

        if (TextUtils.isEmpty(defaultUserName)) {
            defaultUserName = context.getResources().getString(R.string.comment_user_name);
        }

        setPadding((int) (16 * density), 0, (int) (16 * density), 0);

        // lay_all is added before contentView and the divider, so the name and like row is drawn
        // above the comment text.
        LinearLayout lay_all = new LinearLayout(context);
        LinearLayout.LayoutParams parms_laytall = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        parms_laytall.leftMargin = (int) (6 * density);
        parms_laytall.rightMargin = (int) (6 * density);
        addView(lay_all, parms_laytall);

        contentView = new TextView(context);
        contentView.setTextSize(16);
        contentView.setTextColor(0xFF4F4D4D);
        LinearLayout.LayoutParams parms_content = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        parms_content.leftMargin = (int) (6 * density);
        parms_content.topMargin = (int) (11 * density);
        parms_content.rightMargin = (int) (6 * density);
        parms_content.bottomMargin = (int) (18 * density);
        addView(contentView, parms_content);

        View divider = new View(context);
        divider.setBackgroundColor(getResources().getColor(R.color.comment_divider));
        LinearLayout.LayoutParams divider_lay = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 1);
        addView(divider, divider_lay);

        LinearLayout nameColumn = new LinearLayout(context);
        nameColumn.setOrientation(VERTICAL);
        LinearLayout.LayoutParams laymid = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the name column take the spare width and pushes the like button to the
        // row's right end.
        laymid.weight = 1f;
        lay_all.addView(nameColumn, laymid);

        likeButton = new WkCommentLikeButton(context);
        likeButton.setId(0x10001);
        LinearLayout.LayoutParams params_like = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // BOTTOM gravity lines the like button up with the bottom of the name column, where the
        // time sits.
        params_like.gravity = Gravity.BOTTOM;
        lay_all.addView(likeButton, params_like);

        nicknameView = new TextView(context);
        nicknameView.setTextSize(14);
        nicknameView.setTextColor(0xFF666666);
        LinearLayout.LayoutParams parms_nickname = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        parms_nickname.topMargin = (int) (20 * density);
        nameColumn.addView(nicknameView, parms_nickname);

        timeView = new TextView(context);
        timeView.setTextSize(14);
        timeView.setTextColor(Color.LTGRAY);
        LinearLayout.LayoutParams parms_time = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        parms_time.topMargin = (int) (2 * density);
        nameColumn.addView(timeView, parms_time);
    }

    public final void bindComment(CommentItem model) {
        comment = model;
        Logger.debug("setDataToView " + model.getContent());

        String nickname = model.getNickname();
        String deviceId = model.getDeviceId();
        // Example: an empty nickname with device id "ABCDEFGH" shows defaultUserName followed by
        // "CDEFGH". Ids of six characters or fewer are appended whole.
        if (TextUtils.isEmpty(nickname)) {
            // fall back to the default name plus the last six characters of the device id
            if (!TextUtils.isEmpty(deviceId)) {
                int length = deviceId.length();
                if (length > 6) {
                    deviceId = deviceId.substring(length - 6);
                }
                nickname = defaultUserName + deviceId;
            } else {
                nickname = defaultUserName;
            }
        }
        nicknameView.setText(nickname);

        // Starts as 刚刚, so any case the checks below skip still shows it, such as a future
        // creation time that gives a negative interval.
        String timeFormat = "刚刚";

        long nowTimestamp = System.currentTimeMillis();
        long commentTimestamp = model.getCreateTime();

        if (commentTimestamp <= 0) {
            timeFormat = "刚刚";
        } else {

            long interval = nowTimestamp - commentTimestamp;

            // All units are in milliseconds, and a year here is taken as 364 days.
            long minuteMillis = 1000 * 60;
            long hourMillis = minuteMillis * 60;
            long dayMillis = hourMillis * 24;
            long yearMillis = dayMillis * 364;
            long year = interval / yearMillis;
            // Each check is a strict greater-than, so a boundary drops to the next unit: exactly
            // one day gives 24小时前, and exactly one minute gives 刚刚.
            if (interval > yearMillis) {
                timeFormat = (int) year + "年前";
            } else {
                long day = interval / dayMillis;
                if (interval > dayMillis) {
                    // Example: an interval of 3 days and 5 hours gives day = 3 after integer
                    // division, shown as 3天前.
                    timeFormat = (int) day + "天前";
                } else {
                    long hour = interval / hourMillis;

                    if (interval > hourMillis) {
                        timeFormat = (int) hour + "小时前";
                    } else {
                        long min = interval / minuteMillis;
                        if (interval > minuteMillis) {
                            timeFormat = (int) min + "分钟前";
                        } else if (interval >= 0) {
                            timeFormat = "刚刚";
                        }
                    }
                }
            }
        }

        timeView.setText(timeFormat);
        likeButton.setLikeData(model);
        contentView.setText(model.getContent());
    }

    /**
     * Also passes the listener to the like button. Rows built by CommentAdapter get this call only
     * when the adapter has a listener.
     */
    public final void setListener(CommentManager.CommentViewListener listener) {
        this.listener = listener;
        if (likeButton != null) {
            likeButton.setListener(listener);
        }
    }
}
