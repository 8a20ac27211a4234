/*
 * Callback interface, extending ICoreClient, through which LianMai events reach listeners: whether
 * mic is allowed, apply-list updates and counts, server responses, invite, cancel and stop
 * notices, switch results, ticks, timeouts and auth checks. Every method is abstract and returns
 * void, so an implementer must supply all of them, including both onCancelLianMai overloads.
 */
package com.garvato.core.lianmai;

import com.garvato.core.ICoreClient;

import java.util.ArrayList;

public interface ILianMaiClient extends ICoreClient {

    /**
     * 收不到这个事件时， 就不会响应连麦啦
     *
     * @param isAlloWLianMai
     */
    void isAllowMic(boolean isAlloWLianMai);

    /**
     * 更新连麦的申请列表
     *
     * @param event 申请列表
     */
    void onLianMaiApplyList(long sid, ArrayList<LianMaiApplyInfo> event);

    /**
     * 更新申请列表数目
     *
     * @param listSize 申请列表
     */
    void notifyApplyNumber(int listSize);

    /**
     * 普通主播一对1连麦，通过事件展示连麦动画
     *
     * @param code
     */
    void onServerRespond(int code, long channelTid, long channelSid, long channelUserId, long otherUid);

    /**
     * 服务器取消一对一，通知被邀请者
     */
    void onInviteeLianMaiStateChanged(int lianMaiStatus, long channelTid, long channelSid, long channelUserId);

    /**
     * 处理被邀请者连麦，需要给出连麦结果
     */
    void onInviteeRespondLianMai(long sessionId, long channelTid, long channelSid, long myUid, long otherUid, String noble);

    /**
     * 服务器取消续麦，通知被邀请者
     */
    void onCancelLianMai();

    /**
     * Overload of the no-argument onCancelLianMai that also carries the session id, channel tid,
     * channel sid and user id, in that order.
     */
    void onCancelLianMai(long sessionId, long channelTid, long channelSid, long uid);

    void onInviteeStopLianMai();

    void onLianMaiAppRsp(boolean agreeLianMai, LianMaiResultEvent event);

    void checkLunMaiStartLive();

    /**
     * 邀请被连麦的用户
     */
    void onInviteLianMai(long sessionId, long channelTid, long channelSid, long otherUid);

    /**
     * 主播操作面版的连麦申请开关的回外
     * @param result
     */
    void onLianMaiApplySwitchChanged(boolean result);

    /**
     * 设置连麦申请开关失败的回调
     */
    void onSetLianMaiApplySwitchFailure();

    /**
     * 获取麦序权限结果外发广播
     *
     */
    void onLianMaiMicTuorenResult(boolean isTuoren);

    /**
     * Carries only a uid, while onLianMaiTimeout below carries nothing, so a listener gets no
     * session or channel ids from either.
     */
    void onLianMaiTick(long uid);

    void onLianMaiTimeout();

    /**
     * 检查客户端是否可以连麦
     *
     * @param sessionId
     * @param channelTid
     * @param channelSid
     * @param otherUid
     */
    void onCheckLianMaiAuth(long sessionId, long channelTid, long channelSid, long otherUid);
}
