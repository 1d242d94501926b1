/*
 * Downloads the text at a URL and parses it as a JSON object, failing quietly. getInputStream
 * opens the connection with 1000 ms connect and read timeouts, httpRequest reads the stream as
 * UTF-8 into one string, and fetchJson parses that string. Any failure along the chain, from a bad
 * URL or timeout to a read or parse error, ends in null rather than an exception.
 */
package com.braterix.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json 通用请求工具
 * 
 */
public final class JsonFetcher {

	/**
	 * 获取输入流，网络出错时返回null
	 * 
	 * @param urlpath
	 * @return nullable
	 */
	private static InputStream getInputStream(String urlpath) {
		InputStream ins = null;
		try {
			URL url = new URL(urlpath);
			URLConnection connection = url.openConnection();
			// Connecting and each read are bounded, to 1000 ms.
			connection.setConnectTimeout(1000);
			connection.setReadTimeout(1000);
			ins = connection.getInputStream();
		} catch (Exception e) {
		}

		return ins;
	}

	/**
	 * 通过网络请求获取一个String字符串
	 * 
	 * @param url
	 * @return nullable
	 */
	private static String httpRequest(String url) {
		InputStream ins = getInputStream(url);
		if (ins != null) {
			try (BufferedReader reader = new BufferedReader(
						new InputStreamReader(ins, "UTF-8"))) {
				StringBuilder builder = new StringBuilder();
				String line = null;

				// readLine drops line breaks, so lines are joined with nothing between them; JSON
				// treats line breaks as whitespace, so a body of the three lines {, "a":1 and }
				// becomes {"a":1} with the same meaning.
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}

				return builder.toString();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * 通过url获取网络json信息
	 * 
	 * @param url
	 * @return nullable
	 */
	public static JSONObject fetchJson(String url) {
		JSONObject json = null;

		String jsonstr = httpRequest(url);
		if (jsonstr != null) {
			try {
				// JSONObject accepts only an object at the top level; a body such as [1,2] throws
				// JSONException and the method returns null.
				json = new JSONObject(jsonstr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return json;
	}

}
