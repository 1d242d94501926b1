/*
 * Holds the state of one portal login and starts it. Callers set the access point and the user
 * serial, then call startAuth. startAuth either asks WifiConnector to join the network or, when
 * the device is already on it, launches a ConnectThread. That thread reads the fields here, writes
 * portalUrl and posts its outcome to handler, whose AuthHandler resets authRunning and notifies
 * the message service. The static helpers fetch the gateway description and read the device's
 * Wi-Fi address.
 */
package com.zennora.connect.plugin.modou;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.text.TextUtils;

import com.bluefay.app.NetworkHelper;
import com.bluefay.core.Callback;
import com.bluefay.core.HttpHelper;
import com.bluefay.log.Logger;
import com.elbebex.core.connect.SsidHelper;
import com.elbebex.core.connect.WifiConnector;
import com.elbebex.core.model.WkAccessPoint;
import com.zennora.connect.plugin.modou.model.GatewayResponse;

import org.json.JSONException;
import org.json.JSONObject;

public final class PortalAuthManager {
    Context context;
    /**
     * Cached by getMacAddress after the first non-empty read.
     */
    private String macAddress;
    /**
     * Prevents a second ConnectThread while one is running; set in startAuth and cleared only by
     * AuthHandler.
     */
    boolean authRunning = false;
    private Callback callback = new EmptyCallback(this);

    String ssid;
    String bssid;
    private String extra;
    String longitude; // 经度
    String latitude; // 纬度

    /**
     * 获取的重定向地址
     */
    String portalUrl;
    
    private int security;
    String userSn;

    public PortalAuthManager(Context context) {
        this.context = context;
    }

    public final void setAccessPoint(String ssid, String bssid, int security) {
        this.ssid = ssid;
        this.bssid = bssid;
        this.security = security;
    }

    public final void setExtra(String extra) {
        this.extra = extra;
    }

    public final void setUserSn(String userSn) {
        // userSn must not be null here. One fixed serial is stored as null, so ConnectThread later
        // reports message 3 for it.
        if (userSn.equals("a0000000000000000000000000000001")) {
            this.userSn = null;
        } else {
            this.userSn = userSn;
        }
    }

    public final void startAuth() {
        // Location is reset to empty on each start, so the info request carries empty LONGITUDE
        // and LATITUDE values.
        longitude = "";
        latitude = "";
        
        // check whether already connected
        boolean connected = false;
        if (NetworkHelper.isWifiConnected(context)) {
            WifiManager wifiManager = (WifiManager)context
                    .getSystemService(Context.WIFI_SERVICE);
            String curSSID = wifiManager.getConnectionInfo().getSSID();
            curSSID = SsidHelper.normalize(curSSID);
            // ssid must already be set through setAccessPoint; it is compared with the current
            // SSID after SsidHelper.normalize.
            if (ssid.equals(curSSID)) {
                connected = true;
            }
        }
        if (connected) {
        // start portal
            MessageUtils.sendStatus(context, 2, "start auth", ssid);
            if (!authRunning) {
                authRunning = true;
                new ConnectThread(this).start();
            }
        } else {
            Logger.log("connect this ap first:" + ssid + " "
                    + bssid);
            // start connect
            WkAccessPoint ap = new WkAccessPoint(ssid, bssid);
            ap.security = security;
            // connect to this ap
            MessageUtils.sendStatus(context, 1, "start connect", ssid);
            WifiConnector mgr = new WifiConnector(context);
            // Joins with an empty password and the empty callback, so finishing the connection
            // does not by itself start authentication.
            mgr.connect(ap, "", callback, 15000L);
        }
    }

    static GatewayResponse requestGateway(String gatewayUrl) {
        String inStr = null;
        try {
            HttpHelper httpClient = new HttpHelper(gatewayUrl);
            httpClient.setTimeout(15000, 30000);
            byte[] bytesRes = httpClient.request();
            // An empty or failed response, or any exception during the request, yields null.
            if (bytesRes == null || bytesRes.length == 0) {
                return null;
            }
            inStr = new String(bytesRes);
            if (TextUtils.isEmpty(inStr)) {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // A body that is not a JSON object is treated as an HTML page with a location.href
        // redirect, and the page that redirect points to is parsed instead.
        if (!isJsonResponse(inStr)) {
            inStr = extractRedirect(inStr);

        }
        Logger.log("getIp " + inStr);
        return ResponseParser.getInstance()
                .parseGatewayResponse(inStr);

    }

    private static String extractRedirect(String inStr) {
        String url = "";
        try {
            String headstring = "location.href=";
            int index = inStr.indexOf(headstring);
            // The substring skips one character after the marker and drops one character before
            // the closing script tag. Any exception leaves url empty, which the parser maps to
            // null.
            int begin = index + headstring.length() + 1;
            int end = inStr.indexOf("</script>") - 1;
            String params = inStr.substring(begin, end);
            if (!TextUtils.isEmpty(params)) {
                url = HttpHelper.get(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url; 
    }
    
    private static boolean isJsonResponse(String inStr) {
        boolean isjson = false;
        try {
            new JSONObject(inStr);
            isjson = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isjson;
    }

    final String getHashedUserSn() {
        String uid = "";
        if (!TextUtils.isEmpty(userSn)) {
            // The serial's MD5 is 32 hex characters; characters 8 through 23 are kept, giving a
            // 16-character id. An empty serial gives an empty string.
            uid = MessageUtils.md5Hex(userSn).substring(8, 24);
        }
        return uid;
    }

    final String getMacAddress() {
        if (TextUtils.isEmpty(macAddress)) {
            WifiManager wifiManager = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            macAddress = wifiInfo.getMacAddress();
        }
        return macAddress;
    }

    static String getLocalIp(Context context) {
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        String ip = "";
        // The address int holds the first octet in its lowest byte, so bytes a, b, c, d from low
        // to high become "a.b.c.d".
        ip += (ipAddress & 0xFF) + ".";
        ip += ((ipAddress >> 8) & 0xFF) + ".";
        ip += ((ipAddress >> 16) & 0xFF) + ".";
        ip += (ipAddress >> 24) & 0xFF;
        return ip;
    }

    final String getAppName() {
        ApplicationInfo info = null;
        PackageManager pm = null;
        try {
            pm = context.getPackageManager();
            info = pm.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // ignore all
        }
        return (String) pm.getApplicationLabel(info);
    }

    /**
     * Created while this object is constructed, so AuthHandler runs on that thread's looper; the
     * constructing thread must have one.
     */
    final Handler handler = new AuthHandler(this);
}
