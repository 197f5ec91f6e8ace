/*
 * Provides the shared flow for channels that pay on a web page. startPay submits the order unless
 * the base class already handled it; queryOrder fetches a pay page URL, takes payOrderId from its
 * porder parameter, saves the order locally and opens a dialog wired to callback2. When the page
 * reaches a display URL, callback2 picks one of two lookups: a URL marked error_togame_return_null
 * is checked by a signed offcall query read by handlePayResponse, and any other display URL is
 * fetched directly and its JSON passed to the subclass's onPayResult. Failed requests in either
 * lookup end in failPayment's 3003 result.
 */
package cn.m4399.recharge.control.payimpl.webpay;

import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import cn.m4399.recharge.control.payimpl.base.PayImplBase;
import cn.m4399.recharge.control.request.UrlResultRequest;
import cn.m4399.recharge.control.strategy.impl.DefaultPayStrategy;
import cn.m4399.recharge.control.strategy.sign.SignUtils;
import cn.m4399.recharge.model.PayResult;
import cn.m4399.recharge.model.callbacks.PayCallback;
import cn.m4399.recharge.model.callbacks.WebPayCallback;
import cn.m4399.recharge.model.order.Order;
import cn.m4399.recharge.provider.PayCONST;
import cn.m4399.recharge.provider.PayInfoProvider;
import cn.m4399.recharge.provider.ProviderListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import cn.m4399.recharge.ui.widget.FtnnPayWebDialog;
import cn.m4399.support.Logger;
import cn.m4399.support.ResourceUtils;
import cn.m4399.recharge.utils.common.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;

import org.apache.http.Header;
import org.json.JSONObject;

public abstract class WebPayImpl extends PayImplBase {

    /**
     * Default dialog callback: a cancel ends as PayResult.CANCELLED and drops the local order; a
     * direct result is finished with an empty SMS hint.
     */
    WebPayCallback callback2 = new WebPayCallback() {
        @Override
        public void onCancelled() {
            finishPay(PayResult.CANCELLED);
            deleteLocalOrder();
        }

        @Override
        public void onResult(int code, String desc) {

            PayResult result = new PayResult(mId, code, desc, payOrderId, "");

            finishPay(result);
        }

        @Override
        public void onAcDisplayUrl(String url) {
            if (StringUtils.hasKeyword(url, "error_togame_return_null")) {
                handleConsoleAcDisplayUrl(url);
            } else {
                handleOnlineAcDisplayUrl(url);
            }
        }
    };

    public WebPayImpl(FragmentActivity activity, int channelId) {
        super(activity, channelId);
        payStrategy = new DefaultPayStrategy();
    }

    /**
     * Used by both lookups for request failures, so a failed request ends as 3003 rather than
     * leaving the pay flow open.
     */
    final void failPayment() {
        // 兜底策略
        finishPay(new PayResult(mId, 3003,
                PayResult.messageOf(3003), payOrderId, null));
    }

    /**
     * Encodes with UTF-8 for use in a query string; if encoding throws, the raw value is returned
     * after logging.
     */
    private String URLEncode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.fatal(e.getMessage());
        }
        return value;
    }

    private void handlePayResponse(JSONObject json) {
        // 5005 stays the result when stat is success but the sign is missing or does not decode to
        // exactly three fields.
        int code = 5005;
        if (null == json) {
            code = 7001;
        } else if (!json.isNull("stat") && "success".equals(json.optString("stat"))) {
            if (!json.isNull("sign")) {
                String sign = json.optString("sign");
                String origin = SignUtils.nativeDecode(sign);

                // The decoded sign is split on literal pipes and only the third field is read, so
                // "a|b|1" gives 5003 and "a|b|0" gives 5004.
                String[] values = origin.split("\\|");
                if (values.length == 3) {
                    Logger.debug("WebPayImpl: " + Arrays.toString(values));
                    String status = values[2];
                    code = "1".equals(status) ? 5003 : 5004;
                }
            }
        } else {
            // Any stat other than success, including a missing one, gives 5004.
            code = 5004;
        }
        String desc = getErrorMessage(code);
        PayResult result = new PayResult(mId, code, desc, payOrderId, null);

        // Chooses the finishPayAndSave flags: 5003, a channel outside PayCONST.CARD_SET, or
        // channel 222 takes (false, true); only a card-set channel other than 222 with a non-5003
        // code takes (true, false). For example, channel 222 with 5004 takes the first branch.
        if (code == 5003 || !PayCONST.CARD_SET.contains(mId) || mId == 222) {
            finishPayAndSave(result, false, true);
        } else {
            finishPayAndSave(result, true, false);
        }
    }

    /**
     * 控制台提单成功后，采用主动查询接口，获取订单的实际情况。
     */
    final void handleConsoleAcDisplayUrl(String acDisplayUrl) {
        Logger.debug("WebPayImpl, onConsoleCaptureAcDisplayUrl: " + acDisplayUrl);
        // Builds the signature from payOrderId, a pipe and the current order's uid.
        String sign = SignUtils.nativeEncode(new String[]{payOrderId, "|", Order.getInstance().getUid()});
        // The signature is URL-encoded so any reserved characters in it stay inside the one sign
        // parameter.
        String query = "?ac=offcall&sign=" + URLEncode(sign);
        String url = "https://m.paygate.example/pay/sdk_pay_notify.php" + query;

        // Each call uses a new AsyncHttpClient; both failure overrides route to failPayment and a
        // JSON success goes to handlePayResponse.
        new AsyncHttpClient().get(url, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Logger.debug("onConsoleCaptureAcDisplayUrl, onFailure: [ statusCode=" + statusCode + ", responseString="
                        + responseString + "]");
                failPayment();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Logger.debug("onConsoleCaptureAcDisplayUrl, onFailure: [ statusCode=" + statusCode + ", errorResponse="
                        + errorResponse + "]");
                failPayment();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Logger.debug("onConsoleCaptureAcDisplayUrl, onSuccess: [ statusCode=" + statusCode + ", response="
                        + response + "]");
                handlePayResponse(response);
            }
        });
    }

    final void handleOnlineAcDisplayUrl(final String acUrl) {
        Logger.debug("WebPayImpl, onOnlineCaptureAcDisplayUrl: " + acUrl);

        // Fetches the display URL itself; the JSON reply goes to the subclass together with the
        // same URL so it can look for markers such as msg=.
        new AsyncHttpClient().get(acUrl, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Logger.debug("onOnlineCaptureAcDisplayUrl, onFailure: [ statusCode=" + statusCode + ", responseString="
                        + responseString + "]");
                failPayment();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Logger.debug("onOnlineCaptureAcDisplayUrl, onFailure: [ statusCode=" + statusCode + ", errorResponse="
                        + errorResponse + "]");
                failPayment();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Logger.debug("onOnlineCaptureAcDisplayUrl, onSuccess: [ statusCode=" + statusCode + ", response="
                        + response + "]");
                onPayResult(acUrl, response);
            }
        });
    }

    /**
     * Subclasses map the display page's JSON to a final result; here it runs only from
     * handleOnlineAcDisplayUrl's success callback.
     */
    protected abstract void onPayResult(String acUrl, JSONObject resp);

    @Override
    public boolean startPay(Order order, PayCallback callback) {
        // Returns true on every path; when the base class did not take over, the order is
        // submitted.
        if (super.startPay(order, callback)) {
            return true;
        }

        // The channel takes the order: send it.
        submitOrder(order);

        return true;
    }

    protected void openPayWebPage(int channelId, String webPayURL) {
        // Channels in PayCONST.CARD_SET open the dialog in card mode.
        FtnnPayWebDialog dialog = FtnnPayWebDialog.newInstance(PayCONST.CARD_SET.contains(channelId), webPayURL);
        dialog.setCallback(callback2);
        dialog.show(activity.getSupportFragmentManager(), "PayWebDialog");
    }

    @Override
    protected void queryOrder() {
        // Requests the pay page URL for this channel; the listener below handles the reply.
        RequestParams params = buildParams(String.valueOf(mId));
        PayInfoProvider<String> pop = new PayInfoProvider<String>(activity, new UrlResultRequest(params),
                new ProviderListener<String>() {
                    @Override
                    public void onSucceed(String source) {
                        Logger.debug("Gain an url: " + source);
                        if (!TextUtils.isEmpty(source)) {
                            // The pay page's URL carries the platform order number.
                            payOrderId = Uri.parse(source).getQueryParameter("porder");
                            // Saved before the page opens so a cancel in callback2 can delete it.
                            saveLocalOrder();
                            openPayWebPage(mId, source);
                        } else {
                            // An empty URL counts as failure, giving the same 3003 result as a
                            // request error.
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
        pop.startPayRequest(ResourceUtils.getString("m4399_rec_on_processing"));
    }
}
