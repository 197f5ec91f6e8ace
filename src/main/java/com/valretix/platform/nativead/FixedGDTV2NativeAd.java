/*
 * Connects a native-ad SDK to AbstractFixedNativePlatform. isEnable checks that two SDK classes
 * load and a plugin asset exists, and isSupport checks only the API level. loadAd validates the
 * keys, reports progress through status codes and event codes, and passes the slot's ad count to a
 * lazily created q. The i callback attached to that q wraps each returned s in
 * FixedGDTNativeAdData and notifies the listener. Data carried by type-4 events is recorded in
 * mShowingAdData. onResume calls q() and onDestroy calls r() on each recorded s, and onDestroy
 * then empties the list.
 */
package com.valretix.platform.nativead;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.valretix.ads.api.AdError;
import com.valretix.ads.api.AdSlot;
import com.valretix.ads.api.FixedNativeAdData;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.Utils;
import com.valretix.core.ClientProperties;
import com.valretix.core.config.ConfigContainer;
import com.valretix.core.strategy.AdEvent;
import com.valretix.core.strategy.AdEventListener;
import com.valretix.platform.core.IUILifecycle;
import com.qq.e.ads.nativ.i;
import com.qq.e.ads.nativ.q;
import com.qq.e.ads.nativ.s;
import com.qq.e.comm.c.a;

import java.util.ArrayList;
import java.util.List;

/**
 * 广点通（2.0版），固定位原生广告类。
 */
public class FixedGDTV2NativeAd extends AbstractFixedNativePlatform implements IUILifecycle{

    private static final String TAG = "ValretixAds_FixedGDTV2NativeAd";
    /**
     * This is created on the first valid loadAd and reused afterwards, together with the activity,
     * keys and listener given on that first call.
     */
    private q mNativeUnifiedAD;
    /**
     * Additions in onEvent and the walk-and-clear in onDestroy both lock on this list.
     */
    private final List<FixedNativeAdData> mShowingAdData = new ArrayList<>();

    public FixedGDTV2NativeAd(ConfigContainer.SupplierBlock supplierBlock) {
        super(supplierBlock);
    }

    @Override
    String getPlatformSDKVersion() {
        return "4.40.910";
    }

    /**
     * 配置中对应jar包是否存在，主要校验广点通的两个jar包
     */
    @Override
    public boolean isEnable() {
        boolean enable;
        try {
            // Both classes must load. When they do, the result depends only on whether the plugin
            // jar exists in the app's assets.
            Class.forName("com.qq.e.ads.nativ.q");
            Class.forName("com.qq.e.comm.DownloadService");
            enable = Utils.existsAssets(ClientProperties.sApplicationContext, "gdt_plugin/gdtadv2.jar");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            // Without the network's classes the platform is off, and its ads are not loaded.
            enable = false;
        }
        return enable;
    }

    @Override
    public boolean isSupport(AdSlot adSlot) {
        // Support depends only on the device's Android API level being at least 16; the slot is
        // not checked.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    @Override
    public void loadAd(Activity activity, final AdSlot adSlot) {
        // This runs before the argument checks, so the base class sees even the requests rejected
        // below.
        super.loadAd(activity, adSlot);
        LogUtil.d(TAG, "Start to load gdt fixed native ad: AppKey=" + getThirdPartyAppKey() + "， TPBlockId=" + getThirdPartyBlockId());

        // A rejected request sets status 4 and sends the listener an event of type -1 carrying
        // error 4001. No report is made and nothing is loaded.
        if (adSlot == null || TextUtils.isEmpty(getThirdPartyAppKey()) || TextUtils.isEmpty(getThirdPartyBlockId())) {
            LogUtil.w("NullParams : [appKey=" + getThirdPartyAppKey() + "thirdBlockId=" + getThirdPartyBlockId() + "]");
            setStatusCode(4);
            if (getAdEventListener() != null) {
                getAdEventListener().onEvent(new AdEvent(-1, new AdError(4001, "Invalid arguments.")));
            }
            return;
        }else {
            //设置场景映射
            setOurBlockId(adSlot.getBlockId());
            //上报数据
            setStatusCode(1);
            // Report "03" is sent only for valid arguments, before any ad is fetched.
            reportEvent("03");
        }

        // The callback captures this listener only when the call creates mNativeUnifiedAD. Because
        // that object is never recreated, later loadAd calls keep delivering results to the first
        // listener.
        final AdEventListener adEventListener = getAdEventListener();
        if (mNativeUnifiedAD == null) {
            mNativeUnifiedAD = new q(activity, getThirdPartyAppKey(), getThirdPartyBlockId(), new i() {
                @Override
                public void onADLoaded(List<s> list) {
                    // A null or empty list takes the failure path: status 4 and an event of type 2
                    // with code -1, the same event type onNoAD uses.
                    if (list != null && list.size() > 0) {
                        LogUtil.d(TAG, "Load ads success, total number of ads is " + list.size());
                        //上报状态LOADED_SUCCESS
                        setStatusCode(2);
                        //上报04请求成功
                        reportEvent("04");
                        //设置成功的状态
                        setStatusCode(3);

                        //设置广告数据
                        List<FixedNativeAdData> nativeAdDataList = new ArrayList<>(list.size());
                        for (s nativeAdData : list) {
                            // Each wrapper keeps this platform as its owner, and the list keeps
                            // the SDK's order.
                            FixedNativeAdData nativeAdDataProxy = new FixedGDTNativeAdData(FixedGDTV2NativeAd.this, nativeAdData);
                            nativeAdDataList.add(nativeAdDataProxy);
                        }
                        // The data is stored before the type-1 event is sent, so it is already in
                        // place when the listener receives this platform as the event's payload.
                        setNativeADData(nativeAdDataList);
                        AdEvent adEvent = new AdEvent(1, FixedGDTV2NativeAd.this);
                        if (adEventListener != null) {
                            adEventListener.onEvent(adEvent);
                        }
                    } else {
                        LogUtil.w(TAG, "Load ads failed, method '#onADLoaded' is invoked, but no data return.");
                        setStatusCode(4);
                        if (adEventListener != null) {
                            adEventListener.onEvent(new AdEvent(2,
                                    new AdError(-1, "The method '#onADLoaded' is invoked, but no data return.")));
                        }
                    }

                }

                @Override
                public void onNoAD(a error) {
                    // The SDK's code and message are passed unchanged into the AdError that is
                    // sent out.
                    LogUtil.w(TAG, "Load ads failed, ErrorCode= " + error.a() + ", ErrorMsg= " + error.b());
                    setStatusCode(4);
                    if (adEventListener != null) {
                        adEventListener.onEvent(new AdEvent(2,
                                new AdError(error.a(), error.b())));
                    }
                }
            });
        }

        //设置加载个数
        mNativeUnifiedAD.a(adSlot.getAdCount());
    }

    @Override
    public void onEvent(AdEvent event) {
        // The base class handles the event first, and then only type-4 events whose first extra is
        // a FixedNativeAdData are recorded.
        super.onEvent(event);
        if (event != null && event.getType() == 4) {
            if (event.getExtras() != null && event.getExtras().length > 0 &&
                    event.getExtras()[0] instanceof FixedNativeAdData) {
                synchronized (mShowingAdData) {
                    // The list is not deduplicated, so data delivered twice is recorded twice.
                    mShowingAdData.add((FixedNativeAdData) event.getExtras()[0]);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "The current activity is on destroy, please destroy ad data.");
        //当前是广点通，清理正在显示的广告数据
        synchronized (mShowingAdData) {
            // Only FixedGDTNativeAdData entries with a non-null underlying s have r() called.
            // Clearing afterwards makes a second onDestroy do nothing.
            if (mShowingAdData.size() > 0) {
                for (FixedNativeAdData adData : mShowingAdData) {
                    if (adData instanceof FixedGDTNativeAdData) {
                        s realAdData = ((FixedGDTNativeAdData) adData).getRealAdData();
                        if (realAdData != null) {
                            realAdData.r();
                        }
                    }
                }
                mShowingAdData.clear();
            }
        }
    }

    @Override
    public void onResume() {
        LogUtil.d(TAG, "The current activity is on resumed, please resume ad data.");
        // The list is kept here, so each resume calls q() again on every recorded s until
        // onDestroy clears it.
        if (mShowingAdData.size() > 0) {
            for (FixedNativeAdData adData : mShowingAdData) {
                if (adData instanceof FixedGDTNativeAdData) {
                    s realAdData = ((FixedGDTNativeAdData) adData).getRealAdData();
                    if (realAdData != null) {
                        realAdData.q();
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
    }
}
