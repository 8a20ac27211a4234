/*
 * Contract of the channel core. It has queries on the current channel, its users, mic queue,
 * admins and online counts; commands to join, switch, leave and send requests or chats; and calls
 * that reset or release channel state. The default methods compute their answers only from this
 * interface's own abstract getters, so they follow whatever an implementation returns. Every
 * default that reads the current channel, the power info, the mic queue or the online map checks
 * it for null first. MessageValidator reaches getAdminListInfo and getCurrentChannelInfo of this
 * shape through CoreManager.getChannelController().
 */
package com.garvato.core.basechannel;

import android.support.v4.util.LongSparseArray;

import com.garvato.core.CoreMarker;
import com.garvato.core.channel.AdminInfo;
import com.garvato.core.channel.ChannelAdminListInfo;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelLoginUserPowerInfo;
import com.garvato.core.channel.ChannelMessage;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.channel.ChannelUserInfo;
import com.garvato.core.channel.prepare.ChannelPrepareCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

public interface ChannelController extends CoreMarker {

    List<ChannelInfo> getChannelInfoList();

    /**
     * May be null as far as this interface goes: each default method that reads it checks for null
     * before using it.
     */
    ChannelInfo getCurrentChannelInfo();

    long getCurrentSubMicId();

    /** The anchor of a live room is the user on the top of the mic queue. */
    long getCurrentTopMicId();

    int getCurrentUserRole();

    int getUserSeatIndex(long uid);

    LongSparseArray<AdminInfo> getAdminMap();

    ArrayList<Long> getOnlineUidList();

    boolean isAutoJoin();

    boolean isReconnecting();

    LongSparseArray<Long> getUidSubSidMap();

    /**
     * isChannelOwner and isForbidSpeak both treat a null return as false.
     */
    ChannelLoginUserPowerInfo getLoginUserPowerInfo();

    ChannelAdminListInfo getAdminListInfo();

    boolean isSubChannelOpen();

    void addAdmin(long uid);

    void dragToMicQueue(long uid);

    void muteUser(long uid);

    void unmuteUser(long uid);

    AdminInfo getAdminInfo(long uid);

    boolean isAdmin(long uid);

    void updateOnlineUids(long[] uids);

    String getChannelTag();

    String getReComeType();

    String getReToken();

    String getTimestamp();

    void setMicEnabled(boolean micphone_open);

    void setTextLimited(boolean nogueset_filter);

    void setGuestLimited(boolean phonetic_limit);

    void setMicQueue(List<Long> mMicQueueUids);

    void appendChannelMessage(ChannelMessage channelTextMessage);

    void setUserMicDisabled(long uid, boolean disable);

    void setUserTextDisabled(long uid, boolean disable);

    long getCurrentChannelOwnerUid();

    long getUidByIndex(int index);

    /**
     * Unlike the other uid lookups, getChannelUserInfo takes a boxed Long, so a null argument compiles.
     */
    ChannelUserInfo getChannelUserInfo(Long uid);

    void startRetry();

    void stopRetry();

    /**
     * getSubChannelOnlineCount looks sub ids up in this map and treats a null map as a count of 0.
     */
    TreeMap<Long, Integer> getOnlineCountMap();

    void switchChannel(long subSid, long ownerSid);

    void requestPreparedChannel(String tag, ChannelPrepareCallback callback);

    int getOnlineCount();

    /**
     * isInMicQueue reads this list, and a null return makes that check false.
     */
    List<Long> getMicQueueUids();

    long getCurrentChannelId();

    long getCurrentSubChannelSid();

    /**
     * joinChannelWithPassword, joinChannelByKickMulti, joinChannelWithData and joinChannel share
     * the trailing templateId, from and extendInfo arguments, and differ in what precedes them.
     */
    void joinChannelWithPassword(long topSid, long subSid, String password, String templateId, String from, HashMap<String, String> extendInfo);

    void sendChannelRequest(ChannelRequestInfo info);

    void sendOneChat(JoinChannelInfo info);

    void joinChannelByKickMulti(long topSid, long subSid, MultiKickInfo multiKickInfo, String templateId, String from, HashMap<String, String> extendInfo);

    void sendStringData(long ownerSid, long channelId, boolean unused1, String requestName, String signature, String salt, HashMap<String, String> config);

    void sendChannelCommand(long ownerSid, long channelId, long unused, int reqId, int reqType);

    void joinChannelWithData(long topSid, long subSid, boolean isHttpOpen, byte[] stream, byte[] userData, String templateId, String from, HashMap<String, String> extendInfo);

    void sendBinaryData(long channelId, long subSid, boolean isRequest, long extra, byte[] data);

    void joinChannel(long topSid, long subSid, String templateId, String from, HashMap<String, String> extendInfo);

    ChannelState getChannelState();

    /**
     * restoreChannelState, clearChannelCache and releaseChannelResources are
     * separate calls. Which state each one clears is left to the implementation.
     */
    void restoreChannelState();

    void resetChannelState();

    boolean isMicEnabledNow();

    boolean isTextLimitedNow();

    boolean isGuestLimitedNow();

    boolean isKickoffPending();

    boolean isReconnectPending();

    ArrayList<Integer> getMicIndexList();

    void clearChannelCache();

    HashMap<String, String> getExtraParams();

    boolean isSelfAdmin();

    void releaseChannelResources();

    void leaveChannel();

    void requestChannelInfo();

    void requestChannelOnlineList(long topSid, long subSid, int playerNum);

    void changeUserRole(long flag, long subSid, int role);

    // What the live room's screens call on the channel core that the channel link core has no
    // counterpart for yet.

    /** Asks again for the info of the current channel, whose top channel is topSid. */
    default void requestChannelInfo(long topSid, boolean withSubChannel) { requestChannelInfo(); }

    /**
     * 0 is returned both when there is no current channel and when the top id really is 0, so
     * callers cannot tell the two apart.
     */
    default long getCurrentTopSid() { return getCurrentChannelInfo() == null ? 0 : getCurrentChannelInfo().topSid; }

    /**
     * Returns false when getMicQueueUids returns null. contains(uid) autoboxes uid to Long, so the
     * match is by value through Long.equals.
     */
    default boolean isInMicQueue(long uid) { return getMicQueueUids() != null && getMicQueueUids().contains(uid); }

    /** The signed-in user owns the current channel when the roles the server gave them say so. */
    default boolean isChannelOwner() {
        // The current channel is read once into info, so the top and sub ids given to isChannelOW
        // come from the same object. The result is false when either the channel or the power info
        // is null.
        ChannelInfo info = getCurrentChannelInfo();
        return info != null && getLoginUserPowerInfo() != null && getLoginUserPowerInfo().isChannelOW(info.topSid, info.subSid);
    }

    /**
     * Only ChannelState.In_Channel counts; any other state, or null, gives false.
     */
    default boolean isChannelConnected() { return getChannelState() == ChannelState.In_Channel; }

    default int getSubChannelOnlineCount(long subSid) {
        // The lookup autoboxes subSid to Long. A null map or a missing key yields 0; for example,
        // with the map {5=12}, subSid 5 gives 12 and subSid 6 gives 0.
        Integer count = getOnlineCountMap() == null ? null : getOnlineCountMap().get(subSid);
        return count == null ? 0 : count;
    }

    /**
     * Fallback that getCurrentTemplateId uses when the current channel carries no template.
     */
    String getJoinExtendInfo();

    /** The channel info's template once the server has sent it, before that the template being joined. */
    default String getCurrentTemplateId() {
        ChannelInfo info = getCurrentChannelInfo();
        // A null and an empty templateid both fall through to getJoinExtendInfo. For example,
        // templateid "" returns the join-time value, while "abc" returns "abc".
        return info != null && info.templateid != null && !info.templateid.isEmpty() ? info.templateid : getJoinExtendInfo();
    }

    long getPreSid();

    long getPreSubSid();

    default boolean isMobileLive() {
        ChannelInfo info = getCurrentChannelInfo();
        // True for either MOBILE_LIVE or MOBILE_LIVE_HOST, and false when there is no current
        // channel.
        return info != null && (info.channelType == ChannelInfo.ChannelType.MOBILE_LIVE || info.channelType == ChannelInfo.ChannelType.MOBILE_LIVE_HOST);
    }

    /**
     * Reads disableText from the login user's power info, and is false when that info is null.
     */
    default boolean isForbidSpeak() { return getLoginUserPowerInfo() != null && getLoginUserPowerInfo().disableText; }

    boolean isForbidGiftWithUserInfo();

    void setVideoStopFlag(boolean stop);

    void forbidUserText(long topSid, long subSid, boolean forbid, long uid, String reason);

    void requestForbidUsersList(long topSid, long subSid);

    List<Long> getForbiddenUserIds();

    void addScreenCaptureUser(long uid);

    void removeScreenCaptureUser(long uid);

    void resetChannelInfoRequestTime();

    List<ChannelMessage> getMessageCache();

    HashMap<String, String> getCachedData();
}
