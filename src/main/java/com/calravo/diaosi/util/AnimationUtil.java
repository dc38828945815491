/*
 * Holds a global pair of animation resource ids: setLayout stores them, and clear resets both to
 * 0.
 */
package com.calravo.diaosi.util;

public class AnimationUtil {

	public static int ANIM_IN = 0;
	public static int ANIM_OUT = 0;
	
	public static void setLayout(int animIn, int animOut) {
		ANIM_IN = animIn;
		ANIM_OUT = animOut;
	}
	
	public static void clear() {
		ANIM_IN = 0;
		ANIM_OUT = 0;
	}
}
