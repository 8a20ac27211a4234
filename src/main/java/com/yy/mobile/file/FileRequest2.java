package com.yy.mobile.file;

/**
 * FileRequest 日志标签
 */
public class FileRequest2 {

    /**
     * Shared log tag. Its value is "FileRequest", not this class's name.
     */
    public static final String TAG = "FileRequest";

}
