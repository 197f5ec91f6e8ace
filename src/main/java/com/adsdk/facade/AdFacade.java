package com.adsdk.facade;

import android.content.Context;

import com.adcore.sdk.request.AdRequestListener;
import com.adcore.sdk.request.AdRequestManager;
import com.adcore.sdk.support.DeviceIdProvider;

/**
 * sdk外观门面，提供操作统一入口
 *
 * @Description 对外接口
 */
public class AdFacade {

    /**
     * 获取设备ID
     *
     * @param context
     * @return 设备ID
     */
    public static String getDeviceId(Context context) {
        // The device ID is looked up again on every call and is not cached here.
        String udid = DeviceIdProvider.getDeviceId(context);
        return udid;
    }

    /**
     * 请求广告
     *
     * @param appid
     * @param adslotid
     * @param context
     * @return 请求结果
     */
    public static String requestAd(String appid, String adslotid, Context context) {
        // Synchronous request; the caller gets back whatever AdRequestManager returns for this
        // appid, slot and device.
        return AdRequestManager.getInstance(context).requestAd(appid, adslotid, getDeviceId(context));
    }

    /**
     * 带回调的广告获取
     *
     * @param appid
     * @param adslotid
     * @param context
     * @param listener 回调
     */
    public static void requestAdWithListener(String appid, String adslotid, Context context, AdRequestListener listener) {
        // Asynchronous variant; the result reaches the listener instead of being returned.
        AdRequestManager.getInstance(context).requestAdAsync(appid, adslotid, getDeviceId(context), listener);
    }
}
