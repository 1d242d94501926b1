package com.braterix.sdk;

import com.braterix.status.StatusAdapter;

final class ScanEventAdapter implements StatusAdapter.CompletionListener {
	final WifiSafeActivity activity;

	ScanEventAdapter(WifiSafeActivity activity) {
		this.activity = activity;
	}

	public final void onAllDone() {
		this.activity.dashboardView.stop();
	}
}
