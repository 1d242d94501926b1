package com.braterix.sdk;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DownloadApkTask extends AsyncTask<Object, Integer, Boolean> {
	private Context context;
	private ProgressDialog progressDialog;
	private boolean downloadSuccess;
	private DownloadConfig config;
	private String apkPath;
	private String errorMessage;

	@Override
	protected final Boolean doInBackground(Object... params) {
		return download();
	}

	@Override
	protected final void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		progressDialog.dismiss();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		File file = this.apkPath != null ? new File(this.apkPath) : null;
		if (result && file != null && file.exists()) {
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	@Override
	protected final void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		progressDialog.setIndeterminate(false);
		progressDialog.setMax(100);
		progressDialog.setProgress(values[0]);
	}

	public DownloadApkTask(Context context, String url, String packageName, int enabled) {
		this.context = context;
		this.config = new DownloadConfig(packageName, enabled);
		this.config.url = url;
	}

	public final void setProgressDialog(ProgressDialog progressDialog) {
		this.progressDialog = progressDialog;
	}

	private Boolean download() {
		try {
			this.downloadSuccess = downloadFile();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("UpdateAPP", "Update error! " + e.getMessage());
		}
		return downloadSuccess;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		progressDialog.show();
	}

	private Boolean downloadFile() {
		this.downloadSuccess = false;
		InputStream input = null;
		OutputStream output = null;
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(this.config.url).openConnection();
			connection.setConnectTimeout(3000);
			connection.setReadTimeout(10000);
			connection.connect();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			int fileLength = connection.getContentLength();
			input = connection.getInputStream();
			File path = findStorageDir();
			if (path == null) {
				errorMessage = "存储空间不足，无法安装[示例无线工具]，请清理您的存储空间。";
				return false;
			}
			this.apkPath = path.toString() + "/" + config.packageName + ".apk";
			File file = new File(apkPath);
			if(file.exists()){
				file.delete();
			}
			file.createNewFile();
			file.setReadable(true, false);
			Log.v("DownloadApkTask", this.apkPath);
			output = new FileOutputStream(apkPath);
			byte[] buffer = new byte[4096];
			long total = 0L;
			int count;
			while ((count = input.read(buffer)) != -1) {
				if (isCancelled()) {
					input.close();
					new File(apkPath).delete();
					return false;
				}
				total += count;
				if (fileLength > 0) {
					publishProgress((int) (100L * total / fileLength));
				}
				output.write(buffer, 0, count);
			}
			this.downloadSuccess = (fileLength < 0 || total == fileLength);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (output != null) {
					output.close();
				}
				if (input != null) {
					input.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
		if (!this.downloadSuccess) {
			new File(apkPath).delete();
		}
		return this.downloadSuccess;
	}

	private File findStorageDir() {
		try {
			File cacheDir = this.context.getCacheDir();
			if (cacheDir != null) {
				StatFs stat = new StatFs(cacheDir.getPath());
				long blockSize = stat.getBlockSize();
				// require more than 10 MB of free space
				if (stat.getAvailableBlocks() * blockSize > 10485760L) {
					return cacheDir;
				}
			}
		} catch (Exception ignored) {
		}
		return null;
	}
}
