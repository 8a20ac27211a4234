/*
 * Callback interface for listeners of the basic video core. MediaVideoBasicCoreImpl calls these
 * methods through ClientNotifier.notifyClients, naming each one by a string such as "onLeaveClear"
 * and passing the arguments in declaration order. A method rename or a parameter reorder here must
 * therefore be matched in those string calls.
 */
package com.yy.mobile.ui.meidabasicvideoview.uicore;

import com.yy.mobile.ui.meidabasicvideoview.MediaVideoViewSize;
import com.garvato.core.ICoreClient;
import com.garvato.core.media.MediaStreamInfo;

import java.util.List;

public interface IMediaVideoBasicClient extends ICoreClient {
    void onMediaVideoBasicDecodingVideoSizeChanged(List<MediaStreamInfo> streamInfos, MediaStreamInfo streamInfo);

    /**
     * MediaVideoBasicCoreImpl passes height before width, matching this order.
     */
    void onMediaVideoBasicStreamArrive(int height,int width);


    void onMediaVideoBasicAutomaticallyStop();


    void onMediaVideoBasicFirstHasVideo(int appId, long topAsid, long topSid, long subSid, boolean hasVideo);


    void onSetMicCardUrl(String portraitUrl,String landscapeUrl);


    void onSetMicCardUrlResource(int portraitUrl,int landscapeUrl);

    /**
     * 设置自由麦模式图片顶麦
     */
    void onSetNoMaixuModeImageTopMicShow(boolean ontopMic);

    void onMediaVideoViewSizeChange(int topMargin, MediaVideoViewSize mediaVideoViewSize);

    void onMobileLiveLianmaiVideoChanged(boolean stopped, int topSid, int subSid,int templtate, int selectedMicindex,int micCount);

    void onMediaVideoModeChange();

    void onLeaveClear();
    
    void onMediaVideoBasicStopFlagSwitch(boolean stopFlagSwitchEnabled);
    
    void onMediaVideoBasicStopSwitch();
    
    void onShowMediaVideoLoading();
    
    void onHideMediaVideoLoading();
}
