package cn.m4399.recharge.model.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import cn.m4399.recharge.RechargeOrder;
import cn.m4399.recharge.RechargeSettings;
import cn.m4399.recharge.control.strategy.sign.DefaultSigner;
import cn.m4399.recharge.control.strategy.sign.Signer;
import cn.m4399.recharge.provider.DeviceManager;
import cn.m4399.support.Logger;
import cn.m4399.recharge.utils.common.StringUtils;

import java.util.HashMap;
import java.util.UUID;

/**
 * Holds one lazily created shared instance; fromParams fills that shared instance rather than the
 * receiver.
 */
public class Order {
    private static Order instance;

    private Signer signer;
    protected String uid;
    protected String signature = "";
    protected String money = "(money)";
    protected String extra;
    protected String subject = "(subject)";

    protected Order() {
    }

    protected Order(String uid, Signer signer, String signature, String money, String subject, String extra) {
        this.uid = uid;
        this.signer = signer;
        this.extra = extra;
        this.signature = signature;
        this.money = money;
        this.subject = subject;
    }

    public static Order getInstance() {
        // Lazy creation without synchronization, so the first calls are expected on one thread.
        if (instance == null) {
            instance = new Order();
        }
        return instance;
    }

    @SuppressLint("HardwareIds")
    private String buildDeviceId() {
        Context context = DeviceManager.getAppContext();
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service the device id is empty, and the user signature is built from
        // that.
        if (tm == null) {
            return "";
        }
        final String tmDevice, androidId, tmSerial;

        // Concatenating with an empty string turns a null result into the text "null" instead of
        // failing.
        tmDevice = "" + tm.getDeviceId();
        androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        tmSerial = "" + tm.getSimSerialNumber();

        // The ANDROID_ID hash forms the high 64 bits; the device id hash is shifted into the top
        // 32 bits of the low half and ORed with the SIM serial hash, whose negative values
        // sign-extend over those top bits.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        return deviceUuid.toString();
    }

    /**
     * @return Converted to <code>RechargeOrder</code>.
     */
    public RechargeOrder toRechargeOrder() {
        return new RechargeOrder(null, null, getMoney(), getSubject());
    }

    /**
     * @return The uid.
     */
    public String getUid() {
        // Never returns null; a missing uid reads as an empty string.
        return uid != null ? uid : "";
    }

    /**
     * @return The signed signature.
     */
    public String getSignature() {
        return signature;
    }

    /**
     * Create order from the delivered params.
     *
     * @param params The params delivered in the action which to start recharge.
     * @return Order The user can recharge with the order.
     */
    public Order fromParams(HashMap<String, String> params) {
        if (instance == null) {
            instance = new Order();
        }

        final String uid;

        uid = params.get("uid");
        if (uid == null) {
            // uid is the only required parameter; je, subject and extra may be absent and are then
            // stored as null.
            throw new IllegalArgumentException("Sorry, you must provide 'uid' to create User at least.");
        }
        instance.uid = uid;
        // The new signer goes to the shared instance, but signing on the next line uses this
        // object's own signer field.
        instance.signer = new DefaultSigner();
        instance.signature = signer.signUser(instance.uid, buildDeviceId());
        instance.money = params.get("je");
        instance.subject = params.get("subject");
        instance.extra = params.get("extra");

        return instance;
    }

    /**
     * Create a copy of this order, using the singleton's signer and signature.
     *
     * @return A copied order.
     */
    public Order copy() {
        // Signer and signature are always taken from the shared instance, so copying before
        // fromParams has run fails.
        return new Order(this.uid, instance.signer, instance.signature, this.money, this.subject, this.extra);
    }

    /**
     * @return The money.
     */
    public String getMoney() {
        return money;
    }

    public int getMoneyAsInt() {
        // Returns -1 when money cannot be parsed as an integer.
        return StringUtils.str2Int(money, -1);
    }

    /**
     * Creates a new <code>HistoryOrder</code> from this order object.
     *
     * @param ctype  Which channel should be response for charge.
     * @param porder The order has been located on platform.
     * @return A <code>HistoryOrder</code> object.
     */
    public HistoryOrder createHistoryOrder(String ctype, String porder) {
        String gname = RechargeSettings.getSettings().getGameName();
        String gunion = RechargeSettings.getSettings().getGameUnion();
        final String usernick = "";
        final String server = "";

        // User nick and server are always empty here, and the record starts in the processing
        // state.
        return new HistoryOrder(uid, usernick, gname, gunion, server, ctype, signature, money, subject, porder,
                PayState.PROCESSING.getId());
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    /**
     * @param ctype  Which channel should be response for charge.
     * @param porder The order has been located on platform.
     * @return HistoryOrder The order can be used in history.
     */
    public HistoryOrder createHistoryOrderForChannel(int ctype, String porder) {
        return createHistoryOrder(String.valueOf(ctype), porder);
    }

    /**
     * @param ctype  Which channel should be response for charge.
     * @param porder The order has been located on platform.
     * @return An appropriate <code>RechargeOrder</code> based on this order.
     */
    public RechargeOrder createRechargeOrder(int ctype, String porder) {
        return new RechargeOrder(String.valueOf(ctype), porder, getMoney(), getSubject());
    }

    /**
     * Get extra info passed by SDK dispatcher.
     *
     * @return Extra.
     */
    public String getExtra() {
        return extra;
    }

    /**
     * @return The subject.
     */
    public String getSubject() {
        return subject;
    }

    /**
     * @param subject The subject to set.
     */
    public void setSubject(String subject) {
        this.subject = subject;
    }

    @Override
    public String toString() {
        return "Order: [" + uid + ", " + signature + ", " + money + ", " + subject + "]";
    }

    public String sign(String platOrder) {
        // An order built by the no-argument constructor has no signer, so signing returns null
        // rather than throwing.
        if (signer == null) {
            Logger.error("Order signer is null!");
            return null;
        }

        Logger.debug("Sign order: " + platOrder + ", " + this);

        return signer.signOrder(platOrder, this);
    }


    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setMoney(String money) {
        this.money = money;
    }

}
