package com.braterix.sdk;

import android.view.View;

final class RescanClickListener implements View.OnClickListener {
	final WifiScanResult result;

	RescanClickListener(WifiScanResult result) {
		this.result = result;
	}

	public final void onClick(View view) {
		WifiSafeActivity.launch(this.result);
		this.result.overridePendingTransition(R.anim.yiba_fade_in, R.anim.yiba_fade_out);
		this.result.finish();
	}
}
