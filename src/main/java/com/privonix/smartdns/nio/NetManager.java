/*
 * Runs the SDK's socket I/O on one daemon thread that owns a selector. Other threads create links
 * and queue connect, send and close requests as NetMessage objects, then wake the selector so the
 * loop finds them. On the loop thread itself, connect and close act directly. select waits up to
 * 30 ms and routes ready keys to the session attached to each one; fetchMessages drains the queue,
 * and afterDispatch fires expired timers. Sessions live in a concurrent map keyed by ids counted
 * up from 1, and init must run before any link can be created.
 */
package com.privonix.smartdns.nio;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SDK's non-blocking network loop. Links are UDP or accepted TCP sessions keyed by id. Calls
 * from other threads are queued as NetMessage and applied by the NetThread, which owns the
 * selector; the message types are the ones NetThread dispatches.
 */
public class NetManager {
    /**
     * notifyEvent posts an event code as the message type, so MSG_CLOSED and MSG_CONNECT_RESULT
     * share the queue with the request types.
     */
    static final int MSG_SEND = 4;
    static final int MSG_CONNECT = 5;
    static final int MSG_CLOSED = 6;
    static final int MSG_CONNECT_RESULT = 8;
    static final int MSG_TIMER = 9;
    static final int MSG_CLOSE = 10;

    private static final NetManager instance = new NetManager();

    private final NetMessageQueue queue = new NetMessageQueue();
    private final ConcurrentHashMap<Integer, BaseSession> sessions = new ConcurrentHashMap<Integer, BaseSession>();
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final NetTimerMgr timerMgr = new NetTimerMgr(this);
    /**
     * Read without the lock by post, isAvaible and onNetThread from any thread, while init and
     * release write them under the instance lock.
     */
    private volatile Selector selector = null;
    private volatile NetThread thread = null;

    public static NetManager getInstance() {
        return instance;
    }

    /** Opens the selector and starts the loop; a second call does nothing. */
    public static void init() {
        // Locking the instance means concurrent init calls start one thread at most. A failed
        // selector open leaves thread null, so init can be tried again.
        synchronized (instance) {
            if (instance.thread != null) {
                return;
            }
            try {
                instance.selector = Selector.open();
            } catch (IOException e) {
                NetLog.log("NetManager.init, selector failed: " + e);
                return;
            }
            instance.thread = new NetThread(instance);
            instance.thread.setName("smartdns-netthread");
            instance.thread.setDaemon(true);
            instance.thread.start();
        }
    }

    /** Stops the loop and closes every link. */
    public static void release() {
        NetThread t;
        Selector s;
        // Clearing the fields under the lock turns isAvaible false at once and lets a later init
        // start fresh; the slower shutdown runs outside the lock.
        synchronized (instance) {
            t = instance.thread;
            s = instance.selector;
            instance.thread = null;
            instance.selector = null;
        }
        if (t == null) {
            return;
        }
        // Waking the selector lets a thread blocked in select return and see the shutdown.
        // Sessions are closed before the selector itself.
        s.wakeup();
        t.shutdown();
        for (BaseSession session : instance.sessions.values()) {
            session.close();
        }
        instance.sessions.clear();
        try {
            s.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean isAvaible() {
        return thread != null && selector != null;
    }

    private boolean onNetThread() {
        // After release the thread field is null, so every caller counts as off-thread and its
        // requests are only queued.
        return Thread.currentThread() == thread;
    }

    private void post(int type, int linkId, String ip, short port, byte[] buf, int offset, int length) {
        NetMessage msg = new NetMessage();
        msg.type = type;
        msg.sessionId = linkId;
        msg.ip = ip;
        msg.port = port;
        msg.buf = buf;
        msg.offset = offset;
        msg.length = length;
        // The message is queued before the wakeup, so the woken loop finds it already there.
        queue.enqueue(msg);
        Selector s = selector;
        if (s != null) {
            s.wakeup();
        }
    }

    /** Returns the new link's id, or -1 when the loop is not running or no socket can be had. */
    public int createUdpLink(boolean broadcast, SessionHandler handler) {
        if (!isAvaible()) {
            return -1;
        }
        try {
            // An id taken by a channel open that then fails is simply skipped. Ids start at 1,
            // leaving -1 free to mean failure.
            int id = nextId.getAndIncrement();
            sessions.put(id, new UdpSession(this, id, selector, handler, broadcast));
            return id;
        } catch (IOException e) {
            NetLog.log("createUdpLink failed: " + e);
            return -1;
        }
    }

    /** Takes over an accepted TCP channel as a new session and returns its id. */
    public int addSession(Boolean accepted, SocketChannel channel, SessionHandler handler) {
        int id = nextId.getAndIncrement();
        sessions.put(id, new TcpSession(this, id, selector, handler, channel));
        // Registration has to run on the loop thread, because register blocks while another thread
        // is inside select. Other threads instead post a MSG_CONNECT with no address, and
        // fetchMessages turns it into the registration.
        if (onNetThread()) {
            register(sessions.get(id), channel);
        } else {
            post(MSG_CONNECT, id, null, (short) 0, null, 0, 0);
        }
        return id;
    }

    public void connect(int linkId, String ip, short port) {
        if (onNetThread()) {
            BaseSession session = sessions.get(linkId);
            if (session != null) {
                session.connect(ip, port);
            }
        } else {
            // A non-null ip is what tells a real connect apart from a TCP registration request in
            // fetchMessages.
            post(MSG_CONNECT, linkId, ip, port, null, 0, 0);
        }
    }

    public void send(int linkId, byte[] data) {
        // Sends are queued even on the loop thread, which keeps them in order with other requests.
        // A null array throws here in the caller's thread.
        post(MSG_SEND, linkId, null, (short) 0, data, 0, data.length);
    }

    public void closeLink(int linkId) {
        if (onNetThread()) {
            BaseSession session = sessions.get(linkId);
            if (session != null) {
                session.close();
            }
        } else {
            post(MSG_CLOSE, linkId, null, (short) 0, null, 0, 0);
        }
    }

    public void unregisterLink(int linkId) {
        timerMgr.removeTimersForLink(linkId);
        sessions.remove(linkId);
    }

    public void closeSession(int id) {
        BaseSession session = sessions.get(id);
        // Off the loop thread, closeLink only queues a request and unregisterLink then drops the
        // map entry, so the session is also closed directly below.
        closeLink(id);
        unregisterLink(id);
        if (session != null && !onNetThread()) {
            session.close();
        }
    }

    /** Queues a session event (closed or connect result) for the loop to report. */
    public void notifyEvent(int sessionId, int event, int value) {
        // The value is carried both as port, cut to a short, and as offset; for example, connect
        // result 1 gives port 1 and offset 1.
        post(event, sessionId, null, (short) value, null, value, 0);
    }

    // ---- called on the NetThread ----

    void select() {
        Selector s = selector;
        if (s == null) {
            return;
        }
        try {
            // The 30 ms timeout limits how long queued messages and timers wait when no socket is
            // ready and no wakeup comes.
            s.select(30);
            Iterator<SelectionKey> it = s.selectedKeys().iterator();
            while (it.hasNext()) {
                SelectionKey key = it.next();
                // Selected keys must be removed by hand, or the same key would be reported again
                // on the next pass.
                it.remove();
                BaseSession session = (BaseSession) key.attachment();
                if (!key.isValid() || session == null) {
                    continue;
                }
                if (key.isAcceptable()) {
                    session.onAcceptable();
                } else if (key.isReadable()) {
                    ((ReadableSession) session).onReadable();
                }
            }
        } catch (Exception e) {
            NetLog.log("select failed: " + e);
        }
    }

    void fetchMessages(ArrayDeque<NetMessage> out) {
        queue.drainTo(out);
        // Registrations of taken-over TCP channels carry no address; apply them here.
        Iterator<NetMessage> it = out.iterator();
        while (it.hasNext()) {
            NetMessage msg = it.next();
            // Only address-less MSG_CONNECT entries are consumed here; everything else stays in
            // out for the caller to dispatch.
            if (msg.type == MSG_CONNECT && msg.ip == null) {
                BaseSession session = sessions.get(msg.sessionId);
                if (session instanceof TcpSession) {
                    register(session, ((TcpSession) session).channel);
                }
                it.remove();
            }
        }
    }

    void afterDispatch() {
        timerMgr.fireExpired();
    }

    void onConnectResult(int linkId, short result) {
        // Any non-zero result counts as a failed connect and reaches the handler as a disconnect;
        // UdpSession reports 1 when its connect throws.
        if (result != 0) {
            notifyClosed(linkId);
        }
    }

    void sendData(int linkId, byte[] buf) {
        BaseSession session = sessions.get(linkId);
        if (session instanceof ReadableSession) {
            ((ReadableSession) session).write(buf);
        }
    }

    void notifyClosed(int linkId) {
        BaseSession session = sessions.get(linkId);
        if (session != null && session.handler != null) {
            session.handler.onDisconnected();
        }
    }

    void addLinkTimer(int linkId, int timerId, int interval) {
        timerMgr.addTimer(linkId, timerId, interval);
    }

    void onTimer(int linkId, int timerId) {
        BaseSession session = sessions.get(linkId);
        if (session != null && session.handler != null) {
            session.onTimer(timerId);
        }
    }

    private void register(BaseSession session, SelectableChannel channel) {
        try {
            channel.configureBlocking(false);
            // The session is attached to its key, which is how select routes each ready key back
            // to its session.
            channel.register(selector, SelectionKey.OP_READ, session);
        } catch (Exception e) {
            NetLog.log("register failed: " + e);
            // A failed registration is reported as a closed event rather than thrown, so neither
            // caller has to handle it.
            session.notifyEvent(MSG_CLOSED, 0);
        }
    }

    private abstract static class ReadableSession extends BaseSession {
        /**
         * One buffer per session, reused for every read. onData sees it flipped to the new bytes
         * and must take them before the next read overwrites them.
         */
        final ByteBuffer readBuf = ByteBuffer.allocate(BUFFER_SIZE);

        ReadableSession(NetManager manager, int id, Selector selector, SessionHandler handler) {
            super(manager, id, selector, handler);
        }

        abstract void onReadable();

        abstract void write(byte[] buf);
    }

    private static class UdpSession extends ReadableSession {
        final DatagramChannel channel;

        UdpSession(NetManager manager, int id, Selector selector, SessionHandler handler, boolean broadcast)
                throws IOException {
            super(manager, id, selector, handler);
            channel = DatagramChannel.open();
            channel.socket().setBroadcast(broadcast);
        }

        @Override
        public void connect(String ip, short port) {
            try {
                // Masking turns the signed short back into a port; for example, 53000 travels as
                // -12536 and comes back as 53000.
                channel.connect(new InetSocketAddress(ip, port & 0xffff));
                // Connecting fixes the datagram peer, so read and write work without addresses.
                manager.register(this, channel);
            } catch (Exception e) {
                NetLog.log("udp connect failed: " + e);
                notifyEvent(MSG_CONNECT_RESULT, 1);
            }
        }

        @Override
        void onReadable() {
            try {
                readBuf.clear();
                // Each read takes one datagram, and any part of it beyond the buffer's BUFFER_SIZE
                // bytes is dropped.
                int n = channel.read(readBuf);
                if (n > 0) {
                    readBuf.flip();
                    handler.onData(readBuf);
                }
            } catch (IOException e) {
                // An ICMP port-unreachable shows up here; the link is reported lost.
                NetLog.log("udp read failed: " + e);
                close();
                handler.onDisconnected();
            }
        }

        @Override
        void write(byte[] buf) {
            try {
                channel.write(ByteBuffer.wrap(buf));
            } catch (IOException e) {
                NetLog.log("udp write failed: " + e);
                close();
                handler.onDisconnected();
            }
        }

        @Override
        public void close() {
            try {
                channel.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static class TcpSession extends ReadableSession {
        final SocketChannel channel;

        TcpSession(NetManager manager, int id, Selector selector, SessionHandler handler, SocketChannel channel) {
            super(manager, id, selector, handler);
            this.channel = channel;
        }

        @Override
        void onReadable() {
            try {
                readBuf.clear();
                // A return of -1 means the peer closed its side; 0 means nothing was read and is
                // ignored.
                int n = channel.read(readBuf);
                if (n > 0) {
                    readBuf.flip();
                    handler.onData(readBuf);
                } else if (n < 0) {
                    close();
                    handler.onDisconnected();
                }
            } catch (IOException e) {
                close();
                handler.onDisconnected();
            }
        }

        @Override
        void write(byte[] buf) {
            try {
                ByteBuffer b = ByteBuffer.wrap(buf);
                // A non-blocking write may take only part of the buffer, so write is called again
                // until every byte is out, including while the send buffer is full.
                while (b.hasRemaining()) {
                    channel.write(b);
                }
            } catch (IOException e) {
                close();
                handler.onDisconnected();
            }
        }

        @Override
        public void close() {
            try {
                // Closing the channel also cancels its selector key, so select skips it from then
                // on.
                channel.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
