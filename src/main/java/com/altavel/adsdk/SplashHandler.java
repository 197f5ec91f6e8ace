package com.altavel.adsdk;

import android.os.Handler;
import android.os.Message;

/**
 * Delivers the splash timeout to the owner's listener on the handler's thread.
 */
class SplashHandler extends Handler {
	final SplashAdController owner;

	/**
	 * Creates the handler for the given splash controller.
	 * 
	 * @param owner
	 *            controller whose listener is notified on timeout.
	 */
	SplashHandler(SplashAdController owner) {
		this.owner = owner;
	}

	/**
	 * Sent 5 seconds after a type 4 ad is shown.
	 */
	static final int Time_UP = 0x102;

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case Time_UP:
			if (owner.listener != null) {
				owner.listener.onAdTimeout();
			}
			break;
		default:
			break;
		}
	}
}
