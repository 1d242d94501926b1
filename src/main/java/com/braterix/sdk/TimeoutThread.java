package com.braterix.sdk;

final class TimeoutThread extends Thread {
	final WifiSafeActivity activity;

	TimeoutThread(WifiSafeActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		long startTime = System.currentTimeMillis();
		while (!isInterrupted()) {
			try {
				Thread.sleep(100L);
			} catch (InterruptedException e) {
				break;
			}
			long currentTime = System.currentTimeMillis();
			if (currentTime - startTime > 15000L) {
				this.activity.handler.sendEmptyMessage(1000);
				break;
			}
		}
	}
}
