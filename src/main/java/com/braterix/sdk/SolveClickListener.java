package com.braterix.sdk;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

final class SolveClickListener implements View.OnClickListener {
	final WifiScanResult result;
	private final String activityName;
	private final String packageName;
	private final String downloadUrl;
	private final int downloadEnabled;
	private final String appName;

	public void onClick(View view) {
		try {
			if (!TextUtils.isEmpty(activityName)) {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.setComponent(new ComponentName(packageName, activityName));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				result.startActivity(intent);
			} else {
				Intent intent = result.getPackageManager().getLaunchIntentForPackage(packageName);
				if (intent == null)
					throw new ActivityNotFoundException(packageName);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				result.startActivity(intent);
			}
		} catch (ActivityNotFoundException e) {
			result.button.setEnabled(false);
			DownloadApkTask task = new DownloadApkTask(result, downloadUrl, packageName, downloadEnabled);
			ProgressDialog progressDialog = new ProgressDialog(result);
			progressDialog.setMessage(result.getString(R.string.yiba_app_download, appName));
			progressDialog.setIndeterminate(true);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setCancelable(true);
			task.setProgressDialog(progressDialog);
			progressDialog.setOnCancelListener(new DownloadCancelListener(this, task));
			progressDialog.setOnDismissListener(new DownloadDismissListener(this));
			task.execute();
		}
	}

	SolveClickListener(WifiScanResult result, String activityName, String packageName, String downloadUrl,
			int downloadEnabled, String appName) {
		this.result = result;
		this.activityName = activityName;
		this.packageName = packageName;
		this.downloadUrl = downloadUrl;
		this.downloadEnabled = downloadEnabled;
		this.appName = appName;
	}
}
