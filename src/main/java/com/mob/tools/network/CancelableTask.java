/*
 * Base for tasks that can be stopped: cancel sets a flag that the task checks through isCanceled,
 * and subclasses receive progress through onProgress.
 */
package com.mob.tools.network;

import com.dodola.rocoo.Hack;

/**
 * 可取消的任务
 */
public abstract class CancelableTask {
	private boolean canceled = false;
	
	public CancelableTask() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	/** 取消当前任务 */
	public void cancel() {
		canceled = true;
	}
	
	public boolean isCanceled() {
		return canceled;
	}
	
	protected abstract void onProgress(int what, long current, long total);
	
}
