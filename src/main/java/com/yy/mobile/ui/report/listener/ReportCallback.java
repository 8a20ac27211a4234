package com.yy.mobile.ui.report.listener;

/**
 * 举报回调接口
 *
 */
public interface ReportCallback {

	/**
	 * 举报完成
	 */
	void onComplete();
}
