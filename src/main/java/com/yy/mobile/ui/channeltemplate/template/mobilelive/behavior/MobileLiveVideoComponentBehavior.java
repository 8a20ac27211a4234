/*
 * Component contract for live video capture and encoding. It covers camera choice, visibility,
 * permission and release, and the portrait or landscape push orientation. It also takes filter,
 * thin-face, dynamic-texture and beauty settings, plus a suggested bitrate and an encoder
 * listener. Lianmai start and stop notifications and a landscape-state query complete it.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.behavior;

import com.yy.mediaframework.IEncoderListener;
import com.yy.mediaframework.gpuimage.FilterType;
import com.yy.mediaframework.inteligence.dynamictexture.IDynamicTexture;
import com.yy.mobile.ui.basicchanneltemplate.component.ComponentBehavior;

import java.util.Map;

public interface MobileLiveVideoComponentBehavior extends ComponentBehavior {

    void onLianmaiStart();

    void onLianmaiStop();

    void setFilterInfo(FilterType filterType, int filterWeight, Map<String, String> filterParam);

    void setDynamicTexture(IDynamicTexture tex);

    void setNetworkSuggestBitrate(int bitrate);

    void setThinFaceParams(int point);

    void initNorMalModel();

    void switchLiveOrientation(boolean cutLiveScreen);

    void switchCamera(boolean front);

    boolean getCameraAuth();

    void releaseSoftEncodeCamera();

    void showCamera(boolean show);

    void showRecord(boolean show);

    void showQualityBadNotify(String message);

    /**
     * 设置推流屏幕方向
     * @param show 是否是竖屏
     */
    void setCameraDisplayPortrait(boolean show);

    void onBeautySwitch(boolean isChecked);

    void setEncoderListener(IEncoderListener iEncoderListener);

    boolean ismIsLandScapeMobileLive();

}
