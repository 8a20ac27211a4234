package com.duowan.mobile.utils;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the outside loggers that receive every line Logger2, Logger and LogUtils write.
 */
public class LogRegistry {

    /** The levels a registered logger takes: one method per level, as the app's loggers have. */
    public interface Sink {
        void log(int level, String tag, String msg);
    }

    private static final CopyOnWriteArrayList<Sink> sinks = new CopyOnWriteArrayList<Sink>();

    public static void register(Sink sink) {
        if (sink != null && !sinks.contains(sink)) {
            sinks.add(sink);
        }
    }

    static void dispatch(int level, String tag, String msg) {
        for (Sink sink : sinks) {
            sink.log(level, tag, msg);
        }
    }
}
