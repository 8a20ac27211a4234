/*
 * Holds the log tag passed to MLogger by the GUID classes that log.
 */
package com.yy.mobile.guid;

public interface GuidConstants {
    /**
     * 日志tag
     */
    String TAG = "GUID_LOG";
}
