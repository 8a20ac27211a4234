/*
 * Listener contract for channel link events. Each method receives one event: join progress and
 * outcome, channel info, mode and type changes, user list and role updates, kicks, private and
 * channel chats, send feedback, and timestamps. Events arrive as the data classes of this package
 * or the channel package. All methods return void, so a listener hands nothing back through them.
 */
package com.garvato.core.basechannel;

import com.garvato.core.CoreError;
import com.garvato.core.ICoreClient;
import com.garvato.core.channel.AdminInfo;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelLoginUserPowerInfo;
import com.garvato.core.channel.ChannelMessage;
import com.garvato.core.channel.ChannelUserInfo;
import com.garvato.core.channel.OtherUserCurrentChannelKickoffInfo;

import java.util.List;
import java.util.TreeMap;

public interface IChannelLinkClient extends ICoreClient {
    void onUpdateOnlineUidList(List<ChannelUserInfo> channelUserInfoList);

    void onQueryCurrentChannelUserInfo(List<ChannelUserInfo> channelUserInfoList);

    void onChangeCurrentChannelUserInfo(ChannelUserInfo channelUserInfo);

    void onCommonAuthUnicast();

    void onChannelTuoRenChanged(ChannelInfo newChannelInfo);

    void onChannelRolesChange(long uid, AdminInfo adminInfo, boolean isAdmin);

    void onCurrentChannelOneChat(OneChatInfo oneChatInfo);

    void onChangeChannelError(long channelId, long subChannelId, ChannelInfo channelInfo, CoreError error);

    void onChannelChannelModeChange(ChannelInfo channelInfo, ChannelInfo.ChannelMode channelMode, ChannelInfo.ChannelMode channelMode2);

    void onCurrentChannelTypeChange(ChannelInfo channelInfo, ChannelInfo.ChannelType channelType, ChannelInfo.ChannelType channelType2);

    /**
     * This and the next three methods split a failed join request into four kinds, each carrying
     * the ChannelInfo and a CoreError.
     */
    void onRequestJoinChannelExist(ChannelInfo channelInfo, CoreError coreError);

    void onRequestJoinChannelError(ChannelInfo channelInfo, CoreError coreError);

    void onRequestJoinChannelTimeout(ChannelInfo channelInfo, CoreError coreError);

    void onRequestJoinChannelNoChannel(ChannelInfo channelInfo, CoreError coreError);

    void onJoinChannelProgress(long channelId, long subChannelId, int reason);

    /**
     * Success counterpart of the four onRequestJoinChannel failure callbacks, carrying the joined
     * ChannelInfo.
     */
    void onJoinChannelSuccess(ChannelInfo channelInfo);

    void onRequestCurrentChannelInfoList(List<ChannelInfo> channelInfoList, CoreError coreError);

    void onChangeSubChannelSuccess(ChannelInfo channelInfo);

    void leaveCurrentChannel(ChannelInfo channelInfo);

    void updateCurrentChannelInfo(ChannelInfo channelInfo);

    void queryCurrentChannelInfo(ChannelInfo channelInfo);

    void onCurrentChannelKickoff(KickoffInfo kickoffInfo);

    void onCurrentMultiKick(MultiKickInfo multiKickInfo);

    /**
     * The map has the same TreeMap<Long, Integer> type that ChannelController.getOnlineCountMap
     * returns, with onlineCount passed beside it as a separate int.
     */
    void updateCurrentChannelOnlineCount(int onlineCount, TreeMap<Long, Integer> channelOnlineMap);

    void updateCurrentChannelMicQueue(List<Long> micQueue, long ownerUid, long ownerTopSid, boolean isClearQueue);

    void onChannelRolesChangeFeedback(String str);

    void onAppendChannelMsg(ChannelMessage channelMessage);

    /**
     * Receives a ChannelChatAuthInfo, whose authData map is non-null unless reassigned.
     */
    void onCurrentChannelChatAuth(ChannelChatAuthInfo chatAuthInfo);

    void onCurrentSendChannelOneChatOneAuth(int i);

    /**
     * Receives a ChatSendFeedbackInfo, whose feedbackData may still be null.
     */
    void onCurrentChatSendMessageFeedbackTips(ChatSendFeedbackInfo chatSendFbInfo);

    void onCurrentMultiKickNotify(String message);

    /**
     * onDisableAllText and onDisableText take the same top sid, sub sid, uid and disable flag.
     */
    void onDisableAllText(long topSid, long subSid, long uid, boolean disable);

    void onDisableText(long topSid, long subSid, long uid, boolean disable);

    void onRequestUserChatCtrl(long topSid, long subSid, long uid, boolean textDisabled, boolean audioDisabled);

    void onOtherUserCurrentChannelKickoff(OtherUserCurrentChannelKickoffInfo info);

    void updateCurrentChannelMessage(ChannelChatMessageInfo message);

    void onTimestamp(String ts);

    /**
     * Receives an OnlineUserListInfo, whose per-user records expose uid and sids through unsigned
     * int properties.
     */
    void onPushOnlineUserList(OnlineUserListInfo listInfo);

    void onChannelCurrentLoginRolers(ChannelInfo channelInfo, ChannelLoginUserPowerInfo loginUserPowerInfo, boolean isSuperAdmin);
}
