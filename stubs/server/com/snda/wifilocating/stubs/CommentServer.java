/*
 * Stand-in for the news comment server (host comments.example; a test/run helper, not part of the app).
 * Keeps the comments written to it per newsId, in memory, and answers the app's form POSTs from them:
 * news/qryCommentCount.do, comment/hotList.do (most liked first), comment/list.do (newest first), both paged
 * from the offset "index" and giving back the next one, comment/write.do and comment/updown.do.
 */
package com.snda.wifilocating.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentServer implements HttpHandler {
    public static final String HOST = "comments.example";

    /** newsId -> its comments, oldest first. */
    private final Map<String, List<JSONObject>> news = new HashMap<>();
    private int lastId;

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = StubServer.form(exchange);
        List<JSONObject> comments = news.computeIfAbsent(form.getOrDefault("newsId", ""), k -> new ArrayList<>());
        String path = exchange.getRequestURI().getPath();
        JSONObject reply = new JSONObject();
        try {
            if (path.equals("/comment/news/qryCommentCount.do")) {
                reply.put("retCd", 0).put("count", comments.size()).put("cmt", true);
            } else if (path.equals("/comment/comment/hotList.do") || path.equals("/comment/comment/list.do")) {
                List<JSONObject> sorted = new ArrayList<>(comments);
                sorted.sort(Comparator.comparingInt((JSONObject c) -> c.optInt("seq")).reversed());
                if (path.endsWith("hotList.do")) {
                    sorted.sort(Comparator.comparingInt((JSONObject c) -> c.optInt("up")).reversed());
                }
                int from = Math.max(0, Integer.parseInt(form.getOrDefault("index", "0")));
                int to = Math.min(sorted.size(), from + Integer.parseInt(form.getOrDefault("pageSize", "20")));
                reply.put("retCd", "0").put("retMsg", "").put("cmt", true).put("index", Math.max(from, to))
                        .put("commentList", new JSONArray(sorted.subList(Math.min(from, to), to)));
            } else if (path.equals("/comment/comment/write.do")) {
                String text = form.getOrDefault("comment", "").trim();
                if (text.isEmpty()) {
                    reply.put("retCd", "H.COMMENT.WEB.0002");
                } else if (text.codePointCount(0, text.length()) > 200) {
                    reply.put("retCd", "H.COMMENT.WEB.0003");
                } else if (form.getOrDefault("uhid", "").isEmpty()) {
                    reply.put("retCd", "H.COMMENT.WEB.0004");
                } else {
                    String id = "c" + (++lastId);
                    comments.add(new JSONObject().put("newsCommentId", id).put("seq", lastId).put("comment", text)
                            .put("nickname", form.getOrDefault("nickname", "")).put("createDt", System.currentTimeMillis())
                            .put("dhid", form.getOrDefault("dhid", "")).put("uhid", form.get("uhid"))
                            .put("up", 0).put("down", 0).put("state", 0).put("newsId", form.get("newsId")));
                    reply.put("retCd", "0").put("commentId", id);
                }
            } else if (path.equals("/comment/comment/updown.do")) {
                reply.put("retCd", "-1");
                for (JSONObject c : comments) {
                    if (c.getString("newsCommentId").equals(form.get("commentId"))) {
                        String field = "1".equals(form.get("upDown")) ? "up" : "down";
                        c.put(field, c.getInt(field) + 1);
                        reply.put("retCd", "0");
                    }
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
        } catch (JSONException | NumberFormatException e) {
            exchange.sendResponseHeaders(400, -1);
            return;
        }
        StubServer.send(exchange, reply.toString());
    }
}
