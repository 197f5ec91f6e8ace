/*
 * Holds the endpoint and parameters of a request to the pay server. Subclasses turn the reply JSON
 * into T through parseResponse and react to the outcome in onPayStatus. setResult stores the
 * success flag and code first and then calls onPayStatus.
 */
package cn.m4399.recharge.control.request;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * A request to the pay server, and how its reply is read.
 */
public abstract class PayRequest<T> {
    private final String url;
    private final RequestParams params;
    /**
     * The outcome is written only by setResult and has no getter here, so subclasses learn it
     * through onPayStatus.
     */
    private boolean success;
    private int code;

    public PayRequest(String url, RequestParams params) {
        this.url = url;
        this.params = params;
    }

    /**
     * @return The pay server's order endpoint.
     */
    public static String defaultUrl() {
        return "https://m.payment.example/pay/sdk_pay_notify.php?ac=order";
    }

    public String getUrl() {
        return url;
    }

    public RequestParams getParams() {
        return params;
    }

    public void setResult(boolean success, int code) {
        this.success = success;
        this.code = code;
        // Called last, so the hook runs with both fields already updated.
        onPayStatus(success, code);
    }

    public abstract T parseResponse(JSONObject json);

    public abstract void onPayStatus(boolean success, int statusCode);
}
