package com.braterix.sdk;

import android.content.DialogInterface;

final class DownloadDismissListener implements DialogInterface.OnDismissListener {
	final SolveClickListener solveClickListener;

	DownloadDismissListener(SolveClickListener solveClickListener) {
		this.solveClickListener = solveClickListener;
	}

	public void onDismiss(DialogInterface dialog) {
		this.solveClickListener.result.button.setEnabled(true);
	}
}
