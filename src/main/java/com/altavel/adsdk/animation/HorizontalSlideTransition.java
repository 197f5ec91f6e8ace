/*
 * Slides an ad sideways over 1000 ms. It enters from the left, starting
 * AdSizeUtil.getSizeHeight(sizeType) pixels off, and leaves moving right by the same distance,
 * with no vertical movement.
 */
package com.altavel.adsdk.animation;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.altavel.adsdk.AdSizeUtil;

class HorizontalSlideTransition extends AnimationStyle{
	@Override
	public Animation createInAnimation(int sizeType) {
		TranslateAnimation transAnimationIn = new TranslateAnimation(AdSizeUtil.getSizeHeight(sizeType)*-1.0f,
				0, 0.0f, 0.0f);
		transAnimationIn.setDuration(1000);
		return transAnimationIn;
	}

	@Override
	public Animation createOutAnimation(int sizeType) {
		TranslateAnimation transAnimation = new TranslateAnimation(0,
				AdSizeUtil.getSizeHeight(sizeType), 0.0f, 0.0f);
		transAnimation.setDuration(1000);
		return transAnimation;
	}
}
