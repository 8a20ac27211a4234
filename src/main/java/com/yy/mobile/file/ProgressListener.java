package com.yy.mobile.file;

/**
 * Told how far a file request has got.
 */
public interface ProgressListener {
	void onProgress(ProgressInfo progress);
}
