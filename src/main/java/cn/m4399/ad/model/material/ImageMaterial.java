/*
 * An image ad material: its view comes from the factory's image view, and the loaded bitmap is
 * held beside the parsed fields.
 */
package cn.m4399.ad.model.material;

import android.graphics.Bitmap;
import android.view.View;

import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.api.MobileAds;
import cn.m4399.ad.core.AdSizeCalculator;
import cn.m4399.ad.core.AdViewFactory;
import cn.m4399.ad.core.BaseAdView;

import org.json.JSONObject;

/**
 * An image material; the image is loaded before the ad is handed to the host.
 */
public class ImageMaterial extends AdMaterial {
    /**
     * Transient, so it is not serialized: a deserialized material has a null image until setImage
     * is called again.
     */
    private transient Bitmap image;

    ImageMaterial(JSONObject json) {
        super(json);
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    @Override
    public View inflate(BaseAdView adView, AdViewFactory factory, AdSizeCalculator calculator,
                        AdArchetype archetype) {
        // Passes the archetype's close mode on to the factory.
        return factory.createImageView(adView, this, calculator, archetype.getAdCloseMode());
    }

    @Override
    public MobileAds.Native.MaterialType getDescriptor() {
        return MobileAds.Native.MaterialType.Image;
    }
}
