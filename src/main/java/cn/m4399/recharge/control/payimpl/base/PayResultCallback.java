/*
 * Page callback paired with a mark request: plain page requests are dropped, and result pages go
 * to the pay impl's host activity, which must implement FragChangedListener.
 */
package cn.m4399.recharge.control.payimpl.base;

import cn.m4399.recharge.model.callbacks.PayCallback;
import cn.m4399.recharge.ui.fragment.abs.BaseFragment;
import cn.m4399.recharge.ui.fragment.concrete.other.PayResultFragment;

class PayResultCallback implements PayCallback {
    final MarkRequestCallback owner;

    PayResultCallback(MarkRequestCallback requestCallback) {
        owner = requestCallback;
    }

    @Override
    public void showFragment(BaseFragment fragment, int payTypeId) {
    }

    @Override
    public void showPayResult(PayResultFragment fragment, int id) {
        ((BaseFragment.FragChangedListener) owner.payImpl.activity).onFragmentReplaced(fragment, id);
    }
}
