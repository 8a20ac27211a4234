/*
 * Public entry point that hooks a stall recorder, and optionally an ANR watchdog, into one
 * thread's Looper. The constructor captures the calling thread's Looper and always registers a
 * StallRecorder with the printer. start installs the printer as the Looper's message logging, and
 * stop removes it. The attach methods create, update or tear down the AnrMonitor, which receives
 * the same start and end callbacks from the printer.
 */
package com.yy.mobile.stuckminor.loopermintor;

import android.content.Context;
import android.os.Looper;

import com.dodola.rocoo.Hack;
import com.yy.mobile.stuckminor.base.Monitor;
import com.yy.mobile.stuckminor.base.MonitorListener;
import com.yy.mobile.stuckminor.base.TagCallback;

public final class LooperMonitor implements Monitor {
    private LooperMessagePrinter messagePrinter;
    private StallRecorder recordWriter;
    private Looper looper;
    private AnrMonitor anrMonitor;

    public LooperMonitor() {
        // Must be constructed on the thread whose Looper is to be watched; on a thread without a
        // Looper, looper is null and start fails.
        looper = Looper.myLooper();
        messagePrinter = new LooperMessagePrinter();
        recordWriter = new StallRecorder();
        messagePrinter.addListener(recordWriter);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void start() {
        // Replaces any Printer already set on this Looper.
        looper.setMessageLogging(messagePrinter);
    }

    @Override
    public void stop() {
        looper.setMessageLogging(null);
        if (anrMonitor != null) {
            anrMonitor.stop();
        }
    }

    @Override
    public void addListener(MonitorListener listener) {
        // Replaces rather than adds, because the recorder holds a single MonitorListener.
        recordWriter.setListener(listener);
    }

    @Override
    public void attach(Context context, TagCallback listener) {
        // Defaults to a 2000 ms timeout and a null thread, which makes the watchdog dump every
        // thread.
        attachWithThreshold(context, listener, 2000);
    }

    @Override
    public void attachWithThreshold(Context context, TagCallback listener, long timeOutMs) {
        attachToThread(context, listener, timeOutMs, null);
    }

    @Override
    public void attachToThread(Context context, TagCallback listener, long timeOutMs, Thread thread) {
        if (listener == null) {
            if (anrMonitor != null) {
                // Clearing the listener first means a report the monitor has already posted finds
                // no listener and is dropped.
                anrMonitor.setListener(listener);
                messagePrinter.removeListener(anrMonitor);
                anrMonitor.release();
            }
            anrMonitor = null;
        } else {
            if (anrMonitor == null)
                anrMonitor = new AnrMonitor(context, timeOutMs, thread);
            anrMonitor.setListener(listener);
            messagePrinter.addListener(anrMonitor);
        }
    }
}
