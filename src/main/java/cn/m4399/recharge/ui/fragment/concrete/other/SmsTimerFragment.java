/*
 * Runs a timed wait for an SMS payment and reports one result through a PayResultCallback.
 * initData reads the channel's timeout and the order number, and onStart starts a one-second
 * PayCountDown. Each tick sends one status inquiry, takes a second off leftMillis and redraws the
 * remaining-time text. A confirmed payment cancels the timer and reports 9000. A failed or empty
 * inquiry reports 7003 once leftMillis reaches zero, and the timer's own finish reports 9002. The
 * shared notified flag keeps the callback to a single result.
 */
package cn.m4399.recharge.ui.fragment.concrete.other;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.m4399.recharge.model.ChannelInfo;
import cn.m4399.recharge.model.PayResult;
import cn.m4399.recharge.model.callbacks.PayResultCallback;
import cn.m4399.recharge.provider.PayTypeRegistry;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import cn.m4399.recharge.ui.fragment.abs.BaseFragment;
import cn.m4399.support.Logger;
import cn.m4399.recharge.utils.common.StringUtils;

import org.apache.http.Header;
import org.json.JSONObject;

public class SmsTimerFragment extends BaseFragment {
    /**
     * Starts at totalMillis and drops by 1000 per tick. onStart does not reset it, so a timer
     * restarted after onStop keeps counting down from what was left.
     */
    private long leftMillis;
    private long totalMillis;
    private PayCountDown countDownTimer;
    private ChannelInfo channelInfo;
    private String orderNo;
    private PayResultCallback callback;
    private int mId;
    /**
     * Set by whichever of checkTimeout, handleInquiryResult or PayCountDown.onFinish reports
     * first, so the other two then stay silent.
     */
    private boolean notified;

    /**
     * Runs after a failed or empty inquiry. Before leftMillis reaches zero it does nothing, and
     * the next tick simply polls again.
     */
    final void checkTimeout() {
        if (leftMillis <= 0 && !notified) {
            PayResult note = new PayResult(mId, 7003,
                    getResultText(7003), orderNo, channelInfo.info.notice);
            callback.onResult(note);
            notified = true;
        }
    }

    private void updateTimerText() {
        TextView txt = (TextView) findViewByName("left_time_text");
        if (txt == null || !hasRemainTime()) {
            return;
        }

        txt.setVisibility(View.VISIBLE);
        // Whole seconds, truncated: a leftMillis of 59000 shows "59".
        String leftTime = String.valueOf(leftMillis / 1000);
        CharacterStyle[] highlight = {new ForegroundColorSpan(0xFFFF7F17)};
        txt.setText(StringUtils.sectionFormat(leftTime, RStringStr("m4399_rec_duanxin_timer"), highlight));
    }

    private boolean hasRemainTime() {
        return totalMillis > 1;
    }

    /**
     * Each call creates its own client and sends a GET carrying the order number. Replies arrive
     * asynchronously, possibly after later ticks have fired. Both failure overloads, and a success
     * with a null body, go to checkTimeout.
     */
    private void inquirePayResult() {
        AsyncHttpClient client = new AsyncHttpClient();
        String url = String.format("https://m.vendor.example/pay/sdk_pay_notify.php?ac=display&porder=%s", orderNo);
        Logger.debug("inquiryPayResult, url: " + url);
        client.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Logger.debug("inquiryPayResult, onFailure: [ statusCode=" + statusCode +
                        ", responseString=" + responseString + "]");
                checkTimeout();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Logger.debug("inquiryPayResult, onFailure: [ statusCode=" + statusCode +
                        ", errorResponse=" + errorResponse + "]");
                checkTimeout();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Logger.debug("inquiryPayResult, onSuccess: [ statusCode=" + statusCode + ", response=" + response + "]");
                if (response == null) {
                    checkTimeout();
                } else {
                    handleInquiryResult(response);
                }
            }
        });
    }

    private void showTitle() {
        TextView title = (TextView) findViewByName("sdk_title");
        if (title != null) {
            title.setText(channelInfo.info.title);
        }
    }

    /**
     * All three fields must match: an "upstat" of 1, an "order_stat" of "1" and a "stat" of
     * "success". Missing fields read as 0 or "", which fail the test. A reply with an upstat of 1
     * and a stat of "fail" changes nothing, so polling continues.
     */
    final void handleInquiryResult(JSONObject response) {
        int payStatus = response.optInt("upstat");
        boolean paySucceeded = response.optString("order_stat").equals("1") &&
                response.optString("stat").equals("success");
        if (payStatus == 1 && paySucceeded) {
            // Cancelling first stops any further inquiries and prevents onFinish from later
            // reporting 9002.
            countDownTimer.cancel();
            if (!notified) {
                PayResult note = new PayResult(mId, 9000, getResultText(9000),
                        orderNo, null);
                callback.onResult(note);
                notified = true;
            }
        }
    }

    public void setCallback(PayResultCallback callback) {
        this.callback = callback;
    }

    /**
     * Needs a "porder" argument and a pay type registered for the current page id. A channel
     * timeout of 60 gives totalMillis 60000, which means 60 one-second ticks.
     */
    @Override
    protected void initData() {
        mId = getCurrentPageId();
        channelInfo = PayTypeRegistry.getPayType(mId);
        orderNo = getArguments().getString("porder");
        totalMillis = channelInfo.info.timeout * 1000;
        leftMillis = totalMillis;
    }

    protected void initView() {
        showTitle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(RLayout("m4399_rec_page_duanxin_timer"), container, false);
        initView();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new timer of the full totalMillis is made on every start, ticking about once a second.
        countDownTimer = new PayCountDown(totalMillis, 1000);
        countDownTimer.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The next start begins a new timer.
        countDownTimer.cancel();
    }

    private class PayCountDown extends CountDownTimer {
        public PayCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Reports 9002 only when no success or 7003 result has been sent. The flag is set before
         * the callback runs.
         */
        @Override
        public void onFinish() {
            if (!notified) {
                notified = true;
                PayResult note = new PayResult(mId, 9002,
                        getResultText(9002), orderNo, channelInfo.info.notice);
                callback.onResult(note);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Once leftMillis reaches zero, the remaining ticks of a restarted timer neither poll
            // nor redraw.
            if (leftMillis > 0) {
                inquirePayResult();
                leftMillis -= 1000;
                updateTimerText();
            }
        }
    }
}
