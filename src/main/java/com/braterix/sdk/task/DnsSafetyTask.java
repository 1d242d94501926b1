/*
 * After a 200 ms pause, always reports 1 for the DNS check, labelled by its string resource name.
 */
package com.braterix.sdk.task;

import android.content.Context;

import com.braterix.sdk.R;

public final class DnsSafetyTask extends BaseTask {

	public DnsSafetyTask(Context context) {
		super(context);
		nameResId = R.string.yiba_CheckDNSSafeTask;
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
