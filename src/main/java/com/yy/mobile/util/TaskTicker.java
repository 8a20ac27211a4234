/*
 * Measures named tasks against a clock that starts when the ticker is constructed and renders them
 * as a text table. start stores the current time in a task's record. stop turns that time into the
 * task's duration plus its offset from the ticker start. dumpReport lists the records in
 * first-start order, and any task not yet stopped is shown as running. Repeated starts, repeated
 * stops and stops without a start are not applied but recorded as error lines at the end of the
 * report, and reset clears everything and switches the ticker off for good.
 */
package com.yy.mobile.util;

import com.dodola.rocoo.Hack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TaskTicker {
    /**
     * Equals 31,536,000,000 ms. A record's elapsedMs above this value is an epoch start time,
     * meaning the task is still running; at or below it, the value is a finished duration.
     */
    private final static long ONE_YEAR_MILLIS = 365 * 1000L * 60 * 60 * 24;
    private final String id;
    private long startTime;
    /**
     * LinkedHashMap keeps the order in which tasks were first started, and that is the row order
     * of the report. Both collections are synchronized wrappers so that calls can come from
     * different threads.
     */
    private final Map<String, TaskRecord> tasks = Collections
            .synchronizedMap(new LinkedHashMap<String, TaskRecord>());
    private final List<String> errors = Collections.synchronizedList(new ArrayList<String>());

    private static class TaskRecord {
        /**
         * Holds the start timestamp while the task runs and the duration in milliseconds once it
         * has stopped.
         */
        long elapsedMs;
        /**
         * Milliseconds from the ticker start to the moment stop was called; it stays 0 while the
         * task runs.
         */
        long second;

        TaskRecord(long elapsedMs, long second) {
            this.elapsedMs = elapsedMs;
            this.second = second;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public TaskTicker() {
        this("");
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public TaskTicker(String id) {
        this.id = id;
        // isStarted checks for a positive startTime, so a new ticker is live at once without a
        // separate start call.
        startTime = System.currentTimeMillis();
    }

    public String getId() {
        return id;
    }

    // only record first call start, second... will ignore
    public void start(String taskName) {
        // A second start for the same name keeps the original start time and only adds an error
        // line, even when the task has already stopped.
        if (!isStarted()) {
            return;
        }
        TaskRecord rec = tasks.get(taskName);
        if (rec == null) {
            rec = new TaskRecord(System.currentTimeMillis(), 0);
            tasks.put(taskName, rec);
        } else {
            errors.add(taskName + " has started, call start again");
        }
    }

    // only record first call stop, second... will ignore
    public void stop(String taskName) {
        // Example: a ticker created at T, with start at T+500 and stop at T+800, gives elapsedMs
        // 300 and second 800. A stop on a finished record or on an unknown name only adds an error
        // line.
        if (!isStarted()) {
            return;
        }
        long now = System.currentTimeMillis();
        TaskRecord rec = tasks.get(taskName);
        if (rec == null) {
            errors.add("[" + taskName + "] never started, but call stop");
        } else if (rec.elapsedMs > ONE_YEAR_MILLIS) {
            rec.elapsedMs = now - rec.elapsedMs;
            rec.second = now - startTime;
        } else {
            errors.add("[" + taskName + "] has stopped, call stop again");
        }
    }


    public String dumpReport() {
        if (!isStarted()) {
            return "";
        }
        StringBuilder report = new StringBuilder();
        report.append("Ticker[").append(this.getId()).append("] :\n");
        report.append("Exec ms | Elapse ms | Task name").append("\n");
        // Iterating a synchronized wrapper requires holding its lock; without it, a concurrent
        // start could break the iteration.
        synchronized (tasks) {
            for (Map.Entry<String, TaskRecord> entry : tasks.entrySet()) {
                String key = entry.getKey();
                TaskRecord rec = entry.getValue();

                // A running task shows its time so far and the time since ticker start, both
                // measured at report time.
                if (rec.elapsedMs > ONE_YEAR_MILLIS) {
                    long doTime = System.currentTimeMillis() - rec.elapsedMs;
                    long endSecond = System.currentTimeMillis() - startTime;
                    report.append(String.format(Locale.getDefault(), "%7d", doTime))
                            .append(" | ")
                            .append(String.format(Locale.getDefault(), "%6d", endSecond))
                            .append(" | ")
                            .append(key).append(" (Running)").append("\n");

                } else {
                    report.append(String.format(Locale.getDefault(), "%7d", rec.elapsedMs)).append(" | ")
                            .append(String.format(Locale.getDefault(), "%6d", rec.second)).append(" | ")
                            .append(key).append("\n");
                }
            }
        }
        synchronized (errors) {
            if (errors.size() != 0) {
                report.append("Error task Calls:\n");
                for (String error : errors) {
                    report.append(error).append("\n");
                }
            }
        }
        return report.toString();
    }

    // start and stop under the names the start-up code uses.

    public void begin(String taskName) {
        start(taskName);
    }

    public void end(String taskName) {
        stop(taskName);
    }

    public void onStepBegin(String stepName) {
        start(stepName);
    }

    public void onStepEnd(String stepName) {
        stop(stepName);
    }

    /**
     * Zeroing startTime makes isStarted false. After that, start, stop and dumpReport do nothing
     * and toString shows only the id, and no method switches the ticker back on.
     */
    public void reset() { // reset all time
        tasks.clear();
        errors.clear();
        startTime = 0;
    }

    private boolean isStarted() {
        return startTime > 0;
    }

    @Override
    public String toString() {
        if (isStarted()) {
            return dumpReport();
        } else {
            return "Ticker(id=" + id + ")";
        }
    }
}
