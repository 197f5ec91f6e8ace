/*
 * Maps the pay states 1, 2 and 3 to constants, each with a display name looked up from string
 * resources when the enum is first loaded; fromId turns a stored id back into a constant.
 */
package cn.m4399.recharge.model.order;

import cn.m4399.support.ResourceUtils;

/**
 * Recharge state when charge done.
 */
public enum PayState {
    /**
     * 支付成功。
     */
    SUCCESS(1),

    /**
     * 支付失败。
     */
    FAILED(2),

    /**
     * 支付处理中。
     */
    PROCESSING(3);

    private int id;
    private String name;

    PayState(int value) {
        id = value;

        String resName;

        switch (id) {
            case 1:
                resName = "m4399_rec_refresh_pay_state_success";
                break;
            case 2:
                resName = "m4399_rec_refresh_pay_state_failed";
                break;
            case 3:
                resName = "m4399_rec_refresh_pay_state_processing";
                break;
            default:
                return;
        }
        name = ResourceUtils.getString(resName);
    }

    public static PayState fromId(int resState) {
        switch (resState) {
            case 1:
                return PayState.SUCCESS;
            case 2:
                return PayState.FAILED;
            case 3:
                return PayState.PROCESSING;
            default:
                // Any id other than 1, 2 or 3, such as 0, yields null rather than an exception.
                return null;
        }
    }

    public boolean isSuccess() {
        return id == 1;
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        // Returns the resource text, not the constant name, so the result is for display and does
        // not work with valueOf.
        return name;
    }
}
