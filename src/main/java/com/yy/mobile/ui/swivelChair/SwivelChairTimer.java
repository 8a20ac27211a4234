/*
 * Produces a once-per-second heartbeat on the main thread. A java.util.Timer fires immediately and
 * then every 1000 ms on its own thread, and its task posts message 0 to a main-looper handler. The
 * handler broadcasts onSwivelChairHeartBeat to ITurnChairClient clients. Construction starts the
 * timer, start does nothing while running, and cancel stops it and drops heartbeats still queued.
 */
package com.yy.mobile.ui.swivelChair;

import android.os.Looper;
import android.os.Message;

import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.turnchair.ITurnChairClient;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 小玩法轮询计时器
 */
public class SwivelChairTimer{
    private Timer timer = null;
    private boolean running = false;
    private TimerTask timerTask = null;
    private SafeHandler handler = new SafeHandler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CoreManager.notifyClients(ITurnChairClient.class,
                    "onSwivelChairHeartBeat");
        }
    };

    public SwivelChairTimer() {
        start();
    }

    public void start() {
        MLogger.debug(this,"wwd SwivelChairLogic start()");
        if (running) {
            MLogger.debug(this, "wwd  SwivelChairLogic isRunTimerTask is true!");
        } else {
            MLogger.debug(this,"wwd SwivelChairLogic start() timer init");
            if (timer == null) {
                timer = new Timer();
            }
            if (timerTask == null) {
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(0);
                    }
                };
            }
            if (timer == null || timerTask == null)
                return;
            running = true;
            timer.schedule(timerTask, 0, 1000);
        }
    }

    /**
     * A cancelled Timer or TimerTask cannot be scheduled again, so both are nulled and start
     * creates new ones; removing message 0 discards ticks already posted but not yet handled.
     */
    public void cancel() {
        running = false;

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        handler.removeMessages(0);
    }

    public boolean isRunning() {
        return running;
    }
}
