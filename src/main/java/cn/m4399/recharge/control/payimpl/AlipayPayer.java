/*
 * Pays through the Alipay SDK. queryOrder posts an order request built from the base parameters
 * plus the game name, and startAlipay turns an order response into a signed parameter string that
 * it hands to the SDK on a new thread. The SDK's status string comes back as message 1 through
 * mHandler, whose PayResultHandler parses it with parseAlipayResult and finishes the payment.
 * mHandler is built without an explicit Looper, so the payer must be constructed on a thread that
 * has one.
 */
package cn.m4399.recharge.control.payimpl;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;

import cn.m4399.recharge.RechargeSettings;
import cn.m4399.recharge.control.payimpl.base.PayImplBase;
import cn.m4399.recharge.control.strategy.impl.DefaultPayStrategy;
import cn.m4399.recharge.control.request.OrderRequest;
import cn.m4399.recharge.model.PayResult;
import cn.m4399.recharge.model.callbacks.PayCallback;
import cn.m4399.recharge.model.order.Order;
import cn.m4399.recharge.provider.PayInfoProvider;
import com.loopj.android.http.RequestParams;
import cn.m4399.recharge.utils.common.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class AlipayPayer extends PayImplBase {

  /**
   * Maps SDK result codes to string resource names. Codes not listed here fall back to the
   * failed-online name in parseAlipayResult.
   */
  private static SparseArray<String> statusMessages = new SparseArray<>();

  static {
    statusMessages.put(9000, "m4399_rec_result_success");
    statusMessages.put(8000, "m4399_rec_result_inquriying_result");
    statusMessages.put(4000, "m4399_rec_result_system_abnormal");
    statusMessages.put(4001, "m4399_rec_result_error_data");
    statusMessages.put(6001, "m4399_rec_result_user_canclled");
  }

  private Handler mHandler = new Handler(new PayResultHandler(this));

  AlipayPayer(FragmentActivity activity, int mId) {
    super(activity, mId);
    payStrategy = new DefaultPayStrategy();
  }

  final void startAlipay(JSONObject response) {
    String info = buildPayParams(response);

    // 调用支付
    Runnable alipayRunnable = new AlipayRunnable(info);
    // The SDK call runs on its own thread, and its result returns only through mHandler.
    Thread payThread = new Thread(alipayRunnable);
    payThread.start();
  }

  /**
   * Appends the URL-encoded sign and a fixed RSA sign_type, both quoted, to the server's params
   * string. For example, params a=1 and sign x+y give a=1&sign="x%2By"&sign_type="RSA". Missing
   * keys become empty strings through optString, and if encoding throws, the raw sign is used.
   */
  private String buildPayParams(JSONObject response) {
    String orderInfo = response.optString("params");

    String sign = response.optString("sign");
    try {
      sign = URLEncoder.encode(sign, "utf-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    orderInfo += "&sign=" + "\"" + sign + "\"&" + "sign_type=\"RSA\"";
    return orderInfo;
  }

  /**
   * Reads the code from the resultStatus={...} part, passing 7020 to str2Int as the fallback, and
   * prefers the memo={...} text as the message. With an empty memo, the code is looked up in
   * statusMessages and resolved through RStringStr, so resultStatus={6001} with an empty memo gets
   * the cancelled text.
   */
  final PayResult parseAlipayResult(String status) {
    String code = StringUtils.extractSubstring(status, "resultStatus=\\{", "\\}");
    int resultCode = StringUtils.str2Int(code, 7020);

    // fetch simple prompt
    String customMsg = StringUtils.extractSubstring(status, "\\};memo=\\{", "\\}");
    if (StringUtils.isEmpty(customMsg)) {
      customMsg = statusMessages.get(resultCode, "m4399_rec_result_failed_pay_online");
      customMsg = RStringStr(customMsg);
    }

    return new PayResult(mId, resultCode, customMsg, payOrderId, null);
  }

  @Override
  public boolean startPay(Order order, PayCallback callback) {
    // The order is submitted only when the base startPay returns false, and true is reported
    // either way.
    if (!super.startPay(order, callback)) {
      submitOrder(order);
    }
    return true;
  }

  @Override
  protected RequestParams buildParams(String action) {
    RequestParams params = super.buildParams(action);
    // Add body
    params.put("body", RechargeSettings.getSettings().getGameName());
    return params;
  }

  @Override
  protected void queryOrder() {
    // The method id doubles as the action, and the reply goes to AlipayOrderCallback.
    RequestParams inspector = buildParams(String.valueOf(mId));

    PayInfoProvider<JSONObject> provider =
        new PayInfoProvider<JSONObject>(activity, new OrderRequest(inspector), new AlipayOrderCallback(this));
    provider.startPayRequest(RStringStr("m4399_rec_on_processing"));
  }

  private class AlipayRunnable implements Runnable {
    private String orderInfo;

    AlipayRunnable(String payInfo) {
      this.orderInfo = payInfo;
    }

    @Override
    public void run() {
      // 构造支付对象
      com.alipay.sdk.app.b alipay = new com.alipay.sdk.app.b(activity);
      // 调用支付接口，获取支付结果
      String status = alipay.a(orderInfo, true);

      Message msg = mHandler.obtainMessage(1);
      msg.obj = status;
      msg.sendToTarget();
    }
  }

  public static class AlipayFactory implements PayImplFactory {
    @Override
    public PayImplBase create(FragmentActivity activity, int payMethodId) {
      return new AlipayPayer(activity, payMethodId);
    }
  }
}
