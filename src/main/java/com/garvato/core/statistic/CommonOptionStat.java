/*
 * Times one operation at a time and reports it with a success flag, an error code and a duration.
 * Callers call start, then finish with the outcome, and stop ends the timing without sending. If
 * the 30000 ms passed to onEventBegin runs out first, the onTimeout override sends the record with
 * success 0 and error code TIME_OUT. The subclasses here override getActionName, and some of them
 * override finish to filter its inputs.
 */
package com.garvato.core.statistic;

import android.os.Looper;
import android.util.Log;

import com.dodola.rocoo.Hack;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.yy.mobile.statistic.DurationStatisticDataModel;
import com.yy.mobile.statistic.StatTaskScheduler;

public class CommonOptionStat extends DurationStatisticDataModel {
    public static final int statusNone = 0;

    public static final int SUCCESS = 1;

    public static final int ERROR_NONE = 0;
    public static final int TIME_OUT = 1002;

    public static final long timeoutMs4 = 30000;

    /**
     * Written as succ: 1 after a successful finish, and 0 for a failure, a timeout or no outcome
     * yet.
     */
    @Expose
    @SerializedName("succ")
    private int success = statusNone;

    @Expose
    @SerializedName("err_code")
    private int errorCode;

    /**
     * Holds the value onEventEnd or the base onTimeout returned, and is 0 between runs.
     */
    @Expose
    @SerializedName("dur")
    private long durationMs;

    public CommonOptionStat() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void start() {
        // in case start called twice
        if(isRunning()) {
            onEventEnd();
        }

        // init members
        success = 0;
        errorCode = ERROR_NONE;
        durationMs = 0;
        // Every run gets the same 30000 ms timeout.
        super.onEventBegin(timeoutMs4, true);
    }

    public void finish(boolean success, int errorCode) {
        // A finish with no running operation returns at once, so a second finish for one start
        // sends nothing.
        if(!isRunning()) {
            return;
        }

        this.success = success ? 1 : 0;
        this.errorCode = errorCode;

        // The duration is stored before sendToContainer so the sent record carries it; the fields
        // are cleared only after sending.
        durationMs = onEventEnd();
        sendToContainer();

        // clear members
        this.success = 0;
        this.errorCode = ERROR_NONE;
        durationMs = 0;
    }

    /**
     * Ends the timing without sending a record.
     */
    public void stop() {
        onEventEnd();
    }

    @Override
    protected String getActionName() {
        return "CommonOptionSampling";
    }

    @Override
    protected long onTimeout() {
        // Only a still-running operation is reported. The values set here stay until the next
        // start or finish resets them.
        if (isRunning()) {
            durationMs = super.onTimeout();
            success = 0;
            errorCode = TIME_OUT;
            sendToContainer();
        }

        return 0;
    }

    /**
     * Runs a fixed sequence on the shared instance. The second start ends the first timing without
     * sending, the first finish sends a success, the second finish returns at once unless
     * isRunning is still true, and the last start leaves an operation open while the looper runs.
     */
    public static void test() {
        Looper.getMainLooper();
        try {
            StatTaskScheduler.getInstance().install(CommonOptionStat.class);
            StatTaskScheduler.getInstance().get(CommonOptionStat.class).start();
            StatTaskScheduler.getInstance().get(CommonOptionStat.class).start();
            StatTaskScheduler.getInstance().get(CommonOptionStat.class).finish(true, 0);
            StatTaskScheduler.getInstance().get(CommonOptionStat.class).finish(true, 0);
            StatTaskScheduler.getInstance().get(CommonOptionStat.class).start();
            Looper.loop();
        } catch (Exception e) {
            Log.e("AA", Log.getStackTraceString(e));
        }
    }
}
