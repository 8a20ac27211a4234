package com.yy.mobile.file;

/**
 * ErrorListener under the name the photo-saving screens use.
 */
public interface FileErrorListener extends ErrorListener {
}
