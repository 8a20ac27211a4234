/*
 * Keeps process-wide Context references in static fields. initialize keeps only the first context
 * until destroy clears it, while the application context is replaced by any non-null value and
 * never cleared.
 */
package com.yy.mobile.backgroundprocess;

import android.content.Context;

public class AppContextHolder {
	private static Context mContext;
	private static Context mAppContext;

	public static void initialize(Context context) {
		if (mContext == null)
			mContext = context;
	}

	public static Context getContext() {
		return mContext;
	}

	public static void destroy() {
		mContext = null;
	}

	public static void setApplicationContext(Context context) {
		if (context != null) {
			mAppContext = context;
		}
	}

	public static Context getApplicationContext() {
		return mAppContext;
	}
}
