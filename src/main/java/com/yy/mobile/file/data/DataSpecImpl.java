/*
 * Stores a directory and key in mutable fields. Requests read them when they find files, though a
 * data request keeps the directory it found first.
 */
package com.yy.mobile.file.data;

/**
 * DataSpec的简单实现
 *
 */
public class DataSpecImpl implements DataSpec {

    protected String dataDir;
    protected String dataKey;

    public DataSpecImpl(String dataDir, String dataKey) {
        this.dataDir = dataDir;
        this.dataKey = dataKey;
    }

    @Override
    public void setDataDir(String dataDir) {
        this.dataDir = dataDir;
    }

    @Override
    public String getDataDir() {
        return dataDir;
    }

    @Override
    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }

    @Override
    public String getDataKey() {
        return dataKey;
    }
}
