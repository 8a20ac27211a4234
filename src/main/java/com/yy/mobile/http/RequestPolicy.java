package com.yy.mobile.http;

/**
 * The retry and timeout policy given to a single POST through HttpManager.
 */
public interface RequestPolicy extends RetryPolicy {
}
