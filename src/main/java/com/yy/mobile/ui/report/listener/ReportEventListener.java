package com.yy.mobile.ui.report.listener;

/**
 * 举报事件回调接口
 *
 */
public interface ReportEventListener {

	/**
	 * 空闲状态
	 */
	int STATE_IDLE = 0;

	/**
	 * 处理中
	 */
	int STATE_PROCESSING = 1;

	/**
	 * 处理完成
	 */
	int STATE_DONE = 2;

	/**
	 * 举报进度
	 *
	 * @param progress 当前进度
	 * @param total 总进度
	 */
	void onProgress(int progress, int total);

	/**
	 * 提交举报
	 */
	void onSubmit();

	/**
	 * 举报结果
	 *
	 * @param type 上报类型
	 * @param resultCode 结果码
	 * @param resultMsg 结果消息
	 */
	void onReportResult(int type, boolean resultCode, String resultMsg);
}
