/*
 * Downloads and installs a bundle APK, then tracks its install and launch until cancelled.
 */
package com.garvato.core.bundle;

import com.garvato.core.CoreMarker;

public interface IBundleCore extends CoreMarker {
	public void downloadApk(String Url, String apkName);
	public void setPackageName(String packageName);
	public void cancelChecks();
}
