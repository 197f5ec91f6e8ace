package cn.m4399.recharge.model.callbacks;

import cn.m4399.recharge.RechargeSettings;
import cn.m4399.recharge.model.ChannelInfo;

/**
 * Decides which prepaid cards can pay a price; the card page is told of a sum it refused.
 */
public abstract class CardValidator {

    /**
     * A card can pay the price when its channel is enabled and takes that amount, or, with excess
     * allowed, a larger one.
     */
    public boolean isValid(ChannelInfo card, String price) {
        // A disabled channel refuses every price, whatever the excess setting is.
        if (card.isDisabled()) {
            return false;
        }
        return RechargeSettings.getSettings().isSupportExcess()
                ? card.isMoneySupportedWithExcess(price) : card.isMoneySupported(price);
    }

    /**
     * Called with the sum that was refused and its text.
     */
    public abstract void validate(int validatedSum, String info);
}
