/*
 * On init, turns on free gifts in the gift core and shows a StreamLightComponent fragment inside
 * the module's first view group. The fragment gets an env_key of 0 and the public hasActivity
 * flag.
 */
package com.yy.live.module.streamlight;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.yy.live.basic.ELBasicModule;
import com.yy.live.basic.ELModuleContext;
import com.yy.live.publicapi.PublicLiveConfig;
import com.yy.mobile.ui.streamlight.StreamLightComponent;
import com.yy.mobile.ui.utils.ViewUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.gift.IGiftCore;

public class GiftStreamLightModule extends ELBasicModule{
	RelativeLayout streamLightContainer;
		
	@Override
	public void init(ELModuleContext elModuleContext, String s) {
		super.init(elModuleContext, s);
		MLogger.debug(this, "GiftMode init");
		// This container must carry a view id, because its getId is the target that showFragment
		// places the fragment into.
		this.streamLightContainer =  (RelativeLayout) elModuleContext.getViewGroup(0);
		CoreManager.getCore(IGiftCore.class).getGiftContainer().setFreeGiftEnabled(true);
		//流光
		Bundle bundle = new Bundle();
		bundle.putInt("env_key", 0);
		bundle.putBoolean("hasActivity_key", PublicLiveConfig.hasActivity);
		 // The fragment is added under the tag "stream" in the component's child fragment manager,
		 // so it lives and dies with that component.
		 ViewUtils.showFragment(hostActivity, streamLightContainer.getId(),component.getChildFragmentManager(),
				bundle,StreamLightComponent.class, "stream");
	}

	/**
	 * Orientation changes need no handling here.
	 */
	@Override
	public void onOrientationChanges(boolean isLandscape) {
		
	}
}
