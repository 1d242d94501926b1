// Stand-in for the WeChat share SDK's entry activity (not rebuilt): started with the text to share
// (Intent.EXTRA_TEXT), it hands it to the phone's share sheet and answers the listener set with setListener:
// 0 when an app takes it, -2 (not sent) when none does.
package com.snda.wifilocating.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WXEntryActivity extends Activity {
    private static OnWeChatResponse listener;

    public static void setListener(OnWeChatResponse response) {
        listener = response;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra(Intent.EXTRA_TEXT));
        int code = send.resolveActivity(getPackageManager()) != null ? 0 : -2;
        if (code == 0) {
            startActivity(Intent.createChooser(send, null));
        }
        if (listener != null) {
            listener.onResp(code);
        }
        finish();
    }
}
