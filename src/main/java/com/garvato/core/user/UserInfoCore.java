/*
 * Sends single-user info requests to an entertainment service and turns its asynchronous replies
 * into IUserInfoClient callbacks. Each request method builds one UserInfoProtos request for a uid
 * and sends it, either through sendEntRequest or through EntService with a retry policy. Replies
 * come back through onReceive, which dispatches on app id and then sub-app id and forwards the
 * parsed fields with notifyClients. Certificate status replies also fill a static map that
 * setUserFlag and getUserLevel read, so they can answer without a new request.
 */
package com.garvato.core.user;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.DefaultRetryPolicy;
import com.garvato.core.ent.EntService;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserInfoCore extends AbstractBaseCore implements UserStateCore {

    // uid -> last known certificate status
    private static HashMap<Long, Integer> verifyStatusCache = new HashMap<>();

    /**
     * addClient makes this instance a receiver of core events such as the IEntClient onReceive
     * below. Protocol registration happens in the same constructor, so both are in place before
     * any request method can be called.
     */
    public UserInfoCore() {
        CoreManager.addClient(this);
        UserInfoProtos.registerProtocols();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Replies not matched by an app id and sub-app id pair here are ignored. The tiezi, shenqu and
     * gallery branches carry result and uid as strings, so a non-numeric value makes parseInt or
     * parseLong throw before any client is notified.
     */
    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(ProtoHeaderBase result) {
        if (result.getAppId().equals(UserInfoProtos.ServiceType.tiezi)) {
            if (result.getSubAppId().equals(UserInfoProtos.TieziInfoRsp.subAppId)) {
                UserInfoProtos.TieziInfoRsp tmp = (UserInfoProtos.TieziInfoRsp) result;
                notifyClients(IUserInfoClient.class, "onTieziInfoRsp",
                        Integer.parseInt(tmp.result),
                        Long.parseLong(tmp.uid),
                        tmp.url,
                        tmp.contentInfo
                );
                MLogger.verbose("abc", "UserInfoCoreImpl TieziInfoRsp result=" + tmp.result + " uid=" + tmp.uid + " url=" + tmp.url + " contentInfo" + tmp.contentInfo.toString());
            } else if (result.getSubAppId().equals(UserInfoProtos.LiveTieziInfoRsp.subAppId)) {
                UserInfoProtos.LiveTieziInfoRsp tmp = (UserInfoProtos.LiveTieziInfoRsp) result;
                notifyClients(IUserInfoClient.class, "onLiveTieziInfoRsp",
                        Integer.parseInt(tmp.result),
                        Long.parseLong(tmp.uid),
                        tmp.url,
                        tmp.contentInfo
                );
                MLogger.verbose("abc", "UserInfoCoreImpl liveTieziInfoRsp result=" + tmp.result + " uid=" + tmp.uid + " url=" + tmp.url + " contentInfo" + tmp.contentInfo.toString());

            }
        } else if (result.getAppId().equals(UserInfoProtos.ServiceType.shenqu)) {
            if (result.getSubAppId().equals(UserInfoProtos.QupaiInfoRsp.subAppId)) {
                UserInfoProtos.QupaiInfoRsp tmp = (UserInfoProtos.QupaiInfoRsp) result;
                notifyClients(IUserInfoClient.class, "onQupaiInfoRsp",
                        Integer.parseInt(tmp.result),
                        Long.parseLong(tmp.uid),
                        tmp.url,
                        tmp.contentInfo
                );
                MLogger.verbose("abc", "UserInfoCoreImpl onQupaiInfoRsp result=" + tmp.result + " uid=" + tmp.uid + " url=" + tmp.url + " contentInfo" + tmp.contentInfo.toString());
            } else if (result.getSubAppId().equals(UserInfoProtos.ShenquInfoRsp.subAppId)) {
                UserInfoProtos.ShenquInfoRsp tmp = (UserInfoProtos.ShenquInfoRsp) result;
                notifyClients(IUserInfoClient.class, "onShenquInfoRsp",
                        Integer.parseInt(tmp.result),
                        Long.parseLong(tmp.uid),
                        tmp.url,
                        tmp.contentInfo
                );
                MLogger.verbose("abc", "UserInfoCoreImpl onShenquInfoRsp result=" + tmp.result + " uid=" + tmp.uid + " url=" + tmp.url + " contentInfo" + tmp.contentInfo.toString());
            }
        } else if (result.getAppId().equals(UserInfoProtos.ServiceType.gallery)) {
            if (result.getSubAppId().equals(UserInfoProtos.GalleryInfoRsp.subAppId)) {
                UserInfoProtos.GalleryInfoRsp tmp = (UserInfoProtos.GalleryInfoRsp) result;
                notifyClients(IUserInfoClient.class, "onGalleryInfoRsp",
                        Integer.parseInt(tmp.result),
                        Long.parseLong(tmp.uid),
                        tmp.url,
                        tmp.contentInfo
                );
                MLogger.verbose("xw", "UserInfoCoreImpl onGalleryInfoRsp result=" + tmp.result + " uid=" + tmp.uid + " url=" + tmp.url + " contentInfo" + tmp.contentInfo.toString());
            }
        } else if (result.getAppId().equals(UserInfoProtos.ServiceType.certificate)) {
            if (result.getSubAppId().equals(UserInfoProtos.FindCertificateStatusRsp.subAppId)) {
                // This is the only reply branch that also updates verifyStatusCache. The real-name
                // branch below only notifies.
                MLogger.info(this, "FindCertificateStatusRsp " + result);
                UserInfoProtos.FindCertificateStatusRsp rsp = (UserInfoProtos.FindCertificateStatusRsp) result;
                // A null or empty status list produces no callback at all. Otherwise one
                // onRequestVerifyStatus is sent per item, each with the reply's shared resultCode.
                // For example, items (42, 1) and (7, 0) give two callbacks and leave 42→1 and 7→0
                // in the cache.
                if (rsp.statusList != null && rsp.statusList.size() > 0) {
                    for (UserInfoProtos.CertificateStatusItem statusItem : rsp.statusList) {
                        if (verifyStatusCache != null)
                            verifyStatusCache.put(statusItem.uid.longValue(), statusItem.status.intValue());
                        notifyClients(IUserInfoClient.class, "onRequestVerifyStatus",
                                rsp.resultCode.intValue(),
                                statusItem.uid.longValue(),
                                statusItem.status.intValue());
                    }
                }
            } else if (result.getSubAppId().equals(UserInfoProtos.FindRealNameCertificateStatusRsp.subAppId)) {
                MLogger.info(this, "FindRealNameCertificateStatusRsp " + result);
                UserInfoProtos.FindRealNameCertificateStatusRsp rsp = (UserInfoProtos.FindRealNameCertificateStatusRsp) result;
                // Unlike the plain certificate reply, these statuses are not cached, so
                // getUserLevel and setUserFlag never see them.
                if (rsp.statusList != null && rsp.statusList.size() > 0) {
                    for (UserInfoProtos.CertificateStatusItem statusItem : rsp.statusList) {
                        notifyClients(IUserInfoClient.class, "onRequestRealNameVerifyStatus",
                                rsp.resultCode.intValue(),
                                statusItem.uid.longValue(),
                                statusItem.status.intValue()
                        );
                    }
                }
            }
        } else if(result.getAppId().equals(UserInfoProtos.ServiceType.singerStar)){
            if(result.getSubAppId().equals(UserInfoProtos.PQuerySingerIsStarRsp.subAppId)){
                MLogger.info(this, "PQuerySingerIsStarRsp "+result);
                UserInfoProtos.PQuerySingerIsStarRsp rsp = (UserInfoProtos.PQuerySingerIsStarRsp) result;
                // This reply carries a single uid and status rather than a list, so exactly one
                // callback is sent per matching reply.
                notifyClients(IUserInfoClient.class,"onResponeAgentPersonalStatus",rsp.resultCode.intValue(),rsp.uid.longValue(),rsp.starStatus.intValue());
            }
        }
    }

    @Override
    public void requestFollowInfo(long uid) {
        // The uid is sent as a decimal string. The reply arrives as QupaiInfoRsp and reaches
        // clients as onQupaiInfoRsp, not through a callback named after this method.
        UserInfoProtos.QupaiInfoReq qupaiInfoReq = new UserInfoProtos.QupaiInfoReq();
        qupaiInfoReq.uid = String.valueOf(uid);
        sendEntRequest(qupaiInfoReq);
        MLogger.verbose("abc", "UserInfoCoreImpl requestQupaiInfo userid=" + uid);
    }

    @Override
    public void requestFollowers(long uid) {
        UserInfoProtos.TieziInfoReq tieziInfoReq = new UserInfoProtos.TieziInfoReq();
        tieziInfoReq.uid = String.valueOf(uid);
        sendEntRequest(tieziInfoReq);
        MLogger.verbose("abc", "UserInfoCoreImpl requestTieziInfo userid=" + uid);
    }

    @Override
    public void requestFollowings(long uid) {
        UserInfoProtos.LiveTieziInfoReq liveTieziInfoReq = new UserInfoProtos.LiveTieziInfoReq();
        liveTieziInfoReq.uid = String.valueOf(uid);
        sendEntRequest(liveTieziInfoReq);
        MLogger.verbose("abc", "UserInfoCoreImpl requestLiveTieziInfo userid=" + uid);
    }

    @Override
    public void requestFollowState(long uid) {
        UserInfoProtos.ShenquInfoReq shenquInfoReq = new UserInfoProtos.ShenquInfoReq();
        shenquInfoReq.uid = String.valueOf(uid);
        sendEntRequest(shenquInfoReq);
        MLogger.verbose("abc", "UserInfoCoreImpl requestShenquInfo userid=" + uid);
    }

    @Override
    public void requestVipInfo(long uid) {
        // This builds the same ShenquInfoReq as requestFollowState, with one extra extendInfo
        // entry ("tinyvideo" → "1") and no log line. onReceive dispatches only by sub-app id, so a
        // ShenquInfoRsp reply reaches onShenquInfoRsp just as it does for requestFollowState.
        UserInfoProtos.ShenquInfoReq shenquInfoReq = new UserInfoProtos.ShenquInfoReq();
        shenquInfoReq.uid = String.valueOf(uid);
        shenquInfoReq.extendInfo.put("tinyvideo","1");
        sendEntRequest(shenquInfoReq);
    }

    @Override
    public void requestBlockList(long uid) {
        UserInfoProtos.GalleryInfoReq req = new UserInfoProtos.GalleryInfoReq();
        req.uid = String.valueOf(uid);
        sendEntRequest(req);
        MLogger.verbose("xw", "UserInfoCoreImpl galleryInfoReq userid=" + uid);
    }

    @Override
    public void requestUserRoles(long uid) {
        UserInfoProtos.FindCertificateStatusReq req = new UserInfoProtos.FindCertificateStatusReq();
        List<Uint64> uids = new ArrayList<>();
        uids.add(Uint64.toUInt(uid));
        req.uids = uids;
        // Unlike the sendEntRequest paths, this goes straight to EntService with an explicit
        // DefaultRetryPolicy. requestUserGrade uses the same arguments. The list always holds just
        // this one uid, although the request type accepts several.
        CoreManager.getCore(EntService.class).sendRequest(req, new DefaultRetryPolicy(5000, 2, 0.5f));
    }

    @Override
    public void requestUserGrade(long uid) {
        UserInfoProtos.FindRealNameCertificateStatusReq req = new UserInfoProtos.FindRealNameCertificateStatusReq();
        List<Uint64> uids = new ArrayList<>();
        uids.add(Uint64.toUInt(uid));
        req.uids = uids;
        CoreManager.getCore(EntService.class).sendRequest(req, new DefaultRetryPolicy(5000, 2, 0.5f));
    }

    @Override
    public void setUserFlag(long sUid, boolean isBigFlag) {
        // This uses the cache only when isBigFlag is true and an entry exists. It then reports
        // result code 0 and the cached status at once, without contacting the server. In every
        // other case it sends a fresh certificate request, whose reply refreshes the cache through
        // onReceive. For example, with 42→1 cached, setUserFlag(42, true) notifies (0, 42, 1),
        // while setUserFlag(42, false) issues a request.
        if (isBigFlag && verifyStatusCache != null && verifyStatusCache.size() > 0 && verifyStatusCache.get(sUid) != null) {
            notifyClients(IUserInfoClient.class, "onRequestVerifyStatus",
                    0,
                    sUid,
                    verifyStatusCache.get(sUid));
        } else {
            requestUserRoles(sUid);
        }
    }

    @Override
    public int getUserLevel(long uid) {
        // This reads only what earlier FindCertificateStatusRsp replies stored and never triggers
        // a request. After a reply containing (42, 1), getUserLevel(42) returns 1.
        if (verifyStatusCache != null && verifyStatusCache.size() > 0 && verifyStatusCache.get(uid) != null) {
            return verifyStatusCache.get(uid);
        }
        // -1 means no status has been received for this uid, including when the cache is still
        // empty.
        return -1;
    }

    @Override
    public void requestUserTitle(long uid) {
        UserInfoProtos.QuerySingerIsStarReq req = new UserInfoProtos.QuerySingerIsStarReq();
        // Unlike the string uids in the other requests, this one is wrapped as Uint32.
        req.uid = new Uint32(uid);
        sendEntRequest(req);
    }
}
