/*
 * Hosts a MagicHatView in the module's first view group. The view is created in onCreate, hidden
 * while in landscape and torn down in onDestroy.
 */
package com.yy.live.module.magichat;

import android.view.ViewGroup;

import com.yy.live.basic.ELBasicModule;
import com.yy.live.basic.ELModuleContext;
import com.yy.mobile.ui.magichat.MagicHatView;

public class MagicHatModule extends ELBasicModule {

    private MagicHatView magicHatView;
    ViewGroup container;

    public MagicHatModule() {
    }

    @Override
    public void onCreate(ELModuleContext elModuleContext, String fragmentTag) {
        super.onCreate(elModuleContext, fragmentTag);
        // The container is read again on every onCreate, but the view is built only once, against
        // the first container seen.
        container = elModuleContext.getViewGroup(0);
        if(magicHatView == null) {
            magicHatView = new MagicHatView(activity, container);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(magicHatView != null) {
            magicHatView.onDestroy();
        }
    }

    @Override
    public void onOrientationChanges(boolean isLandScape) {
        // Orientation changes that arrive before onCreate are ignored, because no view exists yet.
        if(magicHatView != null) {
            magicHatView.setHidden(isLandScape);
        }
    }
}
