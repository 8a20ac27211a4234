/*
 * Reports ad-position views to a per-position URL and to a fixed event endpoint, driven by a
 * downloaded, AES-encrypted config. requestConfig signs a request with the MD5 of buildSignature;
 * configSuccessListener passes the reply to parseConfig, which decrypts it on
 * ScheduledTaskExecutor, keys each AdConfigInfo by adPosition_positionExt and swaps in a new
 * adPosMap. reportAdPosition, also called from the channel-join and video-start events, looks up
 * flag_pos in that map and passes hits to reportToThirdParty. While the map is empty, reports are
 * queued in pendingReports and replayed by reportPendingAll once a config lands.
 */
package com.garvato.core.adposmonitor;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.DefaultRequestParams;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.util.AesCrypto;
import com.yy.mobile.util.MD5Utils;
import com.yy.mobile.util.PhoneInfoUtil;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.UrlConfig;
import com.garvato.core.adposmintor.AdConfigInfo;
import com.garvato.core.adposmintor.AdPosMonitorService;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.logupload.ILogUploadClient;
import com.garvato.core.logupload.LogUploadCore;
import com.garvato.core.media.IMediaClient;
import com.garvato.core.media.MediaStreamInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdPosMonitorImpl extends AbstractBaseCore implements AdPosMonitorService {
    /**
     * Hand-off flag for adPosMap: true means the map is free. parseConfig spins until it can flip
     * it to false, and clearReportState does nothing unless it reads true.
     */
    public AtomicBoolean isUpdating = new AtomicBoolean(true);

    /**
     * 0 before any request and after a failed one, 2 while a request is in flight, and 1 once a
     * config has been parsed and stored; isConfigReady returns true only for 1.
     */
    private int httpRequestState;

    public final static int btn = 2000;
    /**
     * 上报地址替换标志
     */
    public final static String IMEI_PLACEHOLDER = "${IMEI}";
    public final static String OPEN_UDID_PLACEHOLDER = "${openUDID}";
    public final static String DEVICE_ID_PLACEHOLDER = "${deviceId}";

    public static final String REPORT_ITEM_KEY = "advertisereport";
    public static final String SWITCH_ON_VALUE = "1";
    public static final String IF_NONE_MATCH_HEADER = "If-None-Match";

    public static String ENCRYPT_KEY = "YOUR_ENCRYPT_KEY";
    public static String ENCRYPT_IV = "D6439AE0";
    public static String RESULT_KEY = "result";
    public static String DATA_KEY = "data";

    /**
     * Replaced whole by parseConfig rather than edited, so readers of the volatile field see
     * either the old map or the complete new one.
     */
    private volatile Map<String, AdConfigInfo> adPosMap = new HashMap();
    /**
     * Key is flag_pos and value is isOnce, for reports made before a config is available.
     */
    private ConcurrentHashMap<String, Boolean> pendingReports = new ConcurrentHashMap<String, Boolean>();
    private static int MAX_PENDING_COUNT = 20;
    /**
     * Counts retry requests sent from reportAdPosition and is never reset, so the check (0 through
     * 3 pass) allows at most four retries over the object's life.
     */
    int repeatCount = 0;
    public static int MAX_REPEAT_TIMES = 3;

    public static int REPORT_STATE_UNKNOWN = 0;
    public static int REPORT_STATE_ON = 1;
    public static int REPORT_STATE_OFF = 2;
    /**
     * Stays UNKNOWN until parseReportState runs, either from the log-upload event or lazily on the
     * first reportAdPosition.
     */
    private int reportState = REPORT_STATE_UNKNOWN;
    public String cachedImei;

    public AdPosMonitorImpl() {
        CoreManager.addClient(this);
    }

    public void parseConfig(final String respondStr) {
        ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (EmptyUtils.empty(respondStr)) {
                    MLogger.info("dataParser", "respondStr is null");
                    return;
                }

                try {
                    String jsonStr;
                    try {
                        // A decrypt failure is logged and treated like an empty result, so the
                        // method returns without changing httpRequestState.
                        jsonStr = AesCrypto.decrypt(respondStr, ENCRYPT_KEY, ENCRYPT_IV);
                    } catch (Exception e) {
                        e.printStackTrace();

                        MLogger.error("AdPosMonitorImp", "dataParser decrypt error!");
                        jsonStr = null;
                    }

                    if (EmptyUtils.empty(jsonStr)) {
                        MLogger.info("dataParser", "jsonStr is null");
                        return;
                    }

                    com.google.gson.JsonObject jsonObject = new com.google.gson.JsonParser().parse(jsonStr).getAsJsonObject();
                    // Only result 0 is accepted; any other code is logged, and the old map and
                    // state stay as they are.
                    int result = jsonObject.get(RESULT_KEY).getAsInt();
                    //Success
                    if (result == 0) {
                        List<AdConfigInfo> adConfigs = JsonParser.parseJsonList(jsonObject.get(DATA_KEY).toString(), AdConfigInfo.class);
                        // Waits until no clearReportState pass holds the map, then claims it by
                        // setting the flag to false.
                        while (!isUpdating.compareAndSet(true, false)) {
                            Thread.yield();
                        }
                        {
                            Map<String, AdConfigInfo> newPosMap = new HashMap<String, AdConfigInfo>();
                            for (AdConfigInfo adConfig : adConfigs) {
                                // Entries missing either key part are dropped because the key
                                // joins both: adPosition "Channel" with positionExt "100_200"
                                // gives "Channel_100_200".
                                if (EmptyUtils.empty(adConfig.adPosition) || EmptyUtils.empty(adConfig.positionExt))
                                    continue;
                                newPosMap.put(adConfig.adPosition + "_" + adConfig.positionExt, adConfig);
                            }
                            adPosMap = newPosMap;
                            httpRequestState = 1;
                            isUpdating.set(true);

                            // Replays the queued reports against the new map after the flag is
                            // released.
                            reportPendingAll();
                        }
                        MLogger.info("dataParser", "adConfigs.size=" + adConfigs.size() + ",map=" + adPosMap.size());
                    } else {
                        MLogger.warn("AdPosMonitorImp", "parser code=" + result);
                    }

                } catch (Throwable t) {
                    MLogger.error("dataParser", "--Throwable=" + t);
                }

            }
        }, 0);
    }

    @Override
    public void requestConfig() {
        String appId = "android";
        String clientType = "3";
        long serverTime = System.currentTimeMillis();
        String authKey = "YOUR_AUTH_KEY";
        String authContent = buildSignature(appId, clientType, String.valueOf(serverTime), authKey);
        String stringMd5 = MD5Utils.getStringMd5(authContent);

        // The time in the path is the same value that went into the signature.
        final String url = UrlConfig.ConfigGetUrl + "/" + appId + "/" + clientType + "/" + serverTime + "/" + stringMd5;
        MLogger.debug(this, "AdPosMonitorImp url " + url);

        // Marks the request in flight before submitting, so that only the failure callback sets it
        // back to 0.
        httpRequestState = 2;
        HttpManager.getInstance().submitStringRequest(url, null, configSuccessListener, configErrorListener);
    }

    @CoreEvent(clientClass = ILogUploadClient.class)
    public void onRequestOtherInfoNotify(JSONObject otherinfo)
    {
        parseReportState(otherinfo);
    }

    /**
     * Starts at ON so that a missing or malformed payload leaves reporting enabled. An item whose
     * itemKey matches REPORT_ITEM_KEY sets ON for switchs "1" and OFF for anything else, and the
     * last matching item wins. A missing "data" array throws into the catch and leaves ON.
     */
    private void parseReportState(JSONObject otherinfo) {
        //默认是上报
        reportState = REPORT_STATE_ON;
        try {
            if (otherinfo != null) {
                JSONArray dataArray = otherinfo.getJSONArray("data");
                if (dataArray != null) {
                    int mLength = dataArray.length();
                    for (int i = 0; i < mLength; i++) {
                        JSONObject replaceItem = dataArray.getJSONObject(i);
                        String itemKey = replaceItem.getString("itemKey");
                        if (itemKey.equals(REPORT_ITEM_KEY)) {
                            String strValue = replaceItem.getString("switchs");
                            if (strValue.equals(SWITCH_ON_VALUE)) {
                                reportState = REPORT_STATE_ON;
                            } else {
                                reportState = REPORT_STATE_OFF;
                            }
                        }
                    }
                }
            }

        } catch (Throwable t) {
            MLogger.error(this, "[reportTo3rd] get mReportState error =" + t);
        }
    }

    @Override
    public void reportAdPosition(String flag, String pos, boolean isOnce) {
        if (reportState == REPORT_STATE_OFF) return; //不上报

        // Reads the switch lazily from LogUploadCore if no event has set it yet.
        if (reportState == REPORT_STATE_UNKNOWN) {
            LogUploadCore logUploadCore = CoreManager.getCore(LogUploadCore.class);
            parseReportState(logUploadCore.getRequestOtherInfo());
        }

        if (EmptyUtils.empty(pos)) {
            MLogger.info(this, "adpost is null");
            return;
        }


        // With no config yet, the report is queued while the queue holds at most 20 entries (so it
        // can reach 21), unless a config has already been parsed. A retry request goes out only
        // when the state is 0, meaning the last request failed or none was made, and never while
        // one is in flight.
        if (EmptyUtils.empty(adPosMap)) {
            if (httpRequestState != 1 && pendingReports.size() <= MAX_PENDING_COUNT) {
                pendingReports.put(flag + "_" + pos, isOnce);
            }
            if (httpRequestState == 0 && repeatCount <= MAX_REPEAT_TIMES) {
                MLogger.warn(this, "reportTo3rd isHttpRequestOk = 0! mRepeatTimes=" + repeatCount);
                requestConfig();
                ++repeatCount;
            }
        } else {
            // Only positions present in the config are reported; unknown keys are dropped without
            // a log.
            String adPost = flag + "_" + pos;
            if (adPosMap.containsKey(adPost)) {
                AdConfigInfo config = adPosMap.get(adPost);
                reportToThirdParty(config, adPost, isOnce);
            }
        }

    }

    /**
     * Each queued key is looked up in the new map with its stored isOnce flag. Keys with no config
     * are discarded when the queue is cleared.
     */
    private void reportPendingAll() {
        if (pendingReports.size() <= 0 || adPosMap.size() <= 0) return;
        String key;
        Boolean value;
        for (Map.Entry<String, Boolean> entry : pendingReports.entrySet()) {
            key = entry.getKey();
            value = entry.getValue();
            if (adPosMap.containsKey(key)) {
                AdConfigInfo config = adPosMap.get(key);
                reportToThirdParty(config, key, value);
            }
        }
        pendingReports.clear();
    }


    /**
     * Resets isReport on every entry whose key has a second underscore-separated segment equal to
     * pos, so one-time reports can fire again; for the key "Channel_100_200" that segment is
     * "100". If the flag reads false, the call does nothing.
     */
    @Override
    public void clearReportState(String pos) {
        String key;
        if (isUpdating.get()) {
            isUpdating.set(false);
            if (adPosMap.size() > 0) {
                try {
                    for (Map.Entry<String, AdConfigInfo> entry : adPosMap.entrySet()) {
                        key = entry.getKey();
                        if (key.split("_")[1].equals(pos)) {
                            entry.getValue().isReport = false;
                        }
                    }
                } catch (Throwable t) {
                    MLogger.info(this, "clearReportData t=" + t);
                }

            }
            isUpdating.set(true);
        }
    }

    @Override
    public boolean isConfigReady() {
        return httpRequestState == 1;
    }

    /**
     * Reports the key ChannelNaming_topSid_subSid for the current channel; mediaStreamInfo is only
     * null-checked.
     */
    @CoreEvent(clientClass = IMediaClient.class)
    public void onMediaVideoStart(MediaStreamInfo mediaStreamInfo, List<MediaStreamInfo> list) {
        if (mediaStreamInfo != null) {
            //Channel频道　ChannelNaming通报
            long topSid = CoreManager.getChannelController().getCurrentChannelInfo().topSid;
            long subSid = CoreManager.getChannelController().getCurrentChannelInfo().subSid;
            MLogger.info(this, "onMediaVideoStart ChannelNaming report topSid=" + topSid + ",subSid=" + subSid);
            reportAdPosition("ChannelNaming", topSid + "_" + subSid, false);
        }


    }

    /**
     * Reports the key Channel_topSid_subSid for the current channel once a join succeeds.
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo channelInfo) {
        if (channelInfo != null) {
            //Channel频道通报
            long topSid = CoreManager.getChannelController().getCurrentChannelInfo().topSid;
            long subSid = CoreManager.getChannelController().getCurrentChannelInfo().subSid;
            reportAdPosition("Channel", topSid + "_" + subSid, false);
        }
    }


    /**
     * Skips a one-time report that was already sent, and any config outside its inclusive
     * reportStartTime to reportEndTime window in milliseconds.
     */
    private void reportToThirdParty(AdConfigInfo config, String adPost, boolean isOnce) {
        if (config == null) return;
        if (isOnce && config.isReport) {
            MLogger.info(this, "reportTo3rdWebSite already report pos=" + adPost);
            return;
        }

        long currentTime = System.currentTimeMillis();
        if (currentTime >= config.reportStartTime && currentTime <= config.reportEndTime) {
            if (EmptyUtils.empty(config.reportUrl)) {
                MLogger.info(this, "reportTo3rdWebSite reportUrl is null!");
                return;
            }
            // The IMEI placeholder takes precedence, and the deviceId placeholder is filled only
            // when it is absent; both get the IMEI's MD5. The substituted URL is written back into
            // config, so later reports of the same entry reuse it.
            if (config.reportUrl.contains(IMEI_PLACEHOLDER))//?${IMEI}
            {
                config.reportUrl = config.reportUrl.replace(IMEI_PLACEHOLDER, getImeiHash());
            } else if (config.reportUrl.contains(DEVICE_ID_PLACEHOLDER))//?${deviceId}
            {
                config.reportUrl = config.reportUrl.replace(DEVICE_ID_PLACEHOLDER, getImeiHash());
            }

            if (config.reportUrl.contains(OPEN_UDID_PLACEHOLDER))//?${openUDID}
            {
                config.reportUrl = config.reportUrl.replace(OPEN_UDID_PLACEHOLDER, "");
            }

            // Event parameters for the fixed endpoint; bak1, bak3 and bak2 carry adPosition,
            // positionExt and adId.
            DefaultRequestParams requestParams = new DefaultRequestParams();
            requestParams.put("act", "webevent");
            requestParams.put("eventid", "10009953");
            requestParams.put("value", "1");
            requestParams.put("eventype", "1");
            requestParams.put("sys", "2");
            requestParams.put("act_type", "ad_view");
            requestParams.put("imei", PhoneInfoUtil.getImei(AppConfig.getInstance().getAppContext()));
            requestParams.put("mac", PhoneInfoUtil.getMac(AppConfig.getInstance().getAppContext()));
            requestParams.put("time", String.valueOf(System.currentTimeMillis()));
            requestParams.put("uid", String.valueOf(CoreManager.getAuthCore().getUserId()));
            requestParams.put("bak1", config.adPosition);
            requestParams.put("bak3", config.positionExt);
            requestParams.put("bak2", config.adId);

            HttpManager.getInstance().submitStringRequest(UrlConfig.HiidoJGifUrl, requestParams, hiidoSuccessListener, hiidoErrorListener);
            HttpManager.getInstance().submitStringRequest(config.reportUrl, null, reportSuccessListener, reportErrorListener);

            // Marked as reported once both requests are submitted, whatever their responses, since
            // the listeners only log.
            config.isReport = true;
            MLogger.info(this, "reportTo3rdWebSite size=" + adPosMap.size() + ",adpos=" + adPost + ",url=" + config.reportUrl);
        } else {
            MLogger.info(this, "reportTo3rdWebSite time out!");
        }
    }

    ResponseListener<String> reportSuccessListener = new ResponseListener<String>() {

        @Override
        public void onResponse(String response) {
            MLogger.info("mRespSuccess", "report-result success !");
        }
    };

    ErrorListener reportErrorListener = new ErrorListener() {

        @Override
        public void onErrorResponse(RequestError e) {
            MLogger.info("mRespError", "report-result error=" + e);
        }
    };


    ResponseListener<String> hiidoSuccessListener = new ResponseListener<String>() {

        @Override
        public void onResponse(String response) {
            MLogger.info("mRespHiidoSuccess", "report-result success !");
        }
    };

    ErrorListener hiidoErrorListener = new ErrorListener() {

        @Override
        public void onErrorResponse(RequestError e) {
            MLogger.info("mRespHiidoError", "report-result error !");
        }
    };

    ResponseListener<String> configSuccessListener = new ResponseListener<String>() {
        @Override
        public void onResponse(String response) {
            String content = response;
            if (EmptyUtils.empty(content)) {
                // An empty reply leaves httpRequestState at 2, so reportAdPosition keeps queuing
                // but sends no retry.
                MLogger.error(this, "successListener result.content is empty or result.mResult is not Success!");
            } else {
                MLogger.debug(this, "successListener response = " + response.length());
                try {
                    parseConfig(content);
                } catch (Exception e) {
                    MLogger.errorWithStack(this, "successListener error, e = ", e);
                }
            }
        }
    };

    ErrorListener configErrorListener = new ErrorListener() {
        @Override
        public void onErrorResponse(RequestError e) {
            // State 0 lets the next reportAdPosition send a retry, within MAX_REPEAT_TIMES.
            httpRequestState = 0;
            MLogger.debug(this, "mResponseErrorListener error, e = " + e);
        }
    };

    /**
     * Caches the MD5 of the IMEI. When no IMEI can be read, the cache holds an empty string, which
     * still counts as empty, so the next call tries again.
     */
    private String getImeiHash() {
        String imeiHash = "";
        if (EmptyUtils.empty(cachedImei)) {
            String imei = PhoneInfoUtil.getImei(AppConfig.getInstance().getAppContext());
            if (!EmptyUtils.empty(imei)) {
                MLogger.info(this, "imei.len=" + imei.length());
                imeiHash = MD5Utils.getStringMd5(imei);
            }
            cachedImei = imeiHash;
        } else {
            imeiHash = cachedImei;
        }

        return imeiHash;
    }

    /**
     * Concatenates authKey, appId, "appKey", clientType, "platform", serverTime, "timestamp" and
     * authKey. For appId "android", clientType "3" and time 1000, the middle reads
     * "androidappKey3platform1000timestamp". requestConfig sends the MD5 of the result as the last
     * URL path segment.
     */
    public String buildSignature(String appId, String clientType, String serverTime, String authKey) {
        String authContent = authKey;
        authContent += appId;
        authContent += "appKey";
        authContent += clientType;
        authContent += "platform";
        authContent += serverTime;
        authContent += "timestamp";
        authContent += authKey;
        return authContent;
    }

}
