/*
 * Keeps a registry of executors made by its factory methods so that they can be shut down
 * together, and offers a shared cached pool and one scheduler thread for delayed tasks. Each
 * factory method registers the new executor, which also arms a purge task on that scheduler
 * thread. Once armed, the task runs every 30 seconds, removes executors that are already shut down
 * and re-arms itself. The cached pool and the scheduler are never registered, so shutdown() leaves
 * them running.
 */
package com.melvirex.duowan.mobile.utils;

import com.dodola.rocoo.Hack;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class ThreadPools {
    /**
     * This single thread runs both the purge task and every task given to scheduleDelayed, so a
     * long task there delays the next purge.
     */
    private static final ScheduledExecutorService scheduler =
            Executors.newSingleThreadScheduledExecutor();

    /**
     * Iterators over this set work on a snapshot, so executors can be added or removed while
     * shutdown or purgeShutdown is looping.
     */
    private static CopyOnWriteArraySet<ExecutorService> services =
            new CopyOnWriteArraySet<ExecutorService>();

    /**
     * Never added to the registry, so shutdown() does not stop it.
     */
    private static final ExecutorService cachedPool = Executors.newCachedThreadPool();
    private static PurgeTask purger = new PurgeTask();

    public ThreadPools() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static ExecutorService getCachedPool() {
        return cachedPool;
    }

    public static ExecutorService newFixedPool(int nThreads) {
        // A count of 1 gives a single-thread executor; Executors.newFixedThreadPool throws
        // IllegalArgumentException for 0 or fewer.
        ExecutorService pool = nThreads == 1 ? Executors.newSingleThreadExecutor()
                : Executors.newFixedThreadPool(nThreads);
        register(pool);
        return pool;
    }

    public static ExecutorService newSingleThreadPool() {
        ExecutorService pool = Executors.newSingleThreadExecutor();
        register(pool);
        return pool;
    }

    public static ScheduledExecutorService newScheduledPool(int corePoolSize) {
        ScheduledExecutorService pool = Executors.newScheduledThreadPool(corePoolSize);
        register(pool);
        return pool;
    }

    /**
     * Calls shutdown() rather than shutdownNow(), so queued tasks still run. An executor
     * registered after the iterator is taken but before clear() is dropped without being shut
     * down.
     */
    public static void shutdown() {
        Iterator<ExecutorService> iterator = services.iterator();
        while (iterator.hasNext()) {
            ExecutorService executor = iterator.next();
            executor.shutdown();
        }
        services.clear();
    }

    private static void register(ExecutorService service) {
        services.add(service);
        // Arms the purge only if no purge is pending; otherwise it is a no-op.
        purger.trySchedule();
    }

    private static void purgeShutdown() {
        Iterator<ExecutorService> iterator = services.iterator();
        while (iterator.hasNext()) {
            ExecutorService executor = iterator.next();
            if (executor.isShutdown()) {
                services.remove(executor);
            }
        }
    }

    public static void scheduleDelayed(Runnable task, long delay, TimeUnit unit) {
        scheduler.schedule(task, delay, unit);
    }

    // Periodically drops executors that have been shut down from the registry.
    private static class PurgeTask implements Runnable {

        private AtomicBoolean scheduled = new AtomicBoolean();

        private PurgeTask() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public boolean trySchedule() {
            // The compare-and-set lets only one caller schedule, so racing registrations leave a
            // single pending purge.
            boolean flag = scheduled.compareAndSet(false, true);
            if (flag) {
                scheduleDelayed(this, 30L, TimeUnit.SECONDS);
            }
            return flag;
        }

        @Override
        public void run() {
            purgeShutdown();
            // Reset before trySchedule so that the re-arm succeeds, which keeps the purge
            // repeating every 30 seconds.
            scheduled.set(false);
            trySchedule();
        }
    }
}
