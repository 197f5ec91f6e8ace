package cn.m4399.support.network;

import android.text.TextUtils;

import cn.m4399.support.Logger;
import cn.m4399.support.Result;
import cn.m4399.support.ResultCallback;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * The network layer facility. The generic of the request <tt>&lt;T&gt;</tt>
 * should implement the interface <tt>JsonParser</tt>. The response always is the format of JSON.
 */
public class ResultRequest<T extends JsonParser> extends Request<JSONObject> {
    /**
     * Null for the GET constructor; toJsonArgs then logs "{}".
     */
    private final Map<String, String> params;
    private final T parser;
    /**
     * Kept so a redirect can build a new request of the same result type.
     */
    private final Class<T> resultClass;
    private ResultCallback<T> callback;
    private static final String TAG_CANCEL_ALL = ResultRequest.class.getName();
    // Guards the callback against a concurrent cancel.
    private final Object lock = new Object();

    /**
     * Make a GET request and return a JSON.
     *
     * @see {@link #ResultRequest(int, String, Map, Class, ResultCallback)}
     */
    public ResultRequest(String url, Class<T> resultClass,
                         ResultCallback<T> callback) {
        this(Method.GET, url, null, resultClass, callback);
    }

    /**
     * Make a request and return a JSON.
     *
     * @param method      the HTTP method to use
     * @param url         URL to fetch the JSON at
     * @param args        A {@link Map} of post parameters to be used for the Request
     * @param resultClass class of the response
     * @param callback    Listener to receive the JSON response
     * @see <tt>T</tt>
     */
    private ResultRequest(int method, String url, Map<String, String> args,
                          Class<T> resultClass, ResultCallback<T> callback) {
        // Transport errors reach the callback through ErrorResponseListener, which reports code
        // 199.
        super(method, url, new ErrorResponseListener(url, callback));
        params = args;
        // resultClass needs an accessible no-arg constructor. Otherwise createParser returns null.
        this.parser = createParser(resultClass);
        this.resultClass = resultClass;
        this.callback = callback;
    }

    /*
     * Formats the params as JSON-like text for logging.
     */
    private String toJsonArgs() {
        if (params == null) {
            return "{}";
        }

        Set<Entry<String, String>> entries = params.entrySet();
        Iterator<Entry<String, String>> iterator = entries.iterator();
        // An empty map gives "{}", the same as a null one.
        if (!iterator.hasNext()) {
            return "{}";
        }

        StringBuilder jsonArgs = new StringBuilder();
        jsonArgs.append('{');
        // The separator is written only when another entry follows, so there is no trailing comma.
        for (; ; ) {
            Entry<String, String> entry = iterator.next();
            String value = entry.getValue();
            if (TextUtils.isEmpty(value)) {
                value = "\"\"";
            } else if (!TextUtils.isDigitsOnly(value)){
                value = '"' + value + '"';
            }
            jsonArgs.append('"').append(entry.getKey())
                    .append('"').append(':').append(value);
            if (!iterator.hasNext()) {
                break;
            }
            jsonArgs.append(',').append(' ');
        }
        jsonArgs.append('}');
        return jsonArgs.toString();
    }

    /**
     * Returns null if the class can't be instantiated. The exception is printed, not thrown.
     */
    private T createParser(Class<T> resultClass) {
        T clazz = null;
        try {
            clazz = resultClass.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return clazz;
    }

    /**
     * Used when the body can't be decoded or isn't JSON. A success status still yields a body with
     * response_code 100 and an empty "result", so the callback sees success. isSuccess gets a null
     * body here.
     */
    private Response<JSONObject> fallbackResponse(NetworkResponse response) {
        if (parser.isSuccess(response.statusCode, null)) {
            try {
                JSONStringer json = new JSONStringer()
                        .object()
                        .key("response_code").value(100L)
                        .key("message").value("not standard response but success")
                        .key("result").object().endObject()
                        .endObject();
                return Response.success(
                        new JSONObject(json.toString()),
                        HttpHeaderParser.parseCacheHeaders(response));
            } catch (JSONException je) {
                return Response.error(new ParseError(response));
            }
        } else {
            return Response.error(new ParseError(response));
        }
    }

    /**
     * A higher priority ordinal sorts first. Equal priorities are ordered by the difference of
     * getSequence().
     */
    @Override
    public int compareTo(Request<JSONObject> another) {
        Request<?> anotherRequest = another;
        Priority requestPri = getPriority();
        Priority anotherRequestPri = anotherRequest.getPriority();
        return requestPri == anotherRequestPri
                ? getSequence() - anotherRequest.getSequence()
                : anotherRequestPri.ordinal() - requestPri.ordinal();
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // Falls back to UTF-8 when the headers name no charset.
            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            Logger.debug("URL=%s, STATUS_CODE=%d, RESPONSE_DATA=%s",
                    getUrl(), response.statusCode, json);

            JSONObject obj = new JSONObject(json);
            // Adding response_code 100 is what makes deliverResponse treat the body as a success.
            // A body that already has the field keeps it otherwise.
            if (parser.isSuccess(response.statusCode, obj)) {
                obj.put("response_code", 100);
            }

            return Response.success(
                    new JSONObject(obj.toString()),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return fallbackResponse(response);
        } catch (JSONException e) {
            return fallbackResponse(response);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        // Follow a redirect by sending a new request to its Location
        if (error.networkResponse != null
                && (error.networkResponse.statusCode == 303
                        || error.networkResponse.statusCode == 302
                        || error.networkResponse.statusCode == 301)) {
            Map<String, String> errHeader = error.networkResponse.headers;
            String location = errHeader.get("Location");
            if (!TextUtils.isEmpty(location)) {
                new ResultRequest<>(location, resultClass, callback).send();
                return;
            }
        }

        super.deliverError(error);
    }

    /*
     * Deliver the result to the callback.
     */
    @Override
    protected void deliverResponse(JSONObject response) {
        // The callback is read under the lock but called outside it. Once cancel() has cleared it,
        // nothing is delivered.
        ResultCallback<T> cb = null;
        synchronized (lock) {
            cb = callback;
        }
        if (null != cb) {
            // A body without response_code is treated as failure (199).
            int responseCode = response.optInt("response_code", 199);
            String rm = response.optString("message", "");
            // A non-null "code" field overrides response_code as the reported code.
            int code = response.isNull("code")
                    ? responseCode : response.optInt("code");

            Result<T> result;
            if (responseCode == 100) {
                JSONObject safeJson = response.optJSONObject("result");
                // The parser gets the "result" object if there is one, otherwise the whole body.
                // The same parser instance is reused for each delivery.
                parser.setJson(safeJson != null ? safeJson : response);
                result = new Result<>(code, true, rm, parser);
            } else {
                result = new Result<>(code, false, rm);
            }
            cb.onFinished(result);
        }
    }

    /**
     * Allow the request to start.
     */
    public void send() {
        setTag(TAG_CANCEL_ALL);

        // 15000 ms timeout and no retries, so a failed attempt goes straight to the error path.
        setRetryPolicy(new DefaultRetryPolicy(
                15000,
                0, // disable retry
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        Logger.debug("URL=%s, ARGS=%s", getUrl(), toJsonArgs());
        // VolleyHolder.init must have run first, or the queue is null.
        VolleyHolder.getRequestQueue().add(this);
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    public void cancel() {
        // Clearing the callback under the lock means no result is delivered after this returns.
        super.cancel();
        synchronized (lock) {
            callback = null;
        }
    }
}
