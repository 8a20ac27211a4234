package com.yy.mobile.statistic;

/**
 * 基本统计类
 */
public interface StatisticReporter {

    /**
     * 构建json对象信息
     *
     * @param target
     * @param uidProvider 统计需要uid参数
     * @return
     */
    public String buildPayload(Object target, UidProvider uidProvider);

    /**
     * 添加事件
     *
     * @param event
     */
    public void addData(StatisticEvent event);

    /**
     * 向后台提交统计数据
     */
    public void postData(Object target, String url, String payload);

    /**
     * 统计提交成功
     *
     * @param target
     */
    public void onSendSuccess(Object target);

    /**
     * 统计提交失败
     *
     * @param target
     */
    public void onSendFailed(Object target);

    /**
     * 清除保存的所有统计信息
     */
    public void clear();
}
