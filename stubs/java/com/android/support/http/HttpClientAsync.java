/*
 * Stand-in for the in-house asynchronous HTTP library com.android.support.http (HttpClientAsync),
 * which no registry serves. Written from the app's callers: a real client over HttpURLConnection.
 */
package com.android.support.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One client shared by every screen. get() sends an HTTP GET with the parameters as query string
 * on a pool thread, so several requests run at the same time. The callbacks are posted to the
 * main looper, never run inside get(): callers assign their progress dialog only after get()
 * returns and use it in every callback.
 */
public class HttpClientAsync {

	private static final String LOG_TAG = "HttpClientAsync";
	/** The same timeouts as ShareClient: 10 s to connect, 15 s to read. */
	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int READ_TIMEOUT = 15 * 1000;

	private static HttpClientAsync mInstance;

	private final ExecutorService mExecutor = Executors.newCachedThreadPool();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private volatile boolean mPrintLog = false;

	private HttpClientAsync() {
	}

	public static synchronized HttpClientAsync getInstance() {
		if (mInstance == null) {
			mInstance = new HttpClientAsync();
		}
		return mInstance;
	}

	/**
	 * Logs each request's URL and reply body when true.
	 */
	public void setPrintLog(boolean printLog) {
		mPrintLog = printLog;
	}

	/**
	 * onHttpSuccess receives the reply body as a String.
	 */
	public void get(String url, HttpParams params, HttpCallBack callBack) {
		get(url, params, callBack, null);
	}

	/**
	 * onHttpSuccess receives the reply body parsed by fastjson into clazz (as utils/JsonUtil
	 * does); a body that does not parse, or parses to null, goes to onHttpFailure.
	 */
	public void get(String url, HttpParams params, final HttpCallBack callBack, final Class<?> clazz) {
		String query = params == null ? "" : params.toQueryString();
		final String fullUrl = query.length() == 0 ? url
				: url + (url.indexOf('?') < 0 ? "?" : "&") + query;
		final boolean printLog = mPrintLog;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onHttpStarted();
			}
		});
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				Object result;
				Exception error = null;
				try {
					String body = request(fullUrl);
					if (printLog) {
						Log.i(LOG_TAG, "GET " + fullUrl + " -> " + body);
					}
					if (clazz == null) {
						result = body;
					} else {
						result = JSON.parseObject(body, clazz);
						if (result == null) {
							throw new IOException("empty reply from " + fullUrl);
						}
					}
				} catch (Exception e) {
					if (printLog) {
						Log.w(LOG_TAG, "GET " + fullUrl + " failed", e);
					}
					result = null;
					error = e;
				}
				final Object success = result;
				final Exception failure = error;
				// Posted after onHttpStarted on the same looper, so it always runs after it.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (failure == null) {
							callBack.onHttpSuccess(success);
						} else {
							callBack.onHttpFailure(failure);
						}
					}
				});
			}
		});
	}

	/**
	 * The body of a 200 reply, decoded as UTF-8; any other status is an IOException.
	 */
	private static String request(String fullUrl) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(fullUrl).openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("GET");
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " from " + fullUrl);
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4 * 1024];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
				return out.toString("UTF-8");
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
