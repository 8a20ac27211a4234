/*
 * Records device and connection state once per run as time spans in the push database. Each run
 * reads the app running status and the server time in seconds and logs them. It then handles four
 * tables in a fixed order: app running status, network status, service running time and TCP
 * status. An empty table gets a first row whose start and end are both now; otherwise the span is
 * stretched to now, except that a changed app running status opens a new row.
 */
package com.yy.pushsvc.timertask;

import com.yy.pushsvc.PushDBHelper;
import com.yy.pushsvc.PushService;
import com.yy.pushsvc.sm.StateConnected;
import com.yy.pushsvc.util.AppPackageUtil;
import com.yy.pushsvc.util.NetUtil;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.PushTimeCalculator;
import com.yy.pushsvc.util.StringUtil;

public class PushStateCollectionTimerTask extends PushTimerTask {
    /**
     * 60,000 ms; the countdown slot for this task kind in PushTimerWorker also starts at 60,000
     * ms.
     */
    public static final long INTERVAL = 60 * 1000;

    public PushStateCollectionTimerTask(long interval, boolean isRepeat) {
        super(interval, isRepeat);
    }

    @Override
    public void run(PushService pushService) {
        try {
            // A null service makes the whole run a no-op, with nothing logged.
            if (pushService != null) {
                int appRunningStatus = AppPackageUtil
                        .getAppRunningStatus(pushService);
                // Server time in seconds; one value serves as start and end of new rows and as the
                // new end of extended rows, so all four tables share one timestamp per run.
                long serverTime = PushTimeCalculator.getCurrentTimeSecond();
                PushLog.inst().logToFile(
                        "PushStateCollectionTimerTask.run net="
                                + NetUtil.getNetworkState(pushService)
                                + ", state="
                                + pushService.getState().getName()
                                + ", app running state=" + appRunningStatus
                                + ", local wall time="
                                + PushTimeCalculator.millisToDate(System.currentTimeMillis())
                                + ", srv time="
                                + PushTimeCalculator.secondToDate(serverTime));

                PushDBHelper cache = pushService.getDB();
                /**
                 * app running status state begin.
                 */
                if (cache.isAppRunningStatusTableEmpty() == 1) {
                    PushLog.inst().log(
                            "PushStateCollectionTimerTask.run AppRunningStatus empty in db");
                    cache.addAppRunningStatusToTimeTable(
                            AppPackageUtil.getAppRunningStatus(pushService),
                            serverTime, serverTime);
                } else {
                    long state = cache.getLastAppRunningStatus();
                    // The status read at the top of the run is compared with the last stored one:
                    // if they match, the latest row's end moves to now; if they differ, a new span
                    // starts.
                    if (appRunningStatus == state) {
                        cache.updateAppRunningStatusToTimeTable(serverTime);
                    } else {
                        cache.addAppRunningStatusToTimeTable(
                                AppPackageUtil.getAppRunningStatus(pushService),
                                serverTime, serverTime);
                    }
                }
                /**
                 * app running status state end.
                 */

                /**
                 * network status state begin.
                 */
                if (cache.isNetworkStatusTableEmpty() == 1) {
                    PushLog.inst().log(
                            "PushStateCollectionTimerTask.run NetworkStatus empty in db");
                    NetUtil.ENetworkState state = NetUtil.getNetworkState(pushService);
                    // The enum's ordinal is what gets stored, so reordering the
                    // NetUtil.ENetworkState constants would change the meaning of rows already
                    // saved.
                    cache.addNetworkStatusToTimeTable(state.ordinal(),
                            serverTime, serverTime);
                } else {
                    // A non-empty table only has its end time moved to now; the network state is
                    // read only when the first row is created.
                    cache.updateNetworkStatusToTimeTable(serverTime);
                }
                /**
                 * network status state end.
                 */

                /**
                 * push service running time.
                 */
                if (cache.isPushSvcRunningTimeTableEmpty() == 1) {
                    PushLog.inst().log(
                            "PushStateCollectionTimerTask.run SvcRunningTime empty in db");
                    cache.addPushSvcRunningTime(serverTime, serverTime);
                } else {
                    cache.updatePushSvcRunningTime(serverTime);
                }
                /**
                 * push service running time.
                 */

                /**
                 * tcp connection state begin.
                 */
                if (cache.isTcpStatusTableEmpty() == 1) {
                    PushLog.inst().log(
                            "PushStateCollectionTimerTask.run TcpStatus empty in db");
                    boolean isConnected = false;
                    // Connected means the service state is a StateConnected instance; any other
                    // state is stored as not connected.
                    if (pushService.getState() instanceof StateConnected) {
                        isConnected = true;
                    }
                    cache.addTcpStatusToTimetable(isConnected, serverTime,
                            serverTime);
                } else {
                    cache.updateTcpStatusToTimetable(serverTime);
                }
                /**
                 * tcp connection state end.
                 */

            }
        } catch (Exception e) {
            // Exceptions from any step end up here rather than propagating, so a failure midway
            // leaves the earlier tables updated and the later ones untouched for this run.
            PushLog.inst().log(
                    "PushStateCollectionTimerTask.run error: "
                            + StringUtil.exception2String(e));
        }
    }

}
