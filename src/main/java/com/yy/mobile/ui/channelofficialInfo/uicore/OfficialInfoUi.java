/*
 * Contract for a UI core that holds an enabled flag and an icon Drawable, with clear to reset
 * state.
 */
package com.yy.mobile.ui.channelofficialInfo.uicore;

import android.graphics.drawable.Drawable;

import com.garvato.core.CoreMarker;

public interface OfficialInfoUi extends CoreMarker{
	boolean isEnabled();

	Drawable getIcon();

	void clear();

	void setEnabled(boolean enable);

	void setIcon(Drawable derly_galactic);
}
