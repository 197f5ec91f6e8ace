/*
 * Turns a web-pay server reply into a result code and message and finishes the payment, without
 * the card checks or extra parameters of CardPayer.
 */
package cn.m4399.recharge.control.payimpl;

import android.support.v4.app.FragmentActivity;

import cn.m4399.recharge.control.payimpl.base.PayImplBase;
import cn.m4399.recharge.control.payimpl.webpay.WebPayImpl;
import cn.m4399.recharge.model.PayResult;
import cn.m4399.recharge.utils.common.StringUtils;

import org.json.JSONObject;

public class WebPayer extends WebPayImpl {

  WebPayer(FragmentActivity activity, int mId) {
    super(activity, mId);
  }

  @Override
  protected void onPayResult(String response, JSONObject json) {
    String customMsg;
    int resultCode;

    boolean hasMsg = StringUtils.hasKeyword(response, "msg=");

    // Success needs stat success, order_stat 1 and no msg= in the raw text. Without msg=, any
    // other reply gets code 0 and an empty message, while msg= or a null JSON gives 7001.
    if (json != null) {
      if (json.optString("stat").equals("success") && json.optString("order_stat").equals("1")
          && !hasMsg) {
        resultCode = 9000;
        customMsg = getErrorMessage(resultCode);
      } else if (!hasMsg) {
        resultCode = 0;
        customMsg = "";
      } else {
        resultCode = 7001;
        customMsg = json.has("msg") && !json.isNull("msg") ? json.optString("msg") :
            getErrorMessage(resultCode);
      }
    } else {
      resultCode = 7001;
      customMsg = getErrorMessage(resultCode);
    }

    PayResult payResult = new PayResult(mId, resultCode, customMsg, payOrderId, null);

    // Only 9000 uses the (false, true) flags; all other codes use (false, false).
    if (resultCode == 9000) {
      finishPayAndSave(payResult, false, true);
    } else {
      finishPayAndSave(payResult, false, false);
    }
  }

  public static class WebPayerFactory implements PayImplBase.PayImplFactory {
    @Override
    public PayImplBase create(FragmentActivity activity, int payMethodId) {
      return new WebPayer(activity, payMethodId);
    }
  }
}
