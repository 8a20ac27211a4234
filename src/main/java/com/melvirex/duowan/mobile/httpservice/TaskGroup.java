/*
 * Pairs a priority with a mutable list of HTTP tasks. getTaskList returns the list itself, so
 * callers add and remove tasks on it directly; the initial capacity of 8 only presizes it.
 */
package com.melvirex.duowan.mobile.httpservice;

import java.util.ArrayList;

/**
 * 用于管理Task的一些信息的辅助类
 *
 */
public class TaskGroup {
	private YyHttpRequestWrapper.YyHttpRequestPriority priority;
    private ArrayList<HttpTask> mTaskList;
	
	public TaskGroup(YyHttpRequestWrapper.YyHttpRequestPriority pri) {
		priority = pri;
        mTaskList = new ArrayList<HttpTask>(8);
	}

	YyHttpRequestWrapper.YyHttpRequestPriority getPriority() {
		return priority;
	}
	ArrayList<HttpTask> getTaskList() {
		return mTaskList;
	}
}
