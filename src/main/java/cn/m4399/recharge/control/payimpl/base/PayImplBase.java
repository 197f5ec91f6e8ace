/*
 * Shared payment flow for one pay channel, whose info is read from the type registry by id at
 * construction. startPay copies the order and stores the page callback, then either shows the
 * channel notice or checks the channel. Subclasses go on to submitOrder, which queries the order
 * at once or, when the order carries extra data, first sends a signed mark request. finishPay and
 * finishPayAndSave record success, show the result page through the stored callback or close the
 * activity, then tell the global pay-finished listener. startPay must run first, since later steps
 * read pendingOrder and callback.
 */
package cn.m4399.recharge.control.payimpl.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import cn.m4399.recharge.RechargeCenter;
import cn.m4399.recharge.RechargeOrder;
import cn.m4399.recharge.RechargeSettings;
import cn.m4399.recharge.control.notify.InquiryDispatcher;
import cn.m4399.recharge.control.payimpl.common.PayParams;
import cn.m4399.recharge.control.strategy.channel.PayStrategy;
import cn.m4399.recharge.model.AmountLimit;
import cn.m4399.recharge.model.ChannelInfo;
import cn.m4399.recharge.model.PayResult;
import cn.m4399.recharge.model.callbacks.PayCallback;
import cn.m4399.recharge.model.order.HistoryOrder;
import cn.m4399.recharge.model.order.Order;
import cn.m4399.recharge.provider.PayTypeRegistry;
import cn.m4399.recharge.provider.RecConfig;
import cn.m4399.recharge.provider.SingleMarkRequest;
import cn.m4399.recharge.provider.OrderStore;
import com.loopj.android.http.RequestParams;
import cn.m4399.recharge.ui.fragment.abs.BaseFragment;
import cn.m4399.recharge.ui.fragment.concrete.other.InquiryFragment;
import cn.m4399.recharge.ui.fragment.concrete.other.PayResultFragment;
import cn.m4399.recharge.ui.fragment.concrete.other.SmsTimerFragment;
import cn.m4399.recharge.ui.widget.InstructionDialog;
import cn.m4399.recharge.ui.widget.ToastView;
import cn.m4399.support.ResourceUtils;
import cn.m4399.recharge.utils.common.StringUtils;

public abstract class PayImplBase {

    /**
     * Null unless a subclass assigns it; the default checkPayChannel calls it.
     */
    protected PayStrategy payStrategy;// 下单条件
    protected ChannelInfo payInfo;// 支付渠道信息

    public static String RStringStr(String id) {
        return ResourceUtils.getString(id);
    }

    protected FragmentActivity activity;// 宿主控制器
    /**
     * Stored by startPay or showFailedResult; every page this class shows goes through it.
     */
    private PayCallback callback;

    /**
     * Never assigned in this class; it names the order in reports, local storage and the SMS timer
     * and inquiry pages.
     */
    public String payOrderId;// 支付单号
    public int mId;// 支付ID
    protected Order pendingOrder;// 待支付账单

    /**
     * Builds the channel implementation for a given pay channel id.
     */
    public interface PayImplFactory {
        PayImplBase create(FragmentActivity host, int payChannelID);
    }

    /**
     * Told how a payment started from a confirm page ended: 0 paid, 1 not paid.
     */
    public interface PaymentCallback {
        void onResult(int code, String result);
    }

    /**
     * 初始化|默认根iD为支付ID，重载则自行设定
     */
    public PayImplBase(FragmentActivity host, int id) {
        activity = host;
        mId = id;
        // Read once; notices and amount limits later come from this object.
        payInfo = PayTypeRegistry.getPayType(mId);
    }

    /**
     * 使用指定回调展示结果页
     */
    void showFailedResult(String message, PayCallback payCallback) {
        // The callback passed in replaces any stored one before the page shows, so this works even
        // if startPay never ran.
        PayResult payResult = new PayResult(68, 5007, message, null, null);
        callback = payCallback;
        showResultPage(payResult);
    }

    /**
     * 结束当前支付，返回结果
     */
    private void handleResult(PayResult payResult) {
        // Runs for every result, success or not, before anything is saved or shown.
        RecConfig.setReady(true);

        // 当返回的状态信息为成功时才记录，否则不记录
        saveSuccessOrder(payResult);

        // Code 6001 closes the host activity without a result page; any other code, e.g. 9000,
        // shows the page.
        if (payResult.getCode() == 6001) {
            activity.finish();
        } else {
            showResultPage(payResult);
        }
    }

    private void showResultPage(PayResult payResult) {
        Bundle argument = new Bundle();
        // The confirm-page adapter in startPay reads the result back under this same pay_result
        // key.
        argument.putParcelable("pay_result", payResult);

        PayResultFragment fragment = new PayResultFragment();
        fragment.setArguments(argument);

        callback.showPayResult(fragment, mId);
    }

    /**
     * 当返回的状态信息为成功时才记录，否则不记录
     */
    private void saveSuccessOrder(PayResult payResult) {
        if (payResult.isSuccess()) {
            RecConfig.setType(payResult.getId());
            RecConfig.incrementTimes();
        }
    }

    private void clearState() {
        // Do-nothing
    }

    /**
     * 终止支付，返回结果
     */
    public void finishPay(PayResult payResult) {
        // The page or activity close happens before the listener hears; pendingOrder must be bound
        // or createRechargeOrder throws NullPointerException.
        handleResult(payResult);
        boolean success = payResult.isSuccess();
        // 回传支付结果
        RechargeOrder confirmedOrder = pendingOrder.createRechargeOrder(mId,
                payOrderId);
        RechargeCenter.getPayFinishedListener().onPayFinished(success,
                payResult.getCode(), payResult.getMsg(), confirmedOrder);
    }

    /**
     * 终止支付并保存账单
     *
     * @param doInquiry
     *            是否需要查询
     * @param saveOrder
     *            是否需要保存账单
     */
    public void finishPayAndSave(PayResult payResult, boolean doInquiry, boolean saveOrder) {
        boolean success = payResult.isSuccess();
        // Success replaces the message with the one for 5003, so the page and the listener both
        // get that text while the code stays unchanged.
        if (success) {
            payResult.setMsg(getErrorMessage(5003));
        }

        handleResult(payResult);
        RechargeOrder confirmedOrder = pendingOrder.createRechargeOrder(mId,
                payOrderId);
        // One history order feeds both the inquiry queue and the local store below.
        HistoryOrder historyOrder = pendingOrder.createHistoryOrderForChannel(mId, payOrderId);
        // 回传支付结果
        RechargeCenter.getPayFinishedListener().onPayFinished(success,
                payResult.getCode(), payResult.getMsg(), confirmedOrder);
        // The two flags are independent: either, both or neither step may run.
        if (doInquiry) {
            InquiryDispatcher.enqueueInquiry(historyOrder);
        }
        if (saveOrder) {
            int code = payResult.getCode();
            // Codes 5003 and 9000 give state 1 and any other gives 2; e.g. 7001 is saved as 2.
            int payState = (code == 5003 || code == 9000) ? 1 : 2;
            historyOrder.setState(payState);
            OrderStore.getInstance().save(historyOrder);
        }
        clearState();
    }

    /**
     * 支付开始
     */
    protected void bindOrder(Order parentOrder) {
        // Params and history orders are later built from pendingOrder, not from the caller's
        // order.
        pendingOrder = parentOrder.copy();
    }

    public boolean startPay(Order parentOrder, PayCallback payCallback) {
        bindOrder(parentOrder);
        callback = payCallback;

        // A notice stops the flow: it is shown, and true tells the subclass not to submit.
        if (payInfo.hasNotice()) {
            String notice = payInfo.info.notice;
            showNotice(notice);
            return true;
        }

        // False, the go-ahead to submit, comes only when the channel check passes.
        return !checkPayChannel();
    }

    /**
     * Starts the payment from a confirm page: its pages show on the host screen, and the callback
     * hears how it ended before its result shows.
     */
    public boolean startPay(Order parentOrder, final PaymentCallback paymentCallback) {
        // The host activity must implement FragChangedListener or this cast throws
        // ClassCastException.
        final BaseFragment.FragChangedListener host = (BaseFragment.FragChangedListener) activity;
        return startPay(parentOrder, new PayCallback() {
            @Override
            public void showFragment(BaseFragment fragment, int payTypeId) {
                host.onFragmentAdded(fragment, payTypeId);
            }

            @Override
            public void showPayResult(PayResultFragment fragment, int payTypeId) {
                // Reads back what showResultPage stored, maps success to 0 and anything else to 1,
                // and tells the caller before the page replaces the current one.
                PayResult result = fragment.getArguments().getParcelable("pay_result");
                paymentCallback.onResult(result.isSuccess() ? 0 : 1, result.getMsg());
                host.onFragmentReplaced(fragment, payTypeId);
            }
        });
    }

    protected void submitOrder(Order parentOrder) {
        String extra = parentOrder.getExtra();
        // No extra data means no mark request: the order is queried directly.
        if (TextUtils.isEmpty(extra)) {
            queryOrder();
        } else {
            String sign_key = parentOrder.getSignature();
            // The sign covers the order signature, extra, this millisecond timestamp and the game
            // key, and all four travel with it in the params.
            String timestamp = String.valueOf(System.currentTimeMillis());
            String gamekey = RechargeSettings.getSettings().getGameKey();
            String sign = StringUtils.generateSign(sign_key, extra, timestamp,
                    gamekey);

            RequestParams params = new RequestParams();
            params.add("mark", parentOrder.getSignature());
            params.add("extra", extra);
            params.add("time", timestamp);
            params.add("gamekey", gamekey);
            params.add("sign", sign);

            new SingleMarkRequest<>(params, new MarkRequestCallback(this))
                    .start(RStringStr("m4399_rec_on_processing"));
        }
    }

    public String getErrorMessage(int statusCode) {
        return PayResult.messageOf(statusCode);
    }

    /**
     * 公共参数处理
     */
    protected RequestParams buildParams(String type) {
        // Needs bindOrder to have run, as the params come from pendingOrder.
        return PayParams.build(type, pendingOrder);
    }

    /**
     * 支付须知
     */
    protected void showNotice(String msg) {
        String title = String.format(
                RStringStr("m4399_rec_mt_title"),
                RStringStr("m4399_rec_mt_channel"));
        InstructionDialog dialog = new InstructionDialog(activity);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.show();
    }

    /**
     * 显示错误信息
     */
    public void showOrderError(String message) {
        String tips = RStringStr("m4399_rec_result_order_error");
        if (!(StringUtils.isEmpty(message))) {
            // Formatting with %1$s leaves the message as is; e.g. message abc gives the tip text
            // followed by （abc）.
            tips += "（" + String.format("%1$s", message) + "）";
        }

        ToastView.show(activity, tips, 2000);
    }

    /**
     * 查询支付
     */
    protected abstract void queryOrder();

    /**
     * 检查支付渠道是否可用
     */
    protected boolean checkPayChannel() {
        // Needs payStrategy set; the answer depends on the activity, the bound order and the
        // channel id.
        return payStrategy.isAvailable(activity, pendingOrder, mId);
    }

    /*
     * ********* 支付区间
     */

    public final int getMinAmount() {
        boolean excess = RechargeSettings.getSettings().isSupportExcess();
        // The amount comes from the shared Order instance, not from pendingOrder.
        int real = Order.getInstance().getMoneyAsInt();
        AmountLimit limit = new AmountLimit(payInfo.info.amountRange);
        int min = limit.getMin();

        // With excess allowed and no range limit, the larger of min and the amount wins; e.g. min
        // 10 and amount 6 give 10, amount 30 gives 30. Without excess, the amount is kept only if
        // in range, else -1.
        if (excess) {
            return limit.isUnlimited() ? (min > real ? min : real) : limit.adjustUp(real);
        } else {
            return limit.isInRange(real) ? real : -1;
        }
    }

    public final int getMaxAmount() {
        boolean isExcess = RechargeSettings.getSettings().isSupportExcess();
        int money = Order.getInstance().getMoneyAsInt();
        AmountLimit limit = new AmountLimit(payInfo.info.amountRange);
        int max = limit.getMax();

        if (isExcess) {
            // With no range limit this is the range max whatever the amount; without excess, an
            // in-range amount of 50 gives 50 here and in getMinAmount, so both bounds equal 50.
            return limit.isUnlimited() ? max : limit.adjustDown(money);
        } else {
            return limit.isInRange(money) ? money : -1;
        }
    }

    /**
     * 保存订单到本地
     */
    public void saveLocalOrder() {
        // Saved under the channel id as a string and payOrderId; deleteLocalOrder removes by the
        // same payOrderId.
        HistoryOrder order = pendingOrder.createHistoryOrder(
                String.valueOf(mId), payOrderId);
        OrderStore.getInstance().save(order);
    }

    /**
     * 删除本地保存的订单
     */
    public void deleteLocalOrder() {
        OrderStore.getInstance().delete(payOrderId);
    }

    /**
     * 短信支付发送计时器
     */
    public void showSmsTimer() {
        Bundle argument = new Bundle();
        // The page gets the pay order id under porder, and its callback holds this instance.
        argument.putString("porder", payOrderId);

        SmsTimerFragment fragment = new SmsTimerFragment();
        fragment.setArguments(argument);

        fragment.setCallback(new SmsTimerCallback(this));

        callback.showFragment(fragment, mId);
    }

    /**
     * 展示查询页面
     */
    public void showInquiry() {
        Bundle arguments = new Bundle();
        // Same porder key as the SMS timer page.
        arguments.putString("porder", payOrderId);

        InquiryFragment fragment = new InquiryFragment();
        fragment.setArguments(arguments);
        fragment.setCallback(new InquiryCallback(this));

        callback.showFragment(fragment, mId);
    }
}
