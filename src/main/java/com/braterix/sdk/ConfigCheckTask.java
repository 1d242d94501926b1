package com.braterix.sdk;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.braterix.net.JsonFetcher;
import com.braterix.wifi.WifiUtil;

public final class ConfigCheckTask extends AsyncTask<Object, Object, Boolean> {

	public interface ConfigCallback {
	}

	private DownloadConfig config;
	private ConfigCallback listener;
	private Context context;

	public ConfigCheckTask(Context context) {
		this.context = context;
	}

	@Override
	protected final Boolean doInBackground(Object... params) {
		return fetchConfig();
	}

	@Override
	protected final void onPostExecute(Boolean result) {
		super.onPostExecute(result);
	}

	private Boolean fetchConfig() {
		this.config = new DownloadConfig("", 0);
		if (WifiUtil.isWifiConnected(context)) {
			JSONObject json = JsonFetcher.fetchJson("http://dev.config-host.example/sdk_config.txt");
			if (json != null) {
				try {
					int enabled = json.getInt("enabled");
					String pkg = json.getString("package");
					this.config = new DownloadConfig(pkg, enabled);
					this.config.url = json.getString("url");
					this.config.version = json.optInt("version");
					this.config.activityName = json.optString("activity");
					this.config.running = false;
					if (enabled > 0) {
						ActivityManager activityManager = (ActivityManager) this.context
								.getSystemService(Context.ACTIVITY_SERVICE);
						List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
								.getRunningAppProcesses();
						if (appProcesses != null) {
							for (int i = 0; i < appProcesses.size(); i++) {
								if (appProcesses.get(i).processName.equals(this.config.packageName)) {
									this.config.running = true;
									break;
								}
							}
						}
						String pkgName = config.packageName;
						PackageInfo info = null;
						List<PackageInfo> installedPackages = context.getPackageManager().getInstalledPackages(0);
						for (int i = 0; i < installedPackages.size(); i++) {
							PackageInfo packageInfo = installedPackages.get(i);
							if (packageInfo.versionName != null && packageInfo.packageName.equals(pkgName)) {
								info = packageInfo;
								break;
							}
						}
						if (info != null) { 
								this.config.installed = true;
								if(this.config.version > 0){
									if(this.config.version > info.versionCode)
										this.config.needUpdate = true;
								}
						} else {
							this.config.needUpdate = true;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}
}
