/*
 * Builds the recharge screen from the shared Order. It shows the money and the subject from
 * SubjectStrategies, and adds one button for each PayIcon that PayIcoVector.filterIcons allows for
 * that money. It then opens the channel named by the "dId" extra. showChannel picks the page class
 * by channel group and pushes it through onFragmentAdded. The pages drive the rest through the
 * FragChangedListener callbacks, which all update pageId.
 */
package cn.m4399.recharge.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.m4399.recharge.control.payimpl.factory.PayImplFactory;
import cn.m4399.recharge.control.strategy.subject.SubjectStrategies;
import cn.m4399.recharge.model.PayIcon;
import cn.m4399.recharge.model.order.Order;
import cn.m4399.recharge.provider.PayCONST;
import cn.m4399.recharge.provider.PayIcoVector;
import cn.m4399.recharge.ui.fragment.abs.BaseFragment;
import cn.m4399.recharge.ui.fragment.concrete.MultiCardMissFragment;
import cn.m4399.recharge.ui.fragment.concrete.NormalSupFragment;
import cn.m4399.recharge.ui.fragment.concrete.SmsMissFragment;
import cn.m4399.recharge.ui.fragment.concrete.confirm.WyCfmFragment;
import cn.m4399.support.ResourceUtils;

/**
 * The recharge screen: the order's amount and goods and the channels that can pay it, with the
 * page of the chosen channel on top ("dId": the one to open with). Back from a channel's page
 * returns to the channels.
 */
public class RechargeActivity extends FragmentActivity implements BaseFragment.FragChangedListener {
    /**
     * The id of the channel or step now shown. onFragmentAdded, onFragmentReplaced, onCardSelected
     * and onStepChanged each overwrite it, and getPageId reports it back to the pages.
     */
    private int pageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId("m4399_rec_activity_recharge"));
        String money = Order.getInstance().getMoney();
        ((TextView) findViewById(ResourceUtils.getIdId("sum"))).setText(money);
        ((TextView) findViewById(ResourceUtils.getIdId("subject"))).setText(
                SubjectStrategies.getStrategy().getSubject(money));

        LinearLayout channels = (LinearLayout) findViewById(ResourceUtils.getIdId("channel_list"));
        SparseArray<PayIcon> icons = PayIcoVector.filterIcons(money);
        // filterIcons may return null, and the loop then adds no buttons.
        for (int i = 0; icons != null && i < icons.size(); i++) {
            // Each pass declares its own final icon, so each button's listener opens its own
            // channel and not the last one in the loop.
            final PayIcon icon = icons.valueAt(i);
            Button channel = new Button(this);
            channel.setText(icon.name);
            channel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showChannel(icon.id);
                }
            });
            channels.addView(channel);
        }
        // When the intent has no "dId" extra, channel 67 is opened.
        showChannel(getIntent().getIntExtra("dId", 67));
    }

    /**
     * Opens the page of a channel on top of the channel list.
     */
    void showChannel(int id) {
        BaseFragment page;
        // The checks run in this order, so a card id gets the card page even if it also equals
        // SMS_EXTENTION. While SMS_EXTENTION is -1, only an id of -1 matches it. Any id outside
        // these groups gets NormalSupFragment.
        if (PayCONST.CARD_SET.contains(id)) {
            page = new MultiCardMissFragment();
        } else if (PayCONST.SMS_SET.contains(id) || id == PayCONST.SMS_EXTENTION) {
            page = new SmsMissFragment();
        } else if (id == PayImplFactory.ONLINE_BANK) {
            page = new WyCfmFragment();
        } else {
            page = new NormalSupFragment();
        }
        onFragmentAdded(page, id);
    }

    @Override
    public void onCardSelected(int fragTo) {
        pageId = fragTo;
    }

    @Override
    public void onFragmentAdded(BaseFragment fragTo, int stepTo) {
        pageId = stepTo;
        // The page goes on the back stack, so back removes it and shows what was beneath.
        getSupportFragmentManager().beginTransaction()
                .replace(ResourceUtils.getIdId("rec_fragment_container"), fragTo)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onFragmentReplaced(BaseFragment fragTo, int stepTo) {
        pageId = stepTo;
        // The swap is not recorded on the back stack, so back cannot undo it as a separate step.
        // StartPayListener uses this path to put the result in place of a pay page.
        getSupportFragmentManager().beginTransaction()
                .replace(ResourceUtils.getIdId("rec_fragment_container"), fragTo)
                .commit();
    }

    @Override
    public void onFragmentSwitch(BaseFragment currentFrag, int fragTo, int viewTag) {
        // Only fragTo is used. The current page and viewTag are ignored, and the new page is
        // pushed the same way as a channel click.
        showChannel(fragTo);
    }

    @Override
    public int getPageId() {
        return pageId;
    }

    @Override
    public void onStepChanged(int step) {
        pageId = step;
    }

    @Override
    public void showOtherTypes() {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, which returns to the bare
        // channel list.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * The payment's pages leave the back stack, so back from its result closes the screen.
     */
    @Override
    public void onPayFinished() {
        showOtherTypes();
    }
}
