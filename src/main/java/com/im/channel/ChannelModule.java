/*
 * Turns binary events, each given as an integer event type plus a byte payload, into typed channel
 * packets and hands them on. The constructor fills a table from event type to packet class, and
 * after that the table is only read. For each incoming event, onEvent looks up the class for its
 * type, creates a new instance by reflection, lets that instance unmarshall the payload, and
 * passes it to the inherited dispatch. Every registration happens in the constructor, so the table
 * is complete before any event can reach onEvent.
 */
package com.im.channel;

import android.util.SparseArray;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.utils.Logger;
import com.im.base.ImBaseHandler;
import com.im.protocol.channel.ChannelPackets.BaseChannelPacket;
import com.im.protocol.channel.ChannelPackets.ChannelJoinReply;
import com.im.protocol.channel.ChannelPackets.ChannelTextMessage;
import com.im.protocol.channel.appchannel.AppChannel.AppEntryMap;
import com.im.protocol.channel.chat.ChatPackets.*;
import com.im.protocol.channel.group.GroupPackets.*;
import com.im.protocol.channel.sysmsg.SysMsgChannel.SysMsgNotify;
import com.im.protocol.channel.uinfo.UinfoProtocols.*;

/**
 * Handler that ChannelManager creates and links back to itself through the superclass constructor;
 * it owns the type-to-class table and has one entry point, onEvent.
 */
public class ChannelModule extends ImBaseHandler
{
    // Maps the event type received from the native layer to the packet class that decodes it.
    private SparseArray<Class<? extends BaseChannelPacket>> messageTypes = new SparseArray<Class<? extends BaseChannelPacket>>();

    /**
     * Registers every supported event type; the manager passed in goes to ImBaseHandler, and
     * nothing else in this class keeps a reference to it.
     */
    public ChannelModule(ChannelManager channelManager)
    {
        // Java requires the superclass constructor to run first, so the base handler is set up
        // before any entry is added to the table below.
        super(channelManager);
        // Keys do not have to be added in ascending order, because SparseArray keeps its keys
        // sorted and finds them by binary search, so the order of these puts has no effect on
        // lookups. Calling put again with a key already used here would silently replace the
        // earlier class, so a new packet needs a key that is not yet taken.
        messageTypes.put(0, ChannelTextMessage.class);
        messageTypes.put(1, ChannelJoinReply.class);
        // Every class registered here must have an accessible no-argument constructor, because
        // onEvent creates instances with Class.newInstance; the map's generic type also limits
        // entries to BaseChannelPacket subtypes.
        messageTypes.put(51, ChatFolderWithTime.class);
        messageTypes.put(50, ChatFolderTime.class);
        messageTypes.put(54, ChatFolderOnly.class);
        messageTypes.put(53, ChatFolderRequest.class);
        messageTypes.put(73, ChatStatusInfo.class);
        messageTypes.put(74, ChatPairOnly.class);
        messageTypes.put(75, ChatGroupMapC.class);
        messageTypes.put(76, ChatPairMapB.class);
        messageTypes.put(48, ChatCountList.class);
        messageTypes.put(52, ChatListB.class);
        messageTypes.put(49, ChatListA.class);
        messageTypes.put(56, ChatCountInfo.class);
        messageTypes.put(47, ChatSingleValue.class);
        messageTypes.put(45, ChatSparseMap.class);
        messageTypes.put(57, ChatFolderDetail.class);
        messageTypes.put(58, ChatFolderInfo.class);
        messageTypes.put(23, ChatTimeInfo.class);
        messageTypes.put(77, ChatTripleInfo.class);
        messageTypes.put(92, ChatItemList.class);
        messageTypes.put(24, ChatRangeInfo.class);
        messageTypes.put(197, ChatGroupMapB.class);
        messageTypes.put(196, ChatPairMap.class);
        messageTypes.put(210, ChatDoubleMapB.class);
        messageTypes.put(211, ChatDoubleMapA.class);
        messageTypes.put(212, ChatCollectionB.class);
        messageTypes.put(261, ChatCollectionA.class);
        messageTypes.put(262, ChatFlagMap.class);
        messageTypes.put(263, ChatIdOnly.class);
        messageTypes.put(264, ChatMessageInfo.class);
        messageTypes.put(265, ChatGroupMap.class);
        messageTypes.put(267, ChatNameListResponse.class);
        messageTypes.put(268, ChatItemMap.class);
        messageTypes.put(270, ChatQueryResult.class);
        messageTypes.put(271, ChatUserNames.class);
        // Keys may leave gaps, since only registered numbers are stored; for example, 2 has no
        // entry, so an event of type 2 takes the unknown-type branch in onEvent.
        messageTypes.put(3, ObjectAck.class);
        messageTypes.put(4, MapRes.class);
        messageTypes.put(7, FlagAck.class);
        messageTypes.put(5, TripleStringRes.class);
        messageTypes.put(6, ByteStringAck.class);
        messageTypes.put(8, ByteStringRes.class);
        messageTypes.put(11, NamePairRes.class);
        messageTypes.put(13, BriefRes.class);
        messageTypes.put(10, DetailRes.class);
        messageTypes.put(38, IdListAck.class);
        messageTypes.put(17, MultiListRes.class);
        messageTypes.put(34, ByteFlagRes.class);
        messageTypes.put(9, MemberInfoRes.class);
        messageTypes.put(15, OpFlagRes.class);
        messageTypes.put(18, SettingPush.class);
        messageTypes.put(19, NameRes.class);
        messageTypes.put(20, SettingAck.class);
        messageTypes.put(21, FlagRes.class);
        messageTypes.put(35, RankRes.class);
        messageTypes.put(29, ChannelListRes.class);
        messageTypes.put(28, ItemsRes.class);
        messageTypes.put(30, ScoreTextRes.class);
        messageTypes.put(31, ScoreRes.class);
        messageTypes.put(33, FolderRes.class);
        messageTypes.put(36, ObjectRes.class);
        messageTypes.put(22, ChannelBriefRes.class);
        messageTypes.put(16, ChannelSettingRes.class);
        messageTypes.put(14, SettingRes.class);
        messageTypes.put(202, LongMapRes.class);
        messageTypes.put(203, DetailMapRes.class);
        messageTypes.put(204, NameInfoRes.class);
        messageTypes.put(205, MultiMapRes.class);
        messageTypes.put(44, OpAck.class);
        // These keys sit in a separate numeric block; SparseArray stores only the keys that are
        // present, so sparse values like these cost no extra space.
        messageTypes.put(300, ResourceInfoPush.class);
        messageTypes.put(301, EntryListRes.class);
        messageTypes.put(302, ResourceRes.class);
        messageTypes.put(303, NameMapPush.class);
        messageTypes.put(304, NoticeRes.class);
        messageTypes.put(305, NameMapRes.class);
        messageTypes.put(306, ChannelDetailPush.class);
        messageTypes.put(307, ChannelDetailRes.class);
        messageTypes.put(601, CountRes.class);
        messageTypes.put(250, SeqAck.class);
        messageTypes.put(79, OpRes.class);
        messageTypes.put(251, IdListRes.class);
        messageTypes.put(252, SeqRes.class);
        messageTypes.put(253, UidBoolRes.class);
        messageTypes.put(269, UidListRes.class);
        messageTypes.put(254, SimpleRes.class);
        messageTypes.put(255, PagedItemListRes.class);
        messageTypes.put(256, ItemListRes.class);
        messageTypes.put(257, ChannelInfoSyncRes.class);
        messageTypes.put(258, ChannelInfoListRes.class);
        messageTypes.put(259, UserFlagsRes.class);
        messageTypes.put(260, UidInfoRes.class);
        messageTypes.put(65, GroupOwnerMapReply.class);
        messageTypes.put(68, GroupEmojiMapReply.class);
        messageTypes.put(71, GroupAlbumInfoReply.class);
        messageTypes.put(63, GroupAlbumReply.class);
        messageTypes.put(60, GroupSubscribeMapReply.class);
        messageTypes.put(64, GroupRoleMapReply.class);
        messageTypes.put(67, GroupIconMapReply.class);
        messageTypes.put(46, GroupEventReply.class);
        messageTypes.put(80, GroupMemberRosterReply.class);
        messageTypes.put(81, GroupBulletinReply.class);
        messageTypes.put(123, GroupCertReply.class);
        messageTypes.put(82, GroupDeviceExtReply.class);
        messageTypes.put(83, GroupRemarkReply.class);
        messageTypes.put(84, GroupDeviceReply.class);
        messageTypes.put(72, GroupKeyReply.class);
        messageTypes.put(85, GroupTransferExtReply.class);
        messageTypes.put(86, GroupTransferReply.class);
        messageTypes.put(59, GroupHeartbeatReply.class);
        messageTypes.put(61, GroupLockReply.class);
        messageTypes.put(62, GroupTitleMapReply.class);
        messageTypes.put(66, GroupNameMapReply.class);
        messageTypes.put(69, GroupSkinReply.class);
        messageTypes.put(70, GroupBadgeInfoReply.class);
        messageTypes.put(87, GroupSignExtReply.class);
        messageTypes.put(88, GroupSignReply.class);
        messageTypes.put(89, GroupGiftReply.class);
        messageTypes.put(90, GroupRightsExtReply.class);
        messageTypes.put(91, GroupRightsReply.class);
        messageTypes.put(93, GroupFolderListReply.class);
        messageTypes.put(94, GroupPartnerReply.class);
        messageTypes.put(95, GroupNoticeBriefReply.class);
        messageTypes.put(96, GroupNoticeExtReply.class);
        messageTypes.put(97, GroupStatusReply.class);
        messageTypes.put(98, GroupSubscribeReply.class);
        messageTypes.put(99, GroupTagReply.class);
        messageTypes.put(100, GroupPropertyMapReply.class);
        messageTypes.put(101, GroupPropertyReply.class);
        messageTypes.put(103, GroupContactExtReply.class);
        messageTypes.put(104, GroupContactReply.class);
        messageTypes.put(105, GroupAddonReply.class);
        messageTypes.put(106, GroupMemberIdReply.class);
        messageTypes.put(107, GroupInviteListReply.class);
        messageTypes.put(108, GroupAvatarReply.class);
        messageTypes.put(109, GroupProfileExtReply.class);
        messageTypes.put(110, GroupProfileReply.class);
        messageTypes.put(111, GroupVoteReply.class);
        messageTypes.put(112, GroupReportReply.class);
        messageTypes.put(113, GroupPermissionReply.class);
        messageTypes.put(114, GroupPrivateInfoReply.class);
        messageTypes.put(115, GroupAppReply.class);
        messageTypes.put(116, GroupPluginListReply.class);
        messageTypes.put(117, GroupAdminReply.class);
        messageTypes.put(118, GroupMemberCollectionReply.class);
        messageTypes.put(119, GroupMuteReply.class);
        messageTypes.put(120, GroupSetExtReply.class);
        messageTypes.put(121, GroupSetReply.class);
        messageTypes.put(122, GroupPrefReply.class);
        messageTypes.put(272, GroupMemberDetailReply.class);
        messageTypes.put(273, ChatSessionStatusResult.class);
        messageTypes.put(274, ChatSessionResult.class);
        messageTypes.put(275, ChatSessionStatus.class);
        messageTypes.put(276, ChatSessionUpdate.class);
        // This entry and the next come from the sysmsg and appchannel packages imported explicitly
        // above, and they are decoded and dispatched the same way as the chat and group packets.
        messageTypes.put(401, SysMsgNotify.class);
        messageTypes.put(501, AppEntryMap.class);
        messageTypes.put(130, GroupTimerReply.class);
        messageTypes.put(131, GroupAliasReply.class);
        messageTypes.put(132, GroupFileInfoReply.class);
        messageTypes.put(133, GroupFileReply.class);
        messageTypes.put(134, GroupCardListReply.class);
        messageTypes.put(135, GroupCardReply.class);
        messageTypes.put(136, GroupSwitchReply.class);
        messageTypes.put(137, GroupBaseReply.class);
        messageTypes.put(138, GroupPrivateExtReply.class);
        messageTypes.put(139, GroupPrivateListReply.class);
        messageTypes.put(140, GroupMemberMapReply.class);
        messageTypes.put(141, GroupBanReply.class);
        messageTypes.put(142, GroupKickReply.class);
        messageTypes.put(143, GroupBadgeReply.class);
        messageTypes.put(144, GroupTopicListReply.class);
        messageTypes.put(145, GroupTopicReply.class);
        messageTypes.put(146, GroupUrlReply.class);
        messageTypes.put(147, GroupCounterReply.class);
        messageTypes.put(148, GroupCountReply.class);
        messageTypes.put(149, GroupRankReply.class);
        messageTypes.put(150, GroupLevelReply.class);
        messageTypes.put(160, GroupRoleReply.class);
        messageTypes.put(161, GroupQuotaReply.class);
        messageTypes.put(162, GroupStatsReply.class);
        messageTypes.put(180, GroupDetailReply.class);
        messageTypes.put(181, GroupFlagReply.class);
        messageTypes.put(182, GroupLinkReply.class);
        messageTypes.put(183, GroupDetailMapReply.class);
        messageTypes.put(163, GroupRecordReply.class);
        messageTypes.put(184, GroupFolderMapReply.class);
        messageTypes.put(185, GroupInviteReply.class);
        messageTypes.put(186, GroupUserIdsReply.class);
        messageTypes.put(187, GroupIdListReply.class);
        messageTypes.put(188, GroupScoreMapReply.class);
        messageTypes.put(189, GroupAnnouncementReply.class);
        messageTypes.put(190, GroupTagMapReply.class);
        messageTypes.put(191, GroupMemberListReply.class);
        messageTypes.put(192, GroupSettingReply.class);
        messageTypes.put(193, GroupMemberStatusReply.class);
        messageTypes.put(194, GroupNoticeReply.class);
        messageTypes.put(195, GroupSummaryReply.class);
        // This is the last registration, so the table is complete once the constructor returns.
        messageTypes.put(151, GroupActionResult.class);
        // Boolean.FALSE unboxes to false, so this branch never runs and nothing is printed; it
        // only leaves a reference to the Hack class in the constructor.
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }

    /**
     * Decodes one event and dispatches it. For example, eType 1 maps to ChannelJoinReply, so a new
     * ChannelJoinReply is created, filled from payload, and dispatched. An event type with no
     * entry, such as 2, is logged and dropped. If reflection fails to create the instance, the
     * failure is logged with the event type and the method returns normally.
     */
    @Override public void onEvent(int eType, byte[] payload)
    {
        try
        {
            // SparseArray.get returns null for any key that was never put, and that null is what
            // separates unknown event types from known ones.
            Class<? extends com.im.protocol.channel.ChannelPackets.BaseChannelPacket> clazz = messageTypes.get(eType);
            if (clazz == null)
            {
                // Unknown types end here: the event is dropped after logging, no exception is
                // thrown, and nothing is dispatched.
                Logger.error("ImModule", "invalid index = " + eType);
            }
            else
            {
                // A new packet is created for every event, so no decoded state carries over from
                // one event to the next; this fails with one of the two exceptions caught below if
                // the class has no accessible no-argument constructor.
                BaseChannelPacket packet = clazz.newInstance();
                // The packet must be filled from the payload before dispatch, so that handlers
                // receive decoded fields; an unchecked exception thrown while unmarshalling is not
                // caught by this method and propagates to the caller.
                packet.unmarshall(payload);
                // Dispatch is reached only after both creation and unmarshalling succeed, so a
                // packet that failed either step is never passed on.
                dispatch(packet);
            }
        }
        catch (InstantiationException e)
        {
            // Creation failed, for example because the registered class is abstract or cannot be
            // instantiated; the event type is logged so that the bad table entry can be found.
            Logger.warn("ImModule", "InstantiationException: eType=%d", Integer.valueOf(eType));
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            // The class or its no-argument constructor is not accessible from here; the event is
            // dropped and its type is logged.
            Logger.warn("ImModule", "IllegalAccessException: eType=%d", Integer.valueOf(eType));
            e.printStackTrace();
        }
    }
}
