/*
 * Ads shown as a dialog through a BaseAdView. Each prototype's incubate builds the matching view,
 * InterstitialAd or CanvasAd, from the prototype and the material, and loads the material at once.
 * show and destroy then only forward to that view. adView is assigned only in incubate, so an
 * instance made any other way has no view to forward to.
 */
package cn.m4399.ad.advert.abs;

import android.app.Activity;

import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.api.AdCloseMode;
import cn.m4399.ad.api.AdListener;
import cn.m4399.ad.api.PreloadedAd;
import cn.m4399.ad.core.BaseAdView;
import cn.m4399.ad.display.CanvasAd;
import cn.m4399.ad.display.InterstitialAd;
import cn.m4399.ad.model.material.AdMaterial;

public abstract class DialogAd implements PreloadedAd {
    /**
     * Created and loaded in the prototype's incubate, before show is ever called.
     */
    private BaseAdView adView;

    @Override
    public void show(Activity activity, AdListener listener) {
        adView.show(activity, listener);
    }

    @Override
    public void destroy() {
        adView.release();
    }

    public static class Interstitial extends DialogAd {
        public static final class Prototype extends AdArchetype {
            public Prototype() {
                // Interstitials default to DelayedAuto closing; withCloseMode can still replace
                // it.
                this.mAdCloseMode = new AdCloseMode.DelayedAuto();
            }

            @Override
            public PreloadedAd incubate(AdMaterial material) {
                final Interstitial result = new Interstitial();
                ((DialogAd) result).adView = new InterstitialAd(this, material);
                ((DialogAd) result).adView.loadMaterial(material);
                return result;
            }
        }
    }

    public static class Canvas extends DialogAd {
        public static final class Prototype extends AdArchetype {
            public Prototype() {
                // Canvas ads use the same DelayedAuto default as interstitials.
                this.mAdCloseMode = new AdCloseMode.DelayedAuto();
            }

            @Override
            public PreloadedAd incubate(AdMaterial material) {
                final Canvas result = new Canvas();
                ((DialogAd) result).adView = new CanvasAd(this, material);
                ((DialogAd) result).adView.loadMaterial(material);
                return result;
            }
        }
    }
}
