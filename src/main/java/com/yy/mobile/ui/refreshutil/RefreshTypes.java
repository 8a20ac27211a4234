/*
 * Holds four int constants, 1 through 4, naming refresh types; the class has no state or other
 * behavior.
 */
package com.yy.mobile.ui.refreshutil;

import com.dodola.rocoo.Hack;

public class RefreshTypes {
	public static final int REFRESH_TYPE_1 = 1;
	public static final int REFRESH_TYPE_2 = 2;
	public static final int REFRESH_TYPE_3 = 3;
	public static final int REFRESH_TYPE_4 = 4;

	public RefreshTypes() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

}
