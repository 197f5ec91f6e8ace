/*
 * Base for transitions that build the in and out Animations for an ad size type.
 */
package com.altavel.adsdk.animation;

import android.view.animation.Animation;

public abstract class AnimationStyle{
	
	AnimationStyle(){
	}
	
	public abstract Animation createInAnimation(int sizeType);
	public abstract Animation createOutAnimation(int sizeType);
	
}
