/*
 * Supplies the uid that StatisticManager.buildPayload writes under "uid".
 */
package com.yy.mobile.statistic;

/**
 * 统计需要uid参数,uid提供者接口
 */
public abstract class UidProvider {

    public abstract long getUid();
}
