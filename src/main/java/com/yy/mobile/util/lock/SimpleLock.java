package com.yy.mobile.util.lock;

import java.util.concurrent.Semaphore;

/**
 * A lock that any thread may release, unlike ReentrantLock: lock waits until it is free, and it
 * is not reentrant.
 */
public class SimpleLock {
    private final Semaphore permit = new Semaphore(1);

    public void lock() {
        permit.acquireUninterruptibly();
    }

    /** Frees the lock; freeing a lock that is free changes nothing. */
    public synchronized void unlock() {
        if (permit.availablePermits() == 0) {
            permit.release();
        }
    }
}
