/*
 * Component contract for the anchor's basic function controls: PC connector clicks, quality
 * notices with a failure count, beauty and less-audience filters, the business area display, and
 * moving the controls with a left margin when the orientation changes.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.behavior;

import com.yy.mobile.ui.basicchanneltemplate.component.ComponentBehavior;

public interface MobileLiveAnchorBasicFunctionComponentBehavior extends ComponentBehavior {
    void onPcConnectorClick();

    void showMobileLiveQualityNotify(String notifyMsg, final int failCount);

    void showBeautyFilter();

    void hideBeautyFilter();

    void onBeautyChanged(boolean isChecked);

    /**
     * 横竖屏切换时，移动基础功能控件
     * @param isPortrait
     */
    void moveBasicFounction(boolean isPortrait, int marginLeft);

    int getBasicFounctionMarginLeftWidth();

    /**
     * 少人模式选择
     */
    void showLessAudienceFilter();

    /**
     * 展示商圈
     * @param isShowOlBusineeAreaForLandMode
     */
    void showOLBusinessArea(boolean isShowOlBusineeAreaForLandMode);
}
