/*
 * Tracks noble rank data for the signed-in user and for other users in the channel. Requests go
 * out through sendEntRequest, and onReceive dispatches each response by app id and then sub app
 * id. The response branches update the shared static EntIdentity state, fill three uid-keyed
 * caches, queue display messages on the "noble_growup" queue and notify IEntIdentityClient
 * listeners. Login, logout and channel-type events drive the refresh cycle, and handler tasks
 * handle retries and the flash-light countdown. A JSON object stored in CommonPrefs under
 * NOBLE_DUE_NOTICE_KEY keeps per-uid click flags and a save time; the over-due handling,
 * updateNobleCardState, isNobleNickValid and setNobleFlag all read and rewrite it.
 */
package com.garvato.core.noble;

import android.os.Handler;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.melvirex.duowan.mobile.utils.CollectionUtils;
import com.yy.mobile.util.DateFormatUtil;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.TimeUtils;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.mobile.util.pref.UidPref;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.cavalier.ICavalierClient;
import com.garvato.core.cavalier.ICavalierManager;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelMessage;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.channel.audience.AudienceUserInfo;
import com.garvato.core.channel.revenue.ChannelRevenueManager;
import com.garvato.core.channel.userinterfaceQueue.UiMessageQueue;
import com.garvato.core.channel.userinterfaceQueue.QueueManager;
import com.garvato.core.channel.userinterfaceQueue.QueueMessage;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.gift.IGiftClient;
import com.garvato.core.noble.emotion.NobleChatEmotionManager;
import com.garvato.core.noble.emotion.NobleProtocols;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class NobleCore extends AbstractBaseCore implements NobleService {
    public static final String CLICK_TYPE_HEAD = "click_type_head";
    public static final String NOBLE_DUE_NOTICE_KEY = "nobledue_notice";
    public static final String TITLE_RED_DOT = "title_red_dot";
    public static final String CLOSE_NOBLE_TIPS_KEY = "isCloseNobleTips";
    /**
     * Upper bound for each of the three caches. When a cache is full, removeAt(0) evicts before
     * inserting. LongSparseArray keeps keys sorted, so index 0 is the smallest uid, not the oldest
     * entry.
     */
    private static final int MAX_CACHE_SIZE = 40;
    /**
     * Age limit for cached single-uid answers, measured against System.currentTimeMillis. For
     * example, an entry cached at 10000 and read at 75000 is 65000 ms old, so it is removed and a
     * new request is sent.
     */
    static final int CACHE_TTL_MS = 60 * 1000;
    /**
     * Maps uid to level (and actNobleType). It is filled by NobleInfoRsp and by query-type-3
     * responses, and read by getNobleInfo; entries never expire, they are only evicted by size.
     */
    private LongSparseArray<NobleInfo> nobleInfoCache = new LongSparseArray<>();
    /**
     * Holds single-uid query-type-3 results, already converted to Uint32-keyed maps, with a
     * timestamp. Only requestNobleInfosLegacy reads it.
     */
    private LongSparseArray<CachedNobleInfo> cardInfoCache = new LongSparseArray<>();
    /**
     * Holds single-uid query-type-2 results as raw String-keyed maps, with a timestamp. Only
     * requestNobleInfos with showBadge 2 reads it.
     */
    private LongSparseArray<CachedNobleInfo> uidInfoCache = new LongSparseArray<>();
    /**
     * Runs retryTask, refreshTask and countdownTask; onLogout removes every pending callback and
     * message from it.
     */
    private Handler handler = new SafeHandler();
    /**
     * Written by updateNobleExpiry when the current card expires within one day.
     */
    private long lastValidSeconds = 0;
    /**
     * Taken from the endTime of the active flash-light entry; countdownTask lowers it in steps of
     * 30.
     */
    private long countdownSeconds = 0;
    private boolean noticeEnabled = false;
    /**
     * Wall-clock milliseconds of the last accepted cancelNobleWatch call for the signed-in uid. It
     * is used to drop repeated calls within one second.
     */
    private long lastRefreshMs = 0;
    int retryCount = 1;
    /**
     * Re-sends the flash-light query for the signed-in user when no FlashLightRsp has removed this
     * task within 3 s. Each query reposts it. Starting from retryCount 1, the first run moves to 2
     * and re-sends, the second moves to 3 and re-sends, and the third run stops the chain.
     * retryCount is not set back anywhere in this class.
     */
    private Runnable retryTask = new Runnable() {
        @Override
        public void run() {
            if (retryCount == 3) {
                handler.removeCallbacks(retryTask);
            } else {
                retryCount++;
                queryNobleInfo(CoreManager.getCore(IAuthCore.class).getUserId());
            }
        }
    };
    /**
     * Requests both the growup card and the flash-light data for the signed-in user. countdownTask
     * posts it 5 s after its count reaches the end branch.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            cancelNobleWatch(CoreManager.getCore(IAuthCore.class).getUserId());
            queryNobleInfo(CoreManager.getCore(IAuthCore.class).getUserId());
        }
    };
    /**
     * Each run takes 30 off countdownSeconds and reposts itself after 30 s. The end branch runs
     * only when exactly 30 remains. For example, 90 becomes 60 and then 30, then the count is
     * zeroed and refreshTask is posted after 5 s. When less than 30 remains, the value itself is
     * passed to postDelayed as the delay, in milliseconds.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (countdownSeconds - 30 < 0) {
                handler.postDelayed(this, countdownSeconds);
            } else if (countdownSeconds > 30) {
                countdownSeconds -= 30;
                handler.postDelayed(this, 30 * 1000);
            } else {
                countdownSeconds = 0;
                handler.removeCallbacks(this);
                handler.postDelayed(refreshTask, 5 * 1000);
            }
        }
    };

    public NobleCore() {
        CoreManager.addClient(this);
        NobleCoreHelper.register();
        NobleProtocols.register();
        QueueManager.getQueue("noble_growup").setDispatching(true);
    }

    @Override
    public boolean isNobleActive() {
        return noticeEnabled;
    }

    @Override
    public void setNobleVisible(boolean visible) {
        noticeEnabled = visible;
    }

    @Override
    public void requestNobleInfosLegacy(Vector<Uint32> uids, long position, long count) {
        if (uids != null) {
            if (uids.size() == 1) {
                CachedNobleInfo cached = cardInfoCache.get(uids.get(0).longValue());
                if (cached != null) {
                    if (System.currentTimeMillis() - cached.cachedAtMs < CACHE_TTL_MS) {
                        List<Map<Uint32, String>> list = new ArrayList<>();
                        list.add(cached.map);
                        notifyClients(IEntIdentityClient.class, "onNobleInfoRsp", 0, list);
                    } else {
                        cardInfoCache.remove(uids.get(0).longValue());
                        requestNobleInfos(CoreManager.getCore(IAuthCore.class).getUserId(), new ArrayList<>(uids), 3);
                    }
                } else {
                    requestNobleInfos(CoreManager.getCore(IAuthCore.class).getUserId(), new ArrayList<>(uids), 3);
                }
            } else {
                requestNobleInfos(CoreManager.getCore(IAuthCore.class).getUserId(), new ArrayList<>(uids), 3);
            }
        }
    }

    @Override
    public void sendNobleNotice(String message, String nickname, long ip, long port, long messageId, Map<String, String> extendInfo) {
        NobleCoreHelper.NobleChatSendReq req = new NobleCoreHelper.NobleChatSendReq();
        req.msg = message;
        req.nick = nickname;
        req.ip = Uint32.toUInt(ip);
        req.port = Uint32.toUInt(port);
        req.messageId = Uint32.toUInt(messageId);
        extendInfo.put("from", "android");
        extendInfo.put("priv", "1");
        extendInfo.put("ow", "1");
        extendInfo.put("vp", "1");
        extendInfo.putAll(CoreManager.getCore(ChannelRevenueManager.class).getExtendInfo());
        req.extendInfo = extendInfo;
        sendEntRequest(req);
    }

    @Override
    public void updateNobleExtras(Map<String, String> extras) {
        NobleCoreHelper.NobleExtrasReq req = new NobleCoreHelper.NobleExtrasReq();
        req.extras = extras;
        sendEntRequest(req);
    }

    @Override
    public void queryNobleLevel(long uid) {
    }

    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(ProtoHeaderBase res) {
        if (res.getAppId().equals(NobleCoreHelper.MaxType.NOBLE_INFO)) {
            if (res.getSubAppId().equals(NobleCoreHelper.NobleInfoRsp.MIN_TYPE)) {
                NobleCoreHelper.NobleInfoRsp tmp = (NobleCoreHelper.NobleInfoRsp) res;
                // Entries whose parsed uid is not positive are not cached. They still stay in
                // infoList and reach clients at the end of this branch.
                for (int i = 0; i < tmp.infoList.size(); i++) {
                    long uid = StringUtils.safeParseLong(tmp.infoList.get(i).get(NobleCoreHelper.NobleInfoRsp.KEY_UID));
                    if (uid > 0) {
                        int nobleLevel = StringUtils.safeParseInt(tmp.infoList.get(i).get(NobleCoreHelper.NobleInfoRsp.KEY_LEVEL));
                        if (uid == CoreManager.getCore(IAuthCore.class).getUserId()) {
                            EntIdentity.myInfo.uid = uid;
                            EntIdentity.myInfo.level = nobleLevel;
                            EntIdentity.myInfo.nick = tmp.infoList.get(i).get(NobleCoreHelper.NobleInfoRsp.KEY_NICK);
                        }
                        // Size-based eviction: the smallest uid key is dropped, as described on
                        // MAX_CACHE_SIZE.
                        if (nobleInfoCache.size() >= MAX_CACHE_SIZE) {
                            nobleInfoCache.removeAt(0);
                        }
                        NobleInfo info = new NobleInfo();
                        info.uid = uid;
                        info.level = nobleLevel;
                        nobleInfoCache.put(uid, info);
                    }
                }
                notifyClients(IEntIdentityClient.class, "onNobleInfoRsp", tmp.result.intValue(), tmp.infoList);
            } else if (res.getSubAppId().equals(NobleCoreHelper.NobleInfoUpdateRsp.MIN_TYPE)) {
                NobleCoreHelper.NobleInfoUpdateRsp tmp = (NobleCoreHelper.NobleInfoUpdateRsp) res;
            }
        } else if (res.getAppId().equals(NobleCoreHelper.MaxType.NOBLE_CHAT)) {
            if (res.getSubAppId().equals(NobleCoreHelper.NobleChatSendRsp.MIN_TYPE)) {
                notifyClients(IEntIdentityClient.class, "nobleChatSendResult",
                        ((NobleCoreHelper.NobleChatSendRsp) res).result.intValue(), ((NobleCoreHelper.NobleChatSendRsp) res).remainCount.intValue(),
                        java.util.Collections.singletonMap(NobleProtocol.SendResultKeys.REMAIN_COUNT, ((NobleCoreHelper.NobleChatSendRsp) res).remainCount.toString()));
            } else if (res.getSubAppId().equals(NobleCoreHelper.NobleChatRemainRsp.MIN_TYPE)) {
                NobleCoreHelper.NobleChatRemainRsp tmp = (NobleCoreHelper.NobleChatRemainRsp) res;
                // A missing or empty limit counts as 0. Non-numeric text makes Integer.parseInt
                // throw. extendInfo must be non-null here.
                int nickLimit = tmp.extendInfo.get("nick_limit") == null || tmp.extendInfo.get("nick_limit").isEmpty() ? 0 : Integer.parseInt(tmp.extendInfo.get("nick_limit"));
                int chatLimit = tmp.extendInfo.get("chat_limit") == null || tmp.extendInfo.get("chat_limit").isEmpty() ? 0 : Integer.parseInt(tmp.extendInfo.get("chat_limit"));
                notifyClients(IEntIdentityClient.class, "onNobleChatRemainRsp",
                        tmp.result.intValue(), tmp.uid.longValue(), tmp.nickRemain.intValue(), tmp.chatRemain.intValue(), nickLimit, chatLimit, tmp.extendInfo);
            } else if (res.getSubAppId().equals(NobleCoreHelper.NobleChatMsgBc.MIN_TYPE)) {
                NobleCoreHelper.NobleChatMsgBc tmp = (NobleCoreHelper.NobleChatMsgBc) res;
                if (null != tmp.msgList) {
                    List<Map<Uint32, String>> videoInfo = new ArrayList<>();
                    List<Map<Uint32, String>> commonInfo = new ArrayList<>();
                    // Each message must carry the common-chat key, because equals is called on its
                    // value. The existing rule then splits messages into the video list and the
                    // common-chat list.
                    for (int i = 0; i < tmp.msgList.size(); i++) {
                        //该值不为"1"时，在视频中显示
                        if (!tmp.msgList.get(i).get(NobleCoreHelper.NobleChatMsgBc.KEY_COMMON_CHAT).equals("1")) {
                            videoInfo.add(tmp.msgList.get(i));
                        } else {
                            commonInfo.add(tmp.msgList.get(i));
                        }
                    }
                    // Both notifications fire on every broadcast, even when one of the two lists
                    // is empty.
                    notifyClients(IEntIdentityClient.class, "onNobleChatMsgBcForVideo", videoInfo);
                    notifyClients(IEntIdentityClient.class, "onNobleChatMsgBcForCommonChat", commonInfo);
                }
            }
        } else if (res.getAppId().equals(NobleCoreHelper.MaxType.NOBLE_BUY)) {
            if (res.getSubAppId().equals(NobleCoreHelper.BuyNobleBc.MIN_TYPE)) {
                NobleCoreHelper.BuyNobleBc tmp = (NobleCoreHelper.BuyNobleBc) res;
                MLogger.debug("nobleTag", "buyNobleBc nobleinfo=" + tmp.nobleInfo.toString());
                // When the uid is missing or empty, queueing and the type-specific handling are
                // skipped, but onBuyNobleBc below still fires.
                String nobleUid = tmp.nobleInfo.get(NobleCoreHelper.BuyNobleBc.KEY_UID);
                if (nobleUid != null && !nobleUid.equals("")) {
                    // Long.parseLong throws on non-numeric uid text. For the signed-in user,
                    // myInfo and currentCard are updated only when a level is present, so
                    // currentCard must already exist. The entry is then queued at the front of the
                    // queue.
                    if (Long.parseLong(nobleUid) == CoreManager.getCore(IAuthCore.class).getUserId()) {
                        if (tmp.nobleInfo.get(NobleCoreHelper.BuyNobleBc.KEY_LEVEL) != null) {
                            EntIdentity.myInfo.uid = CoreManager.getCore(IAuthCore.class).getUserId();
                            EntIdentity.myInfo.level = Integer.parseInt(tmp.nobleInfo.get(NobleCoreHelper.BuyNobleBc.KEY_LEVEL));
                            EntIdentity.myInfo.nick = tmp.nobleInfo.get(NobleCoreHelper.BuyNobleBc.KEY_NICK);
                            EntIdentity.currentCard.nobleLevel = EntIdentity.myInfo.level;
                            EntIdentity.currentCard.nick = EntIdentity.myInfo.nick;
                        }
                        enqueueBuyBc(nobleUid, tmp.nobleInfo, true);
                    } else {
                        enqueueBuyBc(nobleUid, tmp.nobleInfo, false);
                    }
                    String broadcastType = tmp.nobleInfo.get(NobleCoreHelper.BuyNobleBc.KEY_TYPE);
                    //押镖参与者升级为贵族
                    if ("9".equals(broadcastType)) {
                        notifyClients(ICavalierClient.class, "onToBeNobleByKnight", nobleUid, tmp.nobleInfo.get(NobleCoreHelper.BuyNobleBc.KEY_NICK));
                    }
                    // Type "19" asks the cavalier manager for a timed task message built with the
                    // uid and nick. The message is appended both to the channel and to the gift
                    // client's normal messages; a null result is skipped.
                    if ("19".equals(broadcastType)) {
                        ChannelMessage msg = CoreManager.getCore(ICavalierManager.class).buildTaskMessageByTime(StringUtils.safeParseLong(nobleUid), tmp.nobleInfo.get(NobleCoreHelper.BuyNobleBc.KEY_NICK),
                                3 + 1, 0, 2);
                        if (msg != null) {
                            CoreManager.getChannelController().appendChannelMessage(msg);
                            CoreManager.notifyClients(IGiftClient.class, "addNormalMessage", msg);
                        }
                    }
                }
                notifyClients(IEntIdentityClient.class, "onBuyNobleBc", tmp.nobleInfo);
            }
        } else if (res.getAppId().equals(NobleCoreHelper.MaxType.NOBLE_CARD)) {
            if (res.getSubAppId().equals(NobleCoreHelper.NobleOverDueRsp.MIN_TYPE)) {
                // Over-due state is copied into myInfo only when the response concerns the
                // signed-in user. The notice logic below runs for any uid.
                NobleCoreHelper.NobleOverDueRsp tmp = (NobleCoreHelper.NobleOverDueRsp) res;
                if (tmp.uid.longValue() == CoreManager.getCore(IAuthCore.class).getUserId()) {
                    EntIdentity.myInfo.overDueState = tmp.overDueState.intValue();
                    EntIdentity.myInfo.dueTime = tmp.dueTime;
                    EntIdentity.myInfo.currentTime = tmp.currentTime;
                    EntIdentity.myInfo.dueFlag = tmp.dueFlag.intValue();
                }
                // Stored times are second strings and are multiplied by 1000 before the same-day
                // check, so curSecond and savSecond actually hold milliseconds.
                NobleNoticeObj nobleNoticeObj = JsonParser.fromJson(CommonPrefs.getInstance().getString(NOBLE_DUE_NOTICE_KEY), NobleNoticeObj.class);
                if (nobleNoticeObj != null) {
                    long curSecond = Long.parseLong(tmp.currentTime) * 1000;
                    long savSecond = Long.parseLong(nobleNoticeObj.saveTime) * 1000;
                    // Within the same day and later than the saved time, one notification is sent
                    // for each click flag that is unset or false. With both flags false,
                    // onNobleOverDue fires twice; with both true, it does not fire.
                    if (curSecond > savSecond && TimeUtils.isSameDay(curSecond, savSecond)) {
                        if (nobleNoticeObj.hasClickMeMap.get(tmp.uid.longValue()) == null || !nobleNoticeObj.hasClickMeMap.get(tmp.uid.longValue())) {
                            notifyClients(IEntIdentityClient.class, "onNobleOverDue", tmp.result.intValue(), tmp.uid.longValue(), tmp.overDueState.intValue(), tmp.dueTime, tmp.currentTime,
                                    tmp.dueFlag.intValue());
                        }
                        if (nobleNoticeObj.hasClickHeadMap.get(tmp.uid.longValue()) == null || !nobleNoticeObj.hasClickHeadMap.get(tmp.uid.longValue())) {
                            notifyClients(IEntIdentityClient.class, "onNobleOverDue", tmp.result.intValue(), tmp.uid.longValue(), tmp.overDueState.intValue(), tmp.dueTime, tmp.currentTime,
                                    tmp.dueFlag.intValue());
                        }
                    } else {
                        // On a different day, or at a time not later than the saved one, a state
                        // other than 1 replaces the stored object. The new object holds the
                        // current time and both flags false for this uid only, which drops any
                        // other uid's flags. State 1 keeps the stored object and notifies only
                        // while the head flag is unset.
                        if (tmp.overDueState.intValue() != 1) {
                            NobleNoticeObj tempObj = new NobleNoticeObj();
                            tempObj.saveTime = tmp.currentTime;
                            tempObj.hasClickMeMap.put(tmp.uid.longValue(), false);
                            tempObj.hasClickHeadMap.put(tmp.uid.longValue(), false);
                            CommonPrefs.getInstance().putString(NOBLE_DUE_NOTICE_KEY, JsonParser.toJson(tempObj));
                            notifyClients(IEntIdentityClient.class, "onNobleOverDue",
                                    tmp.result.intValue(), tmp.uid.longValue(), tmp.overDueState.intValue(), tmp.dueTime, tmp.currentTime, tmp.dueFlag.intValue());

                        } else {
                            if (tmp.overDueState.intValue() == 1 && (nobleNoticeObj.hasClickHeadMap.get(tmp.uid.longValue()) == null ||
                                    !nobleNoticeObj.hasClickHeadMap.get(tmp.uid.longValue()))) {
                                notifyClients(IEntIdentityClient.class, "onNobleOverDue",
                                        tmp.result.intValue(), tmp.uid.longValue(), tmp.overDueState.intValue(), tmp.dueTime, tmp.currentTime, tmp.dueFlag.intValue());
                            }
                        }
                    }
                } else {
                    // With no stored object, a fresh one is saved for this uid and the
                    // notification always fires.
                    NobleNoticeObj tempObj = new NobleNoticeObj();
                    tempObj.saveTime = tmp.currentTime;
                    tempObj.hasClickMeMap.put(tmp.uid.longValue(), false);
                    tempObj.hasClickHeadMap.put(tmp.uid.longValue(), false);
                    CommonPrefs.getInstance().putString(NOBLE_DUE_NOTICE_KEY, JsonParser.toJson(tempObj));
                    notifyClients(IEntIdentityClient.class, "onNobleOverDue",
                            tmp.result.intValue(), tmp.uid.longValue(), tmp.overDueState.intValue(), tmp.dueTime, tmp.currentTime, tmp.dueFlag.intValue());
                }
            } else if (res.getSubAppId().equals(NobleCoreHelper.NobleGrowupCardRsp.MIN_TYPE)) {
                NobleCoreHelper.NobleGrowupCardRsp rsp = (NobleCoreHelper.NobleGrowupCardRsp) res;
                MLogger.debug(this, "PMobNobelGrowupCardRsp rsp=" + rsp);
                // For the signed-in user, actNobleWarnExp falls back to 0 when the extend key is
                // absent. currentCard is replaced, and myInfo.dueTime is first set to the raw
                // expireSeconds. updateNobleCardState below then overwrites dueTime with the
                // current time plus expireSeconds.
                if (rsp.uid.longValue() == CoreManager.getCore(IAuthCore.class).getUserId()) {
                    if (rsp.extend.containsKey("actNobleWarnExp")) {
                        EntIdentity.myInfo.actNobleWarnExp = StringUtils.safeParseInt(rsp.extend.get("actNobleWarnExp"));
                    } else {
                        EntIdentity.myInfo.actNobleWarnExp = 0;
                    }
                    EntIdentity.currentCard = new EntIdentity.GrowupCard(rsp);
                    EntIdentity.myIdentity.set(rsp);
                    EntIdentity.myInfo.level = EntIdentity.currentCard.nobleLevel;
                    EntIdentity.myInfo.dueTime = String.valueOf(EntIdentity.currentCard.expireSeconds);
                    // A non-zero levelUpType queues the user's own level-up only when the current
                    // sub channel id matches the "subcid" extend value. Type 0 with isFengDingUp
                    // "1" instead goes to the top-up list and to the front of the growup queue.
                    if (rsp.levelUpType.intValue() != 0) {
                        if (CoreManager.getChannelController().getCurrentChannelInfo() != null &&
                                String.valueOf(CoreManager.getChannelController().getCurrentChannelInfo().subSid).equals(rsp.extend.get("subcid"))) {
                            EntIdentity.myLevelUpQueue.add(new EntIdentity.GrowupCard(rsp));
                        }
                    } else {
                        if ("1".equals(rsp.extend.get("isFengDingUp"))) {
                            EntIdentity.GrowupCard levelUpInfo = new EntIdentity.GrowupCard(rsp);
                            EntIdentity.myTopUpList.add(levelUpInfo);
                            enqueueLevelUp(levelUpInfo, true);
                        }
                    }
                    // This reads currentCard, so it must stay after currentCard is replaced above.
                    updateNobleExpiry();
                } else {
                    // For other users, a level-up is queued into levelUpQueue only while a current
                    // channel exists.
                    if (rsp.levelUpType.intValue() != 0) {
                        if ("1".equals(rsp.extend.get("showGif"))) {

                        }
                        if (CoreManager.getChannelController().getCurrentChannelInfo() != null) {
                            long cid = CoreManager.getChannelController().getCurrentChannelInfo().subSid;
                            EntIdentity.levelUpQueue.add(new EntIdentity.GrowupCard(rsp));
                        }
                    } else {
                        if ("1".equals(rsp.extend.get("isFengDingUp"))) {
                            EntIdentity.GrowupCard levelUpInfo = new EntIdentity.GrowupCard(rsp);
                            EntIdentity.topUpList.add(levelUpInfo);
                            enqueueLevelUp(levelUpInfo, false);
                        }
                    }

                }
                // This runs after both queues were filled above, so this response's level-ups are
                // turned into channel messages right away. updateNobleCardState then rewrites
                // myInfo's over-due fields and the stored notice object.
                flushLevelUpMessages();
                updateNobleCardState(rsp);
                notifyClients(IEntIdentityClient.class, "onNobelGrowupCardRsp", rsp);
                // The chat emotion config is checked again after every growup card response, using
                // the identity held by the emotion manager.
                String identity = NobleChatEmotionManager.getInstance().getIdentity();
                NobleChatEmotionManager.getInstance().checkChatEmotionConfig(identity);
            } else if (res.getSubAppId().equals(NobleCoreHelper.FlashLightRsp.MIN_TYPE)) {
                NobleCoreHelper.FlashLightRsp tmp = (NobleCoreHelper.FlashLightRsp) res;
                // A response cancels every pending retryTask run, which ends the retry chain
                // started by queryNobleInfo.
                handler.removeCallbacks(retryTask);
                EntIdentity.flashLightRsp = tmp;
                // Only the first entry with state "2" is used. Its uri is stored. For a type other
                // than "0", countdownSeconds is taken from endTime (missing means 0; non-numeric
                // text makes parseLong throw). For type "0" with flashState 1, the uri is cleared
                // again.
                for (Map<String, String> map : tmp.actList) {
                    if ("2".equals(map.get("state"))) {
                        EntIdentity.flashLightUri = map.get("uri");
                        boolean actProgressive = ("0".equals(map.get("type")) ? 0 : 1) == 1;
                        if (actProgressive) {
                            countdownSeconds = map.get("endTime") == null ? 0 : Long.parseLong(map.get("endTime"));
                        } else if (tmp.flashState.intValue() == 1) {
                            EntIdentity.flashLightUri = null;
                        }
                        break;
                    }
                }
                notifyClients(IEntIdentityClient.class, "onNobelActFlastLightRsp", tmp);
                return;
            } else if (res.getSubAppId().equals(NobleCoreHelper.SetFlashLightRsp.MIN_TYPE)) {
                notifyClients(IEntIdentityClient.class, "onSetNobelActFlastLightRsp", (NobleCoreHelper.SetFlashLightRsp) res);
            } else if (res.getSubAppId().equals(NobleCoreHelper.NobleHonourChangedEvent.MIN_TYPE)) {
                NobleCoreHelper.NobleHonourChangedEvent rsp = (NobleCoreHelper.NobleHonourChangedEvent) res;
                MLogger.debug(this, "PMobNobelCardHonour rsp=" + rsp);
                // Honour changes for the signed-in user update currentCard when it exists, replace
                // the label only when "jifen" is present, and are recorded in honourChanges and
                // myIdentity. Clients are notified for every uid.
                if (rsp.uid.longValue() == CoreManager.getCore(IAuthCore.class).getUserId()) {
                    if (EntIdentity.currentCard != null) {
                        EntIdentity.currentCard.honour = rsp.honour.longValue();
                        EntIdentity.currentCard.honourRank = rsp.honourRank.longValue();
                        if (rsp.extend != null && rsp.extend.get("jifen") != null) {
                            EntIdentity.currentCard.label = rsp.extend.get("jifen");
                        }
                    }
                    EntIdentity.honourChanges.add(new EntIdentity.HonourInfo(rsp));
                    EntIdentity.myIdentity.set(rsp);
                }
                notifyClients(IEntIdentityClient.class, "onNobleHonourChanged", rsp);
            } else if (res.getSubAppId().equals(NobleCoreHelper.QueryNobleByUidsRsp.MIN_TYPE)) {
                NobleCoreHelper.QueryNobleByUidsRsp tmp = (NobleCoreHelper.QueryNobleByUidsRsp) res;
                // Type 3 goes through cacheNobleInfoRsp, which also fires onNobleInfoRsp, so
                // clients get two notifications for that type. A type-2 answer with exactly one
                // entry is cached under the entry's own "uid" value.
                if (tmp.queryType.intValue() == 3) {
                    cacheNobleInfoRsp(tmp);
                }
                if (tmp.queryType.intValue() == 2 && tmp.infoList.size() == 1) {
                    if (uidInfoCache.size() >= MAX_CACHE_SIZE) {
                        uidInfoCache.removeAt(0);
                    }
                    CachedNobleInfo cacheInfo = new CachedNobleInfo();
                    cacheInfo.cachedAtMs = System.currentTimeMillis();
                    cacheInfo.uidInfo = tmp.infoList.get(0);
                    uidInfoCache.put(StringUtils.safeParseLong(tmp.infoList.get(0).get("uid")), cacheInfo);
                }
                notifyClients(IEntIdentityClient.class, "onQueryNobleInfoByUids", tmp.result.longValue(), tmp.queryType.intValue(), tmp.infoList);
            } else if (res.getSubAppId().equals(NobleCoreHelper.MallVipRsp.MIN_TYPE)) {
                // Fields are mapped onto AudienceUserInfo as follows: showInChn goes to
                // startIndex, showTime to rowCount, honour to sortKey and jifen to label. Absent
                // keys keep the object's defaults. mallVipList gains an entry only when contains,
                // which depends on AudienceUserInfo.equals, finds no match.
                NobleCoreHelper.MallVipRsp tmp = (NobleCoreHelper.MallVipRsp) res;
                List<AudienceUserInfo> list = new ArrayList<>();
                for (Map<String, String> map : tmp.vipList) {
                    AudienceUserInfo userinfo = new AudienceUserInfo();
                    if (map.containsKey("uid")) {
                        userinfo.uid = StringUtils.safeParseLong(map.get("uid"));
                    }
                    if (map.containsKey("grade")) {
                        userinfo.nobleLevel = StringUtils.safeParseInt(map.get("grade"));
                    }
                    if (map.containsKey("nick")) {
                        userinfo.name = map.get("nick");
                    }
                    if (map.containsKey("jifen")) {
                        userinfo.label = map.get("jifen");
                    }
                    if (map.containsKey("showInChn")) {
                        userinfo.startIndex = StringUtils.safeParseInt(map.get("showInChn"));
                    }
                    if (map.containsKey("showTime")) {
                        userinfo.rowCount = StringUtils.safeParseInt(map.get("showTime"));
                    }
                    if (map.containsKey("honour")) {
                        userinfo.sortKey = StringUtils.safeParseLong(map.get("honour"));
                    }
                    list.add(userinfo);
                    if (!EntIdentity.mallVipList.contains(userinfo)) {
                        EntIdentity.mallVipList.add(userinfo);
                    }
                }
                // Only an extendInfo with "first" equal to "0" counts as an addition. A null
                // extendInfo or any other value is reported as a full query result.
                if (tmp.extendInfo != null && "0".equals(tmp.extendInfo.get("first"))) {
                    notifyClients(IEntIdentityClient.class, "onNobelMallVipAdd", list);
                } else {
                    notifyClients(IEntIdentityClient.class, "onQueryNobelMallVip", list);
                }
            } else if (res.getSubAppId().equals(NobleCoreHelper.MallVipRemoveBc.MIN_TYPE)) {
                NobleCoreHelper.MallVipRemoveBc tmp = (NobleCoreHelper.MallVipRemoveBc) res;
                // Removes every listed user whose uid matches any entry in tmp.uids. It uses
                // Iterator.remove so the list can shrink while it is being walked. A null uids
                // list removes nothing but is still passed to clients.
                Iterator<AudienceUserInfo> it = EntIdentity.mallVipList.iterator();
                while (it.hasNext()) {
                    AudienceUserInfo info = it.next();
                    if (tmp.uids != null) {
                        for (int i = 0; i < tmp.uids.size(); i++) {
                            if (tmp.uids.get(i).longValue() == info.uid) {
                                it.remove();
                                break;
                            }
                        }
                    }
                }
                notifyClients(IEntIdentityClient.class, "onNobelMallVipRemove", tmp.uids);
            } else if (res.getSubAppId().equals(NobleCoreHelper.MallVipBc.MIN_TYPE)) {
                NobleCoreHelper.MallVipBc tmp = (NobleCoreHelper.MallVipBc) res;
                List<EntIdentity.MallVipBroadcast> list = new ArrayList<>();
                // Each broadcast is converted and also queued through enqueueVipBroadcast before
                // the whole list is sent to clients.
                for (Map<String, String> map : tmp.vipList) {
                    EntIdentity.MallVipBroadcast info = new EntIdentity.MallVipBroadcast();
                    if (map.containsKey("uid")) {
                        info.uid = StringUtils.safeParseLong(map.get("uid"));
                    }
                    if (map.containsKey("grade")) {
                        info.grade = StringUtils.safeParseInt(map.get("grade"));
                    }
                    if (map.containsKey("nick")) {
                        info.nick = map.get("nick");
                    }
                    if (map.containsKey("jifen")) {
                        info.label = map.get("jifen");
                    }
                    if (map.containsKey("showInChn")) {
                        info.showInChannel = StringUtils.safeParseInt(map.get("showInChn"));
                    }
                    list.add(info);
                    enqueueVipBroadcast(info);
                }
                notifyClients(IEntIdentityClient.class, "onNobelMallVipBroadcast", list);
            } else if (res.getSubAppId().equals(NobleCoreHelper.SaleCommissionWarn.MIN_TYPE)) {
                NobleCoreHelper.SaleCommissionWarn tmp = (NobleCoreHelper.SaleCommissionWarn) res;
                EntIdentity.SaleCommissionInfo noblesCommisionInfo = new EntIdentity.SaleCommissionInfo(tmp);
                MLogger.debug(this, "PMobileSaleNobelCommissionWarn " + tmp);
                notifyClients(IEntIdentityClient.class, "onSaleNobelCommissionWarn", noblesCommisionInfo);
            } else if (res.getSubAppId().equals(NobleCoreHelper.SaleCommissionDetailRsp.MIN_TYPE)) {
                NobleCoreHelper.SaleCommissionDetailRsp tmp = (NobleCoreHelper.SaleCommissionDetailRsp) res;
                ArrayList<EntIdentity.SaleCommissionInfo> nobelSaleCommisionInfoList = new ArrayList<>();
                // Null detail maps are skipped. Keys are read exactly as spelled, including
                // "nobelLevel" and "commision". Every item carries the response's anchorUid.
                for (Map<String, String> map : tmp.detailList) {
                    if (map != null) {
                        EntIdentity.SaleCommissionInfo noblesCommisionInfo = new EntIdentity.SaleCommissionInfo();
                        noblesCommisionInfo.anchorUid = tmp.anchorUid.longValue();
                        if (map.get("uid") != null) {
                            noblesCommisionInfo.buyerUid = StringUtils.safeParseLong(map.get("uid"));
                        }
                        if (map.get("nobelLevel") != null) {
                            noblesCommisionInfo.buyerLevel = StringUtils.safeParseInt(map.get("nobelLevel"));
                        }
                        if (map.get("nick") != null) {
                            noblesCommisionInfo.nick = map.get("nick");
                        }
                        if (map.get("commision") != null) {
                            noblesCommisionInfo.commission = StringUtils.safeParseLong(map.get("commision"));
                        }
                        if (map.get("time") != null) {
                            noblesCommisionInfo.time = map.get("time");
                        }
                        nobelSaleCommisionInfoList.add(noblesCommisionInfo);
                    }
                }
                MLogger.debug(this, "PMobileNobelSaleCommisionDetailResp " + tmp);
                notifyClients(IEntIdentityClient.class, "onSaleNobelCommissionResp", tmp.anchorUid.longValue(), nobelSaleCommisionInfoList);
            }
        } else if (res.getAppId().equals(NobleProtocols.NobleInfoProtocol.requestUri)) {
            if (res.getSubAppId().equals(NobleProtocols.NobleInfoProtocol.responseUri)) {
                // Builds a type-2 purchase entry for the growup queue. For the signed-in user it
                // also updates myInfo and currentCard, so currentCard must exist.
                NobleProtocols.NobleInfoProtocol tmp = (NobleProtocols.NobleInfoProtocol) res;
                MLogger.info(this, "enQueue PNobleFromBlueDiamondRsp " + tmp.toString());
                QueueMessage msg = new QueueMessage();
                EntIdentity.BuyNobleInfo obj = new EntIdentity.BuyNobleInfo();
                obj.uid = tmp.nobleUid.longValue();
                obj.level = tmp.nobleLevel.intValue();
                obj.nick = tmp.nobleNick;
                obj.type = 2;
                msg.object = obj;
                if (obj.uid == CoreManager.getCore(IAuthCore.class).getUserId()) {
                    EntIdentity.myInfo.uid = CoreManager.getCore(IAuthCore.class).getUserId();
                    EntIdentity.myInfo.level = obj.level;
                    EntIdentity.myInfo.nick = obj.nick;
                    EntIdentity.currentCard.nobleLevel = EntIdentity.myInfo.level;
                    EntIdentity.currentCard.nick = EntIdentity.myInfo.nick;
                }
                // Higher levels are shown for a shorter time: level 7 gives 2000 ms, level 4 gives
                // 3000 ms and level 1 gives 5000 ms.
                if (obj.level >= 6) {
                    msg.delay = 2 * 1000;
                } else if (obj.level >= 3) {
                    msg.delay = 3 * 1000;
                } else {
                    msg.delay = 5 * 1000;
                }
                // The user's own entry jumps to the front of the shared queue; others wait at the
                // back.
                if (obj.uid == CoreManager.getAuthCore().getUserId()) {
                    QueueManager.getQueue("noble_growup").enqueueFirst(msg);
                } else {
                    QueueManager.getQueue("noble_growup").enqueue(msg);
                }
            }
        }
    }

    /**
     * Broadcast type 9 or 19 marks the entry as type 1; other types keep BuyNobleInfo's default
     * type. The delay follows the same level tiers as in onReceive. isMySelf decides front or back
     * of the queue, so the buyer's own purchase shows before anything already waiting.
     */
    private void enqueueBuyBc(String uid, Map<Uint32, String> nobleInfo, boolean isMySelf) {
        MLogger.debug(this, "enQueue nobleBuyBCInfo " + nobleInfo + ",isMyself=" + isMySelf);
        QueueMessage msg = new QueueMessage();
        EntIdentity.BuyNobleInfo obj = new EntIdentity.BuyNobleInfo();
        obj.uid = StringUtils.safeParseLong(uid);
        obj.level = StringUtils.safeParseInt(nobleInfo.get(NobleCoreHelper.BuyNobleBc.KEY_LEVEL));
        obj.nick = nobleInfo.get(NobleCoreHelper.BuyNobleBc.KEY_NICK);
        msg.object = obj;
        String broadcastType = nobleInfo.get(NobleCoreHelper.BuyNobleBc.KEY_TYPE);
        //押镖参与者升级为贵族,任务完成有机会成为贵族
        if ("9".equals(broadcastType) || "19".equals(broadcastType)) {
            obj.type = 1;
        }
        if (obj.level >= 6) {
            msg.delay = 2 * 1000;
        } else if (obj.level >= 3) {
            msg.delay = 3 * 1000;
        } else {
            msg.delay = 5 * 1000;
        }
        if (isMySelf) {
            QueueManager.getQueue("noble_growup").enqueueFirst(msg);
        } else {
            QueueManager.getQueue("noble_growup").enqueue(msg);
        }
    }

    /**
     * The display time comes from the card's showSeconds, with 6000 ms used when it is 0. For
     * example, showSeconds 4 gives a 4000 ms delay.
     */
    private void enqueueLevelUp(EntIdentity.GrowupCard info, boolean isMySelf) {
        QueueMessage msg = new QueueMessage();
        if (info.showSeconds == 0) {
            msg.delay = 6 * 1000;
        } else {
            msg.delay = info.showSeconds * 1000;
        }
        msg.object = info;
        if (isMySelf) {
            QueueManager.getQueue("noble_growup").enqueueFirst(msg);
        } else {
            QueueManager.getQueue("noble_growup").enqueue(msg);
        }
    }

    /**
     * showInChannel 2 or 3 sets a 4000 ms delay; other values keep whatever showDelay the object
     * already had. The user's own broadcast goes to the front of both vipBroadcastQueue and the
     * growup queue, so the two stay in the same order.
     */
    private void enqueueVipBroadcast(EntIdentity.MallVipBroadcast info) {
        if (info.showInChannel == 2) {
            info.showDelay = 4 * 1000;
        } else if (info.showInChannel == 3) {
            info.showDelay = 4 * 1000;
        }
        if (info.uid == CoreManager.getCore(IAuthCore.class).getUserId()) {
            EntIdentity.vipBroadcastQueue.addFirst(info);
            QueueMessage msg = new QueueMessage();
            msg.delay = info.showDelay;
            msg.object = info;
            QueueManager.getQueue("noble_growup").enqueueFirst(msg);
        } else {
            EntIdentity.vipBroadcastQueue.addLast(info);
            QueueMessage msg = new QueueMessage();
            msg.delay = info.showDelay;
            msg.object = info;
            QueueManager.getQueue("noble_growup").enqueue(msg);
        }
    }

    /**
     * Only showInChannel 2 or 3 changes showDelay; other values are left as they are. For example,
     * 31 waiting broadcasts with showInChannel 3 gives 1000 ms, and 31 with showInChannel 2 gives
     * 3000 ms.
     */
    private void adjustVipDelay(EntIdentity.MallVipBroadcast info) {
        int num = 0;
        // This counts mall-VIP broadcasts still waiting in UiMessageQueue. Above 30, the shown time
        // is shortened (2→3 s, 3→1 s); otherwise 2→6 s and 3→3 s are used.
        for (QueueMessage message : UiMessageQueue.getInstance().getMessages()) {
            if (message.object instanceof EntIdentity.MallVipBroadcast) {
                num++;
            }
        }
        if (num > 30) {
            if (info.showInChannel == 2) {
                info.showDelay = 3 * 1000;
            } else if (info.showInChannel == 3) {
                info.showDelay = 1 * 1000;
            }
        } else {
            if (info.showInChannel == 2) {
                info.showDelay = 6 * 1000;
            } else if (info.showInChannel == 3) {
                info.showDelay = 3 * 1000;
            }
        }
    }

    /**
     * Rewrites each String-keyed entry into a Uint32-keyed map under the NobleInfoRsp keys, so
     * listeners get the same shape as the NOBLE_INFO response. Keys absent from the source are
     * left out of the map.
     */
    private void cacheNobleInfoRsp(NobleCoreHelper.QueryNobleByUidsRsp rsp) {
        List<Map<Uint32, String>> list = new ArrayList<>();
        for (Map<String, String> map : rsp.infoList) {
            Map<Uint32, String> tmp = new HashMap<>();
            if (map.get("uid") != null) {
                tmp.put(NobleCoreHelper.NobleInfoRsp.KEY_UID, map.get("uid"));
            }
            if (map.get("nick") != null) {
                tmp.put(NobleCoreHelper.NobleInfoRsp.KEY_NICK, map.get("nick"));
            }
            if (map.get("nobelLevel") != null) {
                tmp.put(NobleCoreHelper.NobleInfoRsp.KEY_LEVEL, map.get("nobelLevel"));
            }
            if (map.get("hasSeat") != null) {
                tmp.put(NobleCoreHelper.NobleInfoRsp.KEY_HAS_SEAT, map.get("hasSeat"));
            }
            if (map.get("actNobleType") != null) {
                tmp.put(NobleCoreHelper.NobleInfoRsp.KEY_ACT_NOBLE_TYPE, map.get("actNobleType"));
            }
            // The uid is parsed separately from the copied map. Entries with a non-positive uid
            // are not cached, but they are still added to the list sent to clients.
            long uid = StringUtils.safeParseLong(map.get("uid"));
            if (uid > 0) {
                int nobleLevel = StringUtils.safeParseInt(map.get("nobelLevel"));
                // For the signed-in user, a missing nick becomes "" and a missing actNobleType
                // becomes 0.
                if (uid == CoreManager.getCore(IAuthCore.class).getUserId()) {
                    EntIdentity.myInfo.uid = uid;
                    EntIdentity.myInfo.level = nobleLevel;
                    EntIdentity.myInfo.nick = map.get("nick") != null ? map.get("nick") : "";
                    EntIdentity.myInfo.actNobleType = map.get("actNobleType") != null ? StringUtils.safeParseInt(map.get("actNobleType")) : 0;
                }
                if (nobleInfoCache.size() >= MAX_CACHE_SIZE) {
                    nobleInfoCache.removeAt(0);
                }
                NobleInfo level = new NobleInfo();
                level.uid = uid;
                level.level = nobleLevel;
                level.actNobleType = map.get("actNobleType") != null ? StringUtils.safeParseInt(map.get("actNobleType")) : 0;
                nobleInfoCache.put(uid, level);
            }
            list.add(tmp);
            // Only a one-entry response is stored in cardInfoCache, which matches the single-uid
            // lookup in requestNobleInfosLegacy.
            if (rsp.infoList.size() == 1) {
                if (cardInfoCache.size() >= MAX_CACHE_SIZE) {
                    cardInfoCache.removeAt(0);
                }
                CachedNobleInfo cacheInfo = new CachedNobleInfo();
                cacheInfo.cachedAtMs = System.currentTimeMillis();
                cacheInfo.map = tmp;
                cardInfoCache.put(uid, cacheInfo);
            }
        }
        notifyClients(IEntIdentityClient.class, "onNobleInfoRsp", rsp.result.intValue(), list);
    }

    /**
     * For the signed-in user, state is 2 at level 0, 1 when EntIdentity.isActNoble(), and 0
     * otherwise. The due time is the current second plus the matching remaining seconds, or 0 for
     * state 2. For example, state 0 with expireSeconds 3600 at second 1000000 gives dueTime
     * "1003600".
     */
    private void updateNobleCardState(NobleCoreHelper.NobleGrowupCardRsp rsp) {
        if (rsp.uid.longValue() == CoreManager.getCore(IAuthCore.class).getUserId()) {
            int nobleState = 0;
            if (rsp.nobleLevel.intValue() == 0) {
                nobleState = 2;
            } else {
                nobleState = EntIdentity.isActNoble() ? 1 : 0;
            }
            long currentSeconds = System.currentTimeMillis() / 1000;
            long dueSeconds = 0;
            if (nobleState == 1) {
                dueSeconds = EntIdentity.currentCard.actExpireSeconds + currentSeconds;
            } else if (nobleState == 0) {
                dueSeconds = EntIdentity.currentCard.expireSeconds + currentSeconds;
            }
            EntIdentity.myInfo.overDueState = nobleState;
            EntIdentity.myInfo.dueTime = String.valueOf(dueSeconds);
            EntIdentity.myInfo.currentTime = String.valueOf(currentSeconds);
            EntIdentity.myInfo.dueFlag = (int) EntIdentity.currentCard.dueFlag;
        }
        NobleNoticeObj nobleNoticeObj = JsonParser.fromJson(CommonPrefs.getInstance().getString(NOBLE_DUE_NOTICE_KEY), NobleNoticeObj.class);

        int voucherNum = 0;
        if (rsp.extend.get("voucherNum") != null) {
            voucherNum = StringUtils.safeParseInt(rsp.extend.get("voucherNum"));
        }
        // This second state is computed from the response alone with checkActNoble. It is written
        // into myInfo.overDueState for every response, including responses about other users.
        int nobleState = 0;
        if (rsp.nobleLevel.intValue() == 0) {
            nobleState = 2;
        } else {
            nobleState = EntIdentity.checkActNoble(rsp.nobleLevel.intValue(), rsp.actExpireSeconds.longValue(), rsp.expireSeconds.longValue()) ? 1 : 0;
        }
        long curSecond = System.currentTimeMillis() / 1000;
        long dueSeconds = 0;
        if (nobleState == 1) {
            dueSeconds = rsp.actExpireSeconds.longValue() + curSecond;
        } else if (nobleState == 0) {
            dueSeconds = rsp.expireSeconds.longValue() + curSecond;
        }
        EntIdentity.myInfo.overDueState = nobleState;

        // Within the same day and later than the saved time, the stored object is left unchanged.
        // Otherwise a state other than 1 replaces it with the current time and both flags false
        // for this uid. A missing stored object is always created.
        if (nobleNoticeObj != null) {
            long curMillis = curSecond * 1000;
            long savSecond = Long.parseLong(nobleNoticeObj.saveTime) * 1000;
            if (curMillis > savSecond && TimeUtils.isSameDay(curMillis, savSecond)) {
                if (nobleNoticeObj.hasClickMeMap.get(rsp.uid.longValue()) != null && !nobleNoticeObj.hasClickMeMap.get(rsp.uid.longValue()).booleanValue()) {
                }
                if (nobleNoticeObj.hasClickHeadMap.get(rsp.uid.longValue()) != null && !nobleNoticeObj.hasClickHeadMap.get(rsp.uid.longValue())) {
                }
            } else {
                if (nobleState != 1) {
                    NobleNoticeObj tempObj = new NobleNoticeObj();
                    tempObj.saveTime = String.valueOf(curSecond);
                    tempObj.hasClickMeMap.put(rsp.uid.longValue(), false);
                    tempObj.hasClickHeadMap.put(rsp.uid.longValue(), false);
                    CommonPrefs.getInstance().putString(NOBLE_DUE_NOTICE_KEY, JsonParser.toJson(tempObj));
                } else {
                    if (nobleState == 1) {
                    }
                }
            }
        } else {
            NobleNoticeObj tempObj = new NobleNoticeObj();
            tempObj.saveTime = String.valueOf(curSecond);
            tempObj.hasClickMeMap.put(rsp.uid.longValue(), false);
            tempObj.hasClickHeadMap.put(rsp.uid.longValue(), false);
            CommonPrefs.getInstance().putString(NOBLE_DUE_NOTICE_KEY, JsonParser.toJson(tempObj));
        }
    }

    @Override
    public void refreshNobleState() {
        notifyClients(IEntIdentityClient.class, "dismissNobleNoticeRedDot");
    }

    @Override
    public boolean isNobleNickValid(String isCloseNobleTips) {
        NobleNoticeObj nobleNoticeObj = JsonParser.fromJson(CommonPrefs.getInstance().getString(NOBLE_DUE_NOTICE_KEY), NobleNoticeObj.class);
        if (nobleNoticeObj == null) {
            return false;
        }
        if (isCloseNobleTips.equals(CLICK_TYPE_HEAD)) {
            if (nobleNoticeObj.hasClickHeadMap.get(CoreManager.getCore(IAuthCore.class).getUserId()) == null) {
                return false;
            }
            return nobleNoticeObj.hasClickHeadMap.get(CoreManager.getCore(IAuthCore.class).getUserId());
        } else if (isCloseNobleTips.equals("click_type_me")) {
            if (nobleNoticeObj.hasClickMeMap.get(CoreManager.getCore(IAuthCore.class).getUserId()) == null) {
                return false;
            }
            return nobleNoticeObj.hasClickMeMap.get(CoreManager.getCore(IAuthCore.class).getUserId());
        } else if (isCloseNobleTips.equals("title_red_dot")) {
            if (nobleNoticeObj.hasClickMeMap.get(CoreManager.getCore(IAuthCore.class).getUserId()) == null) {
                return false;
            }
            return nobleNoticeObj.hasClickMeMap.get(CoreManager.getCore(IAuthCore.class).getUserId());
        }
        return false;
    }

    @Override
    public void setNobleFlag(String clickType, boolean flag) {
        NobleNoticeObj nobleNoticeObj = JsonParser.fromJson(CommonPrefs.getInstance().getString(NOBLE_DUE_NOTICE_KEY), NobleNoticeObj.class);
        if (nobleNoticeObj == null) {
            nobleNoticeObj = new NobleNoticeObj();
            nobleNoticeObj.saveTime = EntIdentity.myInfo.currentTime;
            if (clickType.equals(CLICK_TYPE_HEAD)) {
                nobleNoticeObj.hasClickMeMap.put(CoreManager.getCore(IAuthCore.class).getUserId(), false);
                nobleNoticeObj.hasClickHeadMap.put(CoreManager.getCore(IAuthCore.class).getUserId(), flag);
            } else if (clickType.equals("click_type_me")) {
                nobleNoticeObj.hasClickMeMap.put(CoreManager.getCore(IAuthCore.class).getUserId(), flag);
                nobleNoticeObj.hasClickHeadMap.put(CoreManager.getCore(IAuthCore.class).getUserId(), false);
            } else if (clickType.equals(TITLE_RED_DOT)) {
                nobleNoticeObj.hasClickMeMap.put(CoreManager.getCore(IAuthCore.class).getUserId(), flag);
                nobleNoticeObj.hasClickHeadMap.put(CoreManager.getCore(IAuthCore.class).getUserId(), false);
            } else {
                nobleNoticeObj.hasClickMeMap.put(CoreManager.getCore(IAuthCore.class).getUserId(), false);
                nobleNoticeObj.hasClickHeadMap.put(CoreManager.getCore(IAuthCore.class).getUserId(), false);
            }
        } else {
            if (clickType.equals(CLICK_TYPE_HEAD)) {
                nobleNoticeObj.hasClickHeadMap.put(CoreManager.getCore(IAuthCore.class).getUserId(), flag);
            } else if (clickType.equals("click_type_me")) {
                nobleNoticeObj.hasClickMeMap.put(CoreManager.getCore(IAuthCore.class).getUserId(), flag);
            } else if (clickType.equals(TITLE_RED_DOT)) {
                nobleNoticeObj.hasClickHeadMap.put(CoreManager.getCore(IAuthCore.class).getUserId(), flag);
            }
        }
        CommonPrefs.getInstance().putString(NOBLE_DUE_NOTICE_KEY, JsonParser.toJson(nobleNoticeObj));
    }

    @Override
    public NobleInfo getNobleInfo(long uid) {
        return nobleInfoCache.get(uid, null);
    }

    @Override
    public void setNobleType(int type) {
        QueueManager.getQueue("noble_growup").setDispatching(true);
        if (CoreManager.getCore(IAuthCore.class).isLogined()) {
            long uid = CoreManager.getCore(IAuthCore.class).getUserId();
            NobleCoreHelper.SetNobleTypeReq req = new NobleCoreHelper.SetNobleTypeReq();
            req.uid = Uint32.toUInt(uid);
            req.type = new Uint32(type);
            req.clientType = Uint32.toUInt(4);
            sendEntRequest(req);
        }
    }

    @Override
    public void cancelNobleWatch(long uid) {
        if (uid == CoreManager.getAuthCore().getUserId()) {
            long currentSeconds = System.currentTimeMillis();
            if (currentSeconds - lastRefreshMs < 1000) {
                if (EntIdentity.currentCard != null && EntIdentity.currentCard.uid > 0) {
                    MLogger.debug(this, "Repeated calls");
                    return;
                }
            } else {
                lastRefreshMs = currentSeconds;
            }
        }
        NobleCoreHelper.GrowupCardReq req = new NobleCoreHelper.GrowupCardReq();
        req.uid = new Uint32(uid);
        req.extendInfo.put("rule", "1");
        // isCloseNobleTips is added only when the per-uid preference is true.
        if (UidPref.forUid(uid).getBoolean(CLOSE_NOBLE_TIPS_KEY, false)) {
            req.extendInfo.put("isCloseNobleTips", "1");
        }
        sendEntRequest(req);
    }

    @Override
    public void queryNobleHonor(long uid) {
        NobleCoreHelper.GrowupCardReq req = new NobleCoreHelper.GrowupCardReq();
        req.uid = new Uint32(uid);
        req.extendInfo.put("rule", "1");
        if (UidPref.forUid(uid).getBoolean(CLOSE_NOBLE_TIPS_KEY, false)) {
            req.extendInfo.put("isCloseNobleTips", "1");
        }
        sendEntRequest(req);
    }

    @Override
    public void queryNobleInfo(long uid) {
        NobleCoreHelper.FlashLightReq req = new NobleCoreHelper.FlashLightReq();
        req.uid = new Uint32(uid);
        sendEntRequest(req);
        handler.postDelayed(retryTask, 3 * 1000);
    }

    @Override
    public void setNobleWatch(long uid, long hasSeat) {
        NobleCoreHelper.SetFlashLightReq req = new NobleCoreHelper.SetFlashLightReq();
        req.uid = new Uint32(uid);
        req.hasSeat = new Uint32(hasSeat);
        sendEntRequest(req);
    }

    @Override
    public void showNobleTip(long uid, String serviceType, int serviceRet) {
        NobleCoreHelper.NobleTipReq req = new NobleCoreHelper.NobleTipReq();
        req.serviceType = serviceType;
        req.uid = new Uint32(uid);
        req.serviceRet = new Uint32(serviceRet);
        sendEntRequest(req);
    }

    @Override
    public void requestNobleInfos(long channelId, List<Uint32> uids, int showBadge) {
        if (uids != null && (uids == null || uids.size() != 0)) {
            if (showBadge == 2) {
                if (uids.size() == 1) {
                    if (uids.get(0).longValue() > 0) {
                        CachedNobleInfo cached = uidInfoCache.get(uids.get(0).longValue());
                        if (cached != null) {
                            if (System.currentTimeMillis() - cached.cachedAtMs < CACHE_TTL_MS) {
                                List<Map<String, String>> list = new ArrayList<>();
                                list.add(cached.uidInfo);
                                notifyClients(IEntIdentityClient.class, "onQueryNobleInfoByUids", 0, 2, list);
                            } else {
                                uidInfoCache.remove(uids.get(0).longValue());
                                sendUidQuery(channelId, uids, showBadge);
                            }
                        } else {
                            sendUidQuery(channelId, uids, showBadge);
                        }
                    }
                } else {
                    sendUidQuery(channelId, uids, showBadge);
                }
            } else {
                sendUidQuery(channelId, uids, showBadge);
            }
        }
    }

    /**
     * channelId goes into the request's uid field. showBadge becomes queryType, which decides in
     * onReceive whether the answer fills cardInfoCache (type 3) or uidInfoCache (type 2 with one
     * entry).
     */
    private void sendUidQuery(long channelId, List<Uint32> uids, int showBadge) {
        NobleCoreHelper.QueryNobleByUidsReq req = new NobleCoreHelper.QueryNobleByUidsReq();
        req.uid = new Uint32(channelId);
        req.queryType = new Uint32(showBadge);
        req.uids = uids;
        sendEntRequest(req);
    }

    @Override
    public void resetNobleState() {
        EntIdentity.mallVipList.clear();
        NobleCoreHelper.MallVipReq req = new NobleCoreHelper.MallVipReq();
        req.extendInfo.put("flag", CoreManager.getChannelController().getChannelState() == ChannelState.In_Channel ? "1" : "0");
        sendEntRequest(req);
    }

    @Override
    public void queryNobleExtend(long anchorId) {
        NobleCoreHelper.SaleCommissionDetailReq req = new NobleCoreHelper.SaleCommissionDetailReq();
        req.anchorUid = new Uint32(anchorId);
        sendEntRequest(req);
    }

    @CoreEvent(clientClass = IAuthClient.class)
    public void onLoginSucceed(long uid) {
        cancelNobleWatch(uid);
        Vector<Uint32> list = new Vector<>();
        list.add(Uint32.toUInt(uid));
        CoreManager.getCore(NobleService.class).requestNobleInfosLegacy(list, 0, 0);
        CoreManager.getCore(NobleService.class).queryNobleLevel(uid);
    }

    /**
     * Records expireSeconds when it lies in (0, 86400] and actExpireSeconds is positive; for
     * example, 3600 and 100 store 3600. Otherwise an act noble's flash-light uri is cleared.
     * currentCard must be non-null.
     */
    private void updateNobleExpiry() {
        if (EntIdentity.currentCard.expireSeconds <= 86400 && EntIdentity.currentCard.expireSeconds > 0 && EntIdentity.currentCard.actExpireSeconds > 0) {
            lastValidSeconds = EntIdentity.currentCard.expireSeconds;
        } else {
            if (EntIdentity.isActNoble()) {
                EntIdentity.flashLightUri = null;
            }
        }
    }

    /**
     * Merges the user's own level-up queue with the shared one, then drains levelUpQueue with poll
     * until it is empty. Each card produces two messages: one sent to clients, whose text starts
     * with the image placeholder and a nick cut to 15 characters, and one appended to the channel
     * with the full nick.
     */
    private void flushLevelUpMessages() {
        EntIdentity.mergeQueue(EntIdentity.levelUpQueue, EntIdentity.myLevelUpQueue);
        EntIdentity.GrowupCard state = null;
        while ((state = EntIdentity.levelUpQueue.poll()) != null) {
            String nick = state.nick;
            NobleLevelUpgradeChannelMessage msg = new NobleLevelUpgradeChannelMessage();
            msg.uid = state.uid;
            msg.text = "REPLACE_IMGE_FLAG";
            if (!CollectionUtils.empty(nick)) {
                if (nick.length() > 15) {
                    nick = nick.substring(0, 15);
                }
                msg.text = msg.text + (TextUtils.isEmpty(nick) ? "" : nick);
            }
            SimpleDateFormat sdf = DateFormatUtil.getDateFormat("MM月dd日 HH:mm");
            // upgradeTime is a second count; it is multiplied by 1000 for Date. Text that
            // safeParseLong cannot read formats whatever value it returns.
            msg.text = msg.text + " 于" + sdf.format(new Date(StringUtils.safeParseLong(state.upgradeTime) * 1000));
            if (state.upgradeType == 1) {
                msg.text = msg.text + "荣升";
            } else if (state.upgradeType == 2) {
                msg.text = msg.text + "连升等级至";
            }
            msg.text = msg.text + EntIdentity.getNobleName(state.nobleLevel) + "LV" +
                    state.subLevel;
            msg.nobleLevel = state.nobleLevel;
            msg.imageUri = state.imageUri;
            // Sex "1" maps to 1, and any other value, including null, maps to 2.
            msg.sex = "1".equals(state.sex) ? 1 : 2;
            notifyClients(IEntIdentityClient.class, "onAppendLevelUpMsg", msg);
            NobleLevelUpgradeChannelMessage fullServiceMsg = new NobleLevelUpgradeChannelMessage();
            fullServiceMsg.uid = state.uid;
            fullServiceMsg.nickname = state.nick;
            if (state.upgradeType == 1) {
                fullServiceMsg.text = " 荣升";
            } else if (state.upgradeType == 2) {
                fullServiceMsg.text = " 连升等级至";
            }
            fullServiceMsg.text = fullServiceMsg.text + EntIdentity.getNobleName(state.nobleLevel) + "LV." +
                    state.subLevel;
            fullServiceMsg.nobleLevel = state.nobleLevel;
            fullServiceMsg.imageUri = state.imageUri;
            fullServiceMsg.sex = "1".equals(state.sex) ? 1 : 2;
            CoreManager.getChannelController().appendChannelMessage(fullServiceMsg);
        }
    }

    @CoreEvent(clientClass = IAuthClient.class)
    public void onLogout() {
        EntIdentity.myInfo.uid = 0;
        EntIdentity.myInfo.topCid = 0;
        EntIdentity.myInfo.subCid = 0;
        EntIdentity.myInfo.level = 0;
        EntIdentity.myInfo.nick = "";
        EntIdentity.myInfo.actNobleType = 0;
        EntIdentity.myInfo.actNobleWarnExp = 0;
        EntIdentity.levelUpQueue.clear();
        EntIdentity.topUpList.clear();
        EntIdentity.myLevelUpQueue.clear();
        EntIdentity.myTopUpList.clear();
        if (EntIdentity.currentCard != null) {
            EntIdentity.currentCard.reset();
        }
        EntIdentity.myIdentity.reset();
        EntIdentity.flashLightUri = null;
        handler.removeCallbacksAndMessages(null);
        EntIdentity.flashLightRsp = null;
        EntIdentity.honourChanges.clear();
        EntIdentity.mallVipList.clear();
        EntIdentity.vipBroadcastQueue.clear();
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onCurrentChannelTypeChange(ChannelInfo info, ChannelInfo.ChannelType oldChannelType,
                                           ChannelInfo.ChannelType newChannelType) {
        // Only a switch to Ent_Type or Ent_1931_Type triggers a refresh: growup card, flash-light
        // data with its retry chain, and the mall-VIP list.
        if (newChannelType == ChannelInfo.ChannelType.Ent_Type || newChannelType == ChannelInfo.ChannelType.Ent_1931_Type) {
            long uid = CoreManager.getCore(IAuthCore.class).getUserId();
            cancelNobleWatch(uid);
            queryNobleInfo(uid);
            resetNobleState();
        }
    }

    /**
     * One entry type shared by two caches: cardInfoCache uses map and uidInfoCache uses uidInfo.
     * cachedAtMs is wall-clock milliseconds, which the TTL checks compare against.
     */
    class CachedNobleInfo {
        Map<Uint32, String> map;
        Map<String, String> uidInfo;
        long cachedAtMs;
    }
}
