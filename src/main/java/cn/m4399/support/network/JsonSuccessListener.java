/*
 * Wraps a parsed JSON reply in a Result for the caller. It logs the URL, the posted arguments and
 * the reply, then reads the body's code and message and puts the whole body into a ResponseHolder.
 */
package cn.m4399.support.network;

import cn.m4399.support.Logger;
import cn.m4399.support.Result;
import cn.m4399.support.ResultCallback;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * The response listener that the resource is json and hasn't any limitations.
 */
class JsonSuccessListener implements Response.Listener<JSONObject> {
    final String url;
    final JSONObject args;
    final ResultCallback callback;

    JsonSuccessListener(String url, JSONObject args,
                               ResultCallback callback) {
        this.url = url;
        this.args = args;
        this.callback = callback;
    }

    @Override
    public void onResponse(JSONObject response) {
        Logger.debug("%s, %s, %s", url, args, response);
        // A reply without a code yields 199. The code is passed on in both branches but does not
        // choose between them.
        int errCode = response.optInt("code", 199);
        String rm = response.optString("message", "");

        ResponseHolder holder = new ResponseHolder();
        Result<ResponseHolder> result;
        // ResponseHolder.isSuccess compares only its status argument with 200. Passing the
        // constant 200 therefore takes this branch for every reply, whatever the body's code.
        if (holder.isSuccess(200, response)) {
            holder.setJson(response);
            result = new Result<>(errCode, true, rm, holder);
        } else {
            result = new Result<>(errCode, false, rm);
        }
        callback.onFinished(result);
    }
}
