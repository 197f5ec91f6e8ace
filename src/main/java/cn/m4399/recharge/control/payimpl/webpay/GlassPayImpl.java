package cn.m4399.recharge.control.payimpl.webpay;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import cn.m4399.recharge.control.payimpl.base.PayImplBase;
import cn.m4399.recharge.control.request.UrlResultRequest;
import cn.m4399.recharge.control.strategy.impl.DefaultPayStrategy;
import cn.m4399.recharge.model.PayResult;
import cn.m4399.recharge.model.callbacks.PayCallback;
import cn.m4399.recharge.model.callbacks.WebPayCallback;
import cn.m4399.recharge.model.order.Order;
import cn.m4399.recharge.provider.PayInfoProvider;
import cn.m4399.recharge.provider.ProviderListener;
import com.loopj.android.http.RequestParams;
import cn.m4399.support.Logger;
import cn.m4399.support.ResourceUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * Glass支付实现。
 */
public class GlassPayImpl extends WebPayImpl {

    /**
     * Receives the Glass dialog's outcome; each result it builds carries getSmsHintText() as its
     * hint.
     */
    private WebPayCallback callback3 = new WebPayCallback() {
        @Override
        public void onCancelled() {

            // Leaving the page is reported as code 9002, and the local order saved in queryOrder
            // is deleted before the result is finished.
            PayResult result = new PayResult(mId, 9002,
                    ResourceUtils.getString("m4399_rec_result_leave_wap"), payOrderId, getSmsHintText());
            deleteLocalOrder();
            finishPayAndSave(result, false, false);
        }

        @Override
        public void onResult(int code, String desc) {
            PayResult result = new PayResult(mId, code, desc, payOrderId, getSmsHintText());
            // Passes the dialog's code and text straight through; only the last flag differs from
            // the one onCancelled passes.
            finishPayAndSave(result, false, true);
        }

        @Override
        public void onAcDisplayUrl(String url) {
            // The URL is ignored; reaching a display page only triggers showInquiry.
            showInquiry();
        }
    };

    public static class GlassPayImplFactory implements PayImplFactory {
        @Override
        public PayImplBase create(FragmentActivity activity, int channelId) {
            return new GlassPayImpl(activity, channelId);
        }
    }

    GlassPayImpl(FragmentActivity activity, int channelId) {
        super(activity, channelId);
        payStrategy = new DefaultPayStrategy();
    }

    /**
     * Returns true when queryOrder should stop here: either a notice was shown to the user, or
     * checkPayChannel() returned false.
     */
    private boolean canPayDirectly() {

        if (payInfo.hasNotice()) {
            showNotice(payInfo.info.notice);
            return true;
        }

        return !checkPayChannel();
    }

    private boolean checkWechatInstalled() {
        PackageManager packageManager = activity.getPackageManager();
        try {
            // A missing package throws NameNotFoundException, so the catch below handles the
            // not-installed case with the same install hint.
            PackageInfo packageInfo = packageManager.getPackageInfo("com.tencent.mm", 0);
            if (null != packageInfo) {
                Logger.info("Wechat app installed: %s, %s, %s", packageInfo.packageName, packageInfo.versionName,
                        packageInfo.versionCode);
                if (isWeixinResolvable(activity)) {
                    return true;
                } else {
                    Toast.makeText(activity, ResourceUtils.getStringId("m4399_rec_wx_install_tips"), Toast.LENGTH_LONG).show();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.debug("The package %s inquired not exist", "com.tencent.mm");
            Toast.makeText(activity, ResourceUtils.getStringId("m4399_rec_wx_install_tips"), Toast.LENGTH_LONG).show();
        }
        return false;
    }

    final String getSmsHintText() {
        // Joins the prefix resource string and the SMS hint from payInfo.
        return RStringStr("m4399_rec_sms_hint_prefix") + payInfo.info.smsHint;
    }

    private boolean isWeixinResolvable(Context context) {
        Intent sendIntent = new Intent();
        sendIntent.setData(Uri.parse("weixin://"));
        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(sendIntent,
                PackageManager.MATCH_DEFAULT_ONLY);
        if (infos.size() > 0) {
            return true;
        }
        return false;
    }

    @Override
    protected void onPayResult(String acUrl, JSONObject resp) {
        /**
         * Glass Pay will not callback here. But just implement it.
         */
    }

    @Override
    public boolean startPay(Order order, PayCallback callback) {
        // The parent start path runs first; only a false result from it leads on to the app check
        // and order binding.
        if (super.startPay(order, callback)) {
            return true;
        }

        // Returns true here too, leaving the user with the toast that the app check already
        // showed.
        if (!checkWechatInstalled()) {
            return true;
        }

        // Bind the order to the channel
        bindOrder(order);

        return true;
    }

    @Override
    public void openPayWebPage(int channelId, String webPayURL) {
        // Uses the Glass dialog with callback3 rather than the base FtnnPayWebDialog and
        // callback2.
        GlassPayWebDialog dialog = GlassPayWebDialog.newInstance(webPayURL);
        dialog.setCallback(callback3);
        dialog.show(activity.getSupportFragmentManager(), "GlassPayWebDialog");
    }

    @Override
    public void queryOrder() {
        // Stops when a notice took over or the channel check failed; see canPayDirectly.
        if (canPayDirectly()) {
            return;
        }

        if (!checkWechatInstalled()) {
            return;
        }

        RequestParams params = buildParams(String.valueOf(mId));
        // Requests the pay page URL for this channel id; the listener below runs when the request
        // completes.
        PayInfoProvider<String> pop = new PayInfoProvider<String>(activity, new UrlResultRequest(params),
                new ProviderListener<String>() {
                    @Override
                    public void onSucceed(String source) {
                        Logger.debug("Gain an url: " + source);
                        if (!TextUtils.isEmpty(source)) {
                            // The pay page's URL carries the platform order number.
                            payOrderId = Uri.parse(source).getQueryParameter("porder");
                            // Saved before the page opens so a cancel in callback3 can delete it.
                            saveLocalOrder();
                            openPayWebPage(mId, source);
                        } else {
                            // An empty URL is treated like a request error: code 3003 with its
                            // standard message.
                            finishPay(new PayResult(mId, 3003,
                                    PayResult.messageOf(3003), payOrderId, null));
                        }
                    }

                    @Override
                    public void onError() {
                        finishPay(new PayResult(mId, 3003,
                                PayResult.messageOf(3003), payOrderId, null));
                    }
                });
        pop.startPayRequest(RStringStr("m4399_rec_on_processing"));
    }
}
