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

/**
 * Result is 1 for an encrypted connection and -1 for an open one, or when an enabled config
 * package is not running. It is 0 when the check throws. runTask also fills downloadConfig from
 * the remote config.
 */
public final class WifiSecurityTask extends BaseTask {
	boolean busy;
	private DownloadConfig downloadConfig;
	private final String appPackageName;
	private int securityType;
	private JSONObject json;
	private ConfigCheckTask.ConfigCallback listener2;

	public final DownloadConfig getDownloadConfig() {
		return downloadConfig;
	}

	public WifiSecurityTask(Context paramContext) {
		super(paramContext);
		this.busy = false;
		appPackageName = paramContext.getApplicationContext().getPackageName();
		json = null;
		// This is an empty placeholder until runTask fills it. It is also the lock object, so
		// replacing it would split the synchronization.
		downloadConfig = new DownloadConfig("", 0);
		nameResId = R.string.yiba_CheckWifiSecurity;
	}

	@Override
	protected final void onResult(Integer paramInteger) {
		super.onResult(paramInteger);
		if (listener2 != null) {
			ConfigCheckTask.ConfigCallback callback = listener2;
			DownloadConfig config = downloadConfig;
		}
	}

	@Override
	protected final Integer runTask() {
		long l = System.currentTimeMillis();
		try {
			// Without Wi-Fi nothing is fetched or scanned, and securityType keeps its previous
			// value (0 for a new task).
			if (WifiUtil.isWifiConnected(context)) {
				String localLanguage = context.getResources()
						.getConfiguration().locale.getLanguage();
				// Download settings for this package, per language with a "default" fallback
				JSONObject localJSONObject2 = JsonFetcher
						.fetchJson(String.format(
								"https://cdn.config-host.example/sdk/%s.txt",
								new Object[] { appPackageName }));
				// If the fetch returns null, the config is left unchanged but the Wi-Fi scan still
				// runs.
				if (localJSONObject2 != null)
					synchronized (downloadConfig) {
						try {
							JSONObject localJSONObject1 = localJSONObject2
									.optJSONObject(localLanguage);
							if (localJSONObject1 == null)
								localJSONObject1 = localJSONObject2
										.optJSONObject("default");
							if (localJSONObject1 != null) {
								// "enabled", "package" and "url" are required, and a missing one
								// throws JSONException. A missing "url" leaves packageName and
								// enabled already overwritten. The other keys default to 0 or "".
								int i = localJSONObject1.getInt("enabled");
								downloadConfig.packageName = localJSONObject1
										.getString("package");
								downloadConfig.enabled = i;
								downloadConfig.url = localJSONObject1
										.getString("url");
								downloadConfig.version = localJSONObject1
										.optInt("version");
								downloadConfig.activityName = localJSONObject1
										.optString("activity");
								downloadConfig.appName = localJSONObject1
										.optString("appname");
								downloadConfig.running = false;
								// Installed and running state is only examined when enabled > 0.
								// Otherwise installed and needsUpdate keep their earlier values.
								if (i > 0) {
									List<ActivityManager.RunningAppProcessInfo> localList = ((ActivityManager) context
											.getSystemService(Context.ACTIVITY_SERVICE))
											.getRunningAppProcesses();
									if (localList != null)
										for (int j = 0; j < localList.size(); j++) {
											// The process name must equal the package name
											// exactly.
											if (localList.get(j).processName
													.equals(downloadConfig.packageName)) {
												downloadConfig.running = true;
												break;
											}
										}
									String str = downloadConfig.packageName;
									List<PackageInfo> installedPackages = context
											.getPackageManager()
											.getInstalledPackages(0);
									PackageInfo localPackageInfo = null;
									for (int k = 0; k < installedPackages.size(); k++) {
										PackageInfo info = installedPackages.get(k);
										// A package with a null versionName counts as not
										// installed.
										if ((info.versionName != null)
												&& (info.packageName.equals(str))) {
											localPackageInfo = info;
											break;
										}
									}
									if (localPackageInfo != null) {
										downloadConfig.installed = true;
										// For example, remote version 12 against installed
										// versionCode 10 sets needsUpdate. With version 0 or
										// absent, an installed app is never flagged.
										if ((downloadConfig.version > 0)
												&& (downloadConfig.version > localPackageInfo.versionCode))
											downloadConfig.needUpdate = true;
									} else {
										downloadConfig.needUpdate = true;
									}
								}
							}
						} catch (JSONException localJSONException) {
							localJSONException.printStackTrace();
						}
					}
				WifiManager localWifiManager = WifiUtil
						.getWifiManager(context);
				Context currentContext = context;
				List<WifiUtil.WifiNetwork> localList = WifiUtil
						.scanWifiNetworks(localWifiManager);
				WifiUtil.WifiNetwork localWifiNetwork2 = WifiUtil
						.getCurrentWifi(context);
				Iterator<WifiUtil.WifiNetwork> iterator = localList.iterator();
				// Encryption of the connected network: 0 none, 1 WEP, 2 PSK, 3 EAP
				int encryption = 0;
				while (iterator.hasNext()) {
					WifiUtil.WifiNetwork localWifiNetwork1 = iterator.next();
					// Only the scan entry with the connected BSSID counts. If none matches,
					// encryption stays 0 and the network is treated as open.
					if (!localWifiNetwork1.BSSID.equals(localWifiNetwork2.BSSID))
						continue;
					if (localWifiNetwork1.capabilities != null) {
						// The first match wins, in the order WEP, PSK, EAP. For example,
						// "[WPA2-PSK-CCMP][ESS]" gives 2.
						if (localWifiNetwork1.capabilities.contains("WEP"))
							encryption = 1;
						else if (localWifiNetwork1.capabilities.contains("PSK"))
							encryption = 2;
						else if (localWifiNetwork1.capabilities.contains("EAP"))
							encryption = 3;
					}
					break;
				}
				// Any of WEP, PSK or EAP counts as secure, and the exact kind is dropped.
				securityType = (encryption > 0) ? 1 : -1;
				synchronized (downloadConfig) {
					// An enabled config whose package is not running forces -1, even on an
					// encrypted network.
					if (downloadConfig.enabled > 0) {
						if (!downloadConfig.running)
							securityType = -1;
					}
				}
			}
		} catch (Exception localException) {
			localException.printStackTrace();
			securityType = 0;
		}
		// Let the check take at least one second
		long l2 = System.currentTimeMillis() - l;
		// For example, a check taking 300 ms sleeps another 700 ms.
		if (l2 < 1000L) {
			try {
				Thread.sleep(1000L - l2);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
		return securityType;
	}
}
