/*
 * connect checks that Wi-Fi is on and looks for a saved entry with the access point's SSID. It
 * adds or updates an entry when none exists or a password is given, enables that network
 * exclusively and reconnects. It then polls every POLL_MILLIS on the handler until the SSID is
 * connected or the timeout passes. Every result, including early failures, goes through the
 * handler.
 */
package com.elbebex.core.connect;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.bluefay.app.NetworkHelper;
import com.bluefay.core.Callback;
import com.elbebex.core.model.WkAccessPoint;

/**
 * Connects the phone to a Wi-Fi network through WifiManager and reports on the caller's looper:
 * run(1, ssid, ap) once connected, run(0, reason, ConnectResult) on failure.
 */
public class WifiConnector {
    /** Why a connection failed. */
    public static class ConnectResult {
        /**
         * Set by connect to 10008 (wifi disabled), 10002 (no password), 10009 (wifi abnormal) or
         * 10007 (timeout).
         */
        public int code;

        public ConnectResult(int code) {
            this.code = code;
        }

        @Override
        public String toString() {
            return "ConnectResult " + code;
        }
    }

    private static final long POLL_MILLIS = 500L;

    private final Context context;
    private final WifiManager wifiManager;
    private final Handler handler;

    public WifiConnector(Context context) {
        this.context = context;
        this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Callbacks run on the constructing thread's looper, or on the main looper when that
        // thread has none.
        Looper looper = Looper.myLooper();
        this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public void connect(final WkAccessPoint ap, String password, final Callback callback, long timeout) {
        // Wi-Fi is switched on when it is off; a failed switch ends the attempt.
        if (!wifiManager.isWifiEnabled() && !wifiManager.setWifiEnabled(true)) {
            fail(callback, "wifi disabled", 10008);
            return;
        }
        int networkId = -1;
        // There is no break, so when several saved entries match, the last one's id wins.
        for (WifiConfiguration saved : wifiManager.getConfiguredNetworks()) {
            if (ap.ssid.equals(SsidHelper.normalize(saved.SSID))) {
                networkId = saved.networkId;
            }
        }
        // A new entry is written when none is saved or when a password is given; a saved network
        // with no password reuses its stored credentials.
        if (networkId == -1 || !TextUtils.isEmpty(password)) {
            // A secured network with no saved entry cannot be joined without a password.
            if (networkId == -1 && ap.security != 0 && TextUtils.isEmpty(password)) {
                fail(callback, "no password", 10002);
                return;
            }
            WifiConfiguration config = newConfig(ap.ssid, ap.security, password);
            config.networkId = networkId;
            // The id stays -1 for an add and keeps the saved id for an update. Either call returns
            // -1 on failure, which the next check catches.
            networkId = networkId == -1 ? wifiManager.addNetwork(config) : wifiManager.updateNetwork(config);
        }
        // enableNetwork with true disables other networks, so the phone joins only this one.
        if (networkId == -1 || !wifiManager.enableNetwork(networkId, true)) {
            fail(callback, "wifi abnormal", 10009);
            return;
        }
        wifiManager.reconnect();
        // Uptime is the clock, so wall-clock changes cannot move the deadline. With a timeout of
        // 10000, about 21 checks run 500 ms apart before the timeout failure.
        final long deadline = SystemClock.uptimeMillis() + timeout;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Being on Wi-Fi is not enough: the connected SSID, with its quotes stripped, must
                // be this access point's.
                if (NetworkHelper.isWifiConnected(context)
                        && ap.ssid.equals(SsidHelper.normalize(wifiManager.getConnectionInfo().getSSID()))) {
                    callback.run(1, ap.ssid, ap);
                } else if (SystemClock.uptimeMillis() >= deadline) {
                    fail(callback, "timeout", 10007);
                } else {
                    handler.postDelayed(this, POLL_MILLIS);
                }
            }
        });
    }

    /** A saved-network entry for an SSID, its security (0 open, 1 WEP, else PSK) and key. */
    public static WifiConfiguration newConfig(String ssid, int security, String password) {
        WifiConfiguration config = new WifiConfiguration();
        // The system expects a quoted SSID: "home" is stored as "\"home\"".
        config.SSID = "\"" + ssid + "\"";
        if (security == 0) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (security == 1) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            // A quoted WEP key is taken as ASCII text, not hex; WEP uses key management NONE as
            // open networks do.
            config.wepKeys[0] = "\"" + password + "\"";
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            // Quoting marks the preSharedKey as a passphrase, not a raw hex key.
            config.preSharedKey = "\"" + password + "\"";
        }
        return config;
    }

    /**
     * Failures are posted, not called directly, so the callback runs on the handler's thread after
     * connect has returned.
     */
    private void fail(final Callback callback, final String msg, final int code) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.run(0, msg, new ConnectResult(code));
            }
        });
    }
}
