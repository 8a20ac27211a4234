/*
 * Queues HTTP requests and routes each one either straight to the network queue or through the
 * cache queue. Only one request per cache key checks the cache at a time; later duplicates wait
 * until finish() releases them. Requests sharing a default tag are also limited to a per-request
 * threshold of concurrent runs. start() creates one cache dispatcher and a pool of network
 * dispatchers, which take work from the two priority queues that add() fills. Cancellation uses
 * currentRequests, and each shared map or set is guarded by its own monitor.
 */
package com.yy.mobile.http;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.ArrayMap;

import com.yy.mobile.util.SafeHandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 默认请求队列实例，包含用于字节操作的 {@link ByteArrayPool}。
 */
public class DefaultRequestQueue implements RequestQueue {

	/**
	 * 默认线程池的大小.
	 */
	protected static final int DEFAULT_NETWORK_THREAD_POOL_SIZE = 4;

	/**
	 * Buffer size given to each new ByteArrayPool (4 * 1024 = 4096). It is not final, so a change
	 * only affects queues constructed afterwards.
	 */
	protected static int DEFAULT_CACHE_SIZE = 4 * 1024;

	/**
	 * 按缓存键存放等待中的相同请求的映射.
	 */
	protected final Map<String, Queue<Request>> waitingRequestsByKey = new ArrayMap<String, Queue<Request>>(8);

	/**
	 * 要处理的非阻塞请求集.
	 */
	protected final Set<Request> currentRequests = new HashSet<Request>(10);

	/**
	 * 缓存调度队列.
	 */
	protected final PriorityBlockingQueue<Request> cacheQueue = new PriorityBlockingQueue<Request>(32);

	/**
	 * 网络请求调度队列.
	 */
	protected final PriorityBlockingQueue<Request> networkQueue = new PriorityBlockingQueue<Request>(32);

	/**
	 * 按请求类型存储节流状态的映射.
	 */
	protected final Map<String, ThrottleState> throttleStates = new ArrayMap<String, ThrottleState>(8);

	/**
	 * 处理缓存调度线程.
	 */
	protected CacheDispatcher cacheDispatcher;

	/**
	 * 每个线程的网络调度，允许并发请求执行.
	 */
	protected NetworkDispatcher[] networkDispatchers;

	/**
	 * 每个请求的序列号.
	 */
	protected AtomicInteger sequenceGenerator = new AtomicInteger();

	/**
	 * 用于将请求设置为等待的暂停标志.
	 */
	protected final AtomicBoolean paused = new AtomicBoolean(false);

	/** 请求拦截器列表. */
	protected List<RequestInterceptor> finishedListeners = new ArrayList<RequestInterceptor>(2);

	/**
	 * 字节数组缓冲池.
	 */
	protected final ByteArrayPool cache;

	/** 一个回调处理程序派送回来的结果. */
	protected Handler mHandler;

	protected boolean mDebug = false;

	/**
	 * Passed to every dispatcher created in start().
	 */
	protected final String mName;

	/**
	 * 某一请求类型的节流状态：正在运行的请求和等待中的请求。
	 */
	private static class ThrottleState {
		/**
		 * The TreeSet orders waiting requests by Request's own comparison, so first() in finish()
		 * picks the one released next.
		 */
		TreeSet<Request> waitingRequests = new TreeSet<Request>();

		/**
		 * Its size is compared against the request's threshold to decide admission.
		 */
		Set<Request> activeRequests = new HashSet<Request>();
	}

	/**
	 * 创建新的RequestQueue。
	 */
	public DefaultRequestQueue(int poolSize, Handler handler, final String name) {
		// Only the array is sized here; the dispatchers themselves are created in start(), so a
		// poolSize of 0 leaves no network threads.
		networkDispatchers = new NetworkDispatcher[poolSize];
		mHandler = handler;
		cache = new ByteArrayPool(DEFAULT_CACHE_SIZE);
		mName = name;
	}

	public DefaultRequestQueue(final int poolSize, final String name) {
		// Delivery handler bound to the main looper.
		this(poolSize, new SafeHandler(Looper.getMainLooper()), name);
	}

	/**
	 * 默认实例构造函数 {@link #DEFAULT_NETWORK_THREAD_POOL_SIZE}
	 */
	public DefaultRequestQueue() {
		this(DEFAULT_NETWORK_THREAD_POOL_SIZE, "DefaultRequestThread");
	}

	/**
	 * 启动请求队列缓存和移动网络调度.
	 */
	@Override
	public void start() {
		// Because stop() also runs cancelAll(), calling start() again cancels every tracked
		// request as well as replacing the old threads.
		stop(); // Make sure any currently running dispatchers are stopped.

		// 创建缓存调度线程并开始.
		cacheDispatcher = new CacheDispatcher(cacheQueue, networkQueue, mName, this);
		// The cache dispatcher is given both queues, so it can pass work on to networkQueue.
		cacheDispatcher.start();

		// 创建网络调度线程的池.
		for (int i = 0; i < networkDispatchers.length; i++) {
			NetworkDispatcher networkDispatcher = new NetworkDispatcher(networkQueue, mName, this);
			networkDispatchers[i] = networkDispatcher;
			networkDispatcher.start();
		}
	}

	/**
	 * 停止缓存和网络调度.
	 */
	@Override
	public void stop() {
		// Requests are only marked cancelled, not removed from currentRequests or from the queues.
		cancelAll();
		if (cacheDispatcher != null) {
			cacheDispatcher.quit();
		}

		for (int i = 0; i < networkDispatchers.length; i++) {
			if (networkDispatchers[i] != null) {
				networkDispatchers[i].quit();
			}
		}
	}

	/**
	 * @return 请求队列中的一个序列号.包含所有设置的优先级使用的因素.
	 */
	public int getSequenceNumber() {
		// Starts at 1 and is atomic, so concurrent add() calls still get distinct sequence
		// numbers.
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
	public ByteArrayPool getByteArrayPool() {
		return cache;
	}

	@Override
	public void cancel(final RequestFilter filter) {
		if (filter == null) {
			return;
		}

		// Held while iterating so that add() and finish() cannot change the set mid-loop.
		synchronized (currentRequests) {
			for (final Request<?> request : currentRequests) {
				if (filter.accept(request)) {
					request.cancel();
				}
			}
		}
	}

	@Override
	public void cancel(final Object tag) {
		if (tag == null) {
			return;
		}

		cancel(new RequestFilter() {
			@Override
			public boolean accept(final Request<?> request) {
				// A request whose tag is null never matches, because equals is called on the
				// non-null argument.
				return tag.equals(request.getTag());
			}
		});
	}

	@Override
	public void cancelAll() {
		synchronized (currentRequests) {
			for (final Request<?> request : currentRequests) {
				request.cancel();
			}
		}

	}

	/**
	 * 添加请求到分派队里，决定是否需要使用等待队列或使用缓存存储或网络调度.
	 *
	 * @param request
	 *            要处理的请求.
	 */
	@Override
	public Request add(Request request) {

		if (request == null) {
			return request;
		}

		// Interceptors run in the order they were added. The first one that returns false rejects
		// the request, which is then returned untracked, unsequenced and unqueued.
		for (final RequestInterceptor listener : finishedListeners) {
			if (!listener.intercept(request)) {
				return request;
			}
		}

		request.setResponseDelivery(this);

		// 记录当前请求，以便之后取消.
		synchronized (currentRequests) {
			currentRequests.add(request);
		}

		// 处理请求的序列.
		request.setSequence(getSequenceNumber());

		// If throttled here, the request stays only in its tag's waiting set until a finish() with
		// the same tag releases it.
		if (!request.shouldCache()) { // 不用缓存请求，并将其发送到网络.

			// 是否在额定范围的请求.
			if (!checkThrottle(request)) {
				networkQueue.add(request);
			}
			return request;
		}

		// 在等待缓存中插入请求，确保相同的键没有同时检查缓存.
		// The throttle lock is taken first, in the order finish() takes both, so the two never wait on each other.
		synchronized (throttleStates) {
		synchronized (waitingRequestsByKey) {
			String key = request.getKey();
			// containsKey tells two cases apart: a key mapped to null means one request is in
			// flight with no waiters yet, while an absent key means none is in flight.
			if (waitingRequestsByKey.containsKey(key)) {
				// 有相同请求正在处理，请等待.
				Queue<Request> stagedRequests = waitingRequestsByKey.get(key);
				// The first duplicate finds the null marker and creates the list.
				if (stagedRequests == null) {
					stagedRequests = new LinkedList<Request>();
				}
				stagedRequests.add(request);
				waitingRequestsByKey.put(key, stagedRequests);

			} else {
				// 插入请求，再发送到缓存.

				// 额定值是否正常的请求
				if (!checkThrottle(request)) {
					// A null value marks the key as in flight without allocating a list.
					waitingRequestsByKey.put(key, null);
					cacheQueue.add(request);
				}
			}
		}
		}

		return request;
	}

	/**
	 * 处理完成的请求.
	 */
	@Override
	public void finish(Request request) {

		if (request == null) {
			return;
		}

		// 从当前请求集合中删除.
		synchronized (currentRequests) {
			currentRequests.remove(request);
		}
		// Waiters are moved to cacheQueue directly, with no throttle check. Removing the key means
		// the next add() for it starts a fresh in-flight entry.
		if (request.shouldCache()) {
			// 释放等待中的相同请求.
			synchronized (waitingRequestsByKey) {
				String cacheKey = request.getKey();
				// remove() also returns null when the key only held the in-flight marker, so
				// nothing is released in that case.
				Queue<Request> waitingRequests = waitingRequestsByKey.remove(cacheKey);
				if (waitingRequests != null) {

					HttpLog.info("Releasing %d waiting requests for cacheKey=%s.", waitingRequests.size(), cacheKey);
					// 将等待请求再发送到缓存队列中，以便允许他们去缓存
					cacheQueue.addAll(waitingRequests);
				}
			}
		}

		String tag = request.getDefaultTag();
		// Same condition as checkThrottle, so only requests that could have been counted are
		// looked up.
		if (request.getThreshold() > 0 && tag != null) {
			// 节流处理激活的第一次请求，以便释放之后的一个请求

			synchronized (throttleStates) {
				final ThrottleState state = throttleStates.get(tag);
				if (state != null) {
					// The request is removed from both sets, which covers one finishing while
					// active and one finishing while still waiting.
					state.activeRequests.remove(request);
					state.waitingRequests.remove(request);
					throttleStates.put(tag, state);
					if (state.waitingRequests.size() > 0) {
						// Example with threshold 2: active {A,B}, waiting {C}. A finishes, leaving
						// active {B}. reenqueue(C) finds a size of 1 < 2 and moves C to active,
						// giving {B,C} and an empty waiting set.
						request = state.waitingRequests.first();
						// Runs under the throttleStates lock, as isThrottled requires. reenqueue
						// then takes waitingRequestsByKey inside it, which is the same lock order
						// add() uses.
						reenqueue(request);
					}
				}
			}
		}
	}

	/**
	 * 重新分派一个请求.
	 */
	protected Request reenqueue(Request request) {

		if (request == null) {
			return request;
		}

		// Mirrors add()'s routing but uses the unlocked isThrottled. It also skips interceptors,
		// tracking and a new sequence number.
		if (!request.shouldCache()) { // 不能缓存请求，就发到网络.

			if (!isThrottled(request)) {
				networkQueue.add(request);
			}
		} else {
			// 在等待缓存中插入请求，确保相同的键没有同时检查缓存.
			synchronized (waitingRequestsByKey) {
				String key = request.getKey();
				if (waitingRequestsByKey.containsKey(key)) {
					// 有相同请求正在处理，请等待.
					Queue<Request> stagedRequests = waitingRequestsByKey.get(key);
					if (stagedRequests == null) {
						stagedRequests = new LinkedList<Request>();
					}
					stagedRequests.add(request);
					waitingRequestsByKey.put(key, stagedRequests);

				} else {
					// 插入请求，要发到缓存

					if (!isThrottled(request)) {
						waitingRequestsByKey.put(key, null);
						cacheQueue.add(request);
					}
				}
			}
		}

		return request;
	}

	/**
	 * 查询是否限定请求（调用方负责同步）
	 */
	public boolean isThrottled(Request request) {
		// Same bookkeeping as checkThrottle but without the lock or the log line.
		boolean throttled = false;

		String tag = request.getDefaultTag();
		if (request.getThreshold() > 0 && tag != null) {
			if (throttleStates.containsKey(tag)) {
				ThrottleState throttleState = throttleStates.get(tag);
				// The threshold comes from the request itself, so each request is measured against
				// its own limit even within one tag.
				if (throttleState.activeRequests.size() >= request.getThreshold()) {
					// 已达阈值，设置限定请求标志

					throttled = true;
					// 添加请求至等待队列
					throttleState.waitingRequests.add(request);
				} else {
					// 未达阈值：加入运行集合并移出等待集合
					throttleState.activeRequests.add(request);
					// Needed when a request that was waiting now gets a slot.
					throttleState.waitingRequests.remove(request);
				}
				// 更新请求等待状态
				throttleStates.put(tag, throttleState);
			} else {
				// 该类型首次出现，创建节流状态
				ThrottleState state = new ThrottleState();
				// The first request seen for a tag is always admitted.
				state.activeRequests.add(request);
				throttleStates.put(tag, state);
			}
		}

		return throttled;
	}

	@Override
	public void pause() {
		paused.set(true);
	}

	@Override
	public void resume() {
		// notifyAll must be called while holding the flag's monitor, or it throws
		// IllegalMonitorStateException. It wakes any thread waiting on this object.
		synchronized (paused) {
			paused.set(false);
			paused.notifyAll();
		}
	}

	@Override
	public AtomicBoolean getCancelFlag() {
		// Returns the pause flag object itself, the same one resume() notifies on.
		return paused;
	}

	@Override
	public void setDebug(boolean on) {
		HttpLog.d("Set debug to %b", on);
		mDebug = on;
	}

	@Override
	public boolean isDebug() {
		return mDebug;
	}

	@Override
	public void addInterceptor(RequestInterceptor interceptor) {
		finishedListeners.add(interceptor);
	}

	/**
	 * 检查请求是否需要节流.
	 */
	public boolean checkThrottle(Request request) {
		boolean throttled = false;

		String tag = request.getDefaultTag();
		if (request.getThreshold() > 0 && tag != null) {
			// Takes the lock itself: add() holds it on its cache path, but not on its network path.
			synchronized (throttleStates) {
				if (throttleStates.containsKey(tag)) {
					ThrottleState throttleState = throttleStates.get(tag);
					if (throttleState.activeRequests.size() >= request.getThreshold()) {
						// 已达阈值，设置限定请求标志

						throttled = true;
						// 添加请求至等待队列
						throttleState.waitingRequests.add(request);
						// Logs the active set and the waiting count each time a request is held
						// back.
						HttpLog.info("Threshold control waiting,type=%s,url=%s,running=%s,waiting=%d", tag, request.getUrl(), throttleState.activeRequests,
								throttleState.waitingRequests.size());
					} else {
						// 未达阈值：加入运行集合并移出等待集合
						throttleState.activeRequests.add(request);
						throttleState.waitingRequests.remove(request);
					}
					// 更新请求等待状态
					throttleStates.put(tag, throttleState);
				} else {
					// 该类型首次出现，创建节流状态
					ThrottleState state = new ThrottleState();
					state.activeRequests.add(request);
					throttleStates.put(tag, state);
				}
			}
		}

		return throttled;
	}
}
