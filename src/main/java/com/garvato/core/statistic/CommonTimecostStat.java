/*
 * Times a keyed operation and sends a record with its key, user id, network name, event time and
 * cost to the PerfStatisticReporter that StatisticManager holds. begin starts the 30000 ms timing,
 * end fills the fields and sends them, and cancel stops the timing without sending. The key comes
 * from getKey, so subclasses fix it by overriding that method, while StatisticManager sets it
 * through setKey.
 */
package com.garvato.core.statistic;

import com.dodola.rocoo.Hack;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.statistic.DurationStatisticDataModel;
import com.yy.mobile.statistic.PerfStatisticReporter;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;

public class CommonTimecostStat extends DurationStatisticDataModel {

    public static final int statusNone = 0;

    public static final int SUCCESS = 1;

    public static final int ERROR_NONE = 0;
    public static final int TIME_OUT = 1002;

    public static final long timeoutMs3 = 30000;

    @Expose
    @SerializedName("cost")
    private long costMs;

    @Expose
    @SerializedName("key")
    private String statKey;

    /**
     * end and onTimeout copy this result into statKey, so a subclass override takes the place of
     * any value given to setKey.
     */
    protected String getKey() {
        return statKey;
    }

    public void setKey(String key) {
        statKey = key;
    }

    /**
     * Filled from the auth core inside sendToContainer, not at the time end is called.
     */
    @Expose
    @SerializedName("uid")
    private long userId;

    @Expose
    @SerializedName("network")
    private String network;

    /**
     * Wall-clock milliseconds taken when end or onTimeout ran, not when the timing began.
     */
    @Expose
    @SerializedName("eventtime")
    private long eventTime;

    public CommonTimecostStat() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void begin() {
        // in case start called twice
        if(isRunning()) {
            // Ending the running timing here throws away its value, so the earlier run is never
            // sent.
            onEventEnd();
        }

        // init members
        costMs = 0;
        super.onEventBegin(timeoutMs3, true);
    }

    public void end() {
        if(!isRunning()) {
            return;
        }
        // The fields are filled before onEventEnd and sendToContainer so the record is complete
        // when it is cloned.
        statKey = getKey();
        network = NetworkUtils.getNetworkName(AppConfig.getInstance().getAppContext());
        eventTime = System.currentTimeMillis();

        costMs = onEventEnd();
        sendToContainer();
    }

    public void cancel() {
        onEventEnd();
    }

    @Override
    protected String getActionName() {
        return "CommonOptionSampling";
    }

    /**
     * Fills the same fields as end and stores the cost, but does not call sendToContainer in this
     * method.
     */
    @Override
    protected long onTimeout() {
        if (isRunning()) {
            statKey = getKey();
            network = NetworkUtils.getNetworkName(AppConfig.getInstance().getAppContext());
            eventTime = System.currentTimeMillis();

            costMs = super.onTimeout();
        }

        return 0;
    }



    @Override
    protected void sendToContainer() {

        try {
            userId = CoreManager.getAuthCore().getUserId();
            MLogger.info("harlan", toString());
            // Example: a cost of 1200 ms is added, while a cost of 0, 30000 or more is dropped.
            if (0 < costMs && costMs < timeoutMs3) {    // 只能是正常发送了,才发送. 不能是timeout的
                // Adds the result of clone() rather than this object, which begin later resets for
                // the next run.
                StatisticManager.getInstance().getStat(PerfStatisticReporter.class).addData(clone());
            }

        } catch (CloneNotSupportedException e) {
            // If cloning fails, the error is logged and no record is added.
            MLogger.error(this, e);
        }
    }

    /**
     * Used for the info log written in sendToContainer.
     */
    @Override
    public String toString() {
        return  " key =" + statKey +
                " uid =" + userId +
                " network =" + network +
                " cost =" + costMs +
                " eventtime =" + eventTime;
    }
}
