package cn.m4399.recharge.control.payimpl.base;

import cn.m4399.recharge.provider.SingleMarkRequest;

/**
 * When the server accepted the order's mark the order is queried; a refused mark shows the failed
 * result.
 */
class MarkRequestCallback implements SingleMarkRequest.Callback<Void> {
    final PayImplBase payImpl;

    MarkRequestCallback(PayImplBase payImpl) {
        this.payImpl = payImpl;
    }

    @Override
    public void onResult(boolean success, int code, String message, Void data) {
        // An accepted mark goes on to the order query. For a refused mark only the message is
        // shown, and the code goes unused.
        if (success) {
            payImpl.queryOrder();
        } else {
            payImpl.showFailedResult(message, new PayResultCallback(this));
        }
    }
}
