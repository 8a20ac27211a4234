/*
 * Keeps the user's anchor subscription ("book") state. It turns client calls into subscription
 * protocol requests, and routes the matching responses to ISubscribeClient and
 * IAttentionFriendClient listeners. Subscribe, unsubscribe and batch-query responses feed
 * subscribeCache, a map from anchor uid to subscribed flag guarded by the cacheLock flag.
 * isBooked, isAttention and onBookListUpdate read that cache so repeated lookups can skip the
 * network. onBookListUpdate answers from the cache only when every requested uid is cached;
 * otherwise it sends a batch query, and that query's response both notifies listeners and refills
 * the cache. addAttention separately fetches a channel preview count over HTTP and reports -1 on
 * failure.
 */
package com.garvato.core.subscribe;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.http.StringRequest;
import com.yy.mobile.util.PhoneInfoUtil;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.yyprotocol.core.Int64;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.udbauth.AuthSDK;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.ent.DefaultRetryPolicy;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.ent.v2.ServiceSession;
import com.garvato.core.CoreManager;
import com.garvato.core.LiveListUriConfig;
import com.garvato.core.live.LiveCore.LiveCoreService;
import com.garvato.core.utils.ClientNotifier;
import com.garvato.core.utils.RequestParamsFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class SubscribeCore extends AbstractBaseCore implements IAttentionFriendCore {
    /**
     * Anchor uid to last known subscribed state. A missing key means unknown rather than
     * unsubscribed, which is why onBookListUpdate falls back to a server query.
     */
    private HashMap<Long, Boolean> subscribeCache = new HashMap<Long, Boolean>();
    /**
     * Works as a try-lock where true means free: callers take it with compareAndSet(true, false)
     * and set it back to true when done. If it is already taken, the guarded read or write is
     * skipped rather than waited for.
     */
    private AtomicBoolean cacheLock = new AtomicBoolean(true);
    /**
     * Only setAutoRefresh writes it and only hasMoreAttentionFriends reads it.
     */
    private boolean loading = false;

    public SubscribeCore() {
        CoreManager.addClient(this);
        SubscribeProtocol.registerProtocols();
    }

    /**
     * Turns a 1-based page into an offset/limit window: pageNo 3 with pageSize 20 gives offset 40
     * and limit 20. A non-positive uid, pageNo below 1 or non-positive pageSize returns silently
     * with no callback. The request goes straight to the ent core with a DefaultRetryPolicy
     * instead of through sendEntRequest.
     */
    @Override
    public void requestAttentionFriendList(long uid, int pageNo, int pageSize) {
        MLogger.debug(this, "devtag, requestSubscribeList: uid = " + uid + ", pageNo = " + pageNo + ", pageSize = " + pageSize);
        if (uid <= 0 || pageNo < 1 || pageSize <= 0) {
            return;
        }
        SubscribeProtocol.BookAnchorListInfoReq req = new SubscribeProtocol.BookAnchorListInfoReq();
        req.uid = new Uint32(uid);
        req.offset = new Uint32((pageNo - 1) * pageSize);
        req.limit = new Uint32(pageSize);
        CoreManager.getEntCore().send(req, new DefaultRetryPolicy());
        MLogger.debug(this, "devtag, requestSubscribeList: req = " + req.toString());
    }

    /**
     * Sends an OP_UNSUBSCRIBE BookAnchorReq. The cache is left alone here and is only updated when
     * a BookAnchorRsp with that op type reaches onReceive.
     */
    @Override
    public void unSubscribe(long anchorUid) {
        if (anchorUid <= 0) return;
        MLogger.info(this, "devtag, unSubscribe: anchorUid = " + anchorUid);
        SubscribeProtocol.BookAnchorReq req = new SubscribeProtocol.BookAnchorReq();
        req.opType = SubscribeProtocol.BookAnchorReq.OP_UNSUBSCRIBE;
        req.anchorId = new Uint32(anchorUid);
        sendEntRequest(req);
    }

    /**
     * Fires only when the current channel's top sid equals the fixed value in the condition. The
     * GET carries the auth URL ticket and girlId and is submitted with no response or error
     * listener, so its outcome is never seen here.
     */
    @Override
    public void bindFansByTicket(long girlId) {
        if (1931L == CoreManager.getChannelController().getCurrentChannelInfo().topASid) {
            String tempurl = "https://partner.example/dream/subscribe/bindFansByTicket.action?urlTicket=" + AuthSDK.getUrlTicket() + "&girlId=" + girlId;
            StringRequest stringRequest = new StringRequest(HttpManager.getInstance().getCache(), tempurl, null, null);
            HttpManager.getInstance().submitRequest(stringRequest);
        }
    }

    /**
     * Returns whatever sendEntRequest returns for the OP_SUBSCRIBE request, or an empty string
     * when anchorUid is not positive and nothing is sent.
     */
    @Override
    public String subscribeWithContext(long anchorUid) {
        String result = "";
        if (anchorUid <= 0) return result;
        MLogger.info(this, "devtag, subscribe: anchorUid = " + anchorUid);
        SubscribeProtocol.BookAnchorReq req = new SubscribeProtocol.BookAnchorReq();
        req.opType = SubscribeProtocol.BookAnchorReq.OP_SUBSCRIBE;
        req.anchorId = new Uint32(anchorUid);
        result = sendEntRequest(req);
        return result;
    }

    /**
     * Acts only for a logged-in user with a positive user id. Wrapping the anchor in a one-element
     * list lets onBookListUpdate answer from the cache or fall back to a batch query.
     */
    @Override
    public void queryBookAnchorBatch(long anchorUid) {
        if (anchorUid > 0 && CoreManager.getAuthCore().isLogined()) {
            if (CoreManager.getAuthCore().getUserId() <= 0) {
                MLogger.warn(this, "uid is not correct");
                return;
            }

            List<Long> uidSet = new ArrayList<Long>();
            uidSet.add(anchorUid);
            onBookListUpdate(CoreManager.getAuthCore().getUserId(), uidSet);
        }
    }

    @Override
    public void subscribe(long anchorUid) {
        // Delegates to subscribeWithContext, so this sends an OP_SUBSCRIBE request.
        subscribeWithContext(anchorUid);
    }

    /**
     * Unlike subscribe, this does not check anchorUid. It tags the request with type "1" plus the
     * device IMEI and MAC address in extendInfo.
     */
    @Override
    public void subscribeWithDeviceIds(long anchorUid) {
        MLogger.debug(this, " == " + "send subscribeUid = " + CoreManager.getAuthCore().getUserId());
        SubscribeProtocol.BookAnchorReq req = new SubscribeProtocol.BookAnchorReq();
        req.opType = SubscribeProtocol.BookAnchorReq.OP_SUBSCRIBE;
        req.anchorId = new Uint32(anchorUid);
        req.extendInfo.put("type", "1");
        req.extendInfo.put("device_imei", PhoneInfoUtil.getImei(getContext()));
        req.extendInfo.put("device_mac", NetworkUtils.getMacAddress(getContext()));
        sendEntRequest(req);
        MLogger.debug(this, "subscribeUid, subscribeUid: req = " + req.toString());
    }

    /**
     * Builds a FollowAnchorReq from the channel sid, the current user id and the anchor, and
     * attaches the same device identifiers as subscribeWithDeviceIds.
     */
    @Override
    public void bookAnchor(long sid, long anchorUid) {
        MLogger.debug(this, " == " + "send followAnchorReq = " + CoreManager.getAuthCore().getUserId());
        SubscribeProtocol.FollowAnchorReq req = new SubscribeProtocol.FollowAnchorReq();
        req.sid = new Int64(sid);
        req.uid = new Uint32(CoreManager.getAuthCore().getUserId());
        req.anchorId = new Uint32(anchorUid);
        req.extendInfo.put("device_imei", PhoneInfoUtil.getImei(getContext()));
        req.extendInfo.put("device_mac", NetworkUtils.getMacAddress(getContext()));
        sendEntRequest(req);
        MLogger.debug(this, "followAnchorReq, followAnchorReq: req = " + req.toString());
    }

    /**
     * Sends a QuerySubscribeNumReq for uid with a DefaultRetryPolicy; uid is not validated.
     */
    @Override
    public void queryBookAnchorLivingNum(long uid) {
        SubscribeProtocol.QuerySubscribeNumReq req = new SubscribeProtocol.QuerySubscribeNumReq();
        req.uid = new Uint32(uid);
        CoreManager.getEntCore().send(req, new DefaultRetryPolicy());
    }

    /**
     * Sends QueryBookAnchorLivingNumReq through sendEntRequest; uid is not validated.
     */
    @Override
    public void queryBookLivingNum(long uid) {
        SubscribeProtocol.QueryBookAnchorLivingNumReq req = new SubscribeProtocol.QueryBookAnchorLivingNumReq();
        req.uid = new Uint32(uid);
        MLogger.info(this, " queryBookAnchorLivingNumReq:" + uid);
        sendEntRequest(req);
    }

    /**
     * Sends QueryBookLivingNumReq through sendEntRequest; uid is not validated.
     */
    @Override
    public void queryAttentionNum(long uid) {
        SubscribeProtocol.QueryBookLivingNumReq req = new SubscribeProtocol.QueryBookLivingNumReq();
        req.uid = new Uint32(uid);
        MLogger.info(this, " queryBookrLivingNumReq:" + uid);
        sendEntRequest(req);
    }

    @Override
    public void setAutoRefresh(boolean isAutoRefresh) {
        loading = isAutoRefresh;
    }

    @Override
    public boolean hasMoreAttentionFriends() {
        return loading;
    }

    /**
     * Reacts only to SUBSCRIBE BookAnchorRsp messages with OP_SUBSCRIBE and ignores the
     * unsubscribe op. The ServiceSession is passed unchanged to onSubscribeResultWithContext.
     */
    @CoreEvent(clientClass = IEntClient.class)
    public void onReceiveWithContext(ProtoHeaderBase rsp, ServiceSession context) {
        // Both the app id and the sub-app id must match, because the cast below assumes a
        // BookAnchorRsp.
        if (!rsp.getAppId().equals(SubscribeProtocol.MaxType.SUBSCRIBE) || !rsp.getSubAppId().equals(SubscribeProtocol.BookAnchorRsp.sMinType)) {
            return;
        }
        SubscribeProtocol.BookAnchorRsp bookAnchorRsp = (SubscribeProtocol.BookAnchorRsp) rsp;
        MLogger.info(this, "devtag, onReceive: BookAnchorRsp rsp = " + bookAnchorRsp.toString());
        if (bookAnchorRsp.opType.equals(SubscribeProtocol.BookAnchorReq.OP_SUBSCRIBE)) {
            // When the flag is already taken the cache write is dropped, but listeners are still
            // notified below.
            if (cacheLock.compareAndSet(true, false)) {
                subscribeCache.put(bookAnchorRsp.anchorId.longValue(), bookAnchorRsp.result.equals(SubscribeProtocol.BookAnchorRsp.SUCCESS));
                cacheLock.set(true);
            }
            notifyClients(ISubscribeClient.class, "onSubscribeResultWithContext", bookAnchorRsp.anchorId.longValue(), bookAnchorRsp.result.equals(SubscribeProtocol.BookAnchorRsp.SUCCESS), context);
        }
    }

    /**
     * Dispatches every SUBSCRIBE-app response by sub-app id to a cast, an optional cache update
     * and a listener callback. A sub-app id that matches no branch is ignored.
     */
    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(ProtoHeaderBase rsp) {
        if (!rsp.getAppId().equals(SubscribeProtocol.MaxType.SUBSCRIBE)) {
            return;
        }
        Uint32 subAppId = rsp.getSubAppId();
        if (subAppId.equals(SubscribeProtocol.BookAnchorListInfoRsp.sMinType)) {
            SubscribeProtocol.BookAnchorListInfoRsp subscribeListRsp = (SubscribeProtocol.BookAnchorListInfoRsp) rsp;
            MLogger.debug(this, "devtag, onReceive: BookAnchorListInfoRsp rsp = " + subscribeListRsp.toString());
            // The finished flag tells listeners whether the server reports the list as complete.
            notifyClients(ISubscribeClient.class, "onGetSubscribeList", subscribeListRsp.uid.longValue(),
                    parseAnchorList(subscribeListRsp.anchorInfoList), subscribeListRsp.finishFlag.equals(SubscribeProtocol.BookAnchorListInfoRsp.FINISHED));
        } else if (subAppId.equals(SubscribeProtocol.BookAnchorRsp.sMinType)) {
            SubscribeProtocol.BookAnchorRsp subscribeRsp = (SubscribeProtocol.BookAnchorRsp) rsp;
            MLogger.debug(this, "devtag, onReceive: BookAnchorRsp rsp = " + subscribeRsp.toString());
            // A failed subscribe is cached as false, so later isBooked calls return false for that
            // anchor without asking the server.
            if (subscribeRsp.opType.equals(SubscribeProtocol.BookAnchorReq.OP_SUBSCRIBE)) {
                if (cacheLock.compareAndSet(true, false)) {
                    subscribeCache.put(subscribeRsp.anchorId.longValue(), subscribeRsp.result.equals(SubscribeProtocol.BookAnchorRsp.SUCCESS));
                    cacheLock.set(true);
                }

                // Defaults to an empty string when extendInfo is null or has no "ATMSG" entry.
                String message = "";
                if (subscribeRsp.extendInfo != null && subscribeRsp.extendInfo.containsKey("ATMSG")) {
                    message = subscribeRsp.extendInfo.get("ATMSG");
                }
                notifyClients(ISubscribeClient.class, "onSubscribeResult", subscribeRsp.anchorId.longValue(), subscribeRsp.result.equals(SubscribeProtocol.BookAnchorRsp.SUCCESS), message);
            } else if (subscribeRsp.opType.equals(SubscribeProtocol.BookAnchorReq.OP_UNSUBSCRIBE)) {
                // The cache stores the negation of success: a successful unsubscribe records
                // false, and a failed one records true, meaning still subscribed.
                if (cacheLock.compareAndSet(true, false)) {
                    subscribeCache.put(subscribeRsp.anchorId.longValue(), !subscribeRsp.result.equals(SubscribeProtocol.BookAnchorRsp.SUCCESS));
                    cacheLock.set(true);
                }
                notifyClients(ISubscribeClient.class, "onUnSubscribeResult", subscribeRsp.anchorId.longValue(), subscribeRsp.result.equals(SubscribeProtocol.BookAnchorRsp.SUCCESS));
            }
        } else if (subAppId.equals(SubscribeProtocol.QuerySubscribeNumRsp.sMinType)) {
            SubscribeProtocol.QuerySubscribeNumRsp numRsp = (SubscribeProtocol.QuerySubscribeNumRsp) rsp;
            MLogger.info(this, "onQuerySubscribeNumResult, uid: %d, count: %d", numRsp.uid.longValue(), numRsp.count.longValue());
            notifyClients(ISubscribeClient.class, "onQuerySubscribeNumResult", numRsp.uid.longValue(), numRsp.count.longValue());
        } else if (subAppId.equals(SubscribeProtocol.QueryBookAnchorLivingNumRsp.sMinType)) {
            SubscribeProtocol.QueryBookAnchorLivingNumRsp livingNumRsp = (SubscribeProtocol.QueryBookAnchorLivingNumRsp) rsp;
            notifyClients(IAttentionFriendClient.class, "onQueryBookAnchorLivingNumResult", livingNumRsp.uid.longValue(), livingNumRsp.count.longValue());
            MLogger.debug(this, "onQueryBookAnchorLivingNumResult= " + livingNumRsp.count.longValue());
        } else if (subAppId.equals(SubscribeProtocol.QueryBookLivingNumRsp.sMinType)) {
            SubscribeProtocol.QueryBookLivingNumRsp bookLivingNumRsp = (SubscribeProtocol.QueryBookLivingNumRsp) rsp;
            notifyClients(IAttentionFriendClient.class, "onQueryBookLivingNumResult", bookLivingNumRsp.uid.longValue(), bookLivingNumRsp.count.longValue());
            MLogger.debug(this, "onQueryBookLivingNumResult= " + bookLivingNumRsp.count.longValue());
        } else if (subAppId.equals(SubscribeProtocol.QueryAttentionFriendNumRsp.sMinType)) {
            SubscribeProtocol.QueryAttentionFriendNumRsp friendNumRsp = (SubscribeProtocol.QueryAttentionFriendNumRsp) rsp;
            MLogger.info(this, "onQueryAttentionFriendNumResult, uid: %d, count: %d", friendNumRsp.uid.longValue(), friendNumRsp.count.longValue());
            notifyClients(IAttentionFriendClient.class, "onQueryAttentionFriendNumResult", friendNumRsp.uid.longValue(), friendNumRsp.count.longValue());
        } else if (subAppId.equals(SubscribeProtocol.QueryAttentionFriendListInfoRsp.sMinType)) {
            SubscribeProtocol.QueryAttentionFriendListInfoRsp friendListRsp = (SubscribeProtocol.QueryAttentionFriendListInfoRsp) rsp;
            MLogger.info(this, " onReceive: " + "rsp = " + friendListRsp.toString());
            // Offset and limit are echoed back so listeners can tell which page this is.
            notifyClients(IAttentionFriendClient.class, "onQueryAttentionFriendListInfoResult",
                    friendListRsp.uid.longValue(), parseFriendList(friendListRsp.friendInfoList), friendListRsp.offset.intValue(), friendListRsp.limit.intValue(), friendListRsp.finishFlag.equals(SubscribeProtocol.QueryAttentionFriendListInfoRsp.FINISHED));
        } else if (subAppId.equals(SubscribeProtocol.QueryBookAnchorBatchRsp.sMinType)) {
            SubscribeProtocol.QueryBookAnchorBatchRsp batchRsp = (SubscribeProtocol.QueryBookAnchorBatchRsp) rsp;
            MLogger.info(this, " onReceive: " + "rsp = " + batchRsp.toString());
            // This is null when bookStates is null; listeners then receive null, and
            // cacheBatchResults ignores it.
            Map<Long, Boolean> subscribeBatchSet = convertBookMap(batchRsp.bookStates);
            notifyClients(IAttentionFriendClient.class, "onQueryBookAnchorBatchResult", batchRsp.uid.longValue(), subscribeBatchSet);
            // Listeners are notified before the cache is refilled, so an isBooked call made inside
            // the callback may still see the old state.
            if (cacheLock.compareAndSet(true, false)) {
                cacheBatchResults(subscribeBatchSet);
                cacheLock.set(true);
            }
        }
    }

    /**
     * Writes directly without taking cacheLock, overwriting any state a response stored.
     */
    @Override
    public void setBookState(long anchorId, boolean subscribeState) {
        subscribeCache.put(anchorId, subscribeState);
    }

    /**
     * Merges the batch into the cache: the given keys are overwritten and other anchors are left
     * as they were. A null or empty map is a no-op.
     */
    private void cacheBatchResults(Map<Long, Boolean> subscribeBatchSet) {
        if (subscribeBatchSet == null || subscribeBatchSet.size() <= 0) {
            return;
        }

        Iterator<Long> iterator = subscribeBatchSet.keySet().iterator();
        try {
            while (iterator.hasNext()) {
                Long key = iterator.next();
                subscribeCache.put(key, subscribeBatchSet.get(key));
            }
        } catch (Throwable e) {
            MLogger.error(this, e);
        }
    }

    /**
     * Maps each server value of 1 to true and any other value to false; for example {1001:1,
     * 1002:0} becomes {1001:true, 1002:false}. A null source returns null, and an exception midway
     * is logged and the entries converted so far are returned.
     */
    private Map<Long, Boolean> convertBookMap(Map<Uint32, Uint32> src) {
        Map<Long, Boolean> rsp = null;
        if (src == null) {
            return rsp;
        } else {
            rsp = new HashMap<Long, Boolean>();
        }

        Iterator<Uint32> iterator = src.keySet().iterator();
        try {
            while (iterator.hasNext()) {
                Uint32 key = iterator.next();
                boolean subscribeResult = src.get(key).intValue() == 1; // 0表示不在订阅的列表中，1表示在订阅的列表中
                rsp.put(key.longValue(), subscribeResult);
            }
        } catch (Throwable e) {
            MLogger.error(this, e);
        }
        return rsp;
    }

    /**
     * Builds one AttentionFriendInfo per string map. A missing or non-numeric uid or portrait
     * index becomes 0 through parseLong or parseInt, and a null list returns null rather than an
     * empty one.
     */
    private List<AttentionFriendInfo> parseFriendList(List<Map<Uint32, String>> src) {
        if (src == null) return null;
        List<AttentionFriendInfo> rsp = new ArrayList<AttentionFriendInfo>();
        for (Map<Uint32, String> item : src) {
            AttentionFriendInfo friendInfo = new AttentionFriendInfo();
            friendInfo.uid = parseLong(item.get(SubscribeProtocol.AttentionFriendInfoKey.UID));
            friendInfo.name = item.get(SubscribeProtocol.AttentionFriendInfoKey.NAME);
            friendInfo.portraitUrl = item.get(SubscribeProtocol.AttentionFriendInfoKey.PORTRAIT_URL);
            friendInfo.portraitIndex = parseInt(item.get(SubscribeProtocol.AttentionFriendInfoKey.PORTRAIT_INDEX));
            rsp.add(friendInfo);
        }
        MLogger.debug(this, "parseFriendListItem: " + rsp.toString());
        return rsp;
    }

    /**
     * Copies each field from the string map. isLiving is true only when the living-status field
     * parses to the LIVING key value, so a missing status parses to 0. Numeric fields that are
     * absent or malformed become 0.
     */
    private List<SubscribeInfo> parseAnchorList(List<Map<Uint32, String>> src) {
        if (src == null) return null;
        List<SubscribeInfo> rsp = new ArrayList<SubscribeInfo>();
        for (Map<Uint32, String> item : src) {
            SubscribeInfo subscribeInfo = new SubscribeInfo();
            subscribeInfo.uid = parseLong(item.get(SubscribeProtocol.SubscribeInfoKey.UID));
            subscribeInfo.status = parseInt(item.get(SubscribeProtocol.SubscribeInfoKey.STATUS));
            subscribeInfo.anchorLevel = parseInt(item.get(SubscribeProtocol.SubscribeInfoKey.ANCHOR_LEVEL));
            subscribeInfo.fanRank = parseInt(item.get(SubscribeProtocol.SubscribeInfoKey.FAN_RANK));
            subscribeInfo.intimacyLevel = parseInt(item.get(SubscribeProtocol.SubscribeInfoKey.INTIMACY_LEVEL));
            subscribeInfo.isLiving = parseInt(item.get(SubscribeProtocol.SubscribeInfoKey.LIVING_STATUS)) == SubscribeProtocol.SubscribeInfoKey.LIVING.intValue();
            subscribeInfo.topCid = parseLong(item.get(SubscribeProtocol.SubscribeInfoKey.TOP_CID));
            subscribeInfo.subCid = parseLong(item.get(SubscribeProtocol.SubscribeInfoKey.SUB_CID));
            subscribeInfo.fansCount = parseInt(item.get(SubscribeProtocol.SubscribeInfoKey.FANS_COUNT));
            subscribeInfo.name = item.get(SubscribeProtocol.SubscribeInfoKey.NAME);
            subscribeInfo.portraitIndex = parseInt(item.get(SubscribeProtocol.SubscribeInfoKey.PORTRAIT_INDEX));
            subscribeInfo.portraitUrl = item.get(SubscribeProtocol.SubscribeInfoKey.PORTRAIT_URL); //头像名称
            subscribeInfo.anchorAuthV = parseInt(item.get(SubscribeProtocol.SubscribeInfoKey.ANCHOR_AUTH_V));
            rsp.add(subscribeInfo);
        }
        MLogger.debug(this, "devtag, parseAnchorListItem: " + rsp.toString());
        return rsp;
    }

    /**
     * Null, empty, non-numeric or out-of-range text gives 0: "12" gives 12, while "abc" or
     * "3000000000" throws NumberFormatException, which is logged, and 0 is returned.
     */
    private int parseInt(String str) {
        int result = 0;
        if (str != null && str.length() != 0) {
            try {
                result = Integer.parseInt(str);
            } catch (NumberFormatException e) {
                MLogger.error(this, "devtag, parseInt error! str = " + str + ", error = " + e.toString());
            }
        }
        return result;
    }

    /**
     * Same rules as parseInt but for long: null, empty or unparseable text yields 0 after logging.
     */
    private long parseLong(String str) {
        long result = 0;
        if (str != null && str.length() != 0) {
            try {
                result = Long.parseLong(str);
            } catch (NumberFormatException e) {
                MLogger.error(this, "devtag, parseLong error! str = " + str + ", error = " + e.toString());
            }
        }
        return result;
    }

    /**
     * Returns false when the anchor is uncached, when it is cached as false, or when cacheLock is
     * taken at the moment of the call.
     */
    @Override
    public boolean isBooked(long anchorUid) {
        boolean result = false;
        if (cacheLock.compareAndSet(true, false)) {
            if (subscribeCache.containsKey(anchorUid)) {
                result = subscribeCache.get(anchorUid);
            }
            cacheLock.set(true);
        }
        return result;
    }

    /**
     * True whenever the cache has any entry for the anchor, even one stored as false after a
     * failed subscribe or a successful unsubscribe. It reads the map without taking cacheLock.
     */
    @Override
    public boolean isAttention(long anchorUid) {
        boolean isAttention = false;
        try {
            if (subscribeCache.containsKey(anchorUid)) {
                isAttention = true;
            }
        } catch (Throwable e) {
            MLogger.error(this, e);
        }
        return isAttention;
    }

    /**
     * Skips the clear entirely if cacheLock is taken at that moment.
     */
    @Override
    public void clear() {
        if (cacheLock.compareAndSet(true, false)) {
            subscribeCache.clear();
            cacheLock.set(true);
        }
    }

    /**
     * Sends QueryAttentionFriendNumReq with anchorUid placed in the request's uid field.
     */
    @Override
    public void queryBookStatus(long anchorUid) {
        MLogger.info(this, "query attention friend num: %d", anchorUid);
        SubscribeProtocol.QueryAttentionFriendNumReq req = new SubscribeProtocol.QueryAttentionFriendNumReq();
        req.uid = new Uint32(anchorUid);
        sendEntRequest(req);
    }

    /**
     * Same paging arithmetic and checks as requestAttentionFriendList, but sends a
     * QueryAttentionFriendListInfoReq through sendEntRequest.
     */
    @Override
    public void requestBookAnchorPage(long uid, int pageNo, int pageSize) {
        MLogger.debug(this, " queryAttentionFriendListInfo: uid = " + uid + ", pageNo = " + pageNo + ", pageSize = " + pageSize);
        if (uid <= 0 || pageNo < 1 || pageSize <= 0) return;

        SubscribeProtocol.QueryAttentionFriendListInfoReq req = new SubscribeProtocol.QueryAttentionFriendListInfoReq();
        req.uid = new Uint32(uid);
        req.offset = new Uint32((pageNo - 1) * pageSize);
        req.limit = new Uint32(pageSize);
        sendEntRequest(req);
        MLogger.debug(this, "queryAttentionFriendListInfoReq: req = " + req.toString());
    }

    /**
     * All-or-nothing cache lookup. With uidSet [7, 8] and only 7 cached, the partial result is
     * discarded and both uids go to the server. If every uid is cached, listeners get the cached
     * map immediately. If cacheLock is taken, query stays false and an empty map is reported
     * without a server call.
     */
    @Override
    public void onBookListUpdate(long uid, List<Long> uidSet) {
        if (uid <= 0 || uidSet.size() <= 0) {
            return;
        }

        Map<Long, Boolean> subscribeBatchResult = new HashMap<Long, Boolean>();
        boolean query = false;
        if (cacheLock.compareAndSet(true, false)) {
            if (subscribeCache != null && subscribeCache.size() > 0) {
                for (int i = 0; i < uidSet.size(); ++i) {
                    Long id = uidSet.get(i);
                    if (subscribeCache.containsKey(id)) {
                        subscribeBatchResult.put(id, subscribeCache.get(id));
                    } else {
                        query = true;
                        // Partial hits are dropped because the whole list is re-queried, so the
                        // response covers every requested uid.
                        subscribeBatchResult.clear();
                        break;
                    }
                }
            } else {
                query = true;
            }
            cacheLock.set(true);
        }

        if (query) {
            SubscribeProtocol.QueryBookAnchorBatchReq req = new SubscribeProtocol.QueryBookAnchorBatchReq();
            req.uid = new Uint32(uid);
            for (int i = 0; i < uidSet.size(); ++i) {
                req.anchorUids.add(new Uint32(uidSet.get(i)));
            }
            sendEntRequest(req);
            MLogger.debug(this, "queryBookAnchorBatchReq: req = " + req.toString());
        } else {
            MLogger.debug(this, "queryBookAnchorBatchReq: return driction ");
            notifyClients(IAttentionFriendClient.class, "onQueryBookAnchorBatchResult", uid, subscribeBatchResult);
        }
    }

    /**
     * Bypasses the cache. For uid 0, listeners get an empty map at once. Any other uid sends a
     * batch query for the full list even when every entry is cached, and the response still
     * refills the cache through onReceive.
     */
    @Override
    public void onAttentionListUpdate(long uid, List<Long> uidSet) {

        if (uid == 0) {
            //游客不走查询缓存批量查询
            MLogger.info(this,"queryBookAnchorBatchReqNoCache: uid = " + uid + " uidSet = " + uidSet);
            notifyClients(IAttentionFriendClient.class, "onQueryBookAnchorBatchResult", uid, new HashMap<Long, Boolean>());
            return;
        }
        SubscribeProtocol.QueryBookAnchorBatchReq req = new SubscribeProtocol.QueryBookAnchorBatchReq();
        req.uid = new Uint32(uid);
        for (int i = 0; i < uidSet.size(); ++i) {
            req.anchorUids.add(new Uint32(uidSet.get(i)));
        }
        sendEntRequest(req);
        MLogger.debug(this, "queryBookAnchorBatchReqNoCache: req = " + req.toString());
    }

    /**
     * Clears the cache directly without taking cacheLock, unlike clear().
     */
    @CoreEvent(clientClass = IAuthClient.class)
    public void onLogout() {
        subscribeCache.clear();
    }

    /**
     * Marks the anchor as focused on LiveCoreService, then requests previewBaseUrl +
     * "livecount/{uid}/{sid}". A response with data.count is reported as that count. An empty
     * body, an HTTP error, code -1, a missing data object, a missing count or a parse exception
     * each report -1 through notifyChannelPreviewCountError.
     */
    @Override
    public void addAttention(long uid, long sid) {
        CoreManager.getCore(LiveCoreService.class).setAnchorFocus(uid, sid);
        ResponseListener<String> listener = new ResponseListener<String>() {
            @Override
            public void onResponse(final String response) {
                if (EmptyUtils.empty(response)) {
                    notifyChannelPreviewCountError();
                } else {
                    // JSON parsing is queued on ScheduledTaskExecutor with zero delay instead of
                    // running inside onResponse.
                    ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JsonParser parse = new JsonParser();
                                JsonObject tempm = parse.parse(response).getAsJsonObject();
                                // If "code" is absent, get returns null and the resulting
                                // exception is caught below, which also reports -1.
                                if (tempm.get("code").getAsInt() == -1) {
                                    notifyChannelPreviewCountError();
                                } else {
                                    JsonObject dataM = tempm.getAsJsonObject("data");
                                    if (dataM == null) {
                                        notifyChannelPreviewCountError();
                                    } else if(dataM.has("count")){
                                        CoreManager.getCore(ClientNotifier.class).notifyClients(ISubscribeClient.class, "onChannelPreviewCount", dataM.get("count").getAsInt());
                                    }else{
                                        notifyChannelPreviewCountError();
                                    }
                                }
                            } catch (Throwable e) {
                                notifyChannelPreviewCountError();
                            }
                        }
                    }, 0);
                }
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                notifyChannelPreviewCountError();
            }
        };

        String url = LiveListUriConfig.previewBaseUrl + "livecount/" + uid + "/" + sid;
        RequestParams params = RequestParamsFactory.createDefaultParams();
        HttpManager.getInstance().submitStringRequest(url, params, listener, errorListener);
        MLogger.info(this, "queryChannelPreviewCount");
    }

    /**
     * Reports -1 as the error value for onChannelPreviewCount, sent through the ClientNotifier
     * core rather than the inherited notifyClients.
     */
    void notifyChannelPreviewCountError() {
        CoreManager.getCore(ClientNotifier.class).notifyClients(ISubscribeClient.class, "onChannelPreviewCount", -1);
    }
}
