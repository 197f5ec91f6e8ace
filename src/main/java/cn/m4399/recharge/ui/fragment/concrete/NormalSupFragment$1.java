package cn.m4399.recharge.ui.fragment.concrete;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import cn.m4399.recharge.ui.fragment.abs.BaseFragment;
import cn.m4399.recharge.utils.common.StringUtils;

class NormalSupFragment$1 implements TextWatcher {

        final NormalSupFragment fragment;

        NormalSupFragment$1(NormalSupFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable editable) {
            String theAmount = this.fragment.amountInput.getText().toString();
            if (theAmount.length() == 0) {
                this.fragment.gotoPayButton.setEnabled(false);
            } else if (theAmount.startsWith("0")) {
                editable.delete(0, 1);
                if ("0".equals(theAmount)) {
                    this.showAmountError();
                }
            } else if (editable.length() > 5) {
                // 最多输入五位数
                editable.delete(editable.length() - 1, editable.length());
                Toast.makeText(this.fragment.getActivity(),
                        this.fragment.getActivity().getApplicationContext().getString(BaseFragment
                                .RString("m4399_rec_amount_error_formatter"), this.minAmount(),
                                this.maxAmount()), Toast.LENGTH_SHORT).show();
            } else {
                this.fragment.highlightAmount(theAmount);

                // Text that does not parse becomes -1, which is below any non-negative minimum and
                // so shows the error.
                int intAmount = StringUtils.str2Int(theAmount, -1);
                if (intAmount < this.minAmount() || intAmount > this.maxAmount()) {
                    this.showAmountError();
                } else {
                    // updateAmount is skipped when the amount has not changed, to avoid repeated
                    // updates.
                    if (!theAmount.equals(this.fragment.order.getMoney())) {
                        this.fragment.updateAmount(theAmount);
                    }

                    this.fragment.gotoPayButton.setEnabled(true);
                }
            }
        }

        private void showAmountError() {
            this.fragment.gotoPayButton.setEnabled(false);
            Toast.makeText(this.fragment.getActivity(),
                    this.fragment.getActivity().getApplicationContext().getString(BaseFragment
                            .RString("m4399_rec_amount_error_formatter"), this.minAmount(),
                            this.maxAmount()), Toast.LENGTH_SHORT).show();
        }

        private int minAmount() {
            return this.fragment.payHandler.getMinAmount();
        }

        private int maxAmount() {
            return this.fragment.payHandler.getMaxAmount();
        }
    }
