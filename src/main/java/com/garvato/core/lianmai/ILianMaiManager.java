/*
 * Declares the LianMai manager: auth and invite checks per channel and mic, starting, cancelling
 * and resetting a session, invite and apply switches, invite timers, and queries of the current
 * state. The two default startLianMai overloads forward to the abstract startLianMaiWithMessage
 * and startLianMaiWithInfo, so implementations supply those instead. Methods naming a party take a
 * channel sid, channel tid and a uid or mic id, but notifyLianMaiStart and resetLianMai put
 * sessionId first while startLianMai puts it fourth, so arguments must be matched by position.
 */
package com.garvato.core.lianmai;

import com.garvato.core.CoreMarker;
import com.garvato.core.channel.micinfo.MicInfo;
import com.garvato.core.ent.RetryPolicy;
import com.yy.mobile.yyprotocol.core.Uint32;

import java.util.List;

/**
 * 普通对一连麦
 */
public interface ILianMaiManager extends CoreMarker {

    /**
     * 是否是观众端判断是否是连麦用户
     */
    boolean hasLianMaiAuth(long channelSid, long channelTid, long topMicId);

    /**
     * 从新装入连麦鉴权信息
     */
    void setLianMaiAuth(boolean isMaiuth, long channelSid, long channelTid);

	/**
	 * 连麦前，给对端发送建立TCP请求
	 *
	 */
	void startLianMai(long channelSid, long channelTid, long uid, long sessionId, long anchorUid, int checkType);

	/**
	 * Passes all seven arguments unchanged and in the same order to startLianMaiWithMessage;
	 * default interface methods need Java 8 or later.
	 */
	default void startLianMai(long channelSid, long channelTid, long uid, long sessionId, long anchorUid, int checkType, String extra) {
		startLianMaiWithMessage(channelSid, channelTid, uid, sessionId, anchorUid, checkType, extra);
	}

	/**
	 * Same forwarding as above with the RetryPolicy appended, ending in startLianMaiWithInfo.
	 */
	default void startLianMai(long channelSid, long channelTid, long uid, long sessionId, long anchorUid, int checkType, String extra, RetryPolicy retryPolicy) {
		startLianMaiWithInfo(channelSid, channelTid, uid, sessionId, anchorUid, checkType, extra, retryPolicy);
	}

    /**
     * 重置连麦状态
     */
    void resetState();

	/*
     * 是否开启连麦
	 */
	boolean isLianMaiActive();

    boolean isMicOn();

    /**
     * Returns a LianMaiInfo, whose multiMicType field and extendInfo map carry the per-user
     * details alongside scid, tcid and uid.
     */
    LianMaiInfo getLianMaiInfo();

    boolean isTransChannel();

    /**
     * 是否开启申请频道
     */
    boolean isApplySwitchOn();

    /**
     * 邀请连麦是否成功，也就是是否被邀请了，用于判断自己是否被邀请到连麦频道
     */
    boolean isInviting();

    boolean isLianMaiEnabled();

    int getApplyNumber();

    /**
     * 停止邀请连麦计数器
     */
    void stopInviteTimer();

    /**
     * 开启邀请连麦计数器
     */
    void startInviteTimer();

    long getLianMaiTcid();

    String getLianMaiNick();

    void notifyStateChanged();

    /**
     * 取消连麦的超时结束
     */
    void cancelLianMaiTimeout();

    boolean isMultiMicConnected();

    boolean isMultiMicConnecting();

    int getMultiMicType();

    void enableApplySwitch();

    void disableApplySwitch();

    void resetApplyList();

    boolean isCheckingAuth();

    /**
     * 当前是否为连麦开关的第一次点击
     */
    boolean isFirstLianMai();

    /**
     * 设置被邀请对象是否开通了观众连麦模式
     */
    void setLianMaiUids(List<Long> uids);

    /**
     * 设置连麦主播和麦序
     */
    void setMicInfoList(List<MicInfo> infoList);

    void setInviteUids(List<Long> uids);

    /**
     * Takes Uint32 ids, unlike the Long lists of setInviteUids and setLianMaiUids, so callers
     * holding longs must wrap them.
     */
    void setMicUids(List<Uint32> uids);

    boolean isLianMaiReady();

    /**
     * 是否是被邀请用户
     */
    boolean isInvitee(long channelSid, long channelTid, long topMicId);

    /**
     * 方法说明  收到邀请的延时
     */
    boolean isInviteValid(long channelSid, long channelTid, long topMicId);

    /**
     * 取消连麦
     */
    void cancelLianMai();

    /**
     * 通知连麦开始，无论是邀请还是被邀请
     */
    void notifyLianMaiStart(long sessionId, long channelSid, long channelTid, long myUid, long otherUid);

    /**
     * 重置连麦状态的时候，重置连麦状态
     */
    void resetLianMai(long sessionId, long channelSid, long channelTid);

    /**
     * Takes sid, tid then uid, the same leading order as hasLianMaiAuth, isInvitee and
     * isInviteValid.
     */
    int getMicType(long channelSid, long channelTid, long uid);

    /**
     * 设置当前频道 Sid
     * @param sid 频道Sid
     */
    void setCurrentScid(long sid);

    /**
     * 设置当前视频流 Tid
     * @param tid 视频流的tid
     */
    void setCurrentTcid(long tid);

    /**
     * 设置连麦开关
     *
     * @param isInviteEnabled
     */
    void setInviteEnabled(boolean isInviteEnabled);

    /**
     * 设置申请连麦开关
     * @param enabled
     */
    void setApplyEnabled(boolean enabled);

    /**
     * 设置当前连麦模式
     */
    void setTuorenMode(boolean isMultiClient);

    /**
     * 设置是否开启固定连麦模式
     * @param isMultiMic
     */
    void setMultiMicEnabled(boolean isMultiMic);

    /**
     * 设置当前连麦 Nick
     * @param nick
     */
    void setLianMaiNick(String nick);

    boolean isMultiMicEnabled();

    /**
     * Abstract target of the seven-argument default startLianMai, which fills these parameters by
     * position; the next method is the target of the RetryPolicy overload.
     */
    void startLianMaiWithMessage(long uid, long inviter, long invitee, long tcid, long scid, int respond, String message);

    void startLianMaiWithInfo(long uid, long inviter, long invitee, long tcid, long scid, int respond, String message, RetryPolicy policy);

    boolean isLianMaiConnected();
}
