package com.elbebex.browser.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A layer over the page that shows one panel at a time (comment input, share). A panel that implements
 * FloatViewCallback hears when it is shown (focusInput) and taken away (onDismiss).
 */
public class WkBrowserFloatView extends FrameLayout {
    public interface FloatViewCallback {
        default void focusInput() {
        }

        default void onDismiss() {
        }
    }

    private View content;

    public WkBrowserFloatView(Context context) {
        super(context);
        setBackgroundColor(0x80000000);
        setVisibility(GONE);
    }

    public void showContent(View view, FrameLayout.LayoutParams params) {
        hideContent();
        content = view;
        addView(view, params);
        if (view instanceof FloatViewCallback) {
            ((FloatViewCallback) view).focusInput();
        }
    }

    /** Takes the shown panel away; false when none was shown. */
    public boolean hideContent() {
        return content != null && removeContent(content);
    }

    /** Takes {@code view} away if it is the shown panel. */
    public boolean removeContent(View view) {
        if (view == null || view != content) {
            return false;
        }
        removeView(view);
        content = null;
        if (view instanceof FloatViewCallback) {
            ((FloatViewCallback) view).onDismiss();
        }
        return true;
    }
}
