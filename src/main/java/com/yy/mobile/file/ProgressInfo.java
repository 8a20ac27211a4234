/*
 * Holds a mutable pair of counts, the amount done so far and the total, with getters, setters and
 * a string form. It computes no ratio itself, so callers derive percentages from the two values.
 */
package com.yy.mobile.file;

/**
 * 进度信息类
 * 根据当前数据 与 总数据 给出进度参数
 *
 */
public class ProgressInfo {
    private long progress;
    private long total;

    public ProgressInfo(long progress, long total) {
        this.progress = progress;
        this.total = total;
    }

    public long getProgress() {
        return progress;
    }

    public long getTotal() {
        return total;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    @Override
    public String toString() {
        return "ProgressInfo{" +
                "progress=" + progress +
                ", total=" + total +
                '}';
    }
}
