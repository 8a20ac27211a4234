/*
 * Keeps one EntCore per service id in a SparseArray, built by the CoreFactory chosen through
 * setFactory, and keeps SvcUtils subscriptions in step with that cache. createCore returns the
 * cached core, or builds, subscribes and stores a new one. changeEnvironment tears down the core
 * for the old id, switches the app's mode and then calls createCore. setFactory, changeEnvironment
 * and createCore are synchronized on the manager.
 */
package com.garvato.core.ent.v2;

import android.util.SparseArray;

import com.yy.mobile.util.log.MLogger;
import com.garvato.core.utils.SvcUtils;

public class EntCoreManagerV2 implements EntCoreProvider {
    private static EntCoreManagerV2 instance;

    protected SparseArray<EntCore> services = new SparseArray<>();
    protected CoreFactory factory;

    public EntCoreManagerV2() {
    }

    public static synchronized EntCoreManagerV2 getInstance() {
        if (instance == null) {
            synchronized (EntCoreManagerV2.class) {
                if (instance == null) {
                    instance = new EntCoreManagerV2();
                }
            }
        }
        return instance;
    }

    /**
     * Instantiates the class by reflection, so it needs an accessible no-argument constructor; on
     * failure the error is logged and the previous factory, or null, stays.
     */
    public synchronized void setFactory(Class<? extends CoreFactory> clz) {
        try {
            factory = clz.newInstance();
        } catch (Exception e) {
            MLogger.errorWithStack("EntCoreManagerV2", "Init error.", e);
        }
    }

    /**
     * Unsubscribes and drops the core under the id reported before setSvcMode, then subscribes
     * under the id reported after it; when the mode already matches, only createCore runs.
     */
    public synchronized void changeEnvironment(EntAppInfo appInfo, int mode) {
        if (appInfo.getSvcType() != mode) {
            MLogger.debug("EntCoreManagerV2", "Register service:" + appInfo + ",env:" + mode);
            SvcUtils.cancelSubscribe(appInfo.getSvcId());
            // Releases the cached core for the old environment, if there is one.
            EntCore entCore = services.get(appInfo.getSvcId());
            if (entCore != null) {
                entCore.release();
            }
            services.remove(appInfo.getSvcId());

            appInfo.setSvcMode(mode);

            SvcUtils.subscribe(appInfo.getSvcId());
        }
        createCore(appInfo);
    }

    @Override
    public synchronized EntCore createCore(EntAppInfo appInfo) {
        EntCore entCore = services.get(appInfo.getSvcId());
        if (entCore == null) {
            MLogger.debug("EntCoreManagerV2", "Create new service core :" + appInfo);
            if (factory != null) {
                entCore = factory.create(appInfo);
                SvcUtils.subscribe(appInfo.getSvcId());
                services.put(appInfo.getSvcId(), entCore);
            } else {
                MLogger.error("EntCoreManagerV2", "mEntCoreFactory is null");
            }
        }
        return entCore;
    }

    /**
     * Returns the manager's own array, not a copy, and does so without taking the manager's lock.
     */
    @Override
    public SparseArray<EntCore> getProviders() {
        return services;
    }
}
