/*
 * Static helpers for the date picker: month lengths by 0-based Calendar month, a scale pulse
 * animator for views, and accessibility checks that depend on the platform API level.
 */
package com.yy.mobile.ui.widget.datetimepicker;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import java.util.Calendar;

public class DatePickerUtils {

	/***
	 * getDaysInMonth index starts at 0.
	 * 
	 * @param month
	 *            - 0-11
	 * @param year
	 *            - 4 digit year
	 * @return
	 */
	public static int getDaysInMonth(int month, int year) {
		// Month values are the 0-based Calendar constants, so 0 is January and 11 is December;
		// anything outside 0 to 11 reaches the default branch.
		switch (month) {
		case Calendar.JANUARY:
		case Calendar.MARCH:
		case Calendar.MAY:
		case Calendar.JULY:
		case Calendar.AUGUST:
		case Calendar.OCTOBER:
		case Calendar.DECEMBER:
			return 31;
		case Calendar.APRIL:
		case Calendar.JUNE:
		case Calendar.SEPTEMBER:
		case Calendar.NOVEMBER:
			return 30;
		case Calendar.FEBRUARY:
			// Gregorian leap rule: 2024 gives 29, 1900 gives 28 (divisible by 100 but not 400),
			// and 2000 gives 29 (divisible by 400).
			return ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) ? 29 : 28;
		default:
			throw new IllegalArgumentException("Invalid Month");
		}
	}

	public static final int ANIMATION_DURATION = 544; // Pulse animation duration in milliseconds.

	public static ObjectAnimator createPulseAnimator(View view, float min, float max) {

		// Sets up the scale keyframes as two humps to create a "double-bump" on the view.

		Keyframe k0 = Keyframe.ofFloat(0.0f, 1f);
		// The scale goes from 1 down to min by 27.5% of the time, up to max by 69%, then back to 1
		// at the end. With the 544 ms duration, min is reached near 150 ms and max near 375 ms.
		Keyframe k1 = Keyframe.ofFloat(0.275f, min);
		Keyframe k2 = Keyframe.ofFloat(.69f, max);
		Keyframe k3 = Keyframe.ofFloat(1f, 1f);

		ObjectAnimator pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(view,
				PropertyValuesHolder.ofKeyframe("scaleX", k0, k1, k2, k3),
				PropertyValuesHolder.ofKeyframe("scaleY", k0, k1, k2, k3));

		pulseAnimator.setDuration(ANIMATION_DURATION);

		return pulseAnimator;
	}

	public static boolean isAccessibilityApi() {
		// announceForAccessibility exists only from API 16 (Jelly Bean), which is why announce
		// checks this first.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	@SuppressLint("NewApi")
	public static void announce(View view, CharSequence text) {
		if (isAccessibilityApi() && view != null && text != null) {
			view.announceForAccessibility(text);
		}
	}

	public static boolean isTouchExplorationEnabled(AccessibilityManager manager) {
		// Older platforms report touch exploration as off rather than calling the manager.
		if (Build.VERSION.SDK_INT >= 14) {
			return manager.isTouchExplorationEnabled();
		} else {
			return false;
		}
	}
}
