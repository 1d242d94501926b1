/*
 * Shows the soft keyboard when the panel's input gains focus and hides it, using the input's
 * window token, when focus leaves. Errors from the input method service are logged and swallowed,
 * so a focus change never throws.
 */
package com.elbebex.browser.comment.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.bluefay.log.Logger;

final class InputFocusListener implements View.OnFocusChangeListener {

    final WkCommentInputPanel panel;

    InputFocusListener(WkCommentInputPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            try {
                InputMethodManager imm = (InputMethodManager) panel.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which the
                // focus-loss branch does.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            } catch (Exception e) {
                Logger.error(e);
            }
        } else {
            try {
                InputMethodManager imm = (InputMethodManager) panel.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(panel.input.getWindowToken(), 0);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }
}
