/*
 * Measures one channel load. begin starts the base timer without a timeout argument, and end
 * stores the elapsed value and sends the record under channel_load.
 */
package com.garvato.core.statistic;

import com.dodola.rocoo.Hack;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.yy.mobile.statistic.DurationStatisticDataModel;

public class ChannelLoadStat extends DurationStatisticDataModel {

    @Expose
    @SerializedName("dur")
    private long durationMs;

    public ChannelLoadStat() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected String getActionName() {
        return "channel_load";
    }

    public void begin() {
        // Unlike CommonOptionStat.start, this does not check isRunning, so a run already in
        // progress is not ended first.
        durationMs = 0;
        onEventBegin();
    }

    public void end() {
        // An end with no running load does nothing, so a repeated end sends at most one record.
        if(!isRunning()) {
            return;
        }

        durationMs = onEventEnd();
        sendToContainer();
    }
}
