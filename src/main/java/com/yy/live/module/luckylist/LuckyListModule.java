/*
 * Ties a LuckyListController to this module's lifecycle: onCreate builds it from the inherited
 * activity and component, and onDestroy passes teardown on to it.
 */
package com.yy.live.module.luckylist;

import com.yy.live.basic.ELBasicModule;
import com.yy.live.basic.ELModuleContext;
import com.yy.mobile.ui.turntable.popuptips.LuckyListController;

public class LuckyListModule extends ELBasicModule {

    private LuckyListController popupTips;

    public LuckyListModule() {
    }

    @Override
    public void onCreate(ELModuleContext elModuleContext, String fragmentTag) {
        super.onCreate(elModuleContext, fragmentTag);
        // The null check stops a repeated onCreate from making a second controller.
        if(popupTips == null) {
            popupTips = new LuckyListController(activity, component);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(popupTips != null) {
            popupTips.onDestroy();
        }
    }

    @Override
    public void onOrientationChanges(boolean isLandScape) {

    }
}
