/*
 * Slides an ad vertically over 1000 ms. It enters from above, starting
 * AdSizeUtil.getSizeWidth(sizeType) pixels up, and leaves moving down by the same distance, with
 * no horizontal movement.
 */
package com.altavel.adsdk.animation;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.altavel.adsdk.AdSizeUtil;

class VerticalSlideTransition extends AnimationStyle{

	@Override
	public Animation createInAnimation(int sizeType) {
		TranslateAnimation transAnimationIn = new TranslateAnimation(0, 0.0f, AdSizeUtil.getSizeWidth(sizeType)*-1.0f,
				0.0f);
		transAnimationIn.setDuration(1000);
		return transAnimationIn;
	}

	@Override
	public Animation createOutAnimation(int sizeType) {
		TranslateAnimation transAnimation = new TranslateAnimation(0, 0.0f, 0,
				AdSizeUtil.getSizeWidth(sizeType));
		transAnimation.setDuration(1000);
		return transAnimation;
	}

}
