package com.yy.mobile.ylink.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.yy.mobile.GarvaToApp;
import com.yy.mobile.ylink.bridge.coreapi.BaseApi;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of the bridge apis: implementations are put in under their api class (BridgeRegistry,
 * CoreLifecycle) and looked up by callers through getApi. It also tracks the activity in front.
 */
public class CoreApiManager {
    private static volatile CoreApiManager instance;

    private final Map<Class<? extends BaseApi>, BaseApi> apis = new ConcurrentHashMap<>();
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private Application trackedApplication;

    public static CoreApiManager getInstance() {
        if (instance == null) {
            synchronized (CoreApiManager.class) {
                if (instance == null) {
                    instance = new CoreApiManager();
                }
            }
        }
        instance.trackActivities();
        return instance;
    }

    /**
     * Follows the activities of the running application (once it is there).
     */
    private synchronized void trackActivities() {
        Context context = GarvaToApp.getContext();
        if (context != null && context.getApplicationContext() instanceof Application
                && context.getApplicationContext() != trackedApplication) {
            trackedApplication = (Application) context.getApplicationContext();
            trackedApplication.registerActivityLifecycleCallbacks(new ActivityTracker());
        }
    }

    /**
     * A later put for the same class replaces the earlier implementation.
     */
    public void putApi(Class<? extends BaseApi> apiClass, BaseApi implementation) {
        if (apiClass != null && implementation != null) {
            apis.put(apiClass, implementation);
        }
    }

    /**
     * Returns null when no implementation was put in for the class.
     */
    @SuppressWarnings("unchecked")
    public <T extends BaseApi> T getApi(Class<T> apiClass) {
        return apiClass == null ? null : (T) apis.get(apiClass);
    }

    public boolean containsApi(Class<? extends BaseApi> apiClass) {
        return apiClass != null && apis.containsKey(apiClass);
    }

    /**
     * The activity last resumed and not yet destroyed, or null.
     */
    public Activity getActivity() {
        return currentActivity.get();
    }

    private class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            currentActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (currentActivity.get() == activity) {
                currentActivity = new WeakReference<>(null);
            }
        }
    }
}
