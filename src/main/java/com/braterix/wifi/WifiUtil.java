/*
 * Reads Wi-Fi state from Android system services and copies it into WifiNetwork records, either
 * one for the current connection or one per cached scan result. Both lookups first check that
 * Wi-Fi is enabled and fall back to an empty record or an empty list. isWifiConnected answers
 * through ConnectivityManager instead of WifiManager.
 */
package com.braterix.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Wifi相关工具类
 * 
 */
public final class WifiUtil {

	static final String[] SECURITY_TYPES = { "WEP", "WPA", "WPA2", "WPA-EAP",
			"IEEE8021X" };

	public final static String[] EAP_METHODS = { "PEAP", "TLS", "TTLS" };

	/**
	 * WIFI热点信息
	 */
	public final static class WifiNetwork {
		/**
		 * An empty record with blank strings, zero strength and timestamp -1, which getCurrentWifi
		 * returns when Wi-Fi is off.
		 */
		public WifiNetwork() {
			this.SSID = "";
			this.BSSID = "";
			this.capabilities = "";
			this.level = 0;
			this.frequence = 0;
			this.timestamp = -1;
			this.signalLevel = 0;
		}

		public WifiNetwork(ScanResult hotspot) {
			/*
			 * Wifi名称（可能为空）、MAC_ID、Wifi描述（加密方式等）
			 */
			this.SSID = hotspot.SSID;
			this.BSSID = hotspot.BSSID;
			this.capabilities = hotspot.capabilities;

			this.level = hotspot.level;
			// Below Lollipop, frequence and timestamp keep the field default 0, not the -1 that
			// the no-argument constructor uses.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				this.frequence = hotspot.frequency;
				// Seconds since the epoch at the time this record is built, not when the scan ran.
				this.timestamp = System.currentTimeMillis() / 1000;
			}

			// Buckets the RSSI into one of five levels, 0 to 4, with stronger signals giving
			// higher numbers.
			this.signalLevel = WifiManager.calculateSignalLevel(this.level, 5) ;
		}

		public WifiNetwork(WifiInfo info) {
			// WifiInfo returns the SSID in double quotes when it decodes as UTF-8, unlike
			// ScanResult, so SSIDs from the two sources may not compare equal.
			this.SSID = info.getSSID();
			this.BSSID = info.getBSSID();
			// Capabilities are null here, not empty, and signalLevel is left 0 rather than
			// computed from the RSSI.
			this.capabilities = null;
			this.level = info.getRssi() ;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				this.frequence = info.getFrequency();
			}
			this.timestamp = -1;

			this.signalLevel = 0 ;
		}

		public String SSID;

		public String BSSID;

		public String capabilities;

		public int level; // 信号强度，数值越大，信号越强
		
		public int signalLevel ; //信号强度等级，共分为五个等级，数字越大，信号越强
		
		public int frequence;
		public long timestamp;
	}

	/**
	 * 获取WifiManager
	 * 
	 * @param ctx
	 *            Context对象
	 * @return
	 */
	public static WifiManager getWifiManager(Context ctx) {
		return (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * 获取已连接的Wifi热点信息
	 * 
	 * @param ctx
	 *            Context对象
	 * @return
	 */
	public static WifiNetwork getCurrentWifi(Context ctx) {
		WifiNetwork hotspot = new WifiNetwork();

		WifiManager manager = getWifiManager(ctx);
		// 如果WIFI没打开，则返回空
		if (manager.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
			return hotspot;
		}
		
		WifiInfo info = manager.getConnectionInfo();
		
		// Built whenever Wi-Fi is enabled, even with no connection, in which case the fields hold
		// whatever getConnectionInfo reports.
		hotspot = new WifiNetwork(info) ;

		return hotspot;
	}

	/**
	 * 扫描获取周围Wifi热点信息
	 * 
	 * <p>
	 * Wifi未打开时返回空列表
	 * 
	 * @param manager
	 *            WifiManager实例
	 * @return List<WifiNetwork>
	 */
	public static List<WifiNetwork> scanWifiNetworks(WifiManager manager) {

		List<WifiNetwork> hotspots = new ArrayList<WifiNetwork>();
		
		if (manager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
			// startScan only requests a scan; getScanResults returns the most recent cached
			// results, which may predate this request.
			manager.startScan();
			List<ScanResult> scanResults = manager.getScanResults();
			for (ScanResult hotspot : scanResults) {
				WifiNetwork hs = new WifiNetwork(hotspot);
				hotspots.add(hs);
			}
		}

		return hotspots;
	}

	/**
	 * 获取Wifi连接状态
	 * 
	 * @param context
	 * @return
	 */
	public final static boolean isWifiConnected(Context context) {
		if (context != null) {
			ConnectivityManager connMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo info = connMgr
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			if (info != null) {
				// A null context or a missing Wi-Fi NetworkInfo gives false; otherwise the network
				// must be both available and connected.
				return info.isAvailable() && info.isConnected();
			}
		}
		return false;
	}
}
