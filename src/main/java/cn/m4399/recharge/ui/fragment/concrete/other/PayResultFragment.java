/*
 * Shows a PayResult that was parcelled into the "pay_result" argument and rebuilt through
 * PayResult's CREATOR. It reuses the pay result layout, and its button finishes the activity.
 */
package cn.m4399.recharge.ui.fragment.concrete.other;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.m4399.recharge.model.PayResult;
import cn.m4399.recharge.ui.fragment.abs.BaseFragment;

/**
 * The result page of a payment: its message; closing it closes the recharge screen.
 */
public class PayResultFragment extends BaseFragment {
    PayResult result;

    @Override
    protected void initData() {
        result = getArguments().getParcelable("pay_result");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(RLayout("m4399_rec_page_pay_result"), container, false);
        ((TextView) findViewByName("pay_result_msg")).setText(result.getMsg());
        findViewByName("goto_pay").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        return rootView;
    }
}
