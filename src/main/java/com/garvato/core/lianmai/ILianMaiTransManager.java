/*
 * Extends ILianMaiManager with the trans-channel side: cleanup, auth results, client responses and
 * mode events, switching between trans and untrans channel modes, and setters and queries for the
 * mic, apply-notify and trans flags. onLianMaiRespond and onLianMaiEvent take channelTid as an int
 * while the inherited methods use long, so callers holding a long tid must narrow it.
 */
package com.garvato.core.lianmai;

/**
 * 全透传连麦
 */
public interface ILianMaiTransManager extends ILianMaiManager {

    /**
     * 主播端关闭连麦，通知Core清空连麦的缓存状态
     */
    void onLianMaiCleanup();

    /**
     * 接收被连麦用户的HiidoId，需要注意attacker的参数
     *
     * @param signalInfo 对方的hiidoId
     */
    void onLianMaiAuthResult(long signalInfo, long attacker, long victim);

    /**
     * 收到连麦的客户端返回的消息
     * 主播三路回来就说明连麦成功
     *
     * @param channelTid    视频频道
     * @param channelSid    语音频道
     */
    void onLianMaiRespond(int channelTid, long channelSid, long userId, int result);

    /**
     * 连麦模式发生变化
     */
    void onLianMaiEvent(int code, long channelTid, long channelSid, int result);

    /**
     * 重置连麦的状态，去自然断开当前连麦
     */
    void clearTransState();

    /**
     * 主播是否可以透传
     */
    boolean isTransMode();

    /**
     * 判断是否是透传模式
     * 透传模式包括邀请，被邀请
     */
    boolean isUnTransMode();

    /**
     * 是否已经点击连麦邀请,这个状态只在定时器范围内活跃
     */
    boolean isInviteResponded();

    /**
     * 麦克风是否已经开启(该麦克风是指实际语音通道开启的麦克风，非manager的开关逻辑)
     */
    boolean isMicOpened();

    /**
     * 判断是否是全透传模式，这个模式是一个强制透传的命令，与剩余的多路没有关系
     * 接口单独保留了，因此语义单独提供了
     */
    void toTransChannelLianMaiMode();

    /**
     * 从透传频道突破到非透传频道的模式
     */
    void toUnTransChannelLianMaiMode();

    /**
     * 刷新连麦状态
     */
    void refreshLianMaiMode();

    void setApplyNotify(boolean isApplyNotify);

    /**
     * 设置主播是否开启Trans频道
     * @param isTransChannel
     */
    void setTransEnabled(boolean isTransChannel);

    void setMicAllowed(boolean isMicOpened);

    /**
     * Returns a LianMaiNotifyEvent, whose fields carry scid, tcid, uid, anchorUid, result and the
     * isMicOn and isVideoOn flags.
     */
    LianMaiNotifyEvent getLianMaiStatus();
}
