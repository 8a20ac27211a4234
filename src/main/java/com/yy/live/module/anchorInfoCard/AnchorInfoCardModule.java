/*
 * Shows the anchor info card as a popup when an IAnchorInfoCardClient show-card event arrives. The
 * event handler builds a new popup from the anchor id, royal flag and source string, and shows it
 * through the host fragment's fragment manager.
 */
package com.yy.live.module.anchorInfoCard;

import android.view.ViewGroup;

import com.yy.live.basic.ELBasicModule;
import com.yy.live.basic.ELModuleContext;
import com.yy.mobile.ui.anchorInfoCard.AnchorInfoCardPopupComponent;
import com.yy.mobile.ui.anchorInfoCard.uicore.IAnchorInfoCardClient;
import com.garvato.core.CoreEvent;

/**
 * @Doc 主播信息卡的 Module
 */
public class AnchorInfoCardModule extends ELBasicModule {

    private boolean cardShowing;
    private ViewGroup contentContainer;
    
    @Override
    public void init(ELModuleContext moduleContext, String configType) {
        super.init(moduleContext, configType);

        //在 init 的时候，初始化一下对应的父布局，然后存起来为后面显示用
        contentContainer = moduleContext.getViewGroup(0);
    }

    @Override
    public void onOrientationChanges(boolean isLandscape) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /*
    下面是请求显示主播信息卡弹窗的接口
     */
    @CoreEvent(clientClass = IAnchorInfoCardClient.class)
    public void onShowCard(long anchorId, boolean isRoyal, String from) {
        // The request is dropped without notice if there is no host fragment, the activity check
        // fails, or the fragment manager is null.
        if(hostFragment != null && checkActivityValid()) {
            if(hostFragment.getFragmentManager() != null) {
                // 构造对应的 anchorinfocard fragment
                AnchorInfoCardPopupComponent anchorInfoCardPopupComponent = AnchorInfoCardPopupComponent.newInstance(anchorId, isRoyal, from);
                // The popup is shown under a fixed tag, and a new instance is built on every call.
                anchorInfoCardPopupComponent.show(hostFragment.getFragmentManager(), "ANCHORINFOCARD_COMPENENT");
            }
        }
    }
}
