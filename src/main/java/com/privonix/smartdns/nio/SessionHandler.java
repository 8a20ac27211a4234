/*
 * Callbacks for a session; createChild supplies the handler for each connection a listener
 * accepts.
 */
package com.privonix.smartdns.nio;

import java.nio.ByteBuffer;

public interface SessionHandler {
	public SessionHandler createChild();
	public void onAccepted(int fd);
	public void onData(ByteBuffer buf);
	public void onTimer(int timerId);
	public void onDisconnected();
}
