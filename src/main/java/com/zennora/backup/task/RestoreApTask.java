/*
 * Requests the backup list with op=list and, on reply, turns each entry of the reply's "aps" array
 * into an ApItem, keeping the array's order.
 */
package com.zennora.backup.task;

import com.bluefay.core.Callback;
import com.zennora.backup.task.model.ApItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the user's backed-up networks; a success hands on a List of ApItem with their keys.
 */
public class RestoreApTask extends ApServerTask {
    public RestoreApTask(Callback callback) {
        super(callback);
    }

    @Override
    void addParams(Map<String, String> params) {
        params.put("op", "list");
    }

    @Override
    Object data(JSONObject reply) throws JSONException {
        List<ApItem> list = new ArrayList<ApItem>();
        // getJSONArray, getString and getInt throw JSONException on a missing or mistyped field,
        // so one bad entry fails the whole parse instead of being skipped.
        JSONArray aps = reply.getJSONArray("aps");
        for (int i = 0; i < aps.length(); i++) {
            JSONObject ap = aps.getJSONObject(i);
            list.add(new ApItem(ap.getString("ssid"), ap.getInt("security"), ap.getString("pwd")));
        }
        return list;
    }
}
