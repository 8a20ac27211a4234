/*
 * Builds a full-size RelativeLayout with a fixed id, adds it to view group 0 and attaches it, with
 * the context, to the RedPacketManager obtained from getInstance. onDestroy calls the manager's
 * destroy before the superclass. Orientation changes are ignored.
 */
package com.yy.live.module.redpacket;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.duowan.mobile.entlive.R;
import com.yy.live.basic.ELBasicModule;
import com.yy.live.basic.ELModuleContext;
import com.yy.mobile.ui.redpacket.RedPacketManager;

public class RedPacketModule extends ELBasicModule{
	
	/**
	 * 红包最外层容器
	 */
	ViewGroup redPacketRootLayer;
	
	/**
	 * 红包主容器
	 */
	ViewGroup redPacketContainer;

	
	/**
	 * Presenter层类。
	 */
	public RedPacketManager redPacketPresenter;

	/**
	 * 模块初始化方法。
	 * 在这个方法你将初始化该模块的各种需要。
	 * @param elModuleContext 模块容器对象。
	 * @param s 最初注册模块时的名称。
	 */
	@Override
	public void init(ELModuleContext elModuleContext, String s) {
		super.init(elModuleContext, s);
		// The root layer is read whether or not rootView exists; the container and presenter are
		// created only when rootView is non-null.
		redPacketRootLayer = elModuleContext.getViewGroup(0);
		if(rootView != null){
			redPacketContainer = new RelativeLayout(rootView.getContext());
			redPacketContainer.setId(R.id.redpacket_container_layout_entlive_module);
			// -1 is MATCH_PARENT, so the container fills the root layer in both directions.
			redPacketContainer.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
			redPacketRootLayer.addView(redPacketContainer);
			// The presenter is fetched with getInstance rather than constructed, then attached to
			// this module's container.
			redPacketPresenter = RedPacketManager.getInstance();
			redPacketPresenter.attach(context, redPacketContainer);
		}
	}
	
	@Override
	public void onDestroy() {
		// Stays null when rootView was null during init, so destroy is skipped.
		if (redPacketPresenter != null) {
			redPacketPresenter.destroy();
		}
		super.onDestroy();
	}

	/**
	 * 横竖屏状态切换时调用。
	 * @param isLandscape 是否为横屏。
	 */
	@Override
	public void onOrientationChanges(boolean isLandscape) {
		
	}
}
