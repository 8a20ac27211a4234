package com.yy.mobile.file;

/**
 * The bytes a file request read or wrote.
 */
public interface FileData {
	byte[] getData();

	void setData(byte[] data);
}
