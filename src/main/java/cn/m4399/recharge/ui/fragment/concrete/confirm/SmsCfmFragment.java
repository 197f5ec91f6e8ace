/*
 * Shows a confirmation page for an SMS payment and starts the payment through a channel
 * implementation. initData turns the page id into channel info and a pay implementation, copies
 * the shared order, derives a goods name through the subject strategy and sets the amount from the
 * "money" argument. onCreateView inflates the page and fills in the title, price, goods name,
 * hotline and instruction text. bindListeners wires the other-types link, the phone and
 * instruction links and the pay button. On submit the goods name becomes the order subject, and
 * the result code decides whether the flow finishes or a message is shown.
 */
package cn.m4399.recharge.ui.fragment.concrete.confirm;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.m4399.recharge.control.payimpl.base.PayImplBase;
import cn.m4399.recharge.control.payimpl.factory.PayImplFactory;
import cn.m4399.recharge.control.strategy.subject.SubjectStrategies;
import cn.m4399.recharge.model.ChannelInfo;
import cn.m4399.recharge.model.order.Order;
import cn.m4399.recharge.provider.PayTypeRegistry;
import cn.m4399.recharge.ui.fragment.abs.BaseFragment;
import cn.m4399.recharge.utils.common.StringUtils;

public class SmsCfmFragment extends BaseFragment {

    /**
     * Looked up from PayTypeRegistry by page id in initData; its info supplies the unit, hotline,
     * instruction and the call actions.
     */
    public ChannelInfo channelInfo;

    /**
     * A copy of the shared order, so amount and subject changes made here stay on this page's
     * copy.
     */
    protected Order order;

    protected String priceUnit;
    protected int mId;
    protected String goodName;
    /**
     * Can be null, and then submit does nothing.
     */
    protected PayImplBase payChannel;

    private void showBackText() {
        TextView backText = (TextView) findViewByName("back_text");
        if (backText != null) {
            backText.setText(RStringStr("m4399_rec_previous_step"));
        }
    }

    @Override
    public View findViewByName(String name) {
        // Looks views up in rootView, so it works only after onCreateView has assigned it.
        return rootView.findViewById(RId(name));
    }

    @Override
    protected void initData() {
        mId = getCurrentPageId();
        channelInfo = PayTypeRegistry.getPayType(mId);
        payChannel = PayImplFactory.create(getActivity(), mId);

        priceUnit = channelInfo.info.unit;
        subjectStrategy = SubjectStrategies.getStrategy();

        // Copying first means setMoney below changes only this page's amount.
        order = Order.getInstance().copy();
        // Computed from the amount before the "money" argument applies; showGoodName recomputes it
        // from the final amount.
        goodName = subjectStrategy.getSubject(order.getMoney());

        // Any exception here, such as from an absent argument bundle, is caught and logged, and
        // the copied amount stays.
        try {
            String sum = getArguments().getString("money");
            order.setMoney(sum);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void bindListeners() {
        LinearLayout otherType = (LinearLayout) findViewByName("other_type");
        if (otherType != null) {
            otherType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragListener.showOtherTypes();
                }
            });
        }

        TextView smsHotline = (TextView) findViewByName("sms_hotline");
        if (smsHotline != null) {
            smsHotline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    channelInfo.info.call(getActivity());
                }
            });
        }

        TextView sdkTelephone = (TextView) findViewByName("sdk_telephone");
        if (sdkTelephone != null) {
            sdkTelephone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    channelInfo.info.callSdkHotline(getActivity());
                }
            });
        }

        TextView sdkInstruction = (TextView) findViewByName("sdk_instruction");
        if (sdkInstruction != null) {
            sdkInstruction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The instruction link uses the same call action as the SMS hotline.
                    channelInfo.info.call(getActivity());
                }
            });
        }

        Button buttonCfmPay = (Button) findViewByName("goto_pay");
        if (buttonCfmPay != null) {
            buttonCfmPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submit();
                }
            });
        }
    }

    protected void setupViews() {
        // showGoodName also resets the goodName field, which submit later puts into the order as
        // its subject.
        showBackText();
        showTitle();
        showPrice();
        showGoodName();
        showHotline();
        showInstruction();
    }

    protected void submit() {
        // The subject is set on the local copy just before the payment starts.
        order.setSubject(goodName);
        if (null != payChannel) {
            payChannel.startPay(order, new PayImplBase.PaymentCallback() {
                @Override
                public void onResult(int code, String result) {
                    String msg = null;

                    // Codes 0 and 1 finish the flow and 2 shows an already-sent message; any other
                    // code leaves msg null, so nothing is shown.
                    switch (code) {
                        case 0:
                        case 1:
                            fragListener.onPayFinished();
                            break;
                        case 2:
                            msg = RStringStr("m4399_rec_sms_already_sent");
                            break;
                        default:
                            break;
                    }

                    if (null != msg) {
                        Toast.makeText(SmsCfmFragment.this.getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    protected void showTitle() {
        TextView tvTitle = (TextView) findViewByName("sdk_title");
        if (tvTitle != null) {
            tvTitle.setText(RString("m4399_rec_sms_cfm_title"));
        }
    }

    protected void showPrice() {
        TextView goodPrice = (TextView) findViewByName("sms_good_fee");
        if (goodPrice != null) {
            // The price is drawn 10 pixels larger than the view's own text size, which getTextSize
            // reports in pixels.
            float resize = goodPrice.getTextSize() + 10;
            String formator = RStringStr("m4399_rec_sms_good_price");
            // The amount with its unit, the format resource and the colour and size spans go to
            // StringUtils.sectionFormat, and the result becomes the view's text.
            String price = order.getMoney() + priceUnit;

            CharacterStyle[] characterStyles = new CharacterStyle[2];
            characterStyles[0] = new ForegroundColorSpan(0xFFFF7F17);
            characterStyles[1] = new AbsoluteSizeSpan((int) resize);

            goodPrice.setText(StringUtils.sectionFormat(price, formator, characterStyles));
        }
    }

    protected void showGoodName() {
        goodName = subjectStrategy.getSubject(order.getMoney());
        String formator = RStringStr("m4399_rec_sms_good_name");
        String aGoodName = String.format(formator, goodName);

        // This local TextView hides the goodName field: the field keeps the plain name, and the
        // view gets the formatted line.
        TextView goodName = (TextView) rootView.findViewById(RId("sms_good_name"));
        if (goodName != null) {
            goodName.setText(aGoodName);
        }
    }

    protected void showHotline() {
        String smsHotline = channelInfo.info.hotline;
        CharacterStyle[] characterStyles = new CharacterStyle[2];
        characterStyles[0] = new ForegroundColorSpan(0xFF32BEFF);
        characterStyles[1] = new UnderlineSpan();

        SpannableStringBuilder sb = StringUtils.sectionFormat(smsHotline,
                RStringStr("m4399_rec_sms_hotline"), characterStyles);

        TextView smsHotlineTv = (TextView) findViewByName("sms_hotline");
        if (smsHotlineTv != null && channelInfo != null) {
            smsHotlineTv.setText(sb);
        }

        TextView sdkTelephoneTv = (TextView) findViewByName("sdk_telephone");
        // setFlags replaces the paint's flags with the underline flag alone, rather than adding it
        // to them.
        if (sdkTelephoneTv != null && channelInfo != null) {
            // 添加下划线
            sdkTelephoneTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            sdkTelephoneTv.setText(RStringStr("m4399_rec_hotline_4399"));
        }
    }

    protected void showInstruction() {
        TextView sdkInstruction = (TextView) findViewByName("sdk_instruction");
        if (sdkInstruction != null) {
            // 添加下划线
            sdkInstruction.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

            String instruction = channelInfo.info.instruction;
            // An empty instruction leaves the text from the layout in place.
            if (!StringUtils.isEmpty(instruction)) {
                sdkInstruction.setText(instruction);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(RLayout("m4399_rec_page_confirm_sms"), container, false);
        // Runs after rootView is assigned, since every show method finds its views through it.
        setupViews();

        return rootView;
    }
}
