/*
 * Builds one shared Apache HTTP client over a thread-safe pooled connection manager and sends GET
 * or POST requests through it. The body stream comes back only for status 200. getInstance creates
 * the manager and client on its first call, and both execute methods reuse that client. shutdown
 * closes the pool and nulls the client. The singleton is kept after shutdown, so later getInstance
 * calls return the same manager with no client, and shutdown must come after the last request.
 */
package com.altavel.adsdk.http;

import android.text.TextUtils;

import com.altavel.adsdk.AppInfo;
import com.altavel.adsdk.DeviceInfo;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class HttpClientManager {

	/**
	 * The total cap is the limit that binds here. With 10 allowed per route but 3 in total, at
	 * most 3 connections are open at once, even to a single host.
	 */
	private static final int MAX_TOTAL_CONNECTIONS = 3;
	private static final int MAX_CONNECTIONS_PER_ROUTE = 10;
	private static HttpClientManager instance;
	/**
	 * 8 * 1024 = 8192 bytes per socket buffer.
	 */
	private int socketBufferSize = 8 * 1024;
	private HttpClient httpClient = null;

	private HttpClientManager() {
		HttpParams params = new BasicHttpParams();
		// Sets how long a request waits for a free pooled connection: 15000 ms, from
		// Timeouts.TIMEOUT_LONG.
		ConnManagerParams.setTimeout(params, Timeouts.TIMEOUT_LONG);
		ConnManagerParams.setMaxConnectionsPerRoute(params,
				new ConnPerRouteBean(MAX_CONNECTIONS_PER_ROUTE));
		ConnManagerParams.setMaxTotalConnections(params, MAX_TOTAL_CONNECTIONS);
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpClientParams.setRedirecting(params, true);
		// The user agent is read once, when the client is built. A DeviceInfo.userAgent set later
		// is not applied, and an empty one leaves the library default.
		if (!TextUtils.isEmpty(DeviceInfo.userAgent)) {
			HttpProtocolParams.setUserAgent(params, DeviceInfo.userAgent);
		}
		HttpConnectionParams.setSoTimeout(params, Timeouts.SO_TIMEOUT);
		HttpConnectionParams.setConnectionTimeout(params,
				Timeouts.CONNECT_TIMEOUT);
		HttpConnectionParams.setTcpNoDelay(params, true);
		HttpConnectionParams.setSocketBufferSize(params, socketBufferSize);
		HttpProtocolParams.setUseExpectContinue(params, true);

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));
		// Both schemes share this pool, and the pool is bound by the connection limits set in
		// params above.
		ClientConnectionManager connectionManager = new ThreadSafeClientConnManager(
				params, schemeRegistry);
		httpClient = new DefaultHttpClient(connectionManager, params);
		// These writes come after the Timeouts values were set on the same params object, so reads
		// and connects time out at 5000 ms rather than 15000. The 15000 ms pool wait is unchanged.
		httpClient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT,
				5000);
		httpClient.getParams().setIntParameter(
				HttpConnectionParams.CONNECTION_TIMEOUT, 5000);
	}

	/**
	 * Creates the manager on the first call and returns that same object on every later call.
	 */
	public static HttpClientManager getInstance() {
		if (instance == null) {
			instance = new HttpClientManager();
		}
		return instance;
	}

	/**
	 * All values are in milliseconds.
	 */
	private interface Timeouts {
		long TIMEOUT_LONG = 15000;
		int SO_TIMEOUT = 15000;
		int CONNECT_TIMEOUT = 15000;
	}

	/**
	 * Returns the body stream only for status 200. Any other status gives null, and that
	 * response's entity is consumed so that its connection goes back to the pool.
	 */
	public InputStream executeGet(String url) throws IOException {
		InputStream is = null;
		HttpGet httpget = new HttpGet(url);
		httpget.setHeader("U-Version", "60002");
		httpget.setHeader("U-Pkg", AppInfo.packageName);
		// Asks the server to close the connection after each response instead of keeping it alive.
		httpget.setHeader("Connection", "close");
		// A network failure surfaces as an IOException thrown to the caller. Non-200 statuses do
		// not throw; they yield null.
		HttpResponse response = httpClient.execute(httpget);
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			is = response.getEntity().getContent();
		} else if (response.getEntity() != null) {
			response.getEntity().consumeContent();
		}
		return is;
	}

	/**
	 * Works the same way as executeGet but sends a form-encoded UTF-8 body. A null httpBody sends
	 * the POST with no entity.
	 */
	public InputStream executePost(String url, StringEntity httpBody) throws IOException {
		InputStream is = null;
		HttpPost httpPost = new HttpPost(url);
		httpPost.setHeader("U-Version", "60002");
		httpPost.setHeader("U-Pkg", AppInfo.packageName);
		httpPost.setHeader("Content-Type",
				"application/x-www-form-urlencoded; charset=utf-8");
		httpPost.setHeader("Connection", "close");
		if (httpBody != null)
			httpPost.setEntity(httpBody);
		HttpResponse response = httpClient.execute(httpPost);
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			is = response.getEntity().getContent();
		} else if (response.getEntity() != null) {
			response.getEntity().consumeContent();
		}
		return is;
	}

	/**
	 * Calling this a second time does nothing, because the client is already null.
	 */
	public void shutdown() {
		if (httpClient != null) {
			httpClient.getConnectionManager().shutdown();
			httpClient = null;
		}
	}
}
