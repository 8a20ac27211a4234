/*
 * Defines a utility class with no members except a no-argument constructor.
 */
package com.yy.mobile.ui.utils;

import com.dodola.rocoo.Hack;

public class ReservedUtils {
	public ReservedUtils() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
