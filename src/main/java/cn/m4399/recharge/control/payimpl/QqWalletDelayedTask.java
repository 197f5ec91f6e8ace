package cn.m4399.recharge.control.payimpl;

/**
 * Once the QQ wallet is open, the payment waits for the order's result on the inquiry page.
 */
class QqWalletDelayedTask implements Runnable {
    final QqWalletPayer payer;

    QqWalletDelayedTask(QqWalletPayer payer) {
        this.payer = payer;
    }

    /**
     * Only shows the inquiry page; the result is found there.
     */
    @Override
    public void run() {
        payer.showInquiry();
    }
}
