/*
 * Hosts the big gift effect in a live room. onCreate attaches a BigGiftEffectController to the
 * module's first view group, and later orientation, pause, resume and destroy calls are forwarded
 * to it.
 */
package com.yy.live.module.BigGiftEffectModule;

import android.widget.RelativeLayout;

import com.dodola.rocoo.Hack;
import com.yy.live.basic.ELBasicModule;
import com.yy.live.basic.ELModuleContext;
import com.yy.mobile.ui.gift.BigGiftEffectController;
import com.yy.mobile.util.log.MLogger;

/**
 * 大礼物模块
 */
public class BigGiftEffectModule extends ELBasicModule {

    RelativeLayout container;
    BigGiftEffectController giftEffectView;

    public BigGiftEffectModule() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreate(ELModuleContext modelContext, String info) {
        super.onCreate(modelContext, info);
        MLogger.debug(this, "[abc 大礼物特效模板]");

        // The first view group must be a RelativeLayout, or the cast throws ClassCastException.
        container = (RelativeLayout) modelContext.getViewGroup(0);
        giftEffectView = new BigGiftEffectController();
        // Attaches after super.onCreate has run, using the inherited activity field.
        giftEffectView.attach(activity, container);
    }

    @Override
    public void onOrientationChanges(final boolean isLandscape) {
        // The null check skips forwarding if onCreate has not yet created the controller.
        if (giftEffectView != null) {
            giftEffectView.onOrientationChanges(isLandscape);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The base teardown runs first, then the controller is deinitialised.
        if (giftEffectView != null) {
            giftEffectView.deInit();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (giftEffectView != null) {
            giftEffectView.onPause();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (giftEffectView != null) {
            giftEffectView.onResume();
        }
    }
}
