/*
 * Stand-in for a captive portal's gateway and portal server (the Wi-Fi network's own login, not rebuilt).
 * A test/run helper only: plug it into the StubServer for HOST, whose name stubs/hosts points at 127.0.0.1,
 * and point the app's "portal" setting gateway_url at http://HOST/getip?mode=wk.
 *
 * GET /getip            the probe: the portal server's address and a new session, as JSON, or with scriptForm
 *                       a page whose script sends the phone on to /getip?form=json
 * GET /portal/getinfo   a known SESSION_ID gets a service code (or the error set in error); keeps the SSID named
 * GET /portal/check     lets in only the user it was made for (UID and its UID_SN): a login token and NEXT_FLAGS
 * GET /portal/login     the redirect target: the token's user is online
 */
package com.snda.wifilocating.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class GatewayStub implements HttpHandler {
    public static final String HOST = "portal.gateway.example";

    /** NEXT_FLAGS the check answers: "1" open the login in the browser, "2" request it silently. */
    public volatile String flags = "1";
    /** The probe answers with a script-redirect page instead of JSON. */
    public volatile boolean scriptForm;
    /** When set, getinfo fails with this ERRMSG. */
    public volatile String error;
    /** The SSID the last getinfo named. */
    public volatile String ssid;

    private final String user;
    private final Map<String, String> serviceCodes = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Set<String> online = ConcurrentHashMap.newKeySet();

    public GatewayStub(String user) {
        this.user = user;
    }

    public boolean isOnline(String uid) {
        return online.contains(uid);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        String raw = exchange.getRequestURI().getRawQuery();
        Map<String, String> query = StubServer.fields(raw == null ? "" : raw);
        switch (exchange.getRequestURI().getPath()) {
            case "/getip":
                if (scriptForm && !"json".equals(query.get("form"))) {
                    StubServer.send(exchange, "<html><script>location.href='http://" + host + "/getip?form=json'</script></html>");
                    return;
                }
                String session = UUID.randomUUID().toString();
                serviceCodes.put(session, "");
                StubServer.send(exchange, json("STATUS", "0", "SJ_PROTOCOL", "http", "SJ_DOMAIN", host.replaceAll(":\\d+$", ""),
                        "SJ_PORT", String.valueOf(exchange.getLocalAddress().getPort()), "SJ_URL", "/portal/getinfo",
                        "SESSION_ID", session, "GW_ADDRESS", exchange.getLocalAddress().getAddress().getHostAddress(),
                        "GW_PORT", "2060", "GW_ID", "gw-1"));
                return;
            case "/portal/getinfo":
                String sid = query.get("SESSION_ID");
                ssid = query.get("SSID");
                if (error != null || sid == null || !serviceCodes.containsKey(sid)) {
                    StubServer.send(exchange, json("STATUS", "1", "ERRMSG", error != null ? error : "unknown session"));
                    return;
                }
                String code = sid.substring(0, 8);
                serviceCodes.put(sid, code);
                StubServer.send(exchange, json("STATUS", "0", "SJ_PROTOCOL", "http", "SJ_DOMAIN", host, "SJ_URL", "/portal/check",
                        "SERVICE_NUM", code, "SESSION_ID", sid));
                return;
            case "/portal/check":
                String uid = query.get("UID");
                if (!user.equals(uid) || !md5Hex(uid).substring(8, 24).equals(query.get("UID_SN"))
                        || query.get("SERVICE_CODE") == null || query.get("SERVICE_CODE").isEmpty()
                        || !serviceCodes.containsValue(query.get("SERVICE_CODE"))) {
                    StubServer.send(exchange, json("STATUS", "1", "NOTE", "not allowed"));
                    return;
                }
                String token = UUID.randomUUID().toString();
                tokens.put(token, uid);
                StubServer.send(exchange, json("STATUS", "0", "NEXT_URL", "http://" + host + "/portal/login",
                        "NEXT_ARGS", "token=" + token, "NEXT_FLAGS", flags));
                return;
            case "/portal/login":
                String who = tokens.remove(String.valueOf(query.get("token")));
                if (who != null) {
                    online.add(who);
                }
                StubServer.send(exchange, who != null ? "<html>Online</html>" : "<html>Login failed</html>");
                return;
            default:
                exchange.sendResponseHeaders(404, -1);
        }
    }

    private static String json(String... keyValues) {
        StringBuilder out = new StringBuilder("{");
        for (int i = 0; i < keyValues.length; i += 2) {
            out.append(i == 0 ? "" : ",").append('"').append(keyValues[i]).append("\":\"")
                    .append(keyValues[i + 1].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return out.append('}').toString();
    }

    private static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
