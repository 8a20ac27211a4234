/*
 * Builds stream-light entries and chat gift messages for replay playback from recorded broadcast
 * lists delivered as IMobileLiveReplayClient events. Combo-effect events become level-three items;
 * paid-gift events become level-three items for big gifts or level-four combo items otherwise, and
 * each paid gift also yields a replay chat message sent back out through CoreManager. Items go
 * into the inherited collections under this object's lock, and the flash listener hears when a new
 * level-two or level-three item arrives or the model holds one item in total. The constructor
 * registers for events, destory unregisters, and seeking clears combo and level-three data.
 */
package com.yy.mobile.ui.streamlight.model;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.richtext.TeamNameRegistry;
import com.yy.mobile.ui.actmedal.core.ActMedalCore;
import com.yy.mobile.ui.actmedal.core.ActMedalInfo;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.gift.GiftChannelMessage;
import com.garvato.core.gift.GiftConfigItemBase;
import com.garvato.core.gift.GiftConfigParser;
import com.garvato.core.gift.GiftContainer;
import com.garvato.core.gift.GiftProtocol;
import com.garvato.core.gift.IGiftCore;
import com.garvato.core.mobilelive.IMobileLiveReplayClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 回放的流光模块，需要生成礼物消息
 */
public class ReplayStreamLightModel extends StreamLightModel {
    public ReplayStreamLightModel() {
        // Paired with CoreManager.removeClient in destory.
        CoreManager.addClient(this);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @CoreEvent(clientClass = IMobileLiveReplayClient.class)
    public void updateReplayCurrentComboFloat(int streamStartTime, List<GiftProtocol.ComboFloatEffectsMobBC> effects) {
        MLogger.debug(this, "lsk 录播流光 updateReplayCurrentComboFloat");
        if (effects != null) {
            // Sorting mutates the caller's list in place; a single effect needs no ordering.
            if (effects.size() > 1) sort(effects);
            for (GiftProtocol.ComboFloatEffectsMobBC effect : effects) {
                // Effects whose gift id has no config entry are skipped before any extend field is
                // read.
                if(isUnknownGiftType(effect.type.intValue())){
                    continue;
                }

                // headUrl and medalUrl stay null when their keys are missing, while imageUri and
                // sex fall back to empty strings.
                int noble = StringUtils.safeParseInt(effect.extend.get("noble"));
                int actNobleType = StringUtils.safeParseInt(effect.extend.get("actNobleType"));
                String actId = effect.extend.get("actId");
                String headUrl = effect.extend.get("headUrl");
                String medalUrl = effect.extend.get("medalUrl");
                String loveId = effect.extend.get("medalId");
                String imageUri = "";
                if (effect.extend.get("imageUri") != null)
                    imageUri = effect.extend.get("imageUri");
                String sex = "";
                if(effect.extend.get("sex") != null)
                    sex = effect.extend.get("sex");

                //等级为2时遇到大礼物即停止处理
                boolean isBigGift = false;
                if(effect.extend.containsKey("isbiggift") && "1".equals(effect.extend.get("isbiggift"))) {
                    isBigGift = true;
                }
                // A gift counts as big either when the event itself says so ("isbiggift" equal to
                // "1") or when the parsed config lists its type among big gifts.
                if(isBigGift || GiftConfigParser.getInstance().getBigGifts().containsKey(effect.type.intValue())) {
                    if (AppConfig.getInstance().currentLevel == 2) {
                        // This returns rather than continues, so at level 2 every effect after the
                        // first big gift in sorted order is dropped as well.
                        return;
                    }
                }
                // Treated as paid unless the extend map carries an "isprepaid" key, whatever its
                // value.
                boolean isPaid = !effect.extend.containsKey("isprepaid");
                // effectLevel is passed as the grade, so an effect with effectLevel 0 or below is
                // discarded inside queueGiftFloatWithGrade.
                queueGiftFloatWithGrade(medalUrl, effect.fromId.longValue(), headUrl, effect.fromNick, effect.toId.longValue(), effect.toNick,
                        effect.num.intValue(), effect.type.intValue(), "",
                        effect.nowCombo.intValue(), noble, actNobleType, effect.effectLevel.intValue(), imageUri, sex, isPaid);
            }
        }
    }

    /**
     * @return 礼物配置里没有这个礼物id时返回true
     */
    private boolean isUnknownGiftType(int giftType){
        return GiftConfigParser.getInstance().getGiftItem(giftType) == null;
    }

    /**
     * 按连击数给Combo流光排序
     */
    private void sort( final List<GiftProtocol.ComboFloatEffectsMobBC> effects) {
        Collections.sort(effects, new Comparator<GiftProtocol.ComboFloatEffectsMobBC>(){
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            // Entries are ordered by sender, then gift type, then combo count, ascending.
            public int compare(GiftProtocol.ComboFloatEffectsMobBC arg0, GiftProtocol.ComboFloatEffectsMobBC arg1) {
                // Comparing with < instead of subtracting keeps large uid differences from
                // overflowing an int result.
                if(arg0.fromId.longValue() != arg1.fromId.longValue()) {
                    return arg0.fromId.longValue() < arg1.fromId.longValue() ? -1 : 1;
                }
                if(arg0.type.intValue() != arg1.type.intValue()) {
                    return arg0.type.intValue() < arg1.type.intValue() ? -1 : 1;
                }
                //同一个人同一种礼物比较
                if(arg0.nowCombo.intValue() <= arg1.nowCombo.intValue()) {
                    // Equal combos give 0 and a smaller one -1, e.g. combos 3 and 5 give -1, so
                    // one sender's hits of one gift run from the lowest count upward.
                    return arg0.nowCombo.intValue() == arg1.nowCombo.intValue() ? 0 : -1;
                }
                return 1;
            }
        });
    }

    @CoreEvent(clientClass = IMobileLiveReplayClient.class)
    public void updateReplayCurrentGiftFloat(int streamStartTime, List<GiftProtocol.PPaidGiftBroadcastMerge> broadcastMerges) {
        MLogger.debug(this, "lsk 录播流光 updateReplayCurrentGiftFloat");
        if(broadcastMerges != null) {
            // Each merge packs several single broadcasts; they are handled in received order,
            // without sorting.
            for(GiftProtocol.PPaidGiftBroadcastMerge merge : broadcastMerges) {
                for(GiftProtocol.PPaidGiftBroadcastSingle single : merge.broadcastArray) {
                    // Broadcasts with no sender uid are skipped because fromId is unboxed below.
                    if (single.fromId == null) {
                        continue;
                    }
                    if(isUnknownGiftType(single.type.intValue())){
                        continue;
                    }
                    String headUrl = single.extend.get("headUrl");
                    String medalUrl = single.extend.get("medalUrl");
                    // A missing "noble" key becomes "0", so the parsed noble level is 0.
                    String nobleStr = single.extend.get("noble") == null ? "0" : single.extend.get(
                            "noble");
                    String imageUri = "";
                    if (single.extend.get("imageUri") != null)
                        imageUri = single.extend.get("imageUri");
                    String sex = "";
                    if(single.extend.get("sex") != null)
                        sex = single.extend.get("sex");
                    int actNobleType = StringUtils.safeParseInt(single.extend.get("actNobleType"));
                    // Paid status depends only on whether the "PBUY_KEY_PRODUCTINFO" key is
                    // present.
                    boolean isPaid = single.extend.get("PBUY_KEY_PRODUCTINFO") != null;
                    boolean isBigGift = false;
                    if(GiftConfigParser.getInstance().getBigGifts().containsKey(single.type.intValue()) ||
                            (single.extend.containsKey("isbiggift") && "1".equals(single.extend.get("isbiggift")))) {
                        isBigGift = true;
                    }
                    // Only the float is suppressed at level 2; the steps after this branch still
                    // update medals and send the chat message for the big gift.
                    if(isBigGift && AppConfig.getInstance().currentLevel == 2) {
                        //等级为2时大礼物不显示流光
                    } else {
                        if(isBigGift) {
                            if (AppConfig.getInstance().currentLevel != 2) {
                                // Big gifts go straight to level three with combo 1 and a fixed
                                // grade 6, which is above 0, so the item is always queued.
                                queueGiftFloatWithGrade(medalUrl, single.fromId.longValue(), headUrl, single.fromName, single.toId.longValue(), single.toName,
                                        single.num.intValue(), single.type.intValue(), "", 1,
                                        StringUtils.safeParseInt(nobleStr), actNobleType, 6, imageUri, sex, true);
                            }
                        } else {
                            // Other gifts take the combo path, which keeps them only when their
                            // container value grade is 0.
                            queueGiftFloat(medalUrl, single.fromId.longValue(), single.fromName, single.toId.longValue(), single.toName,
                                    single.num.intValue(), single.type.intValue(), "", headUrl, isPaid,
                                    StringUtils.safeParseInt(nobleStr), true);
                        }
                    }
                    // Missing knightLevel and comboTaskLevel keys default to 0 before parsing.
                    String knightLevelStr = single.extend.get("knightLevel");
                    int knightLevel = knightLevelStr == null ? 0 : StringUtils.safeParseInt(knightLevelStr);
                    String comboTaskLevelStr = single.extend.get("comboTaskLevel");
                    int comboTaskLevel = comboTaskLevelStr == null ? 0 : StringUtils.safeParseInt(comboTaskLevelStr);
                    boolean songChooseTail = StringUtils.safeParseBoolean(single.extend.get("songchooseTail"));
                    int trueLoveLevel = 0;
                    if (single.extend != null) {
                        trueLoveLevel = StringUtils.safeParseInt(single.extend.get("treasureFansLevel"));
                    }

                    /** 处理活动徽章 */
                    ActMedalInfo actMedalInfo = CoreManager.getCore(ActMedalCore.class).parseMedal(single.extend);
                    // A parsed activity medal is stored for the sender and is also attached to the
                    // chat message.
                    if (actMedalInfo != null) {
                        CoreManager.getCore(ActMedalCore.class).updateMedal(single.fromId.longValue(), actMedalInfo);
                    }

                    // The treasure group medal name is passed as teamId, which becomes the
                    // message's truelove medal and feeds the team-name lookup.
                    sendReplayGiftMessage(streamStartTime, medalUrl, single.fromName, single.fromId.longValue(), single.type.intValue(), single.num.intValue(),
                            StringUtils.safeParseInt(nobleStr), actNobleType, single.extend.get("treasureGroupMedalName"), knightLevel, comboTaskLevel, songChooseTail, trueLoveLevel, actMedalInfo, single.extend.get("treasureGroupMedalType"));
                }
            }
        }
    }

    /**
     * 添加等级4的连击流光
     */
    public void queueGiftFloat(String gloryUrl, long fromId, String fromName, long toId, String toName, int num,
                               int type, String comboId, String strFacePicUrl, boolean isFrequent,
                               int noble, boolean isPaidGift) {
        // getGiftValue grades the gift by type and count; only grade 0 gifts are queued as
        // level-four combos, and any other grade is dropped here.
        int grade = CoreManager.getCore(IGiftCore.class).getGiftContainer().getGiftValue(type, num);
        if (grade == 0) {
            GiftContainer.GiftItem item = new GiftContainer.GiftItem();
            item.fromUid = fromId;
            item.fromName = fromName;
            item.toUid = toId;
            item.toName = toName;
            item.num = num;
            item.type = type;
            item.giftName = comboId;
            item.grade = grade;
            item.medalUrl = gloryUrl;
            item.headUrl = strFacePicUrl;
            item.isFastSend = isFrequent;
            item.extraFlag = noble;
            item.isPaid = isPaidGift;
            // Marks the item as level four; the comboId argument ends up in giftName.
            item.flashLevel = GiftContainer.GiftFlashLevel.LEVEL_FOUR;
            addComboGift(item);
        }
    }

    /**显示等级3的流光*/
    public void queueGiftFloatWithGrade(String gloryUrl, long fromId, String headUrl, String fromName, long toId, String toName,
                                        int num, int type, String comboId, int comboId2, int noble, int actNobleType,
                                        int grade, String imageUri, String sex, boolean isPaidGift) {
        // The item is always built, but with grade 0 or below it is never stored, so the call then
        // has no effect.
        GiftContainer.GiftItem item = new GiftContainer.GiftItem();
        item.fromUid = fromId;
        item.fromName = fromName;
        item.toUid = toId;
        item.toName = toName;
        item.num = num;
        item.type = type;
        item.giftName = comboId;
        item.grade = grade;
        item.combo = comboId2;
        item.extraFlag = noble;
        item.actNobleType = actNobleType;
        item.medalUrl = gloryUrl;
        item.imageUri = imageUri;
        item.sex = sex;
        item.headUrl = headUrl;
        item.isPaid = isPaidGift;
        if (item.grade > 0) {
            item.flashLevel = GiftContainer.GiftFlashLevel.LEVEL_THREE;
            addLevelThreeGift(item);
        }

    }

    @CoreEvent(clientClass = IMobileLiveReplayClient.class)
    public void onReplaySeekbarChanged(int duration) {
        // Seeking clears only the combo map and the level-three queue; level-two and level-one
        // entries survive.
        clearGifts();
    }

    /**
     * The item is added before counting, so notifyFlashListenerIfSingle sees it; onSingleItem,
     * when it fires, comes before onFlashShow.
     */
    protected synchronized void addLevelThreeGift(GiftContainer.GiftItem item) {
        levelThreeGifts.add(item);
        notifyFlashListenerIfSingle();
        if (flashListener != null) {
            flashListener.onFlashShow(GiftContainer.GiftFlashLevel.LEVEL_THREE);
        }
    }

    /**
     * Same order as addLevelThreeGift, for the level-one queue.
     */
    protected synchronized void addLevelOneGift(GiftContainer.GiftItem item) {
        levelOneGifts.add(item);
        notifyFlashListenerIfSingle();
        if (flashListener != null) {
            flashListener.onFlashShow(GiftContainer.GiftFlashLevel.LEVEL_ONE);
        }
    }

    private synchronized void addComboGift(GiftContainer.GiftItem item) {
        // The key joins sender uid and gift id, e.g. uid 1001 and gift 20 give "1001_20", so
        // repeats of one gift by one sender merge into one entry.
        final String key = item.fromUid + "_" + item.type;
        if (comboGiftMap.containsKey(key)) {
            // A repeat keeps the stored item, takes the new num and bumps comboCount; e.g. nums 1,
            // 1, 10 end with num 10, and 10 is recorded in numChanges under the comboCount reached
            // by the third arrival.
            int beforeNum = comboGiftMap.get(key).num;
            comboGiftMap.get(key).num = item.num;
            comboGiftMap.get(key).comboCount++;
            if (beforeNum != item.num) {//改变数量了
                int changeIndex = comboGiftMap.get(key).comboCount;
                comboGiftMap.get(key).numChanges.put(changeIndex, item.num);
            }
        } else {
            comboGiftMap.put(key, item);
            // The entry is read back from the LimitPutLinkHashMap instead of using item, so
            // initialNum is set only if the put actually stored it.
            if (comboGiftMap.get(key) != null) {
                comboGiftMap.get(key).initialNum = item.num;
            }
        }
        // Unlike level two, a new combo key fires no onFlashShow.
        notifyFlashListenerIfSingle();
    }

    private synchronized void addLevelTwoGift(GiftContainer.GiftItem item) {
        // Same merge rules as addComboGift, but a new key also fires onFlashShow for level two.
        final String key = item.fromUid + "_" + item.type;
        if (levelTwoGiftMap.containsKey(key)) {
            int beforeNum = levelTwoGiftMap.get(key).num;
            levelTwoGiftMap.get(key).num = item.num;
            levelTwoGiftMap.get(key).comboCount++;
            if (beforeNum != item.num) {//改变数量了
                int changeIndex = levelTwoGiftMap.get(key).comboCount;
                levelTwoGiftMap.get(key).numChanges.put(changeIndex, item.num);
            }
        } else {
            levelTwoGiftMap.put(key, item);
            levelTwoGiftMap.get(key).initialNum = item.num;
            if (flashListener != null) {
                flashListener.onFlashShow(GiftContainer.GiftFlashLevel.LEVEL_TWO);
            }
        }
        notifyFlashListenerIfSingle();
    }

    /**
     * 所有列表里合计只剩一项时通知监听者
     */
    private void notifyFlashListenerIfSingle() {
        // Counts all four collections and runs right after each insert or merge, so 1 means that
        // item is alone; a sole combo entry fires onSingleItem again on every repeat.
        int size = comboGiftMap.size() + levelTwoGiftMap.size() + levelThreeGifts.size() + levelOneGifts.size();
        if (size == 1) {
            if (flashListener != null) {
                flashListener.onSingleItem();
            }
        }
    }

    @Override
    public void updateGiftFlag(String key, boolean isLevelTwo, boolean flag) {
        // Both branches lock this object, matching the synchronized add methods; a key missing
        // from the chosen map is ignored.
        if (isLevelTwo) {
            synchronized (this) {
                if (levelTwoGiftMap.get(key) != null) {
                    levelTwoGiftMap.get(key).flagged = flag;
                }
            }
        } else {
            synchronized (this) {
                if (comboGiftMap.get(key) != null) {
                    comboGiftMap.get(key).flagged = flag;
                }
            }
        }
    }

    @Override
    public void removeGift(String key, boolean isLevelTwo) {
        // Removes under the same lock; a missing key changes nothing.
        if (isLevelTwo) {
            synchronized (this) {
                levelTwoGiftMap.remove(key);
            }
        } else {
            synchronized (this) {
                comboGiftMap.remove(key);
            }
        }
    }

    @Override
    public void destory() {
        // Only unregisters; stored gifts and the flash listener are kept.
        CoreManager.removeClient(this);
    }

    public void clearGifts() {
        synchronized (this) {
            // Level-two and level-one collections are left as they are.
            comboGiftMap.clear();
            levelThreeGifts.clear();
        }
    }

    /**
     * 生成回放的礼物公屏消息并通知客户端
     */
    private void sendReplayGiftMessage(int startTime, String photoUrl, String senderNick, long senderUid, int type, int num,
                                       int nobleLevel, int actNobleType, String teamId, int knightLevel, int comboTaskLevel,
                                       boolean songChooseTail, int trueLoveLevel, ActMedalInfo medalInfo, String treasureGroupMedalType) {
        int giftId = type;
        // An unknown id leaves the gift name empty rather than failing.
        GiftConfigItemBase info = GiftConfigParser.getInstance().getGiftItem(giftId);
        String name = "";
        if (info != null) {
            name = info.name;
        }
        // Below level 2 the short format takes count and name; from level 2 up the format also
        // receives the gift type, e.g. currentLevel 1 picks new_str_send_gift_text_format_low.
        String format = AppConfig.getInstance().currentLevel < 2 ? AppConfig.getInstance().getAppContext()
                .getResources().
                        getString(R.string.new_str_send_gift_text_format_low, num, name)
                : AppConfig.getInstance().getAppContext()
                .getResources().
                        getString(R.string.new_str_send_gift_text_format, num, name, type);
        if (!StringUtils.isNullOrEmpty(photoUrl)) {
            MLogger.info(this, "sendPaidGiftText, medalUrl=" + photoUrl);
        }
        GiftChannelMessage message = new GiftChannelMessage(GiftChannelMessage.GiftType.PaidGift, photoUrl);
        message.giftTypeId = giftId;
        message.giftName = name;
        message.nickname = senderNick;
        message.uid = senderUid;
        message.text = format;
        // Falls back to the activity noble type when noble is 0 or below, e.g. noble 0 with
        // actNobleType 3 gives 3.
        message.nobleLevel = nobleLevel > 0 ? nobleLevel : actNobleType;
        message.isReplay = true;
        // Tail entries are added only for a positive combo task level and a true song-choice flag.
        if (comboTaskLevel > 0) {
            message.tailMap.put("comboTaskLevel", Integer.toString(comboTaskLevel));
        }
        if (songChooseTail) {
            message.tailMap.put("songchooseTail", "true");
        }
        message.knightLevel = knightLevel;
        // A null team id becomes an empty medal string.
        message.trueloveMedal = teamId != null ? teamId : "";
        message.trueLoveLevel = trueLoveLevel;
        message.actMedalInfo = medalInfo;
        //是否是CBA粉丝团
        if(treasureGroupMedalType == null) {
            // With no explicit medal type, CBA status comes from looking the team name up in
            // TeamNameRegistry; with a type, only "1" counts.
            message.isCBA = TeamNameRegistry.isTeamName(teamId);
        } else {
            message.isCBA = "1".equals(treasureGroupMedalType);
        }
        List<GiftChannelMessage> messages = new ArrayList<GiftChannelMessage>();
        messages.add(message);
        // Sent as a one-element list, together with the stream start time, to
        // updateReplayCurrentMessage on replay clients.
        CoreManager.notifyClients(IMobileLiveReplayClient.class, "updateReplayCurrentMessage", startTime, messages);
    }
}
