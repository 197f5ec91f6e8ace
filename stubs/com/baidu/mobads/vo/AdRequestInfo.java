/*
 * Stand-in for the Baidu ad SDK (an ad service that is not here): an ad request's description: its slot type, its URL
 * (urlUtils resolves an address against the request's base URL and adds its parameters).
 */
package com.baidu.mobads.vo;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.baidu.mobads.interfaces.IXAdConstants4PDK;

import java.util.HashMap;
import java.util.Map;

public abstract class AdRequestInfo {
    protected String requestUrl;
    protected final UrlUtils urlUtils = new UrlUtils();
    protected final IXAdConstants4PDK.SlotType slotType;

    public AdRequestInfo(Context context, Activity activity, IXAdConstants4PDK.SlotType slotType) {
        this.slotType = slotType;
    }

    protected abstract HashMap<String, String> getExtraParams();

    public abstract String getBaseUrl();

    /** Resolves request addresses. */
    public class UrlUtils {
        public String resolveUrl(String url) {
            Uri.Builder resolved = Uri.parse(Uri.parse(getBaseUrl()).buildUpon().build().toString()).buildUpon();
            Uri target = Uri.parse(url);
            if (target.getScheme() != null) {
                resolved = target.buildUpon();
            } else {
                resolved.path(url);
            }
            resolved.appendQueryParameter("slot", slotType.name());
            for (Map.Entry<String, String> param : getExtraParams().entrySet()) {
                resolved.appendQueryParameter(param.getKey(), param.getValue());
            }
            return resolved.build().toString();
        }
    }
}
