/*
 * Feeds LooperMessagePrinter the start and finish lines that Android's looper logs around each
 * message, moving Robolectric's clock in between. It then checks what the StallRecorder listening
 * to the printer reports. setUp wires a fresh printer and recorder for each test, and the
 * recorder's MonitorListener sorts its events into two lists: stall records and plain timings.
 * runMessage prints a start line, advances the clock by the given milliseconds, then prints the
 * matching finish line.
 */
package com.yy.mobile.stuckminor.loopermintor;

import static org.junit.Assert.assertEquals;


import com.yy.mobile.stuckminor.base.MonitorListener;
import com.yy.mobile.stuckminor.base.StuckRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The looper's dispatch lines go through the printer to the stall recorder, wired as LooperMonitor
 * does: over 50 ms is a stall record, up to 50 ms (0 ms too) only a timing.
 */
@RunWith(RobolectricTestRunner.class)
public class StallThresholdTest {
    /**
     * The handler target sits in the parentheses, and everything after the closing brace is the
     * callback text a record keeps.
     */
    private static final String START = ">>>>> Dispatching to Handler (com.example.Ui) {3b2} com.example.Task@1f: 7";
    private final List<StuckRecord> stalls = new ArrayList<StuckRecord>();
    private final List<Long> timings = new ArrayList<Long>();
    private LooperMessagePrinter printer;

    @Before
    public void setUp() {
        printer = new LooperMessagePrinter();
        StallRecorder recorder = new StallRecorder();
        printer.addListener(recorder);
        recorder.setListener(new MonitorListener() {
            @Override
            public void onEvent(StuckRecord record) {
                stalls.add(record);
            }

            @Override
            public void onTimeout(long timeMs) {
                timings.add(timeMs);
            }
        });
    }

    /**
     * The clock advance between the two lines is the duration the recorder measures for the
     * message.
     */
    private void runMessage(long millis) {
        printer.println(START);
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        printer.println("<<<<< Finished to Handler (com.example.Ui) {3b2} com.example.Task@1f");
    }

    @Test
    public void messageOver50msIsRecordedAsAStall() {
        runMessage(51);
        assertEquals(1, stalls.size());
        StuckRecord record = stalls.get(0);
        assertEquals(51, record.getLatency());
        assertEquals("com.example.Ui", record.getTarget());
        // The target is the text inside the parentheses. The callback is everything after the
        // brace, including the leading space and the trailing colon and 7.
        assertEquals(" com.example.Task@1f: 7", record.getCallback());
        assertEquals(0, timings.size());
    }

    @Test
    public void messageOf50msOrLessIsOnlyTimed() {
        runMessage(50);
        runMessage(0);
        assertEquals(0, stalls.size());
        assertEquals(2, timings.size());
        // A message of exactly 50 ms is only timed, not recorded as a stall, and 0 ms is timed
        // too, in arrival order.
        assertEquals(50L, (long) timings.get(0));
        assertEquals(0L, (long) timings.get(1));
    }

    @Test
    public void endLineWithoutStartIsIgnored() {
        // A finish line with no start before it produces neither a stall nor a timing.
        printer.println("<<<<< Finished to Handler (com.example.Ui) {3b2} null");
        assertEquals(0, stalls.size() + timings.size());
    }
}
