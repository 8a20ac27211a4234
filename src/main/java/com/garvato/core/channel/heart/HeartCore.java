/*
 * Connects channel heart features to the network. Each public query or send method builds a
 * ChannelHeartProtocol request, fills in its uid fields and passes it to sendEntRequest. Replies
 * arrive through onReceive, which routes them to handlers. Each handler casts the packet, logs it
 * and notifies IChannelHeartClient or IChannelHeartBaseClient listeners, and most handlers do so
 * only when the result code is 0. The class keeps no fields, so a reply is never tied back to the
 * call that caused it.
 */
package com.garvato.core.channel.heart;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.channelhear.IChannelHeartBaseClient;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;

import java.util.Map;

/**
 * Sends channel heart requests and notifies the heart clients of the responses.
 */
public class HeartCore extends AbstractBaseCore implements HeartService {
    public HeartCore() {
        // Registers this instance with CoreManager so it takes part in client callbacks, such as
        // the IEntClient event that onReceive is annotated for.
        CoreManager.addClient(this);
        // 注册协议
        ChannelHeartProtocol.registerProtos();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Every incoming packet passes through here. Packets from services other than heart and fans
     * are dropped first, and a sub-command with no branch is ignored. The split does not follow
     * the names: the fans service carries info, vote and heart-increase, while the heart service
     * carries fans info, anchor price, user, intimacy and anchor info replies.
     */
    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(ProtoHeaderBase proto) {
        if (proto.getAppId() != ChannelHeartProtocol.ServiceTypes.heartServiceId && proto.getAppId() != ChannelHeartProtocol.ServiceTypes.fansServiceId) {
            return;
        }
        if (proto.getAppId() == ChannelHeartProtocol.ServiceTypes.fansServiceId) {
            if (proto.getSubAppId() == ChannelHeartProtocol.SubCommands.infoUri) {
                onQueryInfoRes(proto);
            } else if (proto.getSubAppId() == ChannelHeartProtocol.SubCommands.fansVoteUri) {
                onSendHeartRes(proto);
            } else if (proto.getSubAppId() == ChannelHeartProtocol.SubCommands.heartIncreaseUri) {
                onHeartIncrease(proto);
            }
        } else {
            if (proto.getSubAppId() == ChannelHeartProtocol.SubCommands.fansInfoResUri) {
                onIntimacyRes(proto);
            } else if (proto.getSubAppId() == ChannelHeartProtocol.SubCommands.anchorPriceResUri) {
                onAnchorPriceRes(proto);
            } else if (proto.getSubAppId() == ChannelHeartProtocol.SubCommands.userInfoRspUri) {
                onUserInfoRes(proto);
            } else if (proto.getSubAppId() == ChannelHeartProtocol.SubCommands.intimacyRspUri) {
                onIntimacyInfoRes(proto);
            } else if (proto.getSubAppId() == ChannelHeartProtocol.SubCommands.anchorInfoRspUri) {
                onAnchorInfoRes(proto);
            }
        }
    }

    /**
     * Each handler casts to the reply class expected for its sub-command; a packet of any other
     * class would throw ClassCastException.
     */
    private void onQueryInfoRes(ProtoHeaderBase proto) {
        ChannelHeartProtocol.infoRes res = (ChannelHeartProtocol.infoRes) proto;
        MLogger.info("heartdev", "on  heart fragment query info=" + res.info);
        // A non-zero result is only logged, so listeners hear nothing of a failed info query.
        if (res.result.intValue() == 0) {
            notifyClients(IChannelHeartClient.class, "onQueryInfo", res.info);
        }
    }

    /**
     * The long micuid is wrapped in Uint32 as stUid; the infoRes reply is handled by
     * onQueryInfoRes.
     */
    @Override
    public void queryHeartInfo(long micuid) {
        MLogger.info("heartdev", "heart fragment query info micUid=" + micuid);
        ChannelHeartProtocol.InfoReq infoReq = new ChannelHeartProtocol.InfoReq();
        infoReq.stUid = new Uint32(micuid);
        sendEntRequest(infoReq);
    }

    private void onSendHeartRes(ProtoHeaderBase proto) {
        ChannelHeartProtocol.cliFansVoteRes res = (ChannelHeartProtocol.cliFansVoteRes) proto;
        MLogger.info("heartdev", "[Channel].[SendHeart].[onSendHeartSucceed] onSendHeartRes result=" + res);
        // This is the only handler that reports failure. For example, a result of 3 is sent as
        // onHeartFailure(3). On success, the counts come from the sendReq echoed inside the reply,
        // not from what sendHeart sent.
        if (res.result.longValue() == 0) {
            notifyClients(IChannelHeartClient.class, "onSendHeartSucceed", res.sendReq.fansUid, res.sendReq.idolUid, res.sendReq.fansHeartConsumeNum, res.sendReq.fansHeartNum, res.sendReq.idolHeartNum, res.sendReq.idolFansNum);
        } else {
            notifyClients(IChannelHeartClient.class, "onHeartFailure", res.result.longValue());
        }
    }


    public void onHeartIncrease(ProtoHeaderBase base) {
        ChannelHeartProtocol.HeartIncrease increase = (ChannelHeartProtocol.HeartIncrease) base;
        MLogger.info("heartdev",
                "[Channel].Increase Heart=" + increase.payload.fansUid + " " + increase.payload.fansHeartNum);
        // Increases arrive per fan; only the one whose fansUid equals the logged-in user id is
        // passed on, and no result code is checked.
        if (increase.payload.fansUid == CoreManager.getAuthCore().getUserId())
            notifyClients(IChannelHeartClient.class, "onIncreaseHeartNum", increase.payload.fansHeartNum);
    }

    /**
     * anchorId becomes micUid and ballotCount becomes num; the cliFansVoteRes reply is handled by
     * onSendHeartRes.
     */
    @Override
    public void sendHeart(long anchorId, long fansId, int ballotCount, Map<String, String> appData) {
        MLogger.info("heartdev", "[Channel].[SendHeart].[send] anchorId = " + anchorId + " fansId = " + fansId + " ballotCount = " + ballotCount);
        ChannelHeartProtocol.SendHeart sendHeart = new ChannelHeartProtocol.SendHeart();
        sendHeart.micUid = new Uint32(anchorId);
        sendHeart.num = new Uint32(ballotCount);
        sendEntRequest(sendHeart);
    }

    private void onIntimacyRes(ProtoHeaderBase proto) {
        ChannelHeartProtocol.QueryFansInfoRsp rsp = (ChannelHeartProtocol.QueryFansInfoRsp) proto;
        MLogger.info("Konka.Heart", "onIntimacyRes result=" + rsp.result);
        if (rsp.result.longValue() == 0) {
            // Seven ints go out in a fixed order: heart count, fans level, intimacy level, total
            // tasks, finished tasks, fans experience and distance. Listeners read them by
            // position.
            notifyClients(IChannelHeartClient.class, "onQueryIntimacySucceed", rsp.heartNum.intValue(), rsp.fansLevel.intValue(), rsp.intimacyLevel.intValue(), rsp.totalTask.intValue(), rsp.finishTask.intValue(), rsp.fansExp.intValue(), rsp.distance.intValue());
        }
    }

    /**
     * The ids go into the nested stUid pair, anchor first and fan second; the QueryFansInfoRsp
     * reply is handled by onIntimacyRes.
     */
    @Override
    public void queryIntimacy(long anchorId, long fansId) {
        ChannelHeartProtocol.QueryFansInfoReq req = new ChannelHeartProtocol.QueryFansInfoReq();
        req.stUid.anchorUid = Uint32.toUInt(anchorId);
        req.stUid.fansUid = Uint32.toUInt(fansId);
        sendEntRequest(req);
        MLogger.info("Konka.Heart", "queryIntimacy req = " + req);
    }

    private void onAnchorPriceRes(ProtoHeaderBase proto) {
        ChannelHeartProtocol.QueryAnchorPriceRsp rsp = (ChannelHeartProtocol.QueryAnchorPriceRsp) proto;
        MLogger.info("Konka.Heart", "onQueryAnchorPriceRes result=" + rsp.result);
        if (rsp.result.longValue() == 0) {
            // After medals and the anchor uid, five price entries are looked up by FieldKeys in
            // this order: level, total experience, distance, level experience and leader
            // percentage. The appData "broadCast" entry comes last, and everything is passed by
            // position.
            notifyClients(IChannelHeartClient.class, "onQueryAnchorPriceSucceed",
                    rsp.medals.intValue(), rsp.anchorUid.longValue(), rsp.price.get(ChannelHeartProtocol.FieldKeys.levelKey),
                    rsp.price.get(ChannelHeartProtocol.FieldKeys.totalExpKey), rsp.price.get(ChannelHeartProtocol.FieldKeys.distanceKey),
                    rsp.price.get(ChannelHeartProtocol.FieldKeys.levelExpKey), rsp.price.get(ChannelHeartProtocol.FieldKeys.leaderPctKey), rsp.appData.get("broadCast"));
        }
    }

    @Override
    public void queryAnchorPrice(long anchorId) {
        ChannelHeartProtocol.QueryAnchorPriceReq req = new ChannelHeartProtocol.QueryAnchorPriceReq();
        req.anchorUid = Uint32.toUInt(anchorId);
        sendEntRequest(req);
        MLogger.info("Konka.Heart", "queryAnchorPrice req = " + req);
    }

    private void onIntimacyInfoRes(ProtoHeaderBase proto) {
        ChannelHeartProtocol.QueryIntimacyRsp rsp = (ChannelHeartProtocol.QueryIntimacyRsp) proto;
        MLogger.info("Konka.Heart", "onQueryIntimacyInfoRes result=" + rsp.result);
        if (rsp.result.longValue() == 0) {
            notifyClients(IChannelHeartClient.class, "onQueryIntimacyInfoSucceed",
                    rsp.grade.intValue(), rsp.experience.intValue(), rsp.intimacyLevel.intValue(),
                    rsp.heartNum.intValue(), rsp.fansLevel.intValue(), rsp.totalTask.intValue(),
                    rsp.finishTask.intValue(), rsp.fansExp.intValue(), rsp.distance.intValue());
        }
    }

    /**
     * Uses the same id layout as queryIntimacy, but its QueryIntimacyRsp reply also carries grade
     * and experience and is handled by onIntimacyInfoRes.
     */
    @Override
    public void queryIntimacyInfo(long anchorId, long fansId) {
        ChannelHeartProtocol.QueryIntimacyReq req = new ChannelHeartProtocol.QueryIntimacyReq();
        req.stUid.anchorUid = Uint32.toUInt(anchorId);
        req.stUid.fansUid = Uint32.toUInt(fansId);
        sendEntRequest(req);
        MLogger.info("Konka.Heart", "queryIntimacyInfo req = " + req);
    }

    private void onUserInfoRes(ProtoHeaderBase proto) {
        ChannelHeartProtocol.QueryUserInfoRsp rsp = (ChannelHeartProtocol.QueryUserInfoRsp) proto;
        MLogger.info("Konka.Heart", "onQueryUserInfoRes result=" + rsp.result);
        if (rsp.result.longValue() == 0) {
            // User info alone goes to IChannelHeartBaseClient listeners rather than
            // IChannelHeartClient.
            notifyClients(IChannelHeartBaseClient.class, "onQueryUserInfoSucceed", rsp.uid.longValue(), rsp.ballot.intValue(), rsp
                .quota.intValue(), rsp.grade.intValue(), rsp.experience.intValue(), rsp.expToUpgrade.intValue(), rsp.totalExp.intValue());
        }
    }

    @Override
    public void queryUserInfo(long uid) {
        ChannelHeartProtocol.QueryUserInfoReq req = new ChannelHeartProtocol.QueryUserInfoReq();
        req.uid = Uint32.toUInt(uid);
        sendEntRequest(req);
        MLogger.info("Konka.Heart", "queryUserInfo req = " + req);
    }

    /**
     * The fan comes first and the anchor second here, the reverse of queryIntimacy and
     * queryIntimacyInfo; swapping them at a call site queries the wrong pair with no error.
     */
    @Override
    public void queryAnchorInfo(long fansId, long anchorId) {
        ChannelHeartProtocol.QueryAnchorInfoReq req = new ChannelHeartProtocol.QueryAnchorInfoReq();
        req.stUid.fansUid = Uint32.toUInt(fansId);
        req.stUid.anchorUid = Uint32.toUInt(anchorId);
        sendEntRequest(req);
        MLogger.info("pro.Heart", "queryAnchorInfo req = " + req);
    }


    private void onAnchorInfoRes(ProtoHeaderBase proto) {
        ChannelHeartProtocol.QueryAnchorInfoRsp rsp = (ChannelHeartProtocol.QueryAnchorInfoRsp) proto;
        MLogger.info("pro.Heart", "onQueryAnchorInfo result=" + rsp.result);
        // Listeners are notified only when result is 0, so the first argument of onQueryAnchorInfo
        // is always 0.
        if (rsp.result.longValue() == 0) {
            notifyClients(IChannelHeartClient.class, "onQueryAnchorInfo", rsp.result.longValue(), rsp.fansNum.longValue(),
                    rsp.price.longValue(), rsp.rank.longValue(), rsp.appData);
        }
    }


}
