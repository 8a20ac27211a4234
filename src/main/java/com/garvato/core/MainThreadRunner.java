/*
 * Routes runnables either to a SafeHandler bound to the main Looper or to ScheduledTaskExecutor's
 * shared instance, each with an optional delay in milliseconds.
 */
package com.garvato.core;

import android.os.Looper;

import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;

public class MainThreadRunner {

	private static SafeHandler mainHandler = new SafeHandler(Looper.getMainLooper());

	public static void postToMainDelayed(Runnable r, long delayMillis) {
		mainHandler.postDelayed(r, delayMillis);
	}

	public static void postToMain(Runnable r) {
		mainHandler.post(r);
	}


	public static void executeDelayed(Runnable r, long delayMillis) {
		ScheduledTaskExecutor.getInstance().postDelayed(r, delayMillis);
	}

	public static void execute(Runnable r) {
		// A zero delay is passed, so the task is queued on the executor the same way as in the
		// delayed variant.
		ScheduledTaskExecutor.getInstance().postDelayed(r, 0l);
	}

}
