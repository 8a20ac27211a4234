/*
 * Collects alert events by tag, counts them, and turns tags that reach a threshold into report
 * groups that are later sent together as one JSON POST. The public entry points only post
 * runnables to ScheduledTaskExecutor, and those runnables change the shared maps.
 * addAlertEventInternal caches and counts an event and arms a timeout that removes it.
 * collectAlertReports moves tags at or over the threshold into waitingReports. scheduleReport
 * keeps one delayed ReportRunnable so that sends are spaced by AlertReportConfig's interval.
 * reportByHttp checks canReport, serializes waitingReports with device fields, submits the request
 * and empties the list.
 */
package com.garvato.core.shenqu.alertmonitor;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.duowan.mobile.YYApp;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.DefaultRequestParams;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.http.StringPostRequest;
import com.yy.mobile.util.AppInfo;
import com.yy.mobile.util.AppUtils;
import com.yy.mobile.util.PhoneInfoUtil;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.valid.ValidUtils;
import com.garvato.core.CoreManager;
import com.garvato.core.UrlConfig;
import com.garvato.core.alertmonitor.AlertEvent;
import com.garvato.core.alertmonitor.AlertEventListener;
import com.garvato.core.alertmonitor.ProtocolAlertEvent;
import com.garvato.core.ent.EntService;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.shenqu.ShenquService;
import com.garvato.core.utils.RequestParamsFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description 报警上报管理器。
 */
public class AlertEventManager implements AlertEventListener {

    private static final String TAG = AlertEventManager.class.getSimpleName();
    /**
     * A tag is reported once its count reaches 2: the first event with a tag is only cached, and
     * the second triggers collection of that tag.
     */
    private static final int ALERT_THRESHOLD = 2;   // 报警触发次数
    /**
     * Sent as the "version" field of every report body.
     */
    private static int VERSION = 2; //上报格式版本号

    /**
     * Stays true until queryReportEnable sees the service ready, so the check repeats on every
     * call until then.
     */
    private boolean shouldQueryReportEnable = true; //是否仍需查询上报开关
    /**
     * Uptime of the last ReportRunnable run, from SystemClock.uptimeMillis. While it is 0, the
     * computed delay is the interval minus the current uptime, clamped at 0.
     */
    private long lastReportTime;

    /**
     * Maps a tag to the events seen for it since its last report, removal or clear.
     */
    private Map<String, List<AlertEvent>> cachedEvents = new HashMap<String, List<AlertEvent>>();
    /**
     * Maps a tag to the number of events counted for it; getAlertKeysToReport and
     * hasReportableEvents compare this count with ALERT_THRESHOLD.
     */
    private Map<String, Integer> eventCounts = new HashMap<String, Integer>();
    /**
     * Maps a tag to a map from event start time to that event's pending expiry runnable, kept so
     * the timers can be cancelled when the tag is reported or everything is cleared.
     */
    private Map<String, Map<Long, Runnable>> expireRunnables = new HashMap<String, Map<Long, Runnable>>();
    private List<ReportGroup> waitingReports = new ArrayList<ReportGroup>();   //待上报的异常

    /**
     * Created once and reused, so the removeCallbacks in scheduleReport can find the instance that
     * is already posted.
     */
    private Runnable reportRunnable;
    private AlertReportConfig reportConfig = new AlertReportConfig();

    /**
     * SVC就绪后查询上报开关，只查询一次
     */
    @Override
    public void queryReportEnable() {
        MLogger.verbose(TAG, "[Shenqu].[AlertEventManager].[queryReportEnable] mShouldQueryReportEnable:" + shouldQueryReportEnable);
        // Once the EntService connection is READY, the ShenquService session is cleared and the
        // flag drops, so this work happens at most once; in any other state the flag stays set and
        // a later call retries.
        if (shouldQueryReportEnable) {
            IEntClient.SvcConnectState svcConnectState = CoreManager.getCore(EntService.class).getConnectState();
            if (svcConnectState != null && svcConnectState == IEntClient.SvcConnectState.STATE_READY) {
                ShenquService shenquService = CoreManager.getCore(ShenquService.class);
                if (shenquService != null) {
                    shenquService.clearSession();
                }

                shouldQueryReportEnable = false;
            }

            MLogger.verbose(TAG, "[Shenqu].[AlertEventManager].[queryReportEnable] SvcConnectState state:" + svcConnectState);
        }
    }

    @Override
    public void setReportEnable(boolean enable) {
        // Stored through CommonPrefs by AlertReportConfig and read back on every canReport check.
        reportConfig.setReportEnabled(enable);
    }

    @Override
    public boolean canReport() {
        // True only when the preference flag, network availability and service readiness all hold.
        return reportConfig.canReport(AppConfig.getInstance().getAppContext());
    }

    @Override
    public void addAlertEvent(AlertEvent alertEvent) {
        MLogger.info(TAG, "[Shenqu].[AlertEventManager].[addAlertEvent]  alertEvent = " + alertEvent);
        // Null events are ignored; otherwise the work is posted with zero delay, so the map
        // changes run as an executor task rather than on the caller's thread.
        if (!ValidUtils.isNull(alertEvent)) {
            AddEventRunnable runnable = new AddEventRunnable(alertEvent);
            ScheduledTaskExecutor.getInstance().postDelayed(runnable, 0);
        }

    }

    @Override
    public void removeAlertEvent(AlertEvent alertEvent) {
        MLogger.info(TAG, "[Shenqu].[AlertEventManager].[removeAlertEvent] alertEvent = " + alertEvent);
        if (!ValidUtils.isNull(alertEvent)) {
            RemoveEventRunnable runnable = new RemoveEventRunnable(alertEvent);
            ScheduledTaskExecutor.getInstance().postDelayed(runnable, 0);
        }
    }

    @Override
    public void cleanAllAlertEvent() {
        MLogger.info(TAG, "[Shenqu].[AlertEventManager].[removeAlertEvent]");
        ClearAllRunnable clearAllRunnable = new ClearAllRunnable();
        ScheduledTaskExecutor.getInstance().postDelayed(clearAllRunnable, 0);
    }

    private class ClearAllRunnable implements Runnable {
        @Override
        public void run() {
            MLogger.verbose(TAG, "cleanAllAlertEvent");
            // Clears caches and counts, then cancels every pending expiry timer before dropping
            // the timer map, so no ExpireRunnable fires for an event that is no longer cached.
            // waitingReports and any pending report are left alone.
            cachedEvents.clear();
            eventCounts.clear();
            Set<String> tagSet = expireRunnables.keySet();
            for (String tag : tagSet) {
                Map<Long, Runnable> runnableMap = expireRunnables.get(tag);
                if (runnableMap != null) {
                    Collection<Runnable> runnables = runnableMap.values();
                    for (Runnable item : runnables) {
                        if (item != null) {
                            ScheduledTaskExecutor.getInstance().removeCallbacks(item);
                        }
                    }
                }
            }
            expireRunnables.clear();
            printCacheSize("CleanAllAlertEventRunnable");
        }
    }

    private class AddEventRunnable implements Runnable {

        AlertEvent alertEvent;

        public AddEventRunnable(AlertEvent event) {
            this.alertEvent = event;
        }

        @Override
        public void run() {
            addAlertEventInternal(alertEvent);
        }
    }

    private class RemoveEventRunnable implements Runnable {

        AlertEvent alertEvent;

        public RemoveEventRunnable(AlertEvent event) {
            this.alertEvent = event;
        }

        @Override
        public void run() {
            // Drops every cached event for the tag at once but lowers the count by only one, and
            // removes the count entry instead of storing 0. For example, a count of 3 becomes 2
            // while the cached list is gone.
            printCacheSize("RemoveAlertEventRunnable before");
            String eventKey = alertEvent.getTag();
            cachedEvents.remove(eventKey);
            if (eventCounts.containsKey(eventKey)) {
                int count = eventCounts.get(eventKey);
                if (count > 1) {
                    eventCounts.put(eventKey, count - 1);
                } else {
                    eventCounts.remove(eventKey);
                }
            }
            printCacheSize("RemoveAlertEventRunnable after");
        }
    }

    /**
     * Posted for each enabled event with that event's timeout; it runs only if the event was
     * neither reported nor cleared before then.
     */
    private class ExpireRunnable implements Runnable {

        AlertEvent alertEvent;

        public ExpireRunnable(AlertEvent event) {
            alertEvent = event;
        }

        @Override
        public void run() {
            MLogger.verbose(TAG, "RemoveExpireAlertEventRunnable run");
            // removeAlertEvent posts a RemoveEventRunnable rather than removing here, so the count
            // change happens in a later task; cancelExpire then drops this runnable's own entry
            // from expireRunnables.
            removeAlertEvent(alertEvent);
            cancelExpire(alertEvent);
            printCacheSize("RemoveExpireAlertEventRunnable");
        }
    }

    private void addAlertEventInternal(AlertEvent alertEvent) {

        // Events flagged by isReported skip caching and counting and go straight into the waiting
        // list.
        if (alertEvent.isReported()) {
            triggerAlertImmediately(alertEvent);
        } else {
            String eventKey = alertEvent.getTag();
            List<AlertEvent> alertList = cachedEvents.get(eventKey);
            if (alertList == null) {
                alertList = new ArrayList<AlertEvent>();
            }
            alertList.add(alertEvent);
            cachedEvents.put(eventKey, alertList);

            // Example: the first event with tag T stores 1 and nothing more happens; a second
            // stores 2, which makes hasReportableEvents true and lets triggerAlert collect T.
            int eventCount = 0;
            if (eventCounts.containsKey(eventKey)) {
                eventCount = eventCounts.get(eventKey);
            }
            eventCount++;
            eventCounts.put(eventKey, eventCount);

            MLogger.verbose(TAG, "addAlertEventInternal : eventKey = " + eventKey + ", eventCount = " + eventCount);

            // Only enabled events get a timeout; others stay cached until they are reported,
            // removed or cleared.
            if (alertEvent.isEnabled()) {
                scheduleExpire(eventKey, alertEvent);
            }
            printCacheSize("addAlertEventInternal");
            if (hasReportableEvents()) {
                triggerAlert();
            }
        }

    }

    /**
     * 立即触发报警上报。一般由特定的一些事件触发，即这些事件的发生不必等待复检触发阀值。
     */

    private void triggerAlertImmediately(AlertEvent alertEvent) {
        MLogger.verbose(TAG, "triggerAlertImmediately : eventKey = " + alertEvent.getTag());
        // Tags already at threshold are flushed first, so they go out in the same report as this
        // event.
        addToWaitingReports(collectAlertReports());
        addToWaitingReportList(alertEvent);
        scheduleReport();
    }

    /**
     * 触发报警
     */
    private void triggerAlert() {
        MLogger.verbose(TAG, "triggerAlert");
        addToWaitingReports(collectAlertReports());
        scheduleReport();
    }

    private void scheduleReport() {
        if (reportRunnable == null) {
            reportRunnable = new ReportRunnable();
        }
        // Removing before posting keeps at most one pending ReportRunnable. The delay is
        // recomputed from lastReportTime, so repeated triggers do not push the send past the end
        // of the interval.
        ScheduledTaskExecutor.getInstance().removeCallbacks(reportRunnable);
        ScheduledTaskExecutor.getInstance().postDelayed(reportRunnable, getReportDelay());
    }

    /**
     * 收集将被上报的异常信息
     */
    private List<ReportGroup> collectAlertReports() {

        List<ReportGroup> toReportDatas = null;
        // Returns null when no tag is at threshold or when building the groups throws.
        List<String> alertEventKeys = getAlertKeysToReport();
        if (ValidUtils.isEmpty(alertEventKeys)) {
            MLogger.verbose(TAG, "doAlert but waiting report alert event lists size 0");
        } else {
            try {
                toReportDatas = buildReportGroups(alertEventKeys);
            } catch (Exception e) {
                MLogger.errorWithStack(this, "triggerAlert : error ", e);
            }

            MLogger.verbose(this, "triggerAlert : toReportDatas.size = " + (toReportDatas == null ? 0 : toReportDatas.size()));
            // The selected tags leave cachedEvents and eventCounts and lose their expiry timers
            // even if building the groups threw, so those events are not collected again.
            removeReportedKeys(alertEventKeys);
            printCacheSize("reportAlertEventInternal");
        }

        return toReportDatas;
    }

    /**
     * 构造报警上报的数据
     */
    private List<ReportGroup> buildReportGroups(List<String> alertEventKeys) {
        List<ReportGroup> toReportDatas = null;
        if (!ValidUtils.isEmpty(alertEventKeys)) {
            toReportDatas = new ArrayList<ReportGroup>();
            for (String alertEventKey : alertEventKeys) {
                List<AlertEvent> alertEvents = cachedEvents.get(alertEventKey);
                if (!ValidUtils.isEmpty(alertEvents)) {
                    ReportGroup reportGroup = new ReportGroup();
                    // The group key comes from the first cached event's report body; every event
                    // in the list, the first included, adds one item with its description and
                    // extras.
                    reportGroup.alertKey = alertEvents.get(0).getReportBody();
                    for (AlertEvent event : alertEvents) {
                        ReportItem reportItem = new ReportItem();
                        reportItem.mDescription = event.description;
                        reportItem.extraInfo = event.getExtrasString();
                        reportGroup.addItem(reportItem);
                    }
                    toReportDatas.add(reportGroup);
                }
            }
        }
        return toReportDatas;
    }

    private long getReportDelay() {
        // Example: with the one-minute fast interval and the last report 20000 ms ago, the delay
        // is 60000 - 20000 = 40000 ms. If the last report was 90000 ms ago, the gap is -30000 and
        // is clamped to 0.
        long now = SystemClock.uptimeMillis();
        long gap = reportConfig.getReportIntervalMillis(AppConfig.getInstance().getAppContext()) - (now - lastReportTime);
        return Math.max(0, gap);
    }

    /**
     * 加入等待上报的事件中
     */
    private void addToWaitingReports(List<ReportGroup> reportGroups) {
        if (!ValidUtils.isEmpty(reportGroups)) {
            for (ReportGroup reportGroup : reportGroups) {
                // contains uses ReportGroup.equals, which compares only alertKey, so a group whose
                // key is already waiting is skipped without merging its items.
                if (!waitingReports.contains(reportGroup)) {
                    waitingReports.add(reportGroup);
                }
            }
        }
    }

    /**
     * 加入等待上报的事件中
     */
    private void addToWaitingReportList(AlertEvent alertEvent) {
        if (!ValidUtils.isNull(alertEvent)) {
            try {
                // A failure while building the report is caught below. An empty body drops the
                // event.
                String eventKey = alertEvent.getReportBody();
                if (!TextUtils.isEmpty(eventKey)) {
                    ReportItem item = new ReportItem();
                    item.extraInfo = alertEvent.getExtrasString();
                    item.mDescription = alertEvent.description;

                    boolean found = false;
                    // Unlike addToWaitingReports, an existing group with the same key receives the
                    // item, so immediate events append to a group that is already waiting.
                    for (ReportGroup group : waitingReports) {
                        if (TextUtils.equals(group.alertKey, eventKey)) {
                            group.addItem(item);
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        ReportGroup group = new ReportGroup();
                        group.alertKey = eventKey;
                        group.addItem(item);
                        waitingReports.add(group);
                    }
                }
            } catch (RuntimeException e) {
                MLogger.errorWithStack(this, "addToWaitingReportList error", e);
            }
        }
    }

    private void removeReportedKeys(List<String> alertEventKeys) {
        if (!ValidUtils.isEmpty(alertEventKeys)) {
            for (String alertEventKey : alertEventKeys) {
                // cachedEvents.remove returns the tag's list, so the timers of each of its events
                // can be cancelled.
                List<AlertEvent> alertEvents = cachedEvents.remove(alertEventKey);
                eventCounts.remove(alertEventKey);
                cancelExpireAll(alertEvents);
            }
        }
    }

    private class ReportRunnable implements Runnable {
        @Override
        public void run() {
            // lastReportTime is set after every run, including runs that sent nothing because
            // reporting was off or the body was blank.
            reportByHttp();
            lastReportTime = SystemClock.uptimeMillis();
        }
    }

    private void reportByHttp() {
        MLogger.verbose(TAG, "reportByHttp");
        // When reporting is not allowed, the waiting groups are discarded rather than kept for a
        // later run.
        if (!canReport()) {
            clearWaitingReports();
            MLogger.verbose(TAG, "reportByHttp but should not report");
            return;
        }

        final String reportJson = buildReportJson();
        // A null or blank body (buildReportJson returns null on any exception) returns without
        // clearing waitingReports, so those groups remain for a later run.
        if (ValidUtils.isBlank(reportJson)) {
            MLogger.verbose(TAG, "reportByHttp but report content null");
            return;
        }

        DefaultRequestParams requestParams = new DefaultRequestParams();
        // Both listeners only log; the outcome of the POST does not change any state here.
        ResponseListener<String> responseListener = new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                MLogger.verbose(TAG, "reportByHttp : onResponse : " + response);
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                MLogger.verbose(TAG, "reportByHttp : onErrorResponse", error);
            }
        };

        StringPostRequest<String> postRequest = new StringPostRequest<String>(UrlConfig.LogReportUrl,
                requestParams, responseListener, errorListener);
        postRequest.setContentType("application/json");
        postRequest.setString(reportJson);
        MLogger.verbose(TAG,
                "reportByHttp : reportJson.len = " + reportJson.length() + ", reportJson = " + reportJson);

        HttpManager.getInstance().submitRequest(postRequest);
        // The whole list is cleared as soon as the request is submitted, independent of the
        // response and of how many groups fit into the body.
        clearWaitingReports();
    }

    private void clearWaitingReports() {
        waitingReports.clear();
    }

    private String buildReportJson() {
        String json = null;
        try {
            // Device and app fields are written as strings except version; "alertevents" holds one
            // object per waiting group.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("os", "android");
            jsonObject.put("osVersion", Build.VERSION.RELEASE);
            jsonObject.put("yyVersion", AppInfo.getInstance(AppConfig.getInstance().getAppContext()).getVersionName());
            jsonObject.put("ispType", String.valueOf(RequestParamsFactory.getIspType()));
            jsonObject.put("netType", String.valueOf(RequestParamsFactory.getNetworkType()));
            jsonObject.put("model", RequestParamsFactory.getPhoneModel());
            jsonObject.put("channel", AppUtils.getChannel(YYApp.appContext));
            jsonObject.put("uid", String.valueOf(CoreManager.getAuthCore().getUserId()));
            jsonObject.put("imei", PhoneInfoUtil.getImei(YYApp.appContext));
            jsonObject.put("version", VERSION);
            JSONArray alertEventsArray = buildAlertEventsArray();
            jsonObject.put("alertevents", alertEventsArray);
            json = jsonObject.toString();
        } catch (Exception e) {
            MLogger.errorWithStack(TAG, "buildReportJson", e);
        }

        return json;
    }

    private JSONArray buildAlertEventsArray() throws JSONException {
        int count = 0;
        // At most getMaxReportCount groups (15) are added. Groups whose toJson is blank are
        // skipped and do not count toward the limit.
        int maxCount = reportConfig.getMaxReportCount();
        JSONArray array = new JSONArray();
        for (ReportGroup group : waitingReports) {
            if (count >= maxCount) {
                break;
            }

            String jsonItem = group.toJson();
            if (!ValidUtils.isBlank(jsonItem)) {
                array.put(new JSONObject(jsonItem));
                count++;
            }
        }
        return array;
    }

    private void printCacheSize(String tag) {
        int cacheAlertEventSize = cachedEvents.size();
        int alertEventCountSize = eventCounts.size();
        int expireRunnableSize = expireRunnables.size();
        int waitingReportAlertSize = waitingReports.size();
        MLogger.verbose(TAG, "printCacheSize : " + tag + " : " +
                "cacheAlertEventSize = " + cacheAlertEventSize +
                ", alertEventCountSize = " + alertEventCountSize +
                ", expireRunnableSize = " + expireRunnableSize +
                ", waitingReportAlertSize = " + waitingReportAlertSize);
    }

    private List<String> getAlertKeysToReport() {
        List<String> alertKeys = new ArrayList<String>();
        // Iterates over a copy of eventCounts, so the live map is not walked while the keys are
        // gathered.
        Map<String, Integer> counts = new HashMap<String, Integer>(eventCounts);
        for (String eventKey : counts.keySet()) {
            if ((counts.get(eventKey) >= ALERT_THRESHOLD)) {
                alertKeys.add(eventKey);
            }
        }
        return alertKeys;
    }

    private boolean hasReportableEvents() {
        boolean result = false;
        // Stops at the first tag whose count is at or above the threshold.
        for (String key : eventCounts.keySet()) {
            if (eventCounts.get(key) >= ALERT_THRESHOLD) {
                result = true;
                break;
            }
        }
        return result;
    }


    private void scheduleExpire(String eventKey, AlertEvent event) {
        MLogger.verbose(TAG, "scheduleExpire() : eventKey = " + eventKey + ", event.id = " + event.getStartTime());
        if (event.isEnabled()) {
            Runnable runnable = new ExpireRunnable(event);
            Map<Long, Runnable> runnables = expireRunnables.get(eventKey);
            if (runnables == null) {
                runnables = new HashMap<Long, Runnable>();
            }
            // Another event with the same tag and start time replaces this entry, so only the
            // latest runnable for that pair can be cancelled through the map.
            runnables.put(event.getStartTime(), runnable);
            expireRunnables.put(eventKey, runnables);
            // The timer fires after the event's own timeout, counted from now.
            ScheduledTaskExecutor.getInstance().postDelayed(runnable, event.getTimeoutMillis());
            printCacheSize("scheduleExpire");
        }
    }

    private void cancelExpire(AlertEvent event) {
        MLogger.verbose(TAG, "cancelExpire : eventKey = " + event.getTag() +
                ", event.id = " + event.getStartTime());
        String eventKey = event.getTag();
        // Removes only this event's timer, and drops the tag's inner map once it is empty, so
        // expireRunnables holds no empty entries.
        if (expireRunnables.containsKey(eventKey)) {
            Map<Long, Runnable> runnables = expireRunnables.get(eventKey);
            if (runnables != null) {
                Runnable runnable = runnables.remove(event.getStartTime());
                if (runnable != null) {
                    ScheduledTaskExecutor.getInstance().removeCallbacks(runnable);
                }
                if (runnables.size() == 0) {
                    expireRunnables.remove(eventKey);
                }
            } else {
                expireRunnables.remove(eventKey);
            }
        }
        printCacheSize("cancelExpire");
    }

    private void cancelExpireAll(List<AlertEvent> alertEvents) {
        if (!ValidUtils.isEmpty(alertEvents)) {
            for (AlertEvent event : alertEvents) {
                cancelExpire(event);
            }
        }
    }

    /**
     * One event's description and extras inside a group; equals and hashCode use both fields, so
     * ReportGroup.toJson can drop duplicates.
     */
    private static class ReportItem {
        String mDescription;
        String extraInfo;

        /**
         * Returns null when both fields are blank. Otherwise it writes "description:" followed by
         * the text, then a comma and the extras string when both exist, all inside braces;
         * description "x" alone gives {description:x}.
         */
        public String toJsonFragment() {
            String json = null;
            boolean hasDescription = !ValidUtils.isBlank(mDescription);
            boolean hasExtra = !ValidUtils.isBlank(extraInfo);

            if (hasDescription || hasExtra) {
                StringBuilder builder = new StringBuilder();
                builder.append("{");

                if (hasDescription) {
                    builder.append("description").append(":").append(mDescription);
                }

                if (hasExtra) {
                    if (hasDescription) {
                        builder.append(",");
                    }
                    builder.append(extraInfo);
                }

                builder.append("}");
                json = builder.toString();
            }
            return json;
        }

        @Override
        public boolean equals(Object o) {
            boolean result = false;
            if (o != null) {
                if (o == this) {
                    result = true;
                } else if (getClass() == o.getClass()) {
                    ReportItem other = (ReportItem) o;
                    if (TextUtils.equals(mDescription, other.mDescription) &&
                            TextUtils.equals(extraInfo, other.extraInfo)) {
                        result = true;
                    }
                }
            }
            return result;
        }

        @Override
        public int hashCode() {
            // Concatenating the two fields gives items that equals treats as equal the same hash.
            return ((mDescription == null ? "" : mDescription)
                    + (extraInfo == null ? "" : extraInfo)).hashCode() + 31;
        }
    }

    /**
     * All items for one alert key; equality and hash use alertKey alone, which the contains check
     * in addToWaitingReports relies on.
     */
    private static class ReportGroup {
        String alertKey;
        List<ReportItem> items;

        public void addItem(ReportItem item) {
            if (items == null) {
                items = new ArrayList<ReportItem>();
            }
            items.add(item);
        }

        /**
         * Returns null when the key is blank and there are no items.
         */
        public String toJson() throws JSONException {
            boolean hasAlertKey = !ValidUtils.isBlank(alertKey);
            boolean hasItems = !ValidUtils.isEmpty(items);

            String jsonGroup = null;
            if (hasAlertKey || hasItems) {
                JSONObject jsonObject = new JSONObject();
                if (hasAlertKey) {
                    jsonObject.put("alert_key", alertKey);
                }

                if (hasItems) {
                    // Each distinct item is written once, in order of first appearance, and
                    // "content" holds the result as one string. "count" is the full list size
                    // including duplicates: items A, A, B give content "[A,B]" and count 3.
                    Set<ReportItem> itemSet = new HashSet<ReportItem>();
                    StringBuilder builder = new StringBuilder();
                    Iterator<ReportItem> iterator = items.iterator();
                    builder.append("[");
                    while (iterator.hasNext()) {
                        ReportItem item = iterator.next();
                        if (!itemSet.contains(item)) {
                            // A comma goes before every written item except the first, since the
                            // set is empty only before the first write.
                            if (!itemSet.isEmpty()) {
                                builder.append(",");
                            }
                            String itemJson = item.toJsonFragment();
                            builder.append(itemJson);
                            itemSet.add(item);
                        }
                    }
                    builder.append("]");
                    jsonObject.put("content", builder.toString());
                    itemSet.clear();
                    jsonObject.put("count", items.size());
                }

                jsonGroup = jsonObject.toString();
            }
            return jsonGroup;
        }

        @Override
        public boolean equals(Object o) {
            boolean result = false;
            if (o != null) {
                if (o == this) {
                    result = true;
                } else if (getClass() == o.getClass()) {
                    ReportGroup other = (ReportGroup) o;
                    result = TextUtils.equals(alertKey, other.alertKey);
                }
            }
            return result;
        }

        @Override
        public int hashCode() {
            int hashCode = alertKey == null ? 0 : alertKey.hashCode();
            return hashCode + 31;
        }
    }

    /**
     * 仅供测试用
     */
    public void addTestAlertEvent() {
        // Random values: type 0 to 4, push 0 to 9 and a description from "0" to "4", each produced
        // by truncating Math.random times the bound.
        int type = (int) (Math.random() * 5);
        int push = (int) (Math.random() * 10);
        AlertEvent event = new ProtocolAlertEvent(type, push, AlertEvent.AlertEventErrorType.PROTOCOL_NOT_ACK);
        event.setDescription(String.valueOf((int) (Math.random() * 5)));
        event.addExtra("code", "1");
        addAlertEvent(event);
    }
}
