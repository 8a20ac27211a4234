/*
 * Process-wide singleton that starts and stops the models of its BizModelManager, tells them about
 * login and logout, and owns a lazily created background HandlerThread for service work. start
 * sets the running flag, starts ProxyService if no instance is recorded, and runs startTask on
 * that thread or the caller's, starting each model in dependency order. stop clears the flag and
 * queues a task that stops models in reverse order. The static posting helpers wrap each task so a
 * throwable is logged rather than escaping the thread's loop.
 */
package com.duowan.mobile.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.NativeLoader;
import com.duowan.mobile.YYApp;
import com.duowan.mobile.utils.CollectionUtils;
import com.duowan.mobile.utils.Logger;
import com.duowan.mobile.utils.StringUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class ServiceController {

    private static final ServiceController INSTANCE = new ServiceController();
    private static HandlerThread serviceThread;
    private static AtomicReference<Handler> handlerRef = new AtomicReference<Handler>();
    private final BizModelManager modelManager = new BizModelManager();
    /**
     * running flips as soon as start or stop is called, while modelsStarted tracks whether the
     * models are actually started, so neither startTask nor doStop acts twice in a row.
     */
    private AtomicBoolean modelsStarted = new AtomicBoolean(false);
    private AtomicBoolean running = new AtomicBoolean(false);
    private AtomicBoolean loggedIn = new AtomicBoolean(false);


    /**
     * Through the compareAndSet, only the first run after a doStop starts models. A model whose
     * start throws is logged by startModel, and the rest still start.
     */
    private Runnable startTask = new Runnable() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            Logger.info("mingyu", "YService.start");
            Logger.info(this, "YService.start begin in thread %s",
                         Thread.currentThread().getName());
            if (modelsStarted.compareAndSet(false, true)) {
                reset();
                List<BizModel> models = getModels();
                if (!CollectionUtils.empty(models)) {
                    Logger.debug("mingyu", "YService.start, models.size = " + models.size());
                    for (BizModel m : models) {
                        initAndStart(m);
                    }
                }
            }
            Logger.info("mingyu", "after YService.start");
        }
    };

    private ServiceController() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private static Runnable wrapTask(final Runnable task) {
        return new Runnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                try {
                    task.run();
                } catch (Throwable e) {
                    Logger.error("YService", "error in wrapTask e: %s", e);
                }
            }
        };
    }

    /**
     * post a task to service thread.
     */
    public static void postOnServiceThread(Runnable runnable) {
        ensureThread();
        handlerRef.get().post(wrapTask(runnable));
    }

    /**
     * post a task to service thread with delay.
     */
    public static void postOnServiceThreadDelayed(Runnable runnable, long delay, TimeUnit unit) {
        ensureThread();
        // The runnable itself is the message token, so removeTask(runnable) can cancel this
        // delayed post. postOnServiceThread passes no token, so removeTask does not reach those
        // posts. A delay of 2 seconds schedules at uptime plus 2000 ms.
        handlerRef.get().postAtTime(wrapTask(runnable), runnable,
                                    SystemClock.uptimeMillis() + unit.toMillis(delay));
    }

    public static void removeTask(Runnable runnable) {
        Handler handler = handlerRef.get();
        if (handler != null) {
            handler.removeCallbacksAndMessages(runnable);
        }
    }

    /**
     * Clearing the handler first means the next post builds a new thread; quit drops tasks still
     * queued on the old looper.
     */
    static void quitThread() {
        synchronized (ServiceController.class) {
            handlerRef.set(null);
            serviceThread.quit();
        }
    }

    private static void ensureThread() {
        // Double-checked on the class lock so concurrent first posts create one thread. getLooper
        // waits until the started thread has a looper, so the handler is published ready to use.
        if (handlerRef.get() == null) {
            synchronized (ServiceController.class) {
                if (handlerRef.get() == null) {
                    serviceThread = new HandlerThread("ServiceThread");
                    serviceThread.start();
                    Handler handler = new Handler(serviceThread.getLooper());
                    handlerRef.set(handler);
                }
            }
        }
    }

    /**
     * Names that StringUtils.empty reports as empty are skipped, and load failures, including link
     * errors, are logged rather than thrown.
     */
    public static void loadLibrary(String lib) {
        try {
            if (!StringUtils.empty(lib)) {
                NativeLoader.loadLibrary(lib);
            }
        } catch (Throwable e) {
            Logger.error("YService", "fail to load library %s, %s", lib, e);
        }
    }

    public static ServiceController getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public <T> T getModel(Class<T> clazz) {
        // Returns an existing or newly created model even for a class never registered, or null if
        // creation failed.
        return (T) modelManager.getModel(clazz);
    }

    public boolean registerModel(Class<?> clazz) {
        return modelManager.registerModel(clazz);
    }

    public void clearModels() {
        modelManager.clear();
    }

    public List<BizModel> getModels() {
        return modelManager.getModels();
    }

    public boolean isStarted() {
        return running.get();
    }

    private void reset() {
    }

    public void start(boolean onServiceThread) {
        startInternal(onServiceThread);
    }

    /**
     * Only the first call after a stop does any work. YYApp.appContext must be non-null when
     * ProxyService is not running. With onServiceThread false, the models start on the caller's thread.
     */
    public void startInternal(boolean onServiceThread) {
        Logger.info(this, "YService.start, mStart = %b", running.get());
        if (running.compareAndSet(false, true)) {
            final Context ctx = YYApp.appContext;
            if (ProxyService.getInstance() == null) {
                ctx.startService(new Intent(ctx, ProxyService.class));
            }

            // With false, the caller blocks until every model's start returns.
            if (onServiceThread) {
                postOnServiceThread(startTask);
            } else {
                startTask.run();
            }
        }
    }

    private void prepareModel(BizModel m) {
    }

    private void startModel(BizModel m) {
        try {
            Logger.debug("mingyu", "YService.doStart, model = " + m);
            m.start();
            Logger.debug(this, "succ to start " + m);
        } catch (Throwable e) {
            Logger.error(this, "start model %s failed, %s", m, e);
        }
    }

    private void initAndStart(BizModel m) {
        prepareModel(m);
        startModel(m);
    }

    public void syncLogin() {
        Logger.warn("mingyu", "YSerivce.syncLoginForModels, mLogin = " + loggedIn.get());
        // Only the change from logged out to logged in notifies models, so repeated calls do
        // nothing. onLogin runs synchronously in dependency order, and a model that throws does
        // not stop the rest.
        if (loggedIn.compareAndSet(false, true)) {
            Logger.info(this, "YSerivce.syncLoginForModels");
            Logger.warn("mingyu", "YSerivce.syncLoginForModels begin");
            List<BizModel> models = getModels();
            for (BizModel m : models) {
                loginModel(m);
            }
            Logger.warn("mingyu", "YSerivce.syncLoginForModels end");
        }
    }

    private void loginModel(BizModel m) {
        try {
            m.onLogin();
        } catch (Throwable e) {
            Logger.error(this, "onLogin of %s fail, %s", m, e);
        }
    }

    public void syncLogout() {
        Logger.warn("mingyu", "YSerivce.syncLogoutForModels, mLogin = " + loggedIn.get());
        // Runs only while logged in and calls onLogout on each model, in the same order as login.
        if (loggedIn.compareAndSet(true, false)) {
            Logger.info(this, "YSerivce.syncLogoutForModels");
            Logger.warn("mingyu", "YSerivce.syncLogoutForModels begin");
            List<BizModel> models = getModels();
            for (BizModel m : models) {
                logoutModel(m);
            }
            Logger.warn("mingyu", "YSerivce.syncLogoutForModels end");
        }
    }

    private void logoutModel(BizModel m) {
        try {
            m.onLogout();
        } catch (Throwable e) {
            Logger.error(this, "onLogout of %s fail, %s", m, e);
        }
    }

    public void stop() {
        Logger.info(this, "YService.stop, mStart = %b", running.get());
        // Models stop later on the service thread. The task checks running again, so a start that
        // comes before it runs leaves the models started.
        if (running.compareAndSet(true, false)) {
            postOnServiceThread(new Runnable() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void run() {
                    if (!running.get()) doStop();
                }
            });
        }
    }

    private void doStop() {
        // Going from last to first stops each model before the models it depends on; stopModel
        // logs a failed stop and the loop goes on.
        if (modelsStarted.compareAndSet(true, false)) {
            reset();
            List<BizModel> models = getModels();
            if (!CollectionUtils.empty(models)) {
                int lastIndex = CollectionUtils.lastIndex(models);
                for (int i = lastIndex; i >= 0; i--) {
                    BizModel m = models.get(i);
                    stopModel(m);
                }
            }
        }
    }

    /**
     * Stops one model directly, without changing running or modelsStarted.
     */
    public void stopModel(BizModel m) {
        Logger.info(this, "YService.stopBizModel");
        try {
            m.stop();
        } catch (Throwable e) {
            Logger.error(this, "YService.stop, stop %s fail, %s", m.getClass().getName(), e);
        }
    }

}
