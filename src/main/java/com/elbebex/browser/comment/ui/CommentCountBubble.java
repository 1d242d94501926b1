/*
 * Draws a comment icon from a drawable, with an optional rounded count badge whose vertical centre
 * lies on the icon's top edge. The constructor sets up the paints and dp-scaled spacing and loads
 * the icon to learn its size. setCount measures the text and requests layout. onMeasure then sizes
 * the view and places the badge rectangle, and onDraw paints the icon, badge and text from that
 * shared state.
 */
package com.elbebex.browser.comment.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.elbebex.browser.R;

import java.io.ByteArrayOutputStream;

public final class CommentCountBubble extends View{

    private Bitmap bubbleBitmap;
    private Paint bitmapPaint;
    private float bitmapOffset;
    private RectF bgRect;
    private Paint textPaint;
    private Paint bubblePaint;
    private float textHeight;
    private float textDescent;
    private float textGap;
    private String countText = "0";
    private float textWidth;
    private float bubbleWidth;
    private float rightPadding;
    private int bitmapWidth;
    private int bitmapHeight;

    public CommentCountBubble(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(8 * density);
        textPaint.setColor(getResources().getColor(R.color.white));

        bubblePaint = new Paint();
        bubblePaint.setStyle(Paint.Style.FILL);
        bubblePaint.setAntiAlias(true);
        bubblePaint.setColor(getResources().getColor(R.color.comment_count_bg));

        textDescent = textPaint.getFontMetrics().descent;
        // Ascent is negative, so descent minus ascent gives the full text box height, rounded up.
        // It serves as the badge height and as twice its corner radius.
        textHeight = (float) Math.ceil(textDescent - textPaint.getFontMetrics().ascent);
        bgRect = new RectF();
        textGap = 1.5f * density;
        bitmapOffset = 22 * density;
        rightPadding = 11 * density;
        // Loaded here so bitmapWidth and bitmapHeight are known before setCount applies its
        // minimum or onMeasure runs. If they stay zero, the view measures 0 by 0.
        loadBubble();
    }

    public final void setCount(int count) {
        countText = String.valueOf(count);
        if (count > 0) {
            textWidth = textPaint.measureText(countText);
            bubbleWidth = textWidth;
            // The badge is never narrower than half the icon. With a 40 px icon and "7" measuring
            // 10 px, bubbleWidth becomes 20 and the text is centred in it when drawn.
            if (bubbleWidth < bitmapWidth / 2.0) {
                bubbleWidth = (float) (bitmapWidth / 2.0);
            }
        } else {
            // Zero or negative counts hide the badge; countText still changes but is not drawn.
            textWidth = bubbleWidth = 0;
        }
        // bgRect is only recomputed in onMeasure, so this layout pass must run before the new
        // badge can be drawn in place.
        requestLayout();
    }

    private Bitmap loadBubble() {
        if (bubbleBitmap == null || bubbleBitmap.isRecycled()) {
            bubbleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.comment_count_bubble);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bubbleBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Width and height come from the Options filled in by decoding a PNG copy of the
            // bitmap. This runs only when no bitmap is held or the held one was recycled.
            BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.toByteArray().length, options);
            bitmapWidth = options.outWidth;
            bitmapHeight = options.outHeight;
        }
        return bubbleBitmap;
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (bitmapWidth > 0 && bitmapHeight > 0) {
            float width = bitmapWidth + bitmapOffset + rightPadding;
            int height = MeasureSpec.getSize(heightMeasureSpec);
            if (bubbleWidth > 0) {
                // The count bubble starts at the middle of the icon and widens the view
                width = (float) (width - bitmapWidth / 2.0 + bubbleWidth + textGap * 2);
                // With a 40 px icon, a 20 px badge and a 3 px gap at density 2, the width grows
                // from 40 + 44 + 22 = 106 to 106 - 20 + 20 + 6 = 112. The badge's top and bottom
                // sit textHeight/2 above and below the icon's top edge.
                bgRect.set(bitmapOffset + (float) (bitmapWidth / 2.0),
                        (float) ((height - bitmapHeight) / 2.0 - textHeight / 2.0),
                        bitmapOffset + (float) (bitmapWidth / 2.0 + bubbleWidth + textGap * 2),
                        (float) ((height - bitmapHeight) / 2.0 + textHeight / 2.0));
            }
            setMeasuredDimension((int) width, height);
        } else {
            setMeasuredDimension(0, 0);
        }
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (width > 0 && height > 0) {
            canvas.drawBitmap(loadBubble(), bitmapOffset, (float) ((height - bitmapHeight) / 2.0), bitmapPaint);
            if (bubbleWidth > 0) {
                canvas.drawRoundRect(bgRect, textHeight / 2.0f, textHeight / 2.0f, bubblePaint);
                // The baseline sits textHeight/2 below the icon top, less the descent, so the text
                // box from ascent to descent fills the badge's height.
                float y = (float) ((float) ((height - bitmapHeight) / 2.0) + textHeight / 2.0 - textDescent);
                float x = bitmapOffset + (float) (bitmapWidth / 2.0) + textGap + ((bubbleWidth - textWidth) / 2.0f);
                canvas.drawText(countText, x, y, textPaint);
            }
        }
    }
}
