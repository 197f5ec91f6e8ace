package cn.m4399.support.network;

import org.json.JSONObject;

/**
 * Takes the JSON of a response; isSuccess decides whether a response counts as a success.
 */
public interface JsonParser {
    void setJson(JSONObject json);

    boolean isSuccess(int statusCode, JSONObject body);
}
