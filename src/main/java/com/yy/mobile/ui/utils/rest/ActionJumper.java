/*
 * Declares how callers open a Uri or a string path from an Activity, optionally carrying a data
 * object or a JumpCallback.
 */
package com.yy.mobile.ui.utils.rest;

import android.app.Activity;
import android.net.Uri;

public interface ActionJumper {
	void openUri(Activity activity, Uri uri);
	void openUriWithData(Activity activity, Uri uri, Object object);
	void openPathWithCallback(Activity activity, String path, Object object, JumpCallback callback);
	void openPathWithData(Activity activity, String path, Object object);
	void openPath(Activity activity, String path);
}
