/*
 * Times one home load as a duration event with a 30000 ms timeout and reports it, serialized by
 * Gson as "dur" and "succ". begin clears the duration, starts the event and registers for
 * connectivity callbacks. While the event is running, end sets succ to 1 and onTimeout sets it to
 * 0; each then stores the elapsed time, sends and unregisters. A connectivity change during a run
 * calls cancel, which ends the event without sending.
 */
package com.garvato.core.statistic;

import com.dodola.rocoo.Hack;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.yy.mobile.statistic.DurationStatisticDataModel;
import com.garvato.core.CoreClientRegistry;
import com.garvato.core.utils.IConnectivityClient;
import com.garvato.core.utils.IConnectivityCore;

public class HomeFragmentLoadSampling extends DurationStatisticDataModel implements IConnectivityClient {
    private static final int FAILURE = 0;
    private static final int SUCCESS = 1;
    private static final int TIMEOUT_MS = 30000;
    @Expose
    @SerializedName("dur")
    private long duration;
    @Expose
    @SerializedName("succ")
    private int success;

    @Override
    protected String getActionName() {
        return "main_load";
    }

    public HomeFragmentLoadSampling() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void begin() {
        this.duration = 0;
        super.onEventBegin(30000L, true);
        // Registration lets onConnectivityChange cancel the run; end, cancel and a running
        // onTimeout unregister again.
        CoreClientRegistry.addClient(this);
    }

    public void end() {
        // Because of this guard, a call to end after a timeout or cancel sends nothing more.
        if (isRunning()) {
            this.success = 1;
            this.duration = onEventEnd();
            sendToContainer();
            CoreClientRegistry.removeClient(this);
        }
    }

    /**
     * Not guarded and never sends, so a cancelled load leaves no record.
     */
    public void cancel() {
        onEventEnd();
        CoreClientRegistry.removeClient(this);
    }

    @Override
    protected long onTimeout() {
        if (isRunning()) {
            this.success = 0;
            this.duration = super.onTimeout();
            sendToContainer();
            CoreClientRegistry.removeClient(this);
        }
        return 0;
    }

    @Override
    public void onConnectivityChange(IConnectivityCore.ConnectivityState previousState, IConnectivityCore.ConnectivityState newState) {
        if (isRunning()) {
            cancel();
        }
    }
}
