/*
 * Holds the state that one third-party native-ad platform keeps for a load: the supplier block,
 * the host's listener, a status code, the host's block id for log lines, and the loaded ads.
 * Subclasses supply the SDK version, whether the platform is enabled, and which slots it supports.
 * The base loadAd only replaces the ad list with a new empty one, and the base onEvent does
 * nothing. Callers set the listener, status and block id through setters, with no order enforced.
 * reportEvent reads the block id and the subclass's version on every call, so it logs whatever
 * they hold at that moment.
 */
package com.valretix.platform.nativead;

import android.app.Activity;

import com.valretix.ads.api.AdSlot;
import com.valretix.ads.api.FixedNativeAdData;
import com.valretix.common.utils.LogUtil;
import com.valretix.core.config.ConfigContainer;
import com.valretix.core.strategy.AdEvent;
import com.valretix.core.strategy.AdEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A third-party network's fixed native ads: its supplier block, the host's listener, the load's
 * status code (1 loading, 2 loaded, 3 handed over, 4 failed) and the loaded ads.
 */
public abstract class AbstractFixedNativePlatform {
    /**
     * May be null: both third-party getters then return null instead of throwing.
     */
    private final ConfigContainer.SupplierBlock supplierBlock;
    private AdEventListener adEventListener;
    /**
     * Starts at 0, which is none of the listed codes, until setStatusCode is called.
     */
    private int statusCode;
    /**
     * Only reportEvent reads this field; until setOurBlockId is called it prints as "null".
     */
    private String ourBlockId;
    private List<FixedNativeAdData> nativeAdData = new ArrayList<>();

    protected AbstractFixedNativePlatform(ConfigContainer.SupplierBlock supplierBlock) {
        this.supplierBlock = supplierBlock;
    }

    /**
     * Package-private, so a concrete subclass must live in this package to implement it.
     */
    abstract String getPlatformSDKVersion();

    public abstract boolean isEnable();

    public abstract boolean isSupport(AdSlot adSlot);

    public void loadAd(Activity activity, AdSlot adSlot) {
        // Swaps in a fresh list instead of clearing the old one, so a list already returned by
        // getNativeADData keeps its ads.
        nativeAdData = new ArrayList<>();
    }

    public void onEvent(AdEvent event) {
    }

    public void setAdEventListener(AdEventListener listener) {
        adEventListener = listener;
    }

    public AdEventListener getAdEventListener() {
        return adEventListener;
    }

    public String getThirdPartyAppKey() {
        return supplierBlock == null ? null : supplierBlock.getAppKey();
    }

    public String getThirdPartyBlockId() {
        return supplierBlock == null ? null : supplierBlock.getBlockId();
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /** Logs the load's step ("03" asked, "04" answered) for the host's block. */
    public void reportEvent(String event) {
        // Calls getPlatformSDKVersion on every report, so the subclass's answer appears in each
        // line.
        LogUtil.d("ValretixAds", "event " + event + " of block " + ourBlockId + " (SDK " + getPlatformSDKVersion() + ")");
    }

    public void setOurBlockId(String blockId) {
        ourBlockId = blockId;
    }

    public void setNativeADData(List<FixedNativeAdData> data) {
        // Keeps the caller's list itself, so later changes to that list show through
        // getNativeADData; null is stored as given.
        nativeAdData = data;
    }

    public List<FixedNativeAdData> getNativeADData() {
        return nativeAdData;
    }
}
