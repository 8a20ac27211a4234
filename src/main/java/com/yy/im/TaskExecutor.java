/*
 * Lazily created singleton wrapping one single-thread executor that runs posted tasks in the
 * background.
 */
package com.yy.im;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    private static TaskExecutor instance = null;
    /**
     * One worker thread means tasks run one at a time in the order they were posted.
     */
    private ExecutorService mSingleThreadPool = Executors.newSingleThreadExecutor();

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    public void post(Runnable r) {
        // If a task throws, the executor starts a new worker for later tasks, so the queue keeps
        // running.
        mSingleThreadPool.execute(r);
    }
}
