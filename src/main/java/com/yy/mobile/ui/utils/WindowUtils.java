/*
 * Adds a split-screen query to the inherited KeyboardUtils helpers; that query never reads its
 * activity argument.
 */
package com.yy.mobile.ui.utils;

import android.app.Activity;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.KeyboardUtils;

public class WindowUtils extends KeyboardUtils {

	public WindowUtils() {
		super();
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Always returns false.
	 */
	public static boolean isSplitScreen(Activity activity) {
		return false;
	}

	
}
