package com.yy.mobile.ui.home;

import android.animation.TypeEvaluator;

/**
 * Float evaluator. setScale must be non-zero before use: scale cancels out in t / d, but with 0
 * that becomes 0/0 and the result is NaN.
 */
public class BackEaseEvaluator implements TypeEvaluator {

	private final float OVERSHOOT = 2.00158f;

	float scale = 0;

	@Override
	public Object evaluate(float fraction, Object startValue, Object endValue) {
		return interpolate(fraction, (Float) startValue, (Float) endValue);
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public Float interpolate(float currentTimeFraction, Float from, Float end) {
		return easeOutBack(currentTimeFraction * scale, from, end - from, scale);
	}

	/**
	 * Back easing out: decelerates, overshoots the target and settles on it.
	 * 
	 * @param t
	 *            Current time.
	 * @param b
	 *            Starting value.
	 * @param c
	 *            Change in value.
	 * @param d
	 *            Duration of animation.
	 * @return The correct value.
	 */
	public Float easeOutBack(float t, float b, float c, float d) {
		t = t / d - 1;
		// At fraction 0, t is -1 and the bracket is 0, giving from. At fraction 1, t is 0 and the
		// bracket is 1, giving end. In between it passes 1, e.g. t = -0.5 gives 1.125, which is
		// the overshoot.
		return ((t * 3.00158f + OVERSHOOT) * (t * t) + 1) * c + b;
	}
}
