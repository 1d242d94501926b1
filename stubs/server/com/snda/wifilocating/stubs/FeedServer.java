/*
 * Stand-in for the news feed server (host feed.example; a test/run helper, not part of the app).
 * Answers the feed's form POST (serviceCode cds001001, channelId, pageNo, base params) with page pageNo of
 * the items in its data file (stubs/server/feed.json), PAGE_SIZE a page, and the channels in customInfo (page 1
 * adds the data's popup). A request with "since" (a feedTime: refresh and the new-item check) gets, newest first, the
 * items newer than that of the data's "incoming" (news published after the listed ones) and "result" lists.
 * GETs (tracking, downloads) are recorded in {@link #gets}; /apk/NAME sends the file apk/NAME beside the data
 * file, a chunk at a time as over a slow network, from the Range header's offset.
 */
package com.snda.wifilocating.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedServer implements HttpHandler {
    public static final int PAGE_SIZE = 8;

    private final JSONObject data;
    private final File dir;
    /** The URIs of the GETs it was sent, in order. */
    public final List<String> gets = Collections.synchronizedList(new ArrayList<>());

    public FeedServer(File dataFile) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        dir = dataFile.getParentFile();
    }

    private void get(HttpExchange exchange) throws IOException {
        gets.add(exchange.getRequestURI().toString());
        String path = exchange.getRequestURI().getPath();
        File file = new File(dir, "apk/" + new File(path).getName());
        if (!path.startsWith("/apk/") || !file.isFile()) {
            exchange.sendResponseHeaders(200, -1);
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
        if (from > 0) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
        }
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, bytes.length - from);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int i = from; i < bytes.length; i += 4096) {
                out.write(bytes, i, Math.min(4096, bytes.length - i));
                out.flush();
                Thread.sleep(50);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if ("GET".equals(exchange.getRequestMethod())) {
            get(exchange);
            return;
        }
        Map<String, String> form = StubServer.form(exchange);
        JSONObject reply = new JSONObject();
        try {
            if (!"POST".equals(exchange.getRequestMethod()) || !"cds001001".equals(form.get("serviceCode"))) {
                reply.put("retCd", "-1").put("retMsg", "unknown service");
            } else {
                int page = Integer.parseInt(form.getOrDefault("pageNo", "1"));
                JSONArray items = data.getJSONArray("result");
                JSONArray result = new JSONArray();
                JSONObject custom = new JSONObject().put("channels", data.get("channels"));
                if (form.containsKey("since")) {
                    long since = Long.parseLong(form.get("since"));
                    for (JSONArray list : new JSONArray[] {data.optJSONArray("incoming"), items}) {
                        for (int i = 0; list != null && i < list.length() && result.length() < PAGE_SIZE; i++) {
                            if (list.getJSONObject(i).getJSONArray("item").getJSONObject(0).getLong("feedTime") > since) {
                                result.put(list.get(i));
                            }
                        }
                    }
                } else {
                    for (int i = Math.max(0, (page - 1) * PAGE_SIZE); i < Math.min(items.length(), page * PAGE_SIZE); i++) {
                        result.put(items.get(i));
                    }
                    if (page == 1 && data.has("popup")) {
                        custom.put("popup", data.get("popup"));
                    }
                }
                reply.put("retCd", "0").put("retMsg", "")
                        .put("customInfo", custom.toString())
                        .put("result", result);
            }
        } catch (JSONException | NumberFormatException e) {
            exchange.sendResponseHeaders(400, -1);
            return;
        }
        StubServer.send(exchange, reply.toString());
    }
}
