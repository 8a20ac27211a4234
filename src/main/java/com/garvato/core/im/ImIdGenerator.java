/*
 * Lazily creates one shared generator with double-checked locking on a volatile field. It makes
 * ids by adding a process-wide counter to the current wall-clock time.
 */
package com.garvato.core.im;

import com.dodola.rocoo.Hack;

import java.util.concurrent.atomic.AtomicInteger;

/** * 即时消息ID生成器。 */
public class ImIdGenerator {
	private static volatile ImIdGenerator instance = null;
	private AtomicInteger counter = new AtomicInteger();

	private ImIdGenerator() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	};

	public static ImIdGenerator getInstance() {
		if (instance == null) {
			synchronized (ImIdGenerator.class) {
				if (instance == null) {
					instance = new ImIdGenerator();
				}
			}
		}
		return instance;
	}

	/**
	 * Example: with currentTimeMillis at 1000 and the counter reaching 5, the id is 1005.
	 */
	public long nextId() {
		int count = counter.incrementAndGet();
		synchronized (this) {
			return System.currentTimeMillis() + count;
		}
	}
}
