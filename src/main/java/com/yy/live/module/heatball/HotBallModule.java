/*
 * Creates a HotBallView in the module's first view group during init, and passes disposal and
 * orientation changes to it.
 */
package com.yy.live.module.heatball;

import android.view.ViewGroup;

import com.yy.live.basic.ELBasicModule;
import com.yy.live.basic.ELModuleContext;
import com.yy.mobile.ui.gift.hotball.HotBallView;

/**
 * 热力球模块类
 */
public class HotBallModule extends ELBasicModule {

    private HotBallView hotBallView;

    @Override
    public void init(ELModuleContext ELModuleContext, String args) {
        super.init(ELModuleContext, args);
        final ViewGroup container = ELModuleContext.getViewGroup(0);

        hotBallView = new HotBallView(activity, container);
    }

    @Override
    public void onDispose() {
        super.onDispose();
        // The null checks cover dispose or rotation arriving before init has created the view.
        if (hotBallView != null)
            hotBallView.onDestroy();
    }

    @Override
    public void onOrientationChanges(boolean isLandscape) {
        if (hotBallView != null)
            hotBallView.setNobleLayout(isLandscape);
    }
}
