/*
 * Turns request arguments into an HttpTask, wraps it in a RequestTask and queues it on the shared
 * TaskDispatcher, either at the tail or at the head. GET helpers pass no body and POST helpers
 * pass the StringEntity. The tagged variant also records a tag and always goes to the head. None
 * of the public helpers pass an attachment. nextSequence is a separate synchronized counter for
 * callers that need increasing ids.
 */
package com.altavel.adsdk.http;

import com.altavel.adsdk.http.HttpTask.Callback;
import com.altavel.adsdk.utils.SdkLog;

import org.apache.http.entity.StringEntity;

public class HttpRequests {
    private static int requestSequence = 0;  
    public static void addRequest(String url, int selector, ResultParser parser, Callback cb){
    	enqueueTask(url, null, selector, parser, cb, HttpTask.METHOD_GET, false, null);
    }

	/**
	 * The counter wraps before it can overflow. Once it reaches Integer.MAX_VALUE it resets to 0
	 * and returns 0, so the ids run 0, 1, …, MAX_VALUE-1, 0 and MAX_VALUE is never handed out.
	 */
	public static synchronized int nextSequence() {
		if(requestSequence == Integer.MAX_VALUE)
			requestSequence = 0;
		return requestSequence++;
	}
    /**
     * Tagged requests are always POSTs and always jump ahead of tasks already queued.
     */
    public static void addTaggedRequest(String url, String tag, StringEntity params, int selector, ResultParser parser, Callback cb){
    	enqueueTaggedTask(url,tag, params ,selector, parser, cb, HttpTask.METHOD_POST, true, null);
    }
    /**
     * Matches enqueueTask except that it also sets task.tag.
     */
    private static void enqueueTaggedTask(String url, String tag, StringEntity params, int selector, ResultParser parser, Callback cb, int method, boolean addToHead, Object att){
    	HttpTask task = new HttpTask();
		task.url = url;
		task.selector = selector;
		task.body = params;
		task.method = method;
		task.parser = parser;
		task.callback = cb;
		task.attachment = att;
		task.tag = tag;
		RequestTask reqTask = new RequestTask(task);
		// Putting the task at the head makes it the next one a worker takes. A tail add runs after
		// everything already queued.
		if(addToHead)
			TaskDispatcher.getInstance().addTaskToHead(reqTask);
		else
			TaskDispatcher.getInstance().addTask(reqTask);
    }
    public static void addPostRequest(String url, StringEntity params, int selector, ResultParser parser, Callback cb){
		enqueueTask(url, params, selector, parser, cb, HttpTask.METHOD_POST, false, null);
    }
    private static void enqueueTask(String url, StringEntity params, int selector, ResultParser parser, Callback cb, int method, boolean addToHead, Object att){
    	HttpTask task = new HttpTask();
		task.url = url;
		task.selector = selector;
		task.body = params;
		task.method = method;
		task.parser = parser;
		task.callback = cb;
		task.attachment = att;
		RequestTask reqTask = new RequestTask(task);
		if(addToHead)
			TaskDispatcher.getInstance().addTaskToHead(reqTask);
		else
			TaskDispatcher.getInstance().addTask(reqTask);
    }

    public static void addRequestToHead(String url, int selector, ResultParser parser, Callback cb){
		// Logs every head-queued GET url at error level before queuing it.
		SdkLog.e("HTTP GET AddTaskToQueueHead ", url);
		enqueueTask(url, null, selector, parser, cb, HttpTask.METHOD_GET, true, null);
     }
    public static void addPostRequestToHead(String url, StringEntity params, int selector, ResultParser parser, Callback cb){
    	enqueueTask(url, params , selector, parser, cb, HttpTask.METHOD_POST, true, null);
    }
}
