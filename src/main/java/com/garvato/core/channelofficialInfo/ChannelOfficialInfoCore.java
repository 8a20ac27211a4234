/*
 * Core service for per-channel OfficialInfo records. It fetches them over HTTP, caches them in a
 * sid-keyed map backed by a SharedPreferences JSON copy, reports schedule and anchor lists to
 * IChannelOfficialInfoClient listeners, and sends reservation requests over the ent protocol. The
 * constructor registers with CoreManager, so the @CoreEvent handlers receive connectivity changes
 * and ent protocol replies. requestOfficialList fills officialInfos, retrying on a shared
 * five-attempt budget and falling back to the cached JSON, and getOfficialInfo triggers that
 * loading when the map is empty. Reservation requests store the channel pair they were sent for,
 * so onReceive can report it with the result.
 */
package com.garvato.core.channelofficialInfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.PassthroughCachePolicy;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.ui.channelofficialInfo.AnchorInfo;
import com.yy.mobile.ui.channelofficialInfo.OfficialInfoList;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.json.JsonUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.BasePref;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.UrlConfig;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.channelofficialInfo.enity.OfficialInfo;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.live.LiveCore.LiveProtocols;
import com.garvato.core.utils.ClientNotifier;
import com.garvato.core.utils.IConnectivityClient;
import com.garvato.core.utils.IConnectivityCore;
import com.garvato.core.utils.RequestParamsFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 运营预告
 **/
public class ChannelOfficialInfoCore extends AbstractBaseCore implements OfficialInfoCore {
    private static final String TAG = ChannelOfficialInfoCore.class.getSimpleName();
    private static String OFFICIAL_INFO_KEY = "oficial_channel_info";
    /**
     * Sentinel for a missing code in resetOfficialState, and the code reported to clients on any
     * schedule-list failure.
     */
    private static int INVALID_CODE=-1;
    public static final String CODE = "code";
    /**
     * Stored by setOfficialType and returned by getOfficialState; nothing else in this class reads
     * or changes it.
     */
    private int programPreState = 0;
    /**
     * Channel pair from the latest sendOfficialMessage, echoed back in onReserveProgramPreResult;
     * -1 and null until the first call.
     */
    private int reservedTopSid = -1;
    private Uint32 reservedSubSid;
    /**
     * Cache policy attached only to requestOfficialList requests.
     */
    private final PassthroughCachePolicy requestTag = new PassthroughCachePolicy();
    /**
     * Retry budget shared by the failure paths of requestOfficialList; it only counts down and is
     * never restored, so at most five delayed retries happen over this object's life.
     */
    private int count = 5;

    /**
     * Main-looper handler on which the 5-second retries are posted.
     */
    private SafeHandler mHandler=new SafeHandler(Looper.getMainLooper());

    //Map保存官方活动信息
    public volatile  Map<Long, OfficialInfo> officialInfos = new ConcurrentHashMap<>();



    public ChannelOfficialInfoCore(){
        CoreManager.addClient(this);
    }

    //更新官方推荐主播信息
    @Override
    public void updateOfficialInfo(long topSid, long subSid){
        // Example: topSid 100 and subSid 200 request ScheduleListUrl/100/200.
        String url = UrlConfig.ScheduleListUrl + "/" + topSid + "/" + subSid;
        RequestParams params = RequestParamsFactory.createRequestParams();
        ResponseListener responseListener = new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                List<AnchorInfo> officialInfoList = new ArrayList<>();
                try {
                    JSONObject jsRes = new JSONObject(response);
                    // optInt yields 0 when code is absent, so a reply without code is treated as
                    // success; any other code sends the still-empty list.
                    if (jsRes.optInt("code") != 0) {
                        notifyClients(IChannelOfficialInfoClient.class, "OnReqAnchorListRsp", officialInfoList);
                        return;

                    }
                    JSONArray jsanchorlist = jsRes.optJSONArray("data");
                    // A missing or non-array data leaves the list empty; a parse failure is
                    // swallowed and leaves it empty too, so clients still get exactly one
                    // OnReqAnchorListRsp.
                    if (jsanchorlist != null){
                        officialInfoList = JsonUtils.parseJsonList(jsanchorlist.toString(), AnchorInfo.class);
                    }
                }catch (Exception e){

                }
                notifyClients(IChannelOfficialInfoClient.class, "OnReqAnchorListRsp", officialInfoList);
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                // A network failure also reports an empty list, so listeners see the same callback
                // for every outcome.
                notifyClients(IChannelOfficialInfoClient.class, "OnReqAnchorListRsp", new ArrayList<AnchorInfo>());
            }
        };
        HttpManager.getInstance().submitStringRequest(url, params, responseListener, errorListener);
    }

    @CoreEvent(clientClass = IConnectivityClient.class)
    public void onConnectivityChange(IConnectivityCore.ConnectivityState previousState,
                                     IConnectivityCore.ConnectivityState currentState) {
        MLogger.info(TAG, "onConnectivityChange previousState = " + previousState.name() + ", currentState = " + currentState.name());
        // Only a transition out of NetworkUnavailable refetches; it does not restore the retry
        // budget.
        if (previousState == IConnectivityCore.ConnectivityState.NetworkUnavailable && currentState != IConnectivityCore.ConnectivityState.NetworkUnavailable) {
            requestOfficialList();
        }
    }

    //获取官方预告信息
    @Override
    public void requestOfficialList(){
        ResponseListener onSucc = new ResponseListener<String>() {
            @Override
            public void onResponse(final String response) {
                // Parsing, preference writes and map updates run as a zero-delay task on
                // ScheduledTaskExecutor rather than in the response callback.
                ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            List<OfficialInfo> officialInfos = new ArrayList<>();
                            JSONObject jsonObject = new JSONObject(response);
                            MLogger.info(TAG, "reqOfficialProgramInfo  = " + (jsonObject != null ? jsonObject.toString() : "null"));
                            // A missing code reads as 0 and takes the success branch. A non-zero
                            // code schedules a retry in 5000 ms and loads the cached copy while
                            // budget remains; once count is 0, this path does nothing.
                            if (jsonObject.optInt(CODE) != 0) {
                                if (count > 0) {
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            requestOfficialList();
                                        }
                                    }, 5000);
                                    loadCachedOfficialInfos();
                                    count--;
                                }
                            } else {
                                JSONArray officialInfoList = jsonObject.optJSONArray("data");
                                String officialInfosStr = officialInfoList != null ? officialInfoList.toString() : null;
                                // optJSONArray returns null for a missing or non-array data. An
                                // empty array still serialises to "[]", is saved, and then parses
                                // to an empty list, which falls into the retry branch below.
                                if (officialInfoList != null && !TextUtils.isEmpty(officialInfosStr)) {
                                    // The key is dropped from CommonPrefs so that
                                    // loadCachedOfficialInfos stops falling back to the
                                    // CommonPrefs copy once fresh data is stored.
                                    if (CommonPrefs.getInstance().contains(OFFICIAL_INFO_KEY))
                                        CommonPrefs.getInstance().remove(OFFICIAL_INFO_KEY);
                                    // The write is skipped when StringUtils.equal reports that the
                                    // stored JSON matches.
                                    if (!StringUtils.equal(ChannelOfficialPreferences.getInstance().getString(OFFICIAL_INFO_KEY), officialInfosStr))
                                        ChannelOfficialPreferences.getInstance().putString(OFFICIAL_INFO_KEY, officialInfosStr);
                                    officialInfos = JsonUtils.parseJsonList(officialInfosStr, OfficialInfo.class);
                                }
                                // Entries are merged by sid: a later entry with the same sid
                                // overwrites an earlier one, and sids absent from this reply stay
                                // in the map.
                                if (ChannelOfficialInfoCore.this.officialInfos != null && officialInfos != null && officialInfos.size() > 0) {
                                    for (int i = 0; i < officialInfos.size(); i++) {
                                        ChannelOfficialInfoCore.this.officialInfos.put(officialInfos.get(i).getSid(), officialInfos.get(i));
                                    }
                                    MLogger.info(TAG, "mOfficialInfos  = " + (ChannelOfficialInfoCore.this.officialInfos != null ? ChannelOfficialInfoCore.this.officialInfos.size() + "" : "0"));
                                } else {
                                    // This is the same retry-and-cache step as for a non-zero
                                    // code, taken when data was missing, empty or parsed to no
                                    // entries.
                                    if (count > 0) {
                                        mHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                requestOfficialList();
                                            }
                                        }, 5000);
                                        loadCachedOfficialInfos();
                                        count--;
                                    }
                                }
                            }
                        } catch (Throwable e) {
                            // Any exception here, including malformed JSON, falls back to the
                            // cache without scheduling a retry or using budget.
                            loadCachedOfficialInfos();
                            MLogger.error(TAG, "alex, exception is ChannelOfficialInfoCoreImp class reqOfficialProgramInfo method,e = " + e);
                        }
                    }
                }, 0);
            }
        };
        ErrorListener onErr = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                MLogger.error(TAG, "reqOfficialProgramInfo onErrorResponse  = " + error);
                // Unlike the response path, the cache is loaded on every error even after the
                // budget reaches zero; only the retry depends on count.
                if (officialInfos != null){
                    if (count > 0) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                requestOfficialList();
                            }
                        }, 5000);
                        count--;
                    }
                    loadCachedOfficialInfos();
                }
            }
        };


        final String url = UrlConfig.ScheduleOffchUrl;
        // The availability check is for logging only, and it runs only when both the context and
        // BaseFragmentApi are present.
        if (CoreManager.getContext() != null && CoreApiManager.getInstance().getApi(BaseFragmentApi.class) != null)
            MLogger.info(TAG, "reqOfficialProgramInfo url = " + url + "  isNetworkAvailable = " + CoreApiManager.getInstance().getApi(BaseFragmentApi.class).isNetworkAvailable(CoreManager.getContext()));
        else
            MLogger.info(TAG, "reqOfficialProgramInfo url = " + url);
        RequestParams requestParams = RequestParamsFactory.createRequestParams();
        requestParams.setCachePolicy(requestTag);
        HttpManager.getInstance().submitStringRequest(url, requestParams, onSucc, onErr);
    }

    /**
     * Prefers the ChannelOfficial preferences copy and falls back to the CommonPrefs copy only
     * when that is empty. Parsed entries are merged into officialInfos by sid, and parse errors
     * are printed and dropped.
     */
    private void loadCachedOfficialInfos() {
        String officialChannelInfo = ChannelOfficialPreferences.getInstance().getString(OFFICIAL_INFO_KEY);
        if (StringUtils.isEmpty(officialChannelInfo) && CommonPrefs.getInstance().contains(OFFICIAL_INFO_KEY))
            officialChannelInfo = CommonPrefs.getInstance().getString(OFFICIAL_INFO_KEY);
        MLogger.info(TAG, "getOfficialChannelInfo  officialChannelInfo = " + officialChannelInfo);
        if (!TextUtils.isEmpty(officialChannelInfo)) {
            try {
                List<OfficialInfo> infos = JsonUtils.parseJsonList(officialChannelInfo, OfficialInfo.class);
                if (officialInfos != null && infos != null && infos.size() > 0) {
                    for (int i = 0; i < infos.size(); i++) {
                        officialInfos.put(infos.get(i).getSid(), infos.get(i));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //返回当前频道的官方预告信息
    @Override
    public OfficialInfo getOfficialInfo(long sid){
        MLogger.debug("getOfficialProgramInfo", "sid  = " + sid + " mOfficialInfos.size = " + (officialInfos != null ? officialInfos.size() : 0));
        if (officialInfos == null)
            officialInfos = new ConcurrentHashMap<>();
        // An empty map triggers a synchronous cache load, so a cached sid can be returned by this
        // same call. It also starts an asynchronous network fetch that fills the map later.
        if (officialInfos != null && officialInfos.size() == 0){
            loadCachedOfficialInfos();
            requestOfficialList();
        }
        // A sid of 0 or below always yields null, even if such a key was stored.
        return (officialInfos != null && officialInfos.containsKey(sid) && sid > 0) ? officialInfos.get(sid) : null;
    }

    @Override
    public boolean hasOfficialInfo(long sid) {
        // Goes through getOfficialInfo, so this check can also start the cache load and the
        // network fetch.
        OfficialInfo info = getOfficialInfo(sid);
        return info != null;
    }

    @Override
    public void clear() {

    }

    /**
     * 获取当前频道预告表信息
     * */
    @Override
    public void resetOfficialState() {
        // Every failure ends in onRequestProgramPreList with INVALID_CODE and null data: an empty
        // body, bad JSON, an absent or -1 code, a null parse result or an HTTP error.
        ResponseListener onSucc = new ResponseListener<String>() {
            @Override
            public void onResponse(final String response) {
                if (EmptyUtils.empty(response)) {
                    notifyProgramPreListFailed();
                    return;
                }

                ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int code = INVALID_CODE;
                            JsonParser parser = new JsonParser();
                            JsonObject obj = parser.parse(response).getAsJsonObject();
                            if (obj != null){
                                // JsonObject.get returns null when code is absent, so getAsInt
                                // throws and the catch below reports failure.
                                code = obj.get(CODE).getAsInt();
                            }
                            // Only -1 is rejected here. Any other server code, such as 1, goes on
                            // to parsing and, if that succeeds, is reported to clients as 0.
                            if (code == INVALID_CODE) {
                                notifyProgramPreListFailed();
                                return;
                            }
                            OfficialInfoList yyProgramPreList = JsonUtils.parseJsonObject(obj, OfficialInfoList.class);
                            if (yyProgramPreList == null) {
                                notifyProgramPreListFailed();
                            } else {
                                // Schedule notifications go through the ClientNotifier core, not
                                // through this class's notifyClients.
                                CoreManager.getCore(ClientNotifier.class).notifyClients(IChannelOfficialInfoClient.class, "onRequestProgramPreList", 0, yyProgramPreList.data);
                            }
                        } catch (Throwable e) {
                            notifyProgramPreListFailed();
                            return;
                        }
                    }
                }, 0);
            }
        };
        ErrorListener onErr = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                notifyProgramPreListFailed();
            }
        };

        ChannelController channelCore = CoreManager.getChannelController();
        // The URL is built from the channel the controller currently holds; for example, topSid
        // 100 and subSid 200 give MobPreviewV2Url + live/100/200.
        long topSid = channelCore.getCurrentChannelInfo().topSid;
        long subSid = channelCore.getCurrentChannelInfo().subSid;
        String url = UrlConfig.MobPreviewV2Url + "live/" + topSid + "/" + subSid;

        RequestParams requestParams = RequestParamsFactory.createRequestParams();
        HttpManager.getInstance().submitStringRequest(url, requestParams, onSucc, onErr);

        MLogger.info(TAG, "[channelpreview].[request]");
    }

    void notifyProgramPreListFailed() {
        CoreManager.getCore(ClientNotifier.class).notifyClients(IChannelOfficialInfoClient.class, "onRequestProgramPreList", INVALID_CODE, null);
    }

    @Override
    public int getOfficialState() {
        return programPreState;
    }

    @Override
    public void setOfficialType(int type) {
        programPreState = type;
    }

    /**预览分享网页地址*/
    @Override
    public String getOfficialTitle() {
        return UrlConfig.PreviewShareUrl;
    }

    @Override
    public void setOfficialIds(List<Integer> ids) {
        // A null or empty id list sends nothing. Otherwise each id becomes one Uint32 in the
        // request's eventIdSet, and the reply arrives in onReceive as ReservationProgramRspEx.
        if (!EmptyUtils.empty(ids)) {
            LiveProtocols.IsReservationProgramReq request = new LiveProtocols.IsReservationProgramReq();
            for (int i=0;i < ids.size();i++) {
                request.eventIdSet.add(new Uint32(ids.get(i)));
            }
            sendEntRequest(request);
            MLogger.debug(TAG, "isReserveProgramPreState: req = " + request.toString());
        }
    }

    @Override
    public void sendOfficialMessage(int topSid, Uint32 subSid) {
        LiveProtocols.ReservationProgramReq request = new LiveProtocols.ReservationProgramReq();
        // topSid travels as eventId and subSid as action. Only one pair is held, so each
        // reservation result reports the pair from the most recent call.
        this.reservedTopSid = topSid;
        this.reservedSubSid = subSid;
        request.eventId = new Uint32(topSid);
        request.action = subSid;
        sendEntRequest(request);
        MLogger.debug(TAG, "reserveProgramPreResult: req = " + request.toString());
    }

    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(ProtoHeaderBase proto) {
        // Replies from other services are ignored. Within the reservation service, the sub command
        // chooses between the state-map reply and the single reservation result.
        if (proto.getAppId().equals(LiveProtocols.ServiceIds.RESERVATION_SERVICE_ID)){
            if (proto.getSubAppId().equals(LiveProtocols.ReservationProgramRspEx.COMMAND_ID)) {
                LiveProtocols.ReservationProgramRspEx rsp = (LiveProtocols.ReservationProgramRspEx) proto;
                MLogger.info(this, " onReceive: PIsReservationProgramRsp = " + rsp.toString());
                notifyClients(IChannelOfficialInfoClient.class, "onReserveProgramPreState", toReserveStateMap(rsp.resultMap));
            } else if (proto.getSubAppId().equals(LiveProtocols.ReservationProgramRsp.COMMAND_ID)) {
                LiveProtocols.ReservationProgramRsp rsp = (LiveProtocols.ReservationProgramRsp) proto;
                MLogger.debug(this, "onReceive: PReservationProgramRsp = " + rsp.toString());
                // A result of 0 counts as success; any other value is reported as failure.
                boolean success = rsp.result.intValue() == 0;
                notifyClients(IChannelOfficialInfoClient.class, "onReserveProgramPreResult", success, this.reservedTopSid, this.reservedSubSid);
            }
        }
    }
    /**
     * Converts the reply map to int keys, with true only for value 1. Example: {101→1, 102→0,
     * 103→2} becomes {101=true, 102=false, 103=false}. A null map gives null.
     */
    private Map<Integer, Boolean> toReserveStateMap(Map<Uint32, Uint32> map) {
        if (map == null) {
            return null;
        }
        Map<Integer, Boolean> states = new HashMap<Integer, Boolean>();
        Set<Uint32> keys = map.keySet();
        if (keys != null) {
            Iterator<Uint32> iterator = keys.iterator();
            while(iterator != null && iterator.hasNext()) {
                Uint32 key = iterator.next();
                boolean value = map.get(key).intValue() == 1;
                states.put(key.intValue(), value);
            }
        }
        return states;
    }

    /**
     * Lazily created singleton over the private SharedPreferences file named ChannelOfficial,
     * which holds the JSON copy that loadCachedOfficialInfos reads.
     */
    public static class ChannelOfficialPreferences extends BasePref {
        private static final String PREF_NAME = "ChannelOfficial";
        private static volatile ChannelOfficialPreferences instance;

        private ChannelOfficialPreferences(SharedPreferences pref) {
            super(pref);
        }

        /**
         * get lazy initialization instance
         *
         * @return preference manager
         */
        public static synchronized ChannelOfficialPreferences getInstance() {
            // Creates the instance once, from the application context, on the first call.
            if (instance == null) {
                synchronized (ChannelOfficialPreferences.class) {
                    if (instance == null)
                        instance = new ChannelOfficialPreferences(AppConfig.getInstance().getAppContext()
                                .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE));
                }
            }
            return instance;
        }
    }
}
