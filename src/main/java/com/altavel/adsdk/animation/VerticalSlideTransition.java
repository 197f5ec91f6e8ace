package com.altavel.adsdk.animation;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.altavel.adsdk.AdSizeUtil;

class VerticalSlideTransition extends AnimationStyle{

	@Override
	public Animation createInAnimation(int width_height) {
		// Starts one AdSizeUtil.getSizeWidth length above the resting position and drops down into
		// place.
		TranslateAnimation transAnimationIn = new TranslateAnimation(0, 0.0f, AdSizeUtil.getSizeWidth(width_height)*-1.0f,
				0.0f);
		transAnimationIn.setDuration(1000);
		return transAnimationIn;
	}

	@Override
	public Animation createOutAnimation(int width_height) {
		// Exits downward by that same length, leaving x unchanged.
		TranslateAnimation transAnimation = new TranslateAnimation(0, 0.0f, 0,
				AdSizeUtil.getSizeWidth(width_height));
		transAnimation.setDuration(1000);
		return transAnimation;
	}

}
