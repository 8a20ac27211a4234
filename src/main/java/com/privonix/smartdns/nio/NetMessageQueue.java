/*
 * Any thread can enqueue without locking; a consumer drains everything queued so far, in FIFO
 * order, into its own ArrayDeque.
 */
package com.privonix.smartdns.nio;

import java.util.ArrayDeque;
import java.util.concurrent.ConcurrentLinkedQueue;

public class NetMessageQueue {

	private ConcurrentLinkedQueue<NetMessage> queue = new ConcurrentLinkedQueue<NetMessage>();
	
	/**
	 * The concurrent queue rejects a null message with NullPointerException.
	 */
	public void enqueue(NetMessage msg) {
		queue.add(msg);
	}
	
	public void drainTo(ArrayDeque<NetMessage> arrayDeque) {
		NetMessage msg;
		while ((msg = queue.poll()) != null) {
			arrayDeque.add(msg);
		}
	}
}
