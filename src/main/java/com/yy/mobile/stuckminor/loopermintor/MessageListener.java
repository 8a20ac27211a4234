/*
 * Start and end callbacks for each message a watched Looper dispatches.
 */
package com.yy.mobile.stuckminor.loopermintor;

interface MessageListener {
    void onMessageStart(String info, long startTimeMs, long startCpuTimeMs);

    void onMessageEnd(String info, long startTimeMs, long startCpuTimeMs, long runTimeMs, long runCpuTimeMs);
}
