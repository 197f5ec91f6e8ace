package cn.m4399.recharge.control.strategy.subject;

import cn.m4399.recharge.model.order.Order;
import cn.m4399.recharge.utils.common.StringUtils;
import cn.m4399.support.ResourceUtils;

/**
 * How the goods of a recharge are named for an amount.
 */
public class SubjectStrategies {

    public interface SubjectStrategy {
        String getSubject(String money);
    }

    /**
     * Reads Order.getInstance() on every call, so a subject the game sets later is used. With
     * none, an amount of "6" becomes "6" followed by the unit string.
     */
    private static final SubjectStrategy DEFAULT = new SubjectStrategy() {
        @Override
        public String getSubject(String money) {
            // The game's own name of the goods, else the amount itself.
            String subject = Order.getInstance().getSubject();
            return StringUtils.isEmpty(subject)
                    ? money + ResourceUtils.getString("m4399_rec_unit_yuan") : subject;
        }
    };

    public static SubjectStrategy getStrategy() {
        return DEFAULT;
    }
}
