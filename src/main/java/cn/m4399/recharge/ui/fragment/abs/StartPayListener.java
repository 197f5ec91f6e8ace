package cn.m4399.recharge.ui.fragment.abs;

import cn.m4399.recharge.model.callbacks.PayCallback;
import cn.m4399.recharge.ui.fragment.concrete.other.PayResultFragment;

/**
 * Shows the pages that a payment started from a pay page opens: next pages on top of it, the
 * result in its place.
 */
public class StartPayListener implements PayCallback {
    final TypeFragment fragment;

    public StartPayListener(TypeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void showFragment(BaseFragment page, int payTypeId) {
        // The next pages go through onFragmentAdded, so each one stacks on the back stack.
        fragment.fragListener.onFragmentAdded(page, payTypeId);
    }

    @Override
    public void showPayResult(PayResultFragment result, int payTypeId) {
        // The result goes through onFragmentReplaced, which adds no back stack entry.
        fragment.fragListener.onFragmentReplaced(result, payTypeId);
    }
}
