/*
 * Posts the given parameters to the default order endpoint and returns the reply JSON as it is.
 */
package cn.m4399.recharge.control.request;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * An order request whose reply is used whole.
 */
public class OrderRequest extends PayRequest<JSONObject> {
    public OrderRequest(RequestParams params) {
        super(defaultUrl(), params);
    }

    @Override
    public JSONObject parseResponse(JSONObject json) {
        return json;
    }

    /**
     * The empty body adds nothing when setResult runs, although PayRequest still stores the status
     * and code.
     */
    @Override
    public void onPayStatus(boolean success, int statusCode) {
    }
}
