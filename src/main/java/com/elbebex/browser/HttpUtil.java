/*
 * Sends blocking HTTP GET or form POST requests to one URL fixed at construction and returns the
 * response body decoded as UTF-8. Each call builds its own DefaultHttpClient with 3000 ms connect
 * and read timeouts and shuts its connection manager down in a finally block, so no connection is
 * kept between calls. A SocketTimeoutException is rethrown unchanged through sneakyThrow even
 * though neither method declares it, while any other exception is wrapped in a RuntimeException.
 * The static buildQuery turns a map into a URL-encoded query string.
 */
package com.elbebex.browser;

import android.text.TextUtils;

import com.bluefay.log.Logger;

import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public final class HttpUtil
{
    private int connectTimeout;
    private int soTimeout;
    private String url;

    public HttpUtil(String url)
    {
        // Both timeouts are in milliseconds and this class has no setter for them, so every
        // request uses 3000 ms.
        this.connectTimeout = 3000;
        this.soTimeout = 3000;
        this.url = url;
    }

    public final String get()
    {
        HttpGet httpGet = new HttpGet(url);
        try
        {
            BasicHttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
            HttpConnectionParams.setSoTimeout(params, soTimeout);
            httpGet.setParams(params);
            DefaultHttpClient client = new DefaultHttpClient(params);
            try
            {
                HttpResponse response = client.execute(httpGet);
                return EntityUtils.toString(response.getEntity(), "UTF-8");
            }
            finally
            {
                // Runs only after the body has been read into a String, so the returned text is
                // complete before the connections close.
                client.getConnectionManager().shutdown();
            }
        }
        catch (SocketTimeoutException e)
        {
            // Callers can catch the SocketTimeoutException by its own type rather than finding it
            // wrapped, although get() declares no checked exception.
            throw HttpUtil.<RuntimeException>sneakyThrow(e);
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    public final String post(Map<String, String> map)
    {
        HttpPost httpPost = new HttpPost(url);
        try
        {
            // With a null map the POST is sent with no body.
            if (map != null)
            {
                ArrayList<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
                Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
                while (iterator.hasNext())
                {
                    Map.Entry<String, String> entry = iterator.next();
                    list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                }
                // Pairs are form-encoded in UTF-8 in the map's iteration order.
                httpPost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
            }
            BasicHttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
            HttpConnectionParams.setSoTimeout(params, soTimeout);
            httpPost.setParams(params);
            DefaultHttpClient client = new DefaultHttpClient(params);
            try
            {
                HttpResponse response = client.execute(httpPost);
                return EntityUtils.toString(response.getEntity(), "UTF-8");
            }
            finally
            {
                client.getConnectionManager().shutdown();
            }
        }
        catch (SocketTimeoutException e)
        {
            throw HttpUtil.<RuntimeException>sneakyThrow(e);
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds key=value pairs, skipping entries whose value is null or empty; keys are appended as
     * they are and only values are URL-encoded. Every kept pair ends with '&', so {a=1, b=""}
     * gives "a=1&", and a map whose values are all empty gives "". A null map throws
     * NullPointerException.
     */
    public static final String buildQuery(Map<String, String> map)
    {
        StringBuilder builder = new StringBuilder();
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        while (iterator.hasNext())
        {
            Map.Entry<String, String> entry = iterator.next();
            if (TextUtils.isEmpty(entry.getValue()))
                continue;
            builder.append(entry.getKey());
            builder.append("=");
            try
            {
                builder.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            catch (Exception e)
            {
                // If encoding fails the value is dropped, but the key, '=' and '&' are still
                // written.
                Logger.error(e);
            }
            builder.append("&");
        }
        return builder.toString();
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to T is unchecked and erased, so the original throwable passes through
        // untouched; the RuntimeException return type only lets callers write "throw" in front of
        // the call.
        throw (T) thrown;
    }
}
