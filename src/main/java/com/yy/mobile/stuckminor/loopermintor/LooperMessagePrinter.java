/*
 * Printer installed as a Looper's message logger that turns the framework's dispatch log lines
 * into start and end callbacks. A line beginning with ">" records wall-clock and thread-CPU start
 * times and notifies listeners. The next line beginning with "<" computes both elapsed times and
 * reports them together with the text of the start line. Lines of any other form are ignored.
 */
package com.yy.mobile.stuckminor.loopermintor;

import android.os.SystemClock;
import android.util.Printer;

import com.dodola.rocoo.Hack;

import java.util.Vector;

class LooperMessagePrinter implements Printer {
    private String currentMessage = null;
    private long startTime = -1;
    private long startCpuTime = -1;
    private boolean inMessage = false;
    /**
     * 卡顿的阈值
     */
    private long mInterval;
    private Vector<MessageListener> listeners = new Vector<>();

    LooperMessagePrinter() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void addListener(MessageListener listener) {
        listeners.add(listener);
    }

    public void removeListener(MessageListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void println(String line) {
        // println runs on the looper thread itself, so currentThreadTimeMillis measures that
        // thread's CPU time.
        if (line.startsWith(">")) {
            startTime = SystemClock.elapsedRealtime();
            startCpuTime = SystemClock.currentThreadTimeMillis();
            currentMessage = line;
            inMessage = true;
            for (MessageListener listener : listeners) {
                listener.onMessageStart(currentMessage, startTime, startCpuTime);
            }
        } else {
            // inMessage drops an end line that has no preceding start, such as one seen after
            // logging was installed mid-message, and also drops a second end line for the same
            // start.
            if (inMessage && line.startsWith("<")) {
                inMessage = false;
                long time = SystemClock.elapsedRealtime();
                // For example, a start at 10000 ms and an end at 10120 ms give an elapsedTime of
                // 120.
                long elapsedTime = time - startTime;
                // mInterval is never assigned here, so it stays 0. Every message, including one
                // that finished within the same millisecond, reaches onMessageEnd.
                if (elapsedTime >= mInterval) {
                    long cpuElapsedTime = SystemClock.currentThreadTimeMillis() - startCpuTime;
                    for (MessageListener listener : listeners) {
                        listener.onMessageEnd(currentMessage, startTime, startCpuTime, elapsedTime, cpuElapsedTime);
                    }
                }
            }
        }
    }
}
