package com.yy.mobile.util.asynctask;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * One background thread of its own: tasks run one after another, in the order given.
 */
public class WorkerThreadExecutor implements Executor {
	private final ExecutorService worker;

	public WorkerThreadExecutor() {
		this("WorkerThread");
	}

	public WorkerThreadExecutor(final String name) {
		worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, name);
				t.setDaemon(true);
				return t;
			}
		});
	}

	@Override
	public void execute(Runnable task) {
		worker.execute(task);
	}
}
