/*
 * Receives the activity, path and parameter object of a jump.
 */
package com.yy.mobile.ui.utils.rest;

import android.app.Activity;

public interface JumpCallback {
	void onJump(Activity activity, String path, Object param);
}
