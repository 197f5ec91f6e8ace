/*
 * Maps a style code to an AnimationStyle. randomStyleId returns 66 to 70, which createStyle maps
 * to 'B' through 'E' (66 to 69); 70 and any other unmatched code fall to the alpha fade.
 */
package com.altavel.adsdk.animation;

public class AnimationProvider {

	private static final int delay = 500;
	public static int randomStyleId(){
		return 66+(int)(Math.random()*5);
	}
	
	public static AnimationStyle createStyle(int styleId) {
		 switch (styleId) {
		case 'D':
			return new AlphaTransition();
		case 'A':
			return new RotateTransition();
		case 'B':
			return new VerticalSlideTransition();
		case 'C':
			return new HorizontalSlideTransition();
		case 'E':
			return new ZoomTransition();
		default:
			return new AlphaTransition();
		}
	}
}
