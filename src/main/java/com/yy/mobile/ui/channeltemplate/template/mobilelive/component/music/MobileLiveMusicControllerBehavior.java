/*
 * Declares what a music controller component exposes: showing itself and reporting whether it is
 * showing.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component.music;

import com.yy.mobile.ui.basicchanneltemplate.component.ComponentBehavior;

public interface MobileLiveMusicControllerBehavior extends ComponentBehavior
{
	public void show();
	
	public boolean isShowing();
}
