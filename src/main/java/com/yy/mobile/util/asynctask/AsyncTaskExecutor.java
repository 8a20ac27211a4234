package com.yy.mobile.util.asynctask;

import java.util.concurrent.Executor;

/**
 * Runs one-off background work on the app's shared task pool.
 */
public class AsyncTaskExecutor implements Executor {
    private static final AsyncTaskExecutor INSTANCE = new AsyncTaskExecutor();

    public static AsyncTaskExecutor getInstance() {
        return INSTANCE;
    }

    public static AsyncTaskExecutor instance() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable task) {
        ScheduledTaskExecutor.getInstance().execute(task);
    }

    public void execute(Runnable task, long delayMillis) {
        ScheduledTaskExecutor.getInstance().postDelayed(task, delayMillis);
    }

    public void postDelayed(Runnable task, long delayMillis) {
        ScheduledTaskExecutor.getInstance().postDelayed(task, delayMillis);
    }
}
