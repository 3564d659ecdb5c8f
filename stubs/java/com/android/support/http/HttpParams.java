/*
 * Stand-in for the in-house asynchronous HTTP library com.android.support.http (HttpParams),
 * which no registry serves. Written from the app's callers.
 */
package com.android.support.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Request parameters of HttpClientAsync.get, sent as the URL's query string (UTF-8, URL-encoded).
 * Values are kept as text: a number is written with String.valueOf, null as "" (the key is still
 * sent), and a list of names joined with "|" the way the upload screens join image names, e.g.
 * ["a.jpg","b.jpg"] gives Img=a.jpg%7Cb.jpg.
 */
public class HttpParams {

	private final Map<String, String> mParams = new LinkedHashMap<String, String>();

	public void put(String key, Object value) {
		String text;
		if (value == null) {
			text = "";
		} else if (value instanceof List) {
			StringBuilder sb = new StringBuilder();
			for (Object item : (List<?>) value) {
				if (sb.length() > 0) {
					sb.append('|');
				}
				sb.append(item);
			}
			text = sb.toString();
		} else {
			text = String.valueOf(value);
		}
		mParams.put(key, text);
	}

	/**
	 * key1=value1&key2=value2, both sides URL-encoded as UTF-8; "" when there are no parameters.
	 */
	String toQueryString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : mParams.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
