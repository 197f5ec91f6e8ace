/*
 * A video ad material that also reads the reward and whether the video can be closed, and builds
 * its view through the factory's video view.
 */
package cn.m4399.ad.model.material;

import android.view.View;

import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.api.MobileAds;
import cn.m4399.ad.core.AdSizeCalculator;
import cn.m4399.ad.core.AdViewFactory;
import cn.m4399.ad.core.BaseAdView;

import org.json.JSONObject;

/**
 * A video material, with the reward for watching it and whether it may be closed before its end.
 */
public class VideoMaterial extends AdMaterial {
    private final double reward;
    private final boolean closable;

    VideoMaterial(JSONObject json) {
        super(json);
        // A missing reward reads as 0.
        reward = json.optDouble("reward", 0);
        // A missing closable reads as false, so the video cannot be closed unless the server says
        // so.
        closable = json.optBoolean("closable");
    }

    public double getReward() {
        return reward;
    }

    public boolean isClosable() {
        return closable;
    }

    @Override
    public View inflate(BaseAdView adView, AdViewFactory factory, AdSizeCalculator calculator,
                        AdArchetype archetype) {
        return factory.createVideoView(adView, this, calculator, archetype.getAdCloseMode());
    }

    @Override
    public MobileAds.Native.MaterialType getDescriptor() {
        return MobileAds.Native.MaterialType.Video;
    }
}
