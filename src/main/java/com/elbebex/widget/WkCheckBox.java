/*
 * Builds a checkbox from an ImageView and a TextView in a horizontal LinearLayout. Checked state,
 * text, size and color come from XML attributes when present, and updateImage picks the icon from
 * the checked flag. Clicks reach an internal CheckBoxClickListener first, which toggles the state.
 * After that they reach the listener given to setOnClickListener, which is stored rather than
 * installed.
 */
package com.elbebex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bluefay.util.DisplayUtils;
import com.snda.wifilocating.R;

public class WkCheckBox extends LinearLayout {

    /**
     * Package-visible so CheckBoxClickListener can flip it directly; updateImage must follow every
     * change to keep the icon in step.
     */
    boolean checked;
	private String text;
    private int textSize;
    private int textColor;
    private ImageView imageView;
    private TextView textView;
    OnCheckChangeListener listener;
    private OnClickListener internalClickListener;
    /**
     * Caller's listener, called after each toggle; when it is null, a click only toggles.
     */
    View.OnClickListener clickListener;

    public WkCheckBox(Context context) {
	    super(context);
	    // This default is applied as pixels below, so without an attribute the text is 14 px, not
	    // 14 sp.
	    this.textSize = 14;
	    this.textColor = Color.BLACK;
	    this.internalClickListener = new CheckBoxClickListener(this);
	    initView(context, null);
	}

    public WkCheckBox(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    this.textSize = 14;
	    this.textColor = Color.BLACK;
	    this.internalClickListener = new CheckBoxClickListener(this);
	    initView(context, attrs);
	}

    private void initView(Context context, AttributeSet attrs) {
	    this.imageView = new ImageView(context);
	    this.textView = new TextView(context);
	    this.textView.setIncludeFontPadding(false);
	    this.textView.setGravity(Gravity.CENTER_VERTICAL);
	    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    // Leaves a 3 dp gap between icon and text, converted to pixels for the current screen.
	    layoutParams.setMargins(DisplayUtils.dp2px(context, 3.0F), 0, 0, 0);
	    this.textView.setLayoutParams(layoutParams);
	    setOrientation(LinearLayout.HORIZONTAL);
	    addView(this.imageView);
	    addView(this.textView);
	    setGravity(Gravity.CENTER_VERTICAL);
	    if (attrs != null) {
	        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WkCheckBox);
		    if (typedArray != null) {
		        this.checked = typedArray.getBoolean(R.styleable.WkCheckBox_checked, false);
			    this.text = typedArray.getString(R.styleable.WkCheckBox_text);
			    // getDimensionPixelSize turns a dp or sp value into whole pixels; for example,
			    // 16sp at a scaled density of 2 gives 32.
			    this.textSize = typedArray.getDimensionPixelSize(R.styleable.WkCheckBox_textSize, this.textSize);
			    this.textColor = typedArray.getColor(R.styleable.WkCheckBox_textColor, this.textColor);
			    typedArray.recycle();
			}
		}
	    this.textView.setText(this.text);
	    this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
	    this.textView.setTextColor(this.textColor);
	    updateImage();
	    // Installed through super because this class's own setOnClickListener only stores a
	    // listener, so the toggle stays in place whatever callers set.
	    super.setOnClickListener(this.internalClickListener);
	}

    final void updateImage() {
	    if (this.checked)
	        this.imageView.setImageResource(R.drawable.launcher_checkbox_on);
	    else
	        this.imageView.setImageResource(R.drawable.launcher_checkbox_off);
	}

    public void setOnClickListener(View.OnClickListener listener) {
	    this.clickListener = listener;
    }

    /**
     * Changes state silently: neither click listener is called, and an unchanged value skips the
     * redraw.
     */
    public final void setChecked(boolean checked) {
	    if (this.checked != checked) {
	        this.checked = checked;
		    updateImage();
		}
	}

    public final boolean isChecked() {
        return this.checked;
    }

    public static interface OnCheckChangeListener {
    }
}
