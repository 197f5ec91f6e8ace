/*
 * Shows a roll ad in its own RollAdView, inflating the material afresh on every show with a
 * settable scale. configure sets the scale and the container that hideRollAd removes the view
 * from; show fades the view in and sets up either a CloseCountdown or a close icon. Hiding, by
 * close or by the close button, only detaches the view and notifies, while release tears it down
 * for good.
 */
package cn.m4399.ad.display;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.api.AdCloseMode;
import cn.m4399.ad.api.AdListener;
import cn.m4399.ad.core.AdSizeCalculator;
import cn.m4399.ad.core.AdViewFactory;
import cn.m4399.ad.core.BaseAdView;
import cn.m4399.ad.layout.RollViewFactory;
import cn.m4399.ad.model.material.AdMaterial;
import cn.m4399.ad.sizing.MaterialSize;
import cn.m4399.ad.view.RollAdView;
import cn.m4399.support.Logger;
import cn.m4399.support.ResourceUtils;

public class RollAd extends BaseAdView {

    private CloseCountdown countdown;
    private ViewGroup container;

    private RollAdView rollView;

    /**
     * Scale handed to RollViewFactory on each show; stays 1 unless configure gets a value in (0,
     * 2].
     */
    private double scale = 1;

    public RollAd(RollAdView rollView, AdArchetype archetype, AdMaterial material) {
        super(archetype, material);

        this.rollView = rollView;
        this.rollView.removeAllViews();
        this.rollView.setVisibility(View.GONE);
    }

    private void hideRollAd(boolean isUserAction) {
        // Does nothing unless the view is visible; while it is, container must have been set by
        // configure. isUserAction is true only from the close button.
        if (isRollShowing()) {
            rollView.setVisibility(View.INVISIBLE);
            container.removeView(rollView);
            notifyHided(isUserAction);
        }
    }

    private void setupCloseButton() {
        AdCloseMode adCloseMode = archetype.getAdCloseMode();
        if (adCloseMode.isAutoClosable()) {
            final TextView view = (TextView) rollView.findViewById(
                    ResourceUtils.getIdId("m4399ad_id_tv_close_ad"));
            countdown = new CloseCountdown(this,
                    view,
                    adCloseMode.getDelaySeconds(),
                    ResourceUtils.getString("m4399ad_fmt_close_ad_delayed"));
            countdown.tick();
        } else {
            final ImageButton button = (ImageButton) rollView.findViewById(
                    ResourceUtils.getIdId("m4399ad_id_view_close_ad"));
            button.setImageResource(ResourceUtils.getDrawableId("m4399ad_ic_close_ad"));
        }
    }

    private void destroyView() {
        if (rollView != null) {
            rollView.setVisibility(View.INVISIBLE);
            rollView.removeAllViews();
            rollView = null;
        }

        // Cancelling the countdown drops its pending ticks, so it cannot call release after
        // teardown.
        if (countdown != null) {
            countdown.cancel();
            countdown = null;
        }

        container = null;

        Logger.info("Roll ad is destroyed");
    }

    @Override
    public void release() {
        // The base release runs only while the view is visible, but the view is destroyed in
        // either case.
        if (isRollShowing()) {
            super.release();
        }
        destroyView();
    }

    public void configure(double sizeScale, ViewGroup container) {
        // Only scales in (0, 2] are accepted
        if (sizeScale > 0 && sizeScale <= 2) {
            this.scale = sizeScale;
        }
        // The container is replaced even when the scale is rejected; e.g. 2.5 keeps the old scale
        // but still sets the container.
        this.container = container;
    }

    @Override
    public void show(Activity activity, AdListener listener) {
        super.show(activity, listener);

        // The material is inflated on each show, so a scale set by configure before show takes
        // effect.
        View view = material.inflate(this, createInnerView(), createSizeCalculator(), archetype);
        rollView.removeAllViews();
        rollView.addView(view);
        rollView.setVisibility(View.VISIBLE);
        rollView.startAnimation(AnimationUtils.
                loadAnimation(getContext(), ResourceUtils.getAnimId("m4399ad_anim_fade_in")));

        setupCloseButton();
    }

    @Override
    protected AdViewFactory createInnerView() {
        return new RollViewFactory(scale);
    }

    @Override
    public AdSizeCalculator createSizeCalculator() {
        // Sized with MaterialSize over the interstitial dimension and spec resources.
        return new MaterialSize(ResourceUtils.getDimenId("m4399ad_interstitial_ad_width"),
                ResourceUtils.getDimenId("m4399ad_interstitial_ad_height"),
                ResourceUtils.getIntegerId("m4399ad_interstitial_ad_spec_width"),
                ResourceUtils.getIntegerId("m4399ad_interstitial_ad_spec_height"));
    }

    public void close() {
        hideRollAd(false);
    }

    protected boolean isRollShowing() {
        return rollView != null && rollView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        // The close button hides the ad as a user action, a content click goes to the base
        // handler, and other ids are ignored.
        if (id == ResourceUtils.getIdId("m4399ad_id_view_close_ad")) {
            hideRollAd(true);
        } else if (id == ResourceUtils.getIdId("m4399ad_id_view_ad_content")) {
            super.onClick(view);
        }
    }
}
