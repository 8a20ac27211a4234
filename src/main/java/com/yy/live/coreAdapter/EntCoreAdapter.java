/*
 * A process-wide adapter that registers itself with CoreManager and keeps one listener per
 * concrete class. Outgoing requests pass straight to the ent core. Each incoming IEntClient
 * protocol is fanned out to every stored listener, so each listener must filter for itself.
 * Listeners have to be in the map before a protocol arrives to see it. release() empties the map
 * and detaches the adapter from events.
 */
package com.yy.live.coreAdapter;

import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.yyprotocol.core.Uint16;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.NoRetryPolicy;
import com.garvato.core.ent.protos.ProtoHeaderBase;

import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * 业务core注册/反注册接口
 *
 * 此类已暴露出 sendEntRequest(...)接口方法。可直接调用。
 */
public final class EntCoreAdapter extends AbstractBaseCore implements EntCoreAdapterClient {

    private static EntCoreAdapter instance;
    /**
     * Keyed by class, so the map holds at most one listener per concrete class.
     */
    private ArrayMap<Class<? extends EntCoreListener>, EntCoreListener> coreMap;


    public static EntCoreAdapter getInstance() {
        // Created lazily with no locking. Construction runs init(), so the first call also
        // registers the adapter with CoreManager.
        if(instance == null) {
            instance = new EntCoreAdapter();
        }
        return instance;
    }

    private EntCoreAdapter() {
        coreMap = new ArrayMap<>();
        init();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void init() {
        // The isRegistered guard keeps a repeated init() from registering the core type twice. The
        // client is added on every call.
        if (!CoreManager.isRegistered(EntCoreAdapterClient.class)) CoreManager.registerCore(EntCoreAdapterClient.class, EntCoreAdapter.class);
        CoreManager.addClient(this);
    }

    public static void registerEvents(final Object obj) {
        CoreManager.addClient(obj);
    }

    public static void unregisterEvents(final Object obj) {
        CoreManager.removeClient(obj);
    }

    /**
     * The static instance is kept, so getInstance returns this same emptied object afterwards
     * until init() is called again.
     */
    public void release() {
        coreMap.clear();

        CoreManager.removeClient(this);
    }

    public void addCore(EntCoreListener core) {
        if(core == null) {
            Log.d("EntLive", "ELCoreAdapter addCore core is null");
            return;
        }

        // Keyed by runtime class, so a second instance of an already stored class is ignored and
        // the first one stays.
        EntCoreListener listener = coreMap.get(core.getClass());
        if(listener == null) {
            coreMap.put(core.getClass(), core);
        }
        else {
            Log.d("EntLive", "ELCoreAdapter addCore core had been add");
        }
    }

    /**
     * Returns the stored listener, or creates and stores one on first request. Interfaces and
     * abstract classes throw IllegalArgumentException. A failed newInstance() (for example, no
     * accessible no-argument constructor) is logged and returns null without caching. A null class
     * also returns null.
     */
    public EntCoreListener getCore(Class<? extends EntCoreListener> clzz) {
        EntCoreListener core = null;
        if(clzz == null) {
            Log.d("EntLive", "ELCoreAdapter getCore clzz is null");
        } else {
            if(!coreMap.containsKey(clzz)) {
                if (clzz.isInterface()) {
                    MLogger.error("EntLive", "No registered core class for: " + clzz.getName());
                    throw new IllegalArgumentException("No registered core class for: " + clzz.getName());
                }

                if(Modifier.isAbstract(clzz.getModifiers())) {
                    MLogger.error("EntLive", "Not interface core class for: " + clzz.getName());
                    throw new IllegalArgumentException("Not interface core class for: " + clzz.getName());
                }

                try {
                    core = clzz.newInstance();
                } catch (Throwable e) {
                    MLogger.errorWithException("CoreFactory", "newInstance() failed for: " + clzz.getName(), e);
                }

                if (core != null) {
                    coreMap.put(clzz, core);
                    MLogger.debug("CoreFactory", clzz.getName() + " created: " + (clzz != null ? clzz.getName() : null));
                }
            }
            else {
                core = coreMap.get(clzz);
            }
        }

        return core;
    }

    public void removeCore(EntCoreListener core) {
        if(core == null) {
            Log.d("EntLive", "ELCoreAdapter removeCore core is null");
            return;
        }
        // Removes by class, so whatever instance is stored under that class is dropped, even if it
        // is not the object passed in.
        coreMap.remove(core.getClass());
    }

    /**
     * 外部core模块对其他模块进行请求的接口方法。
     * @param proto 需要处理的ProtoHeaderBase协议。
     */
    @Override
    public String sendEntRequest(ProtoHeaderBase proto) {
        Log.d("EntLive", "ELCoreAdapter sendEntRequest MaxType=" + proto.getAppId() + " MinType=" + proto.getSubAppId());
        // Uses the ent core's default send. The two-argument overload below uses NoRetryPolicy
        // instead.
        return CoreManager.getEntCore().sendRequest(proto);
    }

    @Override
    public String sendEntRequest(ProtoHeaderBase proto, Map<Uint16, String> headerExtend) {
        Log.d("EntLive", "ELCoreAdapter sendEntRequest with headerExtend MaxType=" + proto.getAppId() + " MinType=" + proto.getSubAppId());
        return CoreManager.getEntCore().sendRequestWithPolicy(proto, new NoRetryPolicy(), headerExtend);
    }


    /**
     * 核心监听接口。
     * 此接口使用{@link CoreEvent}，将在接收到{@link IEntClient}事件时，回调本函数，
     * 并把协议分发给所有已注册的业务core。
     */
    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(ProtoHeaderBase proto) {
        // A null protocol is dropped. Otherwise every listener gets every protocol, in map order.
        if(proto != null) {
            Log.d("EntLive", "ELCoreAdapter Protocol MaxType=" + proto.getAppId() + " MinType=" + proto.getSubAppId());
            for(Map.Entry<Class<? extends EntCoreListener>, EntCoreListener> entry : coreMap.entrySet()) {
                Log.d("EntLive", "onReceive client Key = " + entry.getKey() + ", Value = " + entry.getValue());

                EntCoreListener entCoreListener = entry.getValue();
                if(entCoreListener != null) {
                    entCoreListener.onReceive(proto);
                }
            }
        }
    }



}
