/*
 * Sends the logged-in user's uid to the server once right away and then once a day at about 01:00.
 * When onSvcConnectChange sees STATE_READY, it sets serviceReady and calls requestUid. If the user
 * is logged in, requestUid calls schedulePeriodicRequest, which replaces any earlier task with a
 * runnable on the main-looper Handler. Each run posts itself again with the delay from getTime and
 * then sends the uid.
 */
package com.garvato.core.logincheck;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.TimeUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.IEntClient;

/**
 * 定时向服务端更新当前登录用户的uid
 */

public class UidRequestCore extends AbstractBaseCore implements CurrentUidRequester {
    private Handler mHandler;
    /**
     * Only ever set to true (on STATE_READY), so once the service has been ready, later requestUid
     * calls depend only on the login state.
     */
    private boolean serviceReady = false;
    private Runnable periodicTask;


    public UidRequestCore() {
        CoreManager.addClient(this);
        UpdateUidProtocol.registerProtocols();
        // Bound to the main looper, so every periodic send runs on the UI thread whichever thread
        // scheduled it.
        mHandler = new Handler(Looper.getMainLooper());
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void updateCurrentUid(Context context) {
        long logined_uid = CoreManager.getAuthCore().getUserId();
        MLogger.debug(this, "zs---reqUpdateCurrentUid-- " + logined_uid);
        UpdateUidProtocol.UpdateUidRequest req = new UpdateUidProtocol.UpdateUidRequest();
        req.uid = new Uint32(logined_uid);
        sendEntRequest(req);
    }

    @Override
    public void requestUid() {
        MLogger.debug(this, "zs---requestUid-- " + CoreManager.getAuthCore().isLogined() + "isState " + serviceReady);
        // If this is called before the service is ready or while logged out, it does nothing; the
        // next STATE_READY event calls it again.
        if (serviceReady && CoreManager.getAuthCore().isLogined()) {
            schedulePeriodicRequest();
        }
    }


    @CoreEvent(clientClass = IEntClient.class)
    public void onSvcConnectChange(IEntClient.SvcConnectState connState) {
        MLogger.debug(this, "zs---onSvcConnectChange-- " + connState);
        if (connState == IEntClient.SvcConnectState.STATE_READY) {
            serviceReady = true;
            requestUid();
        }
    }

    public void schedulePeriodicRequest() {
        // Removing the old callback first stops repeated requestUid calls, such as one per
        // reconnect, from stacking several daily chains.
        if (periodicTask != null) {
            if (mHandler != null) {
                mHandler.removeCallbacks(periodicTask);
            }
            periodicTask = null;
        }
        if (periodicTask == null) {
            periodicTask = new Runnable() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void run() {
                    // The runnable posts itself again before each send, so every run schedules the
                    // next and the chain keeps going without anything outside it.
                    mHandler.postDelayed(periodicTask, getTime());
                    updateCurrentUid(getContext());
                }
            };
        }
        if (mHandler != null && periodicTask != null) {
            // Uses post rather than postDelayed, so the first uid update goes out right away and
            // only later ones wait for 01:00.
            mHandler.post(periodicTask);
        }
    }

    /**
     * 距离次日凌晨1点的毫秒数
     */
    public long getTime() {
        long ts = System.currentTimeMillis();
        int hour = TimeUtils.getHour(ts);
        int minute = TimeUtils.getMinute(ts);
        int second = TimeUtils.getSecond(ts);
        // At 14:30:15 this gives 25h − 14h − 30m − 15s = 10h29m45s, which lands at 01:00:00
        // tomorrow. At 00:30:00 it gives 24h30m, which skips 01:00 today. Milliseconds are
        // ignored, so a run can land up to a second late.
        long nextDeltaTs = TimeUtils.hourUnit.toMillis(25) - TimeUtils.hourUnit.toMillis(hour)
                - TimeUtils.minuteUnit.toMillis(minute) - TimeUtils.secondUnit.toMillis(second);
        MLogger.debug(this, "zs------getTime()" + nextDeltaTs);
        return nextDeltaTs;
    }
}
