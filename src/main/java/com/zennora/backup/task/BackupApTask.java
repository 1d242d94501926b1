package com.zennora.backup.task;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.bluefay.core.Callback;
import com.zennora.backup.manager.ApRecordManager;
import com.zennora.backup.task.model.ApItem;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads the listed networks with the keys the phone saved for them (read through WifiManager) to the user's
 * backup: "aps", a JSON array of {ssid, security, pwd}. The context and the caller's flag (true from the backup
 * button) aren't needed for that.
 */
public class BackupApTask extends ApServerTask {
    private final List<ApItem> apList;
    private final WifiManager wifiManager;

    public BackupApTask(Context context, boolean manual, List<ApItem> apList, WifiManager wifiManager, Callback callback) {
        super(callback);
        this.apList = apList;
        this.wifiManager = wifiManager;
    }

    @Override
    void addParams(Map<String, String> params) throws JSONException {
        JSONArray aps = new JSONArray();
        for (ApItem ap : apList) {
            WifiConfiguration config = ApRecordManager.find(wifiManager, ap.getSsid(), ap.getSecurity());
            aps.put(new JSONObject().put("ssid", ap.getSsid()).put("security", ap.getSecurity())
                    .put("pwd", config == null ? "" : ApRecordManager.getKey(config)));
        }
        params.put("op", "backup");
        params.put("aps", aps.toString());
    }
}
