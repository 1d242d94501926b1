// Stand-in for the maker's bluefay HTTP helper (not served): plain HttpURLConnection requests.
package com.bluefay.core;

import com.bluefay.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpHelper {
    private final String url;
    private int connectTimeout = 30000;
    private int readTimeout = 30000;

    public HttpHelper(String url) {
        this.url = url;
    }

    public void setTimeout(int connectTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    /** GET; the body, or null on failure. */
    public byte[] request() {
        return send(null);
    }

    /** The body of a GET as UTF-8 text, or null on failure. */
    public static String get(String url) {
        byte[] body = new HttpHelper(url).request();
        return body == null ? null : new String(body, java.nio.charset.StandardCharsets.UTF_8);
    }

    /** A form-urlencoded UTF-8 POST; the body as text, or "" on failure. */
    public static String post(String url, Map<String, String> params) {
        StringBuilder form = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (form.length() > 0) form.append('&');
                form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
        byte[] body = new HttpHelper(url).send(form.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return body == null ? "" : new String(body, java.nio.charset.StandardCharsets.UTF_8);
    }

    private byte[] send(byte[] form) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            if (form != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(form);
                }
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.warn("HTTP " + conn.getResponseCode() + " " + url);
                return null;
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] chunk = new byte[8192];
                for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
            }
            return buf.toByteArray();
        } catch (Exception e) {
            Logger.warn("HTTP failed " + url + ": " + e);
            return null;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
