/*
 * Classifies each finished looper message by run time and reports it to a single MonitorListener.
 * Messages over 50 ms are parsed from the Looper's dispatch line into a StuckRecord, optionally
 * appended to a log stream, and passed to onEvent. Shorter messages only pass their run time to
 * onTimeout. Nothing is reported until setListener supplies a listener.
 */
package com.yy.mobile.stuckminor.loopermintor;

import com.dodola.rocoo.Hack;
import com.yy.mobile.stuckminor.base.MonitorListener;
import com.yy.mobile.stuckminor.base.StuckRecord;

import java.io.BufferedOutputStream;

class StallRecorder implements MessageListener {
    private MonitorListener listener;
    private String logPath;
    private BufferedOutputStream logStream;

    StallRecorder() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void setListener(MonitorListener listener) {
        this.listener = listener;
    }

    @Override
    public void onMessageStart(String info, long startTime, long startCpuTime) {
    }

    @Override
    public void onMessageEnd(String info, long startTime, long startCpuTime, long runTime, long runCpuTime) {
        if (listener != null) {
            // The comparison is strict: a 50 ms message goes to onTimeout, while a 51 ms message
            // becomes a record.
            if (runTime > 50L) {//如果消息执行超过50ms，写入文件
                StuckRecord record = buildRecord(info, runTime, runCpuTime);
                // A null or unparsable message is dropped, and the listener is not notified at
                // all.
                if (record == null)
                    return;
                if (logPath != null) {
                    // Write failures are swallowed so that the listener is still notified.
                    try {
                        logStream.write((record.toString() + "\n").getBytes());
                    } catch (Exception ignored) {
                    }
                }
                //通知监听者
                listener.onEvent(record);
            } else {
                listener.onTimeout(runTime);
            }
        }
    }

    private static StuckRecord buildRecord(String msg, long timeMs, long cpuTimeMs) {
        if (msg == null)
            return null;
        StuckRecord record = new StuckRecord();
        try {
            // For a line such as "> H (a.B) {c} d: 7", the header is "7", the target is "a.B" and
            // the suffix is " d: 7".
            String startPrefix = extractHeader(msg);
            record.setHeader(startPrefix);
            record.setTarget(extractTarget(msg));
            record.setSuffix(extractAfterBrace(msg));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        record.setRunTime(timeMs);
        record.setCpuTime(cpuTimeMs);
        return record;
    }

    private static String extractAfterBrace(String msg) {
        // The word "null" anywhere in the line yields an empty suffix, even when a brace follows
        // it.
        if (msg.contains("null")) {
            return "";
        } else if (msg.contains("}")) {
            int startIdx = msg.lastIndexOf("}");
            if (startIdx == -1 || (startIdx + 1) >= msg.length()) {
                return "";
            }
            return msg.substring(startIdx + 1, msg.length());
        }
        return "";
    }

    private static String extractTarget(String msg) {
        // Parentheses take precedence over braces. The first opening and first closing characters
        // are used, and an empty or reversed pair such as "()" or ")(" gives "".
        if (msg.contains("(") && msg.contains(")")) {
            int first = msg.indexOf("(");
            int last = msg.indexOf(")");
            if (first == -1 || last == -1 || (first + 1) >= msg.length() || last <= (first + 1)) {
                return "";
            }
            return msg.substring(first + 1, last);
        } else if (msg.contains("{") && msg.contains("}")) {
            int first = msg.indexOf("{");
            int last = msg.indexOf("}");
            if (first == -1 || last == -1 || (first + 1) >= msg.length() || last <= (first + 1)) {
                return "";
            }
            return msg.substring(first + 1, last);
        }
        return "";
    }

    private static String extractHeader(String msg) {
        // Skips the two characters ": " after the first colon. For example, "x: 7" gives "7",
        // while "x:" or "x: " gives "".
        int idx = msg.indexOf(":");
        if (idx == -1 || (idx + 2) >= msg.length()) {
            return "";
        } else {
            return msg.substring(idx + 2, msg.length());
        }
    }
}
