/*
 * An HTTP client built from a caller-supplied connection manager and parameters. It adds no
 * behaviour of its own, so every setting comes from what the constructor receives.
 */
package com.share.shuxin.http;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

/**
 * The app's HTTP client: a DefaultHttpClient built on the connection manager and parameters that
 * ShareClient sets up (thread-safe pool, timeouts, HTTP/1.1).
 */
public class ShareDefaultHttpClient extends DefaultHttpClient {

	public ShareDefaultHttpClient(ClientConnectionManager conman, HttpParams params) {
		// Both arguments go to DefaultHttpClient unchanged.
		super(conman, params);
	}
}
