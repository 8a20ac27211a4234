/*
 * RequestQueue backed by a PriorityBlockingQueue that a fixed number of FileDispatcher threads
 * drain. add() registers a request in the set of current requests, gives it a rising sequence
 * number and queues it; finish() removes it again, and cancel calls only flag the requests found
 * in that set. Results go to listeners through mHandler, which is the main looper by default.
 */
package com.yy.mobile.file;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.ArrayMap;

import com.yy.mobile.http.ByteArrayPool;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.log.MLogger;

import java.util.HashSet;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class FileRequestQueue implements RequestQueue {

	protected static final int DEFAULT_POOL_SIZE = 1;
	protected final Map<String, Queue<FileRequest>> waitingQueues = new ArrayMap<String, Queue<FileRequest>>(3);
	/**
	 * Every read and write happens while synchronized on this set itself.
	 */
	protected final Set<FileRequest> currentRequests = new HashSet<FileRequest>(3);
	/**
	 * Ordering comes from each request's compareTo; 5 is only the initial capacity, and the queue
	 * grows as needed.
	 */
	protected final PriorityBlockingQueue<FileRequest> networkQueue = new PriorityBlockingQueue<FileRequest>(5);
	protected FileDispatcher[] dispatchers;
	protected AtomicInteger sequenceGenerator = new AtomicInteger();
	protected static int DEFAULT_CACHE_SIZE = 4096;
	protected final ByteArrayPool cache;
	protected Handler mHandler;
	protected final String mName;
	protected final Context mContext;

	/**
	 * threadPoolSize fixes how many dispatcher threads start() creates.
	 */
	public FileRequestQueue(int threadPoolSize, Handler handler, String name, Context context) {
		dispatchers = new FileDispatcher[threadPoolSize];
		mHandler = handler;
		cache = new ByteArrayPool(DEFAULT_CACHE_SIZE);
		mName = name;
		mContext = context;
	}

	public FileRequestQueue(int threadPoolSize, String name, Context context) {
		// The default handler posts to the main looper, so listener callbacks run on the UI
		// thread.
		this(threadPoolSize, new SafeHandler(Looper.getMainLooper()), name, context);
	}

	@Override
	public void start() {
		// Stopping first means calling start() again quits the old dispatchers before new ones
		// take their place in the array.
		stop();
		for (int i = 0; i < dispatchers.length; i++) {
			FileDispatcher dispatcher = new FileDispatcher(networkQueue, mName, this);
			dispatchers[i] = dispatcher;
			dispatcher.start();
		}
	}

	@Override
	public void stop() {
		for (int i = 0; i < dispatchers.length; i++) {
			if (dispatchers[i] != null) {
				dispatchers[i].quit();
			}
		}
	}

	/**
	 * incrementAndGet makes the first sequence 1, and each later one goes up by one.
	 */
	public int getSequenceNumber() {
		return sequenceGenerator.incrementAndGet();
	}

	@Override
	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	@Override
	public Handler getHandler() {
		return mHandler;
	}

	@Override
	public ByteArrayPool getCache() {
		return this.cache;
	}

	@Override
	public void cancelAllMatching(RequestFilter filter) {
		if (filter == null) {
			return;
		}
		synchronized (this.currentRequests) {
			for (FileRequest request : this.currentRequests) {
				if (filter.matches(request)) {
					request.cancel();
				}
			}
		}
	}

	@Override
	public void cancelAll(final Object tag) {
		if (tag == null) {
			return;
		}
		cancelAllMatching(new RequestFilter() {
			@Override
			public boolean matches(FileRequest<?> request) {
				// Tags are compared by identity, not equals, so only the same tag object matches.
				return request.getTag() == tag;
			}
		});
	}

	@Override
	public FileRequest add(FileRequest request) {
		if (request != null) {
			request.setQueue(this);
			synchronized (this.currentRequests) {
				this.currentRequests.add(request);
			}
			// The sequence must be set before the request enters networkQueue, because comparing
			// requests unboxes it.
			request.setSequence(getSequenceNumber());
			MLogger.verbose("FileRequest", "Add to queue");
			this.networkQueue.add(request);
		}
		return request;
	}

	@Override
	public void finish(FileRequest request) {
		MLogger.verbose("FileRequest", "finish");
		if (request != null) {
			synchronized (this.currentRequests) {
				this.currentRequests.remove(request);
			}
		}
	}

	@Override
	public Context getContext() {
		return this.mContext;
	}

}
