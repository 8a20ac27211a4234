package com.garvato.core.update;

import com.garvato.core.CoreMarker;

public interface IUpdateCore extends CoreMarker {

	/**
	 * 一些操作请求
	 *
	 * @param updateRequest 操作类型
	 * @param isManual 是否是手动检测版本更新
	 */
	void request(UpdateRequest updateRequest, boolean isManual);

	/**
	 * 获取应用更新信息
	 *
	 * @return 应用更新信息
	 */
	NewUpdateInfo getUpdateInfo();

	/**
	 * 主动检测
	 */
	public void queryUpdate();

	/**
	 * 设置是否进行静默下载
	 *
	 * @param isSilentDownload 是否静默下载
	 */
	public void setSilentDownload(boolean isSilentDownload);
}
