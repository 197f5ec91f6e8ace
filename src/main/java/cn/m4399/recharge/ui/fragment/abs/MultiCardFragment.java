/*
 * Card-payment page that lets the user pick one prepaid card channel from a grid and then moves on
 * to a confirm page. onCreate first chooses the starting channel: the last one used if it still
 * accepts the price, otherwise the first valid one. initData then loads that channel's pay item
 * and handler, and the card list is built from the channels that accept the order's price. Tapping
 * another card updates mId, tells the host, reloads the data and rebuilds the grid, and the
 * next-step button adds a MultiCardCfmFragment instead of paying directly.
 */
package cn.m4399.recharge.ui.fragment.abs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;

import cn.m4399.recharge.control.payimpl.factory.PayImplFactory;
import cn.m4399.recharge.control.strategy.role.RoleStrategy;
import cn.m4399.recharge.control.strategy.subject.SubjectStrategies;
import cn.m4399.recharge.model.CardItem;
import cn.m4399.recharge.model.ChannelInfo;
import cn.m4399.recharge.model.callbacks.CardValidator;
import cn.m4399.recharge.model.order.Order;
import cn.m4399.recharge.provider.PayCONST;
import cn.m4399.recharge.provider.PayTypeRegistry;
import cn.m4399.recharge.provider.RecConfig;
import cn.m4399.recharge.ui.fragment.concrete.confirm.MultiCardCfmFragment;
import cn.m4399.support.ResourceUtils;

import java.util.ArrayList;

public class MultiCardFragment extends TypeFragment {
    /**
     * Rebuilt by initCardGrid on every refresh, each time with a new CardAdapter.
     */
    protected GridView cardGridView;
    /**
     * Channels that accept the price, in PayCONST.MCARD_ARRAY order; the grid shows exactly this
     * list.
     */
    protected ArrayList<CardItem> cardList;
    /**
     * Decides whether a channel accepts a price; it must be set before onCreate, because
     * resolveDefaultCard and buildCardList call it there.
     */
    protected CardValidator cardValidator;

    private void updateNextButton() {
        // change button text
        Button confirm = (Button) findViewByName("goto_pay");
        if (confirm != null) {
            // Card payment is confirmed on a later page, so the pay button reads next step.
            confirm.setText(ResourceUtils.getStringId("m4399_rec_next_step"));
        }
    }

    private int findFirstValidCard() {
        String price = Order.getInstance().getMoney();
        // Channel used when no card in MCARD_ARRAY is valid for the price.
        int defaultCard = 68;
        for (int cardType : PayCONST.MCARD_ARRAY) {
            ChannelInfo target = PayTypeRegistry.getPayType(cardType);
            // The scan stops at the first channel that is registered and accepts the price, so the
            // array order sets the priority.
            if (target != null && cardValidator.isValid(target, price)) {
                defaultCard = cardType;
                break;
            }
        }

        return defaultCard;
    }

    private void initCardGrid() {
        if (cardGridView != null) {
            cardGridView.removeAllViewsInLayout();
        }
        cardGridView = (GridView) findViewByName("card_type_gridview");
        cardGridView.setAdapter(new CardAdapter());
    }

    private void goToConfirm() {
        Bundle args = new Bundle();
        // Only the amount is passed on, as a string under the key money.
        args.putString("money", order.getMoney());
        BaseFragment fragTo = new MultiCardCfmFragment();
        fragTo.setArguments(args);

        // Adds the confirm page above this one and passes the selected channel id as stepTo.
        fragListener.onFragmentAdded(fragTo, mId);
    }

    final void selectCard(int position) {
        // Order matters: mId must change before initData so the new channel's pay item and handler
        // are loaded, and refreshViews then rebuilds the grid with the new selection.
        mId = cardList.get(position).id;
        fragListener.onCardSelected(mId);
        initData();
        refreshViews();
    }

    protected ArrayList<CardItem> buildCardList(String price) {
        ArrayList<CardItem> list = new ArrayList<>();
        int count = 0;

        for (int channel : PayCONST.MCARD_ARRAY) {
            ChannelInfo target = PayTypeRegistry.getPayType(channel);

            if (target != null && cardValidator.isValid(target, price)) {
                // count always equals the list size here, so this appends and keeps the array
                // order; for example, if only the second and fourth channels pass, they become
                // items 0 and 1.
                list.add(count, new CardItem(
                        channel, target.info.name));
                count++;
            }
        }

        return list;
    }

    @Override
    protected void initData() {
        // Same as TypeFragment.initData, except mId is kept as chosen by onCreate or selectCard
        // rather than read from the host's page id.
        order = Order.getInstance().copy();
        payItem = PayTypeRegistry.getPayType(mId);
        payHandler = PayImplFactory.create(getActivity(), mId);

        unit = payItem.info.unit;
        subjectStrategy = SubjectStrategies.getStrategy();
        roleInfo = RoleStrategy.getRoleInfo();
    }

    @Override
    protected void refreshViews() {
        super.refreshViews();

        initCardGrid();
        updateNextButton();
    }

    protected int resolveDefaultCard() {
        // Zero recorded payments means there is no last card to prefer.
        final boolean firstTimeToPay = RecConfig.getTimes() == 0;
        String price = Order.getInstance().getMoney();

        if (!firstTimeToPay) {
            // prefer the card used last time if it is still valid
            int lastCard = RecConfig.getType();
            // The last type may not be a card channel, so it is used only if it is in the
            // multi-card set and still accepts the price.
            if (PayCONST.MCARD_SET.contains(lastCard)) {
                ChannelInfo target = PayTypeRegistry.getPayType(lastCard);
                if (target != null && cardValidator.isValid(target, price)) {
                    return lastCard;
                }
            }
        }

        // Example: on a first payment, or when the last type is not a valid card, this falls
        // through to the first valid card in array order.
        return findFirstValidCard();
    }

    @Override
    public void submitPay() {
        goToConfirm();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate, whose initData loads the pay item for mId.
        mId = resolveDefaultCard();
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate because order is only assigned inside initData.
        cardList = buildCardList(order.getMoney());
    }

    private class CardAdapter extends BaseAdapter {
        int selectedIndex;

        CardAdapter() {
            // selectedIndex keeps its default of 0 when mId is not in the list.
            for (int i = 0; i < cardList.size(); i++) {
                if (cardList.get(i).id == mId) {
                    selectedIndex = i;
                    break;
                }
            }
        }

        @Override
        public int getCount() {
            return cardList.size();
        }

        @Override
        public Object getItem(int position) {
            return cardList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            final ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        RLayout("m4399_rec_item_card"), null);
            }

            final Button item = (Button) convertView
                    .findViewById(RId("rmd_item"));

            CardItem card = cardList.get(position);
            // The first cell gets its own background drawable.
            if (position == 0) {
                item.setBackgroundResource(RDrawable("m4399_rec_card_first_btn_bg"));
            }
            item.setText(card.name);

            item.setSelected(position == selectedIndex);

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the current card again only keeps it highlighted and skips
                    // reloading.
                    if (position == selectedIndex) {
                        item.setSelected(true);
                        return;
                    }
                    // selectCard reloads data and views for the tapped channel before the
                    // highlight moves here.
                    selectCard(position);
                    item.setSelected(true);
                    View previous = parent.getChildAt(selectedIndex);
                    if (previous != null) {
                        previous.setSelected(false);
                    }
                    selectedIndex = position;
                }
            });
            return convertView;
        }
    }
}
