/*
 * Fades an ad view in from fully transparent to opaque and out again, each over 1000 ms; sizeType
 * is ignored.
 */
package com.altavel.adsdk.animation;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class AlphaTransition extends AnimationStyle{

	@Override
	public Animation createInAnimation(int sizeType) {
		AlphaAnimation inAlphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		inAlphaAnimation.setDuration(1000);
		return inAlphaAnimation;
	}

	@Override
	public Animation createOutAnimation(int sizeType) {
		AlphaAnimation outAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		outAlphaAnimation.setDuration(1000);	
		return outAlphaAnimation;
	}

}
