/*
 * Carries a payment's outcome between the payment code, its callbacks and the result page. It is
 * Parcelable, so it can travel in a fragment's arguments: PayResultFragment reads it back from
 * "pay_result". The message can stay null, and getMsg then looks up the text of the code through
 * messageOf. isSuccess and messageOf agree on which codes count as success.
 */
package cn.m4399.recharge.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.m4399.support.ResourceUtils;

/**
 * The result of a payment: the channel, the result code with its message, the platform order and
 * any extra text.
 */
public class PayResult implements Parcelable {
    /**
     * A single shared instance with channel 0 and a null message, order and extra, so its getMsg
     * falls back to the text of code 6001.
     */
    public static final PayResult CANCELLED = new PayResult(0, 6001, null, null, null);
    /**
     * The same object as CANCELLED, not a copy, so the two compare equal by reference.
     */
    public static final PayResult USER_CANCELLED = CANCELLED;

    private final int id;
    private final int code;
    private String msg;
    private final String porder;
    private final String extra;

    public PayResult(int id, int code, String msg, String porder, String extra) {
        this.id = id;
        this.code = code;
        this.msg = msg;
        this.porder = porder;
        this.extra = extra;
    }

    /**
     * @return The text of a result code.
     */
    public static String messageOf(int code) {
        String name;
        // Several codes share one resource name, such as 9000 and 5003, or 5004 and 7001. Any code
        // that is not listed, including 0 or a negative one, gets the system abnormal text.
        switch (code) {
            case 9000:
            case 5003:
                name = "m4399_rec_result_success";
                break;
            case 6001:
                name = "m4399_rec_result_user_canclled";
                break;
            case 3002:
                name = "m4399_rec_result_no_network";
                break;
            case 3003:
                name = "m4399_rec_result_server_communication_error";
                break;
            case 3008:
                name = "m4399_rec_result_access_rec_config_error";
                break;
            case 4000:
                name = "m4399_rec_result_leave_wap";
                break;
            case 5001:
            case 5002:
                name = "m4399_rec_no_identity";
                break;
            case 5004:
            case 7001:
                name = "m4399_rec_result_failed_pay_online";
                break;
            case 5005:
                name = "m4399_rec_result_error_data";
                break;
            case 3009:
            case 5006:
            case 5007:
                name = "m4399_rec_result_order_error";
                break;
            case 7003:
                name = "m4399_rec_result_send_sms_timeout";
                break;
            case 9001:
            case 9002:
                name = "m4399_rec_result_inquriying_result";
                break;
            default:
                name = "m4399_rec_result_system_abnormal";
                break;
        }
        return ResourceUtils.getString(name);
    }

    public int getId() {
        return id;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        // A message set in the constructor or through setMsg takes precedence. Only a null one
        // falls back to messageOf, so an empty string is shown as empty and not replaced.
        return msg != null ? msg : messageOf(code);
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getPorder() {
        return porder;
    }

    public String getExtra() {
        return extra;
    }

    public boolean isSuccess() {
        // These are the two codes that messageOf maps to the success text. Every other code is not
        // a success, including 9001 and 9002, which map to the inquiring text.
        return code == 9000 || code == 5003;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The writes must stay in this order (id, code, msg, porder, extra) because
        // createFromParcel reads them back in the same order. The three strings may be null.
        dest.writeInt(id);
        dest.writeInt(code);
        dest.writeString(msg);
        dest.writeString(porder);
        dest.writeString(extra);
    }

    public static final Creator<PayResult> CREATOR = new Creator<PayResult>() {
        @Override
        public PayResult createFromParcel(Parcel in) {
            // Java evaluates arguments from left to right, so each read lines up with the
            // constructor parameter of the same position.
            return new PayResult(in.readInt(), in.readInt(), in.readString(), in.readString(),
                    in.readString());
        }

        @Override
        public PayResult[] newArray(int size) {
            return new PayResult[size];
        }
    };

    @Override
    public String toString() {
        // extra is left out. msg is the raw field, so this prints null instead of the fallback
        // text.
        return "PayResult[" + id + ", " + code + ", " + msg + ", " + porder + "]";
    }
}
