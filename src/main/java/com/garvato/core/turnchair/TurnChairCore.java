/*
 * Sends turn-chair game requests to the server and turns its replies into callbacks on
 * ITurnChairClient listeners. Each query method fills a request with platform 2 and the app's
 * version string, sends it through sendEntRequest and logs it. None of them waits for a reply.
 * Replies arrive later in onReceive, which drops packets from other services and picks a branch by
 * sub-command id. Two pieces of state tie requests to replies: queryMain raises mainLoading until
 * a round-state reply clears it, and queryLottery stamps a start time that a winner reply turns
 * into lotteryTime.
 */
package com.garvato.core.turnchair;

import com.dodola.rocoo.Hack;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.AppInfo;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.user.UserCore;

import java.util.Map;

/**
 * 猜猜转转转
 */
public class TurnChairCore extends AbstractBaseCore implements ITurnChairCore {
    /**
     * True from a queryMain call until the next RoundStateRsp arrives, so callers can tell that a
     * main query is still outstanding.
     */
    private boolean mainLoading = false;
    /**
     * Wall-clock milliseconds at the last queryLottery call; zero until the first call.
     */
    private long lotteryStartTime = 0L;
    /**
     * Milliseconds between the last queryLottery and the WinnerRsp that followed, or whatever
     * setLotteryTime stored last.
     */
    private int lotteryTime = 0;

    public TurnChairCore() {
        // Adds this core as a CoreManager client, which the @CoreEvent hook on onReceive relies on
        // to get IEntClient replies.
        CoreManager.addClient(this);
        TurnChairProtocols.registerProtocols();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void queryRecord() {
        TurnChairProtocols.ProfileReq reqInfo = new TurnChairProtocols.ProfileReq();
        // Platform is fixed at 2 in every request here, and the version string is read from the
        // application context on each call.
        reqInfo.platform = 2;
        reqInfo.version = AppInfo.getInstance(AppConfig.getInstance().getAppContext()).getVersionString();
        sendEntRequest(reqInfo);
        MLogger.info("TurnChair", "[queryTurnChairRecord] pf=" + reqInfo.platform
                + ", version=" + reqInfo.version);
    }

    @Override
    public void queryPapular(String rdid) {
        TurnChairProtocols.RoundReq reqInfo = new TurnChairProtocols.RoundReq();
        reqInfo.platform = 2;
        reqInfo.version = AppInfo.getInstance(AppConfig.getInstance().getAppContext()).getVersionString();
        reqInfo.roundId = rdid;
        sendEntRequest(reqInfo);
        MLogger.info("TurnChair", "[queryTurnChairPapular] pf=" + reqInfo.platform
                + ", version=" + reqInfo.version
                + ", roundId=" + reqInfo.roundId);
    }

    @Override
    public void queryMyRecord(long uid, int curPage, int pageNum) {
        TurnChairProtocols.HistoryReq reqInfo = new TurnChairProtocols.HistoryReq();
        reqInfo.platform = 2;
        reqInfo.version = AppInfo.getInstance(AppConfig.getInstance().getAppContext()).getVersionString();
        reqInfo.uid = uid;
        reqInfo.page = curPage;
        reqInfo.pageNum = pageNum;
        sendEntRequest(reqInfo);
        MLogger.info("TurnChair", "[queryTurnChairMyRecord] pf=" + reqInfo.platform
                + ", version=" + reqInfo.version
                + ", uid=" + reqInfo.uid
                + ", curPage=" + reqInfo.page
                + ", pageNum=" + reqInfo.pageNum);
    }

    @Override
    public void bet(long uid, int pf, String rdid, Map<Integer, Integer> payload) {
        TurnChairProtocols.QueryBettingReq reqInfo = new TurnChairProtocols.QueryBettingReq();
        // The pf argument goes into the request's type field, not into platform, which stays 2 as
        // in every other request.
        reqInfo.platform = 2;
        reqInfo.version = AppInfo.getInstance(AppConfig.getInstance().getAppContext()).getVersionString();
        reqInfo.uid = uid;
        reqInfo.type = pf;
        reqInfo.roundId = rdid;
        // The operator id from the StatisticApi core is sent in the imei field.
        reqInfo.imei = CoreManager.getCore(StatisticApi.class).getOperatorId();
        // A null payload is sent as a null betInfo; a non-null map is assigned by reference and is
        // not copied.
        if (payload != null) {
            reqInfo.betInfo = payload;
        } else {
            reqInfo.betInfo = null;
        }
        sendEntRequest(reqInfo);
    }

    @Override
    public void queryMain() {
        // Set before sending, so isMainLoading is already true when this returns. Only a
        // RoundStateRsp in onReceive resets it, so the flag stays raised until such a reply
        // arrives.
        mainLoading = true;
        TurnChairProtocols.InfoReq reqInfo = new TurnChairProtocols.InfoReq();
        reqInfo.platform = 2;
        reqInfo.version = AppInfo.getInstance(AppConfig.getInstance().getAppContext()).getVersionString();
        sendEntRequest(reqInfo);
        MLogger.info("TurnChair", "[queryTurnChairMain] pf=" + reqInfo.platform
                + ", version=" + reqInfo.version);
    }

    @Override
    public void queryPublic() {
        TurnChairProtocols.VersionReq reqInfo = new TurnChairProtocols.VersionReq();
        reqInfo.platform = 2;
        reqInfo.version = AppInfo.getInstance(AppConfig.getInstance().getAppContext()).getVersionString();
        sendEntRequest(reqInfo);
        MLogger.info("TurnChair", "[queryTurnChairPublic] pf=" + reqInfo.platform
                + ", version=" + reqInfo.version);
    }

    @Override
    public void queryUserInfo(long uid) {
        TurnChairProtocols.UserReq reqInfo = new TurnChairProtocols.UserReq();
        reqInfo.uid = uid;
        reqInfo.platform = 2;
        reqInfo.version = AppInfo.getInstance(AppConfig.getInstance().getAppContext()).getVersionString();
        sendEntRequest(reqInfo);
        MLogger.info("TurnChair", "[queryTurnChairUserInfo] pf=" + reqInfo.platform
                + ", version=" + reqInfo.version
                + ", uid=" + reqInfo.uid);
    }

    @Override
    public void queryLottery(String rdid) {
        // Stamped before the request is built and sent, so the time measured when the WinnerRsp
        // arrives covers the whole round trip.
        lotteryStartTime = System.currentTimeMillis();
        TurnChairProtocols.RoundStatusReq reqInfo = new TurnChairProtocols.RoundStatusReq();
        reqInfo.roundId = rdid;
        reqInfo.platform = 2;
        reqInfo.version = AppInfo.getInstance(AppConfig.getInstance().getAppContext()).getVersionString();
        sendEntRequest(reqInfo);
        MLogger.info("TurnChair", "[queryTurnChairLottery] pf=" + reqInfo.platform
                + ", version=" + reqInfo.version
                + ", roundId=" + reqInfo.roundId);
    }

    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(ProtoHeaderBase response) {
        // Packets whose app id is not the turn-chair base service are ignored here.
        if (!response.getAppId().equals(TurnChairProtocols.ServiceIds.baseServiceId)) return;

        //广播
        if (response.getSubAppId().equals(TurnChairProtocols.MessageRsp.commandId)) {
            // Each branch logs the packet, casts it to the class that matches its sub-command id
            // and forwards chosen fields. The callback is named by a string, so the name and the
            // argument order must stay in step with ITurnChairClient. This broadcast branch has no
            // matching request in this class.
            MLogger.info("TurnChair", "TurnChairBroadcastRsp=" + response.toString());
            TurnChairProtocols.MessageRsp packet = (TurnChairProtocols.MessageRsp) response;
            notifyClients(ITurnChairClient.class, "onTurnChairBroadcast", packet.msg);
        //转转转记录
        } else if(response.getSubAppId().equals(TurnChairProtocols.AnchorListRsp.commandId)) {
            MLogger.info("TurnChair", "TurnChairRecordRsp=" + response.toString());
            TurnChairProtocols.AnchorListRsp packet = (TurnChairProtocols.AnchorListRsp) response;
            notifyClients(ITurnChairClient.class, "onTurnChairRecord",
                    packet.result, packet.anchorInfos);
        //转转转人气
        } else if(response.getSubAppId().equals(TurnChairProtocols.RankRsp.commandId)) {
            MLogger.info("TurnChair", "TurnChairPapularRsp=" + response.toString());
            TurnChairProtocols.RankRsp packet = (TurnChairProtocols.RankRsp) response;
            notifyClients(ITurnChairClient.class, "onTurnChairPapular",
                    packet.result, packet.roundId, packet.rank);
        //转转转个人记录
        } else if(response.getSubAppId().equals(TurnChairProtocols.HistoryRsp.commandId)) {
            MLogger.info("TurnChair", "TurnChairMyRecordRsp=" + response.toString());
            TurnChairProtocols.HistoryRsp packet = (TurnChairProtocols.HistoryRsp) response;
            notifyClients(ITurnChairClient.class, "onTurnChairMyRecord",
                    packet.result, packet.recordInfo);
            // The anchor uids in a personal-history reply are handed to UserCore in one batch, and
            // the call is skipped when the list is empty.
            if (packet.anchorUids.size() > 0) {
                CoreManager.getCore(UserCore.class).joinUserIds(packet.anchorUids, false);
            }
        //猜猜转转转
        } else if(response.getSubAppId().equals(TurnChairProtocols.RoundBettingRsp.commandId)) {
            MLogger.info("TurnChair", "TurnChairBettingRsp=" + response.toString());
            TurnChairProtocols.RoundBettingRsp packet = (TurnChairProtocols.RoundBettingRsp) response;
            notifyClients(ITurnChairClient.class, "onTurnChairBetting",
                    packet.result, packet.roundId, packet.type, packet.totalNum, packet.curTime, packet.betInfo);
        //转转转主信息
        } else if(response.getSubAppId().equals(TurnChairProtocols.RoundStateRsp.commandId)) {
            MLogger.info("TurnChair", "TurnChairMainRsp=" + response.toString());
            // Cleared before listeners are notified, so a listener that calls isMainLoading
            // already sees false.
            mainLoading = false;
            TurnChairProtocols.RoundStateRsp packet = (TurnChairProtocols.RoundStateRsp) response;
            notifyClients(ITurnChairClient.class, "onTurnChairMain",
                    packet.result, packet.roundId, packet.phase, packet.leftTime, packet.bankerInfo, packet.infuseInfo);
        //转转转大波
        } else if(response.getSubAppId().equals(TurnChairProtocols.NoticeListRsp.commandId)) {
            MLogger.info("TurnChair", "TurnChairPublicRsp=" + response.toString());
            TurnChairProtocols.NoticeListRsp packet = (TurnChairProtocols.NoticeListRsp) response;
            notifyClients(ITurnChairClient.class, "onTurnChairPublic",
                    packet.result, packet.noticeInfo);
        //转转转用户信息
        } else if(response.getSubAppId().equals(TurnChairProtocols.UserStatRsp.commandId)) {
            MLogger.info("TurnChair", "TurnChairUserInfoRsp=" + response.toString());
            TurnChairProtocols.UserStatRsp packet = (TurnChairProtocols.UserStatRsp) response;
            notifyClients(ITurnChairClient.class, "onTurnChairUserInfo",
                    packet.result, packet.uid, packet.diamondNum, packet.profit, packet.maxProfit,
                    packet.roundNum, packet.betInfo);
        //转转转开奖
        } else if(response.getSubAppId().equals(TurnChairProtocols.WinnerRsp.commandId)) {
            MLogger.info("TurnChair", "TurnChairLotteryRsp=" + response.toString());
            TurnChairProtocols.WinnerRsp packet = (TurnChairProtocols.WinnerRsp) response;
            // Elapsed milliseconds since the last queryLottery, e.g. a start stamp of 5000 and a
            // reply at 5350 give 350. It is stored before notifying, so listeners calling
            // getLotteryTime see the new value.
            lotteryTime = (int)(System.currentTimeMillis() - lotteryStartTime);
            notifyClients(ITurnChairClient.class, "onTurnChairLottery",
                    packet.result, packet.roundId, packet.rank, packet.multiple, packet.nick, packet.value);
        }
    }

    @Override
    public boolean isMainLoading() {
        return mainLoading;
    }

    @Override
    public int getLotteryTime() {
        return lotteryTime;
    }

    @Override
    public void setLotteryTime(int value) {
        // Overwrites the measured value; the next WinnerRsp replaces it again.
        lotteryTime = value;
    }
}
