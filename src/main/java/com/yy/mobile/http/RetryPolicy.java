package com.yy.mobile.http;

/**
 * 封装请求失败后的重试方案，使得在尝试次数内和超时时间内多次尝试
 */
public interface RetryPolicy {
    /**
     * @return 当前超时时间，毫秒
     */
    public int getTimeoutMs();

    /**
     * @return 当前请求最大重试次数
     */
    public int getMaxRetries();

    public int getCurrentRetryCount();

    /**
     * 重试，使用新的超时时间和失败次数来对此次请求进行记录，
     * 如果抛出一个异常，Request将重试结束
     * @param request 发送的请求
     * @param error 这次请求的错误信息
     */
    public void retry(Request request, RequestError error) throws RequestError;
}
