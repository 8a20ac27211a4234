/*
 * Creates executors for callers and keeps a set of the ones it builds, so that shutdown() can stop
 * them all together; one lazily created cached pool is kept outside that set. Every new pool goes
 * through track(), which adds it to the set. If no purge is pending, track() arms a purge 30
 * seconds out; if one is pending, it removes shut-down pools at once. The purge runs on the single
 * scheduler thread that schedule() also exposes, and it rearms itself after each run.
 */
package com.duowan.mobile.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class ExecutorHelper {
    //所有延时任务统一交由一个线程调度执行。
    private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    /**
     * A copy-on-write set lets shutdown() and the purge iterate while other threads add executors;
     * duplicates are ignored.
     */
    private static CopyOnWriteArraySet<ExecutorService> cachedExecutors = new CopyOnWriteArraySet<ExecutorService>();

    /**
     * Held apart from cachedExecutors, so shutdown() leaves this pool running.
     */
    private static AtomicReference<ExecutorService> cachedThreadPool = new AtomicReference<ExecutorService>();
    private static CleanupTask cleanupTask = new CleanupTask();

    /**
     * Double-checked creation: the lock is taken only when the pool is missing or shut down. The
     * second read inside the lock stops two threads from each creating a pool. A pool that a
     * caller shuts down is replaced on the next call.
     */
    public static ExecutorService getCachedThreadPool() {
        ExecutorService executor = cachedThreadPool.get();
        if (executor == null || executor.isShutdown()) {
            synchronized (ExecutorHelper.class) {
                executor = cachedThreadPool.get();
                if (executor == null || executor.isShutdown()) {
                    executor = Executors.newCachedThreadPool();
                    cachedThreadPool.set(executor);
                }
            }
        }

        return executor;
    }

    public static ExecutorService newThreadPool(int maxThreads) {
        ExecutorService executor;

        // Any value other than 1 goes to a fixed pool, where zero or a negative count makes
        // Executors throw IllegalArgumentException before anything is tracked.
        if (maxThreads == 1) {
            executor = Executors.newSingleThreadExecutor();
        } else {
            executor = Executors.newFixedThreadPool(maxThreads);
        }

        track(executor);
        return executor;
    }

    public static ExecutorService newSingleThreadPool() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        track(executor);
        return executor;
    }

    public static ScheduledExecutorService newScheduledThreadPool(int corePoolSize) {
        ScheduledExecutorService executor = Executors.newScheduledThreadPool(corePoolSize);
        track(executor);
        return executor;
    }

    /**
     * Each tracked executor stops taking new tasks without blocking this call; the cached pool and
     * the scheduler are left running.
     */
    public static void shutdown() {
        for (ExecutorService executor : cachedExecutors) {
            executor.shutdown();
        }

        cachedExecutors.clear();
    }

    private static void track(ExecutorService executor) {
        cachedExecutors.add(executor);
        // While a purge is pending, scheduleCleanup returns false and the set is purged right here
        // instead.
        if (!cleanupTask.scheduleCleanup()) {
            purgeTerminated();
        }
    }

    private static void purgeTerminated() {
        List<ExecutorService> terminated = new ArrayList<ExecutorService>();

        for (ExecutorService executor : cachedExecutors) {
            if (executor.isShutdown()) {
                terminated.add(executor);
            }
        }

        if (!terminated.isEmpty()) {
            cachedExecutors.removeAll(terminated);
        }
    }

    /**
     * Runs on the single scheduler thread, so a slow task delays every later delayed task,
     * including the purge.
     */
    public static void schedule(Runnable task, long delay, TimeUnit unit) {
        scheduler.schedule(task, delay, unit);
    }

    private static class CleanupTask implements Runnable {
        private AtomicBoolean scheduled = new AtomicBoolean();

        public boolean scheduleCleanup() {
            // Only the caller that flips the flag from false to true schedules a run, so
            // concurrent track() calls cannot queue duplicate purges.
            if (scheduled.compareAndSet(false, true)) {
                ExecutorHelper.schedule(this, 30, TimeUnit.SECONDS);
                return true;
            }

            return false;
        }

        @Override
        public void run() {
            purgeTerminated();
            // Clearing the flag and then rearming makes the purge repeat every 30 seconds from
            // then on.
            scheduled.set(false);
            scheduleCleanup();
        }
    }
}
