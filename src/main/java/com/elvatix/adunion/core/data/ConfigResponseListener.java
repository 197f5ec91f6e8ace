/*
 * Turns the config reply into the init outcome. A reply code other than 10000 fails with the
 * server's message. Otherwise the "data" object is loaded into PlatformDataStore, and only then is
 * onSucceed called. A parse error fails with a fixed message. Every path checks for a null
 * callback, so init may pass none.
 */
package com.elvatix.adunion.core.data;

import com.elvatix.adunion.callback.InitCallback;
import com.elvatix.adunion.core.code.ResultCode;
import com.elvatix.library.network.RequestCallback;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b>note</b> 广告配置请求回调
 */
final class ConfigResponseListener extends RequestCallback<String> {
    final InitCallback callback;

    ConfigResponseListener(InitCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(VolleyError error) {
        if (callback != null) {
            callback.onFailed(error.getMessage());
        }
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject resultWrapper = new JSONObject(response);
            // optInt yields 0 when "code" is absent, so such a reply takes the failure branch
            // below.
            int code = resultWrapper.optInt("code");
            String msg = resultWrapper.optString("message");

            //初始化返回码不为10000
            if (code != ResultCode.SUCCESS_CODE) {
                if (callback != null) {
                    callback.onFailed(msg);
                }
                return;
            }

            //http请求成功
            // A success without "data" is a malformed reply.
            PlatformDataStore.load(resultWrapper.getJSONObject("data"));
            // Success is reported only after load has filled the store, so positions can be looked
            // up from inside onSucceed.
            if (callback != null) {
                callback.onSucceed();
            }

        } catch (JSONException e) {
            //配置解析异常
            if (callback != null) {
                // Both unparsable text and a missing "data" object end here, with the same
                // message.
                callback.onFailed("SDK init failed");
            }
        }
    }
}
