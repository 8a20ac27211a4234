/*
 * No-op StatisticReporter that gives subclasses a configured GsonBuilder and a
 * CopyOnWriteArrayList for events; each method does nothing or returns null until overridden.
 */
package com.yy.mobile.statistic;

import com.google.gson.GsonBuilder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 *  一组便于子类使用的方法
 */
public class StatisticReporterBase implements StatisticReporter {
    protected GsonBuilder gson = new GsonBuilder();
    protected List<StatisticEvent> dataList;

    public StatisticReporterBase() {
        gson.serializeNulls().disableHtmlEscaping();
        // A copy-on-write list lets subclasses remove items while iterating it, as
        // PerfStatisticReporter.onSendSuccess does.
        dataList = new CopyOnWriteArrayList<StatisticEvent>();
    }

    @Override
    public String buildPayload(Object target, UidProvider uidProvider) {
        return null;
    }

    @Override
    public void postData(Object target, String url, String payload) {

    }

    @Override
    public void addData(StatisticEvent event) {

    }

    @Override
    public void onSendSuccess(Object target) {

    }

    @Override
    public void onSendFailed(Object target) {

    }

    @Override
    public void clear() {

    }
}
