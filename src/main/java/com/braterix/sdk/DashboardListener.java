package com.braterix.sdk;

import com.braterix.view.DashboardView;

final class DashboardListener implements DashboardView.CompleteListener {
	final WifiSafeActivity activity;

	DashboardListener(WifiSafeActivity activity) {
		this.activity = activity;
	}

	public final void onComplete() {
		this.activity.sendResultMessage();
	}
}
