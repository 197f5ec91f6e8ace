/*
 * Shows a grid of fixed card amounts for a multi-card payment and keeps the order amount in step
 * with the amount the user picks. initData splits the channel's comma-separated amount options
 * into amounts. refreshViews runs from onCreateView once the root view is inflated; it builds the
 * grid adapter and then passes the amount at the index from StringUtils.findMatchestSum to
 * updateAmount. The adapter computes the same index as its preselection, so the highlighted button
 * and the order amount start out agreeing. onCreate installs a card validator before the
 * superclass runs.
 */
package cn.m4399.recharge.ui.fragment.concrete;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import cn.m4399.recharge.model.callbacks.CardValidator;
import cn.m4399.recharge.ui.fragment.abs.MultiCardFragment;
import cn.m4399.recharge.utils.common.StringUtils;

/**
 * 支持多种面额的多卡支付界面。
 *
 */
public class MultiCardMissFragment extends MultiCardFragment {

    /**
     * Amount options in configured order, filled in initData. A button's position indexes this
     * array, so getCount, getItem and selectedIndex all refer to it, and it must be set before
     * refreshViews builds the adapter.
     */
    String[] amounts;
    private GridView gridView;

    /**
     * 选中与订单金额最匹配的面额。
     */
    private void selectMatchedAmount() {
        // Uses the same lookup as the adapter's initial selectedIndex, so the amount sent to
        // updateAmount is the one drawn as selected.
        int matched = StringUtils.findMatchestSum(order.getMoney(), amounts);
        updateAmount(amounts[matched]);
    }

    private void initGrid() {
        if (gridView != null) {
            // On a refresh the old grid's child views are dropped before a new adapter replaces
            // the old one.
            gridView.removeAllViewsInLayout();
        }
        gridView = (GridView) findViewByName("rmd_gridview");
        gridView.setAdapter(new MultiCardMissAdapter());
    }

    @Override
    protected void initData() {
        super.initData();

        // Example: options "10,30,50" give amounts {"10","30","50"}; String.split drops trailing
        // empty entries, so "10,30," gives two options.
        amounts = payItem.info.amountOptions.split(",");
    }

    @Override
    protected void refreshViews() {
        super.refreshViews();

        initGrid();
        selectMatchedAmount();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the validator is in place while the base class sets
        // up. The callback ignores validatedSum; it enables the pay button and shows the message
        // as a short toast.
        cardValidator = new CardValidator() {
            @Override
            public void validate(int validatedSum, String info) {
                gotoPayButton.setEnabled(true);
                Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
            }
        };

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(RLayout("m4399_rec_page_sup_multi_card"), container, false);
        // Runs after rootView is assigned because the grid and other views are looked up through
        // it.
        refreshViews();

        return rootView;
    }

    /**
     * 面额列表的Adapter。
     *
     */
    class MultiCardMissAdapter extends BaseAdapter {

        /**
         * Computed when the adapter is built, from the order amount; then the amount the user
         * picks.
         */
        int selectedIndex = StringUtils.findMatchestSum(order.getMoney(), amounts);

        /**
         * 订单已有商品名时，小于订单金额的面额不可用。
         */
        private boolean isUnavailable(String btnAmount) {
            // Text that does not parse becomes -1, which is below any non-negative order amount.
            // Such an entry is unavailable whenever the order has a subject, and with no subject
            // every amount stays available.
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
                convertView = LayoutInflater.from(getActivity()).inflate(RLayout("m4399_rec_item_rmd"), null);
                // The button's own text colours, which a recycled view gets back.
                convertView.setTag(((Button) convertView.findViewById(RId("rmd_item"))).getTextColors());
            }

            Button button = (Button) convertView.findViewById(RId("rmd_item"));

            // A recycled view starts from the button's own state.
            button.setEnabled(true);
            button.setTextColor((ColorStateList) convertView.getTag());
            // Example: order amount 30 with a subject set gives buttons 10 and 20 disabled and
            // drawn grey, while 30 and 50 stay enabled.
            if (isUnavailable(amounts[position])) {
                button.setEnabled(false);
                button.setTextColor(0xFFAAAAAA);
            }
            // Only the label carries the unit suffix; updateAmount later gets the raw option from
            // amounts.
            button.setText(amounts[position] + unit);

            // 默认选中与订单金额最匹配的面额
            button.setSelected(position == selectedIndex);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 通过单选去除各选项的选中状态
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        // Only children currently laid out are visited. The loop stops after
                        // clearing the first other selected button, because the adapter draws at
                        // most one button as selected.
                        View childView = parent.getChildAt(i);
                        Button btn = (Button) childView.findViewById(RId("rmd_item"));
                        if (i != position && btn != null && btn.isSelected()) {
                            btn.setSelected(false);
                            break;
                        }
                    }

                    // 当前项设置为选中
                    v.setSelected(true);
                    // Stored so that rows rebuilt on scroll draw this choice as selected rather
                    // than the initial match.
                    selectedIndex = position;

                    // 设置金额
                    gotoPayButton.setEnabled(true);
                    // Passes the raw option, without unit, to the base fragment's updateAmount.
                    updateAmount(amounts[position]);
                }
            });

            return convertView;
        }
    }
}
