/*
 * Receives string preference writes judged too long, as key, value and file name.
 */
package com.yy.mobile.util.pref;

/**
 * 对pref长字符串监听
 */
public interface LongValueListener {

    void onLongValue(String key, String value, String pref);
}
