/*
 * Lets the user either tap a preset amount in a grid or type one, and keeps the order amount, the
 * highlighted button and the pay button state in step between the two. onCreateView inflates the
 * page and calls refreshViews, which finds the input field, attaches the shared AmountWatcher and
 * builds the grid from the channel's comma-separated amount options. A grid click selects its
 * button, updates the order amount and clears input focus. Typing goes through the watcher, which
 * checks the text against the pay handler's limits and highlights the matching preset through
 * highlightAmount. selectAmount empties the input while the watcher is detached.
 */
package cn.m4399.recharge.ui.fragment.concrete;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import cn.m4399.recharge.ui.fragment.abs.BaseFragment;
import cn.m4399.recharge.ui.fragment.abs.TypeFragment;
import cn.m4399.recharge.utils.common.StringUtils;

/**
 * 可选择面额，也支持自定义输入金额的充值界面。
 *
 */
public class NormalSupFragment extends TypeFragment {

    protected EditText amountInput;
    protected GridView gridView;

    protected String[] amounts;

    /**
     * One watcher instance, so selectAmount can remove and re-add the same object; it holds a
     * reference back to this fragment.
     */
    private TextWatcher amountWatcher = new AmountWatcher(this);

    /**
     * 根据输入的金额切换对应面额按钮的选中状态，取消其它按钮的选中。
     *
     * @param amount
     */
    final void highlightAmount(String amount) {
        // Only the grid's laid-out children are checked. Each label is compared after removing
        // unit from it. A match is selected and every other selected button is cleared, so typing
        // "50" highlights the 50 button alone.
        for (int i = 0; i < gridView.getChildCount(); i++) {
            View child = gridView.getChildAt(i);
            Button button = (Button) child.findViewById(RId("rmd_item"));
            if (button != null) {
                if (amount.equals(button.getText().toString().replace(unit, ""))) {
                    button.setSelected(true);
                } else if (button.isSelected()) {
                    button.setSelected(false);
                }
            }
        }
    }

    private class NormalSupAdapter extends BaseAdapter {

        /**
         * 订单已有商品名时，小于订单金额的面额不可用。
         */
        private boolean isUnavailable(String btnAmount) {
            // Text that does not parse becomes -1, so it counts as below the order amount whenever
            // the order has a subject.
            int amount = StringUtils.str2Int(btnAmount, -1);
            int minAmount = order.getMoneyAsInt();
            return !StringUtils.isEmpty(order.getSubject()) && amount < minAmount;
        }

        @Override
        public int getCount() {
            return amounts.length;
        }

        @Override
        public Object getItem(int position) {
            return amounts[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (null == convertView) {
                convertView = LayoutInflater.from(getActivity()).inflate(RLayout("m4399_rec_item_rmd"),
                        null);
                // The button's own text colours, which a recycled view gets back.
                convertView.setTag(((Button) convertView.findViewById(RId("rmd_item"))).getTextColors());
            }

            Button button = (Button) convertView.findViewById(RId("rmd_item"));
            // The label takes its unit from a string resource. Enabled state and colours are reset
            // after the text so a recycled row does not keep a previous row's look.
            button.setText(amounts[position] + RStringStr("m4399_rec_unit_yuan"));
            // A recycled view starts from the button's own state.
            button.setEnabled(true);
            button.setTextColor((ColorStateList) convertView.getTag());

            if (isUnavailable(amounts[position])) {
                button.setEnabled(false);
                button.setTextColor(0xFFAAAAAA);
            }

            // No index is kept: the selection compares the order amount with the option text
            // exactly, so the order amount alone decides which row is highlighted when rows are
            // rebuilt.
            button.setSelected(order.getMoney().equals(amounts[position]));

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 通过单选去除各选项的选中状态
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        View childView = parent.getChildAt(i);
                        Button btn = (Button) childView.findViewById(RId("rmd_item"));
                        if (i != position && null != btn && btn.isSelected()) {
                            btn.setSelected(false);
                            break;
                        }
                    }

                    // 当前项设置为选中
                    v.setSelected(true);

                    // 设置金额
                    gotoPayButton.setEnabled(true);
                    // Passes the raw option, without unit, to updateAmount.
                    updateAmount(amounts[position]);
                    // 输入框失去焦点
                    amountInput.clearFocus();
                }
            });

            return convertView;
        }
    }

    private void initGrid() {
        // Amounts are re-read on each refresh, right before the adapter that indexes them is
        // created.
        amounts = payItem.info.amountOptions.split(",");

        if (gridView != null) {
            gridView.removeAllViewsInLayout();
        }
        gridView = (GridView) findViewByName("rmd_gridview");
        gridView.setAdapter(new NormalSupAdapter());
    }

    @Override
    protected void refreshViews() {
        super.refreshViews();

        amountInput = (EditText) findViewByName("input_sum");
        // A layout without the input gets no watcher, and the grid still works.
        if (amountInput != null) {
            amountInput.addTextChangedListener(amountWatcher);
        }

        initGrid();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(RLayout("m4399_rec_page_sup_normal"), container, false);
        refreshViews();

        return rootView;
    }

    public void selectAmount(int position) {
        // The watcher is detached while the text is emptied, so clearing the field does not
        // disable the pay button. It is reattached before the order amount is set from
        // amounts[position].
        amountInput.removeTextChangedListener(amountWatcher);
        amountInput.setText("");
        amountInput.clearFocus();
        amountInput.addTextChangedListener(amountWatcher);
        updateAmount(amounts[position]);
    }

    /**
     * Checks the typed amount: it enables the pay button for an amount in the channel's range and
     * selects its button, and refuses a leading zero, a sixth digit or an amount out of range.
     */
    private static class AmountWatcher implements TextWatcher {

        /**
         * Back reference used to reach the input, pay button, order, pay handler and
         * highlightAmount.
         */
        final NormalSupFragment fragment;

        AmountWatcher(NormalSupFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable editable) {
            // Reads the field rather than the editable; afterTextChanged runs once the edit is
            // applied, so both hold the same text.
            String theAmount = this.fragment.amountInput.getText().toString();
            // Empty text disables the pay button without a message.
            if (theAmount.length() == 0) {
                this.fragment.gotoPayButton.setEnabled(false);
            } else if (theAmount.startsWith("0")) {
                // Deleting the zero edits the text again and re-enters this method, so "05"
                // becomes "5" and is checked on that pass. A lone "0" becomes empty, which
                // disables pay, and the range error is also shown.
                editable.delete(0, 1);
                if ("0".equals(theAmount)) {
                    this.showAmountError();
                }
            } else if (editable.length() > 5) {
                // 最多输入五位数
                editable.delete(editable.length() - 1, editable.length());
                // Dropping the last character re-enters the watcher with five digits, which are
                // then range-checked. The toast gives the minimum and maximum as format arguments.
                Toast.makeText(this.fragment.getActivity(),
                        this.fragment.getActivity().getApplicationContext().getString(BaseFragment
                                .RString("m4399_rec_amount_error_formatter"), this.minAmount(),
                                this.maxAmount()), Toast.LENGTH_SHORT).show();
            } else {
                // The matching preset is highlighted before the range check, so an out-of-range
                // value can still light a button.
                this.fragment.highlightAmount(theAmount);

                int intAmount = StringUtils.str2Int(theAmount, -1);
                // Example: with a range of 10 to 500, "5" shows the error and disables pay, while
                // "50" passes and enables it.
                if (intAmount < this.minAmount() || intAmount > this.maxAmount()) {
                    this.showAmountError();
                } else {
                    // Skips updateAmount when the order already holds this amount.
                    if (!theAmount.equals(this.fragment.order.getMoney())) {
                        this.fragment.updateAmount(theAmount);
                    }

                    this.fragment.gotoPayButton.setEnabled(true);
                }
            }
        }

        /**
         * Shared by the lone-zero and out-of-range paths: disables pay and shows the min-max
         * message.
         */
        private void showAmountError() {
            this.fragment.gotoPayButton.setEnabled(false);
            Toast.makeText(this.fragment.getActivity(),
                    this.fragment.getActivity().getApplicationContext().getString(BaseFragment
                            .RString("m4399_rec_amount_error_formatter"), this.minAmount(),
                            this.maxAmount()), Toast.LENGTH_SHORT).show();
        }

        private int minAmount() {
            // Read on every check, so the range follows whatever the pay handler reports at that
            // moment.
            return this.fragment.payHandler.getMinAmount();
        }

        private int maxAmount() {
            return this.fragment.payHandler.getMaxAmount();
        }
    }
}
