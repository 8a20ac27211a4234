package com.garvato.core.messagenotifycenter;

import android.os.Looper;
import android.text.TextUtils;

import com.melvirex.duowan.mobile.utils.Base64Coder;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.Cache;
import com.yy.mobile.http.CachePolicy;
import com.yy.mobile.http.CacheEntryForever;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.Request;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.DefaultRequestParams;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.ZipUtils;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.UrlConfig;
import com.garvato.core.CoreManager;
import com.garvato.core.db.DbManager;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.messagenotifycenter.templetmessage.ClassifyTemplateMessage;
import com.garvato.core.messagenotifycenter.templetmessage.ContentTemplateMessage;
import com.garvato.core.crash.LogStorage;
import com.garvato.core.utils.ClientNotifier;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Core of the message notify center. It handles push responses for unread counts and server
 * deletes, fetches the classify list and the message list over HTTP, hands storage to messageDb,
 * and reports results to IMessageNotifyCenterClient listeners.
 */
public class MessageNotifyCenterCore extends AbstractBaseCore implements IMessageNotifyCenterCore {
    private static final int PAGE_SIZE = 30;
    /**
     * This pref key is only read as a fallback when the cache file is missing or empty. It is
     * removed whenever a type response arrives.
     */
    private static final String PREF_KEY_CLASSIFY_TEMPLATES = "classifyTemplateMessages";
    private static final String TAG = "MessageNotifyCenterCoreImpl";
    private static final int INITIAL_PAGE = 1;
    private static final String CLASSIFY_TEMPLATE_FILE_NAME = "myclassifyTemplateMessages.txt";

    private IMessageNotifyCenterDb messageDb;
    /**
     * Empty until a type response or the cached copy has been applied. Replaced only on the main
     * thread by applyMessageType.
     */
    private List<ClassifyTemplateMessage> classifyTemplates = new ArrayList<>();
    private boolean redDotShown;
    /**
     * Bound to the main looper, so the refresh and the delayed login tasks run on the main thread.
     */
    private SafeHandler handler;
    private String yyVersion;
    private String downloadUrl;
    /**
     * Set only when a count response for the current user with a non-empty map arrives. It stays 0
     * until then.
     */
    private long lastQueryTime;
    private Runnable refreshRunnable;

    public MessageNotifyCenterCore() {
        handler = new SafeHandler(Looper.getMainLooper());
        yyVersion = null;
        downloadUrl = null;
        lastQueryTime = 0;
        // The refresh cycle: this asks the db for messages not yet deleted on the server. The
        // answer arrives in onQueryMessageNotifyCenterSeverNotDeleteStatus, which sends a delete
        // request. A successful delete response posts this runnable again, so the cycle only ends
        // when the db reports nothing left or an error.
        refreshRunnable = new Runnable() {
            public void run() {
                if (MessageNotifyCenterCore.this.messageDb != null) {
                    MessageNotifyCenterCore.this.messageDb.querySeverNotDeleteStatus();
                }
            }
        };
        MLogger.info(TAG, "init");
        CoreManager.addClient(this);
        MessageNotifyCenterProtocol.registerProtocols();
        this.redDotShown = false;
        // messageDb may be null, which is why every db call below is guarded.
        this.messageDb = DbManager.getDbCore(IMessageNotifyCenterDb.class);
    }

    /**
     * 收到推送消息
     */
    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(ProtoHeaderBase header) {
        if (header.getAppId().equals(MessageNotifyCenterProtocol.ProtoType.MESSAGE_NOTIFY_CENTER)) {
            if (header.getSubAppId().equals(MessageNotifyCenterProtocol.PQueryMobileMsgNumRsp.SUB_APP_ID)) {
                MessageNotifyCenterProtocol.PQueryMobileMsgNumRsp rsp = (MessageNotifyCenterProtocol.PQueryMobileMsgNumRsp) header;
                MLogger.info(TAG, "PQueryMobileMsgNumRsp rsp = " + rsp);
                // Responses for a different uid, or received while logged out, are ignored. An
                // empty map leaves lastQueryTime and the red dot unchanged.
                if (CoreManager.getAuthCore().isLogined() && rsp.uid.longValue() == CoreManager.getAuthCore().getUserId()
                        && rsp.msgNumMap != null && rsp.msgNumMap.size() > 0) {
                    lastQueryTime = System.currentTimeMillis();
                    int count = 0;
                    if (rsp.msgNumMap.containsKey(MessageNotifyCenterProtocol.CLASSIFY_FRONT_MANAGE)) {
                        count = rsp.msgNumMap.get(MessageNotifyCenterProtocol.CLASSIFY_FRONT_MANAGE).intValue();
                    }
                    if (rsp.msgNumMap.containsKey(MessageNotifyCenterProtocol.CLASSIFY_MIC_QUEUE)) {
                        count = rsp.msgNumMap.get(MessageNotifyCenterProtocol.CLASSIFY_MIC_QUEUE).intValue();
                    }
                    if (rsp.msgNumMap.containsKey(MessageNotifyCenterProtocol.CLASSIFY_BANK)) {
                        count = rsp.msgNumMap.get(MessageNotifyCenterProtocol.CLASSIFY_BANK).intValue();
                    }
                    if (rsp.msgNumMap.containsKey(MessageNotifyCenterProtocol.CLASSIFY_ARRIVAL)) {
                        count = rsp.msgNumMap.get(MessageNotifyCenterProtocol.CLASSIFY_ARRIVAL).intValue();
                    }
                    if (rsp.msgNumMap.containsKey(MessageNotifyCenterProtocol.CLASSIFY_LIKE)) {
                        count = rsp.msgNumMap.get(MessageNotifyCenterProtocol.CLASSIFY_LIKE).intValue();
                    }
                    if (rsp.msgNumMap.containsKey(MessageNotifyCenterProtocol.CLASSIFY_WHITELIST)) {
                        count = rsp.msgNumMap.get(MessageNotifyCenterProtocol.CLASSIFY_WHITELIST).intValue();
                    }
                    if (rsp.msgNumMap.containsKey(MessageNotifyCenterProtocol.CLASSIFY_CAR_DEALER)) {
                        count = rsp.msgNumMap.get(MessageNotifyCenterProtocol.CLASSIFY_CAR_DEALER).intValue();
                    }
                    if (rsp.msgNumMap.containsKey(MessageNotifyCenterProtocol.CLASSIFY_CAR_PARTY)) {
                        count = rsp.msgNumMap.get(MessageNotifyCenterProtocol.CLASSIFY_CAR_PARTY).intValue();
                    }
                    // The red dot is only turned on here. A zero count does not turn it off;
                    // setRedDotShown and a switch to the last account's db do.
                    if (count > 0) {
                        redDotShown = true;
                        MLogger.info(TAG, "PQueryMobileMsgNumRsp count = " + count);
                        notifyClients(IMessageNotifyCenterClient.class, "showMessageCenterRedDot", count);
                    }
                }
            } else if (header.getSubAppId().equals(MessageNotifyCenterProtocol.PDeleteMobileMsgRsp.SUB_APP_ID)) {
                MessageNotifyCenterProtocol.PDeleteMobileMsgRsp rsp = (MessageNotifyCenterProtocol.PDeleteMobileMsgRsp) header;
                MLogger.info(TAG, "PDeleteMobileMsgRsp rsp = " + rsp);
                // A result of 0 means success.
                if (rsp.result.longValue() == 0L) {
                    // When the uid does not match, nothing is marked and no refresh runs, but
                    // success is still logged.
                    if (rsp.uid.longValue() == CoreManager.getAuthCore().getUserId()) {
                        if (rsp.msgIds != null && rsp.msgIds.size() > 0) {
                            ArrayList<Uint64> messageIds = new ArrayList<>(rsp.msgIds);
                            if (messageDb != null) {
                                messageDb.markSeverDeleted(messageIds);
                            }
                        }
                        // Removing before posting keeps at most one refresh queued.
                        handler.removeCallbacks(refreshRunnable);
                        handler.post(refreshRunnable);

                    }
                    MLogger.info(TAG, "PDeleteMobileMsgRsp is success");
                } else {
                    MLogger.info(TAG, "PDeleteMobileMsgRsp is fail");
                }
            }
        }
    }

    @Override
    public boolean isRedDotShown() {
        return redDotShown;
    }

    @Override
    public long getLastQueryTime() {
        return lastQueryTime;
    }

    @Override
    public void querySingleStatusNum(int classifyId) {
        if (CoreManager.getAuthCore().isLogined() && messageDb != null) {
            MLogger.info(TAG, "querySingleMessageNotifyCenterStatusNum");
            messageDb.querySingleStatusNum(classifyId);
        } else {
            MLogger.info(TAG, "querySingleMessageNotifyCenterStatusNum is not Login");
        }
    }

    @Override
    public void setRedDotShown(boolean show) {
        redDotShown = show;
    }


    @Override
    public void queryMobileMsgNum() {
        if (CoreManager.getAuthCore().isLogined()) {
            MLogger.info(TAG, "pQueryMobileMsgNumReq");
            MessageNotifyCenterProtocol.PQueryMobileMsgNumReq req = new MessageNotifyCenterProtocol.PQueryMobileMsgNumReq();
            req.uid = Uint32.toUInt(CoreManager.getAuthCore().getUserId());
            sendEntRequest(req);
        } else {
            MLogger.info(TAG, "pQueryMobileMsgNumReq is not Login");
        }
    }

    private void deleteMobileMessages(List<Uint64> messageIds) {
        // Nothing is sent while logged out or when the list is null or empty. Both cases log the
        // same "not Login" message.
        if (CoreManager.getAuthCore().isLogined() && messageIds != null && messageIds.size() > 0) {
            MLogger.info(TAG, "pDeleteMobileMsgReq messageId .size = " + messageIds.size());
            MessageNotifyCenterProtocol.PDeleteMobileMsgReq req = new MessageNotifyCenterProtocol.PDeleteMobileMsgReq();
            req.uid = Uint32.toUInt(CoreManager.getAuthCore().getUserId());
            req.msgIds.addAll(messageIds);
            sendEntRequest(req);
        } else {
            MLogger.info(TAG, "pDeleteMobileMsgReq is not Login");
        }
    }

    @CoreEvent(clientClass = IMessageNotifyCenterDbClient.class)
    public void onCreateOrUpdateMessageNotifyCenter(List<Uint64> messageIds, CoreError error) {
        // A refresh runs only after a successful, non-empty create or update. Clients are notified
        // in every case, errors included.
        if (error == null) {
            if (messageIds != null && messageIds.size() > 0) {
                handler.removeCallbacks(refreshRunnable);
                handler.post(refreshRunnable);
            }
        }
        notifyClients(IMessageNotifyCenterClient.class, "onCreateOrUpdateMessageNotifyCenterComplete", messageIds, error);

    }


    @CoreEvent(clientClass = IMessageNotifyCenterDbClient.class)
    public void onAuthLoginMessageNotifyCenterDbReady(String dbFileName) {
        MLogger.info(TAG, "onAuthLoginMessageNotifyCenterDbReady dbName=" + dbFileName);
        // The core may be made before DbManager opens the center's db thread: bind the db to it now.
        messageDb = DbManager.getDbCore(IMessageNotifyCenterDb.class);
        queryMobileMsgNum();
        requestMessageType();
        //delay
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Login is checked again because the user may log out during the 2 s delay.
                if (CoreManager.getAuthCore().isLogined()) {
                    requestMessageList(CoreManager.getAuthCore().getUserId());
                }
            }
        }, 2 * 1000L);
        handler.removeCallbacks(refreshRunnable);
        // Replaces any pending refresh, so only one refresh runs 5 s after login.
        handler.postDelayed(refreshRunnable, 5 * 1000L);
        if (messageDb != null) {
            messageDb.initMessages();
        }
    }

    @CoreEvent(clientClass = IMessageNotifyCenterDbClient.class)
    public void onLastAccountMessageNotifyCenterDbReady(String lastAccountDbFileName) {
        MLogger.info(TAG, "onLastAccountMessageNotifyCenterDbReady dbName=" + lastAccountDbFileName);
        // Switching to the last account's db resets the red dot.
        redDotShown = false;
    }

    @Override
    public void queryMessages(int status, int offset, int limit, String queryTag) {
        if (messageDb != null) {
            // A limit of 0 means the default page size of 30. Other values, negative ones
            // included, are passed through unchanged.
            if (limit == 0) {
                messageDb.queryMessages(status, offset, PAGE_SIZE, queryTag);
            } else {
                messageDb.queryMessages(status, offset, limit, queryTag);
            }
        }
    }


    @CoreEvent(clientClass = IMessageNotifyCenterDbClient.class)
    public void onQueryMessageNotifyCenterByClassifyId(final List<MessageNotifyCenterInfo> messageNotifyCenterInfoList, CoreError error, final String queryTag) {
        // On error clients get a null list. An empty query answers at once with an empty list.
        // Otherwise conversion runs on the background executor and the result goes out through
        // ClientNotifier.
        if (error != null) {
            notifyClients(IMessageNotifyCenterClient.class, "onQueryMessageNotifyCenterByClassifyId", null, error, queryTag);
        } else {
            final List<ContentTemplateMessage> resultList = new ArrayList<>();
            if (EmptyUtils.empty(messageNotifyCenterInfoList)) {
                notifyClients(IMessageNotifyCenterClient.class, "onQueryMessageNotifyCenterByClassifyId", resultList, null, queryTag);
            } else {
                ScheduledTaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The input is non-empty here, so convertToTemplateMessages does not
                        // return null.
                        resultList.addAll(convertToTemplateMessages(messageNotifyCenterInfoList));
                        //post ui
                        CoreManager.getCore(ClientNotifier.class).notifyClients(IMessageNotifyCenterClient.class,
                                "onQueryMessageNotifyCenterByClassifyId", resultList, null, queryTag);
                    }
                }, 0);
            }
        }
    }


    @CoreEvent(clientClass = IMessageNotifyCenterDbClient.class)
    public void onQueryMessageNotifyCenterSeverNotDeleteStatus(List<Uint64> messageIds, CoreError error) {
        // An error or an empty result cancels the pending refresh, which ends the delete and
        // refresh cycle.
        if (error == null && messageIds != null && messageIds.size() > 0) {
            deleteMobileMessages(messageIds);
        } else {
            handler.removeCallbacks(refreshRunnable);
        }
    }


    @Override
    public void queryClassifyAndThreeMessages() {
        // With no classify templates, the empty answer goes out as a db-client event. The handler
        // below, onQueryMessageNotifyCenterClassifyAndThreeMessage, receives it with no error.
        if (!EmptyUtils.empty(classifyTemplates)) {
            if (messageDb != null) {
                messageDb.queryClassifyAndThreeMessages(classifyTemplates, 1);
            }
        } else {
            notifyClients(IMessageNotifyCenterDbClient.class, "onQueryMessageNotifyCenterClassifyAndThreeMessage", null, null);
        }
    }

    @Override
    public String getYyVersion() {
        return yyVersion;
    }

    @Override
    public String getDownloadUrl() {
        return downloadUrl;
    }

    @CoreEvent(clientClass = IMessageNotifyCenterDbClient.class)
    public void onQueryMessageNotifyCenterClassifyAndThreeMessage(final List<MessageNotifyCenterClassifyAndMessageInfo> messageNotifyCenterClassifyAndMessageInfoList, CoreError error) {
        if (error != null) {
            notifyClients(IMessageNotifyCenterClient.class, "onQueryMessageNotifyCenterClassifyAndThreeMessage", null, error);
        } else {
            final List<ClassifyTemplateMessage> messageNotifyCenterClassifyAndMessageBaseInfoList = new ArrayList<>();
            if (EmptyUtils.empty(messageNotifyCenterClassifyAndMessageInfoList)) {
                notifyClients(IMessageNotifyCenterClient.class, "onQueryMessageNotifyCenterClassifyAndThreeMessage", messageNotifyCenterClassifyAndMessageBaseInfoList, null);
            } else {
                ScheduledTaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Only the classifyInfo of each item is kept.
                        for (MessageNotifyCenterClassifyAndMessageInfo messageNotifyCenterClassifyAndMessageInfo : messageNotifyCenterClassifyAndMessageInfoList) {
                            messageNotifyCenterClassifyAndMessageBaseInfoList.add(messageNotifyCenterClassifyAndMessageInfo.classifyInfo);
                        }
                        MLogger.info(TAG, "onQueryMessageNotifyCenterClassifyAndThreeMessage onSucceed messageNotifyCenterClassifyAndMessageBaseInfo " + messageNotifyCenterClassifyAndMessageBaseInfoList.size());
                        CoreManager.getCore(ClientNotifier.class).notifyClients(IMessageNotifyCenterClient.class,
                                "onQueryMessageNotifyCenterClassifyAndThreeMessage", messageNotifyCenterClassifyAndMessageBaseInfoList, null);
                    }
                }, 0);
            }
        }
    }


    @Override
    public void clearMessages() {
        if (messageDb != null) {
            messageDb.clearMessages();
        }
    }

    @Override
    public void refreshMessages() {
        if (messageDb != null) {
            messageDb.refreshMessages();
        }
    }

    @Override
    public void deleteMessage(long messageId) {
        if (messageDb != null) {
            messageDb.deleteMessage(messageId);
        }
    }

    @Override
    public void setStatusRead(int status) {
        if (messageDb != null) {
            messageDb.setStatusRead(status);
        }
    }

    @Override
    public void setStatusDeleted(int status) {
        if (messageDb != null) {
            messageDb.setStatusDeleted(status);
        }
    }

    @Override
    public void markMessageRead(long messageId) {
        if (messageDb != null) {
            messageDb.markMessageRead(messageId);
        }
    }

    /**
     * Returns null, not an empty list, for null or empty input.
     */
    private List<ContentTemplateMessage> convertToTemplateMessages(List<MessageNotifyCenterInfo> messageNotifyCenterInfoList) {
        if (messageNotifyCenterInfoList != null && messageNotifyCenterInfoList.size() != 0) {
            final List<ContentTemplateMessage> wrapperList = new ArrayList<ContentTemplateMessage>();
            for (MessageNotifyCenterInfo messageNotifyCenterInfo : messageNotifyCenterInfoList) {
                wrapperList.add(new ContentTemplateMessage(messageNotifyCenterInfo));
            }
            return wrapperList;
        }
        return null;
    }

    @Override
    public void requestMessageList(long uid) {
        MLogger.info(TAG, "[requestMessageList] uid = " + uid);
        // A uid of 0 counts as no user. Clients get a completion with a null list and a null
        // error, and no request is sent.
        if (uid == 0) {
            notifyClients(IMessageNotifyCenterClient.class, "onCreateOrUpdateMessageNotifyCenterComplete", null, null);
            return;
        }
        // 如果类型列表不存在, 则先请求分类列表
        if (classifyTemplates != null && classifyTemplates.isEmpty()) {
            requestMessageType();
        }
        RequestParams requestParams = new DefaultRequestParams();
        requestParams.setCachePolicy(new CachePolicy() {
            @Override
            public Cache.Entry apply(Request request, Cache.Entry cache) {
                return null;
            }
        });
        requestParams.put("uid", String.valueOf(uid));
        StringBuilder builder = new StringBuilder();

        // This return, and the one after the loop, send no completion event to clients.
        if (classifyTemplates == null || classifyTemplates.size() == 0) {
            //如果分类列表为空,不请求
            return;
        }
        // Only the eight known classify ids go into "tabs", each followed by a comma, and
        // duplicates are appended again. For ids 3 and 7 the builder holds "3,7," and "tabs" is
        // sent as "3,7".
        for (int i = 0; i < classifyTemplates.size(); i++) {
            if (MessageNotifyCenterProtocol.CLASSIFY_FRONT_MANAGE.intValue() == classifyTemplates.get(i).classifyId) {
                builder.append(MessageNotifyCenterProtocol.CLASSIFY_FRONT_MANAGE.intValue());
                builder.append(",");
            } else if (MessageNotifyCenterProtocol.CLASSIFY_MIC_QUEUE.intValue() == classifyTemplates.get(i).classifyId) {
                builder.append(MessageNotifyCenterProtocol.CLASSIFY_MIC_QUEUE.intValue());
                builder.append(",");
            } else if (MessageNotifyCenterProtocol.CLASSIFY_BANK.intValue() == classifyTemplates.get(i).classifyId) {
                builder.append(MessageNotifyCenterProtocol.CLASSIFY_BANK.intValue());
                builder.append(",");
            } else if (MessageNotifyCenterProtocol.CLASSIFY_ARRIVAL.intValue() == classifyTemplates.get(i).classifyId) {
                builder.append(MessageNotifyCenterProtocol.CLASSIFY_ARRIVAL.intValue());
                builder.append(",");
            } else if (MessageNotifyCenterProtocol.CLASSIFY_LIKE.intValue() == classifyTemplates.get(i).classifyId) {
                builder.append(MessageNotifyCenterProtocol.CLASSIFY_LIKE.intValue());
                builder.append(",");
            } else if (MessageNotifyCenterProtocol.CLASSIFY_WHITELIST.intValue() == classifyTemplates.get(i).classifyId) {
                builder.append(MessageNotifyCenterProtocol.CLASSIFY_WHITELIST.intValue());
                builder.append(",");
            } else if (MessageNotifyCenterProtocol.CLASSIFY_CAR_DEALER.intValue() == classifyTemplates.get(i).classifyId) {
                builder.append(MessageNotifyCenterProtocol.CLASSIFY_CAR_DEALER.intValue());
                builder.append(",");
            } else if (MessageNotifyCenterProtocol.CLASSIFY_CAR_PARTY.intValue() == classifyTemplates.get(i).classifyId) {
                builder.append(MessageNotifyCenterProtocol.CLASSIFY_CAR_PARTY.intValue());
                builder.append(",");
            }
        }
        if (TextUtils.isEmpty(builder.toString())) {
            return;
        }
        if (builder.toString().charAt(builder.length() - 1) == ',') {
            requestParams.put("tabs", builder.substring(0, builder.length() - 1));
        } else {
            requestParams.put("tabs", builder.toString());
        }
        HttpManager.getInstance().submitStringRequest(UrlConfig.MessageQueryUrl, requestParams,
                new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MLogger.info(TAG, "[requestMessageList].[onResponse] response=" + response);
                        List<MessageNotifyCenterInfo> messageNotifyCenterInfoList = parseMessageList(response);
                        // A null or empty parse result completes at once. Otherwise completion
                        // arrives later from the db through onCreateOrUpdateMessageNotifyCenter.
                        if (messageNotifyCenterInfoList != null && messageNotifyCenterInfoList.size() > 0) {
                            if (messageDb != null) {
                                messageDb.createOrUpdateMessages(messageNotifyCenterInfoList);
                            }
                        } else {
                            notifyClients(IMessageNotifyCenterClient.class, "onCreateOrUpdateMessageNotifyCenterComplete", null, null);
                        }
                    }
                },
                new ErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        MLogger.error(TAG, "[requestMessageList].[Failure].[Error]" + error);
                        notifyClients(IMessageNotifyCenterClient.class, "onCreateOrUpdateMessageNotifyCenterComplete", null, error);

                    }
                });
    }

    @Override
    public ClassifyTemplateMessage queryClassifyInfoByClassifyId(int classifyId) {
        if (!EmptyUtils.empty(classifyTemplates)) {
            for (ClassifyTemplateMessage classifyTemplateMessage : classifyTemplates) {
                if (classifyTemplateMessage.classifyId == classifyId) {
                    return classifyTemplateMessage;
                }
            }
        }
        MLogger.warn(TAG, "[queryClassifyInfoByClassifyId] classifyTemplateMessages.len=" + (classifyTemplates == null ? "null" : classifyTemplates.size()) + ",classifyid=" + classifyId);
        return null;
    }


    /**
     * Returns null for an empty string, a non-zero code, a missing "data" array, or any exception.
     * An exception in the middle discards entries already parsed, because the list is assigned
     * only after the loop. If data is present but no entry matches the logged-in user, an empty
     * list is returned.
     */
    private List<MessageNotifyCenterInfo> parseMessageList(String jsonString) {
        List<MessageNotifyCenterInfo> messageNotifyCenterInfoList = null;
        if (!TextUtils.isEmpty(jsonString)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(jsonString);
                int code = jsonObject.optInt("code");
                if (code != 0) {
                    String message = jsonObject.optString("message");
                    MLogger.info(TAG, "[initMessageList] code = " + code + " message = " + message);
                    return null;
                }
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                if (jsonArray != null) {
                    List<MessageNotifyCenterInfo> parsedList = new ArrayList<MessageNotifyCenterInfo>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // getJSONObject throws if an element is not an object, which fails the
                        // whole parse.
                        JSONObject obj = jsonArray.getJSONObject(i);
                        long uid = obj.optLong("uid");
                        // Entries for another uid, or any entry while logged out, are dropped.
                        if (CoreManager.getAuthCore().isLogined() && uid == CoreManager.getAuthCore().getUserId()) {
                            MessageNotifyCenterInfo messageNotifyCenterInfo = new MessageNotifyCenterInfo();
                            // The isNull checks leave these fields at their defaults when the key
                            // is absent or JSON null.
                            if (!obj.isNull("mergerText")) {
                                messageNotifyCenterInfo.mergertext = obj.optString("mergerText");
                            }
                            if (!obj.isNull("ismerger")) {
                                messageNotifyCenterInfo.ismerger = obj.optInt("ismerger");
                            }
                            if (!obj.isNull("title")) {
                                messageNotifyCenterInfo.title = obj.optString("title");
                            }

                            // Numeric fields that are absent become 0 through the opt getters.
                            messageNotifyCenterInfo.classifyId = obj.optLong("msgtype");
                            messageNotifyCenterInfo.templateId = obj.optInt("templateid");
                            messageNotifyCenterInfo.messageTime = obj.optLong("createtime");
                            messageNotifyCenterInfo.messageId = obj.optLong("msgid");
                            // Every fetched message starts with all status fields at 0.
                            messageNotifyCenterInfo.messageStatus = 0;
                            messageNotifyCenterInfo.messageSeverDeleteStatus = 0;
                            messageNotifyCenterInfo.messageNativeDeleteStatus = 0;
                            // Counts are gathered per classify id and flushed once after the loop.
                            LogStorage.addCount(String.valueOf(messageNotifyCenterInfo.classifyId), 1);
                            // Only arrival and whitelist messages carry base64 msgxml. A decode
                            // failure skips just that entry. The bytes become a String in the
                            // platform default charset.
                            if (MessageNotifyCenterProtocol.CLASSIFY_ARRIVAL.intValue() == messageNotifyCenterInfo.classifyId
                                    || MessageNotifyCenterProtocol.CLASSIFY_WHITELIST.intValue() == messageNotifyCenterInfo.classifyId) {//到账／白名单 使用base64
                                try {
                                    messageNotifyCenterInfo.messageXml = new String(Base64Coder.decode(obj.optString("msgxml").getBytes()));
                                } catch (Throwable exception) {
                                    MLogger.logThrowable(TAG, "[initMessageList] Base64.decode ERROR", exception);
                                    continue;
                                }
                            } else {//其他模块
                                messageNotifyCenterInfo.messageXml = obj.optString("msgxml");
                            }
                            parsedList.add(messageNotifyCenterInfo);
                        } else {
                            MLogger.info(TAG, "[initMessageList] uid is not  Login : uid = " + uid);
                        }
                    }
                    LogStorage.flush();
                    MLogger.info(TAG, "[initMessageList] messageNotifyCenterInfoList.size  = " + parsedList.size());
                    messageNotifyCenterInfoList = parsedList;
                } else {
                    MLogger.info(TAG, "[initMessageList] messageNotifyCenterInfoList data is null ");
                }

            } catch (Throwable exception) {
                MLogger.logThrowable(TAG, "[initMessageList] ERROR", exception);
            }

        } else {
            MLogger.info(TAG, "[initMessageList]  is null");
        }
        return messageNotifyCenterInfoList;
    }


    /**
     * 解析类型列表返回的 json 串
     *
     * @param jsonString json 串
     * @return 返回 [0]yyVersion [1]downloadUrl [2]classifyTemplateMessages
     * 如果 json 串为空返回null
     */
    private Object[] parseMessageType(String jsonString) {
        // On an exception the partly filled array is still returned. If "tabs" is missing, the
        // result is [yyVersion, download, null]. A non-numeric "key" makes parseInt throw, and
        // every tab parsed so far is lost because result[2] is set only after the loop.
        // applyMessageType copes with these null slots.
        if (!TextUtils.isEmpty(jsonString)) {
            Object[] result = new Object[3];
            JSONObject jsonObject;
            List<ClassifyTemplateMessage> classifyTemplateMessages = new ArrayList<ClassifyTemplateMessage>();
            try {
                jsonObject = new JSONObject(jsonString);
                result[0] = jsonObject.isNull("yyVersion") ? "" : jsonObject.optString("yyVersion");
                result[1] = jsonObject.isNull("download") ? "" : jsonObject.optString("download");
                JSONArray jsonArray = jsonObject.getJSONArray("tabs");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    ClassifyTemplateMessage classifyTemplateMessage = new ClassifyTemplateMessage();
                    // The image field takes the same value as the id.
                    classifyTemplateMessage.classifyId = classifyTemplateMessage.classifyImage = Integer.parseInt(obj.optString("key"));
                    // Tabs whose key is not one of the eight known classify ids are dropped.
                    if (MessageNotifyCenterProtocol.CLASSIFY_FRONT_MANAGE.intValue() == classifyTemplateMessage.classifyId
                            || MessageNotifyCenterProtocol.CLASSIFY_MIC_QUEUE.intValue() == classifyTemplateMessage.classifyId
                            || MessageNotifyCenterProtocol.CLASSIFY_BANK.intValue() == classifyTemplateMessage.classifyId
                            || MessageNotifyCenterProtocol.CLASSIFY_ARRIVAL.intValue() == classifyTemplateMessage.classifyId
                            || MessageNotifyCenterProtocol.CLASSIFY_LIKE.intValue() == classifyTemplateMessage.classifyId
                            || MessageNotifyCenterProtocol.CLASSIFY_WHITELIST.intValue() == classifyTemplateMessage.classifyId
                            || MessageNotifyCenterProtocol.CLASSIFY_CAR_DEALER.intValue() == classifyTemplateMessage.classifyId
                            || MessageNotifyCenterProtocol.CLASSIFY_CAR_PARTY.intValue() == classifyTemplateMessage.classifyId) {
                        classifyTemplateMessage.classifyName = obj.optString("value");
                        classifyTemplateMessages.add(classifyTemplateMessage);
                    }
                }
                result[2] = classifyTemplateMessages;
                return result;
            } catch (Throwable exception) {
                MLogger.logThrowable(TAG, "[initMessageType] ERROR = ", exception);
                return result;
            }
        } else {
            MLogger.info(TAG, "[initMessageType]  is null");
            return null;
        }
    }

    private void requestMessageType() {

        MLogger.info(TAG, "[requestMessageType]");
        RequestParams requestParams = new DefaultRequestParams();
        requestParams.setCachePolicy(new CacheEntryForever());
        HttpManager.getInstance().submitStringRequest(UrlConfig.MessageTypeConfigUrl, requestParams,
                new ResponseListener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        MLogger.info(TAG, "[requestMessageType].[onResponse] response = " + response);
                        // applyMessageType is posted to the main looper, so classifyTemplates is
                        // only replaced on the main thread. File I/O and parsing stay on the
                        // executor.
                        final SafeHandler safeHandler = new SafeHandler(Looper.getMainLooper());
                        ScheduledTaskExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                //remove the old classify template cache first
                                if (CommonPrefs.getInstance().contains(PREF_KEY_CLASSIFY_TEMPLATES)) {
                                    CommonPrefs.getInstance().remove(PREF_KEY_CLASSIFY_TEMPLATES);
                                }
                                //cache classify templates
                                saveClassifyTemplateCache(response);

                                final Object[] messageTypeObj = parseMessageType(response);
                                if (messageTypeObj != null) {
                                    safeHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            applyMessageType(messageTypeObj);
                                        }
                                    }, 0);
                                }
                            }
                        }, 0);
                    }
                },
                new ErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        MLogger.error(TAG, "[requestMessageType].[Failure].[Error]" + error);
                        //如果请求类型列表失败，则取类型缓存
                        final SafeHandler safeHandler = new SafeHandler(Looper.getMainLooper());
                        ScheduledTaskExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                String classifyTemplateCache = loadClassifyTemplateCache();
                                final Object[] messageTypeObj = parseMessageType(classifyTemplateCache);
                                if (messageTypeObj != null) {
                                    safeHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            applyMessageType(messageTypeObj);
                                        }
                                    }, 0);
                                }
                            }
                        }, 0);
                    }
                });
    }

    private void applyMessageType(Object[] messageTypeObj) {
        // The length and instanceof checks let a partial result from a failed parse update only
        // the slots it filled.
        if (messageTypeObj != null && messageTypeObj.length >= 3) {
            if (messageTypeObj[0] instanceof String) {
                yyVersion = (String) messageTypeObj[0];
            }
            if (messageTypeObj[1] instanceof String) {
                downloadUrl = (String) messageTypeObj[1];
            }
            if (messageTypeObj[2] instanceof ArrayList) {
                ArrayList<ClassifyTemplateMessage> classifyTemplateMessages = (ArrayList<ClassifyTemplateMessage>) messageTypeObj[2];
                // The list is cleared and refilled in place, so classifyTemplates never becomes
                // null and keeps the same instance.
                classifyTemplates.clear();
                classifyTemplates.addAll(classifyTemplateMessages);
            }
        }

    }


    /**
     * Locking on the class object serializes this write with the read in
     * loadClassifyTemplateCache. A null response is stored as "".
     */
    private static void saveClassifyTemplateCache(String classifyTemplates) {
        if (classifyTemplates == null) {
            classifyTemplates = "";
        }
        synchronized (MessageNotifyCenterCore.class) {
            byte[] bytes = classifyTemplates.getBytes();
            ZipUtils.writeFile(AppConfig.getInstance().getAppContext().getFilesDir().getPath(), CLASSIFY_TEMPLATE_FILE_NAME, bytes);
        }
    }


    /**
     * Reads the file first, then the old pref entry, and returns "" when neither has content.
     */
    public static String loadClassifyTemplateCache() {
        File file = new File(AppConfig.getInstance().getAppContext().getFilesDir().getPath(),
                CLASSIFY_TEMPLATE_FILE_NAME);
        byte[] b;
        synchronized (MessageNotifyCenterCore.class) {
            b = ZipUtils.readFile(file);
        }
        if (b != null && b.length > 0) {
            return new String(b);
        }
        if (CommonPrefs.getInstance().contains(PREF_KEY_CLASSIFY_TEMPLATES)) {
            return CommonPrefs.getInstance().get(PREF_KEY_CLASSIFY_TEMPLATES);
        }
        return "";
    }
}
