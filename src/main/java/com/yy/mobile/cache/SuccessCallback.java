package com.yy.mobile.cache;

/**
 * 
 * 缓存引擎返回成功处理的接口类
 * 
 */
public interface SuccessCallback {
	/**
	 * 
	 * 缓存操作成功的回调接口方法
	 * 
	 * @param value 缓存的数据
	 */
	public void onSuccess(String value);
}
