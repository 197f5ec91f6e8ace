/*
 * Polls the server for the outcome of pending recharge orders and reports final results. The
 * constructor seeds the static inquiry queue with orders stored as PROCESSING, and start() then
 * runs two looping threads. InquiryThread takes one order every 6 seconds, bumps its count, and
 * queries only on counts that are a multiple of the order's step. It requeues orders that are
 * still processing and moves SUCCESS or FAILED orders to the static notify queue. NotifyThread
 * drains that queue every 2 seconds, posting the notification and callback through the handler
 * while a two-thread pool sends the check-mark request.
 */
package cn.m4399.recharge.control.notify;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;

import cn.m4399.recharge.RechargeOrder;
import cn.m4399.recharge.control.strategy.sign.SignUtils;
import cn.m4399.recharge.model.order.HistoryOrder;
import cn.m4399.recharge.model.order.PayState;
import cn.m4399.recharge.provider.OrderStore;
import cn.m4399.support.Logger;
import cn.m4399.recharge.utils.common.StringUtils;
import cn.m4399.recharge.utils.common.network.HttpStack;

import java.util.Arrays;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;

import org.json.JSONObject;

/**
 * 定时查询充值状态；如果与服务器同步成功，通知界面。
 *
 */
public class InquiryDispatcher {
    /**
     * Static, so orders added through enqueueInquiry or by any instance's constructor are shared
     * by every running InquiryThread.
     */
    private static final LinkedBlockingDeque<HistoryOrder> inquiryQueue = new LinkedBlockingDeque<HistoryOrder>();
    private static final LinkedBlockingDeque<HistoryOrder> notifyQueue = new LinkedBlockingDeque<HistoryOrder>();
    private Context mContext;
    /**
     * Used only for notifyServer, so that network request runs off both the handler thread and the
     * notify loop.
     */
    private final ExecutorService threadPool = Executors.newFixedThreadPool(2);
    private final Executor executor;
    private final HttpStack httpStack;
    final InquiryCallback callback;

    public InquiryDispatcher(Context context, final InquiryCallback cb, final Handler responsePoster) {
        mContext = context;
        OrderStore store = OrderStore.getInstance();
        HistoryOrder[] processingOrders = store.getOrders(PayState.PROCESSING);
        fillQueue(processingOrders);
        this.callback = cb;
        httpStack = HttpStack.newHttpStack();
        // Wraps the handler so that each Runnable passed to execute runs on the handler's thread;
        // RechargeCenter supplies a main-looper handler.
        executor = new Executor() {
            @Override
            public void execute(final Runnable command) {
                responsePoster.post(command);
            }
        };
    }

    public static void enqueueInquiry(HistoryOrder order) {
        synchronized (inquiryQueue) {
            inquiryQueue.offerLast(order);
        }
    }

    public static void enqueueNotify(HistoryOrder order) {
        synchronized (notifyQueue) {
            notifyQueue.offerLast(order);
        }
    }

    /**
     * Null entries are skipped. put on a deque created without a capacity does not block, so the
     * interrupt branch only logs.
     */
    private static void fillQueue(HistoryOrder[] inqOrders) {
        if (inqOrders == null) {
            return;
        }

        for (HistoryOrder order : inqOrders) {
            if (order != null) {
                try {
                    inquiryQueue.put(order);
                } catch (InterruptedException e) {
                    Logger.error("Put new InqOrder into InqQueue interrupted.");
                }
            }
        }
    }

    public static void clearInquiries() {
        synchronized (inquiryQueue) {
            inquiryQueue.clear();
        }
    }

    private synchronized String nativeEncode(String[] data) {
        return SignUtils.nativeEncode(data);
    }

    /**
     * Each call starts a fresh pair of threads that loop with no exit condition, all reading the
     * same static queues.
     */
    public void start() {
        new NotifyThread().start();
        new InquiryThread().start();
    }

    private class InquiryThread extends Thread implements Runnable {

        private void handleOrder(HistoryOrder order) {
            // Orders past their limit are dropped: they are neither requeued nor notified.
            if (order.isOverLimit()) {
                Logger.debug("InqOrder's count is to the limit, so discard it, count: "
                        + order.getCount());
            } else {
                PayState state = queryPayState(order);
                switch (state) {
                    // 回调，发消息，通知用户状态更新
                    case SUCCESS:
                    case FAILED:
                        order.setPayState(state);
                        InquiryDispatcher.enqueueNotify(order);
                        break;

                    // 继续将查询到的数据放回队列
                    case PROCESSING:
                        InquiryDispatcher.enqueueInquiry(order);
                        break;
                }
            }
        }

        /**
         * 调用服务器接口查询充值的结果
         *
         * @param order 等待查询的订单
         * @return 支付状态 {@link PayState}
         */
        private PayState queryPayState(HistoryOrder order) {
            // Defaults to PROCESSING, which leads to a requeue in these cases: no response, a
            // non-success stat, an absent sign, or a decoded sign without exactly three
            // "|"-separated fields. SUCCESS results only when the third field is "1", for example
            // "x|y|1".
            PayState $payState = PayState.PROCESSING;
            JSONObject response = requestInquiry(order);
            if (response != null && "success".equals(response.optString("stat"))
                    && !response.isNull("sign")) {
                String[] values = SignUtils.nativeDecode(response.optString("sign"))
                        .split("\\|");
                Logger.debug(Arrays.toString(values));
                if (values.length == 3) {
                    $payState = "1".equals(values[2]) ? PayState.SUCCESS : $payState;
                }
            }

            return $payState;
        }

        private JSONObject requestInquiry(HistoryOrder order) {
            // The sign is built from porder, a literal "|" and uid, then URL-encoded into the
            // query string.
            String sign = InquiryDispatcher.this.nativeEncode(new String[]{
                    order.getPorder(), "|", order.getUid()});
            StringBuilder uri = new StringBuilder();
            uri.append("https://pay-sdk.example/pay/sdk_pay_notify.php?ac=offcall");
            uri.append("&sign=").append(StringUtils.URLEncode(sign));

            JSONObject result = InquiryDispatcher.this.httpStack.performRequest(uri.toString());
            Logger.debug("inquiry: {" + uri + ", " + result + "}");
            return result;
        }

        @Override
        public void run() {
            while (true) {
                try {
                    // Example: with a step of 3 and no other orders queued, the order is queried
                    // about every 18 seconds. An order that is not due yet goes to the back of the
                    // queue.
                    Thread.sleep(6000L);
                    // The isEmpty check keeps take() from blocking this loop while the queue is
                    // empty.
                    if (!inquiryQueue.isEmpty()) {
                        HistoryOrder order = inquiryQueue.take();
                        order.increaseCount();
                        if (order.isCountMultipleOfStep()) {
                            handleOrder(order);
                        } else {
                            InquiryDispatcher.enqueueInquiry(order);
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    class NotifyThread extends Thread implements Runnable {

        private NotifyThread() {}

        /**
         * The UI work goes to the handler's thread and the server request to the pool, so a slow
         * request does not delay the callback.
         */
        private void dispatch(final HistoryOrder order) {
            InquiryDispatcher.this.executor.execute(new Runnable() {
                @Override
                public void run() {
                    showNotification(order);
                    callback.onInquiryResult(order.getState(), order.toRechargeOrder());
                }
            });

            InquiryDispatcher.this.threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    notifyServer(order);
                }
            });
        }

        void notifyServer(HistoryOrder order) {
            // Runs when either mark or uid is non-empty. A null response or a sign that cannot be
            // decoded is caught and only logged, so the reply never changes the order.
            if (!StringUtils.isEmpty(order.getMark()) || !StringUtils.isEmpty(order.getUid())) {
                String sign = InquiryDispatcher.this.nativeEncode(new String[]{
                        order.getMark(), "|", order.getUid()});
                StringBuilder sb = new StringBuilder();
                sb.append("https://pay-sdk.example/pay/sdk_pay_notify.php?ac=offcall");
                sb.append("&mode=checkmark");
                sb.append("&sign=").append(StringUtils.URLEncode(sign));
                JSONObject ret = InquiryDispatcher.this.httpStack.performRequest(sb.toString());
                Logger.debug("notify: {" + sb + ", " + ret + "}");
                try {
                    String data = SignUtils.nativeDecode(ret.optString("sign"));
                    Logger.debug("InqDispatcher: " + Arrays.toString(data.split("\\|")));
                } catch (Exception e) {
                    Logger.debug("InqDispatcher: Decode notify response error: " + e.getMessage());
                }
            }
        }

        /**
         * Skipped unless the context is an Activity that is not finishing. notification.number,
         * which RechargeNotification increments per notification, serves as the id, so each
         * notification is posted separately instead of replacing the previous one.
         */
        void showNotification(HistoryOrder order) {
            // 给当前在前台并且可用的 Activity 设置充值支付完成的 Notification。
            if (mContext != null && mContext instanceof Activity
                    && !((Activity) mContext).isFinishing()) {
                Notification notification = new RechargeNotification().createNotification(mContext, order);
                if (notification != null) {
                    try {
                        NotificationManager notificationManager = (NotificationManager) mContext
                                .getSystemService(Context.NOTIFICATION_SERVICE);
                        if (notificationManager != null) {
                            notificationManager.notify(notification.number, notification);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void run() {
            while (true) {
                try {
                    // Dispatches at most one order per 2-second pass.
                    Thread.sleep(2000L);
                    if (!notifyQueue.isEmpty()) {
                        dispatch(notifyQueue.take());
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Invoked on the handler's thread with the final state and the order converted to a
     * RechargeOrder; the returned boolean is not read by the dispatcher.
     */
    public interface InquiryCallback {
        boolean onInquiryResult(PayState code, RechargeOrder r);
    }

}
