/*
 * Sends artist sign-in, fan-intimacy and user-fan queries as ent requests, and turns their replies
 * into client callbacks. Each query method fills one ArtistProtocol request, converting long and
 * int arguments to Uint32, and passes it to sendEntRequest. Replies arrive later in onReceive,
 * which picks the response class by app id and then by sub-app id, and notifies IArtistClient
 * listeners by callback name. Nothing here pairs a reply with its request, so listeners get only
 * the fields the reply itself carries.
 */
package com.garvato.core.artist;

import com.yy.mobile.util.StringUtil;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ArtistCore extends AbstractBaseCore implements IArtistCore {

    /**
     * Four fixed tabs, built once per instance through an anonymous ArrayList subclass; each entry
     * has tab type 1 and a null link.
     */
    private List<TabInfo> tabList = new ArrayList<TabInfo>(){{
        add(new TabInfo(1,"动态", 1,null));
        add(new TabInfo(2,"回放",1,null));
        add(new TabInfo(3,"小视频", 1,null));
        add(new TabInfo(4,"个人档",1,null));
    }};

    /**
     * Adding this object to CoreManager is what lets the CoreEvent handler onReceive get replies;
     * the protocol registration runs before any request can be sent.
     */
    public ArtistCore() {
        CoreManager.addClient(this);
        ArtistProtocol.registerProtocols();
    }

    /**
     * The four int counters and flags become Uint32 fields, and uidSet goes into the request as
     * the same reference. The reply comes back as onArtistSignInfo after ArtistDataConverter turns
     * it into plain Java values.
     */
    @Override
    public void questArtistSignInfo(long uid,Set<Uint32> uidSet, String date, int anchorSigninDays,int anchorSigninInfo,
                                    int userAnchorTotal, int userAnchorRank){

        ArtistProtocol.IsSignin2Req msg = new ArtistProtocol.IsSignin2Req();
        msg.uid = Uint32.toUInt(uid);
        msg.uidSet = uidSet;
        msg.date = date;
        msg.anchorSigninDays = Uint32.toUInt(anchorSigninDays);
        msg.anchorSigninInfo = Uint32.toUInt(anchorSigninInfo);
        msg.userAnchorTotal = Uint32.toUInt(userAnchorTotal);
        msg.userAnchorRank = Uint32.toUInt(userAnchorRank);
        sendEntRequest(msg);
        MLogger.debug("ArtistCore", "ArtistImpl questArtistSignInfo uid=" + msg.uid
        + " queryAnchorSigninInfo=" + msg.anchorSigninInfo + " queryUserAnchorTotalInfo=" + msg.userAnchorTotal
        + " queryUserAnchorRank=" + msg.userAnchorRank);
    }

    /**
     * termType is put into extendInfo under the key "termType" only when it is non-empty, so a
     * null or empty value sends no entry at all. The reply is reported as onArtistSign.
     */
    @Override
    public void artistSign(long uid, long anchorId,int userSigninDays,int userAnchorTotal,
                           int userAnchorRank, int userSigninInfo,int userSigninTotal,
                           String termType){
        ArtistProtocol.Signin2Req pReq = new ArtistProtocol.Signin2Req();
        pReq.uid = Uint32.toUInt(uid);
        pReq.anchorId = Uint32.toUInt(anchorId);
        pReq.userSigninDays = Uint32.toUInt(userSigninDays);
        pReq.userAnchorTotal = Uint32.toUInt(userAnchorTotal);
        pReq.userAnchorRank = Uint32.toUInt(userAnchorRank);
        pReq.userSigninInfo = Uint32.toUInt(userSigninInfo);
        pReq.userSigninTotal = Uint32.toUInt(userSigninTotal);
        if(!StringUtil.isNullOrEmpty(termType)){
            pReq.extendInfo.put("termType",termType);
        }
        sendEntRequest(pReq);
        MLogger.info("ArtistCore", "ArtistImpl artistSign");
    }

    /**
     * The reply is reported as onAnchorDaySignCount, with the uid set and date echoed from the
     * response.
     */
    @Override
    public void queryAnchorDaySignCount(long uid, Set<Uint32> uidSet, String date){
        ArtistProtocol.QueryAnchorDaySign2CountReq msg = new ArtistProtocol.QueryAnchorDaySign2CountReq();
        msg.uid = Uint32.toUInt(uid);
        msg.uidSet = uidSet;
        msg.date = date;
        sendEntRequest(msg);
        MLogger.debug("ArtistCore", "ArtistImpl queryAnchorDaySignCount");
    }

    /**
     * The reply is reported as onMyFansListInfo, together with a rank-list limit read from the
     * reply's extendInfo.
     */
    @Override
    public void queryMyFansList(long uid, long anchorId) {
        ArtistProtocol.MyFanIntimacyRankReq msg = new ArtistProtocol.MyFanIntimacyRankReq();
        msg.uid = Uint32.toUInt(uid);
        msg.anchorId = Uint32.toUInt(anchorId);
        sendEntRequest(msg);
        MLogger.debug("ArtistCore", "ArtistImpl queryMyFansListInfo");
    }

    @Override
    public void queryAnchorFansList(long anchorId, int page, int pageSize) {
        ArtistProtocol.FanIntimacyRangeReq msg = new ArtistProtocol.FanIntimacyRangeReq();
        msg.anchorId = Uint32.toUInt(anchorId);
        // Turns a one-based page into a zero-based offset: page 3 with pageSize 20 gives offset (3
        // - 1) * 20 = 40 and count 20.
        msg.offset = Uint32.toUInt((page - 1) * pageSize);
        msg.count = Uint32.toUInt(pageSize);
        sendEntRequest(msg);
        MLogger.debug("ArtistCore", "ArtistImpl queryAnchorFansList");

    }

    /**
     * Handles every ent reply, but only three app ids are checked. A reply whose app id or sub-app
     * id matches none of the branches is ignored without a log line. Each branch casts to the
     * response class whose SUB_APP_ID matched.
     */
    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(ProtoHeaderBase rsp) {

        if (rsp.getAppId().equals(ArtistProtocol.MsgAppId.SIGN_IN)) {

            if(rsp.getSubAppId().equals(ArtistProtocol.IsSignin2Rsp.SUB_APP_ID)){
                ArtistProtocol.IsSignin2Rsp msg = (ArtistProtocol.IsSignin2Rsp)rsp;
                MLogger.debug("ArtistCore", "ArtistImpl PCliIsSignin2Rsp result=" + msg.result +" isSigninInfo=" + msg.signinInfoMap);
                // The converter returns an ArtistSignInfo with defaults in place of nulls, so the
                // callback below gets plain ints, longs and collections even if conversion stopped
                // early.
                ArtistSignInfo signInfo = ArtistDataConverter.convertSigninRsp(msg);
                notifyClients(IArtistClient.class, "onArtistSignInfo", signInfo.result, signInfo.resCode, signInfo.uid,signInfo.uidSet,
                        signInfo.date, signInfo.anchorSigninDays,signInfo.anchorSigninInfo,
                        signInfo.userAnchorTotal, signInfo.userAnchorRank,signInfo.userSigninInfo,
                        signInfo.signinInfoMap, signInfo.sessionKey);
            } else if (rsp.getSubAppId().equals(ArtistProtocol.Signin2Rsp.SUB_APP_ID)) {
                ArtistProtocol.Signin2Rsp msg = (ArtistProtocol.Signin2Rsp) rsp;
                MLogger.info("ArtistCore", "ArtistImpl PCliSignin2Rsp result=" + msg.result+";userExperience="+msg.userExperience);
                // The reply is forwarded field by field: uid and anchorId go through longValue, so
                // unsigned values above the int range stay positive, and the counters go through
                // intValue.
                notifyClients(IArtistClient.class, "onArtistSign", msg.result.intValue(), msg.resCode.intValue(), msg.uid.longValue(), msg.anchorId.longValue(),
                        msg.seq.intValue(), msg.contCount.intValue(), msg.userExperience.intValue(), msg.anchorDaySignCount.intValue(), msg.userForAnchorTotalCount.intValue(),
                        msg.maxContSignCount.intValue(), msg.rank.intValue());
            } else if (rsp.getSubAppId().equals(ArtistProtocol.QueryAnchorDaySign2CountRsp.SUB_APP_ID)) {
                ArtistProtocol.QueryAnchorDaySign2CountRsp msg = (ArtistProtocol.QueryAnchorDaySign2CountRsp) rsp;
                MLogger.debug("ArtistCore", "ArtistImpl PCliQueryAnchorDaySign2CountRsp result=" + msg.result);
                notifyClients(IArtistClient.class, "onAnchorDaySignCount", msg.result.intValue(),
                        msg.resCode.intValue(), msg.uid.longValue(), msg.uidSet, msg.date, msg.daySignCount, msg.sessionKey);
            }
        } else if (rsp.getAppId().equals(ArtistProtocol.MsgAppId.FAN_INTIMACY)) {

            if(rsp.getSubAppId().equals(ArtistProtocol.FanIntimacyRangeRsp.SUB_APP_ID)){
                ArtistProtocol.FanIntimacyRangeRsp msg = (ArtistProtocol.FanIntimacyRangeRsp) rsp;
                MLogger.debug("ArtistCore", "ArtistImpl FanIntimacyRangeRsp result=" + msg.result+" anchorId=" + msg.anchorId+" list=" + msg.fansList.toString());
                // The listener gets the reply's offset plus one, not the raw offset. An offset of
                // 40 is passed as 41, next to the count.
                notifyClients(IArtistClient.class, "onAnchorFansList", msg.result.intValue(), msg.anchorId.longValue(),
                        msg.fansList, msg.offset.intValue() + 1, msg.count.intValue());
            } else if (rsp.getSubAppId().equals(ArtistProtocol.MyFanIntimacyRankRsp.SUB_APP_ID)) {
                ArtistProtocol.MyFanIntimacyRankRsp msg = (ArtistProtocol.MyFanIntimacyRankRsp) rsp;
                MLogger.debug("ArtistCore", "ArtistImpl MyFanIntimacyRankRsp result=" + msg.result+" anchorId=" + msg.anchorId+" info=" + msg.fansInfo.toString()+" limit="+msg.extendInfo.get("fansRankListLimit"));
                // A missing or empty fansRankListLimit gives 0. A non-numeric value makes
                // Integer.parseInt throw NumberFormatException out of onReceive, after the debug
                // line above.
                int limit = !StringUtil.isNullOrEmpty(msg.extendInfo.get("fansRankListLimit")) ? Integer.parseInt(msg.extendInfo.get("fansRankListLimit")) : 0;
                notifyClients(IArtistClient.class, "onMyFansListInfo", msg.result.intValue(), msg.uid.longValue(), msg.anchorId.longValue(),msg.fansInfo,limit);
            }
        }else if(rsp.getAppId().equals(ArtistProtocol.MsgAppId.USER_FANS)){
            if(rsp.getSubAppId().equals(ArtistProtocol.QueryUserFansNumRsp.SUB_APP_ID)){
                ArtistProtocol.QueryUserFansNumRsp r = (ArtistProtocol.QueryUserFansNumRsp) rsp;
                notifyClients(IArtistClient.class, "onUserFansNumRsp", r.result.intValue(), r.uid.longValue(), r.fansNum.intValue());
                MLogger.debug("ArtistCore", "ArtistImpl PQueryUserFansNumRsp result=" + r.result+" uid="+r.uid+" count="+r.fansNum);
            } else if (rsp.getSubAppId().equals(ArtistProtocol.QueryUserFansListRsp.SUB_APP_ID)) {
                ArtistProtocol.QueryUserFansListRsp r = (ArtistProtocol.QueryUserFansListRsp) rsp;
                // As with the anchor fans list, the offset is passed as offset plus one, so offset
                // 0 is reported as 1.
                notifyClients(IArtistClient.class, "onUserFansListRsp", r.result.intValue(), r.uid.longValue(),
                        r.userList, r.offset.intValue() + 1, r.count.intValue());
                MLogger.debug("ArtistCore","ArtistImpl PQueryUserFansListRsp result=" + r.result+" uid="+r.uid+" userList="+r.userList.toString());
            } else if (rsp.getSubAppId().equals(ArtistProtocol.BatchQueryFansNumRsp.SUB_APP_ID)) {
                ArtistProtocol.BatchQueryFansNumRsp r = (ArtistProtocol.BatchQueryFansNumRsp) rsp;
                notifyClients(IArtistClient.class, "onBatchQueryFansNumRsp", r.result.intValue(), r.uid.longValue(), r.fansNumList);
                MLogger.debug("ArtistCore","ArtistImpl pBatchQueryFansNumRsp result=" + r.result+" uid="+r.uid+" fansnumlist="+r.fansNumList.toString());
            }
        }
    }

    /**
     * Returns the field itself rather than a copy, so every caller shares, and can change, the
     * same list.
     */
    public
    @Override
    List<TabInfo> getTabList() {
        return tabList;
    }

    @Override
    public void queryUserFansNum(long uid) {
        ArtistProtocol.QueryUserFansNumReq req = new ArtistProtocol.QueryUserFansNumReq();
        req.uid = Uint32.toUInt(uid);
        sendEntRequest(req);
        MLogger.debug("ArtistCore", "ArtistImpl queryUserFansNum useid=" + uid);
    }

    @Override
    public void queryUserFansList(long uid, int page, int pageSize) {
        ArtistProtocol.QueryUserFansListReq req = new ArtistProtocol.QueryUserFansListReq();
        req.uid = Uint32.toUInt(uid);
        // Same page-to-offset step as queryAnchorFansList: page 1 with pageSize 10 gives offset 0
        // and count 10.
        req.offset = Uint32.toUInt((page - 1) * pageSize);
        req.count = Uint32.toUInt(pageSize);
        sendEntRequest(req);
        MLogger.debug("ArtistCore", "ArtistImpl queryUserFansList userid=" + uid);
    }

    @Override
    public void batchQueryFansNum(long uid, List<Uint32> uidList) {
        ArtistProtocol.BatchQueryFansNumReq req = new ArtistProtocol.BatchQueryFansNumReq();
        req.uid = Uint32.toUInt(uid);
        // uidList is used by reference. A null list reaches the log call after the request is
        // sent, and uidList.size() then throws NullPointerException.
        req.uidList = uidList;
        sendEntRequest(req);
        MLogger.debug("ArtistCore", "ArtistImpl pBatchQueryFansNumReq userid=" + uid+" uidList.size="+uidList.size());
    }
}
