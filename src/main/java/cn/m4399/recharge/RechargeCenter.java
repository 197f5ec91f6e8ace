/*
 * Entry point for starting a recharge. pay() stores the order parameters, then opens the recharge
 * activity directly when a config has already been applied, or else loads the config through
 * ConfigLoader and opens the activity from the load callback. Applying a config, either loaded
 * from the network by init(Context) or passed in to init(JSONObject), feeds it to the pay-type
 * registry and the icon vector, and marks the center ready only when both accept it. Each
 * successful apply also starts an InquiryDispatcher, whose results, like load errors, go to the
 * static finished listener.
 */
package cn.m4399.recharge;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import cn.m4399.recharge.control.notify.InquiryDispatcher;
import cn.m4399.recharge.model.ChannelInfo;
import cn.m4399.recharge.model.callbacks.OnPayFinishedListener;
import cn.m4399.recharge.model.order.Order;
import cn.m4399.recharge.model.PayResult;
import cn.m4399.recharge.model.order.PayState;
import cn.m4399.recharge.provider.ConfigLoader;
import cn.m4399.recharge.provider.DeviceManager;
import cn.m4399.recharge.provider.PayCONST;
import cn.m4399.recharge.provider.PayIcoVector;
import cn.m4399.recharge.provider.PayTypeRegistry;
import cn.m4399.recharge.provider.RecConfig;
import cn.m4399.recharge.ui.activity.RechargeActivity;
import cn.m4399.support.Logger;
import cn.m4399.support.ResourceUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 充值中心主入口，通过 init() 或者 pay() 方法发起充值。
 */
public class RechargeCenter {
    /**
     * Set by applyConfig from the outcome of both the registry load and the icon update; while it
     * is false, pay() goes through init(Context) and reloads the config.
     */
    boolean configReady = false;
    /**
     * Static, so a listener passed to any instance replaces this logging default for every
     * RechargeCenter. The two-argument constructor and pay(context, params, listener) keep the
     * one before when given null.
     */
    private static OnPayFinishedListener payFinishedListener = new OnPayFinishedListener() {
        @Override
        public void onPayFinished(boolean status, int stateCode, String message,
                                  RechargeOrder rechargeOrder) {
            Logger.debug(status + " - [" + stateCode + "] - " + message);
        }
    };
    private ConfigLoader configLoader;
    private PayTypeRegistry webConfig;
    private PayIcoVector configParser;
    private Context context;

    public RechargeCenter(Context context) {
        this.context = context;
        DeviceManager.getInstance().init(context);
        webConfig = new PayTypeRegistry();
        configParser = new PayIcoVector();
        configLoader = ConfigLoader.getInstance();
    }

    public RechargeCenter(Context context, OnPayFinishedListener onPayFinishedListener) {
        this(context);

        if (onPayFinishedListener != null) {
            payFinishedListener = onPayFinishedListener;
        }
    }

    private void openRecharge(Context context) {
        startRechargeActivity(context);
    }

    /**
     * Logs every top-level entry first; the parsed config itself is consumed by the registry and
     * icon vector below.
     */
    private void applyConfig(JSONObject config) {
        for (Iterator<String> it = config.keys(); it.hasNext();) {
            Logger.debug(config.optJSONObject(it.next()));
        }

        // 如果配置中有对特定短代的拓展，尝试更新默认短代
        int primarySms = RechargeSettings.getSettings().getPrimarySms();
        // Example: with primarySms 123, not in SMS_SET, and a non-null "123" key in the config,
        // SMS_EXTENTION becomes 123; a value of zero or less leaves it unchanged.
        if (primarySms > 0 && !PayCONST.SMS_SET.contains(primarySms)
                && !config.isNull(String.valueOf(primarySms))) {
            PayCONST.SMS_EXTENTION = primarySms;
        }

        // Both calls run before the flags are combined, so the icon update still happens when the
        // registry load fails.
        boolean isLoaded = this.webConfig.load(config);
        boolean isUpdated = configParser.updateFromJson(config);
        configReady = isLoaded && isUpdated;
    }

    private void startRechargeActivity(Context context) {
        Intent mechanism = new Intent(context, RechargeActivity.class);

        // The suggested pay id travels to the activity under the "dId" extra.
        mechanism.putExtra("dId", deducePayId());
        context.startActivity(mechanism);
    }

    /**
     * Each call creates a new dispatcher with its own threads. Results are posted to the main
     * looper, mapped to 9000 on success or 5004 otherwise with PayResult's message, and passed to
     * whichever static listener is current.
     */
    final void startInquiry() {
        InquiryDispatcher dispatcher = new InquiryDispatcher(context, new InquiryDispatcher.InquiryCallback() {
            @Override
            public boolean onInquiryResult(PayState payState, RechargeOrder rechargeOrder) {
                int code = payState.isSuccess() ? 9000 : 5004;
                getPayFinishedListener().onPayFinished(payState.isSuccess(), code, PayResult.messageOf(code), rechargeOrder);
                return true;
            }
        }, new Handler(Looper.getMainLooper()));

        // 启动子线程，开启消息队列，对充值状态进行确认。
        dispatcher.start();
    }

    /**
     * 自动推荐充值方式。优先选择上一次充值的方式，否则使用默认方式。
     */
    private int deducePayId() {
        // Keeps 67 unless the last used type qualifies. There must be at least one earlier
        // recharge, the type must be neither 68 nor in SMS_SET, it must be registered and not
        // disabled, and it must cover the current order money.
        int $payId = 67;

        if (RecConfig.getTimes() == 0) {
            return 67;
        }

        // 上次充值的支付方式
        int usedId = RecConfig.getType();
        if (usedId != 68 && !PayCONST.SMS_SET.contains(usedId)) {
            ChannelInfo recommended = PayTypeRegistry.getPayType(usedId);
            if (recommended != null && !recommended.isDisabled()) {
                // 是否使用超出订单金额的面值充值。
                boolean supportExcess = RechargeSettings.getSettings().isSupportExcess();
                boolean available = false;
                String money = Order.getInstance().getMoney();
                // With excess enabled, a type whose denominations exceed the order amount is also
                // accepted.
                if (supportExcess) {
                    available = recommended.isMoneySupportedWithExcess(money);
                } else {
                    available = recommended.isMoneySupported(money);
                }

                if (available) {
                    $payId = usedId;
                }
            }
        }
        Logger.debug("deducePayId: " + $payId);

        return $payId;
    }

    /**
     * Static, so load and inquiry callbacks reach the listener that was set most recently by any
     * instance.
     */
    public static OnPayFinishedListener getPayFinishedListener() {
        return payFinishedListener;
    }

    /**
     * 从网络加载 Config。
     */
    public void init(final Context context) {
        Logger.debug("Retry to get rec config from web...");
        // On error the code and message go to the listener with an empty RechargeOrder, and
        // RecConfig is marked ready again, undoing pay()'s setReady(false).
        configLoader.load(context, false, new ConfigLoader.Listener() {

            @Override
            public void onError(int errorCode, String message) {
                RechargeCenter.getPayFinishedListener().onPayFinished(false, errorCode, message,
                        new RechargeOrder());
                RecConfig.setReady(true);
            }

            @Override
            public void onLoaded(JSONObject config) {
                // A null config produces no listener call and opens no activity.
                if (config != null) {
                    applyConfig(config);
                    startInquiry();

                    // Opens the activity only when the applied config was accepted; otherwise
                    // reports 3008 with the resource message.
                    if (RechargeCenter.this.configReady) {
                        openRecharge(context);
                    } else {
                        RechargeCenter.getPayFinishedListener().onPayFinished(
                                false,
                                3008,
                                ResourceUtils.getString("m4399_rec_result_access_rec_config_error"),
                                new RechargeOrder());
                    }
                }
            }
        });
    }

    /**
     * 使用外部传入的 Config。
     */
    public void init(JSONObject recConfig) {
        Logger.debug("Get rec config from outside...");
        // The config is stored in the loader before it is applied. Unlike init(Context), this
        // never opens the activity, so a later pay() with configReady true opens it directly.
        if (recConfig != null) {
            configLoader.setConfig(recConfig);
            applyConfig(recConfig);
            startInquiry();
        }
    }

    public void pay(Context context, HashMap<String, String> params) {
        // Order and device info are stored before the config check, so deducePayId reads this
        // order's money whichever path opens the activity.
        Order.getInstance().fromParams(params);

        DeviceManager.getInstance().setDeviceInfo(params.get("device_info"));

        // The load-error path in init(Context) sets this back to true.
        RecConfig.setReady(false);
        
        if (configReady) {
            openRecharge(context);
        } else {
            init(context);
        }
    }

    public void pay(Context context, HashMap<String, String> params,
                    OnPayFinishedListener onPayFinishedListener) {
        // A null listener keeps the current static one.
        if (onPayFinishedListener != null) {
            payFinishedListener = onPayFinishedListener;
        }
        pay(context, params);
    }

    /**
     * @param enable Enable or disable payment methods which have exceed upper limit of order.
     */
    public void setSupportExcess(boolean enable) {
        // Read by deducePayId when it chooses between isMoneySupportedWithExcess and
        // isMoneySupported.
        RechargeSettings.getSettings().setSupportExcess(enable);
    }
}
