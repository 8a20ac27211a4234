/*
 * Shows the server-wide broadcast banner. onCreate writes an "openShow" preference and creates a
 * BroadcastBannerController on the module's first view group. After that, orientation, pause and
 * destroy calls are forwarded to it.
 */
package com.yy.live.module.DiamondBroadcastModule.ui;

import android.view.ViewGroup;

import com.dodola.rocoo.Hack;
import com.yy.live.basic.ELBasicModule;
import com.yy.live.basic.ELModuleContext;
import com.yy.mobile.ui.fullservicebroadcast.BroadcastBannerController;
import com.yy.mobile.util.pref.CommonPrefs;

//全服广播 模板
public class FullSeviceBoradCastModule extends ELBasicModule {
    BroadcastBannerController broadcastView;

    public FullSeviceBoradCastModule() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreate(ELModuleContext modelContext, String info) {
        super.onCreate(modelContext, info);

        ViewGroup broadcastviewGroup = modelContext.getViewGroup(0);
        // The preference is overwritten on every onCreate, even when the controller already
        // exists.
        CommonPrefs.instance().put("openShow"," ");
        // Created only once, so a repeated onCreate keeps the first controller, bound to its first
        // activity and view group.
        if(broadcastView==null){
            broadcastView=new BroadcastBannerController(activity, broadcastviewGroup);
        }
    }

    @Override
    public void onOrientationChanges(boolean isLandscape) {
        if(broadcastView!=null){
            broadcastView.onOrientationChanges(isLandscape);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(broadcastView!=null){
            broadcastView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // The base teardown runs before the banner is released.
        super.onDestroy();
        if(broadcastView!=null){
            broadcastView.release();
        }
    }
}
