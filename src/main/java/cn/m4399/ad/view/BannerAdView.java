/*
 * A banner ad view: a plain FrameLayout whose show and destroy go to a BannerAd presenter.
 * Prototype collects the unit id, request, close mode and a host container. Its incubate method
 * builds the view on the SDK context, attaches a BannerAd and loads the material at once, so the
 * ad is prepared before show is called. Close mode defaults to Manual.
 */
package cn.m4399.ad.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.api.AdCloseMode;
import cn.m4399.ad.api.AdListener;
import cn.m4399.ad.api.AdRequest;
import cn.m4399.ad.api.PreloadedAd;
import cn.m4399.ad.core.BaseAdView;
import cn.m4399.ad.display.BannerAd;
import cn.m4399.ad.model.material.AdMaterial;
import cn.m4399.support.Sdk;

/**
 * Banner广告
 */
public class BannerAdView extends FrameLayout implements PreloadedAd {

    /**
     * Set only by Prototype.incubate; show and destroy rely on it, so views must come from
     * incubate.
     */
    private BaseAdView presenter;

    public BannerAdView(@NonNull Context context) {
        super(context);
    }

    @Override
    public void show(Activity catalyst, AdListener callback) {
        presenter.show(catalyst, callback);
    }

    @Override
    public void destroy() {
        presenter.release();
    }

    public static final class Prototype extends AdArchetype {

        /**
         * Host container handed to BannerAd; it stays null unless withContainer is called before
         * incubate.
         */
        private ViewGroup mContainer;

        public Prototype() {
            mAdCloseMode = AdCloseMode.Manual;
        }

        public Prototype withContainer(ViewGroup container) {
            mContainer = container;
            return this;
        }

        /**
         * The overrides return Prototype, so chained calls keep access to withContainer.
         */
        @Override
        public Prototype withUnitId(String unitId) {
            super.withUnitId(unitId);
            return this;
        }

        @Override
        public Prototype withRequest(AdRequest request) {
            super.withRequest(request);
            return this;
        }

        @Override
        public Prototype withCloseMode(AdCloseMode mode) {
            super.withCloseMode(mode);
            return this;
        }

        @Override
        public PreloadedAd incubate(AdMaterial material) {
            BannerAdView adView = new BannerAdView(Sdk.getContext());
            adView.presenter = new BannerAd(adView, mContainer, this, material);
            adView.presenter.loadMaterial(material);
            return adView;
        }
    }
}
