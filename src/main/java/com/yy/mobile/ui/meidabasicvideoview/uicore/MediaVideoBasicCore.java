package com.yy.mobile.ui.meidabasicvideoview.uicore;

import android.widget.ImageView;

import com.yy.mobile.ui.meidabasicvideoview.MediaVideoModeInfo;
import com.yy.mobile.ui.meidabasicvideoview.MediaVideoViewSite;
import com.garvato.core.CoreMarker;
import com.garvato.core.media.MediaStreamInfo;

import java.util.List;

/**
 * Video view state for the current channel. The implementation clears most of it when the channel
 * is left.
 */
public interface MediaVideoBasicCore extends CoreMarker {
    void setMicCardResourceWithScale(int portraitResource,int landscapeResource, ImageView.ScaleType scaleType);

    void setVideoModeAndSize(MediaVideoModeInfo info);

    void setMediaVideoViewSite(MediaVideoViewSite mediaVideoViewSite);
    /**
     * 功能：准备一些MediaVideoModeInfo用于播放
     */
    void prepareVideoModeInfo(MediaStreamInfo streamInfo, List<MediaStreamInfo> streamInfos);

    void setMicCardUrlWithScale(String portraitUrl,String landscapeUrl, ImageView.ScaleType scaleType);

    String getMicCardUrlPortrait();
    String getMicCardUrlLandscape();
    int getMicCardResourceLandscape();
    int getMicCardResourcePortrait();
    boolean isConnectivityPromptShown();
    boolean isAutomaticallyStopped();
    boolean isStopFlagSwitchEnabled();
    ImageView.ScaleType getMicCardScaleType();
    boolean isFreeModeImageTopMicShow();
    public MediaVideoModeInfo getVideoModeInfo();
    
    boolean isStopSwitchOn();
    
    /**
     * This only notifies listeners. stopSwitchOn is changed separately through setStopSwitchOn.
     */
    void triggerStopSwitch();
    
    boolean isMediaVideoLoadingShown();
    
    /**
     * Both site getters create an empty MediaVideoViewSite on first use, so they never return
     * null.
     */
    MediaVideoViewSite getMediaVideoViewSite();
    MediaVideoViewSite getSecondaryViewSite();
    
    void requestContentRecommendInfo();
    /** Whether a content recommendation that arrives is to be dropped. */
    boolean isContentRecommendDisabled();
    boolean isLineChangeVideoLoading();
    int getLianMaiState();
	/**
	 * 设置媒体视频布局数据
	 * @param mediaVideoModeInfo
	 */
	void setMediaVideoModeInfo(MediaVideoModeInfo mediaVideoModeInfo);
	void setSecondaryViewSite(MediaVideoViewSite secondaryViewSite);
	void setMicCardUrlResource(int portraitUrl,int landscapeUrl);
	void setFreeModeImageTopMicShow(boolean ontopMic);
	/**
	 * A promptMode of "1" from the server also sets this to false when its response arrives,
	 * possibly after a caller's value.
	 */
	void setConnectivityPromptShown(boolean b);
	void setStopFlagSwitchEnabled(boolean b);
	void setStopSwitchOn(boolean b);
    void setLineChangeVideoLoading(boolean lineChangeVideoLoading);
    void setLianMaiState(int lianMaiMode);

    /** Whether the one-time "not on Wi-Fi" toast is still to be shown in this channel. */
    boolean shouldShowNonWifiToast();

    void setShowNonWifiToast(boolean show);

    /** The screen y of the bottom of the video area, as the video view last laid it out. */
    void setVideoHeightTopOffset(int offset);
}
