/*
 * Keeps the client-side state for the "true love" fan group feature and connects it to the ent
 * request/response channel. The public methods each build one protocol request and send it with
 * sendEntRequest, and onReceive handles the replies when they arrive later. onReceive sorts each
 * reply by service id and command id, updates the shared caches in TrueLoveData.AutoFlowerUtils
 * and this object's anchorRoomIds, then forwards the values to ITrueLoveClient listeners by method
 * name. Login triggers the first query and logout clears part of the cached state.
 * buildWelcomeMessage builds the styled join message that one reply type appends to the channel.
 */
package com.garvato.core.truelove;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.dodola.rocoo.Hack;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.ui.streamlight.core.BaseStreamLightApi;
import com.yy.mobile.ui.truelove.TreasureMedalHelper;
import com.yy.mobile.ui.widget.CenteredImageSpan;
import com.yy.mobile.util.DateFormatUtil;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelMessage;
import com.garvato.core.ent.EntError;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class TrueLoveImpl extends AbstractBaseCore implements TrueLoveService {
    /**
     * Preferences key for a JSON object that maps a "yyyy-MM-dd" date string to a boolean;
     * clearTrueLoveData writes it and isTrueLoveEnabled reads it.
     */
    public static final String DUE_NOTICE_KEY = "truelove_due_notice";
    /**
     * Holds only one callback. addCallback replaces it, logout sets it to null, and the
     * ThreeValueRsp branch of onReceive calls it.
     */
    TrueLoveCallback callback;
    /**
     * Maps anchor id to room id, filled only by ThreeValueRsp replies; getTrueLoveCount reads it
     * and treats a missing entry as 0.
     */
    private Map<Long, Long> anchorRoomIds = new HashMap();
    private boolean trueLoveFlag = false;
    /**
     * These defaults are overwritten in the constructor, so buildWelcomeMessage always uses the
     * constructor's colors.
     */
    private String giftTxtColor = "#ff5555";
    private String nickColor = "#f1b168";

    public TrueLoveImpl() {
        CoreManager.addClient(this);
        TrueLoveProtocols.registerAll();
        this.giftTxtColor = "#7bf0d6";
        this.nickColor = "#ffda81";
        // Never executed; only keeps a reference to the hotfix class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void startTrueLove(long uid) {
        // Sends the uid alone; the reply is handled asynchronously by onReceive, and this method
        // returns nothing about it.
        TrueLoveProtocols.UidReq req = new TrueLoveProtocols.UidReq();
        req.uid = Uint32.toUInt(uid);
        sendEntRequest(req);
        MLogger.debug("pro", "TrueLoveImpl queryAllTloveAnchor uid=" + req.uid);
    }

    @Override
    public void sendLoveRequest(long uid, long anchorId) {
        // Fire-and-forget like the other request methods; the UserAnchorInfoRsp branch of
        // onReceive updates the cached AnchorInfo for the anchor if one exists.
        TrueLoveProtocols.UserAnchorReq req = new TrueLoveProtocols.UserAnchorReq();
        req.uid = Uint32.toUInt(uid);
        req.anchorId = Uint32.toUInt(anchorId);
        sendEntRequest(req);
        MLogger.debug("pro", "TrueLoveImpl queryCloseXuFeiTips uid=" + req.uid + " anchorId=" + req.anchorId);
    }

    @Override
    public void stopTrueLove(long uid) {
        TrueLoveProtocols.AutoFollowReq req = new TrueLoveProtocols.AutoFollowReq();
        req.uid = new Uint32(uid);
        sendEntRequest(req);
        MLogger.debug("pro", "TrueLoveImpl queryTLoveAutoFlw uid=" + uid);
    }

    @Override
    public void deleteTrueLove(long anchorId) {
        // The anchor id is the only field set on the request.
        TrueLoveProtocols.AnchorReq req = new TrueLoveProtocols.AnchorReq();
        req.anchorId = Uint32.toUInt(anchorId);
        sendEntRequest(req);
        MLogger.debug("pro", "TrueLoveImpl queryAllTloveAnchor anchorId=" + req.anchorId);
    }

    @Override
    public boolean hasLoveRelation(long uid, long anchorId) {
        Uint32 uidTu = new Uint32(anchorId);
        boolean istlUser = TrueLoveData.AutoFlowerUtils.isTrueLoveUser(uidTu);
        MLogger.info(this, "queryIsDueOver, uid=" + uid + ", anchorId=" + anchorId + ",istlUser=" + istlUser);
        if (istlUser) {
            notifyClients(ITrueLoveClient.class, "onQueryIsTLOverDue", Long.valueOf(uid), Long.valueOf(anchorId), TrueLoveData.AutoFlowerUtils.anchorInfoMap.get(uidTu));
            return true;
        }
        return false;
    }

    @Override
    public void clearTrueLoveData() {
        Map<String, Boolean> isClickTrueLoveRedDot = new HashMap();
        isClickTrueLoveRedDot.put(DateFormatUtil.getDateFormat("yyyy-MM-dd").format(new Date()), Boolean.TRUE);
        CommonPrefs.getInstance().putString(DUE_NOTICE_KEY, JsonParser.toJson(isClickTrueLoveRedDot));
        notifyClients(ITrueLoveClient.class, "dismissTrueLoveRedDot");
    }

    @Override
    public boolean isTrueLoveEnabled() {
        String isClickTrueLoveRedDot = CommonPrefs.getInstance().getString(DUE_NOTICE_KEY);
        MLogger.info(this, "isClickTrueLoveRedDot : " + isClickTrueLoveRedDot);
        if (!StringUtils.isNullOrEmpty(isClickTrueLoveRedDot)) {
            try {
                JSONObject jsonObject = new JSONObject(isClickTrueLoveRedDot);
                Map<String, Boolean> map = new HashMap();
                if (map != null) {
                    Iterator<String> it = jsonObject.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        map.put(key, Boolean.valueOf(jsonObject.optBoolean(key)));
                    }
                }
                if (map != null) {
                    Boolean isClick = map.get(DateFormatUtil.getDateFormat("yyyy-MM-dd").format(new Date()));
                    if (isClick != null && isClick.booleanValue()) {
                        return true;
                    }
                }
            } catch (JSONException e2) {
                MLogger.error(this, e2.getMessage());
            }
        }
        return false;
    }

    @CoreEvent(clientClass = IAuthClient.class)
    public void onLoginSucceed(long uid) {
        CoreManager.getCore(TrueLoveService.class).startTrueLove(uid);
    }

    @CoreEvent(clientClass = IAuthClient.class)
    public void onLogout() {
        TrueLoveData.AutoFlowerUtils.anchorInfoMap.clear();
        TrueLoveData.AutoFlowerUtils.treasureGroupMap.clear();
        this.callback = null;
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo channelInfo) {
        CoreManager.getCore(IAuthCore.class).getUserId();
    }

    @Override
    public void acceptLoveRequest(long uid, long resId) {
        TrueLoveProtocols.PrivilegeLikeStatusReq req = new TrueLoveProtocols.PrivilegeLikeStatusReq();
        req.uid = new Uint32(uid);
        req.resId = new Uint64(resId);
        sendEntRequest(req);
        MLogger.debug(this, "[queryShenquPrivilegeLikeStatus] req=" + req);
    }

    @Override
    public void rejectLoveRequest(long uid, long resId) {
        // Same two fields as acceptLoveRequest but a different request type; its reply branch
        // reports only result and resid.
        TrueLoveProtocols.PrivilegeLikeAddReq req = new TrueLoveProtocols.PrivilegeLikeAddReq();
        req.resId = new Uint64(resId);
        req.uid = new Uint32(uid);
        sendEntRequest(req);
        MLogger.debug(this, "[shenquPrivilegeLikeAdd] req=" + req);
    }

    @Override
    public void setLoveStatus(long anchorId, int offset, int size) {
        TrueLoveProtocols.GroupUserRankReq req = new TrueLoveProtocols.GroupUserRankReq();
        req.anchorId = new Uint32(anchorId);
        req.offset = new Uint32(offset);
        req.size = new Uint32(size);
        sendEntRequest(req);
        MLogger.debug(this, "[queryTreasureGroupRankInfo] req=" + req);
    }

    @Override
    public void onUidsReceived(ArrayList<Uint32> uids, int opt) {
        // The list is copied before it goes on the request. The QueryInfoByUidsRsp branch reads an
        // "opt" entry from the reply's extend map and gives it to listeners as an int.
        TrueLoveProtocols.UidListReq req = new TrueLoveProtocols.UidListReq();
        req.uidList = new ArrayList(uids);
        req.extend.put("opt", String.valueOf(opt));
        sendEntRequest(req);
        MLogger.debug(this, "[queryTreasureInfosByUId] req=" + req);
    }

    @Override
    public void setLoveLevel(long anchorId, int offset, int size) {
        TrueLoveProtocols.GroupRankReq req = new TrueLoveProtocols.GroupRankReq();
        req.anchorId = new Uint32(anchorId);
        req.offset = new Uint32(offset);
        req.size = new Uint32(size);
        sendEntRequest(req);
        MLogger.debug(this, "queryTreasureGroupRankInfo req=" + req);
    }

    @Override
    public void refreshTrueLove(long anchorId) {
        // This is the request that addCallback sends when it has no cached room id; the
        // ThreeValueRsp branch stores the answer in anchorRoomIds.
        TrueLoveProtocols.AnchorIdReq req = new TrueLoveProtocols.AnchorIdReq();
        req.anchorId = new Uint32(anchorId);
        sendEntRequest(req);
        MLogger.debug(this, "queryAnchorRoomId req=" + req);
    }

    @Override
    public long getTrueLoveCount(long anchorId) {
        return this.anchorRoomIds.get(Long.valueOf(anchorId)) == null ? 0L : this.anchorRoomIds.get(Long.valueOf(anchorId)).longValue();
    }

    @Override
    public boolean addCallback(long anchrorId, TrueLoveCallback callback) {
        this.callback = callback;
        long trueLoveCount = getTrueLoveCount(anchrorId);
        if (trueLoveCount <= 0) {
            CoreManager.getCore(TrueLoveService.class).refreshTrueLove(anchrorId);
            return false;
        }
        MLogger.debug(this, "->isLunMaiChannel],topAsid==" + CoreManager.getChannelController().getCurrentChannelInfo().topASid
                + ",topSid::" + CoreManager.getChannelController().getCurrentChannelInfo().topSid + ",roomId::" + trueLoveCount);
        if (trueLoveCount == CoreManager.getChannelController().getCurrentChannelInfo().topSid) {
            callback.onResult(trueLoveCount, false, true, new HashMap());
            return false;
        } else {
            callback.onResult(trueLoveCount, true, false, new HashMap());
            return true;
        }
    }

    @Override
    public void resetTrueLove(long anchorId) {
        // The anchor id is placed in the request's uid field.
        TrueLoveProtocols.UidExtReq req = new TrueLoveProtocols.UidExtReq();
        req.uid = new Uint32(anchorId);
        sendEntRequest(req);
        MLogger.debug(this, "[queryGetMedalDefault] req=" + req);
    }

    @Override
    public void cancelLoveRequest(long uid, long anchorId) {
        // Carries both uid and anchorId; the UidAnchorRsp branch of onReceive reports the same
        // pair back to listeners.
        TrueLoveProtocols.UidAnchorReq req = new TrueLoveProtocols.UidAnchorReq();
        req.uid = new Uint32(uid);
        req.anchorId = new Uint32(anchorId);
        sendEntRequest(req);
        MLogger.debug(this, "[queryTreasureFirstSignIn],req==" + req);
    }

    @Override
    public void setNotifyEnabled(boolean isNotify) {
        this.trueLoveFlag = isNotify;
    }

    @Override
    public boolean isTrueLoveActive() {
        return this.trueLoveFlag;
    }

    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(ProtoHeaderBase response) {
        if (response.getAppId().equals(TrueLoveProtocols.ServiceIds.tloveServiceId)) {
            if (response.getSubAppId().equals(TrueLoveProtocols.UidInfoMapRsp.commandId)) {
                TrueLoveProtocols.UidInfoMapRsp res = (TrueLoveProtocols.UidInfoMapRsp) response;
                MLogger.debug("pro", "TrueLoveImpl PTLoveAllTloveAnchorRsp result=" + res.result + " uid=" + res.uid);
                // The map's content is replaced by the response's rather than merged.
                // hasLoveRelation reads from this map.
                TrueLoveData.AutoFlowerUtils.anchorInfoMap.clear();
                TrueLoveData.AutoFlowerUtils.anchorInfoMap.putAll(res.infoMap);
                notifyClients(ITrueLoveClient.class, "onAllTloveAnchor", res.result, Long.valueOf(res.uid.longValue()), res.infoMap, res.extendInfo);
                // The medal info is built from extendInfo, then result and uid are taken from the
                // reply itself.
                TrueLoveData.GroupMedalInfo tgd = new TrueLoveData.GroupMedalInfo(res.extendInfo);
                tgd.result = res.result.longValue();
                tgd.uid = res.uid.longValue();
                MLogger.debug("pro", "TrueLoveImpl PTLoveAllTloveAnchorRsp,TrueLoveData.GroupMedalInfo=" + tgd);
                // The key joins uid and aid with no separator. For example, uid 12 with aid 345
                // gives "12345", the same key as uid 123 with aid 45. The per-user map is keyed by
                // uid alone, so each reply for a user replaces that user's entry.
                TrueLoveData.AutoFlowerUtils.treasureGroupMap.put(String.valueOf(tgd.uid) + String.valueOf(tgd.aid), tgd);
                TrueLoveData.AutoFlowerUtils.userTreasureGroupMap.put(String.valueOf(tgd.uid), tgd);
                notifyClients(ITrueLoveClient.class, "onQueryTreasureGroupInfo", tgd);
            } else if (response.getSubAppId().equals(TrueLoveProtocols.UserAnchorInfoRsp.commandId)) {
                TrueLoveProtocols.UserAnchorInfoRsp userAnchorInfoRsp = (TrueLoveProtocols.UserAnchorInfoRsp) response;
                MLogger.debug("pro", "TrueLoveImpl PTLoveCloseXuFeiTipsRsp result=" + userAnchorInfoRsp.result + " uid=" + userAnchorInfoRsp.uid + " anchorId=" + userAnchorInfoRsp.anchorId);
                // If no cached AnchorInfo exists for this anchor, the result is not stored
                // anywhere, but listeners are still notified.
                TrueLoveData.AnchorInfo ai = TrueLoveData.AutoFlowerUtils.getAnchorInfo(userAnchorInfoRsp.anchorId);
                if (ai != null) {
                    ai.closeXuFeiTipsResult = userAnchorInfoRsp.result;
                }
                notifyClients(ITrueLoveClient.class, "onCloseXuFeiTips", userAnchorInfoRsp.result, Long.valueOf(userAnchorInfoRsp.uid.longValue()), Long.valueOf(userAnchorInfoRsp.anchorId.longValue()), userAnchorInfoRsp.extendInfo);
            } else if (response.getSubAppId().equals(TrueLoveProtocols.AutoFollowRsp.commandId)) {
                TrueLoveProtocols.AutoFollowRsp autoFollowRsp = (TrueLoveProtocols.AutoFollowRsp) response;
                MLogger.debug("pro", "TrueLoveImpl PTLove_AutoFlw_Rsp result=" + autoFollowRsp);
                // Records the growth value per uid; a later reply for the same uid overwrites it.
                TrueLoveData.AutoFlowerUtils.autoFlowerMap.put(autoFollowRsp.uid.longValue(), autoFollowRsp.growth.longValue());
                notifyClients(ITrueLoveClient.class, "onAutoFlower", Long.valueOf(autoFollowRsp.uid.longValue()), Long.valueOf(autoFollowRsp.growth.longValue()), autoFollowRsp.mData);
            } else if (response.getSubAppId().equals(TrueLoveProtocols.AnchorNumRsp.commandId)) {
                TrueLoveProtocols.AnchorNumRsp anchorNumRsp = (TrueLoveProtocols.AnchorNumRsp) response;
                MLogger.debug("pro", "TrueLoveImpl PTLoveQueryAnchorFansNumRsp result=" + anchorNumRsp.result + " anchorId=" + anchorNumRsp.anchorId + " num=" + anchorNumRsp.num);
                notifyClients(ITrueLoveClient.class, "onAnchorFansNum", anchorNumRsp.result, Long.valueOf(anchorNumRsp.anchorId.longValue()), Long.valueOf(anchorNumRsp.num.longValue()), anchorNumRsp.extendInfo);
            } else if (response.getSubAppId().equals(TrueLoveProtocols.GroupUserRankRsp.commandId)) {
                TrueLoveProtocols.GroupUserRankRsp groupUserRankRsp = (TrueLoveProtocols.GroupUserRankRsp) response;
                MLogger.debug(this, "[PTLoveQueryGroupUserRankRsp] rsp=" + groupUserRankRsp);
                ArrayList<TrueLoveData.TreasureGroupUser> users = new ArrayList();
                // Each rank entry arrives as a string map and is wrapped one-to-one, keeping the
                // server's order.
                for (Map<String, String> lUser : groupUserRankRsp.rankInfo) {
                    users.add(new TrueLoveData.TreasureGroupUser(lUser));
                }
                notifyClients(ITrueLoveClient.class, "onQueryTreasureGroupUserInfo", Long.valueOf(groupUserRankRsp.result.longValue()), Long.valueOf(groupUserRankRsp.anchorId.longValue()), users);
            } else if (response.getSubAppId().equals(TrueLoveProtocols.QueryInfoByUidsRsp.commandId)) {
                TrueLoveProtocols.QueryInfoByUidsRsp queryInfoByUidsRsp = (TrueLoveProtocols.QueryInfoByUidsRsp) response;
                MLogger.debug(this, "[PMobQueryTLoveInfoByUidsRsp] rsp=" + queryInfoByUidsRsp);
                // The "opt" value put on the request by onUidsReceived is read back here and
                // parsed with safeParseInt.
                notifyClients(ITrueLoveClient.class, "onQueryTreasureInfosByUid", Long.valueOf(queryInfoByUidsRsp.result.longValue()), queryInfoByUidsRsp.infos, Integer.valueOf(StringUtils.safeParseInt(queryInfoByUidsRsp.extend.get("opt"))));
            } else if (response.getSubAppId().equals(TrueLoveProtocols.RankAndPkInfoRsp.commandId)) {
                TrueLoveProtocols.RankAndPkInfoRsp rankAndPkInfoRsp = (TrueLoveProtocols.RankAndPkInfoRsp) response;
                MLogger.debug(this, "[TLoveGroupRankRsp] rsp=" + rankAndPkInfoRsp);
                ArrayList<TrueLoveData.TreasureGroupRank> ranks = new ArrayList();
                // Both the rank list and the pk list are converted to TreasureGroupRank, so
                // listeners get two lists of the same element type.
                for (Map<String, String> lRank : rankAndPkInfoRsp.rankInfo) {
                    ranks.add(new TrueLoveData.TreasureGroupRank(lRank));
                }
                ArrayList<TrueLoveData.TreasureGroupRank> events = new ArrayList();
                for (Map<String, String> lEvent : rankAndPkInfoRsp.pkInfo) {
                    events.add(new TrueLoveData.TreasureGroupRank(lEvent));
                }
                notifyClients(ITrueLoveClient.class, "onQueryTreasureGroupRankInfo", Long.valueOf(rankAndPkInfoRsp.result.longValue()), Long.valueOf(rankAndPkInfoRsp.anchorId.longValue()), ranks, events);
            } else if (response.getSubAppId().equals(TrueLoveProtocols.ThreeValueRsp.commandId)) {
                // The log and the map use extraCode as the anchor id and extraCount as the room
                // id. The value is cached before the callback runs, so a later addCallback for
                // this anchor takes the cached path.
                boolean isOtherChannel = true;
                TrueLoveProtocols.ThreeValueRsp anchorRoomRsp = (TrueLoveProtocols.ThreeValueRsp) response;
                MLogger.debug(this, "[PTLoveCheckAnchorRoomIdRsp] rsp.anchor_id=" + anchorRoomRsp.extraCode + " rsp.room_id=" + anchorRoomRsp.extraCount);
                this.anchorRoomIds.put(anchorRoomRsp.extraCode.longValue(), anchorRoomRsp.extraCount.longValue());
                if (this.callback != null) {
                    // With channeltype "1", a positive room id equal to the current topSid marks
                    // the same channel. For example, room 500 with topSid 500 gives onResult(500,
                    // false, true, extend), and room 0 gives onResult(0, true, true, extend). Any
                    // other channeltype gives isOther true and the third flag false. The callback
                    // is not cleared afterwards, so every later reply of this type also reaches it
                    // until addCallback replaces it or logout clears it.
                    if ("1".equals(anchorRoomRsp.extend.get("channeltype"))) {
                        if (anchorRoomRsp.extraCount.longValue() > 0 && anchorRoomRsp.extraCount.longValue() == CoreManager.getChannelController().getCurrentChannelInfo().topSid) {
                            isOtherChannel = false;
                        }
                        this.callback.onResult(anchorRoomRsp.extraCount.longValue(), isOtherChannel, true, anchorRoomRsp.extend);
                    } else {
                        this.callback.onResult(anchorRoomRsp.extraCount.longValue(), true, false, anchorRoomRsp.extend);
                    }
                }
                notifyClients(ITrueLoveClient.class, "onQueryAnchorRoomId", Long.valueOf(anchorRoomRsp.extraCount.longValue()), anchorRoomRsp.extend);
            } else if (response.getSubAppId().equals(TrueLoveProtocols.CountStatusRsp.commandId)) {
                TrueLoveProtocols.CountStatusRsp countStatusRsp = (TrueLoveProtocols.CountStatusRsp) response;
                MLogger.debug(this, "[PTLoveGetMedalDefaultRsp],rsp===" + countStatusRsp);
                // Both numeric fields go to listeners as strings through toString.
                notifyClients(ITrueLoveClient.class, "onQueryGetMedalDefault", countStatusRsp.countValue.toString(), countStatusRsp.anchorId.toString(), countStatusRsp.extend);
            } else if (response.getSubAppId().equals(TrueLoveProtocols.UidAnchorRsp.commandId)) {
                TrueLoveProtocols.UidAnchorRsp uidAnchorRsp = (TrueLoveProtocols.UidAnchorRsp) response;
                MLogger.debug(this, "[PTLoveMobPushRsp] rsp=" + uidAnchorRsp);
                notifyClients(ITrueLoveClient.class, "onQueryMobPushRsp", Long.valueOf(uidAnchorRsp.uid.longValue()), Long.valueOf(uidAnchorRsp.anchorId.longValue()), uidAnchorRsp.extend);
            } else if (response.getSubAppId().equals(TrueLoveProtocols.TripleStatusRsp.commandId)) {
                TrueLoveProtocols.TripleStatusRsp tripleStatusRsp = (TrueLoveProtocols.TripleStatusRsp) response;
                // The three values are passed on as they arrive; nothing is cached.
                notifyClients(ITrueLoveClient.class, "onQueryLumMaiPushRsp", tripleStatusRsp.result, Long.valueOf(tripleStatusRsp.resultTwo.longValue()), Long.valueOf(tripleStatusRsp.resultThree.longValue()), tripleStatusRsp.extend);
            } else if (response.getSubAppId().equals(TrueLoveProtocols.UidAnchorNotify.commandId)) {
                TrueLoveProtocols.UidAnchorNotify uidAnchorNotify = (TrueLoveProtocols.UidAnchorNotify) response;
                notifyClients(ITrueLoveClient.class, "onQueryTreasureFirstSignIn", Long.valueOf(uidAnchorNotify.uid.longValue()), Long.valueOf(uidAnchorNotify.anchorId.longValue()), uidAnchorNotify.extend);
            } else if (response.getSubAppId().equals(TrueLoveProtocols.AnchorTripleRsp.commandId)) {
                // This branch notifies no listeners. It builds a welcome message and appends it to
                // the channel. With a null or empty extend map, the default medal name, an empty
                // nickname, noble 0 and isCBA false are used.
                boolean isCBA;
                TrueLoveProtocols.AnchorTripleRsp anchorTripleRsp = (TrueLoveProtocols.AnchorTripleRsp) response;
                String mednalName = "珍爱团";
                String nickName = "";
                int noble = 0;
                if (anchorTripleRsp.extend == null || anchorTripleRsp.extend.size() <= 0) {
                    isCBA = false;
                } else {
                    mednalName = anchorTripleRsp.extend.get("groupMedalName") != null ? anchorTripleRsp.extend.get("groupMedalName") : "珍爱团";
                    nickName = anchorTripleRsp.extend.get("userNick") != null ? anchorTripleRsp.extend.get("userNick") : "";
                    isCBA = "1".equals(anchorTripleRsp.extend.get("type"));
                    String nblevel = anchorTripleRsp.extend.get("nobleLevel");
                    MLogger.debug(this, "[test],nobleLevel==" + nblevel);
                    // The noble level is parsed only when result is 0; otherwise noble stays 0 and
                    // buildWelcomeMessage adds no level icon.
                    if (anchorTripleRsp.result != null && anchorTripleRsp.result.intValue() == 0) {
                        noble = StringUtils.safeParseInt(nblevel);
                    }
                }
                TrueLoveMessage trueLoveMessage = buildWelcomeMessage(anchorTripleRsp.uid.longValue(), nickName, mednalName, noble, isCBA);
                CoreManager.getCore(ChannelController.class).appendChannelMessage(trueLoveMessage);
            } else if (response.getSubAppId().equals(TrueLoveProtocols.ValueRsp.commandId)) {
                TrueLoveProtocols.ValueRsp valueRsp = (TrueLoveProtocols.ValueRsp) response;
                notifyClients(ITrueLoveClient.class, "onQueryLoveAddPointNotify", valueRsp.value.toString());
            }
        } else if (response.getAppId().equals(TrueLoveProtocols.ServiceIds.shenquServiceId)) {
            if (response.getSubAppId().equals(TrueLoveProtocols.PrivilegeLikeStatusRsp.commandId)) {
                TrueLoveProtocols.PrivilegeLikeStatusRsp privilegeLikeStatusRsp = (TrueLoveProtocols.PrivilegeLikeStatusRsp) response;
                MLogger.debug(this, "[PShenquPrivilegeLikeStatusRsp] rsp=" + privilegeLikeStatusRsp + ",resid=" + (privilegeLikeStatusRsp.extendInfo.get("resid")));
                // A missing "resid" gives 0, and a non-numeric value makes Long.parseLong throw
                // out of onReceive.
                long resid = privilegeLikeStatusRsp.extendInfo.get("resid") != null ? Long.parseLong(privilegeLikeStatusRsp.extendInfo.get("resid")) : 0L;
                notifyClients(ITrueLoveClient.class, "onQueryShenquPrivilegeLikeStatus", Long.valueOf(privilegeLikeStatusRsp.result.longValue()), Long.valueOf(privilegeLikeStatusRsp.status.longValue()), Long.valueOf(resid));
            } else if (response.getSubAppId().equals(TrueLoveProtocols.PrivilegeLikeAddRsp.commandId)) {
                TrueLoveProtocols.PrivilegeLikeAddRsp privilegeLikeAddRsp = (TrueLoveProtocols.PrivilegeLikeAddRsp) response;
                MLogger.debug(this, "[PShenquPrivilegeLikeAddRsp] rsp=" + privilegeLikeAddRsp + ",resid=" + (privilegeLikeAddRsp.extendInfo.get("resid")));
                long resid = privilegeLikeAddRsp.extendInfo.get("resid") != null ? Long.parseLong(privilegeLikeAddRsp.extendInfo.get("resid")) : 0L;
                notifyClients(ITrueLoveClient.class, "onShenquPrivilegeLikeAdd", Long.valueOf(privilegeLikeAddRsp.result.longValue()), Long.valueOf(resid));
            }
        }
    }

    @CoreEvent(clientClass = IEntClient.class)
    public void onError(ProtoHeaderBase reqSend, EntError entError) {
        // Only failures of tlove-service requests with one of the two rank command ids reach
        // listeners; a null request and all other failures are ignored.
        if (reqSend != null && reqSend.getAppId().equals(TrueLoveProtocols.ServiceIds.tloveServiceId)) {
            if (reqSend.getSubAppId().equals(TrueLoveProtocols.CommandIds.groupUserRankReqCmd)) {
                notifyClients(ITrueLoveClient.class, "onQueryTreasureGroupUserInfoError", entError);
            } else if (reqSend.getSubAppId().equals(TrueLoveProtocols.CommandIds.groupRankReqCmd)) {
                notifyClients(ITrueLoveClient.class, "onQueryTreasureGroupRankInfoError", entError);
            }
        }
    }

    @Override
    public ChannelMessage sendMessage(long uid, String nickname, String medelIcon, int zhifuzhuanghao, boolean isCBA) {
        return buildWelcomeMessage(uid, nickname, medelIcon, zhifuzhuanghao, isCBA);
    }

    public com.garvato.core.truelove.TrueLoveMessage buildWelcomeMessage(long uid, String nickname, String medelIcon, int level, boolean isCBA) {
        // The text is a fixed template: a two-character greeting, a space at index 2, the nickname
        // from index 3, a fixed phrase, and the placeholder "medelIcon". The span offsets below
        // depend on this layout.
        TrueLoveMessage mesage = new TrueLoveMessage();
        mesage.channel_message_type = ChannelMessage.ChannelMsgType.CUSTOMS_MESSAGE_TYPE;
        mesage.nickname = nickname;
        mesage.uid = uid;
        mesage.isCBA = isCBA;
        mesage.text = "欢迎 " + nickname + " 加入珍爱团,点亮了粉丝勋章medelIcon";
        SpannableStringBuilder sp = new SpannableStringBuilder(mesage.text);
        // Colors only the two greeting characters at indices 0 and 1.
        sp.setSpan(new ForegroundColorSpan(Color.parseColor(this.giftTxtColor)), 0, 2, 33);
        // The level icon is a square of 18 dp converted to pixels for the current screen.
        int rank = (int) ScreenUtils.dip2px(18.0f, getContext());
        // When level is positive, the icon is drawn over the single space at index 2, so the space
        // is never shown; with level 0 or below, the space stays visible.
        if (level > 0) {
            Drawable drawable = ImageLoader.getInstance().loadDrawable(CoreApiManager.getInstance().getApi(BaseStreamLightApi.class).mapGiftLevel(level), DecodeOptions.getSmallOptions());
            drawable.setBounds(0, 0, rank, rank);
            CenteredImageSpan levelSpan = new CenteredImageSpan(drawable, 2.0f);
            if (levelSpan != null) {
                sp.setSpan(levelSpan, 2, 3, 33);
            }
        }
        // The nickname starts at index 3. For example, a nickname of length 3 is colored over
        // indices 3 to 5 (end 6 exclusive). A null nickname would make length() throw here.
        sp.setSpan(new ForegroundColorSpan(Color.parseColor(this.nickColor)), 3, mesage.nickname.length() + 3, 33);
        // The fixed phrase occurs once in the template, so this loop normally sets one span,
        // unless the nickname also contains the phrase.
        Matcher matcher = Pattern.compile("加入珍爱团,点亮了粉丝勋章").matcher(mesage.text);
        while (matcher.find()) {
            sp.setSpan(new ForegroundColorSpan(Color.parseColor(this.giftTxtColor)), matcher.start(), matcher.end(), 33);
        }
        // Each "medelIcon" match is covered by an image span, so the placeholder text is replaced
        // on screen by the medal drawable. The medelIcon parameter is passed to the medal helper,
        // and isCBA picks the special variant.
        matcher = Pattern.compile("medelIcon").matcher(mesage.text);
        while (matcher.find()) {
            Drawable medalDrawable;
            if (isCBA) {
                medalDrawable = TreasureMedalHelper.getInstance().createSpecialMedalDrawable(6, medelIcon, getContext());
            } else {
                medalDrawable = TreasureMedalHelper.getInstance().createMedalDrawable(6, medelIcon, getContext());
            }
            // The medal keeps its own intrinsic size, unlike the level icon, which is forced to
            // the 18 dp square.
            medalDrawable.setBounds(0, 0, medalDrawable.getIntrinsicWidth(), medalDrawable.getIntrinsicHeight());
            CenteredImageSpan medalSpan = new CenteredImageSpan(medalDrawable, 2.0f);
            if (medalSpan != null) {
                sp.setSpan(medalSpan, matcher.start(), matcher.end(), 33);
            }
        }
        // Both the plain text and the styled version are stored on the message.
        mesage.spannable = sp;
        return mesage;
    }
}
