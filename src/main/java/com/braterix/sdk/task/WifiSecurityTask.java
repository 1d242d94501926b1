/*
 * Rates the security of the connected Wi-Fi and refreshes a per-package download offer in one
 * background pass. On Wi-Fi, runTask fetches a JSON config named after the host app's package. It
 * picks the block for the device language or "default" and fills downloadConfig, checking whether
 * the advertised app is running, installed and outdated. It then finds the connected network in a
 * scan by BSSID. It returns 1 for an encrypted network, -1 for an open one or when the offer is
 * enabled but its app is not running, and 0 on an exception. Each run lasts at least one second.
 */
package com.braterix.sdk.task;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiManager;

import com.braterix.net.JsonFetcher;
import com.braterix.sdk.ConfigCheckTask;
import com.braterix.sdk.DownloadConfig;
import com.braterix.sdk.R;
import com.braterix.wifi.WifiUtil;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class WifiSecurityTask extends BaseTask {
	boolean busy;
	private DownloadConfig downloadConfig;
	private final String appPackageName;
	private int securityType;
	private JSONObject json;
	private ConfigCheckTask.ConfigCallback configCallback;

	/**
	 * Returns the same instance that runTask updates in place, locking on it while writing.
	 */
	public final DownloadConfig getDownloadConfig() {
		return downloadConfig;
	}

	public WifiSecurityTask(Context context) {
		super(context);
		this.busy = false;
		// The host app's package name selects which remote config file is fetched.
		appPackageName = context.getApplicationContext().getPackageName();
		json = null;
		downloadConfig = new DownloadConfig("", 0);
		nameResId = R.string.yiba_CheckWifiSecurity;
	}

	@Override
	protected final void onResult(Integer result) {
		super.onResult(result);
	}

	@Override
	protected final Integer runTask() {
		long startTime = System.currentTimeMillis();
		try {
			if (WifiUtil.isWifiConnected(context)) {
				String language = context.getResources()
						.getConfiguration().locale.getLanguage();
				// Download settings for this package, per language with a "default" fallback
				JSONObject remoteConfig = JsonFetcher
						.fetchJson(String.format(
								"https://cdn.config-host.example/sdk/%s.txt",
								appPackageName));
				// A null fetch leaves downloadConfig with its earlier values.
				if (remoteConfig != null)
					synchronized (downloadConfig) {
						try {
							JSONObject languageConfig = remoteConfig
									.optJSONObject(language);
							// For example, a French device whose config has only "en" and
							// "default" blocks uses "default"; with neither block, nothing
							// changes.
							if (languageConfig == null)
								languageConfig = remoteConfig
										.optJSONObject("default");
							if (languageConfig != null) {
								// getInt and getString throw JSONException when "enabled",
								// "package" or "url" is missing. If only "url" is missing,
								// packageName and enabled are already written when the update
								// stops.
								int enabled = languageConfig.getInt("enabled");
								downloadConfig.packageName = languageConfig
										.getString("package");
								downloadConfig.enabled = enabled;
								downloadConfig.url = languageConfig
										.getString("url");
								downloadConfig.version = languageConfig
										.optInt("version");
								downloadConfig.activityName = languageConfig
										.optString("activity");
								downloadConfig.appName = languageConfig
										.optString("appname");
								// Reset before the process scan, so a running flag from an earlier
								// config never carries over.
								downloadConfig.running = false;
								// Installed and running state is only examined when enabled > 0.
								// Otherwise installed and needUpdate keep their earlier values.
								if (enabled > 0) {
									List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager) context
											.getSystemService(Context.ACTIVITY_SERVICE))
											.getRunningAppProcesses();
									// The app counts as running only when a process name exactly
									// equals the configured package name.
									if (processes != null)
										for (int j = 0; j < processes.size(); j++) {
											if (processes.get(j).processName
													.equals(downloadConfig.packageName)) {
												downloadConfig.running = true;
												break;
											}
										}
									String packageName = downloadConfig.packageName;
									List<PackageInfo> installedPackages = context
											.getPackageManager()
											.getInstalledPackages(0);
									PackageInfo installedInfo = null;
									for (int k = 0; k < installedPackages.size(); k++) {
										PackageInfo info = installedPackages.get(k);
										// Entries without a versionName are skipped even when the
										// package name matches.
										if ((info.versionName != null)
												&& (info.packageName.equals(packageName))) {
											installedInfo = info;
											break;
										}
									}
									if (installedInfo != null) {
										downloadConfig.installed = true;
										// For example, remote version 12 against installed
										// versionCode 10 sets needUpdate. With version 0 or
										// absent, an installed app is never flagged.
										if ((downloadConfig.version > 0)
												&& (downloadConfig.version > installedInfo.versionCode))
											downloadConfig.needUpdate = true;
									} else {
										// Not installed: needUpdate is set, while installed keeps
										// its previous value.
										downloadConfig.needUpdate = true;
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				WifiManager wifiManager = WifiUtil
						.getWifiManager(context);
				List<WifiUtil.WifiNetwork> networks = WifiUtil
						.scanWifiNetworks(wifiManager);
				WifiUtil.WifiNetwork connected = WifiUtil
						.getCurrentWifi(context);
				Iterator<WifiUtil.WifiNetwork> iterator = networks.iterator();
				// Encryption of the connected network: 0 none, 1 WEP, 2 PSK, 3 EAP
				int encryption = 0;
				while (iterator.hasNext()) {
					WifiUtil.WifiNetwork network = iterator.next();
					// Only the scan entry with the connected BSSID counts; if none matches,
					// encryption stays 0 and the network rates as open.
					if (!network.BSSID.equals(connected.BSSID))
						continue;
					// Checked in this order, so a capability string that lists both WEP and PSK is
					// taken as WEP.
					if (network.capabilities != null) {
						if (network.capabilities.contains("WEP"))
							encryption = 1;
						else if (network.capabilities.contains("PSK"))
							encryption = 2;
						else if (network.capabilities.contains("EAP"))
							encryption = 3;
					}
					break;
				}
				// For example, a PSK network gives encryption 2 and so securityType 1, while an
				// open network gives -1.
				securityType = (encryption > 0) ? 1 : -1;
				synchronized (downloadConfig) {
					// An enabled offer whose app is not running downgrades even an encrypted
					// network to -1.
					if (downloadConfig.enabled > 0) {
						if (!downloadConfig.running)
							securityType = -1;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception yields 0 instead of a rating.
			securityType = 0;
		}
		// Let the check take at least one second
		long elapsed = System.currentTimeMillis() - startTime;
		// For example, 300 ms of work is followed by 700 ms of sleep.
		if (elapsed < 1000L) {
			try {
				Thread.sleep(1000L - elapsed);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
		return securityType;
	}
}
