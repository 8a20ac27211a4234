/*
 * Puts two plugin-center presenters into this module's lifecycle: one is attached to view group 2
 * of the module context and one to view group 0, and both are created in init. Resume calls the
 * bottom presenter and then the top one, while pause runs in the reverse order. Destroy tears both
 * down before the superclass runs. Only the bottom presenter hears about orientation changes.
 */
package com.yy.live.module.plugincentermodule;

import android.widget.RelativeLayout;

import com.yy.live.basic.ELBasicModule;
import com.yy.live.basic.ELModuleContext;
import com.yy.mobile.ui.plugincenter.PluginCenterAccess;
import com.yy.mobile.ui.plugincenter.PluginCenterContainer;

public class PluginCenterModule extends ELBasicModule{

	/**
	 * Attached to view group 0; it is the only presenter that receives orientation changes.
	 */
	private PluginCenterContainer bottomPluginPresenter;
	
	/**
	 * Attached to view group 2 of the module context.
	 */
	private PluginCenterAccess topPluginPresenter;
	
	/**
	 * 模块初始化方法。
	 * 在这个方法你将初始化该模块的各种需要。
	 * @param elModuleContext 模块容器对象。
	 * @param moduleName 最初注册模块时的名称。
	 */
	@Override
	public void init(ELModuleContext elModuleContext, String moduleName) {
		super.init(elModuleContext, moduleName);
		this.topPluginPresenter = new PluginCenterAccess();
		// The cast requires view group 2 to be a RelativeLayout; any other type throws
		// ClassCastException here, and the bottom presenter is then never created.
		this.topPluginPresenter.init(context, (RelativeLayout)elModuleContext.getViewGroup(2));
		
		this.bottomPluginPresenter = new PluginCenterContainer();
		this.bottomPluginPresenter.init(context, (RelativeLayout)elModuleContext.getViewGroup(0));
	}
	
	/**
	 * 模块返回前台。
	 * 一定要重写此方法并调用超类方法。
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The null checks cover lifecycle calls that arrive when init never ran or stopped partway
		// through.
		if (this.bottomPluginPresenter != null) {
			this.bottomPluginPresenter.onResume();
		}
		
		if (this.topPluginPresenter != null) {
			this.topPluginPresenter.onResume();
		}
	}

	/**
	 * 模块退回后台。
	 * 一定要重写此方法并调用超类方法。
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Pause uses the reverse of the resume order: top first, then bottom.
		if (this.topPluginPresenter != null) {
			this.topPluginPresenter.onPause();
		}

		if (this.bottomPluginPresenter != null) {
			this.bottomPluginPresenter.onPause();
		}
	}

	/**
	 * 模块销毁时被调用。
	 * 一定要重写此方法并调用超类方法。
	 */
	@Override
	public void onDestroy() {
		// Both presenters are destroyed before super.onDestroy, the mirror of init, where super
		// runs first.
		if (this.bottomPluginPresenter != null) {
			this.bottomPluginPresenter.destory();
		}
		
		if (this.topPluginPresenter != null) {
			this.topPluginPresenter.destory();
		}
		
		super.onDestroy();
	}
	
	/**
	 * 横竖屏状态切换时调用。
	 * @param isLandscape 是否为横屏。
	 */
	@Override
	public void onOrientationChanges(boolean isLandscape) {
		// The top presenter is left out, so only the view group 0 presenter adapts to the new
		// orientation.
		if (this.bottomPluginPresenter != null) {
			this.bottomPluginPresenter.onOrientationChange(isLandscape);
		}
	}
}
