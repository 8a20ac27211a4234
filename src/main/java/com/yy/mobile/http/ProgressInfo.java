package com.yy.mobile.http;

import com.dodola.rocoo.Hack;

/**
 * 用于保存上传／下载进度的信息
 */
public class ProgressInfo {
    /**当前进度*/
    private  long progress;
    /**任务总数*/
    private long total;

    /**
     * Instantiates a new Progress info.
     *
     * @param progress the progress
     * @param total    the total
     */
    public ProgressInfo(long progress, long total) {
        // Nothing ties progress to total. Progress may exceed total and total may be 0, so callers
        // computing a ratio must guard the division.
        this.progress = progress;
        this.total = total;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Gets progress.
     *
     * @return the progress
     */
    public long getProgress() {
        return progress;
    }

    /**
     * Gets total.
     *
     * @return the total
     */
    public long getTotal() {
        return total;
    }

    /**
     * Sets progress.
     *
     * @param progress the progress
     */
    public void setProgress(long progress) {
        this.progress = progress;
    }

    /**
     * Sets total.
     *
     * @param total the total
     */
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
