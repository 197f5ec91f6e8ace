package cn.m4399.recharge.control.sms;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.m4399.recharge.ui.fragment.abs.BaseFragment;
import cn.m4399.recharge.ui.fragment.concrete.confirm.SmsCfmFragment;
import cn.m4399.support.ResourceUtils;

/**
 * Takes the SMS amount page on to its confirm page.
 */
public class SmsController {

    /**
     * The page's pay button leads to the confirm page.
     */
    public void initViews(View root) {
        // A page without this button is left unchanged.
        Button next = (Button) root.findViewById(ResourceUtils.getIdId("goto_pay"));
        if (next != null) {
            next.setText(ResourceUtils.getStringId("m4399_rec_next_step"));
        }
    }

    /**
     * The confirm page gets the amount under "money", and the listener adds it under the channel
     * id.
     */
    public void startSmsPay(int id, String money, BaseFragment.FragChangedListener listener) {
        Bundle arguments = new Bundle();
        arguments.putString("money", money);
        SmsCfmFragment confirm = new SmsCfmFragment();
        confirm.setArguments(arguments);
        listener.onFragmentAdded(confirm, id);
    }
}
