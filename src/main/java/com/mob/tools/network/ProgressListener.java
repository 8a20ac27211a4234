/*
 * Callback that receives the cumulative count of bytes read, not the size of each read.
 */
package com.mob.tools.network;

/**
 * 读取进度监听器，回调已读取的总字节数
 */
public interface ProgressListener {
	void onBytesRead(long totalbytes);
}
