/*
 * Classifies connectivity in the background and returns 1, 0 or -1. runTask records the active
 * network type under the "network_type" key of params, and on Wi-Fi it probes a fixed HTTP URL. If
 * the request ends at a different URL, it stores type 3 and yields -1; a failed probe stores type
 * 0 and yields 0. getNetworkType returns the stored type once runTask has set it. onResult skips
 * the base class bookkeeping and only stores and forwards the result.
 */
package com.braterix.sdk.task;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.braterix.sdk.R;
import com.braterix.wifi.WifiUtil;

import java.net.HttpURLConnection;
import java.net.URL;

public final class InternetAvailableTask extends BaseTask {

	public InternetAvailableTask(Context context) {
		super(context);
		nameResId = R.string.yiba_IsInternetAvailableTask;
	}

	// 0 none, 1 wifi, 2 mobile, 3 redirected (e.g. captive portal)
	public final int getNetworkType() {
		try {
			// Once runTask has cached a type, later calls return it, including 3, without asking
			// the system again.
			if (params.containsKey("network_type")) {
				return params.getInt("network_type");
			}
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager
					.getActiveNetworkInfo();
			if ((networkInfo != null)
					&& (networkInfo.isConnectedOrConnecting())) {
				if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
					return 1;
				if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
					return 2;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached when no network is connected or connecting, when the network is of another type,
		// or when an exception is thrown.
		return 0;
	}

	@Override
	protected final Integer runTask() {
		try {
			Thread.sleep(500L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		int networkType = 0;
		try {
			networkType = getNetworkType();
			params.putInt("network_type", networkType);
			if (WifiUtil.isWifiConnected(context)) {
				HttpURLConnection connection = null;
				try {
					URL url = new URL("http://www.baidu.com");
					connection = (HttpURLConnection) url
							.openConnection();
					connection.setConnectTimeout(3000);
					connection.setReadTimeout(3000);
					// Forces the request to run, so that getURL reflects any redirect that was
					// followed.
					connection.getHeaderFields();
					Log.v("IsInternetAvailableTask",
							"" + connection.getResponseCode());
					if (!connection.getURL().equals(url)) {
						params.putInt("network_type", 3);
						return -1;
					}
				} catch (Exception e) {
					e.printStackTrace();
					params.putInt("network_type", 0);
					publishProgress(100);
					return 0;
				} finally {
					if (connection != null)
						connection.disconnect();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// For example, mobile data (type 2), or Wi-Fi whose URL is unchanged, gives 1, and no
		// network gives -1.
		return networkType != 0 ? 1 : -1;
	}

	@Override
	protected final void onResult(Integer result) {
		this.result = result;
		if (this.listener != null)
			this.listener.onResult(this.result);
	}

}
