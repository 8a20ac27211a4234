/*
 * Base for selector-driven sessions, holding the manager, id, selector and handler, with no-op I/O
 * hooks that subclasses such as ServerSession override. Events go to the manager tagged with this
 * session's id, and timer ticks go to the handler.
 */
package com.privonix.smartdns.nio;

import java.nio.channels.Selector;

public class BaseSession {
	/**
	 * The two sizes are 65536 and 131072 bytes.
	 */
	public static final int BUFFER_SIZE = 64 * 1024;
	public static final int BUFFER_SIZE_MAX = 128 * 1024;
	public static final int TIMER_ID = 2001;
	
	protected NetManager manager = null;
	protected int sessionId = -1;
	protected Selector selector = null;
	protected SessionHandler handler = null;
	
	public BaseSession(NetManager manager, int id, Selector selector,
			SessionHandler handler) {
		this.manager = manager;
		this.sessionId = id;
		this.selector = selector;
		this.handler = handler;
	}
	
	
	public int getSessionId() {
		return sessionId;
	}

	public void connect(String ip, short port) {
	}

	public void listen(short port) {
	}

	public void close() {
	}

	public void notifyEvent(int event, int value) {
		manager.notifyEvent(sessionId, event, value);
	}
	
	public void onData(byte[] b, int len) {
	}

	public void onAcceptable() {
	}

	public void onConnected() {
	}

	public void onWritable() {
	}

	public void onTimer(int timerId) {
		handler.onTimer(timerId);
	}
}
