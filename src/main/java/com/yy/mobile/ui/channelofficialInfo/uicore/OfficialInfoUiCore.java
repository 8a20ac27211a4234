/*
 * Keeps the enabled flag and icon of OfficialInfoUi in two plain fields with direct getters and
 * setters.
 */
package com.yy.mobile.ui.channelofficialInfo.uicore;

import android.graphics.drawable.Drawable;

import com.dodola.rocoo.Hack;
import com.garvato.core.AbstractBaseCore;

public class OfficialInfoUiCore extends AbstractBaseCore implements OfficialInfoUi {
	private Drawable icon = null;
	private boolean enabled;

	public OfficialInfoUiCore() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public void clear() {
		enabled = false;
	}

	@Override
	public Drawable getIcon() {
		return icon;
	}

	@Override
	public void setIcon(Drawable drawable) {
		this.icon = drawable;
	}
}
