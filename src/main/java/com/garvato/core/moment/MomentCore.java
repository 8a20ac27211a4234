/*
 * Sends moment-feature requests and turns their replies into IMomentClient callbacks. Each public
 * service method fills one MomentProtocol request and sends it. Answers come back asynchronously
 * through onReceiveWithContext and failures through onError, and both branch on the sub-command id
 * to pick the callback name given to notifyClients. Moment records arrive as maps from field name
 * to UTF-8 bytes and are decoded by the three parse methods, which call inflate for zlib bodies
 * and MsgListParser for message lists. A few UI values live only in this instance, while the share
 * flag and the last update time are kept in CommonPref and so survive a new instance.
 */
package com.garvato.core.moment;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.ParseUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.pref.CommonPref;
import com.yy.mobile.util.valid.BlankUtil;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.DefaultRetryPolicy;
import com.garvato.core.ent.EntError;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.ent.v2.ServiceSession;
import com.garvato.core.moment.msgParser.MsgListParser;
import com.garvato.core.moment.msgParser.msg.ImgMsg;
import com.garvato.core.moment.msgParser.msg.LiveMsg;
import com.garvato.core.moment.msgParser.msg.Msg;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public class MomentCore extends AbstractBaseCore implements MomentService {
    /**
     * Key of the stored update time. setReferUid and getLastUid write the same string out
     * literally, so changing this constant alone does not change the key they use.
     */
    public static final String LAST_UPDATE_TIME_KEY = "PERFS_MOMENTS_LAST_UPDATE_TIME";
    /**
     * Same string as the literal key used by setShareEnabled and isShareEnabled; changing only
     * this constant leaves their key as it is.
     */
    public static final String RED_STATUS_KEY = "moment_red_status";
    private MomentInfo momentInfo;
    private LiveMsg liveMsg;
    /**
     * Set by setShareTab and returned by getShareCount. It is held only in memory, so it starts at
     * 0 for every new instance.
     */
    private int pendingCount;
    /**
     * In-memory copy of the stored update time. setReferUid writes it together with CommonPref,
     * and getLastUid overwrites it from CommonPref on every call, so the preference is the value
     * that counts.
     */
    private long lastUpdateTime = 0L;
    private long queryTime = 0L;
    private boolean listRefreshing = false;
    /**
     * Starts at 1 until setTabPosition changes it, and is not persisted.
     */
    private int tabPosition = 1;

    public MomentCore() {
        // Adds this instance to CoreManager's clients and registers the moment protocols, both
        // before any request can be sent from this instance.
        CoreManager.addClient(this);
        MomentProtocol.registerProtocols();
        // Never true; only keeps a reference to Hack.class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @CoreEvent(clientClass = IEntClient.class)
    public void onReceiveWithContext(ProtoHeaderBase response, ServiceSession serviceSession) {
        // Packets with any other app id fall through without effect.
        if (response.getAppId().equals(MomentProtocol.MomentCommandIds.MOMENT_COMMAND_ID)) {
            Logger.debug(this, "onReceive: " + response);
            // Each branch compares the sub-command id and casts the response to the matching
            // MomentProtocol class. A new reply type needs its own branch here, and an id with no
            // branch is dropped silently.
            Uint32 subAppId = response.getSubAppId();
            List list;
            MomentProtocol.PublishMomentRsp publishMomentRsp;
            if (subAppId.equals(MomentProtocol.PublishMomentRsp.subCommandId)) {
                publishMomentRsp = (MomentProtocol.PublishMomentRsp) response;
                Logger.info(this, "onReceive: onPublishMomentResult rsp.result = " + publishMomentRsp.result.longValue());
                // Listeners get the result as a long, the moment id and the errmsg entry of
                // extendInfo, which Map.get returns as null when the server sent none.
                notifyClients(IMomentClient.class, "onPublishMomentResult", publishMomentRsp.result.longValue(), publishMomentRsp.mid, publishMomentRsp.extendInfo.get("errmsg"));
            } else if (subAppId.equals(MomentProtocol.QueryMomentsListRsp.subCommandId)) {
                MomentProtocol.QueryMomentsListRsp queryMomentsListRsp = (MomentProtocol.QueryMomentsListRsp) response;
                // livingCount travels as text in extendInfo and is passed beside the parsed list.
                // parseMomentInfos returns null when mlist is null or empty, so listeners must
                // accept a null list.
                int ne = ParseUtils.safeParseInt(queryMomentsListRsp.extendInfo.get("livingCount"));
                Logger.info(this, "onReceive: onQueryMomentsListRsp rsp.result = " + queryMomentsListRsp.result + " livingCount= " + ne);
                notifyClients(IMomentClient.class, "onQueryMomentsListRsp", queryMomentsListRsp.result.longValue(), parseMomentInfos(queryMomentsListRsp.mlist), ne);
            } else if (subAppId.equals(MomentProtocol.QueryMomentRsp.subCommandId)) {
                MomentProtocol.QueryMomentRsp queryMomentRsp = (MomentProtocol.QueryMomentRsp) response;
                // The single moment is wrapped in a one-element list so the shared parser can be
                // reused. If moment is null, the parser skips that element, and listeners get an
                // empty list rather than null because the list itself has size 1.
                list = new ArrayList();
                list.add(queryMomentRsp.moment);
                notifyClients(IMomentClient.class, "onQueryMomentRsp", queryMomentRsp.result.intValue(), parseMomentInfos(list));
            } else if (subAppId.equals(MomentProtocol.QueryMyMomentsUidRsp.subCommandId)) {
                MomentProtocol.QueryMyMomentsUidRsp queryMyMomentsUidRsp = (MomentProtocol.QueryMyMomentsUidRsp) response;
                // A blank identity entry yields 0 without parsing. The value then replaces the
                // identity of every moment in mlist, because parseMomentInfosWithIdentity ignores
                // each record's own identity field.
                int identity = BlankUtil.isBlank(queryMyMomentsUidRsp.extendInfo.get("identity")) ? 0 : ParseUtils.safeParseInt(queryMyMomentsUidRsp.extendInfo.get("identity"));
                notifyClients(IMomentClient.class, "onQueryMyMomentsListRsp", queryMyMomentsUidRsp.result.longValue(), queryMyMomentsUidRsp.uid.longValue(), parseMomentInfosWithIdentity(queryMyMomentsUidRsp.mlist, identity));
            } else if (subAppId.equals(MomentProtocol.QueryMyMomentsListRsp.subCommandId)) {
                MomentProtocol.QueryMyMomentsListRsp queryMyMomentsListRsp = (MomentProtocol.QueryMyMomentsListRsp) response;
                // Replies with this sub-command id go out as onAddLikeMomentRsp with the moment
                // id. onError reports a failed QueryMyMomentsLikeTypeReq, the request that
                // sendLikeMomentReq builds, under the same callback name.
                notifyClients(IMomentClient.class, "onAddLikeMomentRsp", queryMyMomentsListRsp.result.intValue(), queryMyMomentsListRsp.mid);
            } else if (subAppId.equals(MomentProtocol.QueryMyMomentsMidRsp.subCommandId)) {
                // Only the result code is passed. A failed QueryMyMomentsListReq, which
                // deleteMoment sends, reaches listeners through the same onDeleteMomentRsp name.
                notifyClients(IMomentClient.class, "onDeleteMomentRsp", ((MomentProtocol.QueryMyMomentsMidRsp) response).result.longValue());
            } else if (subAppId.equals(MomentProtocol.MomentDetailListRsp.subCommandId)) {
                MomentProtocol.MomentDetailListRsp momentDetailListRsp = (MomentProtocol.MomentDetailListRsp) response;
                // notifyClients receives the four arguments packed in this order: result, type,
                // parsed list, and the packet header's app data.
                Object[] objArr = new Object[4];
                objArr[0] = momentDetailListRsp.result.intValue();
                objArr[1] = momentDetailListRsp.type.intValue();
                list = momentDetailListRsp.mList;
                boolean compressed;
                // The reply's type decides decoding. Type 0 makes the parser inflate bodies that
                // have a positive stored length; any other type, such as 1, makes it read the
                // content bytes as plain UTF-8.
                if (momentDetailListRsp.type.intValue() == 0) {
                    compressed = true;
                } else {
                    compressed = false;
                }
                objArr[2] = parseMomentInfosWithContent(list, compressed);
                // The app data is taken from the session's packet head, not from the response
                // object, which is why this handler takes the ServiceSession.
                objArr[3] = serviceSession.getPacket().head.getAppData();
                notifyClients(IMomentClient.class, "onQueryMomentDetailListRsp", objArr);
            } else if (subAppId.equals(MomentProtocol.MomentNotifyRsp.subCommandId)) {
                MomentProtocol.MomentNotifyRsp momentNotifyRsp = (MomentProtocol.MomentNotifyRsp) response;
                Logger.info(this, "refreshMeRedDot--MomentNotifyRsp = " + momentNotifyRsp.toString());
                // Only result 0 sets the stored share flag. It is written before listeners are
                // notified, so a listener that calls isShareEnabled already reads true; any other
                // result leaves the flag as it was.
                if (momentNotifyRsp.result.longValue() == 0) {
                    setShareEnabled(true);
                }
                notifyClients(IMomentClient.class, "onMomentNotify", momentNotifyRsp.result.longValue());
            } else if (subAppId.equals(MomentProtocol.CommentMomentRsp.subCommandId)) {
                MomentProtocol.CommentMomentRsp commentMomentRsp = (MomentProtocol.CommentMomentRsp) response;
                Logger.info(this, "onReceive: CommentMomentRsp  = " + commentMomentRsp.toString());
                // This reply keeps its error text under extend rather than extendInfo. The failure
                // branch in onError reads the same map from the request.
                notifyClients(IMomentClient.class, "onCommentNotify", commentMomentRsp.result.intValue(), commentMomentRsp.extend.get("errmsg"));
            } else if (subAppId.equals(MomentProtocol.MomentNotifyCountRsp.subCommandId)) {
                MomentProtocol.MomentNotifyCountRsp momentNotifyCountRsp = (MomentProtocol.MomentNotifyCountRsp) response;
                Logger.info(this, "onReceive: MomentCountByUidRsp  = " + momentNotifyCountRsp.toString());
                // A negative count is clamped to 0 (for example, -3 becomes 0), while the result
                // and the queried uid pass through unchanged.
                notifyClients(IMomentClient.class, "onQueryMomentCountByUidRsp", momentNotifyCountRsp.result.intValue(), momentNotifyCountRsp.queryUid.longValue(), momentNotifyCountRsp.count.intValue() >= 0 ? momentNotifyCountRsp.count.intValue() : 0);
            }
        }
    }

    @CoreEvent(clientClass = IEntClient.class)
    public void onError(ProtoHeaderBase response, EntError entError) {
        // Failed requests come back as the request object. Most are reported under the same
        // callback name as the matching success, with PublishMomentReq.negativeOneValue as the result,
        // so one listener method handles both.
        if (response.getAppId().equals(MomentProtocol.MomentCommandIds.MOMENT_COMMAND_ID)) {
            // Here the object is the request that was sent, so the casts target the Req classes
            // and fields such as uid or extendInfo are read from what went out.
            Uint32 subAppId = response.getSubAppId();
            MomentProtocol.PublishMomentReq publishMomentReq;
            if (subAppId.equals(MomentProtocol.PublishMomentReq.subCommandId)) {
                publishMomentReq = (MomentProtocol.PublishMomentReq) response;
                Logger.info(this, "onError: publishMomentReq  = " + publishMomentReq.toString());
                // The moment id argument is an empty string, and errmsg is read from the request's
                // own extendInfo map.
                notifyClients(IMomentClient.class, "onPublishMomentResult", MomentProtocol.PublishMomentReq.negativeOneValue.longValue(), "", publishMomentReq.extendInfo.get("errmsg"));
            } else if (subAppId.equals(MomentProtocol.QueryMomentsListReq.subCommandId)) {
                Logger.info(this, "onError: QueryMomentsListReq  = " + ((MomentProtocol.QueryMomentsListReq) response).toString());
                Logger.info(this, "onError: QueryMomentsListReq  = " + entError);
                // A null list and a living count of 0 are passed in place of the parsed values, so
                // listeners of onQueryMomentsListRsp must check the list for null.
                notifyClients(IMomentClient.class, "onQueryMomentsListRsp", MomentProtocol.PublishMomentReq.negativeOneValue.longValue(), null, 0);
            } else if (subAppId.equals(MomentProtocol.QueryMomentReq.subCommandId)) {
                Logger.info(this, "onError: QueryMomentReq  = " + ((MomentProtocol.QueryMomentReq) response).toString());
                notifyClients(IMomentClient.class, "onQueryMomentRsp", MomentProtocol.PublishMomentReq.negativeOneValue.longValue(), null);
            } else if (subAppId.equals(MomentProtocol.QueryMyMomentsPagedReq.subCommandId)) {
                MomentProtocol.QueryMyMomentsPagedReq queryMyMomentsPagedReq = (MomentProtocol.QueryMyMomentsPagedReq) response;
                Logger.info(this, "onError: QueryMyMomentsListReq  = " + queryMyMomentsPagedReq.toString());
                // The uid is taken from the failed request, so listeners learn whose list failed;
                // the list argument is null.
                notifyClients(IMomentClient.class, "onQueryMyMomentsListRsp", MomentProtocol.PublishMomentReq.negativeOneValue.longValue(), queryMyMomentsPagedReq.uid.longValue(), null);
            } else if (subAppId.equals(MomentProtocol.QueryMyMomentsLikeTypeReq.subCommandId)) {
                Logger.info(this, "onError: AddLikeMomentRsp  = " + ((MomentProtocol.QueryMyMomentsLikeTypeReq) response).toString());
                notifyClients(IMomentClient.class, "onAddLikeMomentRsp", MomentProtocol.PublishMomentReq.negativeOneValue.longValue(), null);
            } else if (subAppId.equals(MomentProtocol.QueryMyMomentsListReq.subCommandId)) {
                Logger.info(this, "onError: DeleteMomentRsp  = " + ((MomentProtocol.QueryMyMomentsListReq) response).toString());
                notifyClients(IMomentClient.class, "onDeleteMomentRsp", MomentProtocol.PublishMomentReq.negativeOneValue.longValue());
            } else if (subAppId.equals(MomentProtocol.MomentDetailListReq.subCommandId)) {
                Logger.info(this, "onError: MomentDetailListReq  = " + ((MomentProtocol.MomentDetailListReq) response).toString());
                // This failure uses its own callback name and passes the EntError itself instead
                // of a result code, unlike the onQueryMomentDetailListRsp success path.
                notifyClients(IMomentClient.class, "MomentDetailListReqError", entError);
            } else if (subAppId.equals(MomentProtocol.CommentMomentReq.subCommandId)) {
                MomentProtocol.CommentMomentReq commentMomentReq = (MomentProtocol.CommentMomentReq) response;
                Logger.info(this, "onError: CommentMomentReq  = " + commentMomentReq.toString());
                // The result is passed as an int here, the same type the success branch uses for
                // onCommentNotify.
                notifyClients(IMomentClient.class, "onCommentNotify", MomentProtocol.PublishMomentReq.negativeOneValue.intValue(), commentMomentReq.extend.get("errmsg"));
            } else if (subAppId.equals(MomentProtocol.MomentNotifyUidReq.subCommandId)) {
                Logger.info(this, "onError: MomentCountByUidReq  = " + ((MomentProtocol.MomentNotifyUidReq) response).toString());
                // This failure goes to onQueryMomentCountByUidReq, a different name from the
                // success callback onQueryMomentCountByUidRsp, and carries only the result value.
                notifyClients(IMomentClient.class, "onQueryMomentCountByUidReq", MomentProtocol.PublishMomentReq.negativeOneValue.longValue());
            }
        }
    }

    @Override
    public void showShareDialog(String context, String referId) {
        MomentProtocol.PublishMomentReq publishMomentReq = new MomentProtocol.PublishMomentReq();
        publishMomentReq.context = context;
        publishMomentReq.referId = referId;
        // The publish request is the only one in this class sent directly with an explicit
        // DefaultRetryPolicy; every other request goes through sendEntRequest. Its outcome reaches
        // listeners later as onPublishMomentResult from either handler.
        CoreManager.getEntCore().sendRequest(publishMomentReq, new DefaultRetryPolicy(10000, 2, 0.5f, false));
        Logger.info(this, "publishMomentReq: req = " + publishMomentReq.toString());
    }

    @Override
    public void showDetailDialog(String content, String mid) {
        MomentProtocol.CommentMomentReq commentMomentReq = new MomentProtocol.CommentMomentReq();
        commentMomentReq.content = content;
        commentMomentReq.mid = mid;
        // Sends a comment with this content for moment mid. The outcome is reported by
        // onCommentNotify from either the reply or the failure handler.
        sendEntRequest(commentMomentReq);
        Logger.info(this, "commentMomentReq: req = " + commentMomentReq.toString());
    }

    @Override
    public String queryMomentDetailList(String mid, String secondMid, long timestamp, int size, int type) {
        MomentProtocol.MomentDetailListReq momentDetailListReq = new MomentProtocol.MomentDetailListReq();
        momentDetailListReq.mid = mid;
        momentDetailListReq.secondMid = secondMid;
        momentDetailListReq.lastTimeStamp = Uint32.toUInt(timestamp);
        momentDetailListReq.size = Uint32.toUInt(size);
        momentDetailListReq.type = Uint32.toUInt(type);
        // Unlike the other senders, this one returns sendEntRequest's result to the caller. The
        // reply's type, not this argument, decides whether bodies are inflated.
        return sendEntRequest(momentDetailListReq);
    }

    @Override
    public void addShare(String mid, long timestamp, int size, int type, int tabIndex) {
        MomentProtocol.QueryMomentsListReq queryMomentsListReq = new MomentProtocol.QueryMomentsListReq();
        // The arguments map onto request fields as assigned: mid to lastMid, timestamp to
        // lastTimeStamp, size to size, type to logined and tabIndex to firstLogin.
        queryMomentsListReq.lastMid = mid;
        queryMomentsListReq.lastTimeStamp = Uint32.toUInt(timestamp);
        queryMomentsListReq.size = Uint32.toUInt(size);
        queryMomentsListReq.logined = Uint32.toUInt(type);
        queryMomentsListReq.firstLogin = Uint32.toUInt(tabIndex);
        sendEntRequest(queryMomentsListReq);
        Logger.info(this, "moment--QueryMomentsListReq: req = " + queryMomentsListReq.toString());
    }

    @Override
    public void addImgMsg(boolean ok, ImgMsg imgMsg) {
        // No request is sent; the upload outcome is forwarded straight to listeners as
        // onMomentUpLoadPhotoResult.
        notifyClients(IMomentClient.class, "onMomentUpLoadPhotoResult", ok, imgMsg);
    }

    @Override
    public void queryMoment(String mid) {
        MomentProtocol.QueryMomentReq queryMomentReq = new MomentProtocol.QueryMomentReq();
        queryMomentReq.mid = mid;
        sendEntRequest(queryMomentReq);
        Logger.info(this, "QueryMomentReq: req = " + queryMomentReq.toString());
    }

    @Override
    public void queryMyMoments(long timestamp, String mid, long beginTimeStamp, int queryCount) {
        MomentProtocol.QueryMyMomentsPagedReq queryMyMomentsPagedReq = new MomentProtocol.QueryMyMomentsPagedReq();
        queryMyMomentsPagedReq.lastMid = mid;
        // The first argument fills the request's uid even though its name says timestamp, and
        // beginTimeStamp fills beginTime. onError reads that uid back on failure.
        queryMyMomentsPagedReq.uid = Uint32.toUInt(timestamp);
        queryMyMomentsPagedReq.queryCount = Uint32.toUInt(queryCount);
        queryMyMomentsPagedReq.beginTime = Uint32.toUInt(beginTimeStamp);
        sendEntRequest(queryMyMomentsPagedReq);
        Logger.info(this, "moment--QueryMyMomentsListReq: req = " + queryMyMomentsPagedReq.toString());
    }

    @Override
    public void sendLikeMomentReq(int likeType, String mid) {
        MomentProtocol.QueryMyMomentsLikeTypeReq queryMyMomentsLikeTypeReq = new MomentProtocol.QueryMyMomentsLikeTypeReq();
        queryMyMomentsLikeTypeReq.likeType = Uint32.toUInt(likeType);
        queryMyMomentsLikeTypeReq.mid = mid;
        // Results come back through onAddLikeMomentRsp: on success from a QueryMyMomentsListRsp,
        // and on failure from this request object.
        sendEntRequest(queryMyMomentsLikeTypeReq);
        Logger.info(this, "addLikeMomentReq: req = " + queryMyMomentsLikeTypeReq.toString());
    }

    @Override
    public void deleteMoment(String mid) {
        MomentProtocol.QueryMyMomentsListReq queryMyMomentsListReq = new MomentProtocol.QueryMyMomentsListReq();
        queryMyMomentsListReq.mid = mid;
        sendEntRequest(queryMyMomentsListReq);
        Logger.info(this, "deleteMomentReq: req = " + queryMyMomentsListReq.toString());
    }

    @Override
    public boolean isListRefreshing() {
        // Unlike the share flag, listRefreshing lives only in memory and resets with each new instance.
        return this.listRefreshing;
    }

    @Override
    public void setListRefreshing(boolean refreshing) {
        this.listRefreshing = refreshing;
    }

    @Override
    public int getTabPosition() {
        return this.tabPosition;
    }

    @Override
    public void setTabPosition(int tabPosition) {
        this.tabPosition = tabPosition;
    }

    @Override
    public void setShareTab(int count) {
        // Only stores the count for getShareCount; no request or notification follows.
        this.pendingCount = count;
    }

    @Override
    public int getShareCount() {
        return this.pendingCount;
    }

    @Override
    public void setShareEnabled(boolean enabled) {
        // Persisted under moment_red_status, so the flag outlives this instance.
        // onReceiveWithContext sets it to true when a MomentNotifyRsp has result 0.
        CommonPref.instance().putBoolean("moment_red_status", enabled);
    }

    @Override
    public boolean isShareEnabled() {
        // Returns false when nothing has been stored yet.
        return CommonPref.instance().getBoolean("moment_red_status", false);
    }

    @Override
    public void setLastUid(long uId) {
        MomentProtocol.MomentNotifyTimeReq momentNotifyTimeReq = new MomentProtocol.MomentNotifyTimeReq();
        // Sends a MomentNotifyTimeReq whose beginTime is the argument.
        momentNotifyTimeReq.beginTime = Uint32.toUInt(uId);
        sendEntRequest(momentNotifyTimeReq);
        Logger.info(this, "QueryMomentNotify: req = " + momentNotifyTimeReq.toString());
    }

    @Override
    public void setReferUid(long timeStamp) {
        Logger.info(this, "setLastUpdateTimeStamp: time " + timeStamp);
        // Writes memory and CommonPref together. getLastUid reads the preference back, so the
        // value survives a new instance.
        this.lastUpdateTime = timeStamp;
        CommonPref.instance().putLong("PERFS_MOMENTS_LAST_UPDATE_TIME", this.lastUpdateTime);
    }

    @Override
    public long getLastUid() {
        // The field is refreshed from CommonPref on every call, so a value written under the same
        // key elsewhere is seen here. With nothing stored, the result is 0.
        this.lastUpdateTime = CommonPref.instance().getLong("PERFS_MOMENTS_LAST_UPDATE_TIME", 0L);
        Logger.info(this, "getLastUpdateTimeStamp: time " + this.lastUpdateTime);
        return this.lastUpdateTime;
    }

    @Override
    public void addLiveMsg(LiveMsg liveMsg) {
        // Holds only the reference; getLiveMsg returns null until this is called.
        this.liveMsg = liveMsg;
    }

    @Override
    public LiveMsg getLiveMsg() {
        return this.liveMsg;
    }

    @Override
    public void setUserId(long uId) {
        MomentProtocol.MomentNotifyUidReq momentNotifyUidReq = new MomentProtocol.MomentNotifyUidReq();
        // Sends a MomentNotifyUidReq with queryUid set to the argument. A failure of this request
        // is reported as onQueryMomentCountByUidReq.
        momentNotifyUidReq.queryUid = Uint32.toUInt(uId);
        sendEntRequest(momentNotifyUidReq);
        Logger.info(this, "queryMomentCountByUid: req = " + momentNotifyUidReq.toString());
    }

    /**
     * Decodes list-style moment records. Missing or empty fields fall back to an empty string or
     * 0, and the content and referContent bodies are inflated only when contentSL and
     * referContentSL are positive. Returns null for null or empty input; otherwise the list skips
     * null records and any record whose decoding throws.
     */
    public List<MomentInfo> parseMomentInfos(List<Map<String, byte[]>> data) {
        List<MomentInfo> momentInfos = null;
        if (data != null && data.size() > 0) {
            momentInfos = new ArrayList();
            for (Map<String, byte[]> record : data) {
                // The try sits inside the loop, so one bad record is logged and dropped while the
                // rest still parse. A half-filled MomentInfo is never added.
                try {
                    MomentInfo momentInfo = new MomentInfo();
                    if (record != null) {
                        boolean isMyLove;
                        // Each field is looked up in the byte map and decoded as UTF-8, and
                        // numbers then go through ParseUtils; for example, the bytes of "42" under
                        // loveNum give 42.
                        momentInfo.mid = BlankUtil.isEmpty(record.get("mid")) ? "" : new String(record.get("mid"), "UTF-8");
                        momentInfo.uid = BlankUtil.isEmpty(record.get("uid")) ? 0L : ParseUtils.safeParseLong(new String(record.get("uid"), "UTF-8"));
                        momentInfo.name = BlankUtil.isEmpty(record.get("name")) ? "" : new String(record.get("name"), "UTF-8");
                        momentInfo.icon = BlankUtil.isEmpty(record.get("icon")) ? "" : new String(record.get("icon"), "UTF-8");
                        momentInfo.timeStamp = BlankUtil.isEmpty(record.get("timeStamp")) ? 0L : ParseUtils.safeParseLong(new String(record.get("timeStamp"), "UTF-8"));
                        momentInfo.loveNum = BlankUtil.isEmpty(record.get("loveNum")) ? 0 : ParseUtils.safeParseInt(new String(record.get("loveNum"), "UTF-8"));
                        momentInfo.commNum = BlankUtil.isEmpty(record.get("commNum")) ? 0 : ParseUtils.safeParseInt(new String(record.get("commNum"), "UTF-8"));
                        momentInfo.shareNum = BlankUtil.isEmpty(record.get("shareNum")) ? 0 : ParseUtils.safeParseInt(new String(record.get("shareNum"), "UTF-8"));
                        // Only a value that parses to 1 sets isMyLove; "0", "2" or a missing entry
                        // all give false.
                        if (BlankUtil.isEmpty(record.get("isMyLove"))) {
                            isMyLove = false;
                        } else {
                            if (ParseUtils.safeParseInt(new String(record.get("isMyLove"), "UTF-8")) == 1) {
                                isMyLove = true;
                            } else {
                                isMyLove = false;
                            }
                        }
                        momentInfo.isMyLove = isMyLove;
                        momentInfo.referMid = BlankUtil.isEmpty(record.get("referMid")) ? "" : new String(record.get("referMid"), "UTF-8");
                        momentInfo.referUid = BlankUtil.isEmpty(record.get("referUid")) ? 0L : ParseUtils.safeParseLong(new String(record.get("referUid"), "UTF-8"));
                        momentInfo.referName = BlankUtil.isEmpty(record.get("referName")) ? "" : new String(record.get("referName"), "UTF-8");
                        momentInfo.referIcon = BlankUtil.isEmpty(record.get("referIcon")) ? "" : new String(record.get("referIcon"), "UTF-8");
                        momentInfo.referIsDelete = BlankUtil.isEmpty(record.get("referIsDelete")) ? 0 : ParseUtils.safeParseInt(new String(record.get("referIsDelete"), "UTF-8"));
                        momentInfo.isDelete = BlankUtil.isEmpty(record.get("isDelete")) ? 0 : ParseUtils.safeParseInt(new String(record.get("isDelete"), "UTF-8"));
                        // contentSL and referContentSL are the uncompressed byte lengths that
                        // inflate reads up to. In this parser, a value of 0 or less means that
                        // body is not read at all.
                        momentInfo.originContentLength = BlankUtil.isEmpty(record.get("contentSL")) ? 0 : ParseUtils.safeParseInt(new String(record.get("contentSL"), "UTF-8"));
                        momentInfo.originReferContentLength = BlankUtil.isEmpty(record.get("referContentSL")) ? 0 : ParseUtils.safeParseInt(new String(record.get("referContentSL"), "UTF-8"));
                        momentInfo.usercount = BlankUtil.isEmpty(record.get("usercount")) ? 0L : ParseUtils.safeParseLong(new String(record.get("usercount"), "UTF-8"));
                        momentInfo.identity = BlankUtil.isEmpty(record.get("identity")) ? 0 : ParseUtils.safeParseInt(new String(record.get("identity"), "UTF-8"));
                        String content;
                        if (momentInfo.originContentLength > 0) {
                            // If contentSL is positive but content is absent, inflate throws when
                            // wrapping the null array, and the catch below drops the whole record.
                            content = new String(inflate(record.get("content"), momentInfo.originContentLength), "UTF-8");
                            if (content != null && content.length() > 0) {
                                // Main content goes through parseMoment together with the
                                // MomentInfo being filled, while referred content below uses
                                // parseMsgs. MsgList stays unset when the parser returns nothing.
                                List<Msg> msgList = MsgListParser.getInstance().parseMoment(content, momentInfo);
                                if (msgList != null && msgList.size() > 0) {
                                    momentInfo.MsgList = new ArrayList();
                                    momentInfo.MsgList.addAll(msgList);
                                }
                            }
                        }
                        if (momentInfo.originReferContentLength > 0) {
                            content = new String(inflate(record.get("referContent"), momentInfo.originReferContentLength), "UTF-8");
                            if (content != null && content.length() > 0) {
                                List<Msg> msgList = MsgListParser.getInstance().parseMsgs(content);
                                if (msgList != null && msgList.size() > 0) {
                                    // The list is created on first use and then appended to.
                                    if (momentInfo.referMsgList == null) {
                                        momentInfo.referMsgList = new ArrayList();
                                    }
                                    momentInfo.referMsgList.addAll(msgList);
                                }
                            }
                        }
                        Logger.debug(this, "data=" + record + " momentInfo=" + momentInfo);
                        momentInfos.add(momentInfo);
                    }
                } catch (Exception e) {
                    // Exceptions from decoding, inflating or message parsing end up here; the
                    // record is logged and left out.
                    Logger.error(this, e);
                }
            }
        }
        // Returns null, not an empty list, for null or empty input, and callers pass it straight
        // to listeners.
        return momentInfos;
    }

    /**
     * Decodes detail records like parseMomentInfos, but lets the caller state whether bodies are
     * compressed, uses parseMsgs for both bodies and does not read usercount. With isCompess
     * false, or a stored length of 0 or less, the body bytes are read as plain UTF-8 text instead
     * of being inflated.
     */
    public List<MomentInfo> parseMomentInfosWithContent(List<Map<String, byte[]>> data, boolean isCompess) {
        List<MomentInfo> momentInfos = null;
        if (data != null && data.size() > 0) {
            momentInfos = new ArrayList();
            for (Map<String, byte[]> record : data) {
                try {
                    MomentInfo momentInfo = new MomentInfo();
                    if (record != null) {
                        String content;
                        boolean isMyLove;
                        momentInfo.mid = BlankUtil.isEmpty(record.get("mid")) ? "" : new String(record.get("mid"), "UTF-8");
                        momentInfo.uid = BlankUtil.isEmpty(record.get("uid")) ? 0L : ParseUtils.safeParseLong(new String(record.get("uid"), "UTF-8"));
                        momentInfo.name = BlankUtil.isEmpty(record.get("name")) ? "" : new String(record.get("name"), "UTF-8");
                        momentInfo.icon = BlankUtil.isEmpty(record.get("icon")) ? "" : new String(record.get("icon"), "UTF-8");
                        momentInfo.timeStamp = BlankUtil.isEmpty(record.get("timeStamp")) ? 0L : ParseUtils.safeParseLong(new String(record.get("timeStamp"), "UTF-8"));
                        momentInfo.loveNum = BlankUtil.isEmpty(record.get("loveNum")) ? 0 : ParseUtils.safeParseInt(new String(record.get("loveNum"), "UTF-8"));
                        momentInfo.commNum = BlankUtil.isEmpty(record.get("commNum")) ? 0 : ParseUtils.safeParseInt(new String(record.get("commNum"), "UTF-8"));
                        momentInfo.shareNum = BlankUtil.isEmpty(record.get("shareNum")) ? 0 : ParseUtils.safeParseInt(new String(record.get("shareNum"), "UTF-8"));
                        if (BlankUtil.isEmpty(record.get("isMyLove"))) {
                            isMyLove = false;
                        } else {
                            if (ParseUtils.safeParseInt(new String(record.get("isMyLove"), "UTF-8")) == 1) {
                                isMyLove = true;
                            } else {
                                isMyLove = false;
                            }
                        }
                        momentInfo.isMyLove = isMyLove;
                        momentInfo.referMid = BlankUtil.isEmpty(record.get("referMid")) ? "" : new String(record.get("referMid"), "UTF-8");
                        momentInfo.referUid = BlankUtil.isEmpty(record.get("referUid")) ? 0L : ParseUtils.safeParseLong(new String(record.get("referUid"), "UTF-8"));
                        momentInfo.referName = BlankUtil.isEmpty(record.get("referName")) ? "" : new String(record.get("referName"), "UTF-8");
                        momentInfo.referIcon = BlankUtil.isEmpty(record.get("referIcon")) ? "" : new String(record.get("referIcon"), "UTF-8");
                        momentInfo.referIsDelete = BlankUtil.isEmpty(record.get("referIsDelete")) ? 0 : ParseUtils.safeParseInt(new String(record.get("referIsDelete"), "UTF-8"));
                        momentInfo.isDelete = BlankUtil.isEmpty(record.get("isDelete")) ? 0 : ParseUtils.safeParseInt(new String(record.get("isDelete"), "UTF-8"));
                        momentInfo.originContentLength = BlankUtil.isEmpty(record.get("contentSL")) ? 0 : ParseUtils.safeParseInt(new String(record.get("contentSL"), "UTF-8"));
                        momentInfo.originReferContentLength = BlankUtil.isEmpty(record.get("referContentSL")) ? 0 : ParseUtils.safeParseInt(new String(record.get("referContentSL"), "UTF-8"));
                        momentInfo.identity = BlankUtil.isEmpty(record.get("identity")) ? 0 : ParseUtils.safeParseInt(new String(record.get("identity"), "UTF-8"));
                        // For example, isCompess true with contentSL 120 inflates up to 120 bytes;
                        // isCompess true with contentSL 0, or isCompess false with any length,
                        // decodes the raw bytes directly.
                        if (momentInfo.originContentLength <= 0 || !isCompess) {
                            if (BlankUtil.isEmpty(record.get("content"))) {
                                content = "";
                            } else {
                                content = new String(record.get("content"), "UTF-8");
                            }
                        } else {
                            content = new String(inflate(record.get("content"), momentInfo.originContentLength), "UTF-8");
                        }
                        // An empty body, from a missing key or from inflate returning no bytes,
                        // leaves MsgList unset.
                        if (content != null && content.length() > 0) {
                            List<Msg> msgList = MsgListParser.getInstance().parseMsgs(content);
                            if (msgList != null && msgList.size() > 0) {
                                momentInfo.MsgList = new ArrayList();
                                momentInfo.MsgList.addAll(msgList);
                            }
                        }
                        if (momentInfo.originReferContentLength <= 0 || !isCompess) {
                            if (BlankUtil.isEmpty(record.get("referContent"))) {
                                content = "";
                            } else {
                                content = new String(record.get("referContent"), "UTF-8");
                            }
                        } else {
                            content = new String(inflate(record.get("referContent"), momentInfo.originReferContentLength), "UTF-8");
                        }
                        if (content != null && content.length() > 0) {
                            List<Msg> msgList = MsgListParser.getInstance().parseMsgs(content);
                            if (msgList != null && msgList.size() > 0) {
                                // Here referMsgList is assigned outright rather than appended to.
                                momentInfo.referMsgList = new ArrayList();
                                momentInfo.referMsgList.addAll(msgList);
                            }
                        }
                        Logger.debug(this, "data=" + record + " momentInfo=" + momentInfo);
                        momentInfos.add(momentInfo);
                    }
                } catch (Exception e) {
                    Logger.error(this, e);
                }
            }
        }
        return momentInfos;
    }

    /**
     * Same decoding as parseMomentInfos, except that identity comes from the argument for every
     * record instead of from each record's identity field. onReceiveWithContext passes in the
     * identity taken from the reply's extendInfo.
     */
    public List<MomentInfo> parseMomentInfosWithIdentity(List<Map<String, byte[]>> data, int myIdentity) {
        List<MomentInfo> momentInfos = null;
        if (data != null && data.size() > 0) {
            momentInfos = new ArrayList();
            for (Map<String, byte[]> record : data) {
                try {
                    MomentInfo momentInfo = new MomentInfo();
                    if (record != null) {
                        boolean isMyLove;
                        momentInfo.mid = BlankUtil.isEmpty(record.get("mid")) ? "" : new String(record.get("mid"), "UTF-8");
                        momentInfo.uid = BlankUtil.isEmpty(record.get("uid")) ? 0L : ParseUtils.safeParseLong(new String(record.get("uid"), "UTF-8"));
                        momentInfo.name = BlankUtil.isEmpty(record.get("name")) ? "" : new String(record.get("name"), "UTF-8");
                        momentInfo.icon = BlankUtil.isEmpty(record.get("icon")) ? "" : new String(record.get("icon"), "UTF-8");
                        momentInfo.timeStamp = BlankUtil.isEmpty(record.get("timeStamp")) ? 0L : ParseUtils.safeParseLong(new String(record.get("timeStamp"), "UTF-8"));
                        momentInfo.loveNum = BlankUtil.isEmpty(record.get("loveNum")) ? 0 : ParseUtils.safeParseInt(new String(record.get("loveNum"), "UTF-8"));
                        momentInfo.commNum = BlankUtil.isEmpty(record.get("commNum")) ? 0 : ParseUtils.safeParseInt(new String(record.get("commNum"), "UTF-8"));
                        momentInfo.shareNum = BlankUtil.isEmpty(record.get("shareNum")) ? 0 : ParseUtils.safeParseInt(new String(record.get("shareNum"), "UTF-8"));
                        if (BlankUtil.isEmpty(record.get("isMyLove"))) {
                            isMyLove = false;
                        } else {
                            if (ParseUtils.safeParseInt(new String(record.get("isMyLove"), "UTF-8")) == 1) {
                                isMyLove = true;
                            } else {
                                isMyLove = false;
                            }
                        }
                        momentInfo.isMyLove = isMyLove;
                        momentInfo.referMid = BlankUtil.isEmpty(record.get("referMid")) ? "" : new String(record.get("referMid"), "UTF-8");
                        momentInfo.referUid = BlankUtil.isEmpty(record.get("referUid")) ? 0L : ParseUtils.safeParseLong(new String(record.get("referUid"), "UTF-8"));
                        momentInfo.referName = BlankUtil.isEmpty(record.get("referName")) ? "" : new String(record.get("referName"), "UTF-8");
                        momentInfo.referIcon = BlankUtil.isEmpty(record.get("referIcon")) ? "" : new String(record.get("referIcon"), "UTF-8");
                        momentInfo.referIsDelete = BlankUtil.isEmpty(record.get("referIsDelete")) ? 0 : ParseUtils.safeParseInt(new String(record.get("referIsDelete"), "UTF-8"));
                        momentInfo.isDelete = BlankUtil.isEmpty(record.get("isDelete")) ? 0 : ParseUtils.safeParseInt(new String(record.get("isDelete"), "UTF-8"));
                        momentInfo.originContentLength = BlankUtil.isEmpty(record.get("contentSL")) ? 0 : ParseUtils.safeParseInt(new String(record.get("contentSL"), "UTF-8"));
                        momentInfo.originReferContentLength = BlankUtil.isEmpty(record.get("referContentSL")) ? 0 : ParseUtils.safeParseInt(new String(record.get("referContentSL"), "UTF-8"));
                        momentInfo.usercount = BlankUtil.isEmpty(record.get("usercount")) ? 0L : ParseUtils.safeParseLong(new String(record.get("usercount"), "UTF-8"));
                        // For example, with myIdentity 2 every returned moment has identity 2,
                        // whatever the record holds.
                        momentInfo.identity = myIdentity;
                        if (momentInfo.originContentLength > 0) {
                            String content = new String(inflate(record.get("content"), momentInfo.originContentLength), "UTF-8");
                            if (content != null && content.length() > 0) {
                                List<Msg> msgList = MsgListParser.getInstance().parseMoment(content, momentInfo);
                                if (msgList != null && msgList.size() > 0) {
                                    momentInfo.MsgList = new ArrayList();
                                    momentInfo.MsgList.addAll(msgList);
                                }
                            }
                        }
                        if (momentInfo.originReferContentLength > 0) {
                            String referContent = new String(inflate(record.get("referContent"), momentInfo.originReferContentLength), "UTF-8");
                            if (referContent != null && referContent.length() > 0) {
                                List<Msg> refermsgList = MsgListParser.getInstance().parseMsgs(referContent);
                                if (refermsgList != null && refermsgList.size() > 0) {
                                    if (momentInfo.referMsgList == null) {
                                        momentInfo.referMsgList = new ArrayList();
                                    }
                                    momentInfo.referMsgList.addAll(refermsgList);
                                }
                            }
                        }
                        Logger.debug(this, "data=" + record + " momentInfo=" + momentInfo);
                        momentInfos.add(momentInfo);
                    }
                } catch (Exception e) {
                    Logger.error(this, e);
                }
            }
        }
        return momentInfos;
    }

    // Inflates zlib data, reading at most the given original length; read errors are logged
    public byte[] inflate(byte[] buff, int length) {
        // Output collects the inflated bytes. An exception inside the try ends the read, but the
        // bytes written so far are still returned. A null buff fails in the constructor on the
        // next line, before the try, so the caller sees that as an exception.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InflaterInputStream in = new InflaterInputStream(new ByteArrayInputStream(buff), new Inflater());
        try {
            // Reads go through a 4096-byte chunk, and each read asks for at most the bytes still
            // missing, so the output never exceeds length.
            byte[] chunk = new byte[4096];
            int total = 0;
            while (total < length) {
                // For example, length 10000 reads up to 4096, then 4096, then 1808 bytes. With
                // length 0 or less, the loop never runs and an empty array comes back.
                int n = in.read(chunk, 0, Math.min(chunk.length, length - total));
                // If the stream ends before length bytes, the loop stops; the shortfall is only
                // logged below.
                if (n == -1) {
                    break;
                }
                out.write(chunk, 0, n);
                total += n;
            }
            // A mismatch is logged as a warning, but the partial bytes are still returned and
            // decoded by the caller.
            if (length != total) {
                Logger.warn(this, "GetTapeRsp diff size = " + length + ", read = " + total);
            } else {
                Logger.debug(this, "GetTapeRsp size = " + length);
            }
        } catch (Throwable e) {
            Logger.error(this, e);
        } finally {
            try {
                // Closing in finally runs on both the normal and the error path. A failure to
                // close is logged and does not change the returned bytes.
                in.close();
            } catch (Throwable e) {
                Logger.error(this, e);
            }
        }
        return out.toByteArray();
    }
}
