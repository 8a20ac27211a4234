/*
 * Runs execute() over and over on a background-priority thread until quit() sets the running flag,
 * then calls recycle() before exiting. An Exception from execute() is swallowed and the loop goes
 * on unless quit() was already called; returning false from shouldLoop() makes run() exit without
 * executing.
 */
package com.yy.mobile.ui.utils;

import android.os.Process;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.log.MLog;

public abstract class LoopThread extends Thread {
	
	private static final String TAG = LoopThread.class.getSimpleName();

	/**
	 * Volatile so the flag written by quit() on another thread is seen by the loop.
	 */
	private volatile boolean running = false;

	public LoopThread() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public boolean shouldLoop() {
		return true;
	}

	public abstract void execute();

	public void recycle() {
	}

	public final void quit() {
		// The interrupt wakes execute() if it is blocked, so the loop checks the flag promptly.
		running = true;
		try {
			interrupt();
		} catch (Throwable e) {
			MLog.debug(TAG, "BaseThread " + e);
		}
	}

	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		if (shouldLoop()) {
			for (;;) {
				if (running) {
					recycle();
					break;
				}
				try {
					execute();
				} catch (Exception e) {
					if (running) {
						recycle();
						return;
					}
				}
			}
		}
	}

}
