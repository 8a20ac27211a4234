/*
 * Contract for a version-check core that sends a check only once the service connection is ready
 * and a check is pending.
 */
package com.garvato.core.updateversion;

import android.content.Context;

import com.garvato.core.CoreMarker;

public interface UpdateCheckCore extends CoreMarker {
	
	public boolean isCheckPending();
	public boolean isServiceReady();
	public void setCheckPending(boolean check);
	public void requestVersionCheck(final Context context);
	public void checkUpdateIfReady();
	public boolean isUpdateNeeded();
	public void setUpdateNeeded(boolean need);
}
