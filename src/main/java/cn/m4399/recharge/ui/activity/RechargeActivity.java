package cn.m4399.recharge.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.m4399.recharge.control.strategy.subject.SubjectStrategies;
import cn.m4399.recharge.model.PayIcon;
import cn.m4399.recharge.model.order.Order;
import cn.m4399.recharge.provider.PayCONST;
import cn.m4399.recharge.provider.PayIcoVector;
import cn.m4399.recharge.ui.fragment.abs.BaseFragment;
import cn.m4399.recharge.ui.fragment.concrete.MultiCardMissFragment;
import cn.m4399.recharge.ui.fragment.concrete.NormalSupFragment;
import cn.m4399.support.ResourceUtils;

/**
 * The recharge screen: the order's amount and goods and the channels that can pay it, with the
 * page of the chosen channel on top ("dId": the one to open with). Back from a channel's page
 * returns to the channels.
 */
public class RechargeActivity extends FragmentActivity implements BaseFragment.FragChangedListener {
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
        for (int i = 0; icons != null && i < icons.size(); i++) {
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
        showChannel(getIntent().getIntExtra("dId", 67));
    }

    /**
     * Opens the page of a channel on top of the channel list.
     */
    void showChannel(int id) {
        onFragmentAdded(PayCONST.CARD_SET.contains(id) ? new MultiCardMissFragment() : new NormalSupFragment(), id);
    }

    @Override
    public void onCardSelected(int fragTo) {
        pageId = fragTo;
    }

    @Override
    public void onFragmentAdded(BaseFragment fragTo, int stepTo) {
        pageId = stepTo;
        getSupportFragmentManager().beginTransaction()
                .replace(ResourceUtils.getIdId("rec_fragment_container"), fragTo)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onFragmentReplaced(BaseFragment fragTo, int stepTo) {
        pageId = stepTo;
        getSupportFragmentManager().beginTransaction()
                .replace(ResourceUtils.getIdId("rec_fragment_container"), fragTo)
                .commit();
    }

    @Override
    public void onFragmentSwitch(BaseFragment currentFrag, int fragTo, int viewTag) {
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
}
