package com.yy.mobile.sodynamicload;

import java.util.Map;

/**
 * 
 * SoReportListener
 *
 * @see SoLoader#setListener
 */
public interface SoReportListener {
	/**
	 * so动态加载上报
	 * 
	 * @param event				事件标识名称
	 * @param args				具体包含加载码、加载资源名称、加载结果和加载路径
	 */
	void report(String event, Map<String, String> args);
}
