/*
 * Stand-in for the in-house asynchronous HTTP library com.android.support.http (HttpCallBack),
 * which no registry serves. Written from the app's callers.
 */
package com.android.support.http;

/**
 * Callbacks of HttpClientAsync.get. All three run on the main thread, posted after get() has
 * returned; onHttpStarted always comes before onHttpSuccess or onHttpFailure.
 */
public interface HttpCallBack {

	void onHttpStarted();

	/**
	 * result is the reply body as a String, or, when get() was given a class, the body parsed
	 * into that class. Never null.
	 */
	void onHttpSuccess(Object result);

	/**
	 * A connection error, a reply other than 200 or a body that cannot be parsed.
	 */
	void onHttpFailure(Exception exception);
}
