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
	 * The caller's selector: which request this is, told apart in the callbacks.
	 */
	public int selector;
	/** METHOD_POST or METHOD_GET. */
	public int method;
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
