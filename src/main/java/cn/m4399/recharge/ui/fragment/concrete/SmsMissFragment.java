/*
 * Shows a grid of SMS recharge amounts, keeps the order amount on the chosen one, and sends the
 * payment through either the base flow or an SmsController. onCreateView inflates the page, runs
 * refreshViews, then creates the controller and binds it to the root view. refreshViews splits the
 * channel's comma-separated amount options, builds the adapter and applies the amount at the index
 * from StringUtils.findMatchestSum. The adapter uses that same index as its first selection, and
 * clicks move both the highlight and the order amount. submitPay chooses the path by mId.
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

import cn.m4399.recharge.control.sms.SmsController;
import cn.m4399.recharge.provider.PayCONST;
import cn.m4399.recharge.ui.fragment.abs.TypeFragment;
import cn.m4399.recharge.utils.common.StringUtils;

/**
 * 短信充值的面额选择界面。
 *
 */
public class SmsMissFragment extends TypeFragment {

    private SmsController smsController;

    protected GridView gridView;

    protected String[] amounts;

    /**
     * 初始化面额。
     */
    private void initGrid() {
        // Amounts are re-split on each refresh, before the adapter that indexes them is built.
        amounts = payItem.info.amountOptions.split(",");

        if (gridView != null) {
            // The old grid's child views are dropped before the adapter is replaced.
            gridView.removeAllViewsInLayout();
        }
        gridView = (GridView) findViewByName("rmd_gridview");
        gridView.setAdapter(new SmsMissAdapter());
    }

    private class SmsMissAdapter extends BaseAdapter {

        /**
         * The preselected index is set when the adapter is created, from the order amount at
         * that time; then it follows the amount the user picks.
         */
        int selectedIndex = StringUtils.findMatchestSum(order.getMoney(), amounts);

        SmsMissAdapter() {}

        /**
         * 订单已有商品名时，小于订单金额的面额不可用，并且显示为不可用的颜色。
         */
        private boolean isUnavailable(String btnAmount) {
            // Text that does not parse becomes -1, so it is unavailable whenever the order has a
            // subject and the order amount is non-negative.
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

            // A recycled view starts from the button's own state.
            button.setEnabled(true);
            button.setTextColor((ColorStateList) convertView.getTag());
            if (isUnavailable(amounts[position])) {
                button.setEnabled(false);
                button.setTextColor(0xFFAAAAAA);
            }
            button.setText(amounts[position] + unit);

            // Compared by index, not by amount text, so the highlight follows selectedIndex when
            // rows are rebuilt.
            button.setSelected(position == selectedIndex);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 通过单选去除各选项的选中状态
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        // Stops after clearing one other selected button, since the adapter draws
                        // only one as selected.
                        View childView = parent.getChildAt(i);
                        Button btn = (Button) childView.findViewById(RId("rmd_item"));
                        if (i != position && null != btn && btn.isSelected()) {
                            btn.setSelected(false);
                            break;
                        }
                    }

                    // 当前项设置为选中
                    v.setSelected(true);
                    // Kept so rebuilt rows show this choice rather than the initial match.
                    selectedIndex = position;

                    // 设置金额
                    gotoPayButton.setEnabled(true);
                    updateAmount(amounts[position]);
                }
            });

            return convertView;
        }
    }

    /**
     * 选择与订单金额最匹配的面额。
     */
    private void selectMatchedAmount() {
        // Same lookup as the adapter's initial selectedIndex, so the order amount and the
        // highlight start out equal.
        int matched = StringUtils.findMatchestSum(order.getMoney(), amounts);
        updateAmount(amounts[matched]);
    }

    @Override
    protected void refreshViews() {
        super.refreshViews();

        initGrid();
        selectMatchedAmount();
    }

    @Override
    public void submitPay() {

        // Ids 80, 79 and PayCONST.SMS_EXTENTION go to the controller with the current order amount
        // and the fragment listener; every other id uses the superclass's submitPay.
        if (mId != 80 && mId != 79
                && mId != PayCONST.SMS_EXTENTION) {
            super.submitPay();
        } else {
            smsController.startSmsPay(mId, order.getMoney(), fragListener);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(RLayout("m4399_rec_page_sup_sms_miss"), container, false);
        refreshViews();

        // Created after refreshViews, so submitPay's controller path depends on onCreateView
        // having run first.
        smsController = new SmsController();
        smsController.initViews(rootView);

        return rootView;
    }
}
