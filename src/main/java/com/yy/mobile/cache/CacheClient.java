/*
 * Serves a string key-value cache on top of a CacheStore built from the client's URI. Store reads
 * and writes run on a worker executor, and read results come back through a Handler. Values are
 * stored as JSON that wraps the value with its key, creation time and expiry, and reads unwrap
 * that JSON again. Concurrent reads of one key share a per-key queue, so a single store read can
 * answer every request waiting at that moment. Both callbacks of a request run on the handler's
 * thread, with the data and exception filled in by the worker.
 */
package com.yy.mobile.cache;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.asynctask.WorkerThreadExecutor;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.valid.ValidUtils;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 
 * 缓存服务客户端
 * 
 */
@SuppressLint("HandlerLeak")
public class CacheClient implements Cache {
	private WorkerThreadExecutor executor = new WorkerThreadExecutor("CacheClient");
	/**
	 * One queue per key holds the requests waiting for the next store read of that key; it is
	 * created on the first get for the key and kept afterwards.
	 */
	private Map<String, BlockingQueue<CacheRequest>> queues = new ConcurrentHashMap<String, BlockingQueue<CacheRequest>>();

	private CacheStore cacheStore;
	private String uri;
	/**
	 * Expiry in milliseconds used by put; the one-argument constructor sets it to 60 * 60 * 1000 =
	 * 3,600,000, which is one hour.
	 */
	private long defaultExpireTime;

	protected CacheClient(String uri, long defaultExpireTime) {
		this.defaultExpireTime = defaultExpireTime;
		this.uri = uri;
		cacheStore = new CacheStore(uri);
	}

	protected CacheClient(String uri) {
		this(uri, 60 * 60 * 1000);
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Bound to the Looper of the thread that constructs the client, and receives each CacheRequest
	 * that the worker posts.
	 */
	private Handler handler = new Handler() {
		{
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void handleMessage(Message msg) {
			CacheRequest request = (CacheRequest) msg.obj;
			// Both callbacks fire whenever they are set, whatever the outcome. After a failed read
			// the success callback still gets an empty string, and after a good read the error
			// callback gets a null exception. Each callback has its own try, so one that throws is
			// logged and the other still runs.
			if (request.getSuccessCallback() != null) {
				try {
					request.getSuccessCallback().onSuccess(request.getData());
				} catch (Exception e) {
					MLogger.error(this, e);
				}
			}

			if (request.getErrorCallback() != null) {
				try {
					request.getErrorCallback().onError(request.getException());
				} catch (Exception e) {
					MLogger.error(this, e);
				}
			}
		}

	};

	/**
	 * 
	 * 缓存的内容
	 * 
	 */
	public class ContentWrapper {
		private KeyInfo meta;
		private Object content;

		public ContentWrapper(KeyInfo meta, Object content) {
			this.meta = meta;
			this.content = content;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		public KeyInfo getMeta() {
			return meta;
		}

		public void setMeta(KeyInfo meta) {
			this.meta = meta;
		}

		public Object getContent() {
			return content;
		}

		public void setContent(Object content) {
			this.content = content;
		}

	}

	/**
	 * 
	 * 索引元数据
	 * 
	 */
	public class KeyInfo {
		private String key;
		private long expireTime;
		private long createTime;

		public KeyInfo(String key, long expireTime, long createTime) {
			this.key = key;
			this.expireTime = expireTime;
			this.createTime = createTime;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public long getExpireTime() {
			return expireTime;
		}

		public void setExpireTime(long expireTime) {
			this.expireTime = expireTime;
		}

		public long getCreateTime() {
			return createTime;
		}

		public void setCreateTime(long createTime) {
			this.createTime = createTime;
		}

	}

	/**
	 * 
	 * 缓存请求
	 * 
	 */
	public class CacheRequest {
		private String data;
		private SuccessCallback successCallback;
		private ErrorCallback errorCallback;
		private CacheException exception;

		public CacheRequest() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		public String getData() {
			return data;
		}

		public void setData(String data) {
			this.data = data;
		}

		public SuccessCallback getSuccessCallback() {
			return successCallback;
		}

		public void setSuccessCallback(SuccessCallback successCallback) {
			this.successCallback = successCallback;
		}

		public ErrorCallback getErrorCallback() {
			return errorCallback;
		}

		public void setErrorCallback(ErrorCallback errorCallback) {
			this.errorCallback = errorCallback;
		}

		public CacheException getException() {
			return this.exception;
		}

		public void setException(CacheException exception) {
			this.exception = exception;
		}

	}

	@Override
	public void get(String key, SuccessCallback onSuccess) {
		get(key, onSuccess, null);
	}

	@Override
	public void get(final String key, SuccessCallback onSuccess, ErrorCallback onError) {
		// A blank key returns at once, and neither callback is ever invoked.
		if (ValidUtils.isBlank(key)) {
			return;
		}
		BlockingQueue<CacheRequest> queue;
		// The lock makes the look-up and the insert one step, so two gets for a new key cannot end
		// up with different queues.
		synchronized (queues) {
			queue = queues.get(key);
			if (queue == null) {
				queue = new LinkedBlockingQueue<CacheRequest>();
				queues.put(key, queue);
			}
		}
		CacheRequest request = new CacheRequest();
		request.setSuccessCallback(onSuccess);
		request.setErrorCallback(onError);
		// The request is queued before the task is scheduled, so the task finds it unless an
		// earlier task for the same key has already drained it.
		queue.add(request);

		executor.execute(new Runnable() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void run() {
				String result = "";
				CacheException exception = null;
				BlockingQueue<CacheRequest> queue = queues.get(key);
				// An empty queue means an earlier task already answered every queued request for
				// this key. For example, three gets for "k" queued before any task runs are all
				// served by the first task, and the other two return here.
				if (queue.isEmpty()) {
					return;
				}
				ContentWrapper wrapper;
				try {
					// The stored JSON is parsed back into a ContentWrapper, and its content
					// becomes the string handed to the callbacks.
					wrapper = JsonParser.fromJson(cacheStore.get(key), ContentWrapper.class);
					result = wrapper.getContent().toString();
				} catch (NoSuchKeyException e) {
					MLogger.error(this, e);
					exception = e;
				} catch (Exception e) {
					// Any failure other than a missing key, including a parse error, is wrapped in
					// a CacheException that carries the key.
					exception = new CacheException(key, "Wrap otherwise exceptions", e);
					MLogger.error(this, exception);
				}

				// Drains the queue, giving every waiting request the same result and exception and
				// posting each one as its own message.
				for (;;) {
					CacheRequest request = queue.poll();
					if (request == null) {
						break;
					}
					request.setData(result);
					request.setException(exception);
					Message msg = Message.obtain();
					msg.obj = request;
					handler.sendMessage(msg);
				}
			}
		});

	}

	@Override
	public void put(String key, String value) {
		putWithExpiry(key, value, defaultExpireTime);
	}

	@Override
	public void putWithExpiry(String key, String value, final long expireTime) {
		if (ValidUtils.isBlank(key)) {
			return;
		}
		// The creation time is taken on the caller's thread, so expiry counts from the put call
		// rather than from the later store write.
		KeyInfo meta = new KeyInfo(key, expireTime, System.currentTimeMillis());
		final String json = JsonParser.toJson(new ContentWrapper(meta, value));
		executor.execute(new Runnable() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void run() {
				cacheStore.put(key, json, expireTime);
			}
		});
	}

	@Override
	public void remove(String key) {
		// Runs on the executor, like get and put.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				cacheStore.remove(key);
			}
		});
	}

	@Override
	public void clear() {
		// Unlike the other operations, this calls the store directly on the caller's thread.
		cacheStore.clear();
	}

	public String getUri() {
		return uri;
	}

	public static void main(String[] args) {
	}
}
