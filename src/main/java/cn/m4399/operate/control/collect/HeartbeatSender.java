/*
 * Posts an APP_HEARTBEAT action with the device info on each scheduled run, but only while the
 * last reported app action shows the app as launched or active. The static lastAction is written
 * by StateReporter each time it reports an action. Reporting APP_WILL_RESIGN_ACTIVE therefore
 * pauses heartbeats until APP_DID_BECOME_ACTIVE is reported again.
 */
package cn.m4399.operate.control.collect;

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

public class HeartbeatSender implements Runnable {
	public static String lastAction = "APP_DID_FINISH_LAUNCHING";
	
	private void sendHeartbeat() {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpPost post = new HttpPost("http://m.gameapi.example/openapi/collect-single.html");
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("action", "APP_HEARTBEAT"));
			params.add(new BasicNameValuePair("device", OperateCore.getInstance().getDeviceInfo()));
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = httpClient.execute(post);
			
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				Logger.debug(EntityUtils.toString(response.getEntity())
						+ " at: " + System.currentTimeMillis());
			}
		} catch (Exception e) {
			// Catching every exception keeps the fixed-rate schedule alive, since a scheduled task
			// that throws has its later runs suppressed. Non-200 responses are dropped without
			// logging.
			e.printStackTrace();
		} finally {
			// Shutting down this call's own connection manager releases the connection on success
			// and on failure alike.
			httpClient.getConnectionManager().shutdown();
		}
	}

	@Override
	public void run() {
		if (lastAction.equals("APP_DID_FINISH_LAUNCHING") ||
				lastAction.equals("APP_DID_BECOME_ACTIVE")) {
			//Send heartbeat.
			sendHeartbeat();
		}
		//else do nothing.
	}

}
