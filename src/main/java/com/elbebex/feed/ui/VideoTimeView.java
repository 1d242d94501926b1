/*
 * Small view that draws a right-pointing triangle followed by a text string over a background
 * resource. setText measures the text and requests layout; onMeasure sizes the view from that
 * width and fixed dp values, and onDraw centers both the triangle and the text vertically. With
 * null or empty text the view measures 0 by 0 and draws nothing.
 */
package com.elbebex.feed.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.view.View;

import com.elbebex.feed.R;

public final class VideoTimeView extends View {

    private String text;

    private float density;

    private Paint textPaint;
    private Paint arrowPaint;

    private float textWidth;
    private float arrowHeight;
    private float arrowOffset;
    private float textHeight;
    private float textDescent;
    private float arrowWidth;

    private Path  arrowPath;


    public VideoTimeView(Context context) {
        super(context);
        density = getResources().getDisplayMetrics().density;

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(9.0f * density);
        textPaint.setColor(getResources().getColor(R.color.white));

        arrowPaint = new Paint();
        arrowPaint.setAntiAlias(true);
        arrowPaint.setColor(getResources().getColor(R.color.white));

        textHeight = (float) Math.ceil(textPaint.getFontMetrics().descent - textPaint.getFontMetrics().ascent);
        textDescent = textPaint.getFontMetrics().descent;
        // The arrow's left margin is at least 3dp and never smaller than the font descent. The
        // same value is used as the gap before the text and the margin after it.
        arrowOffset = Math.max(3.0f * density, textDescent);
        arrowWidth = 6.0f * density;
        arrowHeight = 7.0f * density;
        arrowPath = new Path();

        setBackgroundResource(R.drawable.feed_video_time_bg);
    }

    public final void setText(String text) {
        this.text = text;
        if (!TextUtils.isEmpty(this.text)) {
            // textWidth changes only for non-empty text. An empty string keeps the old width,
            // which goes unused because measure and draw both skip empty text.
            textWidth = textPaint.measureText(this.text);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        if (!TextUtils.isEmpty(text)) {
            // Width is the margin, arrow, gap, text and trailing margin added together; height is
            // fixed at 20dp, and the parent's measure specs are not used. At density 2, with the
            // descent below 6px and 30px of text, this gives 12 + 30 + 18 = 60px wide and 40px
            // tall.
            width =(int)(arrowWidth + textWidth + arrowOffset * 3);
            height = (int) (20.0f * density);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!TextUtils.isEmpty(text)) {
            int maxHeight = getHeight();
            // The 7dp arrow is centered vertically: with a 40px height, a 14px arrow and a 6px
            // margin, the top is at 13, the tip at (18, 20) and the base runs from (6, 13) to (6,
            // 27).
            float arrowTop = (maxHeight - arrowHeight) / 2;
            arrowPath.reset();
            arrowPath.moveTo(arrowOffset, arrowTop);
            arrowPath.lineTo(arrowOffset + arrowWidth, arrowTop + arrowHeight / 2);
            arrowPath.lineTo(arrowOffset,arrowTop + arrowHeight);
            arrowPath.close();
            canvas.drawPath(arrowPath, arrowPaint);

            // The text starts after the margin, arrow and gap: 6 + 12 + 6 = 24 in the same
            // example.
            float textX = arrowOffset * 2 + arrowWidth;
            // The baseline is placed so that the part of the text above it, textHeight minus
            // descent, is centered. With height 40, textHeight 22 and descent 5, textY = 40 - (40
            // - 17) / 2 = 28.5.
            float textY = maxHeight -((maxHeight - (textHeight - textDescent))/2) ;
            canvas.drawText(text, textX, textY, textPaint);
        }
    }
}
