/*
 * Polls the app's foreground state and posts a transition action to the collect endpoint only when
 * that state changes, recording each posted action for HeartbeatSender. The static state holds
 * either the last reported app state or a pending screen event set through setState by the
 * broadcast receiver. The next run consumes that event. While state is still
 * APP_DID_FINISH_LAUNCHING, the next run reports launch and moves the state to
 * APP_DID_BECOME_ACTIVE.
 */
package cn.m4399.operate.control.collect;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import cn.m4399.operate.core.OperateCore;
import cn.m4399.support.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class StateReporter implements Runnable {
	private static String  state = "APP_DID_FINISH_LAUNCHING";
	private Context mContext;
	/**
	 * Set on screen off and cleared on unlock. While it is set, currentAppState returns resign
	 * whatever the process importance.
	 */
	private boolean screenOff;
	private ActivityManager activityManager;
	
	StateReporter(Context context) {
		mContext = context;
		activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
	}
	
	private void recordAction(String action) {
		HeartbeatSender.lastAction = action;
	}
	
	private void reportAction(String action) {
		recordAction(action);
		
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpPost post = new HttpPost("http://m.gameapi.example/openapi/collect-single.html");
		
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("action", action));
			params.add(new BasicNameValuePair("device", OperateCore.getInstance().getDeviceInfo()));
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = httpClient.execute(post);
			
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				Logger.debug(state + "====>" + action + ": " + EntityUtils.toString(response.getEntity())
						+ " at " + System.currentTimeMillis());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
	
	private String currentAppState() {
		if (screenOff) {
			return "APP_WILL_RESIGN_ACTIVE";
		}
		
		// The value stays 0 when this package's process is not in the list, which falls to the
		// default case and counts as resigned.
		int appImportance = 0;
		List<RunningAppProcessInfo> processesInfos = activityManager.getRunningAppProcesses();
		for (RunningAppProcessInfo info : processesInfos) {
			if (info.processName.equals(mContext.getPackageName())) {
				appImportance = info.importance;
				break;
			}
		}
		
		switch (appImportance) {
		case RunningAppProcessInfo.IMPORTANCE_FOREGROUND:
		case RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE:
		case RunningAppProcessInfo.IMPORTANCE_VISIBLE:
			return "APP_DID_BECOME_ACTIVE";
		case RunningAppProcessInfo.IMPORTANCE_BACKGROUND:
		case RunningAppProcessInfo.IMPORTANCE_EMPTY:
		case RunningAppProcessInfo.IMPORTANCE_SERVICE:
			return "APP_WILL_RESIGN_ACTIVE";
		default:
			return "APP_WILL_RESIGN_ACTIVE";
		}
	}
	
	
	private void onAppLaunched() {
		reportAction("APP_DID_FINISH_LAUNCHING");
		state = "APP_DID_BECOME_ACTIVE";
	}
	
	private void onResignActive() {
		reportAction("APP_WILL_RESIGN_ACTIVE");
		state = "APP_WILL_RESIGN_ACTIVE";
	}
	
	private void onBecomeActive() {
		reportAction("APP_DID_BECOME_ACTIVE");
		state = "APP_DID_BECOME_ACTIVE";
	}
	
	public void setState(String s) {
		state = s;
	}

	@Override
	public void run() {
		if (state.equals("APP_DID_FINISH_LAUNCHING")) {
			onAppLaunched();
			return;
		}
		
		// Screen off is reported as resign at once. Later ticks then get resign from
		// currentAppState, which matches state, so they send nothing.
		if (state.equals("SCREEN_OFF")) {
			screenOff = true;
			onResignActive();
			return;
		}
		
		if (state.equals("SCREEN_UNLOCK")) {
			screenOff = false;
			String curState = this.currentAppState();
			if (curState.equals("APP_DID_BECOME_ACTIVE")) {
				onBecomeActive();
			} else {
				// No report is sent here, because the resign was already sent when the screen went
				// off; unlocking into a background app only resets state.
				curState = "APP_WILL_RESIGN_ACTIVE";
			}
			state = curState;
			return;
		}
		
		// Trace: with state APP_DID_BECOME_ACTIVE and the app moved to the background, this finds
		// APP_WILL_RESIGN_ACTIVE, reports it once and stores it. Further ticks stay silent until
		// the importance changes.
		String curState = currentAppState();
		if (!state.equals(curState)) {
			reportAction(curState);
			state = curState;
		}
	}

}
