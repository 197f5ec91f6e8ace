/*
 * Base for channels that fetch an order from the server before paying. startPay lets the base bind
 * the order and show any notice, then submits it. queryOrder sends the shared params with the
 * channel id as type, and each subclass pays from the reply through dispatchPay.
 */
package cn.m4399.recharge.control.payimpl.base;

import android.support.v4.app.FragmentActivity;

import cn.m4399.recharge.control.request.OrderRequest;
import cn.m4399.recharge.control.strategy.impl.CardStrategy;
import cn.m4399.recharge.model.callbacks.PayCallback;
import cn.m4399.recharge.model.order.Order;
import cn.m4399.recharge.provider.PayInfoProvider;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public abstract class AbstractPayImpl extends PayImplBase {

    private static final String ON_PROCESSING_TEXT = "m4399_rec_on_processing";

    public AbstractPayImpl(FragmentActivity activity, int id) {
        super(activity, id);
        payStrategy = new CardStrategy();
    }

    @Override
    public boolean startPay(Order order, PayCallback payCallback) {
        // The base returns false only when there is no notice, since checkPayChannel here always
        // passes; this method reports true either way.
        if (!super.startPay(order, payCallback)) {
            submitOrder(order);
        }

        return true;
    }

    @Override
    protected void queryOrder() {
        RequestParams params = buildParams(String.valueOf(mId));
        new PayInfoProvider<>(activity, new OrderRequest(params),
                new OrderQueryCallback(this)).startPayRequest(
                RStringStr(ON_PROCESSING_TEXT));
    }

    @Override
    protected boolean checkPayChannel() {
        return true;
    }

    protected abstract void dispatchPay(JSONObject rsp);
}
