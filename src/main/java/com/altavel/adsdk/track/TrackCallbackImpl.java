/*
 * Receives the result of one tracking request queued by TrackSender.sendUrl and reports it back to
 * that sender. Both callbacks cast the object to HttpTask and act only when its selector equals
 * the owner's send type; any exception, including a failed cast, is caught and logged.
 */
package com.altavel.adsdk.track;

import com.altavel.adsdk.http.HttpTask;
import com.altavel.adsdk.utils.SdkLog;

class TrackCallbackImpl implements HttpTask.Callback {

	final TrackSender owner;
	final String trackUrl;

	TrackCallbackImpl(TrackSender owner, String trackUrl) {
		this.owner = owner;
		this.trackUrl = trackUrl;
	}

	@Override
	public void onSuccess(Object obj) {
		try {
			HttpTask task = (HttpTask) obj;
			if (task.selector == owner.sendType) {
				SdkLog.d("Send Track Success " + owner.getSendTypeName(owner.sendType) + ":" + task.url);
				if (owner.listener != null) {
					// The listener gets the URL before macro replacement, not the text that was
					// actually requested.
					owner.listener.onTrackSuccess(trackUrl);
				}
			}
		} catch (Throwable e) {
			SdkLog.d("Send Track Success But onResult Parser Err :" + e.getMessage());
		}
	}

	@Override
	public void onFailure(Object obj) {
		try {
			HttpTask task = (HttpTask) obj;
			if (task.selector == owner.sendType) {
				SdkLog.d("Send Track onError :" + owner.getSendTypeName(owner.sendType) + " erromsg--> "
						+ task.response);
			}
		} catch (Throwable e) {
			SdkLog.d("Send Track onError But onError Parser Err :" + e.getMessage());
		}
	}

}
