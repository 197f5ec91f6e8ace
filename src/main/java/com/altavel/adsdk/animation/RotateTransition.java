/*
 * Spins an ad one full turn about its own center over 1000 ms. The in animation goes from 0 to 360
 * degrees and the out animation from -360 to 0, so both turn the same way. sizeType is ignored.
 */
package com.altavel.adsdk.animation;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

class RotateTransition extends AnimationStyle{

	@Override
	public Animation createInAnimation(int sizeType) {
		RotateAnimation rotateInAnimation = new RotateAnimation(0,360,
				Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
				0.5F);
		rotateInAnimation.setDuration(1000);
		return rotateInAnimation;
	}

	@Override
	public Animation createOutAnimation(int sizeType) {
		RotateAnimation rotateOutAnimation = new RotateAnimation(-360,0,
				Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
				0.5F);
		rotateOutAnimation.setDuration(1000);
		return rotateOutAnimation;
	}

}
