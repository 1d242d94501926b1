package com.braterix.sdk;

final class TopBarFinishListener implements TopBar.TopBarListener {
	final WifiScanResult result;

	TopBarFinishListener(WifiScanResult result) {
		this.result = result;
	}

	public final void onBackClick() {
		this.result.finish();
	}
}
