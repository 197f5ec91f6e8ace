/*
 * Runs a finished request's callback on the given Looper's thread. Message 0 calls onSuccess and 1
 * calls onFailure, each with the whole HttpTask; other codes or no callback do nothing.
 */
package com.altavel.adsdk.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * handler for operations execution result
 */
class ResponseHandler extends Handler {

	final RequestTask task;

	ResponseHandler(RequestTask task, Looper looper) {
		super(looper);
		this.task = task;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (task.httpTask.callback != null)
				task.httpTask.callback.onFailure(task.httpTask);
			break;
		case 0:
			if (task.httpTask.callback != null)
				task.httpTask.callback.onSuccess(task.httpTask);
			break;
		}
	}

}
