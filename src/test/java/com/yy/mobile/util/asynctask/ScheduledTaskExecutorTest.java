/*
 * Checks two behaviours of the shared ScheduledTaskExecutor singleton. A delayed runnable
 * cancelled with removeCallbacks does not run, even when it was posted twice, and a task that
 * throws does not keep later tasks from running. Both tests wait on a CountDownLatch with a 5 s
 * limit rather than a fixed sleep.
 */
package com.yy.mobile.util.asynctask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The shared task pool runs posted work later, and removeCallbacks takes back every pending run.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduledTaskExecutorTest {

    @Test
    public void removedTaskNeverRunsAndOthersDo() throws Exception {
        final AtomicInteger removedRuns = new AtomicInteger();
        final CountDownLatch kept = new CountDownLatch(1);
        Runnable removed = new Runnable() {
            @Override
            public void run() {
                removedRuns.incrementAndGet();
            }
        };
        ScheduledTaskExecutor executor = ScheduledTaskExecutor.getInstance();
        // The same runnable is posted twice; removedRuns staying 0 shows that removeCallbacks
        // cancels both pending posts, not just one.
        executor.postDelayed(removed, 200);
        executor.postDelayed(removed, 250);
        executor.postDelayed(new Runnable() {
            @Override
            public void run() {
                kept.countDown();
            }
        }, 300);
        executor.removeCallbacks(removed);

        assertTrue(kept.await(5, TimeUnit.SECONDS));
        // The kept task is due last (300 ms, after 200 and 250), so this extra 100 ms gives any
        // run of removed still in flight time to bump the counter before it is read.
        Thread.sleep(100);
        assertEquals(0, removedRuns.get());
    }

    @Test
    public void failingTaskDoesNotStopThePool() throws Exception {
        final CountDownLatch after = new CountDownLatch(1);
        ScheduledTaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("boom");
            }
        });
        ScheduledTaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                after.countDown();
            }
        });
        assertTrue(after.await(5, TimeUnit.SECONDS));
    }
}
