/*
 * After a 200 ms pause, always returns 1 for the Wi-Fi authenticity check, labelled by its string
 * resource name.
 */
package com.braterix.sdk.task;

import android.content.Context;

import com.braterix.sdk.R;

public final class WifiAuthenticityTask extends BaseTask {

	public WifiAuthenticityTask(Context context) {
		super(context);
		nameResId = R.string.yiba_CheckWifiAuthenticity;
	}

	@Override
	protected final Integer runTask() {
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return 1;
	}

}
