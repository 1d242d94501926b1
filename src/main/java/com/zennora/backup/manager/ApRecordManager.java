package com.zennora.backup.manager;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.elbebex.core.CoreApp;
import com.elbebex.core.connect.SsidHelper;
import com.elbebex.core.connect.WifiConnector;
import com.elbebex.core.model.WkAccessPoint;
import com.zennora.backup.task.model.ApItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's saved networks (its Wi-Fi configuration, through WifiManager) as the backup screen lists, forgets
 * and restores them. A network is matched by SSID and security.
 */
public final class ApRecordManager {
    private static final ApRecordManager INSTANCE = new ApRecordManager();

    public static ApRecordManager getInstance() {
        return INSTANCE;
    }

    private static WifiManager wifi() {
        return (WifiManager) CoreApp.getAppContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** The saved networks, without their keys. */
    public List<ApItem> getAccessPoints() {
        List<ApItem> aps = new ArrayList<ApItem>();
        for (WifiConfiguration config : wifi().getConfiguredNetworks()) {
            aps.add(new ApItem(SsidHelper.normalize(config.SSID), getSecurity(config), null));
        }
        return aps;
    }

    public void deleteAccessPoint(WkAccessPoint ap) {
        WifiConfiguration config = find(wifi(), ap.ssid, ap.security);
        if (config != null) {
            wifi().removeNetwork(config.networkId);
        }
    }

    /** Saves the network with its key, over the saved one of the same SSID and security. */
    public void addAccessPoint(ApItem ap) {
        WifiConfiguration config = WifiConnector.newConfig(ap.getSsid(), ap.getSecurity(), ap.getPassword());
        WifiConfiguration saved = find(wifi(), ap.getSsid(), ap.getSecurity());
        if (saved == null) {
            wifi().addNetwork(config);
        } else {
            config.networkId = saved.networkId;
            wifi().updateNetwork(config);
        }
    }

    public static WifiConfiguration find(WifiManager wifiManager, String ssid, int security) {
        for (WifiConfiguration config : wifiManager.getConfiguredNetworks()) {
            if (ssid.equals(SsidHelper.normalize(config.SSID)) && security == getSecurity(config)) {
                return config;
            }
        }
        return null;
    }

    /** 2 for a PSK network, 1 for WEP, else 0. */
    public static int getSecurity(WifiConfiguration config) {
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
            return 2;
        }
        return config.wepKeys[0] != null ? 1 : 0;
    }

    /** The saved key without its quotes, "" for an open network. */
    public static String getKey(WifiConfiguration config) {
        String key = getSecurity(config) == 2 ? config.preSharedKey : config.wepKeys[0];
        return key == null ? "" : SsidHelper.normalize(key);
    }
}
