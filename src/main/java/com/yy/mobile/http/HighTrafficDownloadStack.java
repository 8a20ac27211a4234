package com.yy.mobile.http;

/**
 * The download stack of FileDownloadRequest's high traffic downloads (throttled by their tag).
 */
public class HighTrafficDownloadStack extends FileDownloadStack {
    public HighTrafficDownloadStack(String downloadFilePath) {
        super(downloadFilePath);
    }
}
