/*
 * A worker thread that repeatedly calls the dispatcher's select, pulls queued messages into a
 * local deque, and routes each message by its numeric type to the matching NetManager call: send,
 * connect, closed notice, connect result, link timer or link close. After each batch it clears the
 * deque and calls afterDispatch. shutdown clears the volatile running flag and waits for the loop
 * to end, and the flag is checked again after select, so a stop skips the pending batch.
 */
package com.privonix.smartdns.nio;

import android.annotation.SuppressLint;

import java.util.ArrayDeque;

@SuppressLint("NewApi")
public class NetThread extends Thread {

    private NetManager dispatcher = null;

    @SuppressLint("NewApi")
    private ArrayDeque<NetMessage> pendingEvents = new ArrayDeque<NetMessage>();
    /**
     * volatile so that a write made by shutdown on another thread is seen by the loop in run.
     */
    private volatile boolean running = true;

    public NetThread(NetManager dispatcher) {
        this.dispatcher = dispatcher;
    }

    public void shutdown() {
        NetLog.log("stop net thread");
        this.running = false;
        try {
            // Waits at most 1000 ms, so shutdown returns even if the loop has not yet exited.
            this.join(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {

        while (running) {
            dispatcher.select();
            // Checked again after select so that a shutdown requested while selecting skips
            // dispatching.
            if (!running) {
                break;
            }

            // The loop below dispatches whatever pendingEvents holds after this call.
            dispatcher.fetchMessages(pendingEvents);

            for (NetMessage msg : pendingEvents) {
                // Only types 4, 5, 6, 8, 9 and 10 are acted on; any other type is dropped
                // silently.
                switch (msg.type) {
                case 4:
                    sendData(msg.sessionId, msg.buf);
                    break;
                case 5:
                    sendConnectAddress(msg.sessionId, msg.ip, msg.port);
                    break;
                case 6:
                    notifyClosed(msg.sessionId);
                    break;
                case 8:
                    // For this type, the port field carries the connect result.
                    sendConnectResult(msg.sessionId, msg.port);
                    break;
                case 9:
                    // offset carries the timer id and length carries the value passed on as the
                    // timer start.
                    sendLinkTimer(msg.sessionId, msg.offset, msg.length);
                    break;
                case 10:
                    closeLink(msg.sessionId);
                    break;
                default:
                    break;
                }
            }

            // Cleared after each batch so that no message is dispatched twice.
            pendingEvents.clear();
            dispatcher.afterDispatch();
        }

        NetLog.log("exit net thread");
    }

    private void sendConnectResult(int linkid, short result) {
        dispatcher.onConnectResult(linkid, result);
    }

    private void sendConnectAddress(int linkid, String ip, short port) {
        dispatcher.connect(linkid, ip, port);
    }

    private void sendData(int linkid, byte[] buf) {
        dispatcher.sendData(linkid, buf);
    }

    private void notifyClosed(int linkid) {
        dispatcher.notifyClosed(linkid);
    }

    private void sendLinkTimer(int linkid, int timerid, int start) {
        dispatcher.addLinkTimer(linkid, timerid, start);
    }

    private void closeLink(int linkid) {
        dispatcher.closeLink(linkid);
    }
}
