/*
 * Reports whether the device manufacturer is Xiaomi, ignoring case.
 */
package com.yy.mobile.ui.screencapture.toast;

import android.os.Build;

/**
 * 小米机型Checker
 */
public final class XiaomiChecker {
	
	public static boolean isXiaomi(){
		return Build.MANUFACTURER.equalsIgnoreCase("Xiaomi");
	}
}
