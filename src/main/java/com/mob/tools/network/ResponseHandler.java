package com.mob.tools.network;

/**
 * 请求响应处理器
 */
public interface ResponseHandler {

	/**
	 * 处理请求的返回，并从中获取数据
	 * 
	 * 
	 * @param res
	 *            请求返回
	 * @throws Throwable
	 *             在处理过程中发生异常时抛出
	 */
	void handle(Response res) throws Throwable;
	
}
