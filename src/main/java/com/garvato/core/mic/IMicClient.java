package com.garvato.core.mic;

import com.garvato.core.ICoreClient;

/**
 * In notifyAnchorAuthTurnInfo, isYour and count2min are separate flags. startData, stopData and
 * period are longs whose unit the signature does not fix.
 */
public interface IMicClient extends ICoreClient {


    /**
     * 通知上麦或者轮空
     *
     * @param entName
     * @param headUrl
     * @param useSerialNo
     * @param upMicActivityName
     * @param titleImgUrl
     * @param isYour
     * @param startData
     * @param stopData
     * @param period
     */
    void notifyAnchorAuthTurnInfo(String entName, String headUrl, String useSerialNo, String upMicActivityName,
                                   String titleImgUrl, boolean isYour, long startData, long stopData, long period, boolean count2min);

    /**
     * 通知上麦移动直播
     */
    void notifyAnchorMobileLiveMic();

    /**
     * 通知上麦IM直播立即上麦，关闭IM播放器
     */
    void notifyAnchorImMediateOPlayer(String title);


}
