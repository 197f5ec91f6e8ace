/*
 * Pays with prepaid cards through the web-pay base. bindOrder stores the card serial and password
 * from a CardOrder, checkPayChannel validates them, and buildParams sends them as kastr and kapwd.
 * onPayResult turns the server reply into a result code, and finishPay rewrites the message for
 * codes 9001 and 7001 before passing it on. The serial and password fields hold whatever bindOrder
 * last stored, so bindOrder must run before the check and the request.
 */
package cn.m4399.recharge.control.payimpl;

import android.support.v4.app.FragmentActivity;

import cn.m4399.recharge.control.payimpl.base.PayImplBase;
import cn.m4399.recharge.control.payimpl.webpay.WebPayImpl;
import cn.m4399.recharge.control.strategy.impl.CardStrategy;
import cn.m4399.recharge.model.PayResult;
import cn.m4399.recharge.model.order.CardOrder;
import cn.m4399.recharge.model.order.Order;
import com.loopj.android.http.RequestParams;
import cn.m4399.recharge.ui.widget.ToastView;
import cn.m4399.recharge.utils.common.StringUtils;

import org.json.JSONObject;

public class CardPayer extends WebPayImpl {

  // 支付方式id，序列号长度， 密码长度
  private static final int[][] ITEM = {{72, 16, 16}, {73, 17, 18}, {74, 15, 19},
      {75, 19, 18}, {222, 16, 16}};
  private String cardSerial;
  private String cardPassword;

  CardPayer(FragmentActivity activity, int mId) {
    super(activity, mId);
    payStrategy = new CardStrategy();
  }

  @Override
  public void finishPay(PayResult result) {
    // Replaces the message for 9001 and 7001, so a 7001 message taken from the server's msg field
    // is overwritten here.
    if (result.getCode() == 9001) {
      result.setMsg(RStringStr("m4399_rec_card_delay_tips"));
    } else {
      if (result.getCode() == 7001) {
        result.setMsg(RStringStr("m4399_rec_card_error_tips"));
      }
    }

    super.finishPay(result);
  }

  @Override
  protected void bindOrder(Order order) {
    super.bindOrder(order);
    // Throws ClassCastException if the order is not a CardOrder.
    CardOrder cardOrder = ((CardOrder) order);
    cardSerial = cardOrder.getSerial();
    cardPassword = cardOrder.getPassword();
  }

  @Override
  protected void onPayResult(String response, JSONObject json) {
    String customMsg = "";
    int resultCode;

    // Looks for msg= in the raw response text, not in the parsed JSON. A success reply that
    // contains it is therefore not treated as 9000.
    boolean hasMsg = StringUtils.hasKeyword(response, "msg=");

    if (json == null) {
      resultCode = 3002;
    } else if (json.optString("stat").equals("success")
        && json.optString("order_stat").equals("1") && !hasMsg) {
      resultCode = 9000;
      customMsg = getErrorMessage(resultCode);
    } else if (hasMsg && StringUtils.hasKeyword(response, "card-99")) {
      resultCode = 9001;
      customMsg = getErrorMessage(resultCode);
    } else if (hasMsg) {
      resultCode = 7001;
      customMsg = json.has("msg") && !json.isNull("msg") ? json.optString("msg") :
          getErrorMessage(resultCode);
    } else {
      resultCode = 0;
    }

    PayResult payResult = new PayResult(mId, resultCode, customMsg, payOrderId, null);

    // Successes, and 7001 failures for method 222, take the (false, true) flags. Every other code,
    // including 3002 and 0, takes (true, false).
    if (resultCode == 9000 ||
        (resultCode == 7001 && mId == 222)) {
      finishPayAndSave(payResult, false, true);
    } else {
      finishPayAndSave(payResult, true, false);
    }
  }

  @Override
  protected RequestParams buildParams(String action) {
    RequestParams params = super.buildParams(action);
    params.put("kastr", cardSerial);
    params.put("kapwd", cardPassword);
    return params;
  }

  @Override
  protected boolean checkPayChannel() {
    // The base check's return value is not used here; the outcome rests on the card checks below.
    super.checkPayChannel();
    // not empty
    if (StringUtils.isEmpty(cardSerial) ||
        StringUtils.isEmpty(cardPassword)) {
      ToastView.show(activity, RStringStr("m4399_rec_empty_serial_passwd"), 2000);
      return false;
    }
    // range
    for (int[] id : ITEM) {
      if (id[0] != mId) {
        continue;
      }
      int serialLength = id[1];
      int passwdLength = id[2];
      if (serialLength != cardSerial.length()) {
        String error = String.format(RStringStr("m4399_rec_error_serial"),
            payInfo.info.name,
            serialLength,
            passwdLength);
        ToastView.show(activity, error, 2000);
        return false;
      } else if (passwdLength != cardPassword.length()) {
        String error = String.format(RStringStr("m4399_rec_error_psword"),
            payInfo.info.name,
            serialLength,
            passwdLength);
        ToastView.show(activity, error, 2000);
        return false;
      }
    }
    return true;
  }

  public static class CardPayerFactory implements PayImplBase.PayImplFactory {
    @Override
    public PayImplBase create(FragmentActivity activity, int payMethodId) {
      return new CardPayer(activity, payMethodId);
    }
  }
}
