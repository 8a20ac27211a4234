/*
 * Keeps one process-wide scheduler that groups reporters by task id and runs each group on a
 * repeating timer. registerReporter files a reporter under its id. The first time an id appears,
 * it also builds a Runnable that re-posts itself with the id as delay, and starts it. Each run
 * calls report, which asks every reporter in that group for a payload, then posts it or signals
 * failure. A separate class-to-instance table holds event components created by install and looked
 * up by get.
 */
package com.yy.mobile.statistic;

import android.os.SystemClock;

import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.log.MLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计上报任务调度器，按任务id周期性地构建并上报统计数据
 *
 */
public class StatTaskScheduler {
    private static final String TAG = StatTaskScheduler.class.getName();

    public static final long DEFAULT_DELAY = 5;

    public static final long DEFAULT_PERIOD = 1;


    private ScheduledTaskExecutor handler;

    private static StatTaskScheduler instance;

    private UidProvider dataProvider;

    /**
     * 待上报的统计任务，key为任务id（同时作为上报间隔），value为上报名称到上报器的映射
     */
    private Map<Long, Map<String, StatisticReporter>> pendingReports;

    private Map<Long, Runnable> tasks;

    /**
     * Replaced with a fresh empty map each time init runs.
     */
    private Map<Class<? extends StatisticEvent>, StatisticEvent> map = new HashMap<Class<? extends StatisticEvent>, StatisticEvent>();

    private StatTaskScheduler() {
        init();
    }

    /**
     * The first call runs the constructor, which runs init and binds the shared executor.
     */
    public static synchronized StatTaskScheduler getInstance() {
        if (instance == null) {
            instance = new StatTaskScheduler();
        }
        return instance;
    }

    /**
     * 初始化组件表和任务执行器
     */
    public void init() {
        // Calling init again after install drops every installed component.
        map = new HashMap<Class<? extends StatisticEvent>, StatisticEvent>();
        handler = ScheduledTaskExecutor.getInstance();
    }

    /**
     * 注册一个扩展统计任务
     *
     * @param taskId            任务id，同时作为任务重复执行的间隔
     * @param name              上报名称
     * @param statisticReporter 扩展的数据
     */
    public void registerReporter(final long taskId, String name, StatisticReporter statisticReporter) {
        if (pendingReports == null) {
            pendingReports = new HashMap<Long, Map<String, StatisticReporter>>();
        }
        if (!pendingReports.containsKey(taskId)) {
            Map<String, StatisticReporter> reporters = new HashMap<String, StatisticReporter>();
            pendingReports.put(taskId, reporters);
        }
        // Registering the same name under the same id replaces the earlier reporter. The running
        // loop sees the change because report reads this map on every run.
        pendingReports.get(taskId).put(name, statisticReporter);

        if (this.tasks == null) {
            this.tasks = new HashMap<Long, Runnable>();
        }

        // Only the first registration of an id creates and schedules a Runnable; later reporters
        // for that id share it. Ids 1000 and 60000 give two independent loops.
        if (!tasks.containsKey(taskId)) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // The boxed elapsed-realtime value becomes the startKey handed to every
                    // reporter, so it is never null here.
                    Long now = SystemClock.elapsedRealtime();

                    report(now, taskId);

                    // 以taskId作为间隔重新投递自身，实现周期执行
                    handler.postDelayed(this, taskId);
                }
            };

            tasks.put(taskId, runnable);

            schedule(taskId);
        }
    }

    public void setDataProvider(UidProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    /**
     * Does nothing for an id that was never registered; the delay used is the id itself.
     */
    public void schedule(long taskId) {
        if(this.tasks != null && tasks.containsKey(taskId)) {
            handler.postDelayed(tasks.get(taskId), taskId);
        }
    }

    /**
     * Removing the pending posting ends the loop, because the Runnable re-posts only from inside
     * run; schedule can restart it.
     */
    public void cancel(long taskId) {
        if(this.tasks != null && tasks.containsKey(taskId)) {
            handler.removeCallbacks(tasks.get(taskId));
        }
    }

    /**
     * 安装组件
     *
     * @param components 要安装的组件[单一、多个]
     */
    public void install(Class<? extends StatisticEvent>... components) {
        // Each class is built with its no-argument constructor. A failure is logged and the
        // remaining classes are still installed. Installing a class again replaces its instance.
        if (components != null) {
            for (Class component : components) {
                try {
                    map.put(component, (StatisticEvent) component.newInstance());
                } catch (Exception exception) {
                    MLogger.error(TAG, "register  " + exception.toString());
                }
            }
        }
    }

    /**
     * 获取组件
     *
     * @param componentClass 组件类
     * @param <T>            组件类型
     * @return 具体的组件
     */
    public <T extends StatisticEvent> T get(Class<T> componentClass) {
        Class<T> noProxyClazz = componentClass;
        // Returns null for a class that was never installed.
        return (T) map.get(noProxyClazz);
    }

    /**
     * 定时上报数据
     */
    private void report(Object startKey, long taskId) {
        // Nothing is sent when no group exists for this id.
        if (startKey != null && pendingReports != null && !pendingReports.isEmpty() && pendingReports.containsKey(taskId)) {

            for (Map.Entry<String, StatisticReporter> entry : pendingReports.get(taskId).entrySet()) {
                String reportType = entry.getKey();
                StatisticReporter reporter = entry.getValue();
                String playload = reporter.buildPayload(startKey, this.dataProvider);
                // An empty report name or payload, including the null a reporter returns when it
                // has no new data, is routed to onSendFailed instead of postData.
                if (!EmptyUtils.empty(reportType)&&!EmptyUtils.empty(playload)) {
                    reporter.postData(startKey, reportType, playload);
                } else {
                    reporter.onSendFailed(startKey);
                }
            }
        }
    }

    private void startTracking(Object startKey) {
        if (startKey != null) {
            StatisticManager.getInstance().onSendSuccess(startKey);
        }
    }

    private void stopTracking(Object startKey) {
        if (startKey != null) {
            StatisticManager.getInstance().onSendFailed(startKey);
        }
    }

}
