package cn.m4399.recharge.control.payimpl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import cn.m4399.recharge.control.payimpl.base.PayImplBase;
import cn.m4399.recharge.control.strategy.impl.DefaultPayStrategy;
import cn.m4399.recharge.control.request.OrderRequest;
import cn.m4399.recharge.model.PayResult;
import cn.m4399.recharge.model.callbacks.PayCallback;
import cn.m4399.recharge.model.order.Order;
import cn.m4399.recharge.provider.PayInfoProvider;
import com.loopj.android.http.RequestParams;
import cn.m4399.support.Logger;
import cn.m4399.support.ResourceUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * QQ钱包支付：通过 mqqapi:// 协议拉起手机QQ完成支付。
 */
public class QqWalletPayer extends PayImplBase {

  private final String qqPackage = "com.tencent.mobileqq";

  QqWalletPayer(FragmentActivity activity, int mId) {
    super(activity, mId);
    payStrategy = new DefaultPayStrategy();
  }

  private boolean isMqqApiAvailable(Context context) {
    Intent intent = new Intent();
    intent.setData(Uri.parse("mqqapi://"));

    List<ResolveInfo> resolves = context.getPackageManager().
        queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
    if (resolves.size() <= 0) {
      return false;
    }

    return true;
  }

  final void startQqWallet(JSONObject orderInfo) {
    // A null response, a missing url key or a url with another scheme all fail here, since
    // optString with an empty default never starts with mqqapi.
    if (orderInfo == null || !orderInfo.optString("url", "").startsWith("mqqapi")) {
      payFailed(RStringStr("m4399_rec_result_server_communication_error"));
      return;
    }

    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(orderInfo.optString("url")));
    activity.startActivity(intent);
    // Runs the follow-up task two seconds after QQ is opened.
    new Handler(activity.getMainLooper()).postDelayed(new QqWalletDelayedTask(this), 2 * 1000);
  }

  /**
   * Ends the payment as failed with the message.
   */
  final void payFailed(String message) {
    finishPay(new PayResult(mId, 3003, message, payOrderId, null));
  }

  private boolean checkQqInstalled() {
    PackageManager pm = activity.getPackageManager();
    try {
      PackageInfo pi = pm.getPackageInfo(qqPackage, 0);
      if (pi == null) {
        return false;
      }

      Logger.info("mobile qq installed: %s, %s, %s",
          pi.packageName,
          pi.versionName,
          pi.versionCode);

      if (!isMqqApiAvailable(activity)) {
        Toast.makeText(activity,
            ResourceUtils.getStringId("m4399_rec_qq_install_tips"),
            Toast.LENGTH_LONG).show();
        Logger.info("Do not Support mqqapi:// protocol");
        return false;
      }

      Logger.info("Support mqqapi:// protocol");
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      Logger.debug("The package %s inquired not exist", qqPackage);
    }

    Toast.makeText(activity,
        ResourceUtils.getStringId("m4399_rec_qq_install_tips"),
        Toast.LENGTH_LONG).show();
    return false;
  }

  @Override
  public boolean startPay(Order order, PayCallback callback) {
    // When the base startPay returns false, the order is submitted only if QQ passes the check,
    // and true is returned in every case.
    if (!super.startPay(order, callback)) {
      if (checkQqInstalled()) submitOrder(order);
    }
    return true;
  }

  @Override
  public void queryOrder() {
    // checkQqInstalled runs again here, so a failure shows its own toast followed by this shorter
    // one.
    if (!checkQqInstalled()) {
      Toast.makeText(activity,
          ResourceUtils.getString("m4399_rec_qq_wallet_not_support"),
          Toast.LENGTH_SHORT).show();
      return;
    }

    // Initiate a payment request.
    RequestParams inspector = buildParams(String.valueOf(mId));

    PayInfoProvider<JSONObject> provider =
        new PayInfoProvider<JSONObject>(activity, new OrderRequest(inspector), new QqWalletOrderCallback(this));
    provider.startPayRequest(RStringStr("m4399_rec_on_processing"));
  }

  public static class QqWalletPayerFactory implements PayImplFactory {
    @Override
    public PayImplBase create(FragmentActivity activity, int payMethodId) {
      return new QqWalletPayer(activity, payMethodId);
    }
  }
}
