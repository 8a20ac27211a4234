package com.duowan.mobile.service;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.utils.ExecutorHelper;
import com.duowan.mobile.utils.Logger;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;

/**
 * Dispatcher for event callback.
 */
class CallbackDispatcher {
	/**
	 * Each callback gets its own task, so there is no ordering between callbacks or between
	 * successive events.
	 */
	private final ExecutorService executor = ExecutorHelper.getCachedThreadPool();
	/**
	 * A key's set is never removed, even when it becomes empty.
	 */
	private final ConcurrentHashMap<Object, CopyOnWriteArraySet<EventCallback>> callbackSets = new ConcurrentHashMap<Object, CopyOnWriteArraySet<EventCallback>>();

	CallbackDispatcher() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * register callback on specific key
	 *
	 * @param key
	 *            specific key
	 * @param callback
	 *            callback on key
	 */
	public void register(Object key, EventCallback callback) {
		CopyOnWriteArraySet<EventCallback> callbacks = getOrCreateCallbacks(key, true);
		// A set's add keeps an existing equal element. Removing first lets the new callback
		// replace an equal old one.
		removeFromSet(callbacks, callback);
		callbacks.add(callback);
		Logger.debug(this, "registCallback for %s, callback size = %d", key, callbacks.size());
	}

	/**
	 * Lock-free read first. Creation happens under the lock so concurrent registers share one set.
	 * With createIfAbsent false, an unknown key yields null.
	 */
	private CopyOnWriteArraySet<EventCallback> getOrCreateCallbacks(Object key, boolean createIfAbsent) {
		CopyOnWriteArraySet<EventCallback> set = callbackSets.get(key);
		if (set == null) {
			synchronized (this) {
				if (callbackSets.get(key) == null && createIfAbsent) {
					set = new CopyOnWriteArraySet<EventCallback>();
					callbackSets.put(key, set);
				}
				set = callbackSets.get(key);
			}
		}
		return set;
	}

	private void removeFromSet(CopyOnWriteArraySet<EventCallback> callbacks, EventCallback callback) {
		if (callbacks != null && callback != null) {
			callbacks.remove(callback);
		}
	}

	/**
	 * remove callback from all keys
	 *
	 * @param callback
	 *            callback
	 */
	public void unregister(EventCallback callback) {
		for (CopyOnWriteArraySet<EventCallback> callbacks : callbackSets.values()) {
			removeFromSet(callbacks, callback);
		}
	}

	/**
	 * Dispatch specific event with eventId and args to callbacks on given key
	 *
	 * @param key
	 *            key the callbacks were registered on
	 * @param eventId
	 *            eventId
	 * @param args
	 *            optional args
	 * @return true
	 */
	public boolean dispatchEvent(Object key, final int eventId, final Object... args) {
		// Iterates a snapshot, so callbacks registered during dispatch miss this event. An unknown
		// key creates no set. The method always returns true.
		CopyOnWriteArraySet<EventCallback> callbacks = getOrCreateCallbacks(key, false);
		if (callbacks != null) {
			for (final EventCallback callback : callbacks) {
				executor.execute(new Runnable() {
					{
						if (Boolean.FALSE) {
							System.out.println(Hack.class);
						}
					}

					@Override
					public void run() {
						callback.dispatch(eventId, args);
					}
				});
			}
		}
		return true;
	}
}
