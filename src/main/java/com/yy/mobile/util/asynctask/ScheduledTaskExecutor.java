package com.yy.mobile.util.asynctask;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * App-wide pool of background threads that runs tasks now or after a delay. A task still waiting
 * can be taken back with removeCallbacks, as with a Handler.
 */
public class ScheduledTaskExecutor implements Executor {
    private static final String TAG = "ScheduledTaskExecutor";
    private static final int POOL_SIZE = 4;
    private static volatile ScheduledTaskExecutor sInstance;

    private final ScheduledThreadPoolExecutor pool;
    private final Map<Runnable, List<ScheduledFuture<?>>> pending = new HashMap<Runnable, List<ScheduledFuture<?>>>();

    private ScheduledTaskExecutor() {
        final AtomicInteger count = new AtomicInteger();
        pool = new ScheduledThreadPoolExecutor(POOL_SIZE, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "ScheduledTask-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        });
        pool.setRemoveOnCancelPolicy(true);
    }

    public static ScheduledTaskExecutor getInstance() {
        if (sInstance == null) {
            synchronized (ScheduledTaskExecutor.class) {
                if (sInstance == null) {
                    sInstance = new ScheduledTaskExecutor();
                }
            }
        }
        return sInstance;
    }

    public static ScheduledTaskExecutor GetInstance() {
        return getInstance();
    }

    @Override
    public void execute(Runnable task) {
        postDelayed(task, 0);
    }

    /** Runs task on a pool thread once delayMillis have passed (at once for 0 or less). */
    public void postDelayed(final Runnable task, long delayMillis) {
        if (task == null) {
            return;
        }
        synchronized (pending) {
            final ScheduledFuture<?>[] holder = new ScheduledFuture<?>[1];
            Runnable wrapped = new Runnable() {
                @Override
                public void run() {
                    synchronized (pending) {
                        List<ScheduledFuture<?>> list = pending.get(task);
                        if (list != null) {
                            list.remove(holder[0]);
                            if (list.isEmpty()) {
                                pending.remove(task);
                            }
                        }
                    }
                    try {
                        task.run();
                    } catch (Throwable t) {
                        Log.e(TAG, "task failed", t);
                    }
                }
            };
            holder[0] = pool.schedule(wrapped, Math.max(0, delayMillis), TimeUnit.MILLISECONDS);
            List<ScheduledFuture<?>> list = pending.get(task);
            if (list == null) {
                list = new ArrayList<ScheduledFuture<?>>();
                pending.put(task, list);
            }
            list.add(holder[0]);
        }
    }

    public void execute(Runnable task, long delayMillis) {
        postDelayed(task, delayMillis);
    }

    /** Same as postDelayed: the time is a delay from now. */
    public void postAtTime(Runnable task, long delayMillis) {
        postDelayed(task, delayMillis);
    }

    /** Cancels every run of task that hasn't started yet. */
    public void removeCallbacks(Runnable task) {
        if (task == null) {
            return;
        }
        synchronized (pending) {
            List<ScheduledFuture<?>> list = pending.remove(task);
            if (list != null) {
                for (ScheduledFuture<?> f : list) {
                    f.cancel(false);
                }
            }
        }
    }
}
