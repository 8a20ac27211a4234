package com.yy.mobile.file;

/**
 * FileData that holds the byte array by reference; getData returns that same array, not a copy.
 */
public class ByteResult implements FileData {
	protected byte[] mData;

	public ByteResult(byte[] data) {
		mData = data;
	}

	@Override
	public byte[] getData() {
		return mData;
	}

	@Override
	public void setData(byte[] data) {
		mData = data;
	}
}
