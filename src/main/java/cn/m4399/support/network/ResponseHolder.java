package cn.m4399.support.network;

import org.json.JSONObject;

/**
 * The holder of the response
 */
public class ResponseHolder implements JsonParser {
    /**
     * Holds the body handed over by setJson.
     */
    private JSONObject json;

    public JSONObject getJson() {
        return json;
    }

    @Override
    public void setJson(JSONObject json) {
        this.json = json;
    }

    /**
     * Only HTTP 200 counts as success; the body is ignored.
     */
    @Override
    public boolean isSuccess(int statusCode, JSONObject body) {
        // OK
        return 200 == statusCode;
    }
}
