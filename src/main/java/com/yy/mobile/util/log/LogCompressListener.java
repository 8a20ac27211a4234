package com.yy.mobile.util.log;

/**
 * Told when LogCompressManager has packed the logs, or why it could not.
 */
public interface LogCompressListener {
    void onCompressError(int errNo);

    void onCompressFinished(String packPath);
}
