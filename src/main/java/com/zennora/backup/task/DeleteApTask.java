package com.zennora.backup.task;

import com.bluefay.core.Callback;

import java.util.Map;

/**
 * Deletes one network, by SSID, from the user's backup.
 */
public class DeleteApTask extends ApServerTask {
    private final String ssid;

    public DeleteApTask(String ssid, Callback callback) {
        super(callback);
        this.ssid = ssid;
    }

    @Override
    void addParams(Map<String, String> params) {
        params.put("op", "delete");
        params.put("ssid", ssid);
    }
}
