/*
 * Sits between ProtoManager and business-layer listeners. Outbound requests go through
 * getStatusCode to protoManager.sendRequest. Inbound events are routed through SvcEventHandler,
 * which calls back into broadcast. The instance monitor guards the listener list.
 */
package com.bratevik.svc;

import com.bratevik.base.EventListener;
import com.bratevik.base.ProtoEvent;
import com.bratevik.base.ProtoRequest;
import com.bratevik.outlet.MessageListener;
import com.bratevik.protomgr.ProtoManager;

import java.util.ArrayList;

// 业务交互服务
// 把底层的事件转到内部事件
// 把底层服务接口(protoManager)封装供业务层调用

public class SvcService implements MessageListener {
	ProtoManager protoManager;
	ArrayList<EventListener> listeners;
	SvcEventHandler eventHandler;

	public SvcService(ProtoManager protoManager) {
		this.protoManager = protoManager;
		listeners = new ArrayList<EventListener>();
		eventHandler = new SvcEventHandler(this);
	}

	@Override
	public void addListener(EventListener listener) {
		synchronized (this) {
			if (listener != null && !listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	@Override
	public void removeListener(EventListener listener) {
		synchronized (this) {
			if (listener != null && listeners.contains(listener)) {
				listeners.remove(listener);
			}
		}
	}

	// 底层上来的事件
	public void onEvent(int svcId, int type, byte[] data) {
		// Only svcId 4 is handled; events for any other id are dropped without a log.
		switch (svcId) {
		case 4: {
			eventHandler.onEvent(svcId, type, data);
		}
		}
	}

	@Override
	public int getStatusCode(ProtoRequest request) {
		// A null request returns -1 without touching protoManager; otherwise the manager's return
		// value passes through unchanged.
		if (request == null)
			return -1;
		int ret = protoManager.sendRequest(request);
		return ret;
	}

	// 向业务层广播内部事件
	public void broadcast(final ProtoEvent event) {
		synchronized (this) {
			// Iterating a copy lets a listener add or remove listeners during delivery without a
			// ConcurrentModificationException; the lock is still held while each listener runs.
			for (EventListener listener : new ArrayList<EventListener>(listeners)) {
				listener.onEvent(event);
			}
		}
	}
}
