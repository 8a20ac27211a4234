/*
 * Describes one download as a DownloadTaskInfo bundle of string-keyed settings plus an optional
 * DownloadListener, assembled by Builder. start, delete and cancelByUrl pass the task or URL on to
 * the DownloadManager singleton. The accessors read url, path and filename back out of the bundle.
 */
package downloader;

import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadTaskInfo;

import java.io.File;

public final class DownloadTask {

    public static class ChecksumType {
        public static final String SHA1_ALGORITHM = "sha1";
        public static final String MD5_ALGORITHM = "md5";

    }

    public static class Builder {
        private Builder() {

        }

        /**
         * Splits a full file path into a directory and a name, so "/sdcard/d/a.zip" becomes path
         * "/sdcard/d" and name "a.zip". A bare name with no parent passes a null directory.
         */
        public Builder(String url, String filePath) {
            File file = new File(filePath);
            init(url, file.getParent(), file.getName());
        }

        public Builder(String url, String filePath, String fileName) {
            init(url, filePath, fileName);
        }

        private void init(String url, String filePath, String fileName) {
            DownloadTaskInfo db = DownloadTaskInfo.create(url, filePath, fileName);
            // A null result from DownloadTaskInfo.create becomes an IllegalStateException, so
            // build never sees a missing bundle.
            if (db == null) {
                throw new IllegalStateException("params error:please check url or filePath");
            }

            bundle = db;
            applyDefaults();
        }

        // 默认1次
        private void applyDefaults() {
            // Every new bundle gets these keys; the setters below overwrite them. "ctime" holds
            // the time in milliseconds when the builder was created.
            bundle.putInt("tgabove", 1);
            bundle.putInt("ctrans", 0);
            bundle.putInt("mrtimes", 1);
            bundle.putLong("ctime", System.currentTimeMillis());
        }

        private DownloadTaskInfo bundle;
        private DownloadListener listener;

        public void setListener(DownloadListener inf) {
            listener = inf;
        }

        public void setEtagKey(String etagKey) {
            bundle.putString("etagkey", etagKey);
        }

        /*
         * 调用此接口设置最大重试次数，默认1次，负数忽略
         */
        public void setMaxRetryTimes(int retryTimes) {
            if (retryTimes >= 0) {
                bundle.putInt("mrtimes", retryTimes);
            }
        }

        public void setUnzip(boolean flag) {
            bundle.putInt("unzip", flag ? 1 : 0);
        }

        public void setTgAbove(boolean flag) {
            bundle.putInt("tgabove", flag ? 1 : 0);
        }

        public void setCtrans(boolean flag) {
            bundle.putInt("ctrans", flag ? 1 : 0);
        }

        /**
         * The task keeps a reference to the builder's bundle, so setters called on the builder
         * after build also change the built task.
         */
        public DownloadTask build() {
            return new DownloadTask(bundle, listener);
        }
    }


    public void start() {
        DownloadManager.getInstance().addTask(this);
    }

    public void delete() {
        DownloadManager.getInstance().removeTask(this);
    }

    public static void cancelByUrl(String url) {
        DownloadManager.getInstance().cancelByUrl(url);
    }

    private DownloadTask() {
    }

    DownloadTask(DownloadTaskInfo bundle, DownloadListener listener) {
        this.bundle = bundle;
        this.listener = listener;
    }

    private DownloadTaskInfo bundle;
    private DownloadListener listener;

    public String getUrl() {
        return bundle.getString("url");
    }

    /**
     * Joins the directory and the filename and makes the result absolute; addTask compares this
     * value to decide whether a task with the same URL is a duplicate.
     */
    public String getFilePath() {
        return new File(bundle.getString("path"), bundle.getString("filename")).getAbsolutePath();
    }

    /**
     * This is the directory that addTask creates before queueing the task.
     */
    public String getSavePath() {
        return bundle.getString("path");
    }

    DownloadTaskInfo getBundle() {
        return bundle;
    }

    public DownloadListener getListener() {
        return listener;
    }

    /**
     * After this call, manager callbacks for the task still run but reach no listener.
     */
    public void clearListener() {
        listener = null;
    }

}
