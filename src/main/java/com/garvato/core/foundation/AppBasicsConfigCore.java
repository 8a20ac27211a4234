/*
 * Holds the performance config and hands its data to callers, loading it lazily from
 * ConfigService. getConfigOrSubscribe returns the data once the config is held. Otherwise it
 * records the caller's listener as a weak reference and calls requestAppBasicsConfig. That method
 * either takes a config ConfigService already has, or obtains a new one with a change listener.
 * When the change listener receives a PerformanceConfig, it stores it, passes the data to every
 * still-reachable subscriber, and empties the subscriber list.
 */
package com.garvato.core.foundation;

import com.yy.mobile.util.log.MLogger;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreManager;
import com.garvato.core.config.ConfigItem;
import com.garvato.core.config.ConfigListener;
import com.garvato.core.config.ConfigService;
import com.garvato.core.config.model.PerformanceConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * App Basics Config Core
 *
 */
public class AppBasicsConfigCore extends AbstractBaseCore implements AppBasicsConfig {

    private PerformanceConfig appBasicsConfig;
    /**
     * Subscribers waiting for the first config. Weak references let a subscriber be collected
     * without unsubscribing. The list is created on the first subscription, so it stays null until
     * then.
     */
    private ArrayList<WeakReference<AppBasicsConfigListener>> mListeners;

    private void requestAppBasicsConfig() {
        // Assigns the field directly, so if findConfig already has the config, later calls to
        // getConfigOrSubscribe return its data at once. In that branch the waiting listeners are
        // not called.
        appBasicsConfig = CoreManager.getCore(ConfigService.class).findConfig(PerformanceConfig.class);
        if(appBasicsConfig != null) {
            CoreManager.getCore(ConfigService.class).requestConfig(appBasicsConfig);
        } else {
            CoreManager.getCore(ConfigService.class).obtainConfig(PerformanceConfig.class)
                    .setListener(new ConfigListener() {
                        @Override
                        public void onConfigChanged(ConfigItem data) {
                            if (data != null && data instanceof PerformanceConfig) {
                                appBasicsConfig = (PerformanceConfig) data;
                                MLogger.info("AppBasicsConfig", "onUpdate: " + appBasicsConfig);
                                if(mListeners != null){
                                    for(WeakReference<AppBasicsConfigListener> weakReference : mListeners){
                                        AppBasicsConfigListener listener = weakReference.get();
                                        if(listener!=null){
                                            listener.onConfigChanged(appBasicsConfig.getPerformanceData());
                                        }
                                    }
                                    // Cleared after dispatch, so each registration fires at most
                                    // once. Since the field is now set, a later call returns the
                                    // data instead of subscribing.
                                    mListeners.clear();
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public final PerformanceConfig.PerformanceData getConfigOrSubscribe(AppBasicsConfigListener listener) {
        if(appBasicsConfig != null) {
            return appBasicsConfig.getPerformanceData();
        }else {
            if(listener != null){
                if(mListeners == null){
                    mListeners = new ArrayList<>();
                }
                // Duplicates are detected by identity. Cleared references are skipped during the
                // check but stay in the list.
                boolean isExist = false;
                for(WeakReference<AppBasicsConfigListener> weakReference : mListeners){
                    AppBasicsConfigListener appBasicsConfigListener = weakReference.get();
                    if(appBasicsConfigListener != null){
                        if(appBasicsConfigListener == listener){
                            isExist = true;
                            break;
                        }
                    }
                }
                if(!isExist){
                    mListeners.add(new WeakReference<AppBasicsConfigListener>(listener));
                }
            }
            requestAppBasicsConfig();
            // Null tells the caller the data is not loaded yet; a non-null listener may be called
            // later instead.
            return null;
        }
    }
}
