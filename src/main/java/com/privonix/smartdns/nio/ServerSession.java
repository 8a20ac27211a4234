/*
 * Listening session that opens a non-blocking server socket, binds it on listen and registers for
 * accept events with itself attached to the key. Each accepted connection gets a child handler
 * from the parent handler and joins the NetManager singleton as its own session. Its id is
 * remembered so close can shut it down together with the listener.
 */
package com.privonix.smartdns.nio;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ServerSession extends BaseSession {
    private ServerSocketChannel serverChannel;

    private List<Integer> acceptedIds = new ArrayList<Integer>();
    
    public ServerSession(NetManager manager, int id, Selector selector,
            SessionHandler handler) {
        super(manager, id, selector, handler);
        // If opening fails, serverChannel stays null, and close checks for that.
        try {
            serverChannel = ServerSocketChannel.open();
            serverChannel.configureBlocking(false);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void listen(short port) {
        try {
            // Binds on the wildcard address. Registering needs the non-blocking mode set in the
            // constructor, because a blocking channel cannot be registered with a selector.
            serverChannel.socket().bind(new InetSocketAddress(port));
            serverChannel.register(selector, SelectionKey.OP_ACCEPT);
            SelectionKey selectionKey = serverChannel.keyFor(selector);
            selectionKey.attach(this);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAcceptable() {
        try {
            SocketChannel socketChannel = serverChannel.accept();
            SessionHandler childHandler = handler.createChild();
            int id = NetManager.getInstance().addSession(Boolean.valueOf(true), socketChannel, childHandler);
            // The id is recorded before the child is notified, so close covers it even if
            // onAccepted throws.
            acceptedIds.add(id);
            childHandler.onAccepted(id);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

	@Override
	public void close() {
		// Closes the listening channel and the sessions this listener accepted.
		if (serverChannel != null) {
			try {
				serverChannel.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Iterator<Integer> iter = acceptedIds.iterator();
		while (iter.hasNext()) {
			NetManager.getInstance().closeSession(iter.next());
		}
	}

}
