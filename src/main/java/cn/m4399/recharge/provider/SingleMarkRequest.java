/*
 * Posts the given request parameters to a remote endpoint and reports the outcome through one
 * Callback call. start stores the marker and sends the request; the reply is mapped to a success
 * flag, a code and a message, and the data argument is always null.
 */
package cn.m4399.recharge.provider;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import cn.m4399.recharge.model.PayResult;
import cn.m4399.support.Logger;
import cn.m4399.support.ResourceUtils;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Type is only the callback's data type; the request itself never produces a value of it.
 */
public class SingleMarkRequest<Type> {
    Callback<Type> callback;

    /**
     * Kept by start; the request body is built only from params.
     */
    private String marker;
    /**
     * Supplied by the caller and sent unchanged on every start.
     */
    private RequestParams params;

    public SingleMarkRequest(RequestParams params, Callback<Type> callback) {
        this.callback = callback;
        this.params = params;
    }

    /**
     * Checks the marker on the server. The response carries 'code' and
     * 'message'; code 100 means success, any other code is reported as
     * error 5007, and a reply without a body as error 5005.
     */
    private void sendRequest() {
        AsyncHttpClient client = new AsyncHttpClient();

        client.post("https://api.payment.example/openapi/pay-singleMark.html", params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        Logger.debug("requestImp, onFailure: [ statusCode=" + statusCode + ", responseString="
                                + responseString + "]");
                        // Any transport failure or non-JSON reply reports code 5004 with the
                        // no-network message, whatever the status code.
                        callback.onResult(false, 5004, ResourceUtils.getString("m4399_rec_result_no_network"), null);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        Logger.debug("requestImp, onFailure: [ statusCode=" + statusCode + ", errorResponse="
                                + errorResponse + "]");
                        // The JSON failure overload reports the same 5004 result, so callers
                        // cannot tell the two failure kinds apart.
                        callback.onResult(false, 5004, ResourceUtils.getString("m4399_rec_result_no_network"), null);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        Logger.debug("requestImp, onSuccess: [ statusCode=" + statusCode + ", response=" + response + "]");
                        if (response != null) {
                            int code = response.optInt("code");
                            String msg = response.optString("message");
                            if (code == 100) {
                                // On success, the code passed on is the HTTP status, for example
                                // 200, not the service's 100.
                                callback.onResult(true, statusCode, msg, null);
                            } else {
                                // 32 and 33 and every other code refuse the mark.
                                callback.onResult(false, 5007, msg, null);
                            }
                        } else {
                            callback.onResult(false, 5005, PayResult.messageOf(5005), null);
                        }
                    }
                });
    }

    /**
     * Each call sends a fresh request, so calling start twice leads to two callback calls.
     */
    public void start(String marker) {
        this.marker = marker;
        sendRequest();
    }

    public interface Callback<Type> {
        /**
         * success is true only for service code 100; code then holds the HTTP status, and
         * otherwise it is 5004, 5005 or 5007.
         */
        void onResult(boolean success, int code, String message, Type data);
    }
}
