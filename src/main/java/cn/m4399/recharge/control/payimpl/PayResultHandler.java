/*
 * Receives the Alipay SDK status on the handler's thread and finishes the payer's payment
 * according to the parsed code.
 */
package cn.m4399.recharge.control.payimpl;

import android.os.Handler;
import android.os.Message;

import cn.m4399.recharge.model.PayResult;

class PayResultHandler implements Handler.Callback {

  final AlipayPayer payer;

  PayResultHandler(AlipayPayer alipayPayer) {
    payer = alipayPayer;
  }

  private void handleResult(String status) {
    PayResult result = payer.parseAlipayResult(status);
    int resultCode = result.getCode();
    // On 6001 the local order is deleted, and the fixed USER_CANCELLED result is used instead of
    // the parsed one.
    if (resultCode == 6001) {
      // 交易取消时，直接删除订单，不保存
      payer.deleteLocalOrder();
      payer.finishPayAndSave(PayResult.USER_CANCELLED, false, false);
    } else if (resultCode == 9000) {
      payer.finishPayAndSave(result, true, false);
    } else {
      payer.finishPayAndSave(result, false, true);
    }
  }

  @Override
  public boolean handleMessage(Message msg) {
    switch (msg.what) {
      case 1:
        // 获取支付结果
        handleResult((String) msg.obj);
        break;
    }
    // Returning false lets the Handler's own handleMessage run as well.
    return false;
  }
}
