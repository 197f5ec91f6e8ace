/*
 * Shows the banks offered for an online-banking payment as a grid and records the chosen bank's
 * code on a WyPayment before payment starts. initData sets the order amount from the "money"
 * argument, builds a WyPayment from the order and parses the bank list from the loaded
 * configuration. refreshViews runs from onCreateView and builds the grid adapter. The adapter
 * writes the selected bank's code into the payment both when it draws the selected row and on each
 * click. submitPay hands that payment to the base class's startPayment.
 */
package cn.m4399.recharge.ui.fragment.concrete.confirm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import cn.m4399.recharge.model.order.WyPayment;
import cn.m4399.recharge.provider.ConfigLoader;
import cn.m4399.recharge.ui.fragment.abs.TypeFragment;

import org.json.JSONObject;

/**
 * 网银支付界面。
 *
 */
public class WyCfmFragment extends TypeFragment {

    /**
     * Created in initData and updated by the adapter with a bank code, so it must exist before the
     * grid is drawn.
     */
    WyPayment wyPayment;

    protected GridView gridView;

    /**
     * Stays null when the configuration or its bank entry is missing, which gives an empty grid.
     */
    protected Bank[] banks;

    public final class Bank {
        public String bankCode;
        public String name;

        Bank(String bankCode, String name) {
            this.bankCode = bankCode;
            this.name = name;
        }
    }

    private void showBackText() {
        TextView backText = (TextView) findViewByName("back_text");
        if (backText != null) {
            backText.setText(RStringStr("m4399_rec_previous_step"));
        }
    }

    /**
     * 解析配置中的银行列表，每项格式为“代码,名称”，各项以“|”分隔。
     */
    private void parseBanks() {
        String bankStrWithCode = null;
        JSONObject netBaseParams = ConfigLoader.getInstance().getConfig();
        if (netBaseParams != null) {
            // Each lookup allows absence: a missing object or key leaves bankStrWithCode null, and
            // banks stays unset.
            JSONObject vipParams = netBaseParams.optJSONObject("710");
            if (vipParams != null) {
                bankStrWithCode = vipParams.optString("bank", null);
            }
        }
        if (bankStrWithCode != null) {
            // Example: "A,Bank A|B,Bank B" gives two entries with codes A and B. The pipe is
            // escaped because split takes a regular expression.
            String[] banksWithCode = bankStrWithCode.split("\\|");
            banks = new Bank[banksWithCode.length];
            for (int i = 0; i < banksWithCode.length; ++i) {
                String[] bankWithCode = banksWithCode[i].split(",");
                // The code is the text before the first comma and the name the text after it;
                // anything after a second comma is ignored.
                banks[i] = new Bank(bankWithCode[0], bankWithCode[1]);
            }
        }
    }

    /**
     * 初始化银行列表。
     */
    private void initGrid() {
        if (gridView != null) {
            gridView.removeAllViewsInLayout();
        }
        gridView = (GridView) findViewByName("rmd_gridview");
        gridView.setAdapter(new WyCfmFragment.BankAdapter());
    }

    class BankAdapter extends BaseAdapter {

        /**
         * Starts at 0, so the first bank is selected by default.
         */
        int selectedIndex = 0;

        private BankAdapter() {}

        @Override
        public int getCount() {
            // No config, or no banks in it, gives an empty grid.
            return banks == null ? 0 : banks.length;
        }

        @Override
        public Object getItem(int position) {
            return banks[position];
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
            }

            Button button = (Button) convertView.findViewById(RId("rmd_item"));
            button.setText(banks[position].name);

            // The chosen bank, the first until the user picks another, is drawn selected and is
            // the payment's bank.
            button.setSelected(position == selectedIndex);
            // Runs each time this row is drawn, including rebuilds after scrolling.
            if (position == selectedIndex) {
                wyPayment.setBankCode(banks[selectedIndex].bankCode);
            }

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 通过单选去除各选项的选中状态
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        // Unlike the amount grids, this loop does not stop early, so every other
                        // selected button is cleared.
                        View childView = parent.getChildAt(i);
                        Button btn = (Button) childView.findViewById(RId("rmd_item"));
                        if (i != position && null != btn && btn.isSelected()) {
                            btn.setSelected(false);
                        }
                    }

                    // 当前项设置为选中
                    selectedIndex = position;
                    v.setSelected(true);

                    wyPayment.setBankCode(banks[selectedIndex].bankCode);
                }
            });

            return convertView;
        }
    }

    @Override
    protected void initData() {
        super.initData();

        // Any exception, such as from missing arguments, is logged, and the amount set by the base
        // class stays.
        try {
            String sum = getArguments().getString("money");
            order.setMoney(sum);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Built from the order after its amount is set.
        wyPayment = new WyPayment(order);

        parseBanks();
    }

    @Override
    protected void refreshViews() {
        super.refreshViews();

        initGrid();
        showBackText();
    }

    @Override
    public void submitPay() {
        // Pays with the WyPayment that carries the chosen bank code.
        super.startPayment(wyPayment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(RLayout("m4399_rec_page_confirm_wangyin"), container, false);
        refreshViews();

        return rootView;
    }
}
