/*
 * Wraps a thread pool behind PoolInterface so DNS work can run either on a ThreadPoolExecutor
 * built here or on a pool the caller supplies. createPool builds a ThreadPoolHolder whose
 * SynchronousQueue hands each task straight to a thread, and submit reports a rejected task as
 * false. fixedSize records whether the pool was built here, and shutdown stops only such a pool,
 * leaving a supplied one to its owner. createPool or setPool must run first, since the remaining
 * methods dereference pool without a null check.
 */
package com.privonix.smartdns;

import android.util.Log;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class DnsExecutor {
    private PoolInterface pool = null;
    /**
     * True only when this object built the pool itself; shutdown checks it so a pool passed to
     * setPool is never shut down from here.
     */
    private boolean fixedSize;

    public boolean isValid() {
        return pool != null;
    }

    public void createPool(int minSize, int maxSize) {
        fixedSize = true;
        pool = new ThreadPoolHolder(minSize, maxSize);
    }

    public void setPool(PoolInterface pool) {
        // A null pool falls back to an internal one with 5 core and 20 maximum threads, which this
        // object then owns and shuts down.
        if (pool == null)
            createPool(5, 20);
        else {
            fixedSize = false;
            this.pool = pool;
        }
    }

    public interface PoolInterface {
        boolean submit(Runnable r);
        int getPoolSize();
        int getActiveCount();
        boolean isShutdown();
        boolean isTerminated();
        void shutdownAndAwait(long timeout);
    }

    private static class ThreadPoolHolder implements PoolInterface {

        private ThreadPoolExecutor executor;

        public ThreadPoolHolder(int minSize, int maxSize) {
            // With a SynchronousQueue no task waits in a queue: execute either hands it to an idle
            // thread, starts a new one up to maxSize, or throws RejectedExecutionException.
            // Threads above minSize exit after 60 idle seconds.
            executor = new ThreadPoolExecutor(minSize, maxSize,
                    60, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(), new PoolThreadFactory());
            // Starts the minSize core threads now, so they are already waiting when the first task
            // is handed over.
            executor.prestartAllCoreThreads();
        }

        @Override
        public boolean submit(Runnable r) {
            Log.i(SmartDnsConstants.TAG, "add task, thread size: "
                    + getPoolSize() + " active size:" + getActiveCount());
            try {
                executor.execute(r);
                return true;
            } catch (RejectedExecutionException e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        public int getPoolSize() {
            return executor.getPoolSize();
        }

        @Override
        public int getActiveCount() {
            return executor.getActiveCount();
        }

        @Override
        public boolean isShutdown() {
            return executor.isShutdown();
        }

        @Override
        public boolean isTerminated() {
            return executor.isTerminated();
        }

        @Override
        public void shutdownAndAwait(long timeout) {
            try {
                // shutdownNow interrupts running tasks; the wait is bounded by timeout, given in
                // milliseconds.
                executor.shutdownNow();
                executor.awaitTermination(timeout, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Restores the interrupt flag that awaitTermination cleared, so the calling thread
                // still sees the interruption.
                Thread.currentThread().interrupt();
            }
        }

        static class PoolThreadFactory implements ThreadFactory {
            private final AtomicInteger threadNumber = new AtomicInteger(1);
            private final ThreadGroup group;
            private final String namePrefix;

            PoolThreadFactory() {
                group = Thread.currentThread().getThreadGroup();
                namePrefix = "smartdns-dnspool-thread-";
            }

            @Override
            public Thread newThread(Runnable r) {
                // Names are numbered from 1 per factory, e.g. "smartdns-dnspool-thread-1"; a stack
                // size of 0 leaves the platform default.
                Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
                // A new thread inherits daemon status and priority from the creating thread, so
                // both are reset to non-daemon and normal priority.
                if (t.isDaemon())
                    t.setDaemon(false);
                if (t.getPriority() != Thread.NORM_PRIORITY)
                    t.setPriority(Thread.NORM_PRIORITY);
                return t;
            }
        }
    }

    public int getPoolSize() {
        return pool.getPoolSize();
    }

    public int getActiveCount() {
        return pool.getActiveCount();
    }

    public String describe() {
        // A pool that is shutting down or has terminated reports a fixed message instead of sizes.
        if (pool.isShutdown() || pool.isTerminated()) {
            return "thread pool is shutdown";
        } else {
            return " poolSize="
                    + getPoolSize() + " activeCount=" + getActiveCount();
        }
    }

    public boolean submit(Runnable r) {
        return pool.submit(r);
    }

    public void shutdown(long timeout) {
        // A pool handed in through setPool is left running here.
        if (fixedSize)
            pool.shutdownAndAwait(timeout);
    }

}
