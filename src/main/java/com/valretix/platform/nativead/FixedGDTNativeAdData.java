package com.valretix.platform.nativead;

import com.qq.e.ads.nativ.s;
import com.valretix.ads.api.FixedNativeAdData;

/**
 * A native ad of the QQ network as the platform hands it to the host.
 */
public class FixedGDTNativeAdData implements FixedNativeAdData {
    private final FixedGDTV2NativeAd platform;
    private final s realAdData;

    public FixedGDTNativeAdData(FixedGDTV2NativeAd platform, s realAdData) {
        this.platform = platform;
        this.realAdData = realAdData;
    }

    public s getRealAdData() {
        return realAdData;
    }

    /** The host shows the ad: its platform keeps it for the activity's life. */
    public void onShown() {
        // This reports type 4, shown, with this wrapper as its only extra. The platform is never
        // checked, so a null one throws here.
        platform.onEvent(new com.valretix.core.strategy.AdEvent(4, this));
    }
}
