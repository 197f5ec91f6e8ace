/*
 * The prepaid card confirm page. initData takes the order's money from the "money" argument,
 * onCreateView inflates the card layout, and submitPay wraps the order together with the typed
 * serial and password into a CardOrder for startPayment.
 */
package cn.m4399.recharge.ui.fragment.concrete.confirm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.m4399.recharge.model.order.CardOrder;
import cn.m4399.recharge.ui.fragment.abs.TypeFragment;

/**
 * The prepaid card's confirm page: the amount, the card's serial and password, and pay.
 */
public class MultiCardCfmFragment extends TypeFragment {

    @Override
    protected void initData() {
        super.initData();
        // The arguments must hold a "money" string. Without one, setMoney receives null.
        order.setMoney(getArguments().getString("money"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(RLayout("m4399_rec_page_confirm_card"), container, false);
        refreshViews();
        return rootView;
    }

    @Override
    public void submitPay() {
        // Spaces around the input are trimmed. Empty fields pass on as empty strings, because
        // nothing here checks them.
        String serial = ((EditText) findViewByName("card_serial")).getText().toString().trim();
        String password = ((EditText) findViewByName("card_password")).getText().toString().trim();
        startPayment(new CardOrder(order, serial, password));
    }
}
