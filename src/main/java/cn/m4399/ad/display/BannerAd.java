/*
 * Shows a banner ad inside a caller-supplied container, fading it in and out. The constructor
 * empties and hides the banner view, loadMaterial inflates the material into it, and show attaches
 * it to the container and can schedule an AutoCloseTask. release either fades the banner out
 * first, with FadeOutListener calling destroyView when the animation ends, or tears it down at
 * once when it is not visible.
 */
package cn.m4399.ad.display;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.api.AdCloseMode;
import cn.m4399.ad.api.AdListener;
import cn.m4399.ad.core.AdSizeCalculator;
import cn.m4399.ad.core.AdViewFactory;
import cn.m4399.ad.core.BaseAdView;
import cn.m4399.ad.layout.BannerViewFactory;
import cn.m4399.ad.model.material.AdMaterial;
import cn.m4399.ad.sizing.ResSize;
import cn.m4399.ad.view.BannerAdView;
import cn.m4399.support.Logger;
import cn.m4399.support.ResourceUtils;

public class BannerAd extends BaseAdView {

    private BannerAdView bannerView;
    private ViewGroup container;

    /**
     * The view starts GONE, so isVisible is false until show runs.
     */
    public BannerAd(BannerAdView bannerView, ViewGroup container,
                    AdArchetype archetype, AdMaterial material) {
        super(archetype, material);
        this.bannerView = bannerView;
        this.bannerView.removeAllViews();
        this.bannerView.setVisibility(View.GONE);
        this.container = container;
    }

    /**
     * Package-private so FadeOutListener can call it; the null checks make repeated calls
     * harmless, and afterwards isVisible stays false because bannerView is null.
     */
    final void destroyView() {
        if (bannerView != null) {
            bannerView.setVisibility(View.INVISIBLE);
            bannerView.removeAllViews();
            bannerView = null;
        }

        if (container != null) {
            container.removeAllViews();
            container = null;
        }
        Logger.info("banner ad is destroyed");
    }

    @Override
    public void release() {
        // A visible banner fades out and is torn down in onAnimationEnd; a hidden or already
        // destroyed one is destroyed straight away, without the base release.
        if (isVisible()) {
            Animation animation = AnimationUtils.
                    loadAnimation(getContext(), ResourceUtils.getAnimId("m4399ad_anim_fade_out"));
            bannerView.startAnimation(animation);
            animation.setAnimationListener(new FadeOutListener(this));
            super.release();
        } else {
            destroyView();
        }

    }

    @Override
    public void show(Activity activity, AdListener listener) {
        // A second show is ignored while the banner is visible.
        if (isVisible()) return;

        // Without a container there is nowhere to attach the banner, so the listener gets an error
        // and nothing is shown.
        if (container == null) {
            listener.onError(ResourceUtils.getString("m4399ad_error_bad_container"));
            Logger.error("Have you provide banner ad container use: 'MobileAds.Banner.Prototype.withContainer(ViewGroup)' ?");
            return;
        }

        super.show(activity, listener);
        // The container is emptied so the banner is its only child.
        container.removeAllViews();
        container.addView(bannerView);
        bannerView.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.
                loadAnimation(getContext(), ResourceUtils.getAnimId("m4399ad_anim_fade_in"));
        bannerView.startAnimation(animation);

        // Auto close if needed.
        AdCloseMode adCloseMode = archetype.getAdCloseMode();
        if (adCloseMode.isAutoClosable()) {
            // The delay is converted to milliseconds, e.g. 5 seconds posts the task 5000 ms later
            // on the banner view's message queue.
            bannerView.postDelayed(
                    new AutoCloseTask(this),
                    adCloseMode.getDelaySeconds() * 1000);
        }
    }

    @Override
    public void loadMaterial(AdMaterial material) {
        View view = material.inflate(this, createInnerView(), createSizeCalculator(), archetype);
        bannerView.addView(view);
    }

    @Override
    protected AdViewFactory createInnerView() {
        return new BannerViewFactory();
    }

    @Override
    public AdSizeCalculator createSizeCalculator() {
        return new ResSize(ResourceUtils.getDimenId("m4399ad_banner_ad_width"),
                ResourceUtils.getDimenId("m4399ad_banner_ad_height"),
                ResourceUtils.getIntegerId("m4399ad_banner_ad_spec_width"),
                ResourceUtils.getIntegerId("m4399ad_banner_ad_spec_height"));
    }

    /**
     * False before show (view GONE) and after destroyView (view null).
     */
    protected boolean isVisible() {
        return bannerView != null && bannerView.getVisibility() == View.VISIBLE;
    }
}
