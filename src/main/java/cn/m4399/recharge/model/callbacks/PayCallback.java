package cn.m4399.recharge.model.callbacks;

import cn.m4399.recharge.ui.fragment.abs.BaseFragment;
import cn.m4399.recharge.ui.fragment.concrete.other.PayResultFragment;

/**
 * Shows the pages a payment channel opens on the recharge screen.
 */
public interface PayCallback {
    /**
     * payTypeId names the channel the page belongs to; the activity keeps it as its page id.
     */
    void showFragment(BaseFragment fragment, int payTypeId);

    void showPayResult(PayResultFragment fragment, int payTypeId);
}
