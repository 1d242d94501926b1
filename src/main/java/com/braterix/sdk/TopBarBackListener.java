package com.braterix.sdk;

final class TopBarBackListener implements TopBar.TopBarListener {
	final WifiSafeActivity activity;

	TopBarBackListener(WifiSafeActivity activity) {
		this.activity = activity;
	}

	public final void onBackClick() {
		this.activity.prepareFinish();
		this.activity.finish();
	}
}
