/*
 * Runs Runnables on one of three lazily started HandlerThreads or on the main looper, chosen by an
 * integer type. Each posting can add a step before the task and a step after it, both run on the
 * caller's looper or the main one. postTask wraps each task in a chain of Runnables and records it
 * in pendingTasks, keyed by the caller's task object, so cancel can later remove the first posted
 * link; the chain drops that record as the task starts. In debuggable builds a watchdog on a
 * separate monitor thread throws on the main thread if one task runs longer than 30 seconds with
 * no debugger attached. postOnIdle separately runs a Runnable once, when the main queue goes idle
 * or after a timeout.
 */
package com.yy.mobile.backgroundprocess.Util;

import android.os.Debug;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.Process;
import android.util.Log;

import com.yy.mobile.config.AppConfig;

import java.util.HashMap;

/**
 * 任务调度器
 */
public class TaskScheduler {
    /**
     * Upper bound in milliseconds that postOnIdle waits for the main queue to go idle before
     * running the task anyway.
     */
    final static long idleTimeoutMs = 10000;
    static HandlerThread normalThread;
    static NamedHandler normalHandler;
    static HandlerThread backgroundThread;
    static NamedHandler backgroundHandler;
    static HandlerThread workThread;
    static NamedHandler workHandler;
    static NamedHandler mainHandler;
    /**
     * Hosts the 30-second watchdog Runnables; the static block below creates it once, on its own
     * thread at nice priority 9, apart from the threads it watches.
     */
    static NamedHandler monitorHandler = null;

    public static final int typeBackground = 0;
    public static final int typeWork = 1;
    public static final int typeMain = 2;
    public static final int typeNormal = 3;

    /**
     * Maps each caller task object to the TypedTask of its latest pending posting. Every access
     * synchronizes on the map itself, since postTask, cancel and the worker threads all touch it.
     */
    static HashMap<Object, TypedTask> pendingTasks = new HashMap<Object, TypedTask>();

    static {
        if (monitorHandler == null) {
            HandlerThread thread = new HandlerThread("MonitorThread", 9);
            thread.start();
            monitorHandler = new NamedHandler("MonitorThread", thread.getLooper());
        }
    }

    private TaskScheduler() {
    }

    /**
     * Returns at once when task is null. Otherwise preFinishRunnable runs on the target thread
     * after delayMs, then preTask runs on the callback looper, then finishRunnable runs back on
     * the target thread, executing task and posting postTask to the callback looper. With no
     * preTask, preFinishRunnable calls finishRunnable directly, so nothing is reposted.
     */
    public static void postTask(final int threadType, final Runnable preTask, final Runnable task, final Runnable postTask, final boolean postUI, final long delayMs) {
        if (task == null) {
            return;
        }

        if (mainHandler == null) {
            initMainHandler();
        }

        Handler handler;
        // Each worker thread is created on first use; destroy clears the thread field but leaves
        // the handler set, and that null thread field makes this check start a new thread.
        switch (threadType) {
            case typeBackground: {
                if (backgroundThread == null || backgroundHandler == null) {
                    initBackgroundThread();
                }
                handler = backgroundHandler;
                break;
            }
            case typeNormal: {
                if (normalThread == null || normalHandler == null) {
                    initNormalThread();
                }
                handler = normalHandler;
                break;
            }
            case typeWork: {
                if (workThread == null || workHandler == null) {
                    initWorkThread();
                }
                handler = workHandler;
                break;
            }
            case typeMain:
            // Any type value outside the four constants falls back to the main thread.
            default: {
                handler = mainHandler;
                break;
            }
        }

        if (handler == null) {
            return;
        }

        //postUI为false时，处理callback线程为当前线程(为null时使用UI线程)，PreTask任务可以根据调用的线程来实现
        final Looper callerLooper;
        // The callback looper receives preTask and postTask. Null stands for the main looper when
        // postUI is true, and a calling thread with no Looper of its own also gets the main
        // looper, since a Handler cannot be built on it.
        if (postUI) {
            callerLooper = null;
        } else {
            Looper looper = Looper.myLooper();
            callerLooper = looper == null ? mainHandler.getLooper() : looper;
        }

        final Handler targetHandler = handler;
        // One-element array so the anonymous finishRunnable can reach the TypedTask, which is only
        // created after it, at the put into pendingTasks below.
        final TypedTask[] typedTaskHolder = new TypedTask[1];
        final Runnable finishRunnable = new Runnable() {
            @Override
            public void run() {
                Runnable monitorTask = null;
                // In debuggable builds, arm a watchdog 30 * 1000 = 30000 ms ahead; if it is still
                // queued when it fires, it posts to the main thread a RuntimeException carrying
                // task.toString(), unless a debugger is attached.
                if (AppConfig.getInstance().isDebuggable()) {
                    if (monitorHandler != null) {
                        monitorTask = new Runnable() {
                            @Override
                            public void run() {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        boolean isAttach = Debug.isDebuggerConnected();
                                        if (!isAttach) {
                                            throw new RuntimeException("这里使用了ThreadManager.post函数运行了一个超过30s的任务，请查看这个任务是否是非常耗时的任务，或者存在死循环，或者存在死锁，或者存在一直卡住线程的情况，如果存在上述情况请解决或者使用ThreadManager.execute函数放入线程池执行该任务。", new Throwable(task.toString()));
                                        }
                                    }
                                });
                            }
                        };
                    }
                    if (monitorHandler != null) {
                        monitorHandler.postDelayed(monitorTask, 30 * 1000);
                    }
                }
                //清除任务
                synchronized (pendingTasks) {
                    // Identity check: if the same task object was posted again before this run
                    // started, the map holds the newer TypedTask and must keep it so that newer
                    // posting stays cancellable.
                    if (pendingTasks.get(task) == typedTaskHolder[0]) {
                        pendingTasks.remove(task);
                    }
                }

                // A throwing task is rethrown on the main thread with its stack trace in the
                // message, so this worker thread keeps looping and postTask below still runs.
                try {
                    task.run();
                } catch (final Throwable t) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            throw new RuntimeException(getStackTraceString(t), t);
                        }
                    });
                }

                // Disarm the watchdog once the task returns, so it only fires for runs over 30
                // seconds; monitorTask is null in non-debuggable builds, and this same check keeps
                // it from reaching removeCallbacks.
                if (AppConfig.getInstance().isDebuggable()) {
                    if (monitorHandler != null) {
                        monitorHandler.removeCallbacks(monitorTask);
                    }
                }

                if (postTask != null) {
                    // postUI leaves callerLooper null, so the main handler serves that case and a
                    // caller on the main looper; any other caller looper gets a fresh Handler.
                    if (postUI || callerLooper == mainHandler.getLooper()) {
                        mainHandler.post(postTask);
                    } else {
                        new Handler(callerLooper).post(postTask);
                    }
                }
            }
        };

        Runnable preFinishRunnable = new Runnable() {
            @Override
            public void run() {
                if (preTask != null) {
                    // preTask runs on the callback looper, and only after it finishes is
                    // finishRunnable sent back to the target thread, so task never starts before
                    // preTask completes.
                    if (postUI || callerLooper == mainHandler.getLooper()) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                preTask.run();
                                targetHandler.post(finishRunnable);
                            }
                        });
                    } else {
                        new Handler(callerLooper).post(new Runnable() {
                            @Override
                            public void run() {
                                preTask.run();
                                targetHandler.post(finishRunnable);
                            }
                        });
                    }
                } else {
                    // No preTask: run the task in place on the target thread with no extra hop.
                    finishRunnable.run();
                }
            }
        };

        //init map in order to cancel task
        synchronized (pendingTasks) {
            // The TypedTask stores preFinishRunnable, the object actually handed to the handler,
            // because cancel can only remove that exact Runnable.
            typedTaskHolder[0] = new TypedTask(preFinishRunnable, threadType);
            pendingTasks.put(task, typedTaskHolder[0]);
        }

        // A delayMs of 0 queues the chain behind whatever is already waiting on the target
        // handler.
        handler.postDelayed(preFinishRunnable, delayMs);
    }

    public static void postTask(final int threadType, final Runnable preTask, final Runnable task, final Runnable postTask, final boolean postUI) {
        postTask(threadType, preTask, task, postTask, postUI, 0);
    }

    public static void postTask(final int threadType, final Runnable preTask, final Runnable task, final Runnable postTask) {
        postTask(threadType, preTask, task, postTask, false);
    }

    public static void postTask(final int threadType, final Runnable task, final Runnable postTask) {
        postTask(threadType, null, task, postTask, false);
    }

    public static void postTask(final int threadType, final Runnable task) {
        postTask(threadType, null, task, null);
    }

    /**
     * For example, postTaskDelayed(typeWork, r, 500) runs r on WorkHandler about 500 ms later,
     * with no pre or post step.
     */
    public static void postTaskDelayed(final int threadType, final Runnable task, long delayMs) {
        postTask(threadType, null, task, null, false, delayMs);
    }

    /**
     * Looks up the latest posting of task, removes its queued first link from the handler of its
     * recorded type, and forgets the posting. A task that is not pending, or has already started,
     * finds no entry and returns.
     */
    public static void cancel(final Runnable task) {
        if (task == null) {
            return;
        }

        TypedTask preTask;
        synchronized (pendingTasks) {
            preTask = pendingTasks.get(task);
        }

        if (preTask == null) {
            return;
        }

        Runnable runnable = preTask.getRunnable();
        if (runnable == null) {
            return;
        }

        // The stored type picks the handler, and each branch skips a handler that was never
        // created.
        switch (preTask.getType()) {
            case typeWork:
                if (workHandler != null) {
                    workHandler.removeCallbacks(runnable);
                }
                break;
            case typeMain:
                if (mainHandler != null) {
                    mainHandler.removeCallbacks(runnable);
                }
                break;
            case typeNormal:
                if (normalHandler != null) {
                    normalHandler.removeCallbacks(runnable);
                }
                break;
            case typeBackground:
                if (backgroundHandler != null) {
                    backgroundHandler.removeCallbacks(runnable);
                }
                break;
            default:
                //ignore
                break;
        }

        synchronized (pendingTasks) {
            pendingTasks.remove(task);
        }
    }

    /**
     * Each init method is synchronized on the class and rechecks the field, so concurrent first
     * posts create only one thread per kind.
     */
    synchronized private static void initBackgroundThread() {
        if (backgroundThread == null) {
            backgroundThread = new HandlerThread("BackgroundHandler", android.os.Process.THREAD_PRIORITY_BACKGROUND);
            backgroundThread.start();
            backgroundHandler = new NamedHandler("BackgroundHandler", backgroundThread.getLooper());
        }
    }

    synchronized private static void initWorkThread() {
        if (workThread == null) {
            // The priority argument is a Process nice value, where larger means lower priority: 5
            // here, THREAD_PRIORITY_BACKGROUND (10) for the background thread, and the default (0)
            // for the normal one.
            workThread = new HandlerThread("WorkHandler", 5);
            workThread.start();
            workHandler = new NamedHandler("WorkHandler", workThread.getLooper());
        }
    }

    synchronized private static void initNormalThread() {
        if (normalThread == null) {
            normalThread = new HandlerThread("sNormalHandler", Process.THREAD_PRIORITY_DEFAULT);
            normalThread.start();
            normalHandler = new NamedHandler("sNormalHandler", normalThread.getLooper());
        }
    }

    synchronized private static void initMainHandler() {
        if (mainHandler == null) {
            mainHandler = new NamedHandler("BackgroundHandler.MainThreadHandler" + "" + " + " + 38, Looper.getMainLooper());
        }
    }

    /**
     * Sets the Java priority of the background and work threads, if started, to NORM_PRIORITY + 5
     * = 10, the maximum Thread priority; the normal and monitor threads are left as they are.
     */
    public static void boostThreadPriority() {
        if (backgroundThread != null) {
            backgroundThread.setPriority(Thread.NORM_PRIORITY + 5);
        }

        if (workThread != null) {
            workThread.setPriority(Thread.NORM_PRIORITY + 5);
        }
    }

    /**
     * Quits the three worker loopers, dropping messages still queued on them, and clears their
     * thread fields so the next postTask of that type starts a new thread; the main handler and
     * monitor thread stay.
     */
    synchronized public static void destroy() {
        if (backgroundThread != null) {
            backgroundThread.quit();
            try {
                backgroundThread.interrupt();
            } catch (Throwable e) {
            }
            backgroundThread = null;
        }
        if (workThread != null) {
            workThread.quit();
            try {
                workThread.interrupt();
            } catch (Throwable e) {
            }
            workThread = null;
        }

        if (normalThread != null) {
            normalThread.quit();
            try {
                normalThread.interrupt();
            } catch (Throwable e) {
            }
            normalThread = null;
        }
    }


    /**
     * Get the background thread looper, for any extra initialization you want to make.
     */
    public static Looper getBackgroundLooper() {
        // Starts the background thread first if it is not running, so the caller can attach its
        // own Handler to the looper that typeBackground tasks use.
        initBackgroundThread();
        return backgroundThread.getLooper();
    }

    public static Looper getWorkLooper() {
        initWorkThread();
        return workThread.getLooper();
    }

    /**
     * Post a runnable that will run either when idle or it will timeout after idleTimeoutMs
     * milliseconds. After it runs, it will also be removed from the idle event mainQueue.
     *
     * @param task runnable that will run on idle.
     */
    public static void postOnIdle(final Runnable task) {
        // Each call builds its own IdleTaskQueue, so several idle tasks are independent and each
        // runs once.
        final IdleTaskQueue idleTaskQueue = new IdleTaskQueue(task);
        idleTaskQueue.scheduleOnIdle();
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static String getStackTraceString(Throwable t) {
        return Log.getStackTraceString(t);
    }

    public abstract static class TaggedRunnable implements Runnable {
        private Object tag;

        public void setTag(Object tag) {
            this.tag = tag;
        }

        public Object getTag() {
            return this.tag;
        }
    }

    private static class TypedTask {
        private Runnable mRunnable;
        private Integer type;

        public TypedTask(Runnable runnable, Integer type) {
            this.mRunnable = runnable;
            this.type = type;
        }

        public Runnable getRunnable() {
            return mRunnable;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Schedule {@link Runnable} and execute on UI Thread IDLE time
     */
    private static class IdleTaskQueue implements MessageQueue.IdleHandler {
        /**
         * The main looper's queue, taken by Reflect.getField from its mQueue field; if that yields
         * null, scheduleOnIdle throws an Error.
         */
        private static final MessageQueue mainQueue;

        private static final Handler mHandler;

        static {
            mainQueue = (MessageQueue) Reflect.getField(Looper.getMainLooper(), "mQueue");
            mHandler = new NamedHandler("IdleHandler", Looper.getMainLooper());
        }

        /**
         * Fallback after idleTimeoutMs: it unregisters the idle handler first, so the runnable
         * does not run a second time on the next idle.
         */
        private final Runnable idleTimeoutTask = new Runnable() {

            @Override
            public void run() {
                if (mainQueue != null) {
                    mainQueue.removeIdleHandler(IdleTaskQueue.this);
                }
                mRunnable.run();
            }
        };

        private Runnable mRunnable;

        public IdleTaskQueue(Runnable task) {
            mRunnable = task;
        }

        @Override
        public boolean queueIdle() {
            // Both this and the timeout run on the main thread, so whichever comes first cancels
            // the other.
            mHandler.removeCallbacks(idleTimeoutTask);
            mRunnable.run();
            // we want only one call back, otherwise we can just return true.
            return false;
        }

        /**
         * Posts the timeout before registering the idle handler; with idleTimeoutMs at 10000, a
         * main thread that never idles still runs the task after 10 seconds.
         */
        public void scheduleOnIdle() {
            if (mainQueue != null) {
                mHandler.postDelayed(idleTimeoutTask, idleTimeoutMs);
                mainQueue.addIdleHandler(this);
            } else {
                throw new Error("CustomIdelHandler main thread queue is null!");
            }
        }
    }

}
