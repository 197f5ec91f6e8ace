package com.altavel.adsdk.http;

import org.apache.http.entity.StringEntity;

/**
 * Mutable request record. It is passed to the callbacks as the result, so they read response and
 * result from it.
 */
public class HttpTask {
	public static final int METHOD_POST = 1;
	public static final int METHOD_GET = 2;

	public ErrorInfo response;
	public String url;
	public String cacheKey;
	/**
	 * Holds the caller's selector value.
	 */
	public int retries;
	public int requestType;
	public String tag;
	public StringEntity body = null;
	public Object result;

	public Object attachment = null;

	// custom handlers
	public ResultParser parser = null;
	public Callback callback;

	// callbacks
	public static interface Callback {
		public void onSuccess(Object result);

		public void onFailure(Object result);
	}
}
