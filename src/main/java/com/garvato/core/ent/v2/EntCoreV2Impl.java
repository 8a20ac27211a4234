/*
 * Sends ENT protocol requests over the SVC channel whose id comes from appInfo, and delivers the
 * decoded replies to IEntClient listeners. Each request gets a random appData key. A
 * ServiceSession stored under that key in contexts, plus a delayed message on the main-looper
 * timeoutHandler, track the request until a reply or the timeout removes it, whichever comes
 * first. Replies arrive through onSvcDataNotify, are decoded by ResponseTask on
 * ScheduledTaskExecutor, and are matched back by appData. Channel events update connectState,
 * which sendWithRetry checks before it sends, and release undoes the constructor's CoreManager
 * registration.
 */
package com.garvato.core.ent.v2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.Uint16;
import com.garvato.core.BaseEnv;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.Env;
import com.garvato.core.ent.DefaultRetryPolicy;
import com.garvato.core.ent.EntError;
import com.garvato.core.ent.EntNoConnectionError;
import com.garvato.core.ent.EntTimeoutError;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.ISvcDataClient;
import com.garvato.core.ent.NoRetryPolicy;
import com.garvato.core.ent.RetryPolicy;
import com.garvato.core.ent.protos.PMobcli;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.jsonp.EntJSONPManager;
import com.garvato.core.jsonp.IEntJSONPService;
import com.garvato.core.jsonp.JsonpResponse;
import com.garvato.core.qos.QosManager;
import com.garvato.core.utils.ClientNotifier;
import com.garvato.core.utils.SvcUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * ENT 协议发送类
 *
 */
public class EntCoreV2Impl implements EntCore {
    private static final String TAG = "EntCoreV2Impl";

    private static boolean debugEnabled = false;

    protected EntAppInfo appInfo;

    /**
     * Created lazily on the first send without network and reused for every later one.
     */
    private EntNoConnectionError noConnectionError;

    /**
     * Pending requests keyed by packet appData. The sending thread, the main-looper timeout
     * handler and ResponseTask all touch it, hence a concurrent map. The remove that returns
     * non-null decides whether the reply or the timeout handles a request.
     */
    protected Map<String, ServiceSession> contexts = new ConcurrentHashMap<>();

    EntCoreV2Impl(EntAppInfo appInfo) {
        this.appInfo = appInfo;
        // Registers with CoreManager so the @CoreEvent methods below receive SVC data and
        // channel-state events; release removes this registration.
        CoreManager.addClient(this);
    }

    @CoreEvent(clientClass = ISvcDataClient.class)
    public void onSvcDataNotify(int rspId, byte[] payload) {
        // Packets for other SVC ids are ignored, so each core only handles its own channel.
        if (rspId == appInfo.getSvcId()) {
            // Decoding and dispatch run in a ResponseTask posted to ScheduledTaskExecutor with
            // zero delay, not inside this callback.
            ScheduledTaskExecutor.getInstance().postDelayed(new ResponseTask(this, payload), 0l);
        }
    }

    /**
     * 通道状态
     * @param state
     */
    @CoreEvent(clientClass = ISvcDataClient.class)
    public void onSvcChannelState(int state) {
        MLogger.info(TAG, "SvcEvent.ETSvcChannelState=" + state);
        // sendWithRetry tests this stored state, and any value other than STATE_READY defers
        // sends.
        connectState = IEntClient.SvcConnectState.toSvcConnectState(state);
        CoreManager.notifyClients(IEntClient.class, "onSvcConnectChange", connectState);
    }


    // Returns the removed session, or null when there was none (for example the timeout took it).
    private ServiceSession removeContextInternal(String appData) {
        ServiceSession ctx = null;
        // Null or empty appData returns null without touching the map or the timer.
        if (appData != null && appData.length() > 0) {
            // The pending timeout message carries the session as msg.obj, so the removed session
            // is the token that cancels that message.
            ctx = contexts.remove(appData);
            if (ctx != null) {
                timeoutHandler.removeCallbacksAndMessages(ctx);
                MLogger.debug(TAG, "remove timeout check msg from handler,appData=%s", appData);
            }
            if (debugEnabled) {
                MLogger.debug(TAG, "EntContext removed from map?(%b), appData=%s", ctx != null, appData);
            }
        }
        return ctx;
    }


    @Override
    public String sendDefault(ProtoHeaderBase entProtocol) {
        // Passes no extend map, and NoRetryPolicy supplies the retry behaviour.
        return send(entProtocol,new NoRetryPolicy(),null);
    }

    @Override
    public String send(ProtoHeaderBase data, RetryPolicy retryPolicy) {
        return send(data, retryPolicy, (Map<Uint16,String>)null);
    }

    @Override
    public String send(ProtoHeaderBase data, RetryPolicy retryPolicy, Map<Uint16, String> extendEntry) {
        // Every public send starts with MAX_RETRY deferred attempts allowed while the channel is
        // not ready.
        return this.sendWithRetry(data, retryPolicy, extendEntry, EntConfig.MAX_RETRY);
    }

    /**
     * Returns the appData key of the sent request, or null when no packet went out: no network,
     * channel not ready, or any Throwable while building or sending. For a deferred attempt, the
     * later attempt's key goes only to the Runnable, never back to this caller.
     */
    public String sendWithRetry(final ProtoHeaderBase data, final RetryPolicy retryPolicy, final Map<Uint16, String> extendEntry, final int retry) {
        String appData = null;

        try {
            if (!NetworkUtils.isNetworkAvailable(AppConfig.getInstance().getAppContext())) {
                MLogger.debug(TAG, "EntCore send message,network not available!");
                // Missing network is reported to listeners as onError once per call and is not
                // retried.
                if (null == noConnectionError) {
                    noConnectionError = new EntNoConnectionError("network not available");
                }
                CoreManager.notifyClients(IEntClient.class, "onError", data, noConnectionError);
                return appData;
            }

            if (debugEnabled){
                MLogger.debug(TAG, "send Ent ProReq,max.min=%d.%d, retry=%d,currtimeout=%d", data.getAppId().intValue(), data.getSubAppId().intValue(), retryPolicy.getRetryCount(), retryPolicy.getCurrentTimeout());
            }

            if (connectState != IEntClient.SvcConnectState.STATE_READY) {
                MLogger.warn(TAG, "SvcConnect not ready,state=%d", connectState.ordinal());
                // Example with retry starting at MAX_RETRY = 3: the calls with 3, 2 and 1 left
                // each post one repost after RETRY_WAIT_FOR_SVC = 3000 ms. The call with 0 left
                // posts nothing, so about 9000 ms after the first try the request is dropped
                // without any onError.
                if (retry > 0) {
                    timeoutHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (debugEnabled){
                                MLogger.info(TAG, "SvcConnect not ready, retry req(maxRetry=%d),max.min=%d.%d", retry, data.getAppId().intValue(), data.getSubAppId().intValue());
                            }
                            sendWithRetry(data, retryPolicy, extendEntry, retry - 1);
                        }
                    }, EntConfig.RETRY_WAIT_FOR_SVC);
                }
                return appData;
            }

            Bytes out = new Bytes();
            // buildRequest stores the context and starts the timeout timer before sendData runs,
            // so a very fast reply already finds its context.
            appData = buildRequest(data, out, extendEntry, CoreManager.getCore(EntConfig.class).getTimeout(), false, retryPolicy);
            // The returned state is only logged; the request stays pending and ends through its
            // timeout if no reply comes.
            int state = SvcUtils.sendData(out.getBytes(), appInfo.getSvcId(), (int) CoreManager.getCore(EntConfig.class).getTickInterval());
            if (debugEnabled){
                MLogger.debug(TAG, "send Ent state=%d,max.min=%d.%d", state, data.getAppId().intValue(), data.getSubAppId().intValue());
            }
        } catch (Throwable e) {
            MLogger.errorWithStack(TAG, "Send ent protocol error", e);
            // If the failure came after buildRequest, its context and timer remain and still
            // expire through timeoutHandler.
            appData = null;
        }
        return appData;
    }

    /**
     * Starts as STATE_UNKNOW_ERROR, so sends made before the first channel-state event are
     * deferred.
     */
    protected IEntClient.SvcConnectState connectState = IEntClient.SvcConnectState.STATE_UNKNOW_ERROR;
    @Override
    public IEntClient.SvcConnectState getConnectState() {
        return connectState;
    }

    /**
     * Runs on the main looper, so timeouts and not-ready resends are handled on the main thread
     * while replies are processed on ScheduledTaskExecutor.
     */
    private Handler timeoutHandler = new SafeHandler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                ServiceSession serviceSession = (ServiceSession) msg.obj;
                PMobcli.MobPacket mobMsg = serviceSession.getPacket();
                RetryPolicy retryPolicy = serviceSession.getEntCore();
                ProtoHeaderBase entProtocol = serviceSession.getHeaderProto();
                // A null result means a reply already removed the context after this message was
                // dispatched, so the timeout is ignored.
                ServiceSession entContext = contexts.remove(mobMsg.head.getAppData());
                if (entContext == null) {
                    MLogger.debug(TAG, "Can't find EntContextV2, maybe receive data before.");
                } else {
                    // Stamps the end time and records QoS with true here; the reply path records
                    // with false.
                    serviceSession.setSessionId(System.currentTimeMillis());
                    QosManager.getInstance().recordYypQos(serviceSession, true);

                    EntTimeoutError error = new EntTimeoutError();
                    // Read before handleTimeout, because retry is called on the same policy object
                    // in between.
                    int currRetry = retryPolicy.getCurrentTimeout();
                    try {
                        if (debugEnabled)
                            MLogger.debug(TAG, "Req max.min=%d.%d timeout,retry=%d", entProtocol.getAppId().intValue(), entProtocol.getSubAppId().intValue(), retryPolicy.getRetryCount());
                        // When the policy's retry throws EntError, the request is reported through
                        // onError with the EntTimeoutError and ends.
                        handleTimeout(retryPolicy, error);
                    } catch (EntError entError) {
                        MLogger.debug(TAG, "Ent protocol max.min=%d.%d recv %dms timeout, retry=%d context:%s,entProtocol: %s",
                                entProtocol.getAppId().intValue(), entProtocol.getSubAppId().intValue(), currRetry, retryPolicy.getRetryCount(), mobMsg.head.getAppData(), entProtocol);
                        CoreManager.notifyClients(IEntClient.class, "onError", entProtocol, error);
                        return;
                    }
                    // Otherwise the request is sent again with the same policy. The new packet
                    // gets a fresh random appData and session, so a late reply to the old key
                    // finds no context and is dropped unless it is a broadcast.
                    send(entProtocol, retryPolicy);
                }
            } catch (Throwable e) {
                MLogger.errorWithStack(TAG, "Handler timeout msg error.", e);
            }
        }
    };

    private String sessionId;

    @Override
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * 创建请求对象.组包
     *
     * @param entProtocol 协议对象
     * @param out         组包字节流
     * @param extendEntry 附加头数据
     */
    private String buildRequest(ProtoHeaderBase entProtocol, Bytes out, Map<Uint16, String> extendEntry, long timeout_milisecond, boolean ack, RetryPolicy retryPolicy) {
        // Fills the head from the protocol's app and sub-app ids, the EntConfig timeout and the
        // policy's canRetry flag. It then wraps the marshalled protocol body as data, writes the
        // whole packet to out and schedules the local timeout; the random appData it returns keys
        // the context.
        PMobcli.MobPacket mobMsg = new PMobcli.MobPacket();
        mobMsg.head.serviceId = new Uint16(entProtocol.getAppId().intValue());
        mobMsg.head.methodId = new Uint16(entProtocol.getSubAppId().intValue());
        final long sid = timeout_milisecond;
        // The header timeout is EntConfig's value, separate from the retry policy's current
        // timeout that drives the local timer.
        mobMsg.head.setTimeout(sid);
        // This random appData ties the reply, the context and the timeout message together.
        mobMsg.head.setRandomAppData();
        mobMsg.head.initTimestamp();
        // A null policy falls back to DefaultRetryPolicy, and that object is the one stored in the
        // session.
        if (null == retryPolicy) {
            retryPolicy = new DefaultRetryPolicy();
        }
        mobMsg.head.setCanRetry( retryPolicy.canRetry());
        mobMsg.head.initUid();
        mobMsg.head.setVersion();
        // Skipped for a null or empty extend map.
        if (!EmptyUtils.empty(extendEntry)) {
            mobMsg.head.extend.putAll(extendEntry);
        }
        // Sends in this class pass ack as false, so the echo key is not added.
        if (ack) mobMsg.head.putIntExtend(PMobcli.MobHead.KeyEnum.MobEchoApp_Key.getValue(), 1);
        Bytes body = new Bytes();
        entProtocol.marshall(body);
        mobMsg.data = body.getBytes();
        mobMsg.marshall(out);
        // Scheduled only after the packet is fully marshalled, so a marshalling failure leaves no
        // context or timer behind.
        scheduleTimeout(entProtocol, retryPolicy, mobMsg);

        if (isDebugEnv()) {
            long max = entProtocol.getAppId().longValue();
            long min = entProtocol.getSubAppId().longValue();
            String appData = mobMsg.head.getAppData();
            MLogger.verbose(TAG, "Send entProtocol max=%d,min=%d,appData=%s,entProtocol=%s", max, min, appData, entProtocol.getClass().getSimpleName());
        }
        return mobMsg.head.getAppData();
    }

    private void scheduleTimeout(ProtoHeaderBase entProtocol, RetryPolicy retryPolicy, PMobcli.MobPacket mobMsg) {
        Message msg = Message.obtain();
        // The session is both the message obj and the map value; removeContextInternal passes it
        // as the token to removeCallbacksAndMessages, which drops messages whose obj is that
        // object.
        ServiceSession svrCtx = new ServiceSession(this.appInfo, mobMsg, retryPolicy, entProtocol);
        svrCtx.markUpdateTime();
        msg.obj = svrCtx;
        if (debugEnabled && retryPolicy.getCurrentTimeout() > 5000L) {
            MLogger.debug(TAG, "save max.min=%d.%d to timeout handler, currretry=%d, currentTimeout=%d"
                    , entProtocol.getAppId().longValue(), entProtocol.getSubAppId().longValue(), retryPolicy.getRetryCount(), retryPolicy.getCurrentTimeout());
        }

        // The delay is the policy's current timeout, not the header timeout: with 5000 ms,
        // handleMessage runs 5000 ms later unless a reply removes the message first.
        timeoutHandler.sendMessageDelayed(msg, retryPolicy.getCurrentTimeout());
        contexts.put(mobMsg.head.getAppData(), svrCtx);
    }

    /**
     * Leaves the decision to the policy: returning allows a resend, throwing EntError ends the
     * request; subclasses may override it.
     */
    protected void handleTimeout(RetryPolicy retryPolicy, EntError error) throws EntError {
        retryPolicy.retry(error);
        MLogger.verbose(TAG, "Retry timeout " + retryPolicy.getCurrentTimeout());
    }

    /**
     * True only for the Dev and Test svc settings; gates the verbose send log in buildRequest.
     */
    public boolean isDebugEnv() {
        return Env.getEnvInstance().getSvcSetting() == BaseEnv.SvcSetting.Dev || Env.getEnvInstance().getSvcSetting() == BaseEnv.SvcSetting.Test;
    }

    private Map<String, ServiceSession> getContexts() {
        return contexts;
    }

    @Override
    public void removeContext(String appData){
        removeContextInternal(appData);
    }


    /**
     * Decodes one raw SVC payload and routes it. Replies matched to a pending context, broadcasts
     * and packets without appData go on to delivery, while unmatched non-broadcast packets are
     * dropped as late replies.
     */
    static class ResponseTask implements Runnable {
        /**
         * 同步数据
         */
        private byte[] mData;

        private EntCoreV2Impl owner;

        public ResponseTask(EntCoreV2Impl entCore, byte[] data) {
            this.owner = entCore;
            this.mData = data;
        }

        @Override
        public void run() {
            try {
                PMobcli.MobPacket mobMsg = new PMobcli.MobPacket();
                // The outer MobPacket carries the head; the protocol body stays raw in mobMsg.data
                // until its class is known.
                mobMsg.unmarshall(new Bytes(mData));

                Bytes body = new Bytes(mobMsg.data);
                int appId = mobMsg.head.serviceId.intValue();
                int subAppId = mobMsg.head.methodId.intValue();
                String appData = mobMsg.head.getAppData();

                if (debugEnabled) MLogger.debug(TAG, "recv Resp,max.min=%d.%d,appData=%s", appId, subAppId, appData);
                //是否网络超时
                ServiceSession svrCtx = null;
                if (appData != null) {
                    Map<String, ServiceSession> c = owner.getContexts();
                    // A match records reply QoS now but leaves the context in the map until the
                    // body decodes, so the timeout can still win meanwhile.
                    if ((svrCtx = c.get(appData)) != null) {
                        svrCtx.setSessionId(System.currentTimeMillis());
                        QosManager.getInstance().recordYypQos(svrCtx, false);
                        if (debugEnabled) {
                            MLogger.debug(TAG, "Resp OK,max.min=%d.%d,appData=%s", appId, subAppId, appData);
                        }
                    } else {
                        if (debugEnabled) {
                            MLogger.debug(TAG, "Resp Timeout,max.min=%d.%d,appData=%s", appId, subAppId, appData);
                        }
                        // Broadcasts have no pending request, so they continue with svrCtx null.
                        if (!mobMsg.head.isBroadcast()) {
                            MLogger.verbose(TAG, "Drop timeout message max=%d,min=%d,appdata=%s", appId, subAppId, appData);
                            return;
                        }
                    }
                } else {
                    if (debugEnabled) {
                        MLogger.warn(TAG, "recv Resp,max.min=%d.%d,appData=null", appId, subAppId);
                    }
                }
                // Uses the ProtosMapper of this core's appInfo; the class must be registered there
                // for its max/min pair.
                Class<? extends ProtoHeaderBase> clazz = ProtosMapper.getInstance(this.owner.appInfo).getProtosClass(appId, subAppId);
                if (clazz == null) {
                    MLogger.warn(TAG, "OnSvcData ProtosMapper can't not find max %d min %d appdata %s",
                            appId, subAppId, appData);
                    return;
                }
                // newInstance needs an accessible no-argument constructor; a failure here lands in
                // the catch below and is only logged.
                final ProtoHeaderBase entProtocol = clazz.newInstance();
                entProtocol.unmarshall(body);
                // This runs only after unmarshall succeeds. If parsing throws, the context and
                // timer stay in place. If the timeout already took the context, the reply is dropped.
                if (owner.removeContextInternal(appData) == null && svrCtx != null) {
                    MLogger.verbose(TAG, "Drop timeout message max=%d,min=%d,appdata=%s", appId, subAppId, appData);
                    return;
                }

                // JSONP-capable max/min pairs whose decoded object is a JsonpResponse go only to
                // IEntJSONPService; all others go to IEntClient listeners.
                if (EntJSONPManager.getInstance().isSupportJSONP(appId, subAppId) && entProtocol instanceof JsonpResponse) {
                    JsonpResponse jsonpResponse = (JsonpResponse) entProtocol;
                    IEntJSONPService jsonpService = CoreManager.getCore(IEntJSONPService.class);
                    jsonpService.onResponse(jsonpResponse);
                } else {
                    ClientNotifier notifier = CoreManager.getCore(ClientNotifier.class);
                    notifier.notifyClients(IEntClient.class, "onReceive", entProtocol);
                    // Only replies matched to a context also get onReceiveWithContext with their
                    // session.
                    if (svrCtx != null) {
                        CoreManager.getCore(ClientNotifier.class).notifyClients(IEntClient.class, "onReceiveWithContext", entProtocol, svrCtx);
                    }
                }
            } catch (Throwable e) {
                MLogger.errorWithStack(TAG, "onSvcData error", e);
            }
        }
    }

    @Override
    public void release() {
        // This stops core events and drops pending timeout messages and contexts.
        CoreManager.removeClient(this);
        // The null token removes every message and callback on timeoutHandler, including the
        // not-ready resend runnables posted by sendWithRetry.
        timeoutHandler.removeCallbacksAndMessages(null);
        contexts.clear();
    }
}
