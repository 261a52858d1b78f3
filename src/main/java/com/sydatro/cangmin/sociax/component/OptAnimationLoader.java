/*
 * Passes the request straight to AnimationUtils.loadAnimation and adds nothing, so a resource that
 * is missing or is not an animation fails there, just as the platform call does.
 */
package com.sydatro.cangmin.sociax.component;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Loads animations from anim resources; an anim whose root is a set comes back as an
 * AnimationSet.
 */
public class OptAnimationLoader {

	public static Animation loadAnimation(Context context, int id) {
		return AnimationUtils.loadAnimation(context, id);
	}
}
