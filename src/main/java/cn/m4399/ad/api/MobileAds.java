package cn.m4399.ad.api;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.advert.abs.AbsNativeAd;
import cn.m4399.ad.core.AdManager;
import cn.m4399.support.ResultCallback;
import cn.m4399.support.Sdk;
import cn.m4399.support.network.VolleyHolder;

import com.android.volley.toolbox.NetworkImageView;

/**
 * The ads' entry: loads the ad of a prototype (BannerAdView.Prototype, DialogAd.Interstitial
 * .Prototype, DialogAd.Canvas.Prototype, RollAdView.Prototype, AbsRewardedVideoAd.Prototype,
 * AbsNativeAd.Prototype) from the ad server, and hands the ready ad to the callback.
 */
public class MobileAds {

    /**
     * prototype must be an AdArchetype, or the cast throws ClassCastException. The callback hears
     * of a failure if Sdk.init has not run or no unit id is set.
     */
    public static void load(AdLoadOptions prototype, ResultCallback<PreloadedAd> callback) {
        AdManager.getInstance().load((AdArchetype) prototype, callback);
    }

    /**
     * A native ad: the host places it with its own view.
     */
    public static class Native extends AbsNativeAd {

        /**
         * Builds the view of a native ad.
         */
        public interface Inflator {
            View inflate(Context context, Native ad);
        }

        public enum MaterialType {Image, Video}

        public enum ActionType {Play, Browse, Download}

        @Override
        protected View createView() {
            Context context = Sdk.getContext();
            // An inflator on the prototype takes over entirely, and it is given this ad to fill
            // its view.
            if (prototype.getInflator() != null) {
                return prototype.getInflator().inflate(context, this);
            }
            // Without an inflator: the image, or a surface to play the video on.
            if (getMaterialType() == MaterialType.Image) {
                NetworkImageView image = new NetworkImageView(context);
                image.setImageUrl(getMediaSpec().getUrl(), VolleyHolder.getImageLoader());
                return image;
            }
            // Any other material type, here Video, gets a bare SurfaceView.
            return new SurfaceView(context);
        }
    }
}
