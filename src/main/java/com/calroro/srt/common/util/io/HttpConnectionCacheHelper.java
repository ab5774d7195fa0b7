/*
 * Builds one pooled HttpClient when the class loads, and getHttpClientCache hands that same client
 * to every caller.
 */
package com.calroro.srt.common.util.io;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * Holds the one thread-safe HTTP client that all outside requests share, with pooled
 * connections.
 */
public final class HttpConnectionCacheHelper {

	private static final HttpClient HTTP_CLIENT;

	static {
		PoolingHttpClientConnectionManager connectionManager = new PoolingHttpClientConnectionManager();
		// Allows at most 100 open connections in all and 20 per host route, so a twenty-first
		// concurrent request to one route waits for a pooled connection.
		connectionManager.setMaxTotal(100);
		connectionManager.setDefaultMaxPerRoute(20);
		HTTP_CLIENT = HttpClients.custom().setConnectionManager(connectionManager).build();
	}

	private HttpConnectionCacheHelper() {
	}

	public static HttpClient getHttpClientCache() {
		return HTTP_CLIENT;
	}
}
