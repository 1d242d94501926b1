package com.braterix.sdk;

import android.os.Handler;
import android.os.Message;

final class WifiSafeHandler extends Handler {
	final WifiSafeActivity activity;

	WifiSafeHandler(WifiSafeActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message message) {
		if (message.what == 0x1234) {
			int score = message.arg1;
			int count = message.arg2;
			if (this.activity.running) {
				this.activity.openResult(score);
			}
		} else if (message.what == 1000) {
			this.activity.adapter.cancelAll();
			this.activity.sendScoreMessage();
		}
	}
}
