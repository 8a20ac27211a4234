/*
 * Callback contract for UI components that listen to the basic-function core. The core dispatches
 * these by passing method names as strings to notifyClients, so renaming a method here requires
 * updating those string literals.
 */
package com.yy.mobile.ui.basicfunction.uicore;

import com.garvato.core.ICoreClient;
import com.garvato.core.lianmai.LianMaiNotifyEvent;

import java.util.List;

public interface IBasicFunctionClient extends ICoreClient {
    void onRequestLiveShare();
    void onLiveRoomShare();
    void onScreenOrientationChanged(int screenOrientation, int reason);
    void onSetFunctionMenuOptionList(List<IBasicFunctionCore.FunctionMenuOption> optionList);
    void onLiveRoomHangUp();
    void onSetScreenBrightness(int brightness);
    void onShowSlideFunctionsComponent();
    void onHideSlideFunctionsComponent();
    /**
     * A single event covering all business callbacks, vote and ambient-light flags, and activity
     * entries; listeners re-read the getters.
     */
    void onBizFunctionCallBackUpdate();
    void onDanMuSwitchChanged(boolean isOpen);
    void onShowScreenElementsView();
    void onHideScreenElementsView();
    void onSetScreenElementsBtnHidden(boolean visible);
    void onUpdateScreenOrientation();
    void onSwitchSlideRedDot(boolean showRedDot);
    void onSwipeSwitchTipNotify();
    void setExitButtonHidden(boolean visible);
    void setLiveRomMaxHidden(boolean visible);
    void onSlideFunctionComponentStateChanged(boolean isShowing);
    void onLianMaiSwitchChanged(boolean isOpen, LianMaiNotifyEvent notifyEvent);
}
