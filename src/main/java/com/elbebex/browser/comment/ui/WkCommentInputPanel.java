/*
 * Builds the comment entry panel shown in the float view: a multi-line text field on top and,
 * aligned right below it, a count label and a submit button. Focus changes, text changes and
 * submit clicks go to listener objects that receive this panel. As a float view callback, the
 * panel can be told to focus the field. onWriteResult takes the outcome of a post, re-enables the
 * button, and either clears the text or shows a toast.
 */
package com.elbebex.browser.comment.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bluefay.log.Logger;
import com.elbebex.browser.R;
import com.elbebex.browser.comment.controller.CommentManager;
import com.elbebex.browser.ui.WkBrowserFloatView;

import org.json.JSONException;
import org.json.JSONObject;

public class WkCommentInputPanel extends LinearLayout implements
        WkBrowserFloatView.FloatViewCallback {
    Context context;
    TextView submitButton;
    TextView countView;
    EditText input;
    CommentManager.CommentViewListener listener;

    public WkCommentInputPanel(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public WkCommentInputPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public WkCommentInputPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Every dp size below is multiplied by this, so at density 3.0 the 82dp field is 246
        // pixels tall.
        float density = getResources().getDisplayMetrics().density;

        setBackgroundColor(0xFFF4F5F7);
        setOrientation(VERTICAL);

        // Inflated with a null parent, so the XML root's layout params are dropped and
        // params_input below takes their place. The layout's root must be an EditText or the cast
        // throws.
        input = (EditText) LayoutInflater.from(this.context)
                .inflate(R.layout.comment_input, null);
        // Gravity TOP keeps typed text at the top of the fixed-height field instead of centred
        // vertically.
        input.setGravity(Gravity.TOP);
        input.setIncludeFontPadding(false);
        input.setBackgroundResource(R.drawable.comment_input);
        input.setHint(R.string.comment_input_hint);
        input.setTextSize(16);
        input.setTextColor(0xFF666666);
        input.setHintTextColor(Color.LTGRAY);
        input.setOnFocusChangeListener(new InputFocusListener(this));
        input.addTextChangedListener(new InputTextWatcher(this));
        LinearLayout.LayoutParams params_input = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (82 * density));
        params_input.leftMargin = (int) (14 * density);
        params_input.rightMargin = (int) (14 * density);
        params_input.topMargin = (int) (8 * density);
        addView(input, params_input);

        LinearLayout undertab = new LinearLayout(context);
        LinearLayout.LayoutParams params_undertab = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params_undertab.topMargin = (int) (8 * density);
        params_undertab.rightMargin = (int) (14 * density);
        params_undertab.bottomMargin = (int) (8 * density);
        // RIGHT gravity pushes the wrap-content row to the panel's right edge inside the vertical
        // layout.
        params_undertab.gravity = Gravity.RIGHT;
        addView(undertab, params_undertab);

        countView = new TextView(context);
        countView.setIncludeFontPadding(false);
        countView.setTextSize(14);
        countView.setTextColor(0xFF999999);
        // INVISIBLE rather than GONE keeps the label's space, so the button does not shift when
        // the label appears.
        countView.setVisibility(INVISIBLE);
        LinearLayout.LayoutParams countParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        countParams.rightMargin = (int) (12 * density);
        countParams.gravity = Gravity.CENTER_VERTICAL;
        undertab.addView(countView, countParams);

        submitButton = new TextView(context);
        submitButton.setGravity(Gravity.CENTER);
        submitButton.setIncludeFontPadding(false);
        submitButton.setText(R.string.comment_submit);
        submitButton.setTextSize(16);
        submitButton.setTextColor(Color.WHITE);
        // The button starts with its disabled background and is not clickable.
        submitButton.setBackgroundResource(R.drawable.comment_submit_btn_disable);
        submitButton.setClickable(false);
        submitButton.setOnClickListener(new SubmitClickListener(this));
        LinearLayout.LayoutParams params_confirm = new LinearLayout.LayoutParams((int) (62 * density),
                (int) (31 * density));
        undertab.addView(submitButton, params_confirm);
    }

    public final void setListener(CommentManager.CommentViewListener listener) {
        this.listener = listener;
    }

    @Override
    public final void focusInput() {
        input.requestFocus();
    }

    public final void onWriteResult(int result, String response) {
        Logger.debug(
                "onWriteCommentCallback aRetCd:" + result + " aResult:"
                        + response);
        // Every result re-enables the button, including codes the branches below ignore.
        submitButton.setClickable(true);
        // 0 means the post succeeded and the text is cleared. For -1, response is the server's reply
        // and its retCd picks the message. 1 shows the network message. Any other code only
        // re-enables the button.
        if (result == 0) {
            input.setText("");
        } else if (result == -1) {
            // This default message is used when the reply cannot be parsed as JSON or its retCd
            // matches none of the three codes.
            int messageId = R.string.comment_error_msg4;
            try {
                // Example: a response of {"retCd":"H.COMMENT.WEB.0003"} selects
                // comment_error_msg2.
                JSONObject json = new JSONObject(response);
                String retCode = json.optString("retCd");

                if ("H.COMMENT.WEB.0002".equals(retCode)) {
                    messageId = R.string.comment_error_msg1;
                } else if ("H.COMMENT.WEB.0003".equals(retCode)) {
                    messageId = R.string.comment_error_msg2;
                } else if ("H.COMMENT.WEB.0004".equals(retCode)) {
                    messageId = R.string.comment_error_msg3;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
        } else if (result == 1) {
            Toast.makeText(context, R.string.comment_submit_network,
                    Toast.LENGTH_SHORT).show();
        }
    }
}
