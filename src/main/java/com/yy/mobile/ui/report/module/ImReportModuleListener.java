package com.yy.mobile.ui.report.module;

/**
 * IM消息举报监听
 */
public interface ImReportModuleListener {

	/**
	 * 举报已提交
	 */
	int RESULT_SUBMITTED = 1;

	/**
	 * 发送失败
	 */
	int ERROR_UPLOAD_FAILED = -1;

	/**
	 * 非法用户
	 */
	int ERROR_INVALID_USER = -2;

	/**
	 * 上报成功
	 */
	void onSuccess();

	/**
	 * 发送返回
	 *
	 * @param code 错误码
	 */
	void onResult(int code);

}
