package com.bratevik.base;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The SDK bridge's worker: tasks run on one background thread unless the app hands in its own
 * executor (SdkFacade.setExecutor).
 */
public class ThreadHelper {
    private static ThreadHelper instance;

    private Executor executor;

    public static synchronized ThreadHelper getInstance() {
        if (instance == null) {
            instance = new ThreadHelper();
        }
        return instance;
    }

    public synchronized void setExecutor(Executor executor) {
        this.executor = executor;
    }

    public synchronized void execute(Runnable task) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(task);
    }

    public void post(Runnable task) {
        execute(task);
    }
}
