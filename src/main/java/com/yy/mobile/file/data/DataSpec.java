/*
 * Describes where request data is stored: a directory name and a key.
 */
package com.yy.mobile.file.data;

/**
 * 参数接口;包括了:
 * 数据目录;
 * 数据Key;
 */
public interface DataSpec {
    void setDataDir(String dataDir);
    String getDataDir();

    void setDataKey(String dataKey);
    String getDataKey();
}
