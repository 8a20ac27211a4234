package com.yy.mobile.cache;

/**
 * 
 * 缓存服务返回失败处理的接口类
 * 
 */
public interface ErrorCallback {
	/**
	 * 
	 * 缓存操作失败的回调接口方法
	 * 
	 * @param throwable 缓存引擎处理失败时的异常对象例如文件找不到或其他IO异常等
	 */
	public void onError(CacheException throwable);
}
