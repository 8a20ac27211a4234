/*
 * Carries the outcome of a put request: the directory and key copied from its spec, and the File
 * the data was written to. The put requests' setParsedData fill all three fields. The File may be
 * null if finding it failed.
 */
package com.yy.mobile.file.data;

import java.io.File;

/**
 * 文件存储返回结果
 */
public class FilePutResult {

    protected String dataDir;
    protected String dataKey;

    protected File savedPath;

    public String getDataDir() {
        return dataDir;
    }

    public void setDataDir(String dataDir) {
        this.dataDir = dataDir;
    }

    public String getDataKey() {
        return dataKey;
    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }

    public File getSavedPath() {
        return savedPath;
    }

    public void setSavedPath(File savedPath) {
        this.savedPath = savedPath;
    }

    @Override
    public String toString() {
        return "FilePutResult{" +
                "mDataDir='" + dataDir + '\'' +
                ", mDataKey='" + dataKey + '\'' +
                ", mSavedPath=" + savedPath +
                '}';
    }
}
