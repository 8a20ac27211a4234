/*
 * Makes sure StartupManager's startup runs exactly once, either blocking the caller or
 * asynchronously. A volatile state moves from IDLE to RUNNING to DONE. A SimpleLock is held from
 * the moment start begins until onStepsReady fires, so other threads wait on it. runningThread
 * lets the starting thread itself skip that wait instead of blocking on its own lock.
 * prepareCallback builds the StartupManager.Callback that flips state, unlocks and runs any
 * pending completion callback.
 */
package com.yy.mobile;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.lock.SimpleLock;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.qos.QosRequestInterceptor;

import java.io.File;

public class UrgentRun {

    public static final int STATE_IDLE = 0;

    public static final int STATE_RUNNING = 1;

    public static final int STATE_DONE = 2;

    /**
     * Only ever moves forward: IDLE to RUNNING under the lock, then RUNNING to DONE in
     * onStepsReady.
     */
    public static volatile int state = STATE_IDLE;

    /**
     * Set to the thread that began startup and cleared in onStepsReady. Calls from that same
     * thread are not made to wait on the lock it holds.
     */
    public static volatile Thread runningThread = null;

    public static SimpleLock lock = new SimpleLock();

    private static StartupManager.Callback internalCallback = null;

    /**
     * A completion callback waiting for onStepsReady. It is set by the async path or by a
     * same-thread call made while startup is running.
     */
    private static Callback pendingCallback;

    public static void ensureUrgentRun() {
        MLogger.info("UrgentRun", "ensureUrgentRun. state : " + state);
        // The unlocked check is a fast path. State is checked again after taking the lock, since
        // another thread may have started startup in between.
        if (state == STATE_IDLE) {
            lock.lock();
            if (state != STATE_IDLE) {
                lock.unlock();
                return;
            }
            runningThread = Thread.currentThread();

            state = STATE_RUNNING;
            final boolean isImmediate = true;
            // The callback must exist before setCallback hands it over. The lock is not released
            // here; onStepsReady releases it once phase two's first steps have run.
            prepareCallback(isImmediate);
            initHttpAndImage();
            StartupManager.getInstance().setCallback(internalCallback);
            StartupManager.getInstance().start(isImmediate);
        } else if (state == STATE_RUNNING) {
            // Another thread blocks until the lock is released, then returns. The starting thread
            // returns at once, because waiting here would deadlock on its own lock.
            if (runningThread != Thread.currentThread()) {
                // Wait until the running thread releases the lock
                lock.lock();
                lock.unlock();
            }
        }
    }

    public static boolean isDone() {
        return state == STATE_DONE;
    }

    public static boolean isRunning() {
        return state == STATE_RUNNING;
    }

    private static void prepareCallback(final boolean isImmediate) {
        internalCallback = new StartupManager.Callback() {
            @Override
            public void onStepsReady() {
                // DONE is written before unlock, so a thread woken by the unlock already sees the
                // final state. The pending callback runs on whichever thread delivered
                // onStepsReady.
                state = STATE_DONE;
                lock.unlock();
                if (pendingCallback != null) {
                    pendingCallback.onComplete();
                }
                runningThread = null;
                pendingCallback = null;
            }

            @Override
            public void onLaunch() {
                // Immediate mode runs LazyRunTask directly on the phase-two thread. Deferred mode
                // hands it to ScheduledTaskExecutor with zero delay.
                if (isImmediate) {
                    new LazyRunTask(GarvaToApp.gContext).run();
                } else {
                    ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            new LazyRunTask(GarvaToApp.gContext).run();
                        }
                    }, 0L);
                }
            }
        };
    }

    /**
     * Never blocks when state is IDLE. HTTP and image loading are set up on the caller's thread,
     * and the lock and startup run on StartupManager's OtherHandler thread. In deferred mode
     * callback.onComplete fires at the end of phase one.
     */
    public static final void ensureUrgentRunAsync(final Callback callback) {
        if (state == STATE_IDLE) {
            initHttpAndImage();
            StartupManager.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    lock.lock();
                    // Startup may have begun between the outer check and this task running. In
                    // that case the callback is completed right away.
                    if (state != STATE_IDLE) {
                        lock.unlock();
                        callback.onComplete();
                        return;
                    }
                    MLogger.info("UrgentRun", "ensureUrgentRunAsync. state : " + state);
                    if (state == STATE_IDLE) {
                        runningThread = Thread.currentThread();
                        pendingCallback = callback;
                        state = STATE_RUNNING;
                        final boolean immediate = false;
                        prepareCallback(immediate);
                        StartupManager.getInstance().setCallback(internalCallback);
                        StartupManager.getInstance().start(immediate);
                    }
                }
            });
        } else {
            if (state == STATE_RUNNING) {
                // Same-thread re-entry while running just replaces the pending callback, which
                // onStepsReady will call. Other threads wait for the lock and then complete.
                if (runningThread == Thread.currentThread()) {
                    pendingCallback = callback;
                } else {
                    lock.lock();
                    lock.unlock();
                    callback.onComplete();
                }
            } else {
                // State is DONE, so the callback runs right away on the caller's thread.
                callback.onComplete();
            }
        }
    }

    /**
     * Sets up HttpManager, with a QosRequestInterceptor, and ImageLoader using cache subpaths
     * under "yyassist4game". Both startup paths call this before any step runs.
     */
    private static void initHttpAndImage() {
        final HttpManager http = HttpManager.getInstance();
        http.initWithInterceptors(AppConfig.getInstance().getAppContext(), "yyassist4game" + File.separator + "http", new QosRequestInterceptor());
        ImageLoader.getInstance().init(AppConfig.getInstance().getAppContext(), "yyassist4game" + File.separator + "image");
    }

    public interface Callback {
        void onComplete();
    }

    public Callback task;
}
