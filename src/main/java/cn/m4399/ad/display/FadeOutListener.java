/*
 * Finishes a banner's fade-out by calling destroyView when the animation ends; start and repeat
 * events are ignored.
 */
package cn.m4399.ad.display;

import android.view.animation.Animation;

class FadeOutListener implements Animation.AnimationListener {

    final BannerAd banner;

    FadeOutListener(BannerAd banner) {
        this.banner = banner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        banner.destroyView();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
