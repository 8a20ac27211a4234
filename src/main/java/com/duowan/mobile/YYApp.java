package com.duowan.mobile;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.duowan.mobile.service.ServiceController;
import com.yy.mobile.GarvaToApp;

/**
 * The service SDK's view of the application. Its context fields are the application's own
 * (appContext, context, gContext, ns of GarvaToApp); it adds the main-thread handler and starts
 * the SDK's service models.
 */
public class YYApp extends GarvaToApp {

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Class<?>[] models;
    private final boolean startOnServiceThread;

    /**
     * models: the service model classes to register before start, or null for none.
     * startOnServiceThread: whether start runs the models on the service thread.
     */
    public YYApp(Context context, Class<?>[] models, boolean startOnServiceThread) {
        if (appContext == null && context != null) {
            Context app = context.getApplicationContext();
            sContext = appContext = YYApp.context = gContext = ns = app != null ? app : context;
        }
        this.models = models;
        this.startOnServiceThread = startOnServiceThread;
    }

    public void start() {
        if (models != null) {
            for (Class<?> model : models) {
                ServiceController.getInstance().registerModel(model);
            }
        }
        ServiceController.getInstance().start(startOnServiceThread);
    }
}
