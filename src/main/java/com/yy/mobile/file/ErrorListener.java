package com.yy.mobile.file;

/**
 * Told when a file request fails.
 */
public interface ErrorListener {
	void onError(FileRequestException error);
}
