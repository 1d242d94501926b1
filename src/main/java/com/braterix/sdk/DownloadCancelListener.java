package com.braterix.sdk;

import android.content.DialogInterface;

final class DownloadCancelListener implements DialogInterface.OnCancelListener {
	final SolveClickListener solveClickListener;
	private final DownloadApkTask task;

	DownloadCancelListener(SolveClickListener solveClickListener, DownloadApkTask task) {
		this.solveClickListener = solveClickListener;
		this.task = task;
	}

	public void onCancel(DialogInterface dialog) {
		this.task.cancel(true);
	}
}
