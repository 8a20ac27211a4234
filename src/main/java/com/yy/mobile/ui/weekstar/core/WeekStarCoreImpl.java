/*
 * Sends week-star rank, weekly-gift and treasure-chest requests over the ent channel and turns the
 * server's replies into listener callbacks. The constructor registers the instance with
 * CoreManager, which is what lets the annotated onReceive receive decoded packets, and registers
 * the protocol types. onReceive picks a branch by main command, then by sub command, casts the
 * packet to the matching class and forwards its fields by method name to IWeekStarClient,
 * IPayClient or IGiftUIListener. Only the weekly gift reply is kept, in weeklyGiftList, until
 * clearTopGifts drops it. The three boolean flags are UI switches that no network path reads or
 * writes.
 */
package com.yy.mobile.ui.weekstar.core;

import com.duowan.mobile.YYApp;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.ui.gift.IGiftUIListener;
import com.yy.mobile.util.AppInfo;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.PhoneInfoUtil;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.pay.IPayClient;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * 周星管理类
 */
public class WeekStarCoreImpl extends AbstractBaseCore implements WeekStarCore {
    /**
     * Backs setGiftEnabled and isGiftEnabled.
     */
    private boolean rankPushed = false;
    /**
     * Backs the week-star switch in setWeekStarOpen and isWeekStarOpen.
     */
    private boolean giftPushed = false;
    /**
     * Backs setRankVisible and isRankShowing.
     */
    private boolean chestEnabled;
    /**
     * Null until the first weekly gift reply and again after clearTopGifts, so callers of
     * getTopGiftList must handle null.
     */
    private Vector<Map<String, String>> weeklyGiftList;

    public WeekStarCoreImpl() {
        CoreManager.addClient(this);
        WeekStarProtocol.registerProtocols();
    }

    @Override
    public void setAnchorId(long anchorId) {
        // Builds a rank request from the anchor id and the current channel's topSid, so a current
        // channel must exist when this is called.
        WeekStarProtocol.WeekStarRankRequest request = new WeekStarProtocol.WeekStarRankRequest();
        request.anchorId = Uint32.toUInt(anchorId);
        request.cid = Uint32.toUInt(CoreManager.getChannelController().getCurrentChannelInfo().topSid);
        sendEntRequest(request);
    }

    @Override
    public void setRankVisible(boolean isRankVisible) {
        chestEnabled = isRankVisible;
    }

    @Override
    public boolean isRankShowing() {
        return chestEnabled;
    }

    @Override
    public void updateRank(long anchorId, long cid, long flag) {
        // The cid argument is only logged; the request takes its channel from the current
        // channel's topSid, and flag becomes sceneId.
        WeekStarProtocol.WeekStarAnchorRequest request = new WeekStarProtocol.WeekStarAnchorRequest();
        request.anchorId = Uint32.toUInt(anchorId);
        request.cid = Uint32.toUInt(CoreManager.getChannelController().getCurrentChannelInfo().topSid);
        request.sceneId = Uint32.toUInt(flag);
        MLogger.debug(this, "[queryAnchorChangeMicReq],anchorId::" + anchorId + ",cid::" + cid + ",flag::" + flag);
        sendEntRequest(request);
    }

    @Override
    public void setGiftEnabled(boolean rankPushed) {
        this.rankPushed = rankPushed;
    }

    @Override
    public boolean isGiftEnabled() {
        return rankPushed;
    }

    @Override
    public void refreshRank() {
        WeekStarProtocol.WeeklyGiftRequest request = new WeekStarProtocol.WeeklyGiftRequest();
        // The weekly gift request is sent with an empty extendInfo map.
        request.extendInfo = new HashMap<String, String>();
        sendEntRequest(request);
    }

    @Override
    public void setAnchorNick(String anchorNick) {
        // Sends a grab-treasure request whose treasureId is the given string, tagging it with the
        // device IP, MAC, platform "1" and the app version name.
        WeekStarProtocol.GrabTreasureRequest req = new WeekStarProtocol.GrabTreasureRequest();
        req.treasureId = anchorNick;
        String yyVersion = AppInfo.getInstance(AppConfig.getInstance().getAppContext()).getVersionName();
        req.extendInfo.put("IP", NetworkUtils.getIpAddress());
        req.extendInfo.put("MAC", PhoneInfoUtil.getMac(YYApp.appContext));
        req.extendInfo.put("PLATFORM", "1");
        req.extendInfo.put("YYVERSION", yyVersion);
        sendEntRequest(req);
        MLogger.debug(this, "reqGrabRedPacket req:: " + req.toString());
    }

    @Override
    public Vector<Map<String, String>> getTopGiftList() {
        return weeklyGiftList;
    }

    @Override
    public void clearTopGifts() {
        weeklyGiftList = null;
    }

    /**
     * 周星开关.
     */
    @Override
    public void setWeekStarOpen(boolean isOpen) {
        giftPushed = isOpen;
    }

    /**
     * 获取周星开关.
     */
    @Override
    public boolean isWeekStarOpen() {
        return giftPushed;
    }

    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(ProtoHeaderBase protoBase) {
        // A null packet is ignored; so is any main/sub command pair not matched below.
        if (null != protoBase) {
            MLogger.debug("hwalker", "[onReceive],max::" + protoBase.getAppId() + ",min::" + protoBase.getSubAppId());
            // Each cast below relies on the sub command identifying the packet class, so a new sub
            // command needs its own branch before it can be cast.
            if (protoBase.getAppId().equals(WeekStarProtocol.MainCmd.weekStarMainCmd)) {// 周星Rank
                if (protoBase.getSubAppId().equals(WeekStarProtocol.SubCmd.rankRspType)) {
                    WeekStarProtocol.WeekStarRankResponse response = (WeekStarProtocol.WeekStarRankResponse) protoBase;
                    MLogger.debug(this, "[onReceive],onWeekStarRankRsp::" + response.toString());
                    // Listener methods are looked up by the string name, so renaming one in
                    // IWeekStarClient means changing it here too.
                    notifyClients(IWeekStarClient.class, "onWeekStarRankRsp", response.result.intValue(), response.reqAnchorId.longValue(), response.reqCid.longValue(), response.topGiftMap, response.extendInfo);
                } else if (protoBase.getSubAppId().equals(WeekStarProtocol.SubCmd.rankNotifyType)) {
                    WeekStarProtocol.WeekStarRankNotify notify = (WeekStarProtocol.WeekStarRankNotify) protoBase;
                    MLogger.debug(this, "[onReceive],onWeekStarRankNotify::" + notify.toString());

                    // This callback takes cid first, as an int, then anchorId as a long, unlike
                    // the rank reply, which takes anchor first.
                    notifyClients(IWeekStarClient.class, "onWeekStarRankNotify", notify.cid.intValue(), notify.anchorId.longValue(), notify.topGiftMap, notify.extendInfo);
                } else if (protoBase.getSubAppId().equals(WeekStarProtocol.SubCmd.weeklyGiftRspType)) {
                    WeekStarProtocol.WeeklyGiftResponse resp = (WeekStarProtocol.WeeklyGiftResponse) protoBase;
                    MLogger.debug(this, "[onReceive],pMobGetWeeklyGiftRsp::" + resp.toString());
                    // The list is cached before the no-argument UI notification, because listeners
                    // read it back through getTopGiftList.
                    weeklyGiftList = resp.giftList;
                    CoreManager.notifyClients(IGiftUIListener.class, "onUpdateWeekGift");
                }
            } else if (protoBase.getAppId().equals(WeekStarProtocol.MainCmd.treasureMainCmd)) {// 周星宝箱
                if (protoBase.getSubAppId().equals(WeekStarProtocol.SubCmd.danGradeNotifyType)) {
                    WeekStarProtocol.DanGradeTreasureNotify notify = (WeekStarProtocol.DanGradeTreasureNotify) protoBase;
                    MLogger.debug(this, "[onReceive],onDanGradeWeekStarNotify::" + notify.toString());

                    // Forwards anchor, top and sub channel ids, nickname, dan grade and treasure
                    // id for a dan-grade chest event.
                    notifyClients(IWeekStarClient.class, "onDanGradeWeekStarNotify", notify.anchorId.longValue(), notify
                            .topCid.longValue(), notify.subCid.longValue(), notify.anchorNick,
                            notify.danGrade.intValue(), notify.treasure_id);
                } else if (protoBase.getSubAppId().equals(WeekStarProtocol.SubCmd.broadcastNotifyType)) {
                    WeekStarProtocol
                            .WeekStarBroadcastNotify notify = (WeekStarProtocol.WeekStarBroadcastNotify) protoBase;
                    MLogger.debug(this, "[onReceive],onWeekStarBrocastNotify::" + notify.toString());

                    // Forwards a broadcast with its channel ids, nickname, icon URL, text and
                    // extra info.
                    notifyClients(IWeekStarClient.class, "onWeekStarBrocastNotify", notify.topCid.longValue(), notify
                            .subCid.longValue(), notify.anchorNick, notify.icon_url, notify.textInfo, notify.extendInfo);

                } else if (protoBase.getSubAppId().equals(WeekStarProtocol.SubCmd.treasureResultType)) {
                    WeekStarProtocol.TreasureResultNotify notify = (WeekStarProtocol.TreasureResultNotify) protoBase;
                    MLogger.debug(this, "[onReceive],onWeekStarLiveChestResult::" + notify.toString());
                    // Forwards the outcome of a chest, including its grab users and protocol name.
                    notifyClients(IWeekStarClient.class, "onWeekStarLiveChestResultPage", notify.treasureId, notify
                            .band, notify.infoVec, notify.treasureInfo, notify.grabUsers, notify.extraInfo, notify
                            .protocolName);
                } else if (protoBase.getSubAppId().equals(WeekStarProtocol.SubCmd.grabRspType)) {
                    WeekStarProtocol.GrabTreasureResponse notify = (WeekStarProtocol.GrabTreasureResponse) protoBase;
                    MLogger.debug(this, "[onReceive],onWeekStarGrabChestResult::" + notify.toString());
                    // The grab reply goes to IPayClient listeners, not IWeekStarClient, so
                    // pay-side listeners must implement onWeekStarGrabChestResult.
                    notifyClients(IPayClient.class, "onWeekStarGrabChestResult", notify.treasureId, notify.result,
                            notify.money, notify.band, notify.bandMoney, notify.grabUserList, notify.extraInfo, notify
                                    .protocolName);
                }
            }
        }
    }
}
