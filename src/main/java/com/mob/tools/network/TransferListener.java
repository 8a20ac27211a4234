package com.mob.tools.network;

/**
 * 表示文件传输的进度
 */
public interface TransferListener {

	/**
	 * 传输进度回调
	 * 
	 * @param progress 任务进度值
	 * @param total 任务总值
	 */
	void onProgress(long progress, long total);
	
}
