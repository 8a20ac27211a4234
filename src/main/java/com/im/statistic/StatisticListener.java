/*
 * Callback for statistic records, taking either one entry or a batch; StatisticReporter calls
 * onStatisticBatch.
 */
package com.im.statistic;

import java.util.ArrayList;

public interface StatisticListener {
    void onStatisticItem(StatisticEntry entry);

    void onStatisticBatch(ArrayList<StatisticEntry> entries);
}
