/*
 * Builds the material request URL for an ad unit from the SDK domain, the host package, the
 * network type and the test mode.
 */
package cn.m4399.ad.model.provider;

import android.net.Uri;

import cn.m4399.ad.core.AdManager;
import cn.m4399.support.DeviceInfo;
import cn.m4399.support.Sdk;

/**
 * Builds the ad server's request for the material of an ad unit.
 */
public class RequestBuilder {

    public String build(String unitId) {
        // Uri.Builder encodes each query value, so a unit id with special characters stays one
        // parameter.
        return Uri.parse(Sdk.getDomain() + "/openapiv2/ad-material.html").buildUpon()
                .appendQueryParameter("unitId", unitId)
                .appendQueryParameter("pkg", Sdk.getContext().getPackageName())
                .appendQueryParameter("network", DeviceInfo.getNetworkType())
                .appendQueryParameter("testMode", String.valueOf(AdManager.getInstance().getTestMode()))
                .build().toString();
    }
}
