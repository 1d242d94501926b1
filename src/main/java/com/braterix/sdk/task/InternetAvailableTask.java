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

	public InternetAvailableTask(Context paramContext) {
		super(paramContext);
		nameResId = R.string.yiba_IsInternetAvailableTask;
	}

	// 0 none, 1 wifi, 2 mobile, 3 redirected (e.g. captive portal)
	public final int getNetworkType() {
		try {
			// A value stored by runTask wins, including 0 or 3 set after the HTTP probe.
			if (params.containsKey("network_type")) {
				return params.getInt("network_type");
			}
			ConnectivityManager localConnectivityManager = (ConnectivityManager) context
					.getSystemService("connectivity");
			NetworkInfo localNetworkInfo = localConnectivityManager
					.getActiveNetworkInfo();
			if ((localNetworkInfo != null)
					&& (localNetworkInfo.isConnectedOrConnecting())) {
				// 1 and 0 are ConnectivityManager.TYPE_WIFI and TYPE_MOBILE.
				if (localNetworkInfo.getType() == 1)
					return 1;
				if (localNetworkInfo.getType() == 0)
					return 2;
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		return 0;
	}

	@Override
	protected final Integer runTask() {
		try {
			// The fixed 500 ms pause happens before any network work.
			Thread.sleep(500L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		int i = 0;
		try {
			i = getNetworkType();
			params.putInt("network_type", i);
			if (WifiUtil.isWifiConnected(context)) {
				HttpURLConnection localHttpURLConnection = null;
				try {
					URL localURL = new URL("http://www.baidu.com");
					localHttpURLConnection = (HttpURLConnection) localURL
							.openConnection();
					localHttpURLConnection.setConnectTimeout(3000);
					localHttpURLConnection.setReadTimeout(3000);
					// Reading the headers forces the request, so getURL afterwards reflects any
					// redirect that was followed.
					localHttpURLConnection.getHeaderFields();
					Log.v("IsInternetAvailableTask",
							"" + localHttpURLConnection.getResponseCode());
					// A final URL that differs from the requested one marks the network as
					// redirected (3).
					if (!localHttpURLConnection.getURL().equals(localURL)) {
						params.putInt("network_type", 3);
						return -1;
					}
				} catch (Exception localException4) {
					localException4.printStackTrace();
					// On a failed or timed-out probe over Wi-Fi, the type becomes 0, progress 100
					// is published and the result is 0.
					params.putInt("network_type", 0);
					publishProgress(new Integer[] { Integer.valueOf(100) });
					return 0;
				} finally {
					if (localHttpURLConnection != null)
						localHttpURLConnection.disconnect();
				}
			}
		} catch (Exception localException1) {
			localException1.printStackTrace();
		}
		// With no Wi-Fi probe, any detected network gives 1 and none gives -1.
		return i != 0 ? 1 : -1;
	}

	@Override
	protected final void onResult(Integer paramInteger) {
		// Stores the result and notifies the listener without going through BaseTask.onResult.
		this.result = paramInteger;
		if (this.listener != null)
			this.listener.onResult(this.result);
	}

}
