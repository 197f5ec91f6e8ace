/*
 * Holds a pay channel's texts and limits. The JSON constructor fills the config fields, and the
 * fields from the local raw paytype file are assigned elsewhere, so they stay empty until then.
 * call and callSdkHotline both go through dial, which opens the phone dialer.
 */
package cn.m4399.recharge.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;

/**
 * What the pay config (and the local raw paytype file) says of a pay channel.
 */
public class PayTypeInfo {
    /**
     * Every string field starts empty and never null, so an instance built with the no-argument
     * constructor reads as empty text.
     */
    public String name = "";
    public String title = "";
    public String providers = "";
    public String notice = "";
    public String amountRange = "";
    public String amountOptions = "";
    public String instruction = "";
    public String hotline = "";
    public String smsHint = "";
    public int timeout;
    // From the local raw paytype file.
    public String shortName = "";
    public String unit = "";
    public String pageTitle = "";
    public String insLink = "";
    public String insTitle = "";
    public String telephone = "";

    public PayTypeInfo() {
    }

    public PayTypeInfo(JSONObject json) {
        name = json.optString("name");
        // When the key is absent, title falls back to name: {"name":"Card"} gives the title
        // "Card".
        title = json.optString("title", name);
        providers = json.optString("providers");
        notice = json.optString("notice");
        amountRange = json.optString("money_range");
        amountOptions = json.optString("money_options");
        instruction = json.optString("instruction");
        hotline = json.optString("hotline");
        smsHint = json.optString("sms_hint");
        // Defaults to 60 when the key is missing or is not a number.
        timeout = json.optInt("timeout", 60);
    }

    /**
     * Dials the channel's telephone number.
     */
    public void call(Context context) {
        dial(context, telephone);
    }

    /**
     * Dials the channel's hotline.
     */
    public void callSdkHotline(Context context) {
        dial(context, hotline);
    }

    private static void dial(Context context, String number) {
        // ACTION_DIAL only fills the number into the dialer, and the user still places the call.
        // An empty number gives the URI "tel:".
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    @Override
    public String toString() {
        return "PayTypeInfo[" + name + ", " + amountRange + ", " + amountOptions + "]";
    }
}
