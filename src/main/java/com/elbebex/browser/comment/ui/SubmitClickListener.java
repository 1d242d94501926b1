package com.elbebex.browser.comment.ui;

import android.view.View;
import android.widget.Toast;

import com.elbebex.browser.R;

/**
 * Trimmed text up to 200 chars is sent. 201 or more shows a toast and sends nothing.
 */
final class SubmitClickListener implements View.OnClickListener {

    final WkCommentInputPanel panel;

    SubmitClickListener(WkCommentInputPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        String text = panel.input.getText().toString().trim();
        if (text.length() > 200) {
            Toast.makeText(panel.context, R.string.comment_error_msg5, Toast.LENGTH_SHORT).show();
        } else {
            if (panel.listener != null) {
                // Disabled before onSubmit, so a double tap sends once. With no listener, nothing
                // happens and the button stays enabled.
                panel.submitButton.setClickable(false);
                panel.listener.onSubmit(text);
            }
        }
    }
}
