/*
 * Handles a plain web pay channel: openPayWebPage shows a NormalPayWebDialog wired to the
 * inherited callback2, and onPayResult maps the JSON fetched from a display URL to a final
 * PayResult.
 */
package cn.m4399.recharge.control.payimpl.webpay;

import android.support.v4.app.FragmentActivity;

import cn.m4399.recharge.control.payimpl.base.PayImplBase;
import cn.m4399.recharge.model.PayResult;
import cn.m4399.support.Logger;
import cn.m4399.recharge.utils.common.StringUtils;

import org.json.JSONObject;

public class NormalPayImpl extends WebPayImpl {

	public static class NormalPayImplFactory implements PayImplFactory {
		@Override
		public PayImplBase create(FragmentActivity activity, int channelId) {
			return new NormalPayImpl(activity, channelId);
		}
	}

	NormalPayImpl(FragmentActivity activity, int channelId) {
		super(activity, channelId);
	}

	@Override
	protected void onPayResult(String acUrl, JSONObject resp) {
		// A msg= in the URL forces the error path: with stat success, order_stat 1 and msg=
		// present, the result is 7001, not 9000.
		boolean hasMsg = StringUtils.hasKeyword(acUrl, "msg=");
		PayResult result;
		if (null == resp) {
			result = new PayResult(mId, 7001, getErrorMessage(7001),
					payOrderId, null);
		} else if (resp.optString("stat").equals("success") && resp.optString("order_stat").equals("1") && !hasMsg) {
			// Only a success stat with order_stat "1" and no msg= gives 9000, saved with the flags
			// swapped relative to the failure paths.
			result = new PayResult(mId, 9000, getErrorMessage(9000),
					payOrderId, null);
			finishPayAndSave(result, true, false);
			return;
		} else if (hasMsg) {
			// Prefers the server's msg text; a missing or JSON null msg falls back to the 7001
			// message.
			String msg = resp.has("msg") && !resp.isNull("msg") ? resp.optString("msg") : getErrorMessage(7001);
			result = new PayResult(mId, 7001, msg, payOrderId, null);
		} else {
			// Any other response, such as stat success with order_stat "0" and no msg=, leaves the
			// payment unfinished.
			return;
		}

		finishPayAndSave(result, false, true);
	}

	@Override
	public void openPayWebPage(int channelId, String acUrl) {
		Logger.debug("Will open url: " + acUrl);
		NormalPayWebDialog pdf = NormalPayWebDialog.newInstance(false, acUrl);
		pdf.setCallback(callback2);
		pdf.show(activity.getSupportFragmentManager(), "PayWebDialog");
	}
}
