package com.braterix.sdk;

import java.util.TimerTask;

final class WifiSafeTimerTask extends TimerTask {
	final WifiSafeActivity activity;

	WifiSafeTimerTask(WifiSafeActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		this.activity.runOnUiThread(new UiPostRunnable(this));
	}
}
