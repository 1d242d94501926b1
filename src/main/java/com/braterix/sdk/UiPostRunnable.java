package com.braterix.sdk;

final class UiPostRunnable implements Runnable {
	final WifiSafeTimerTask task;

	UiPostRunnable(WifiSafeTimerTask task) {
		this.task = task;
	}

	public final void run() {
		this.task.activity.startCheck();
	}
}
