package com.privonix.smartdns.nio;

import java.util.ArrayDeque;
import java.util.concurrent.ConcurrentLinkedQueue;

public class MessageQueue2 {

	private ConcurrentLinkedQueue<Message2> queue = new ConcurrentLinkedQueue<Message2>();
	
	public void enqueue(Message2 msg) {
		queue.add(msg);
	}
	
	/**
	 * Moves queued messages into the caller's deque so they can be handled as one batch.
	 */
	public void drainTo(ArrayDeque<Message2> arrayDeque) {
		Message2 msg;
		while ((msg = queue.poll()) != null) {
			arrayDeque.add(msg);
		}
	}
}
