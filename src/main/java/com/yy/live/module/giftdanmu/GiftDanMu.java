/*
 * Turns gift broadcasts and channel chat into danmu messages and hands each one to the shared
 * DanMuController. Paid and free gift broadcasts are read from their extend maps and update the
 * ActMedalCore medal cache. They then go through showPaidGiftMessage or showFreeGiftMessage, which
 * build a GiftChannelMessage; combo events build one directly. Chat text from IGiftClient or the
 * channel link goes through appendChannelMessage, which queues rich-text parsing, emotion handling
 * and duplicate filtering before hand-off. The recentMessageFilter is shared by these calls, and
 * it is cleared, and the controller reset, when the channel is left.
 */
package com.yy.live.module.giftdanmu;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.duowan.mobile.entlive.R;
import com.yy.live.module.DiamondBroadcastModule.ui.BaseViewController;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.richtext.RichTextUserInfo;
import com.yy.mobile.richtext.TeamNameRegistry;
import com.yy.mobile.richtext.VipEmoticonHandler;
import com.yy.mobile.richtext.MobileLiveMessageBuilder;
import com.yy.mobile.ui.actmedal.core.ActMedalCore;
import com.yy.mobile.ui.actmedal.core.ActMedalInfo;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.basechannel.ChannelChatMessageInfo;
import com.garvato.core.basechannel.MessageValidator;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelMessage;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.channel.PublicChatMessage;
import com.garvato.core.channel.ChannelMessageFilter;
import com.garvato.core.gift.GiftChannelMessage;
import com.garvato.core.gift.GiftConfigItemBase;
import com.garvato.core.gift.GiftConfigParser;
import com.garvato.core.gift.IGiftClient;
import com.garvato.core.gift.GiftProtocol.FreePropsBroadcastSingle;
import com.garvato.core.gift.GiftProtocol.PPaidGiftBroadcastSingle;
import com.garvato.core.noble.emotion.NobleChatEmotionManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GiftDanMu extends BaseViewController {

    /**
     * Remembers recent chat messages for MessageValidator's duplicate check. It lives as long as
     * this controller and is cleared only in leaveCurrentChannel.
     */
    private ChannelMessageFilter recentMessageFilter = new ChannelMessageFilter();

    @Override
    public void init() {
        MLogger.debug("zhangsan", "GiftDanMu init");

        // The root view is an empty RelativeLayout. This class adds no children to it, and every
        // message goes to DanMuController together with getContext().
        contentView = new RelativeLayout(getContext());
    }

    @Override
    protected ViewGroup.LayoutParams createPortraitLayoutParams() {
        // Each orientation factory builds a WRAP_CONTENT RelativeLayout.LayoutParams on first use
        // and caches it in a field, so repeated calls return the same object.
        if (landscapeParams == null) {
            landscapeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        return landscapeParams;
    }

    @Override
    protected ViewGroup.LayoutParams createLandscapeLayoutParams() {
        if (portraitParams == null) {
            portraitParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        return portraitParams;
    }

    @CoreEvent(clientClass = IGiftClient.class)
    public void onPaidGiftSendBroadcast(PPaidGiftBroadcastSingle paidGiftBroadcastSingle) {
        // Broadcasts are dropped unless the user is currently in a channel. In that case nothing
        // is parsed or cached, whereas the free gift path updates medals before it checks the
        // channel state.
        if (CoreManager.getChannelController().getChannelState() != ChannelState.In_Channel) {
            return;
        }

        String roleid = paidGiftBroadcastSingle.extend.get("isprepaid");

        String activityType = paidGiftBroadcastSingle.extend.get("actId");
        String headUrl = paidGiftBroadcastSingle.extend.get("headUrl");
        String medalUrl = paidGiftBroadcastSingle.extend.get("medalUrl");
        String medalId = paidGiftBroadcastSingle.extend.get("medalId");
        // 通用勋章显示私密标志
        String hidePrivilege = paidGiftBroadcastSingle.extend.get("noble") == null ? "0" : paidGiftBroadcastSingle.extend.get("noble");
        // 手游贵族等级
        int appNobleLvl = StringUtils.parseIntOrZero(paidGiftBroadcastSingle.extend.get("actNobleType"));

        // Fast-purchase broadcasts, whose product info equals the fixed JSON value, are sampled
        // when they come from other users. Math.random() returns a value in [0, 1), so about 60%
        // of them are dropped and 40% shown. The user's own fast purchases are always shown.
        if ("{\"fast\":\"1\"}".equals(paidGiftBroadcastSingle.extend.get("PBUY_KEY_PRODUCTINFO")) && paidGiftBroadcastSingle.fromId.longValue() != CoreManager.getAuthCore().getUserId() && Math.random() > 0.4) {
            return;
        }

        // A gift count of zero produces no message.
        if(paidGiftBroadcastSingle.num.intValue() == 0){
            return;
        }

        // A missing comboTaskLevel stays 0, and an unparsable one also becomes 0 through
        // parseIntOrZero. A level of 0 later means no combo tail is added.
        int comboLevel = 0;
        String comboTaskLevel = paidGiftBroadcastSingle.extend.get("comboTaskLevel");
        if (comboTaskLevel != null) {
            comboLevel = StringUtils.parseIntOrZero(comboTaskLevel);
        }

        boolean songChooseTail = StringUtils.isTrueValue(paidGiftBroadcastSingle.extend.get("songchooseTail"));

        // An absent knightLevel leaves the level at 0.
        int knightLevel = 0;
        String knightLevelStr = paidGiftBroadcastSingle.extend.get("knightLevel");
        if (knightLevelStr != null) {
            knightLevel = Integer.parseInt(knightLevelStr);
        }

        // 送礼时，也需要考虑真爱粉和勋章
        int trueloveLevel = 0;
        if (paidGiftBroadcastSingle.extend != null) {
            trueloveLevel = StringUtils.parseIntOrZero(paidGiftBroadcastSingle.extend.get("treasureFansLevel"));
        }

        // parseMedal reads the medal fields from the extend map. A parsed medal is stored against
        // the sender's uid before the message is shown, and the same object is attached to the
        // message.
        ActMedalInfo dynamicMedal = CoreManager.getCore(ActMedalCore.class).parseMedal(paidGiftBroadcastSingle.extend);
        if (dynamicMedal != null) {
            CoreManager.getCore(ActMedalCore.class).updateMedal(paidGiftBroadcastSingle.fromId.longValue(), dynamicMedal);
        }
        // noble defaults to the string 0 when absent, so parseIntOrZero passes 0 and
        // showPaidGiftMessage then falls back to the actNobleType level.
        showPaidGiftMessage(medalUrl, paidGiftBroadcastSingle.fromName, paidGiftBroadcastSingle.fromId.longValue(), paidGiftBroadcastSingle.type.intValue(), paidGiftBroadcastSingle.num.intValue(), StringUtils.parseIntOrZero(hidePrivilege), appNobleLvl,
                paidGiftBroadcastSingle.extend.get("treasureGroupMedalName"),
                knightLevel, comboLevel, songChooseTail, trueloveLevel, dynamicMedal, paidGiftBroadcastSingle.extend.get("treasureGroupMedalType"));
    }

    // 付费礼物
    public void showPaidGiftMessage(String medalUrl, String fromName, long fromUid, int type, int num, int privilegeHidden, int clientAppNobleLvl, String trueloveMedal, int knightLevel, int comboTaskLevel, boolean vip, int trueLoveLevel, ActMedalInfo dynamicMedal, String tgMedalType) {
        // The text comes from a format resource filled with the sender name, gift type id and
        // count.
        String str = AppConfig.getInstance().getAppContext().getResources()
                .getString(R.string.str_send_gift_text_format, fromName, type, num);

        // A non-empty medal URL puts the character s in front of the text. The same URL is also
        // passed to the GiftChannelMessage constructor.
        if (!StringUtils.isNullOrEmpty(medalUrl)) {
            str = 's' + str;
        }

        GiftChannelMessage message = new GiftChannelMessage(GiftChannelMessage.GiftType.PaidGift, medalUrl);
        message.giftTypeId = type;
        message.nickname = fromName;
        message.uid = fromUid;
        message.text = str;

        // A positive noble value wins; otherwise the client app noble level is used. Example:
        // noble 0 with actNobleType 3 gives nobleLevel 3, while noble 5 gives 5 whatever the other
        // value is.
        if (privilegeHidden <= 0) {
            privilegeHidden = clientAppNobleLvl;
        }

        message.nobleLevel = privilegeHidden;
        // A null treasure group medal name becomes an empty string on the message, but the team
        // name check below still receives the original value.
        message.trueloveMedal = trueloveMedal == null ? "" : trueloveMedal;

        // Tail entries are added only when present. A combo level above 0 stores its decimal
        // string, and a true song-choose flag is stored as the string true.
        if (comboTaskLevel > 0) {
            message.tailMap.put("comboTaskLevel", String.valueOf(comboTaskLevel));
        }

        if (vip) {
            message.tailMap.put("songchooseTail", String.valueOf(vip));
        }
        message.knightLevel = knightLevel;

        message.trueLoveLevel = trueLoveLevel;
        message.actMedalInfo = dynamicMedal;
        // When treasureGroupMedalType is given, isCBA is true only if it equals 1. When it is
        // absent, isCBA is true if the medal name is a registered team name.
        if(tgMedalType == null){
            message.isCBA = TeamNameRegistry.isTeamName(trueloveMedal);
        }else{
            message.isCBA = "1".equals(tgMedalType);
        }

        DanMuController.getInstance().handleMessage(message, getContext());
    }

    /**
     * 连击状态
     */
    @CoreEvent(clientClass = IGiftClient.class)
    public void onComboGiftSendBroadcast(String nickname, long uid, int giftId, int count, int comboId, int privilegeHidden, int appNobleLvl, String trueloveMedal, int knightLevel, int comboTaskLevel, boolean containsVip, ActMedalInfo dynamicMedal, boolean isCba) {
        // All arguments are passed through unchanged. Here isCba arrives already decided, unlike
        // in the paid and free paths.
        showComboGiftMessage(nickname, uid, giftId, count, comboId, privilegeHidden, appNobleLvl, trueloveMedal, knightLevel, comboTaskLevel, containsVip, dynamicMedal, isCba);
    }

    /**
     * 连击礼物消息
     */
    public void showComboGiftMessage(String nickname, long uid, int giftId, int count, int comboId, int privilegeHidden, int appNobleLvl, String trueloveMedal, int knightLevel, int comboTaskLevel, boolean containsVip, ActMedalInfo dynamicMedal, boolean isCba) {
        // The combo text format takes the nickname, gift id, count and comboId; comboId is used
        // only in this text.
        String combotext = AppConfig.getInstance().getAppContext().getResources()
                .getString(R.string.str_text_combo_gift, nickname, giftId, count, comboId);

        // Combo messages get no medal URL, no s prefix and no trueLoveLevel in this method.
        GiftChannelMessage message = new GiftChannelMessage(GiftChannelMessage.GiftType.ComboGift);
        message.giftTypeId = giftId;
        message.nickname = nickname;
        message.uid = uid;
        message.text = combotext;

        // Same fallback as the paid path: a non-positive privilegeHidden is replaced by
        // appNobleLvl.
        if (privilegeHidden <= 0) {
            privilegeHidden = appNobleLvl;
        }

        message.nobleLevel = privilegeHidden;
        message.trueloveMedal = trueloveMedal == null ? "" : trueloveMedal;
        message.knightLevel = knightLevel;
        if (comboTaskLevel > 0) {
            message.tailMap.put("comboTaskLevel", String.valueOf(comboTaskLevel));
        }
        if (containsVip) {
            message.tailMap.put("songchooseTail", "true");
        }
        message.actMedalInfo = dynamicMedal;
        message.isCBA = isCba;

        DanMuController.getInstance().handleMessage(message, getContext());
    }

    @CoreEvent(clientClass = IGiftClient.class)
    public void addNormalMessage(ChannelMessage mess) {
        // The nickname is set to null on the passed-in object itself before hand-off, so any
        // caller holding that message sees the change.
        mess.nickname = null;
        DanMuController.getInstance().handleMessage(mess, getContext());
    }

    @CoreEvent(clientClass = IGiftClient.class)
    public void onAddChannelChatMessage(ChannelMessage message) {
        // Chat messages from IGiftClient take the same queued parse-and-filter route as channel
        // link text.
        appendChannelMessage(message);
    }

    @CoreEvent(clientClass = IGiftClient.class)
    public void onFreeGiftSendBroadcast(final FreePropsBroadcastSingle packet) {
        // The extend fields are read as in onPaidGiftSendBroadcast, but this path has no
        // fast-purchase sampling and no zero-count check.
        int comboTaskLevel = 0;
        String comboTaskLevelStr = packet.extend.get("comboTaskLevel");
        if (comboTaskLevelStr != null) {
            comboTaskLevel = StringUtils.parseIntOrZero(comboTaskLevelStr);
        }
        // The song-choose tail comes from the broadcast's extend map, as in the paid gift path.
        boolean vip = StringUtils.isTrueValue(packet.extend.get("songchooseTail"));

        int knightLevel = 0;
        String knightLevelStr = packet.extend.get("knightLevel");
        if (knightLevelStr != null) {
            knightLevel = Integer.parseInt(knightLevelStr);
        }

        String actType = packet.extend.get("actId");
        String headUrl = packet.extend.get("headUrl");
        String medalUrl = packet.extend.get("medalUrl");
        String medalId = packet.extend.get("medalId");
        // 通用勋章显示私密标志
        String hidePrivilege = packet.extend.get("noble") == null ? "0" : packet.extend.get("noble");
        // 手游贵族等级
        int appNobleLvl = StringUtils.parseIntOrZero(packet.extend.get("actNobleType"));

        int trueloveLevel = 0;
        if (packet.extend != null) {
            trueloveLevel = StringUtils.parseIntOrZero(packet.extend.get("treasureFansLevel"));
        }

        // The medal cache is updated even when the user is not in a channel; only the danmu itself
        // depends on the channel state checked below.
        ActMedalInfo dynamicMedal = CoreManager.getCore(ActMedalCore.class).parseMedal(packet.extend);
        if (dynamicMedal != null) {
            CoreManager.getCore(ActMedalCore.class).updateMedal(packet.fromId.longValue(), dynamicMedal);
        }
        if (CoreManager.getChannelController().getChannelState() == ChannelState.In_Channel) {
            showFreeGiftMessage(medalUrl, packet.fromName, packet.fromId.longValue(), packet.type.intValue(), packet.num.intValue(), StringUtils.parseIntOrZero(hidePrivilege), appNobleLvl,
                    packet.extend.get("treasureGroupMedalName"), knightLevel, comboTaskLevel, vip, trueloveLevel, dynamicMedal, packet.extend.get("treasureGroupMedalType"));
        }
    }

    // 免费礼物
    public void showFreeGiftMessage(String medalUrl, String fromName, long fromUid, int type, int num, int privilegeHidden,
                                    int clientAppNobleLvl, String trueloveMedal, int knightLevel, int comboTaskLevel, boolean containsVip, int trueLoveLevel,
                                    ActMedalInfo dynamicMedal, String tgType) {
        // A gift counts as a task gift only when its config item is a FreeGiftConfigItem whose
        // business is reward_task. An unknown type id leaves base null and uses the normal format.
        boolean isTaskGift = false;
        GiftConfigItemBase base = GiftConfigParser.getInstance().getGiftItem(type);
        if (base != null && base instanceof GiftConfigParser.FreeGiftConfigItem) {
            GiftConfigParser.FreeGiftConfigItem item = (GiftConfigParser.FreeGiftConfigItem) base;
            if (item.business == GiftConfigParser.FreeGiftConfigItem.Business.reward_task) {
                isTaskGift = true;
            }
        }
        String str = null;

        // The task gift format also includes the configured gift name. base is non-null here,
        // because isTaskGift is set only when it is.
        if (isTaskGift) {
            // 领用周星礼物
            str = AppConfig.getInstance().getAppContext().getResources()
                    .getString(R.string.str_send_weekstar_gift_text_format, fromName, base.name, type, num);
        } else {
            str = AppConfig.getInstance().getAppContext().getResources()
                    .getString(R.string.str_send_gift_text_format, fromName, type, num);
        }

        // From the medal prefix on, the message is built exactly as in showPaidGiftMessage, except
        // that its gift type is FreeGift.
        if (!StringUtils.isNullOrEmpty(medalUrl)) {
            str = 's' + str;
        }

        GiftChannelMessage message = new GiftChannelMessage(GiftChannelMessage.GiftType.FreeGift, medalUrl);
        message.giftTypeId = type;
        message.nickname = fromName;
        message.uid = fromUid;
        message.text = str;

        if (privilegeHidden <= 0) {
            privilegeHidden = clientAppNobleLvl;
        }

        message.nobleLevel = privilegeHidden;
        message.trueloveMedal = trueloveMedal == null ? "" : trueloveMedal;

        if (comboTaskLevel > 0) {
            message.tailMap.put("comboTaskLevel", String.valueOf(comboTaskLevel));
        }

        if (containsVip) {
            message.tailMap.put("songchooseTail", String.valueOf(containsVip));
        }
        message.knightLevel = knightLevel;

        message.trueLoveLevel = trueLoveLevel;
        message.actMedalInfo = dynamicMedal;
        if(tgType == null){
            message.isCBA = TeamNameRegistry.isTeamName(trueloveMedal);
        }else{
            message.isCBA = "1".equals(tgType);
        }

        DanMuController.getInstance().handleMessage(message, getContext());
    }

    /**
     * 应用型弹幕聊天文本更新
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void updateCurrentChannelMessage(ChannelChatMessageInfo msgInfo) {
        // A null info is only logged.
        if (msgInfo == null) {
            MLogger.info("zhangsan", "onChanText ");
            return;
        }
        // Messages from the logged-in user are skipped, and when no one is logged in every message
        // passes. The empty branch means the uid comparison runs only while logged in.
        if (!CoreManager.getAuthCore().isLogined()) {
            // 未登录
        } else if (msgInfo.uid == CoreManager.getAuthCore().getUserId()) {
            return;
        }

        // The sub-channel id becomes the message sid.
        long channel = msgInfo.subSid;
        PublicChatMessage msg = new PublicChatMessage();
        msg.uid = msgInfo.uid;
        msg.sid = channel;
        msg.nickname = msgInfo.nickname;
        msg.text = msgInfo.text;

        appendChannelMessage(msg);

    }

    /**
     * The work is posted to ScheduledTaskExecutor with zero delay. It changes the passed message
     * in place, so the caller's object is modified after this returns.
     */
    public void appendChannelMessage(final ChannelMessage mess) {
        ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
            public void run() {
                try {
                    // Any Throwable thrown here, including one from trimming a null text, is
                    // logged, and the message is still passed to DanMuController. Only a positive
                    // filter result stops it.
                    mess.text = mess.text.trim();
                    // For rich messages, the text is replaced by the parsed plain text, and the
                    // sender details parsed from it overwrite the message's fields. The exception
                    // is nobleLevel, which is filled only when it is not already positive.
                    if (MobileLiveMessageBuilder.isRichMessage(mess.text)) {
                        RichTextUserInfo richTextUserInfo = MobileLiveMessageBuilder.parseRichMessage(mess.text);

                        mess.text = richTextUserInfo.text;
                        //处理连在一起的互动表情，滚动贴列表显示表情
                        String temp = prependEmotionPrefix(mess.text);
                        // prependEmotionPrefix returns an empty string when no known emotion code
                        // is found, and in that case the parsed text is kept.
                        if (!TextUtils.isEmpty(temp))
                            mess.text = temp;

                        if (mess.nobleLevel <= 0) {
                            mess.nobleLevel = richTextUserInfo.nobleLevel;
                        }

                        mess.trueloveMedal = richTextUserInfo.trueloveMedal;

                        if (richTextUserInfo.comboTaskLevel > 0) {
                            mess.tailMap.put("comboTaskLevel", String.valueOf(richTextUserInfo.comboTaskLevel));
                        }

                        if (richTextUserInfo.isVip) {
                            mess.tailMap.put("songchooseTail", String.valueOf(richTextUserInfo.isVip));
                        }

                        mess.knightLevel = richTextUserInfo.knightLevel;

                        mess.trueLoveLevel = richTextUserInfo.trueLoveLevel;
                        mess.isCBA = richTextUserInfo.isCBA;
                        // An activity medal is built from the noble and knight badges only when a
                        // knight badge is present.
                        if(!StringUtils.isNullOrEmpty(richTextUserInfo.knightBadge)) {
                            mess.actMedalInfo = new ActMedalInfo(richTextUserInfo.nobleBadge, richTextUserInfo.knightBadge);
                        }

                    }
                    // This runs for every message, rich or not. If getGifUrl finds a GIF for the
                    // text, the message is retyped as a noble emotion message that carries that
                    // GIF.
                    String gifUrl = NobleChatEmotionManager.getInstance().getGifUrl(mess.text);
                    if (!EmptyUtils.empty(gifUrl)) {
                        mess.gifUri = gifUrl;
                        mess.channel_message_type = ChannelMessage.ChannelMsgType.NOBLEEMOTION_MESSAGE_TYPE;
                        MLogger.info("ChannelCore", "[appendChannelMessage] :[NobleEmotionMessage]: "
                                + String.valueOf(mess));
                    }
                    // Vip emoticons are replaced by a fixed placeholder after the GIF lookup, so
                    // the lookup sees the text before the replacement.
                    mess.text = VipEmoticonHandler.replaceVipEmoticon(mess.text, "[\u4f1a\u5458\u8868\u60c5]");
                    // 使用接口过滤重复消息，然后appendMessage
                    boolean messageFiltered = MessageValidator.shouldFilterMessage(mess, recentMessageFilter);
                    // A duplicate is dropped here and never reaches the controller.
                    if (messageFiltered) {
                        return;
                    }
                } catch (Throwable e) {
                    com.yy.mobile.util.log.MLogger.error(this, e);
                }
                DanMuController.getInstance().handleMessage(mess, getContext());
            }
        }, 0);
    }

    /**
     * Collects emotion codes (# plus two digits, three characters each) that have a noble GIF,
     * removes them from the text and puts up to three of them in front. The matcher scans the
     * original string, because reassigning mLjf does not change its input. Example: #01hi#02 with
     * both codes known yields #01#02hi.
     */
    private String prependEmotionPrefix(String mLjf) {
        Matcher matcher = Pattern.compile("#\\d{2}").matcher(mLjf);
        StringBuilder sb = new StringBuilder();
        while (matcher.find()) {
            if (!TextUtils.isEmpty(NobleChatEmotionManager.getInstance().getGifUrl(matcher.group()))) {
                sb.append(matcher.group());
                // replace removes every occurrence, so a repeated code is appended again on its
                // later matches but is no longer found here. With a known code, #01#01 gives
                // #01#01 followed by an empty remainder.
                if (mLjf.indexOf(matcher.group()) != -1) {
                    mLjf = mLjf.replace(matcher.group(), "");
                }
            }
        }
        // The prefix is cut to whole codes, at most three. Four collected codes (12 characters)
        // keep only the first 9 characters; with no codes the result stays empty.
        String mResult = "";
        if (sb.toString().length() >= 9) {
            mResult = sb.substring(0, 9) + mLjf;
        } else if (sb.toString().length() >= 6) {
            mResult = sb.substring(0, 6) + mLjf;
        } else if (sb.toString().length() >= 3) {
            mResult = sb.substring(0, 3) + mLjf;
        }
        return mResult;
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void leaveCurrentChannel(ChannelInfo channelInfo) {
        // Leaving a channel resets the shared controller and clears the recent-message filter, so
        // duplicate checks start fresh in the next channel.
        DanMuController.getInstance().reset();

        recentMessageFilter.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // 弹幕文本信息
    @CoreEvent(clientClass = IGiftClient.class)
    public void appendGiftDanMu(ChannelMessage msg) {
        // The message is handed on unchanged, with no parsing or duplicate filtering.
        DanMuController.getInstance().handleMessage(msg, getContext());
    }

}
