/*
 * Small bit-set holder for the FLAG_ powers of two, tested by mask.
 */
package com.yy.mobile.ui.webviewutil;

import com.dodola.rocoo.Hack;

public class WebviewFlags {
	public static final int FLAG_1 = 1;
	public static final int FLAG_2 = 2;
	public static final int FLAG_4 = 4;
	public static final int FLAG_8 = 8;
	public static final int FLAG_16 = 16;
	public static final int FLAG_32 = 32;
	public static final int FLAG_64 = 64;
	/**
	 * The default is 1 + 16 = 17, meaning FLAG_1 and FLAG_16 are set; the int constructor replaces
	 * it.
	 */
	private int flags = FLAG_1 + FLAG_16;

	public WebviewFlags() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public WebviewFlags(int flags) {
		this.flags = flags;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	/**
	 * True only if every bit of the mask is set: with 17, hasFlags(FLAG_1 | FLAG_16) is true and
	 * hasFlags(FLAG_1 | FLAG_2) is false.
	 */
	public boolean hasFlags(int _flag) {
		return (flags & _flag) == _flag;
	}
}
