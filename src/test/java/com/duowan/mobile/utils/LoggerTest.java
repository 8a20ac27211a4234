/*
 * Checks that once a logger is registered, lines from Logger, LogUtils and FeedbackClassify reach
 * it with their arguments formatted, at the right level letter and under the right tag.
 */
package com.duowan.mobile.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bratevik.report.IReportLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    private final List<String> lines = new ArrayList<String>();

    /**
     * Writes each line as "level/tag: msg". The form with a throwable drops the exception, so only
     * the message shows.
     */
    private final IReportLogger sink = new IReportLogger() {
        public void error(String tag, String msg) { lines.add("E/" + tag + ": " + msg); }
        public void error(String tag, String msg, Throwable ex) { lines.add("E/" + tag + ": " + msg); }
        public void info(String tag, String msg) { lines.add("I/" + tag + ": " + msg); }
        public void warn(String tag, String msg) { lines.add("W/" + tag + ": " + msg); }
        public void verbose(String tag, String msg) { lines.add("V/" + tag + ": " + msg); }
        public void debug(String tag, String msg) { lines.add("D/" + tag + ": " + msg); }
    };

    @Test
    public void aRegisteredLoggerGetsEachLineAtItsLevelUnderItsTag() {
        Logger.registerLogger(sink);
        // Given this as the tag object, the tag becomes the simple class name LoggerTest.
        Logger.info(this, "joined %d/%d", 12, 34);
        LogUtils.warn("ImModule", "too many uids(%d)", 300);
        // An error given only a throwable logs the exception's string as its message. The check
        // uses startsWith because more text may follow it.
        Logger.error("YYSDK", new IllegalStateException("boom"));
        // A line whose arguments do not fit its format is kept as written.
        FeedbackClassify.info("Chat", "seq %d", "x");

        // The lines are checked in call order, which is the order they reach the sink.
        assertEquals("I/LoggerTest: joined 12/34", lines.get(0));
        assertEquals("W/ImModule: too many uids(300)", lines.get(1));
        assertTrue(lines.get(2).startsWith("E/YYSDK: java.lang.IllegalStateException: boom"));
        assertEquals("I/Chat: seq %d", lines.get(3));
    }
}
