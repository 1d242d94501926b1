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
			int mode = message.arg1;
			if (this.activity.running) {
				this.activity.openResult(mode);
			}
		} else if (message.what == 1000) {
			this.activity.adapter.cancelAll();
			this.activity.sendResultMessage();
		}
	}
}
