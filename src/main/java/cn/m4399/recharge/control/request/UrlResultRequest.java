/*
 * Posts to the default URL and returns the reply's url field as the parsed result.
 */
package cn.m4399.recharge.control.request;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class UrlResultRequest extends PayRequest {
  public UrlResultRequest(RequestParams params) {
    super(defaultUrl(), params);
  }

  @Override
  public Object parseResponse(JSONObject json) {
    return parseUrl(json);
  }

  public String parseUrl(JSONObject json) {
    // optString yields an empty string when the key is absent, so only a null JSON gives null.
    if (json != null) return json.optString("url");
    return null;
  }

  @Override
  public void onPayStatus(boolean start, int statusCode) {
    // Do nothing.
  }
}
