/*
 * Contract for multi-line broadcast handling: it takes stream stats and channel link updates,
 * answers questions about the current broadcast and line, and picks or resolves line ids.
 * BroadCastGroupManager implements it and keeps all of this state in one VideoLineInfo.
 */
package com.garvato.core.media;

import com.norletix.video.StreamConstants;

/**
 * 多路信号的管理控制
 */
public interface IBroadCastGroupManager {
    /*
        从服务器接收测流信息
     */
    void updateVideoLineInfo(StreamConstants.StatsReport statsReport);

    /*
        当前是否多路
     */
    boolean hasMultiRoadBroadCast();

    /*
        从服务器接收频道信息
    */
    void updateChannelInfo(StreamConstants.VideoLinkState videoLinkState);

    /*
    * 是否有当前的broadcast
    */
    boolean hasCurrentBroadCast();

    boolean isBroadCastEnabled();

    boolean isCurrentBroadCastSupported();
    /**
     * 获取多路信号的数据
     */
    VideoLineMsg getBroadCastGroupInfo();

    /**
     * In the implementation this flag is the orientation that isCurrentBroadCastSupported compares
     * with, where true means landscape.
     */
    void setSupportFlag(boolean flag);

    void release();

    /*
        通过码率获取到broadcastId
     */
    int getLineIdByCodeRate(int codeRate, int videoType, int encodeType);

    /**
     * 是否含只有broadcastId
     */
    public boolean hasBroadCastId(int broadCastId);

    /*
        随机获取一条多路信号的lineId
     */
    int chooseRandomLine();

    /**
     * sub sid 发生改变时调用
     */
    void onSubSidChanged(long newSubSid);

    /**
     * 是否初始状态（还未收到测流信息）
     */
    boolean isInitialState();
}
