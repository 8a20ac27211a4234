/*
 * Attaches a WeekTaskController to the module's first view group and a FirstRechargeRegistrar to
 * the host component on init. Orientation, resume and pause are forwarded only to the week-task
 * controller, and dispose destroys both.
 */
package com.yy.live.module.startask;

import android.widget.RelativeLayout;

import com.yy.live.basic.ELBasicModule;
import com.yy.live.basic.ELModuleContext;
import com.yy.mobile.ui.firstrecharge.FirstRechargeRegistrar;
import com.yy.mobile.ui.startask.WeekTaskController;

public class StarTaskModule extends ELBasicModule{

	private WeekTaskController starTaskView;
	private FirstRechargeRegistrar firstRechargeView;

	@Override
	public void init(ELModuleContext elModuleContext, String s) {
		super.init(elModuleContext, s);
		// The null checks mean a repeated init keeps the existing helpers instead of starting a
		// second controller or registrar.
		if (starTaskView == null) {
			starTaskView = new WeekTaskController();
			starTaskView.start(elModuleContext.getComponent(), (RelativeLayout) elModuleContext.getViewGroup(0));
		}
		if (null == firstRechargeView) {
			firstRechargeView = new FirstRechargeRegistrar();
			firstRechargeView.attach(elModuleContext.getComponent(), null);
		}
	}

	@Override
	public void onOrientationChanges(boolean isLandscape) {
		if (starTaskView != null) {
			starTaskView.onOrientationChanges(isLandscape);
		}
	}

	@Override
	public void onResume() {
		if (starTaskView != null) {
			starTaskView.onResume();
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		if (starTaskView != null) {
			starTaskView.onPause();
		}
		super.onPause();
	}

	@Override
	public void onDispose() {
		// Both helpers are destroyed before the base disposal runs. The fields are not cleared, so
		// a later init on this instance would not recreate them.
		if (starTaskView != null) {
			starTaskView.onDestroy();
		}
		if (null != firstRechargeView) {
			firstRechargeView.onDestroy();
		}
		super.onDispose();
	}
}
