/* Stand-in for the WeBank face verification SDK (outside face SDK, not served): its worker thread. */
package com.webank.normal.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadOperate {
    private static final ExecutorService SUB = Executors.newSingleThreadExecutor();

    public static void runOnSubThread(Runnable task) {
        SUB.execute(task);
    }
}
