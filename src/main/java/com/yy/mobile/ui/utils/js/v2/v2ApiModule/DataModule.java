/*
 * Lets web-page JavaScript call native app services through the "data" module. invoke() maps a
 * method name to one of the IApiMethod fields. Each of these parses its JSON argument, reads or
 * drives a core service, and returns a string; when a JsCallback is given, it also pushes the
 * answer to it. Some answers arrive later: follow results, message-center counts and red-diamond
 * amounts come back through CoreManager client events, while channel leave and rejoin and the
 * follow timeout run on a main-looper Handler. State shared across calls includes channelParams
 * (written by quitChannel, consumed by joinChannel), the pending follow timeout, the latest
 * red-diamond callback, and the chest-result fields written by onWeekStarGrabChestResult and read
 * by grabChestResultWebView.
 */
package com.yy.mobile.ui.utils.js.v2.v2ApiModule;

import android.os.Handler;
import android.os.Looper;

import com.duowan.mobile.YYApp;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.ui.sharpgirls.WebViewFragment;
import com.yy.mobile.util.AppInfo;
import com.yy.mobile.util.AppUtils;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.PhoneInfoUtil;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.javascript.ResultData;
import com.yy.mobile.util.javascript.apiModule.IApiModule;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.udbauth.AuthSDK;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.gift.GiftConfigType;
import com.garvato.core.CoreManager;
import com.garvato.core.im.IImFriendClient;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.im.IImGroupCore;
import com.garvato.core.im.ImFriendInfo;
import com.garvato.core.im.ImGroupInfo;
import com.garvato.core.jscallmethod.IJscallMethodClient;
import com.garvato.core.messagenotifycenter.IMessageNotifyCenterClient;
import com.garvato.core.messagenotifycenter.IMessageNotifyCenterCore;
import com.garvato.core.mobilelive.IMobileLiveView;
import com.garvato.core.pay.IPayClient;
import com.garvato.core.pay.IPayCore;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.subscribe.FollowResult;
import com.garvato.core.subscribe.IAttentionFriendCore;
import com.garvato.core.subscribe.ISubscribeClient;
import com.garvato.core.tieba.ITieBaCore;
import com.garvato.core.user.UserInfo;
import com.garvato.core.utils.StringUtils;
import com.garvato.core.weekstar.DanGradeInfo;
import com.yy.mobile.ui.turntable.core.IChannelTurntableCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataModule implements IApiModule {
    /**
     * The value moduleName() reports for this module.
     */
    public static final String MODULE_NAME = "data";
    private static final int CODE_DEFAULT = 4097;

    /**
     * Holds the topSid, subSid and templateId strings that quitChannel saves, so that joinChannel
     * can rejoin the same channel later. joinChannel clears it after posting the join, so one quit
     * allows at most one rejoin.
     */
    public Map<String, String> channelParams = new HashMap<>();
    /**
     * Bound to the main looper, so every Runnable posted here (channel leave, channel join, follow
     * timeout) runs on the main thread after the current invoke has returned.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private static final String TYPE_VIDEO = "1";
    private static final String TYPE_IMAGE = "2";
    /**
     * Supplied only by the one-argument constructor. When it is null, the cache, event-listener
     * and act-data methods skip their listener calls but still answer the page.
     */
    private WebDataListener webDataListener;
    /**
     * The one pending follow timeout, shared by all followAnchor calls. A new call cancels the
     * previous task before scheduling its own, and a matching subscribe result cancels it too.
     */
    private Runnable followTimeoutTask;

    public DataModule(WebDataListener webDataListener) {
        this.webDataListener = webDataListener;
        CoreManager.addClient(this);
    }

    /**
     * Leaves webDataListener null, so getWebCache answers with its empty fallback and
     * updateWebCache, webDataToServer and addClientEventListener only reply without storing or
     * forwarding anything.
     */
    public DataModule() {
        CoreManager.addClient(this);
    }

    /**
     * Host-side hooks that the page reaches through this module: event subscriptions, a key/value
     * web cache, and raw activity data posted by the page.
     */
    public interface WebDataListener {
        public void addEventListener(String eventId, IApiModule.JsCallback jsCallback);
        public void setWebCache(String key, String value);
        public String getWebCache(String key);
        public void onActWebData(String json);
    }

    @Override
    public String moduleName() {
        return MODULE_NAME;
    }

    /**
     * Unregisters the object that the constructor added. Without this call CoreManager keeps
     * delivering IPayClient events to it.
     */
    @Override
    public void release() {
        CoreManager.removeClient(this);
    }


    @Override
    public String invoke(String method, String data, JsCallback jsCallback) {
        String result = "";
        if ("getImei".equals(method)) {
            result = getImeiMethod.invoke(data, jsCallback);
        } else if ("sendCommand".equals(method)) {
            result = sendCommandMethod.invoke(data, jsCallback);
        } else if ("registerCommand".equals(method)) {
            result = registerCommandMethod.invoke(data, jsCallback);
        } else if ("unRegisterAllCommandWithRespondID".equals(method)) { // 注销所有监听回调
            result = unRegisterAllCommandMethod.invoke(data, jsCallback);
        } else if ("getMac".equals(method)) {
            result = getMacMethod.invoke(data, jsCallback);
        } else if ("getYYVersion".equals(method)) {
            result = getYYVersionMethod.invoke(data, jsCallback);
        } else if ("getChannelSource".equals(method)) {
            result = getChannelSourceMethod.invoke(data, jsCallback);
        } else if ("getChannelTopMicUid".equals(method)) {
            result = getChannelTopMicUidMethod.invoke(data, jsCallback);
        } else if ("getChannelSubSid".equals(method)) {
            result = getChannelSubSidMethod.invoke(data, jsCallback);
        } else if ("getChannelTopSid".equals(method)) {
            result = getChannelTopSidMethod.invoke(data, jsCallback);
        } else if ("getChannelTopASid".equals(method)) {
            result = getChannelTopASidMethod.invoke(data, jsCallback);
        } else if ("sendGift".equals(method)) {
            result = sendGiftMethod.invoke(data, jsCallback);
        } else if("quitChannel".equals(method)){
            result = quitChannelMethod.invoke(data, jsCallback);
        } else if("joinChannel".equals(method)) {
            result = joinChannelMethod.invoke(data, jsCallback);
        } else if("videoPlayCtrl".equals(method)) {
            result = videoPlayCtrlMethod.invoke(data, jsCallback);
        } else if ("isLogined".equals(method)){
            result = isLoginedMethod.invoke(data, jsCallback);
        } else if ("webTicket".equals(method)) {
            result = webTicketMethod.invoke(data, jsCallback);
        } else if ("myUid".equals(method)) {
            result = myUidMethod.invoke(data, jsCallback);
        } else if ("myImid".equals(method)) {
            result = myImidMethod.invoke(data, jsCallback);
        } else if ("webDataToServer".equals(method)) {
            result = webDataToServerMethod.invoke(data, jsCallback);
        }else if ("queryFreeGift".equals(method)){
            result = queryFreeGiftMethod.invoke(data, jsCallback);
        }else if ("isInGroup".equals(method)) {
            result = isInGroupMethod.invoke(data, jsCallback);
        }else if ("isMyFriend".equals(method)) {
            result = isMyFriendMethod.invoke(data, jsCallback);
        } else if ("postNotification".equals(method)) {
            result = postNotificationMethod.invoke(data, jsCallback);
        } else if ("friendList".equals(method)) {
            result = friendListMethod.invoke(data, jsCallback);
        } else if ("uploadFileToBS2".equals(method)) {
            result = uploadFileToBS2Method.invoke(data, jsCallback);
        } else if ("updateWebCache".equals(method)) {
            result = updateWebCacheMethod.invoke(data, jsCallback);
        } else if ("getWebCache".equals(method)) {
            result = getWebCacheMethod.invoke(data, jsCallback);
        } else if ("toThumbnailBase64".equals(method)) {
            result = toThumbnailBase64Method.invoke(data, jsCallback);
        } else if ("followAnchor".equals(method)) {
            result = followAnchorMethod.invoke(data, jsCallback);
        } else if ("turnTableLottery".equals(method)) {
            result = turnTableLotteryMethod.invoke(data, jsCallback);
        } else if ("getRedDiamondBalance".equals(method)) {
            // redDiamondBalance is a named inner class rather than an anonymous one, so
            // onQueryRedDiamondAmount can read the callback it stored.
            result = redDiamondBalance.invoke(data, jsCallback);
        } else if ("weekCardBuySuccess".equals(method)) {
            result = weekCardBuySuccessMethod.invoke(data, jsCallback);
        } else if("getMessageCenterCountByClassifyId".equals(method)){
            result = getMessageCenterCountByClassifyIdMethod.invoke(data,jsCallback);
        } else if ("persistWebData".equals(method)) {
            result = persistWebDataMethod.invoke(data, jsCallback);
        } else if ("getWebDataFromDisk".equals(method)) {
            result = getWebDataFromDiskMethod.invoke(data, jsCallback);
        } else if ("transmitData".equals(method)) {
            result = transmitDataMethod.invoke(data, jsCallback);
        } else if("grabChestResultWebView".equals(method)){
            result = grabChestResultWebViewMethod.invoke(data, jsCallback);
        }
        return result;
    }

    /**
     * Broadcasts the page's data unchanged to IImFriendClient listeners under the "transmitData"
     * name. It always reports a default ResultData, both to the callback and as the return value.
     */
    private IApiMethod transmitDataMethod = new IApiMethod() {
        @Override
        public String invoke(String data, JsCallback callback) {
            CoreManager.notifyClients(IImFriendClient.class, "transmitData", data);
            // Logs only the length of the payload, with "0" when data is null, rather than the
            // payload itself.
            MLogger.info("transmitData", "data = "+(data != null ? data.length():"0"));
            if (callback != null) {
                callback.invokeCallback("'" + JsonParser.toJson(new ResultData()) + "'");
            }
            return JsonParser.toJson(new ResultData());
        }
    };

    /**
     * Hands jsCallback to the host under the given numeric event id, so the host can answer it
     * later.
     */
    private IApiModule.IApiMethod addClientEventListenerMethod = new IApiMethod() {

        @Override
        public String invoke(String data, IApiModule.JsCallback jsCallback) {
            MLogger.info(this, "shobal addClientEventListener");
            ResultData result = new ResultData();
            try {
                if (!EmptyUtils.empty(data)) {
                    JSONObject jsonObject = new JSONObject(data);
                    // optInt yields 0 for a missing or non-numeric eventId, and the eventId > 0
                    // check then skips registration, so {"eventId":"x"} registers nothing but
                    // still returns success.
                    int eventId = jsonObject.optInt("eventId");
                    MLogger.info(this, "shobal addClientEventListener eventId=" + eventId);
                    if (eventId > 0) {
                        if (webDataListener != null)
                            webDataListener.addEventListener(String.valueOf(eventId), jsCallback);
                    }
                }
            } catch (Throwable throwable) {
                // Only a JSON parse failure or an exception from the listener reaches this branch.
                // It marks code -1, and the callback is not invoked.
                MLogger.error(this, "stop invoke addClientEventListener,invalid context.error=" + throwable);
                result.code = -1;
            }
            return JsonParser.toJson(result);
        }
    };


    /**
     * Subscribes the current user to an anchor and reports the outcome asynchronously. The
     * callback receives a FollowResult from onSubscribeResult, from the 5 s timeout, or at once
     * when the id is missing or the network is down.
     */
    private IApiModule.IApiMethod followAnchorMethod = new IApiMethod() {

        @Override
        public String invoke(String data, IApiModule.JsCallback jsCallback) {
            MLogger.info("zy", "call method setFollowAnchor");
            ResultData result = new ResultData();
            try {
                JSONObject jsonObject = new JSONObject(data);
                // optLong returns 0 both for a missing "anchorID" and for a non-numeric one, so
                // both are rejected here with code -1.
                final long anchorId = jsonObject.optLong("anchorID");
                if (anchorId == 0L) {
                    result.code = -1;
                    result.msg = "anchorID is null";
                    if (jsCallback != null) {
                        jsCallback.invokeCallback("'" + JsonParser.toJson(result) + "'");
                    }
                    return JsonParser.toJson(result);
                }

                final FollowResult followResult = new FollowResult();
                // When there is no network, the page is told right away through a FollowResult
                // with result 0. The synchronous return on this path is "" rather than a
                // ResultData.
                if (!NetworkUtils.isNetworkAvailable(AppConfig.getInstance().getAppContext())) {
                    followResult.result = 0;
                    followResult.error = "follow failure network is unavailable";
                    String resultData = JsonParser.toJson(followResult);
                    if (jsCallback != null) {
                        jsCallback.invokeCallback("'" + resultData + "'");
                    }
                    return "";
                }


                // Anonymous one-shot listener. Its onSubscribeResult is reached through
                // CoreManager after addClient, and it captures anchorId, followResult and
                // jsCallback from this call.
                final Object subscribeListener = new Object() {

                    @CoreEvent(clientClass = ISubscribeClient.class)
                    public void onSubscribeResult(long id, boolean result, String errorMsg) {
                        // Results for other anchors are ignored. A match unregisters the listener
                        // and cancels the pending timeout, so the page gets exactly one answer:
                        // result 1 with an empty error on success, or result 0 with "follow
                        // failure" otherwise.
                        if (anchorId == id) {
                            CoreManager.removeClient(this);
                            if (followTimeoutTask != null)
                                mHandler.removeCallbacks(followTimeoutTask);
                            if (result) {
                                followResult.result = 1;
                                followResult.error = "";
                            } else {
                                followResult.result = 0;
                                followResult.error = "follow failure";
                            }
                            String resultData = JsonParser.toJson(followResult);
                            MLogger.info("zy", "followResult==" + resultData);
                            if (jsCallback != null) {
                                jsCallback.invokeCallback("'" + resultData + "'");
                            }
                        }
                    }
                };

                CoreManager.removeClient(subscribeListener);
                CoreManager.addClient(subscribeListener);

                // Cancelling the previous timeout means only the latest follow request can time
                // out. An earlier request then depends on its own subscribe result for an answer.
                if (followTimeoutTask != null)
                    mHandler.removeCallbacks(followTimeoutTask);
                CoreManager.getCore(IAttentionFriendCore.class).subscribe(anchorId);
                // The timeout unregisters the listener before it answers, so a result that arrives
                // late cannot send a second reply.
                followTimeoutTask = new Runnable() {
                    @Override
                    public void run() {
                        CoreManager.removeClient(subscribeListener);
                        followResult.result = 0;
                        followResult.error = "follow failure,time out ";
                        String resultData = JsonParser.toJson(followResult);
                        if (jsCallback != null) {
                            jsCallback.invokeCallback("'" + resultData + "'");
                        }
                    }
                };
                // If no matching subscribe result arrives within 5000 ms, the page gets result 0
                // with the "time out" error.
                mHandler.postDelayed(followTimeoutTask, 5000L);


            } catch (Throwable throwable) {
                result.code = -1;
                if (throwable != null) {
                    result.msg = throwable.getMessage();
                } else {
                    result.msg = "";
                }
            }

            // On the normal path this returns a default ResultData at once, and the real outcome
            // goes to the callback. If parsing fails, the catch fills code -1 and the message, and
            // no callback is made.
            return JsonParser.toJson(result);
        }
    };

    /**
     * Turns a list of local URIs into thumbnail JSON objects by way of WebViewFragment. "type"
     * chooses between video (1) and image (2) handling.
     */
    private IApiModule.IApiMethod toThumbnailBase64Method = new IApiMethod() {

        @Override
        public String invoke(String data, IApiModule.JsCallback jsCallback) {
            ResultData result = new ResultData();
            MLogger.info("DataModule", "[toThumbnailBase64].param=" + data);
            try {
                JSONObject jsonObject = new JSONObject(data);
                int type = jsonObject.optInt("type");
                // getJSONArray throws when "uris" is missing or is not an array, which sends
                // control to the catch. The length check catches an empty array and answers code
                // -1 straight away.
                JSONArray jsonArray = jsonObject.getJSONArray("uris");
                if (jsonArray == null || jsonArray.length() == 0) {
                    result.code = -1;
                    result.msg = "jsonArray is null";
                    if (jsCallback != null) {
                        jsCallback.invokeCallback("'" + JsonParser.toJson(result) + "'");

                    }
                    return JsonParser.toJson(result);
                }
                JSONArray imgSizes = new JSONArray();
                // Any type other than 1 or 2 leaves imgSizes empty. The call then falls through to
                // the default ResultData reply below instead of returning an array.
                switch (type) {
                    case 1:
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject imgJson = WebViewFragment.handleVideoThumbnailToBase64(jsonArray.getJSONObject(i).optString("uri"));
                            // URIs whose conversion returns null are dropped. For example, three
                            // URIs where one fails give a two-element array.
                            if(imgJson != null) {
                                imgSizes.put(imgJson);
                            }
                        }
                        break;
                    case 2:
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject imgJson = WebViewFragment.handleImgThumbnailToBase64(jsonArray.getJSONObject(i).optString("uri"));
                            if(imgJson != null) {
                                imgSizes.put(imgJson);
                            }
                        }
                        break;
                    default:
                        break;
                }

                // Only a non-empty thumbnail array is returned. The page receives the raw JSON
                // array text inside single quotes.
                if (imgSizes.length() > 0) {
                    MLogger.info("toThumbnailBase64", "[ReturnBase64ImgToWeb].imgSizes=" + imgSizes.length());
                    if (jsCallback != null) {
                        jsCallback.invokeCallback("'" + imgSizes.toString() + "'");
                    }
                    return imgSizes.toString();
                }
            } catch (Throwable throwable) {
                result.code = -1;
                if (throwable != null) {
                    result.msg = throwable.getMessage();
                } else {
                    result.msg = "";
                }
                MLogger.error(this, "[WebInterface].[DataModule].[toThumbnailBase64] error=" + result.msg);
            }

            // Reached when no thumbnail was produced or an exception was caught. Either way the
            // callback gets exactly one ResultData reply.
            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(result) + "'");
            }
            return JsonParser.toJson(result);
        }
    };

    /**
     * Reads one entry from the host web cache, e.g. {"key":"activityId"}, and sends the value
     * through JsonParser.
     */
    private IApiModule.IApiMethod getWebCacheMethod = new IApiMethod() {

        @Override
        public String invoke(String data, IApiModule.JsCallback jsCallback) {
            //{"key":"activityId"}
            String value = "";
            try {
                // Needs both a listener and non-empty data. Otherwise, or on a parse failure,
                // control reaches the fallback below.
                if (webDataListener != null && !EmptyUtils.empty(data)) {
                    JSONObject jsonObject = new JSONObject(data);
                    value = webDataListener.getWebCache(jsonObject.optString("key"));
                    MLogger.info(this, "[DataModule].getWebCache key=" + jsonObject.optString("key") + ",value=" + value);
                    if (jsCallback != null) {
                        jsCallback.invokeCallback("'" + JsonParser.toJson(value) + "'");
                    }
                    return JsonParser.toJson(value);
                }
            } catch (Throwable e) {
                MLogger.error("DataModule", "[getWebCache].error=" + e);
            }
            // In the fallback the callback gets the literal '[]', while the return value is
            // JsonParser's encoding of an empty string, so the two channels differ on this path.
            if (jsCallback != null) {
                jsCallback.invokeCallback("'[]'");
            }
            return JsonParser.toJson("");
        }
    };

    /**
     * Writes every top-level field of the argument into the host web cache, e.g.
     * {"activityId":"aaxy","activity":"aa"} stores two entries.
     */
    private IApiModule.IApiMethod updateWebCacheMethod = new IApiMethod() {

        @Override
        public String invoke(String data, IApiModule.JsCallback jsCallback) {
            //{"activityId":"aaxy","activity":"aa"}
            ResultData result = new ResultData();
            try {
                JSONObject jsonObject = new JSONObject(data);
                Iterator<String> keys = jsonObject.keys();
                if (keys != null) {
                    while (keys.hasNext()) {
                        String key = keys.next();
                        if (webDataListener != null)
                            webDataListener.setWebCache(key, jsonObject.optString(key));
                    }
                }
            } catch (Throwable throwable) {
                result.code = -1;
                if (throwable != null) {
                    result.msg = throwable.getMessage();
                } else {
                    result.msg = "";
                }
                MLogger.error(this, "[WebInterface].[DataModule].[setWebCache] error=" + throwable);
            }

            // The callback always fires. Code stays at its default unless parsing failed; a null
            // listener still counts as success.
            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(result) + "'");
            }
            return JsonParser.toJson(result);
        }
    };

    /**
     * Validates upload parameters and hands the transfer to ITieBaCore.uploadFile, together with
     * jsCallback, so that the core reports the upload result.
     */
    private IApiMethod uploadFileToBS2Method = new IApiMethod() {

        @Override
        public String invoke(String data, JsCallback jsCallback) {
            ResultData result = new ResultData();
            try {
                JSONObject jsonObject = new JSONObject(data);
                // new JSONObject never yields null, so the length check is the real guard here:
                // "{}" is answered with "param is null".
                if (jsonObject == null || jsonObject.length() <= 0) {
                    MLogger.warn(this, "[uploadToBS2SingleFile] param is null");
                    result.code = -1;
                    result.msg = "param is null";
                    if (jsCallback != null) {
                        jsCallback.invokeCallback("'" + JsonParser.toJson(result) + "'");
                    }
                    return JsonParser.toJson(result);
                }
                String fileId = jsonObject.optString("fileId");
                String postToken = jsonObject.optString("postToken");
                String putToken = jsonObject.optString("putToken");
                String getToken = jsonObject.optString("getToken");
                String localFileName = jsonObject.optString("localFileName");
                String bucketName = jsonObject.optString("bucketName");
                String fileType = jsonObject.optString("fileType");
                String remoteFileName = jsonObject.optString("remoteFileName");
                // postToken, localFileName, bucketName, fileType and remoteFileName must be
                // non-empty. fileId, putToken and getToken may be empty and are passed through as
                // they are.
                if (EmptyUtils.empty(postToken) ||
                        EmptyUtils.empty(localFileName) ||
                        EmptyUtils.empty(bucketName) ||
                        EmptyUtils.empty(fileType) ||
                        EmptyUtils.empty(remoteFileName)) {
                    MLogger.warn(this, "[uploadToBS2SingleFile] Missing Parameters,jsonParam=" + jsonObject.toString());
                    result.code = -1;
                    result.msg = "Missing Parameters";
                    if (jsCallback != null) {
                        jsCallback.invokeCallback("'" + JsonParser.toJson(result) + "'");
                    }
                    return JsonParser.toJson(result);
                }
                // On this path the method itself does not call jsCallback; it only returns a
                // default ResultData, and any later answer comes from the core.
                CoreManager.getCore(ITieBaCore.class).uploadFile(bucketName, localFileName, remoteFileName, postToken,
                        getToken, putToken, fileType,fileId, jsCallback);
            } catch (Throwable throwable) {
                MLogger.error("shobal", "[WebInterface].[DataModule].[uploadFileToBS2] error=" + (throwable == null ? "null" : throwable.getMessage()));
                result.code = -1;
                result.msg = throwable == null ? "" : throwable.getMessage();
                if (jsCallback != null) {
                    jsCallback.invokeCallback("'" + JsonParser.toJson(result) + "'");
                }
            }
            return JsonParser.toJson(result);
        }
    };

    /**
     * Answers "1" only when the group with the given "aliasid" is known and the current user is a
     * member of it. Every other case, including parse errors, gives "0".
     */
    private IApiModule.IApiMethod isInGroupMethod = new IApiMethod(){

        @Override
        public String invoke(String data, JsCallback jsCallback) {
            String result = "0";
            try {
                JSONObject jsonObject = new JSONObject(data);
                // getLong throws on a missing or non-numeric "aliasid", so such input ends in the
                // catch with the answer "0".
                long groupId = jsonObject.getLong("aliasid");
                ImGroupInfo imGroupInfo = CoreManager.getCore(IImGroupCore.class).getGroupInfo(groupId);
                // isGroupMember is checked against the groupId and folderId from the stored
                // ImGroupInfo, not against the alias id the page passed.
                if (imGroupInfo != null && CoreManager.getCore(IImGroupCore.class).isGroupMember(imGroupInfo.groupId, imGroupInfo.folderId)) {
                    result = "1";
                }
            } catch (Exception e) {
                MLogger.error("shobal", "[WebInterface].[DataModule].[isInGroup] error=" + (e == null ? "null" : e.getMessage()));
            }
            if (jsCallback != null) {
                // Unlike most methods here, the callback value is not wrapped in single quotes.
                // The return value is the bare "0" or "1".
                jsCallback.invokeCallback(JsonParser.toJson(result));
            }
            return result;
        }
    };

    /**
     * Answers "1" only when friend info for "uid" exists and isFriend(uid) is true; a missing uid
     * or any exception gives "0".
     */
    private IApiModule.IApiMethod isMyFriendMethod = new IApiMethod(){

        @Override
        public String invoke(String data, JsCallback jsCallback) {
            String result = "0";
            try {
                JSONObject jsonObject = new JSONObject(data);
                long uid = jsonObject.getLong("uid");
                ImFriendInfo imFriendInfo = CoreManager.getCore(IImFriendCore.class).getFriendInfo(uid);
                if (imFriendInfo != null && CoreManager.getCore(IImFriendCore.class).isFriend(uid)) {
                    result = "1";
                }
            } catch (Exception e) {
                MLogger.error("shobal", "[WebInterface].[UiModule].[isMyFriend] error=" + (e == null ? "null" : e.getMessage()));
            }
            if (jsCallback != null) {
                jsCallback.invokeCallback(JsonParser.toJson(result));
            }
            return result;
        }
    };


    /**
     * Returns topASid of the current channel as a decimal string, or "0" when the user is not in a
     * channel or no channel info is available.
     */
    private IApiModule.IApiMethod getChannelTopASidMethod = new IApiMethod(){

        @Override
        public String invoke(String data, JsCallback jsCallback) {
            String result = "0";
            if (CoreManager.getChannelController().getChannelState() == ChannelState.In_Channel) {
                ChannelInfo mCurrentChannelInfo = CoreManager.getChannelController().getCurrentChannelInfo();
                if (mCurrentChannelInfo != null) {
                    result = String.valueOf(mCurrentChannelInfo.topASid);
                }
            }
            if (jsCallback != null) {
                jsCallback.invokeCallback(JsonParser.toJson(result));
            }
            return result;
        }
    };

    /**
     * Same pattern as getChannelTopASid, but reports topSid.
     */
    private IApiModule.IApiMethod getChannelTopSidMethod = new IApiMethod(){

        @Override
        public String invoke(String data, JsCallback jsCallback) {
            String result = "0";
            if (CoreManager.getChannelController().getChannelState() == ChannelState.In_Channel) {
                ChannelInfo mCurrentChannelInfo = CoreManager.getChannelController().getCurrentChannelInfo();
                if (mCurrentChannelInfo != null) {
                    result = String.valueOf(mCurrentChannelInfo.topSid);
                }
            }
            if (jsCallback != null) {
                jsCallback.invokeCallback(JsonParser.toJson(result));
            }
            return result;
        }
    };

    /**
     * Same pattern again, reporting subSid.
     */
    private IApiModule.IApiMethod getChannelSubSidMethod = new IApiMethod(){

        @Override
        public String invoke(String data, JsCallback jsCallback) {
            String result = "0";
            if (CoreManager.getChannelController().getChannelState() == ChannelState.In_Channel) {
                ChannelInfo mCurrentChannelInfo = CoreManager.getChannelController().getCurrentChannelInfo();
                if (mCurrentChannelInfo != null) {
                    result = String.valueOf(mCurrentChannelInfo.subSid);
                }
            }
            if (jsCallback != null) {
                jsCallback.invokeCallback(JsonParser.toJson(result));
            }
            return result;
        }
    };


    /**
     * Reports the current top-mic uid while in a channel; otherwise the answer stays "0".
     */
    private IApiModule.IApiMethod getChannelTopMicUidMethod = new IApiMethod(){

        @Override
        public String invoke(String data, JsCallback jsCallback) {
            String result = "0";
            if (CoreManager.getChannelController().getChannelState() == ChannelState.In_Channel) {
                result = String.valueOf(CoreManager.getChannelController().getCurrentTopMicId());
            }
            if (jsCallback != null) {
                jsCallback.invokeCallback(JsonParser.toJson(result));
            }
            return result;
        }
    };


    /**
     * Leaves the current channel and remembers where it was, so that joinChannel can return there.
     */
    private IApiModule.IApiMethod quitChannelMethod = new IApiMethod(){

        @Override
        public String invoke(String data, JsCallback jsCallback) {
            ResultData result = new ResultData();
            if (CoreManager.getChannelController().getChannelState() == ChannelState.In_Channel) {
                ChannelInfo mCurrentChannelInfo = CoreManager.getChannelController().getCurrentChannelInfo();
                // The ids are saved before leaving, while getCurrentChannelInfo still describes
                // the channel. templateId is read from the controller at the same moment.
                if (mCurrentChannelInfo != null && channelParams != null) {
                    channelParams.put("topSid", String.valueOf(mCurrentChannelInfo.topSid));
                    channelParams.put("subSid", String.valueOf(mCurrentChannelInfo.subSid));
                    String templateId = CoreManager.getChannelController().getCurrentTemplateId();
                    channelParams.put("templateId", templateId);
                }
                if (mHandler != null) {
                    // The leave is posted to the main thread, so the page's callback below is sent
                    // before leaveChannel actually runs. Outside a channel nothing happens, and
                    // success is still reported.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            CoreManager.getChannelController().leaveChannel();
                        }
                    });

                }
            }
            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(result) + "'");
            }
            return JsonParser.toJson(result);
        }
    };

    /**
     * Rejoins the channel that quitChannel saved in channelParams, tagging the join with the
     * page's "from" value.
     */
    private IApiModule.IApiMethod joinChannelMethod = new IApiMethod(){

        @Override
        public String invoke(String data, JsCallback jsCallback) {
            ResultData result = new ResultData();
            try {
                // Acts only when the user is in no channel and there are saved parameters.
                // Otherwise it just replies success, and data is not even parsed.
                if (CoreManager.getChannelController().getChannelState() == ChannelState.No_Channel
                        && channelParams != null && !channelParams.isEmpty()) {
                    JSONObject jsonObject = new JSONObject(data);
                    // A missing or JSON-null "from" becomes "". Any other value must be a string,
                    // or getString throws and the reply carries code -1.
                    final String from = jsonObject.isNull("from") ? "" : jsonObject.getString("from");

                    if (channelParams.containsKey("topSid") && channelParams.containsKey("subSid")
                            && mHandler != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                String topSid = channelParams.get("topSid");
                                String subSid = channelParams.get("subSid");
                                // The saved templateId is preferred. The controller's current one
                                // is used only when quitChannel could not store it.
                                String templateId = channelParams.containsKey("templateId") ? channelParams.get("templateId") : CoreManager.getChannelController().getCurrentTemplateId();
                                CoreManager.getChannelController().joinChannel(com.yy.mobile.util.StringUtils.parseLong(topSid), com.yy.mobile.util.StringUtils.parseLong(subSid), templateId, from, CoreManager.getChannelController().getExtraParams());
                                // Clearing after the join means a second joinChannel does nothing
                                // until the next quitChannel saves new parameters.
                                channelParams.clear();
                            }
                        });
                    }
                }
            } catch (Exception e) {
                MLogger.error(this, "joinChannel invoke fail");
                result.code = -1;
            }

            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(result) + "'");
            }
            return JsonParser.toJson(result);
        }
    };


    /**
     * Switches media video playback on for "play" and off for "stop"; any other playState changes
     * nothing and still reports success.
     */
    private IApiModule.IApiMethod videoPlayCtrlMethod = new IApiMethod() {
        @Override
        public String invoke(String data, JsCallback jsCallback) {
            ResultData result = new ResultData();
            try {
                JSONObject jsonObject = new JSONObject(data);
                // get throws when "playState" is absent, which the catch reports as code -1.
                if (jsonObject.get("playState").equals("play")) {
                    MLogger.info(this, "shobal play param=" + data);
                    CoreManager.getMediaCore().setVideoPlay(true);
                } else if (jsonObject.get("playState").equals("stop")) {
                    MLogger.info(this, "shobal stop param=" + data);
                    CoreManager.getMediaCore().setVideoPlay(false);
                }
            } catch (Exception e) {
                MLogger.error(this, "VideoPlayCtrl invoke fail");
                result.code = -1;
            }
            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(result) + "'");
            }
            return JsonParser.toJson(result);
        }
    };

    /**
     * Forwards the page's raw string to the host listener without parsing it, and always replies
     * success.
     */
    private IApiModule.IApiMethod webDataToServerMethod = new IApiModule.IApiMethod() {
        @Override
        public String invoke(String data, IApiModule.JsCallback jsCallback) {
            ResultData result = new ResultData();
            if (webDataListener != null) {
                webDataListener.onActWebData(data);
            }
            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(result) + "'");
            }
            return JsonParser.toJson(result);
        }
    };

    /**
     * Returns a ticket from AuthSDK while the user is logged in; otherwise the answer stays empty.
     */
    private IApiModule.IApiMethod webTicketMethod = new IApiModule.IApiMethod() {
        @Override
        public String invoke(String data, IApiModule.JsCallback jsCallback) {
            String result = "";
            if (CoreManager.getAuthCore().isLogined()) {
                result = AuthSDK.aHl();
            }
            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(result) + "'");
            }
            // The return uses JSONObject.quote, which wraps and escapes the string, while the
            // callback uses JsonParser inside single quotes.
            return JSONObject.quote(result);
        }
    };
    
    /**
     * Sends the logged-in user id. The callback receives JsonParser's form of the long, and the
     * return value is its decimal text.
     */
    private IApiModule.IApiMethod myUidMethod = new IApiMethod(){

        @Override
        public String invoke(String data, JsCallback jsCallback) {
            long result = CoreManager.getAuthCore().getUserId();
            if (jsCallback != null) {
                jsCallback.invokeCallback(JsonParser.toJson(result));
            }
            return String.valueOf(result);
        }
    };

    /**
     * Looks up the current user's cached UserInfo and reports its yyId. When no UserInfo is
     * available, 0 is sent.
     */
    private IApiModule.IApiMethod myImidMethod = new IApiMethod(){

        @Override
        public String invoke(String data, JsCallback jsCallback) {
            long result = CoreManager.getAuthCore().getUserId();
            long imId = 0;
            UserInfo mUserInfo = CoreManager.getUserCore().getUserInfo(result);
            if (mUserInfo != null) {
                imId = mUserInfo.yyId;
            }
            if (jsCallback != null) {
                jsCallback.invokeCallback(JsonParser.toJson(imId));
            }
            return String.valueOf(imId);
        }
    };

    /**
     * Reports the login state as "true" or "false". The callback gets the same text without
     * quotes.
     */
    private IApiModule.IApiMethod isLoginedMethod = new IApiModule.IApiMethod() {
        @Override
        public String invoke(String data, IApiModule.JsCallback jsCallback) {
            if (jsCallback != null) {
                jsCallback.invokeCallback(String.valueOf(CoreManager.getAuthCore().isLogined()));
            }
            return String.valueOf(CoreManager.getAuthCore().isLogined());
        }
    };

    /**
     * Sends a gift through the mobile live view when one is registered. Free gifts go to
     * updateBallot, all others to updateCountdown.
     */
    private IApiModule.IApiMethod sendGiftMethod = new IApiModule.IApiMethod() {
        @Override
        public String invoke(String data, IApiModule.JsCallback jsCallback) {
            ResultData result = new ResultData();
            try {
                JSONObject jsonObject = new JSONObject(data);
                // Defaults: giftId 0, toUid 0, num 1. So {"giftId":5} sends one gift of id 5 to
                // uid 0.
                int giftId = jsonObject.optInt("giftId", 0);
                long uid = jsonObject.optLong("toUid", 0);
                int count = jsonObject.optInt("num", 1);
                if (CoreManager.getCore(IMobileLiveView.class) != null) {
                    // If getGiftConfig returns null, the getType call throws, and the catch
                    // reports code -1.
                    if (CoreManager.getCore(IMobileLiveView.class).getGiftConfig(giftId).getType() == GiftConfigType.FreeGift) {
                        CoreManager.getCore(IMobileLiveView.class).updateBallot(giftId, uid, count);
                    } else {
                        CoreManager.getCore(IMobileLiveView.class).updateCountdown(giftId, uid, count, 0);
                    }
                }
            } catch (Exception e) {
                MLogger.error(this, e);
                result.code = -1;
            }
            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(result) + "'");
            }
            return JsonParser.toJson(result);
        }
    };

    /**
     * Hides the recharge UI only when the user is logged in, in a channel, and a live view is
     * registered. The reply is success in every case.
     */
    private IApiModule.IApiMethod queryFreeGiftMethod = new IApiMethod() {
        @Override
        public String invoke(String data, JsCallback jsCallback) {
            ResultData result = new ResultData();
            if (CoreManager.getAuthCore().isLogined() && CoreManager.getChannelController().getChannelState() == ChannelState.In_Channel &&
                    CoreManager.getCore(IMobileLiveView.class) != null){
                CoreManager.getCore(IMobileLiveView.class).hideRecharge();
            }
            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(result) + "'");
            }
            return JsonParser.toJson(result);
        }
    };

    /**
     * Replies "1" only if the argument parses and holds an integer "notificationID" and an object
     * "userInfo"; otherwise it replies "0". Both answers go to the callback unquoted.
     */
    private IApiModule.IApiMethod postNotificationMethod = new IApiModule.IApiMethod() {
        @Override
        public String invoke(String data, IApiModule.JsCallback jsCallback) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                int notificationId = jsonObject.getInt("notificationID");
                JSONObject object = jsonObject.getJSONObject("userInfo");
            } catch (Throwable e) {
                MLogger.error(this, e);
                if (jsCallback != null) {
                    jsCallback.invokeCallback("0");
                }
                return "0";
            }

            if (jsCallback != null) {
                jsCallback.invokeCallback("1");
            }
            return "1";
        }
    };

    /**
     * 获取好友列表
     */
    private IApiModule.IApiMethod friendListMethod = new IApiModule.IApiMethod() {
        @Override
        public String invoke(String data, IApiModule.JsCallback jsCallback) {
            // Only logged-in users get a list. For them, each friend becomes a map of uid,
            // nickName, yyId and headPhoto, and the list is sent as JSON.
            String result = "";
            if (CoreManager.getAuthCore().isLogined()) {
                List<ImFriendInfo> list = CoreManager.getCore(IImFriendCore.class).getFriendList();
                List<Map> maps = new ArrayList<>();
                for (ImFriendInfo imFriendInfo : list) {
                    Map<String, String> map = new HashMap<>();
                    map.put("uid", String.valueOf(imFriendInfo.id));
                    map.put("nickName", imFriendInfo.nickName);
                    map.put("yyId", String.valueOf(imFriendInfo.imId));
                    // headPhoto prefers the 100x100 URL and falls back to the plain headPhotoUrl
                    // when that is empty.
                    if (StringUtils.isEmpty(imFriendInfo.headPhotoUrl_100_100))
                        map.put("headPhoto", imFriendInfo.headPhotoUrl);
                    else
                        map.put("headPhoto", imFriendInfo.headPhotoUrl_100_100);
                    maps.add(map);

                }
                if (jsCallback != null) {
                    jsCallback.invokeCallback("'" + JsonParser.toJson(maps) + "'");
                }
                result = JsonParser.toJson(maps);
            } else {
                // When logged out, the callback receives '[]' but the return value is "", so
                // callers reading the return must handle an empty string.
                if (jsCallback != null) {
                    jsCallback.invokeCallback("'[]'");
                }
                return "";
            }

            return result;
        }
    };


    /**
     * Reads the device MAC through PhoneInfoUtil. On an exception the answer is an encoded empty
     * string, not an error code.
     */
    private IApiModule.IApiMethod getMacMethod = new IApiModule.IApiMethod() {
        @Override
        public String invoke(String data, JsCallback jsCallback) {
            MLogger.verbose("ly", "invoke getMac");
            String result = "";
            try {
                result = PhoneInfoUtil.getMac(YYApp.gContext);
            } catch (Exception e) {
                MLogger.error(this, e);
            }
            MLogger.debug("DataModule", "getMac " + result);

            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(result) + "'");
            }
            return JsonParser.toJson(result);
        }
    };


    /**
     * Same pattern as getMac, for the IMEI.
     */
    private IApiModule.IApiMethod getImeiMethod = new IApiModule.IApiMethod() {
        @Override
        public String invoke(String data, JsCallback jsCallback) {
            MLogger.verbose("ly", "invoke getImei");
            String result = "";
            try {
                result = PhoneInfoUtil.getImei(YYApp.gContext);
            } catch (Exception e) {
                MLogger.error(this, e);
            }
            MLogger.debug("DataModule", "getImei " + result);

            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(result) + "'");
            }
            return JsonParser.toJson(result);
        }
    };

    /**
     * Reports the app version name from AppInfo, or an encoded empty string if that lookup throws.
     */
    private IApiModule.IApiMethod getYYVersionMethod = new IApiModule.IApiMethod() {

        @Override
        public String invoke(String data, JsCallback jsCallback) {
            MLogger.verbose("ly", "invoke getYYversion");
            String result = "";
            try {
                result = AppInfo.getInstance(AppConfig.getInstance().getAppContext()).getVersionName();

            } catch (Exception e) {
                MLogger.error(this, e);
            }
            MLogger.debug("DataModule", "getYYVersion " + result);


            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(result) + "'");
            }
            return JsonParser.toJson(result);
        }
    };

    /**
     * Reports the channel source from AppUtils, with the same empty fallback on failure.
     */
    private IApiModule.IApiMethod getChannelSourceMethod = new IApiModule.IApiMethod() {
        @Override
        public String invoke(String data, JsCallback jsCallback) {
            MLogger.verbose("ly", "invoke getChannelSource");
            String result = "";
            try {
                result = AppUtils.getChannelSource(YYApp.gContext);
            } catch (Exception e) {
                MLogger.error(this, e);
            }
            MLogger.debug("DataModule", "getChannelSource " + result);


            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(result) + "'");
            }
            return JsonParser.toJson(result);
        }
    };

    /**
     * Registers jsCallback under response_id and then sends a turntable query built from onlyKey,
     * platform, request_id and the request_extendDic entries. The answer reaches the page later
     * through the registered callback.
     */
    private IApiModule.IApiMethod sendCommandMethod = new IApiModule.IApiMethod() {
        @Override
        public String invoke(String data, JsCallback jsCallback) {
            MLogger.debug("ly", "invoke sendCommand param=" + data);
            try {
                JSONObject jsonObject = new JSONObject(data);
                String onlyKey = jsonObject.optString("onlyKey");
                int platform = jsonObject.optInt("platform");
                int requestId = jsonObject.optInt("request_id");
                int responseId = jsonObject.optInt("response_id");
                Map<String, String> map = new HashMap<>();
                // getJSONObject throws when request_extendDic is missing, so neither registration
                // nor query happens; the method still returns "1".
                JSONObject jsonExtendDic = jsonObject.getJSONObject("request_extendDic");
                Iterator iterator = jsonExtendDic.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    map.put(key, jsonExtendDic.optString(key));
                }
                // Registration comes before the query so the callback is already in place when the
                // response arrives. The response id is turned into its decimal string, e.g. 7
                // becomes "7".
                CoreManager.getCore(IChannelTurntableCore.class).registerJsCommand("" + responseId, jsCallback);
                CoreManager.getCore(IChannelTurntableCore.class).queryCommonTurnTable(onlyKey, platform, requestId, map);
            } catch (Exception e) {
                MLogger.error(this, e);
            }
            MLogger.debug("DataModule", "sendCommand ");

            // The synchronous answer is always "1", whether or not the command was sent.
            // jsCallback is not called here.
            return JsonParser.toJson("1");
        }
    };

    /**
     * Parses the same fields as sendCommand but only registers jsCallback under response_id; no
     * turntable query is sent.
     */
    private IApiModule.IApiMethod registerCommandMethod = new IApiModule.IApiMethod() {

        @Override
        public String invoke(String data, JsCallback jsCallback) {
            MLogger.debug("ly", "invoke registerCommand param=" + data);
            try {
                JSONObject jsonObject = new JSONObject(data);
                String onlyKey = jsonObject.optString("onlyKey");
                int platform = jsonObject.optInt("platform");
                int requestId = jsonObject.optInt("request_id");
                int responseId = jsonObject.optInt("response_id");
                Map<String, String> map = new HashMap<>();
                JSONObject jsonExtendDic = jsonObject.getJSONObject("request_extendDic");
                Iterator iterator = jsonExtendDic.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    map.put(key, jsonExtendDic.optString(key));
                }
                CoreManager.getCore(IChannelTurntableCore.class).registerJsCommand("" + responseId, jsCallback);
            } catch (Exception e) {
                MLogger.error(this, e);
            }
            MLogger.debug("DataModule", "registerCommand ");

            return JsonParser.toJson("1");
        }
    };

    /**
     * Removes the callback registered under response_id and confirms with "1" on both channels.
     */
    private IApiModule.IApiMethod unRegisterAllCommandMethod = new IApiModule.IApiMethod() {
        @Override
        public String invoke(String data, JsCallback jsCallback) {
            MLogger.debug("ly", "invoke unRegisterAllCommandWithRespondID " + unRegisterAllCommandMethod);
            try {
                JSONObject jsonObject = new JSONObject(data);
                // optInt makes a missing response_id 0, so the entry under "0" is the one removed.
                int responseId = jsonObject.optInt("response_id");
                CoreManager.getCore(IChannelTurntableCore.class).unregisterJsCommand("" + responseId);
            } catch (Exception e) {
                MLogger.error(this, e);
            }
            MLogger.debug("DataModule", "unRegisterAllCommandWithRespondID ");
            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson("1") + "'");
            }
            return JsonParser.toJson("1");
        }
    };

    /**
     * Reports a live action for the current user to StatisticApi with fixed code strings, then
     * confirms with "1". The data argument is not read.
     */
    private IApiModule.IApiMethod turnTableLotteryMethod = new IApiMethod() {

        @Override
        public String invoke(String data, JsCallback jsCallback) {
            MLogger.debug(this, "invoke turnTableLottery " + unRegisterAllCommandMethod);
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "2101", "0002");
            MLogger.debug("DataModule", "turnTableLottery ");
            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson("1") + "'");
            }
            return JsonParser.toJson("1");
        }
    };

    /**
     * Kept as a field so the IPayClient handler below can reach the callback stored by the last
     * getRedDiamondBalance call.
     */
    private RedDiamondBlance redDiamondBalance = new RedDiamondBlance();

    /**
     * Stores the most recent callback and either starts a balance query or answers at once with
     * zeros when the user is logged out.
     */
    @DontProguardClass
    private class RedDiamondBlance implements IApiMethod {

        /**
         * Overwritten on each invoke, so only the latest caller is answered by
         * onQueryRedDiamondAmount. It is never cleared, so later amount events reach it again.
         */
        IApiModule.JsCallback jsCallback;

        public JsCallback geJsCallback() {
            return jsCallback;
        }

        @Override
        public String invoke(String data, IApiModule.JsCallback jsCallback) {
            MLogger.debug(this, "invoke getRedDiamondBalance param=" + data);
            this.jsCallback = jsCallback;
            if (CoreManager.getAuthCore().isLogined()) {
                // When logged in, nothing is sent now. The balance arrives through
                // onQueryRedDiamondAmount, which uses the callback stored above.
                CoreManager.getCore(IPayCore.class).updateRedDiamond(CoreManager.getAuthCore().getUserId());
            } else {
                // The logged-out reply has the same shape as the event reply, with result 0 and
                // redDiamond 0, and is string-quoted through JSONObject.quote.
                JSONObject object = new JSONObject();
                try {
                    object.put("result", 0);
                    object.put("redDiamond", 0);
                    object.put("error", "");
                    if (jsCallback != null)
                        jsCallback.invokeCallback(JSONObject.quote(object.toString()));

                } catch (JSONException e) {
                    MLogger.error(this, "[onQueryRedDiamondAmount],error==" + e);
                }
            }

            MLogger.debug("DataModule", "getRedDiamondBalance ");
            // Always returns "1" at once; the balance itself only travels through the callback.
            return JsonParser.toJson("1");
        }
    }
    ;
    /**
     * IPayClient event delivering the balance. It builds {"result":1 or
     * 0,"redDiamond":n,"error":""} and passes it, quoted, to the last stored callback, e.g. (true,
     * 30) gives result 1 and redDiamond 30.
     */
    @CoreEvent(clientClass = IPayClient.class)
    public void onQueryRedDiamondAmount(Boolean result, long redDiamond) {
        MLogger.debug(DataModule.this, "[onQueryRedDiamondAmount]==" + redDiamond);
        JSONObject object = new JSONObject();
        try {
            object.put("result", result ? 1 : 0);
            object.put("redDiamond", redDiamond);
            object.put("error", "");
            if (redDiamondBalance.geJsCallback() != null)
                redDiamondBalance.geJsCallback().invokeCallback(JSONObject.quote(object.toString()));
        } catch (JSONException e) {
            MLogger.error(DataModule.this, "[onQueryRedDiamondAmount],error==" + e);
        }

    }


    /**
     * Hides the recharge UI when a live view is registered and confirms with "1"; data is ignored.
     */
    private IApiModule.IApiMethod weekCardBuySuccessMethod = new IApiModule.IApiMethod() {

        @Override
        public String invoke(String data, JsCallback jsCallback) {
            MLogger.debug(this, "wangke weekcardbuysuccess");
            if (CoreManager.getCore(IMobileLiveView.class) != null)
                CoreManager.getCore(IMobileLiveView.class).hideRecharge();
            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson("1") + "'");
            }
            return JsonParser.toJson("1");
        }
    };

    /**
     * Asks IMessageNotifyCenterCore for the message count of one classifyId and answers through
     * the callback as {"msg","code","data":{"classifyId","nums"}}.
     */
    private IApiModule.IApiMethod getMessageCenterCountByClassifyIdMethod = new IApiModule.IApiMethod() {
        @Override
        public String invoke(String data, JsCallback jsCallback) {
            MLogger.debug("[getMessageCenterCountByClassifyId]", "[getMessageCenterCountByClassifyId]");
            try {
                JSONObject jsonObject = new JSONObject(data);
                final int classifyId = jsonObject.optInt("classifyId");
                // Logged-out users get code 0, msg "not login" and nums 0 at once, without a
                // query.
                if (!CoreManager.getAuthCore().isLogined()) {
                    JSONObject notLoginReply = new JSONObject();
                    JSONObject notLoginData = new JSONObject();
                    notLoginReply.put("msg", "not login");
                    notLoginReply.put("code", 0);
                    notLoginData.put("classifyId", classifyId);
                    notLoginData.put("nums", 0);
                    notLoginReply.put("data", notLoginData);
                    if (jsCallback != null) {
                        jsCallback.invokeCallback("'" + notLoginReply.toString() + "'");
                    }
                    return JsonParser.toJson("1");
                }
                // One-shot listener. It unregisters itself on the first count event and then
                // builds the reply from that event.
                Object notifyObject = new Object() {
                    @CoreEvent(clientClass = IMessageNotifyCenterClient.class)
                    public void onQuerySingleMessageNotifyCenterStatusNum(int num, CoreError t) {
                        MLogger.info(this, "onQuerySingleMessageNotifyCenterStatusNum count = " + num);
                        CoreManager.removeClient(this);
                        try {
                            JSONObject jsonObjectRet = new JSONObject();
                            JSONObject jsonObjectRetData = new JSONObject();
                            // A null CoreError means success with code 1. Otherwise code 0 carries
                            // the error message, and nums is still the reported number.
                            if (t == null) {
                                jsonObjectRet.put("msg", "");
                                jsonObjectRet.put("code", 1);
                            } else {
                                jsonObjectRet.put("msg", t.message);
                                jsonObjectRet.put("code", 0);
                            }
                            jsonObjectRetData.put("classifyId", classifyId);
                            jsonObjectRetData.put("nums", num);
                            jsonObjectRet.put("data", jsonObjectRetData);
                            if (jsCallback != null) {
                                jsCallback.invokeCallback("'" + jsonObjectRet.toString() + "'");
                            }
                        } catch (Throwable throwable) {
                            MLogger.error("[getMessageCenterCountByClassifyId]", "onQuerySingleMessageNotifyCenterStatusNum");
                        }
                    }
                };
                CoreManager.removeClient(notifyObject);
                CoreManager.addClient(notifyObject);
                // The query is sent only after the listener is registered, so a quick reply cannot
                // be missed.
                CoreManager.getCore(IMessageNotifyCenterCore.class).queryClassifyMessageNum(classifyId);
            } catch (Throwable e) {
                MLogger.error("[getMessageCenterCountByClassifyId]", "error=" + e);
            }
            // Every path returns "1" at once; the count itself only reaches the page through the
            // callback.
            return JsonParser.toJson("1");
        }
    };

    /**
     * Reads a string saved by persistWebData from CommonPrefs under "key". A null argument, a
     * parse error, or an empty stored value gives "-1".
     */
    private IApiModule.IApiMethod getWebDataFromDiskMethod = new IApiModule.IApiMethod() {
        @Override
        public String invoke(String data, JsCallback jsCallback) {
            MLogger.debug("getWebDataFromDisk", "param="+data);
            if(data != null) {
                try {
                    JSONObject jsObject = new JSONObject(data);
                    String key = jsObject.optString("key");
                    if(key != null) {
                        String returnData = CommonPrefs.getInstance().get(key);
                        // An empty stored value is treated like a missing one, so a key saved with
                        // "" also reads back as "-1".
                        if (!StringUtils.isEmpty(returnData)) {
                            if (jsCallback != null) {
                                jsCallback.invokeCallback("'" + JsonParser.toJson(returnData) + "'");
                            }
                            return JsonParser.toJson(returnData);
                        }
                    }
                } catch (Exception e) {
                    MLogger.error(this, "getWebDataFromDisk error="+e);
                }
            }
            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson("-1") + "'");
            }
            return JsonParser.toJson("-1");
        }
    };

    /**
     * Saves "result" under "key" in CommonPrefs, notifies IJscallMethodClient listeners through
     * onPersistWebData, and answers "ok". A null argument or a parse failure answers "error".
     */
    private IApiModule.IApiMethod persistWebDataMethod = new IApiModule.IApiMethod() {
        @Override
        public String invoke(String data, JsCallback jsCallback) {
            MLogger.debug("persistWebData", "param=" + data);
            if(data != null) {
                try {
                    JSONObject jsObject = new JSONObject(data);
                    String key = jsObject.optString("key");
                    String result = jsObject.optString("result");
                    if(key != null && result != null) {
                        CommonPrefs.getInstance().put(key,result);
                        // Notification comes after the write, so listeners that read CommonPrefs
                        // see the new value.
                        CoreManager.notifyClients(IJscallMethodClient.class, "onPersistWebData",key, result);
                        if (jsCallback != null) {
                            jsCallback.invokeCallback("'" + JsonParser.toJson("ok") + "'");
                        }
                        return JsonParser.toJson("ok");
                    }
                } catch (Exception e) {
                    MLogger.error(this, "persistWebData error="+e);
                }
            }
            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson("error") + "'");
            }
            return JsonParser.toJson("error");
        }
    };

    /**
     * Sends the page the last treasure-chest result, either from the fields filled by
     * onWeekStarGrabChestResult or from CommonPrefs, depending on tag.
     */
    private IApiMethod grabChestResultWebViewMethod = new IApiMethod() {
        @Override
        public String invoke(String data, JsCallback jsCallback) {
            MLogger.debug("chenjie", "invoke grabChestResultWebView");
            JSONObject object = new JSONObject();
            // tag equals TYPE_VIDEO only after onWeekStarGrabChestResult has run. Before that, the
            // CommonPrefs branch is used.
            if(tag.equalsIgnoreCase(TYPE_VIDEO)){
                try {
                    object.put("treasureID",id);
                    object.put("money", money);
                    object.put("band", band);
                    object.put("bandMoney", bandMoney);
                    // grabUserList and extraInfo go in as JsonParser output, so they are embedded
                    // as string values with escaped quotes.
                    object.put("grabUserList", JsonParser.toJson(grabUserList).toString());
                    object.put("extraInfo",JsonParser.toJson(extraInfo));
                    object.put("protcolName",protocolName);
                    if (jsCallback != null) {
                        // Every backslash is removed from the text before sending, which drops the
                        // escapes added around the nested JSON strings, including any inside the
                        // values themselves.
                        jsCallback.invokeCallback(object.toString().replace("\\",""));
                    }
                } catch (JSONException e) {
                    MLogger.error(this, "[grabChestResultWebView],error==" + e);
                }
            }else{
                // Each field is read from CommonPrefs under its own key; protcolName keeps that
                // spelling in both the key and the output field.
                try {
                    object.put("treasureID", CommonPrefs.getInstance().getString("treasureID"));
                    object.put("band", CommonPrefs.getInstance().getString("band"));
                    object.put("info_vec", CommonPrefs.getInstance().getString("info_vec"));
                    object.put("treasureInfo", CommonPrefs.getInstance().getString("treasureInfo"));
                    object.put("grabUserList", CommonPrefs.getInstance().getString("grabUserList"));
                    object.put("extraInfo",CommonPrefs.getInstance().getString("extraInfo"));
                    object.put("protcolName",CommonPrefs.getInstance().getString("protcolName"));
                    if (jsCallback != null) {
                        jsCallback.invokeCallback(object.toString().replace("\\",""));
                    }
                } catch (JSONException e) {
                    MLogger.error(this, "[grabChestResultWebView],error==" + e);
                }
            }
            MLogger.debug("chenjie", "grabChestResultWebView finish,object::" + object.toString().replace("\\",""));

            // The return value is the same backslash-free text passed once more through
            // JsonParser.
            return JsonParser.toJson(object.toString().replace("\\",""));
        }
    };

    /**
     * Fields from id to protocolName are written by onWeekStarGrabChestResult and read by
     * grabChestResultWebView.
     */
    private String id = "";
    private String money = "";
    private String band = "";
    private String bandMoney = "";
    private List<Map<String, String>> grabUserList = null;
    private Map<String, String> extraInfo = null;
    private String protocolName = null;
    private Vector<DanGradeInfo> danGradeInfos = null;
    private Map<Uint32, List<Map<String, String>>> grabUserListMap = null;
    private Map<Uint32, Map<String, String>> grabInfoMap;

    /**
     * The only assignment in this class is in onWeekStarGrabChestResult, and nothing resets it, so
     * after the first event the event fields are always used.
     */
    private String tag = "";//存的tag。1的时候取数据源，其他时候取sp。

    /**
     * IPayClient event with a chest result. It caches the values for grabChestResultWebView and
     * switches tag so that later requests read these fields instead of CommonPrefs.
     */
    @CoreEvent(clientClass = IPayClient.class)
    public void onWeekStarGrabChestResult(String treasureID, Uint32 result, Uint32 money, Uint32 band, Uint32 bandMoney
            , List<Map<String, String>> grabUserList, Map<String, String> extraInfo, String protocolName) {
        MLogger.debug(DataModule.this, "[onWeekStarGrabChestResult],result::" + result + ",id::" + treasureID
                + ",money::" + money + ",band::" + band + ",bandMoney::" + bandMoney
                + ",grabUserList::" + grabUserList.toString() + ",extraInfo::" + extraInfo
                + ",protcolName::" + protocolName);

        // result is only logged; it is not stored, so grabChestResultWebView cannot report it.
        tag = TYPE_VIDEO;

        this.id = treasureID;
        // The Uint32 values are stored as their toString text, so the page receives them as
        // strings.
        this.money = money.toString();
        this.band = band.toString();
        this.bandMoney = bandMoney.toString();
        this.grabUserList = grabUserList;
        this.extraInfo = extraInfo;
        this.protocolName = protocolName;
    }

}
