/*
 * Decides whether an incoming channel message is dropped. shouldFilterMessage exempts the
 * signed-in user's own messages and turns any failure into false. isMessageBlocked then applies,
 * in order, a ticket or link rule, a length rule and a rate-limit rule. The first two run only
 * after the admin list request succeeded, and only for non-admin senders in guest-limited
 * channels. The rate-limit rule is delegated to the caller's ChannelMessageFilter. Channel and
 * admin state are read fresh from CoreManager on every check rather than held here. Each block by
 * the first two rules bumps a UserActionCounter count for the sender and logs under ChannelCore.
 */
package com.garvato.core.basechannel;

import com.dodola.rocoo.Hack;
import com.yy.mobile.richtext.ChannelTicketSpan;
import com.yy.mobile.richtext.EmoticonHandler;
import com.yy.mobile.richtext.QunGroupRichText;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.ChannelAdminListInfo;
import com.garvato.core.channel.ChannelChatConfig;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelMessage;
import com.garvato.core.channel.ChannelMessageFilter;
import com.garvato.core.flower.FlowerChinneMessage;
import com.garvato.core.gift.GiftChannelMessage;
import com.garvato.core.noble.NobleChannelMessage;
import com.garvato.core.noble.NobleLevelUpgradeChannelMessage;
import com.garvato.core.statistic.UserActionCounter;

/**
 * 消息过滤逻辑
 */
public class MessageValidator {

    public MessageValidator() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 返回 true 表示该消息需要被过滤
     */
    public static boolean shouldFilterMessage(ChannelMessage message, ChannelMessageFilter channelMessageFilter) {
        // Filtering is skipped only for a signed-in user's own messages. When not logged in, every
        // message is checked; when logged in, only messages whose uid differs from getUserId are
        // checked.
        try {
            if (!CoreManager.getAuthCore().isLogined() || (CoreManager.getAuthCore().isLogined() && CoreManager.getAuthCore().getUserId() != message.uid)) {
                return isMessageBlocked(message, channelMessageFilter);
            }
        } catch (Throwable e) {
            // Any Throwable from the check, such as one from a null admin list or channel info, is
            // logged, and control falls through to false, so a failing check keeps the message.
            MLogger.error("ChannelCore", e);
        }
        return false;
    }

    /**
     * Looked up again on every call, so each condition sees the controller's current admin list.
     */
    private static ChannelAdminListInfo getAdminListInfo() {
        return CoreManager.getChannelController().getAdminListInfo();
    }

    private static ChannelInfo getCurrentChannelInfo() {
        return CoreManager.getChannelController().getCurrentChannelInfo();
    }

    /**
     * Public, with no catch of its own: when called directly, exceptions reach the caller instead
     * of being logged as in shouldFilterMessage. Returns true on the first rule that blocks.
     */
    public static boolean isMessageBlocked(ChannelMessage message, ChannelMessageFilter filter) {
        // The ticket and length rules run only once the admin list request has succeeded;
        // otherwise control goes straight to the rate-limit check.
        if (getAdminListInfo().isReqSuccess) {
            // Ticket rule: blocks a non-admin's text that contains a channel ticket or a group
            // link. It needs ticket filtering on, a typed and guest-limited channel, and URLs
            // forbidden for guests or members. Gift, noble and flower messages are exempt. An
            // empty admin list disables the rule, because size() > 0 is required.
            if (ChannelChatConfig.getInstance().chatTicketEnabled &&
                    !(message instanceof GiftChannelMessage) &&
                    !(message instanceof NobleChannelMessage) &&
                    !(message instanceof FlowerChinneMessage) &&
                    getCurrentChannelInfo() != null &&
                    getCurrentChannelInfo().channelType != ChannelInfo.ChannelType.NULL_TYPE &&
                    getCurrentChannelInfo().isGuestLimited &&
                    (getCurrentChannelInfo().forbidGuestSendUrl || getCurrentChannelInfo().forbidMemberSendUrl) &&
                    getAdminListInfo().channelAdminList.size() > 0 &&
                    !getAdminListInfo().channelAdminList.contains(message.uid) &&
                    (ChannelTicketSpan.containsTicket(message.text) || QunGroupRichText.containsLink(message.text))) {
                // The block is counted against the sender's uid before logging, so every ticket
                // drop reaches the statistics.
                UserActionCounter.getInstance().countTicketFiltered(message.uid);
                MLogger.info("ChannelCore",
                        "[appendChannelMessage] : [MsgValidator] TicketFilter:  message.nickname = " + message.nickname
                        + " message.text = " + message.text + " message.uid = " + message.uid + " message.nobleLevel="
                        + message.nobleLevel + " currentChannelAdminListInfo.channelAdminList.size = "
                        + getAdminListInfo().channelAdminList.size());
                return true;
            }
            // Length rule under the same guest-limit and admin conditions. Unlike the ticket rule,
            // it also exempts NobleLevelUpgradeChannelMessage and ignores the URL-forbid flags.
            if (ChannelChatConfig.getInstance().chatTextEnabled &&
                    !(message instanceof GiftChannelMessage) &&
                    !(message instanceof NobleChannelMessage) &&
                    !(message instanceof FlowerChinneMessage) &&
                    !(message instanceof NobleLevelUpgradeChannelMessage) &&
                    getCurrentChannelInfo() != null &&
                    getCurrentChannelInfo().channelType != ChannelInfo.ChannelType.NULL_TYPE &&
                    getCurrentChannelInfo().isGuestLimited &&
                    getAdminListInfo().channelAdminList.size() > 0 &&
                    !getAdminListInfo().channelAdminList.contains(message.uid)) {
                // Plain text is measured as it is with EmoticonHandler.getTextLength and blocked
                // only when strictly longer than guestMaxLength; a length equal to the limit
                // passes.
                if (!ChannelTicketSpan.containsTicket(message.text) && !QunGroupRichText.containsLink(message.text)) {
                    int length = EmoticonHandler.getTextLength(message.text);
                    if (length > getCurrentChannelInfo().guestMaxLength) {
                        UserActionCounter.getInstance().countLengthFiltered(message.uid);
                        MLogger.info("ChannelCore",
                                "[appendChannelMessage] : [MsgValidator] length:  message.nickname = "
                                + message.nickname + " message.text = " + message.text + " message.uid = " + message.uid
                                + " message.nobleLevel=" + message.nobleLevel + " length = " + length
                                + " currentChannelInfo.guestMaxLength = " + getCurrentChannelInfo().guestMaxLength
                                + " currentChannelAdminListInfo.channelAdminList.size = "
                                + getAdminListInfo().channelAdminList.size());
                        return true;
                    }
                } else if (ChannelTicketSpan.containsTicket(message.text)) {
                    // Each ticket is replaced by "1" before measuring. If getTextLength counts
                    // plain characters, "ab" plus one ticket measures 3 and is blocked at a
                    // guestMaxLength of 2. Text holding both a ticket and a link takes this branch
                    // only, so its links are measured at full length.
                    int length = EmoticonHandler.getTextLength(
                            ChannelTicketSpan.replaceTickets(
                                    message.text,
                                    "1"
                            )
                    );
                    if (length > getCurrentChannelInfo().guestMaxLength) {
                        UserActionCounter.getInstance().countLengthFiltered(message.uid);
                        MLogger.info("ChannelCore",
                                "[appendChannelMessage] : [MsgValidator] ChannelTicketFilter length:  message.nickname = "
                                + message.nickname + " message.text = " + message.text + " message.uid = " + message.uid
                                + " message.nobleLevel=" + message.nobleLevel + " length = " + length
                                + " currentChannelInfo.guestMaxLength = " + getCurrentChannelInfo().guestMaxLength
                                + " currentChannelAdminListInfo.channelAdminList.size = "
                                + getAdminListInfo().channelAdminList.size());
                        return true;
                    }
                } else if (QunGroupRichText.containsLink(message.text)) {
                    // The same measure for group links when no ticket is present, with each link
                    // replaced by "1".
                    int length = EmoticonHandler.getTextLength(
                            QunGroupRichText.replaceLinks(
                                    message.text,
                                    "1"
                            )
                    );
                    if (length > getCurrentChannelInfo().guestMaxLength) {
                        UserActionCounter.getInstance().countLengthFiltered(message.uid);
                        MLogger.info("ChannelCore",
                                "[appendChannelMessage] : [MsgValidator] YGroupTicketFilter length:  message.nickname = "
                                + message.nickname + " message.text = " + message.text + " message.uid = " + message.uid
                                + " message.nobleLevel=" + message.nobleLevel + " length = " + length
                                + " currentChannelInfo.guestMaxLength = " + getCurrentChannelInfo().guestMaxLength
                                + " currentChannelAdminListInfo.channelAdminList.size = "
                                + getAdminListInfo().channelAdminList.size());
                        return true;
                    }
                }
            }
        }
        // Rate-limit rule, reached whenever no earlier rule blocked, even if the admin list
        // request failed. In a channel with isTxtLimit set, a non-admin's message goes to
        // filter.shouldThrottle with txtLimitTime. Because && short-circuits, shouldThrottle runs
        // only when those earlier conditions all hold.
        return getCurrentChannelInfo() != null && getCurrentChannelInfo().isTxtLimit &&
                !getAdminListInfo().channelAdminList.contains(message.uid)
                && filter.shouldThrottle(message, getCurrentChannelInfo().txtLimitTime);
    }
}
