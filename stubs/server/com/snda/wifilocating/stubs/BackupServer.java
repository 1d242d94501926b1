/*
 * Stand-in for the saved-network backup server (host backup.example; a test/run helper, not part of the app).
 * Keeps each user's backed-up networks (by uhid, one entry per SSID) and answers the backup screen's form POSTs:
 * op=backup (aps: JSON array of {ssid, security, pwd}, added over the ones of the same SSID), op=list, op=delete
 * (ssid). Replies {retCd, retMsg[, aps]}; a request without a user is refused.
 */
package com.snda.wifilocating.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackupServer implements HttpHandler {
    public static final String HOST = "backup.example";

    private final Map<String, Map<String, JSONObject>> users = new HashMap<>();

    /** The networks held for a user, by SSID. */
    public synchronized Map<String, JSONObject> networks(String uhid) {
        return users.computeIfAbsent(uhid, k -> new LinkedHashMap<>());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = StubServer.form(exchange);
        JSONObject reply = new JSONObject();
        try {
            String uhid = form.getOrDefault("uhid", "");
            String op = form.getOrDefault("op", "");
            if (uhid.isEmpty()) {
                reply.put("retCd", "-1").put("retMsg", "Please sign in first");
            } else if (op.equals("backup")) {
                JSONArray aps = new JSONArray(form.getOrDefault("aps", "[]"));
                for (int i = 0; i < aps.length(); i++) {
                    networks(uhid).put(aps.getJSONObject(i).getString("ssid"), aps.getJSONObject(i));
                }
                reply.put("retCd", "0").put("retMsg", "");
            } else if (op.equals("list")) {
                reply.put("retCd", "0").put("retMsg", "").put("aps", new JSONArray(networks(uhid).values()));
            } else if (op.equals("delete")) {
                networks(uhid).remove(form.getOrDefault("ssid", ""));
                reply.put("retCd", "0").put("retMsg", "");
            } else {
                reply.put("retCd", "-1").put("retMsg", "unknown op");
            }
        } catch (JSONException e) {
            exchange.sendResponseHeaders(400, -1);
            return;
        }
        StubServer.send(exchange, reply.toString());
    }
}
