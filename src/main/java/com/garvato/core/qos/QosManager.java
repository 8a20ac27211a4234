/*
 * Collects QoS samples for HTTP, YYP and signal requests, plus IM statistic callbacks, and posts
 * them as one JSON report on a timer. A singleton owns one background HandlerThread whose looper
 * runs four per-type handlers and a timer handler, so samples are recorded and the report is
 * gathered on the same thread. Each timer tick merges the handlers' maps into a "playload" array
 * and submits it. The shared `reporting` flag then blocks further recording until the HTTP success
 * or error callback releases it. `updateRegistration` either hooks the manager into the statistic
 * and protocol event sources or clears and tears down all handlers.
 */
package com.garvato.core.qos;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.guid.GuidFactory;
import com.yy.mobile.http.DefaultRetryPolicy;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.DefaultRequestParams;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.http.StringPostRequest;
import com.yy.mobile.util.AppInfo;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.log.MLogger;
import com.bratevik.base.EventListener;
import com.bratevik.base.ProtoEvent;
import com.bratevik.outlet.RouteProtocol;
import com.bratevik.outlet.SdkFacade;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.v2.ServiceSession;
import com.garvato.core.share.ShareInfoCore;
import com.im.statistic.StatisticEntry;
import com.im.statistic.StatisticListener;
import com.im.statistic.StatisticReporter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * QOS 管理器,包括QOS事件的采样和上报.<br/>
 * 每5分钟检查是否有数据需要上报,如果有则上报并清除已上报的数据<br/>
 * 检查上报是否by qos开关决定
 */
public class QosManager implements Handler.Callback, StatisticListener, EventListener {
    public static final boolean DEBUG_ENABLED = false;
    private static final String TAG = QosManager.class.getSimpleName();

    public static final int TYPE_HTTP = 1;
    public static final int TYPE_YYP = 2;
    public static final int TYPE_IM = 3;
    public static final int TYPE_SIGNAL = 4;

    /**
     * Delay between report checks; 300000 ms is 5 minutes, used both for the first tick and for
     * every reschedule.
     */
    private static int reportIntervalMs = 300000;    // 单位 ms ,5分钟
    private static volatile QosManager instance;

    //监控的HTTP域名白名单 
    static Set<String> hostWhitelist = new HashSet<String>() {
        {
            add("d.3g.host.example");
            add("idx.3g.host.example");
            add("data.3g.host.example");
            add("order.host.example");
            add("idol.host.example");
            add("artist.host.example");
            add("reportplf.host.example");
        }
    };

    /**
     * 上报互斥位,上报成功后清空QosManager下四个Handler的数据.<br/>
     * 四个Handler在统计前都会等待该标志清空.<br/>
     */
    final static AtomicBoolean reporting = new AtomicBoolean(false);

    /**
     * 上次上报的timestamp
     */
    private long lastReportTime;

    private YypQosHandler yypHandler;
    private ImQosHandler imHandler;
    private QosHttpHandler httpHandler;
    private SignalQosHandler signalHandler;
    private HandlerThread qosThread;

    // 定时等待上报的handler，销毁则取消上报
    private Handler handler;

    private QosManager() {
        // private
    }

    /**
     * Double-checked lazy init on the volatile `instance`; handlers and the first timer tick exist
     * before the instance becomes visible.
     */
    public static QosManager getInstance() {
        if (instance == null) {
            synchronized (QosManager.class) {
                if (instance == null) {
                    QosManager manager = new QosManager();
                    manager.initHandlers();
                    // Published once its handlers exist but before the start time is read: the
                    // first creation of ShareInfoCore sends a request whose interceptor calls
                    // getInstance again on this thread.
                    instance = manager;
                    // The ShareInfoCore timestamp is scaled by 1000, so a timestamp of 1,700 gives
                    // a start time of 1,700,000.
                    manager.lastReportTime = CoreManager.getCore(ShareInfoCore.class).getTimestamp() * 1000L;
                    QosConfigController.getInstance();
                    MLogger.debug(TAG, "QOS Manager instance init");
                }
            }
        }
        return instance;
    }

    /**
     * Quitting the thread and removing pending messages drops all queued samples and the next
     * timer tick; nulled fields make the record methods silently drop later samples.
     */
    private void releaseHandlers() {
        if (qosThread != null) {
            qosThread.quit();
            qosThread = null;
        }

        if (httpHandler != null) {
            httpHandler.removeCallbacksAndMessages(null);
            httpHandler = null;
        }

        if (yypHandler != null) {
            yypHandler.removeCallbacksAndMessages(null);
            yypHandler = null;
        }

        if (imHandler != null) {
            imHandler.removeCallbacksAndMessages(null);
            imHandler = null;
        }

        if (signalHandler != null) {
            signalHandler.removeCallbacksAndMessages(null);
            signalHandler = null;
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Must run before any record call: every handler shares the new thread's looper, and the first
     * report check is queued for one interval later.
     */
    private void initHandlers() {
        qosThread = new HandlerThread("QosHandlerThread", Process.THREAD_PRIORITY_BACKGROUND);
        qosThread.start();
        Looper qosThreadLooper = qosThread.getLooper();

        httpHandler = new QosHttpHandler(qosThreadLooper);
        yypHandler = new YypQosHandler(qosThreadLooper);
        imHandler = new ImQosHandler(qosThreadLooper);
        signalHandler = new SignalQosHandler(qosThreadLooper);
        handler = new Handler(qosThreadLooper, this);
        handler.sendEmptyMessageDelayed(1, reportIntervalMs);
    }

    /**
     * Runs on the caller's thread and only enqueues, so the handler's map is touched only on the
     * QoS thread.
     */
    void recordHttpQos(String url, long respTime, RequestError error) {
        if (httpHandler != null) {
            QosHttpHandler.HttpEvent httpEvent = new QosHttpHandler.HttpEvent(url, respTime, error);
            Message msg = Message.obtain();
            msg.obj = httpEvent;
            httpHandler.sendMessage(msg);
        }
    }

    /**
     * 记录yyp请求的结果:收到回包或超时
     */
    public void recordYypQos(ServiceSession session, boolean timeout) {
        if (yypHandler != null) {
            // The message code tells YypQosHandler whether to count the session as a reply or as a
            // timeout.
            int what = timeout ? YypQosHandler.WHAT_YYP_TIMEOUT : YypQosHandler.WHAT_YYP_RECV;
            Message msg = yypHandler.obtainMessage(what, session);
            msg.sendToTarget();
        }
    }

    /**
     * 统计是否开启,返回开启后采样用户开启qos上报的开关
     */
    public boolean isEnabled() {
        return QosConfigController.getInstance().shouldReport();
    }

    /**
     * Runs on the QoS thread for the timer message; reading the handlers' maps is ordered with
     * their recording because they share this looper.
     */
    @Override
    public boolean handleMessage(Message msg) {
        // 未被采样时只清空缓存,不再安排下次检查
        if (!QosConfigController.getInstance().isUserSampled()) {
            clearCache();
            return true;
        }

        Map<String, PlayloadEntity> dataMapHttp = httpHandler.getEntities();
        Map<String, PlayloadEntity> dataMapYyp = yypHandler.getEntities();
        Map<String, PlayloadEntity> dataMapIm = imHandler.getEntities();
        Map<String, PlayloadEntity> dataMapSignal = signalHandler.getEntities();

        int totalSizeHttp = dataMapHttp.size();
        int totalSizeYyp = dataMapYyp.size();
        int totalSizeIm = dataMapIm.size();
        int totalSizeSignal = dataMapSignal.size();

        MLogger.info(TAG, "QOS report handler start check,HTTPSize=%d,YYPSize=%d,IMSize=%d,SignalSize=%d",
                totalSizeHttp, totalSizeYyp, totalSizeIm, totalSizeSignal);

        // 检查是否有数据,没数据不上报
        if (totalSizeHttp == 0 && totalSizeYyp == 0 && totalSizeIm == 0 && totalSizeSignal == 0) {
            // DEBUG_ENABLED is a constant false, so the next check is always scheduled; with it
            // true the timer would stop after one check.
            if (!DEBUG_ENABLED) {
                //如果没有要上报的直接开始下个task
                handler.sendEmptyMessageDelayed(1, reportIntervalMs);
            }
            return true;
        }

        // Entries from all four maps go into one list; the map keys are dropped and only the
        // entities are serialized.
        List<PlayloadEntity> playloads = new ArrayList<>();
        for (Map.Entry entry : dataMapHttp.entrySet()) {
            playloads.add((PlayloadEntity) entry.getValue());
        }
        for (Map.Entry entry : dataMapYyp.entrySet()) {
            playloads.add((PlayloadEntity) entry.getValue());
        }
        for (Map.Entry entry : dataMapIm.entrySet()) {
            playloads.add((PlayloadEntity) entry.getValue());
        }
        for (Map.Entry entry : dataMapSignal.entrySet()) {
            playloads.add((PlayloadEntity) entry.getValue());
        }

        // 将PlayloadEntity做如序列化规则定制，GSON也会应用于内部对象，切勿使用new Gson()
        Gson playloadGson = new GsonBuilder()
                .registerTypeAdapter(PlayloadEntity.class, new PlayloadEntity.PlayloadEntitySerializer())
                .create();
        // Same Gson instance for the tree and the final string, so the custom PlayloadEntity
        // serializer applies in both steps.
        JsonObject root = new JsonObject();
        root.addProperty("ns", "mobreq1");
        root.addProperty("platform", "android");
        root.addProperty("yyplatform", AppInfo.getPlatform(AppConfig.getInstance().getAppContext()).toString());
        root.addProperty("sid", GuidFactory.getInstance().getGuid());
        root.addProperty("sysversion", Build.VERSION.RELEASE);
        root.addProperty("stime", lastReportTime);
        // "etime" and "time" share one reading so both describe the same end of the window.
        long timestamp = CoreManager.getCore(ShareInfoCore.class).getTimestamp() * 1000L;
        root.addProperty("etime", timestamp);
        root.addProperty("time", timestamp);
        root.addProperty("device", Build.MANUFACTURER + "_" + Build.MODEL);
        root.addProperty("uid", CoreManager.getAuthCore().getUserId());
        root.addProperty("network", NetworkUtils.getNetworkName(AppConfig.getInstance().getAppContext()));
        root.add("playload", playloadGson.toJsonTree(playloads));

        // The previous start time is passed along so the error callback can restore it.
        sendReport(playloadGson.toJson(root), lastReportTime);

        if (!DEBUG_ENABLED) {
            handler.sendEmptyMessageDelayed(1, reportIntervalMs);
        }
        return true;
    }

    /**
     * Builds a JSON POST to the configured URL; the success callback clears all caches, while the
     * error callback keeps them so the samples go into the next report.
     */
    private void sendReport(String json, final long reportTime) {
        String reportUrl = QosConfigController.getInstance().getReportUrl();
        StringPostRequest<String> request = new StringPostRequest<>(reportUrl,
                new DefaultRequestParams(),
                new ResponseListener<String>() {

                    @Override
                    public void onResponse(String response) {
                        MLogger.info(TAG, "QOS report succeed");
                        clearCache();
                        notifyReportDone();
                    }

                },
                new ErrorListener() {

                    @Override
                    public void onErrorResponse(RequestError error) {
                        MLogger.warn(TAG, "QOS report error:%s", error);
                        // 上报失败,恢复本次上报前的时间
                        lastReportTime = reportTime;
                        notifyReportDone();
                    }

                });
        request.setContentType("application/json");
        request.setString(json);
        request.setTimeout(30000); // 上报qos，设置30s
        // Passes 30000, 1 and 0 to the retry policy alongside the 30 s timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 0));
        request.getHeaders().put("Content-Encoding", "gzip");

        // Updated before submission so a success needs no further change; the error callback
        // undoes it.
        lastReportTime = CoreManager.getCore(ShareInfoCore.class).getTimestamp() * 1000L;// 先更新本次上报时间
        // Set before submit so no sample can be recorded between sending and the callback; the
        // per-type handlers wait on this flag.
        reporting.set(true);
        HttpManager.getInstance().submitRequest(request);
        MLogger.debug(TAG, "QOS report json:%s", json);
    }

    /**
     * Clears the flag under the monitor and wakes every waiting handler; the thread state is only
     * logged to show whether the QoS thread was blocked.
     */
    private void notifyReportDone() {
        HandlerThread thread = qosThread;
        MLogger.debug(TAG, "before notify,QosHandlerThread state:%s", thread != null ? thread.getState() : null);
        synchronized (reporting) {
            reporting.set(false);
            reporting.notifyAll();
        }
        MLogger.debug(TAG, "after notify,QosHandlerThread state:%s", thread != null ? thread.getState() : null);
    }

    /**
     * Blocks the calling thread, in practice the shared QoS thread, while a report is in flight;
     * an interrupt is logged and the loop checks the flag again, so it returns only once the flag
     * is false.
     */
    void waitForReports(String tag) {
        synchronized (reporting) {
            while (reporting.get()) {
                try {
                    MLogger.debug(TAG, "isReporting, %s wait", tag);
                    reporting.wait();
                    MLogger.debug(TAG, "reporting done, %s wakeup", tag);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Null checks let this run after releaseHandlers has already cleared the fields.
     */
    private void clearCache() {
        if (httpHandler != null) {
            httpHandler.clearCache();
        }
        if (yypHandler != null) {
            yypHandler.clearCache();
        }
        if (imHandler != null) {
            imHandler.clearCache();
        }
        if (signalHandler != null) {
            signalHandler.clearCache();
        }
    }

    /**
     * 开关开启时注册IM统计与协议事件的listener;
     * 否则清空缓存并销毁各handler。
     */
    void updateRegistration() {
        // Registration and teardown are both driven by the same `shouldReport` switch that
        // `isEnabled` reads.
        if (QosConfigController.getInstance().shouldReport()) {
            StatisticReporter.setListener(this);
            SdkFacade.getInstance().getStateHandler().addEventListener(this);
            MLogger.info(TAG, "register QOS Managers");
        } else {
            clearCache();
            releaseHandlers();
            MLogger.info(TAG, "destroy QOS handlers");
        }
    }

    /**
     * 实现statistic直接调用接口，拿各个item的直接上报情况
     */
    @Override
    public void onStatisticItem(StatisticEntry statisticEntry) {
        // Message code 1 marks a single statistic entry for ImQosHandler; delivery happens on the
        // QoS thread.
        if (imHandler != null) {
            Message msg = imHandler.obtainMessage(1, statisticEntry);
            msg.sendToTarget();
        }

    }

    /**
     * 实现statistic直接调用接口，拿 batch 上报的结果
     */
    @Override
    public void onStatisticBatch(ArrayList<StatisticEntry> statisticEntries) {
        // Message code 2 marks a batch list, distinguishing it from the single-entry message
        // above.
        if (imHandler != null) {
            Message msg = imHandler.obtainMessage(2, statisticEntries);
            msg.sendToTarget();
        }
    }


    /**
     * 收到路由回包事件时，把其中的路由结果交给signalHandler统计。
     */
    @Override
    public void onEvent(ProtoEvent event) {
        // Only events with module type 7 and event type 1 are cast to RouteResponse; any other
        // event is ignored.
        if (event.modType() == 7 && event.eventType() == 1) {
            RouteProtocol.RouteResponse routeResponse = (RouteProtocol.RouteResponse) event;
            Message msg = Message.obtain();
            msg.obj = routeResponse.routes;
            // Reads the field once so a concurrent release cannot null it between the check and
            // the send.
            SignalQosHandler target = signalHandler;
            if (target != null) {
                target.sendMessage(msg);
            }
        }
    }
}
