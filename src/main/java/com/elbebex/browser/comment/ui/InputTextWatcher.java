/*
 * After every edit, the trimmed text sets the input panel's state. Non-empty text shows a
 * character-count label and enables the submit button with its enabled background. Empty or
 * whitespace-only text hides the label and disables the button.
 */
package com.elbebex.browser.comment.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.elbebex.browser.R;

import java.util.Locale;

final class InputTextWatcher implements TextWatcher {
    final WkCommentInputPanel panel;

    InputTextWatcher(WkCommentInputPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        String msg = editable.toString().trim();
        if (msg.length() > 0) {
            panel.countView.setVisibility(View.VISIBLE);
            // Counts trimmed characters, so "  ok " reports 2. When the text is empty the label is
            // INVISIBLE rather than GONE, so it keeps its space.
            msg = String.format(Locale.getDefault(), "已输入%d字", msg.length());
            panel.countView.setText(msg);
            panel.submitButton.setClickable(true);
            panel.submitButton.setBackgroundResource(R.drawable.comment_submit_btn_enable);
        } else {
            panel.countView.setVisibility(View.INVISIBLE);
            panel.submitButton.setClickable(false);
            panel.submitButton.setBackgroundResource(R.drawable.comment_submit_btn_disable);
        }
    }
}
