/*
 * Contract for a file-request queue: starting and stopping worker threads, a Handler for
 * deliveries, a shared byte-array pool, adding and finishing requests, and canceling by tag or by
 * filter.
 */
package com.yy.mobile.file;

import android.content.Context;
import android.os.Handler;

import com.yy.mobile.http.ByteArrayPool;

public interface RequestQueue {
	/**
	 * Predicate used by cancelAllMatching to pick which current requests get canceled.
	 */
	public interface RequestFilter {
		public boolean matches(FileRequest<?> request);
	}

	void start();

	void stop();

	void setHandler(Handler handler);

	Handler getHandler();

	ByteArrayPool getCache();

	void cancelAll(Object tag);

	void cancelAllMatching(RequestFilter filter);

	Context getContext();

	FileRequest add(FileRequest request);

	void finish(FileRequest request);
}
