/*
 * Shared base for a single pay-type page. initData takes a copy of the global order and looks up
 * the pay item and pay handler for the host's current page id. refreshViews then writes the title,
 * amount, subject, unit, role, hotline and instruction into whichever of those views the layout
 * has. The amount drives the subject, which updateSubject stores so that startPayment can put it
 * on the order before handing the order to the pay handler. The pay button calls submitPay, which
 * subclasses may override.
 */
package cn.m4399.recharge.ui.fragment.abs;

import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.m4399.recharge.control.payimpl.base.PayImplBase;
import cn.m4399.recharge.control.payimpl.factory.PayImplFactory;
import cn.m4399.recharge.control.strategy.role.RoleStrategy;
import cn.m4399.recharge.control.strategy.subject.SubjectStrategies;
import cn.m4399.recharge.model.ChannelInfo;
import cn.m4399.recharge.model.order.Order;
import cn.m4399.recharge.provider.PayTypeRegistry;
import cn.m4399.recharge.utils.common.StringUtils;

public abstract class TypeFragment extends BaseFragment {
    /**
     * Assigned in bindListeners; stays null when the layout has no goto_pay view.
     */
    public Button gotoPayButton;
    /**
     * Created for mId in initData; startPayment does nothing while it is null.
     */
    public PayImplBase payHandler;
    /**
     * Last subject computed by updateSubject; startPayment copies it onto the order, so
     * updateSubject must have run first.
     */
    protected String subject;
    protected String unit;
    protected ChannelInfo payItem;
    /**
     * Channel id of this page; it keys both the registry lookup and the handler factory.
     */
    protected int mId;

    /**
     * Changes only this page's order copy, then refreshes the two views that depend on the amount.
     */
    public void updateAmount(String amount) {
        order.setMoney(amount);
        updateSum();
        updateSubject();
    }

    @Override
    protected void initData() {
        order = Order.getInstance().copy();
        // The page id comes from the host listener, so onAttach must already have run; onCreate,
        // which calls initData, follows onAttach in the lifecycle.
        mId = getCurrentPageId();
        payItem = PayTypeRegistry.getPayType(mId);
        payHandler = PayImplFactory.create(getActivity(), mId);

        // payItem is dereferenced here, so mId must be a registered pay type.
        unit = payItem.info.unit;
        subjectStrategy = SubjectStrategies.getStrategy();
        roleInfo = RoleStrategy.getRoleInfo();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();

        LinearLayout otherType = (LinearLayout) findViewByName("other_type");
        if (otherType != null) {
            otherType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The other-type link is handled as a back press, returning to whatever the
                    // host shows beneath this page.
                    getActivity().onBackPressed();
                }
            });
        }

        gotoPayButton = (Button) findViewByName("goto_pay");
        if (gotoPayButton != null) {
            gotoPayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitPay();
                }
            });
        }

        TextView instruction = (TextView) findViewByName("sdk_instruction");
        if (instruction != null) {
            instruction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMessage(payItem.info.name, payItem.info.instruction);
                }
            });
        }
    }

    /**
     * updateSum and updateSubject read the page's order, and payItem, subjectStrategy and roleInfo
     * must be loaded by initData first.
     */
    protected void refreshViews() {
        updateTitle();
        updateSum();
        updateSubject();
        updateUnit();
        updateRoleInfo();
        updateHotline();
        updateInstruction();
    }

    public void submitPay() {
        startPayment(order);
    }

    protected void updateTitle() {
        TextView title = (TextView) findViewByName("sdk_title");
        if (title != null) {
            title.setText(payItem.info.title);
        }
    }

    protected void updateSum() {
        // Uses rootView directly; this is the same lookup findViewByName does.
        TextView sum = (TextView) rootView.findViewById(RId("sum"));
        if (sum != null) {
            sum.setText(order.getMoney());
        }
    }

    protected void updateSubject() {
        // The strategy's subject for the current money fills the label's format placeholder and is
        // also kept in subject for startPayment.
        subject = subjectStrategy.getSubject(order.getMoney());

        final String subjectLabel = RStringStr("m4399_rec_good_subject");
        String text = String.format(subjectLabel, subject);
        TextView subjectText = (TextView) rootView
                .findViewById(RId("subject"));
        if (subjectText != null) {
            subjectText.setText(text);
        }
    }

    protected void updateUnit() {
        unit = payItem.info.unit;
        TextView unitText = (TextView) findViewByName("unit");
        if (unitText != null) {
            unitText.setText(unit);
        }
    }

    protected void updateRoleInfo() {
        TextView role = (TextView) findViewByName("role_info");
        if (role != null) {
            // View.GONE takes no space, so pages without a role leave no empty line.
            if (roleInfo.hasRole()) {
                role.setVisibility(LinearLayout.VISIBLE);
                role.setText(roleInfo.getRoleText());
            } else {
                role.setVisibility(LinearLayout.GONE);
            }
        }
    }

    public void updateHotline() {
        TextView telephone = (TextView) findViewByName("sdk_telephone");
        if (telephone != null) {
            // nothing to show without a pay item
            if (null == payItem)
                return;
            // The underline marks the number as tappable; the click itself is bound in
            // BaseFragment.bindListeners.
            telephone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

            telephone.setText(RStringStr("m4399_rec_hotline_4399"));
        }
    }

    protected void updateInstruction() {
        TextView instruction = (TextView) findViewByName("sdk_instruction");
        if (instruction != null) {
            instruction.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            String desc = payItem.info.instruction;
            // An empty instruction keeps the layout's default text.
            if (!StringUtils.isEmpty(desc)) {
                instruction.setText(desc);
            }
        }
    }

    protected void startPayment(Order order) {
        // The subject comes from the last updateSubject call, not from the order's current amount.
        order.setSubject(subject);

        if (payHandler != null) {
            payHandler.startPay(order, new StartPayListener(this));
        }
    }
}
