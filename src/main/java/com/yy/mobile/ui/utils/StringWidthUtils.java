package com.yy.mobile.ui.utils;

import com.dodola.rocoo.Hack;

/**
 * 是否包含中文，计算每个中文占两位的字数
 *
 */
public class StringWidthUtils {

	public StringWidthUtils() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * 获取每个中文占两位的字数
	 */
	public static int getDoubleWidthLength(String s) {
		int len = 0;
		for (int i = 0; i < s.length(); i++) {
			String temp = s.substring(i, i + 1);
			// Example: "a中" gives 1 + 2 = 3.
			if (temp.matches("[\u0391-\uFFE5]")) {
				len += 2;
			} else {
				len++;
			}
		}
		return len;
	}

	/**
	 * 判断是否包含中文
	 */
	public static boolean containsChinese(String s) {
		boolean isChinese = false;
		for (int i = 0; i < s.length(); i++) {
			String temp = s.substring(i, i + 1);
			if (temp.matches("[\u0391-\uFFE5]")) {
				isChinese = true;
				break;
			}
		}
		return isChinese;
	}
	
}
