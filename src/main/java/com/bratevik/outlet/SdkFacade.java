/*
 * Process-wide entry point that owns one ProtoManager and forwards init, deInit, status queries
 * and every component getter to it. The init overloads fill the arguments they lack with null or 0
 * before calling ProtoManager.init. getInstance creates the facade lazily. release only drops that
 * reference, so a later getInstance builds a new facade with a fresh ProtoManager, and deInit
 * stays a separate call.
 */
package com.bratevik.outlet;

import android.content.Context;

import com.dodola.rocoo.Hack;
import com.bratevik.base.ThreadHelper;
import com.bratevik.protomgr.ProtoManager;
import com.bratevik.report.Reporter;

import java.util.concurrent.Executor;

public class SdkFacade {
    private static SdkFacade instance = null;

    /**
     * Created together with the facade, so each facade instance has its own manager.
     */
    private ProtoManager protoManager = new ProtoManager();

    public static SdkFacade getInstance() {
        if (instance == null) {
            instance = new SdkFacade();
        }
        return instance;
    }

    public static void release() {
        instance = null;
    }

    private SdkFacade() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public Boolean getStatus(int code) {
        return protoManager.getStatus(code);
    }

    public Outlet getOutlet() {
        return protoManager.getOutlet();
    }

    public ChannelCallback getCallback() {
        return protoManager.getCallback();
    }

    public Reporter getReport() {
        return protoManager.getReport();
    }

    public ConnectionListener getStateHandler() {
        return protoManager.getStateHandler();
    }

    public MediaEngine getMediaEngine() {
        return protoManager.getMediaEngine();
    }

    public MessageListener getSubscriber() {
        return protoManager.getSubscriber();
    }

    public void init(Context context, byte[] deviceID, byte[] secretKey, int source) {
        // The shorter overloads pass tinyId as null and linkd as 0, and all four pass null as the
        // last argument.
        protoManager.init(context, deviceID, secretKey, source, null, 0, null);
    }

    public void init(Context context, byte[] deviceID, byte[] secretKey, int source, byte[] tinyId) {
        protoManager.init(context, deviceID, secretKey, source, tinyId, 0, null);
    }

    public void init(Context context, byte[] deviceID, byte[] secretKey, int source, byte[] tinyId, long linkd) {
        protoManager.init(context, deviceID, secretKey, source, tinyId, linkd, null);
    }

    public void init(Context context, OutletConstants.Payload payload) {
        protoManager.init(context, payload, null);
    }

    public void setExecutor(Executor executor) {
        // Stored in the ThreadHelper singleton rather than in the manager, so release does not
        // reset it.
        ThreadHelper.getInstance().setExecutor(executor);
    }

    public void deInit() {
        protoManager.deInit();
    }
}
