/*
 * Runs two periodic tasks for app-state collection, a heartbeat and a state reporter, each on its
 * own single-thread scheduler created by start. A screen broadcast receiver, registered at the end
 * of start, passes screen-off and unlock events into the shared StateReporter through setState,
 * and the reporter acts on them at its next scheduled run. Call start before stop, because stop
 * shuts down the executors that start creates. The receiver is removed only by unregisterReceiver,
 * not by stop.
 */
package cn.m4399.operate.control.collect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.m4399.support.Logger;
import cn.m4399.recharge.utils.common.StringUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class DataCollector {
	private Context context;
	private StateReporter stateReporter;
	private GameStateBroadcastReceiver receiver;
	private HeartbeatSender heartbeat;
	private ScheduledExecutorService reporterSes;
	private ScheduledExecutorService hbSes;
	
	public DataCollector(Context context) {
		this.context = context;
		stateReporter = new StateReporter(context);
		heartbeat = new HeartbeatSender();
	}
	
	private void registerScreenReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		
		receiver = new GameStateBroadcastReceiver();
		context.getApplicationContext().registerReceiver(receiver,
				filter);
	}
	
	public void unregisterReceiver() {
		if (receiver != null) {
			try {
				// Registered on the application context, so unregister there too
				context.getApplicationContext().unregisterReceiver(receiver);
			} catch (Exception e) {
				// Unregistering a receiver that is no longer registered throws, so the exception
				// is caught and repeated calls do no harm. The field is cleared either way.
				Logger.debug("This broadcast receiver had already unregisted!");
			}
			receiver = null;
		}
	}
	
	public void start(JSONObject data) {
		int hbInterval = StringUtils.str2Int(data.optString("heartbeat"), 20);
		int scInterval = StringUtils.str2Int(data.optString("interval_time"), 5);
		
		Logger.debug("hbInterval : " + hbInterval + ", scInterval: " + scInterval);
		// Both periods are in seconds, and both tasks first run immediately because the initial
		// delay is 0. Separate executors keep a slow heartbeat request from holding up state
		// polling.
		reporterSes = Executors.newScheduledThreadPool(1);
		hbSes = Executors.newScheduledThreadPool(1);
		hbSes.scheduleAtFixedRate(heartbeat, 0, hbInterval, TimeUnit.SECONDS);
		reporterSes.scheduleAtFixedRate(stateReporter, 0, scInterval, TimeUnit.SECONDS);
		
		registerScreenReceiver();
	}

	/**
	 * Stops the heartbeat and the state reporter.
	 */
	public void stop() {
		hbSes.shutdownNow();
		reporterSes.shutdownNow();
	}
	

	public class GameStateBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String messageString;
			// Only the two registered actions change the state; any other action returns before
			// logging.
			if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				// Screen off
				stateReporter.setState("SCREEN_OFF");
				messageString = "Screen off...";
			} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
				// Unlock keyguard
				stateReporter.setState("SCREEN_UNLOCK");
				messageString = "Unlock keyguard...";
			} else {
				return;
			}
			Logger.debug(messageString);
		}
	}
}
