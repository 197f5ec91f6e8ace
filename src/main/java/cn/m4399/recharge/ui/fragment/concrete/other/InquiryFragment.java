/*
 * Shows the inquiring text of code 9001 on the pay result layout. Pressing its button reports a
 * 9001 PayResult, carrying the page id and the "porder" argument, to the InquiryCallback.
 * setCallback must have been called before that press, because the click uses the field directly.
 */
package cn.m4399.recharge.ui.fragment.concrete.other;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.m4399.recharge.control.payimpl.base.InquiryCallback;
import cn.m4399.recharge.model.PayResult;
import cn.m4399.recharge.ui.fragment.abs.BaseFragment;

/**
 * Says that the order's result is being inquired; leaving it ends the payment as still being
 * inquired.
 */
public class InquiryFragment extends BaseFragment {
    private InquiryCallback callback;
    private String porder;

    public void setCallback(InquiryCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void initData() {
        // The platform order passes unchanged into the result the button reports.
        porder = getArguments().getString("porder");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(RLayout("m4399_rec_page_pay_result"), container, false);
        ((TextView) findViewByName("pay_result_msg")).setText(PayResult.messageOf(9001));
        findViewByName("goto_pay").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCurrentPageId is read at click time, so the result carries whichever page is
                // current then.
                callback.onResult(new PayResult(getCurrentPageId(), 9001, PayResult.messageOf(9001),
                        porder, null));
            }
        });
        return rootView;
    }
}
