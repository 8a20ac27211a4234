/*
 * Tracks the attempt count and a growing per-attempt timeout for one request. Each retry() call
 * counts an attempt and enlarges the timeout. It throws the given error once the attempts exceed
 * the maximum; otherwise it rewrites the request URL through HttpsParser before the next attempt.
 */
package com.yy.mobile.http;

import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.http.httpsparser.HttpsParser;

/**
 * 默认重试策略，重试应该由其指数退避的延迟时间和最大重试次数参数化。
 */
public class DefaultRetryPolicy implements RetryPolicy {
	private static final String TAG = "DefaultRetryPolicy";
    /** 当前超时设置（每个连接尝试） */
    private int currentTimeoutMs;

    /** 尝试次数 */
    private int attemptCount;

    /** 最大尝试次数 */
    private final int maxRetries;

    /** 退避乘数 */
    private final float backoffMultiplier;

    /** 默认套接字超时（以毫秒为单位） */
    public static final int DEFAULT_TIMEOUT_MS = 2500;

    /** 默认最大重试次数（每次请求）. */
    public static final int DEFAULT_MAX_RETRIES = 1;

    /** 默认退避乘数 */
    public static final float DEFAULT_BACKOFF_MULTIPLIER = 1f;


    /**
     * 使用默认的超时，重试策略.
     */
    public DefaultRetryPolicy() {
        this(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULTIPLIER);
    }

    /**
     * 构造函数，使用给定超时、最大重试次数、退避乘数.
     * @param initialTimeoutMs 超时（毫秒）
     * @param maxNumRetries 最大重试次数
     * @param backoffMultiplier 退避乘数
     */
    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        currentTimeoutMs = initialTimeoutMs;
        maxRetries = maxNumRetries;
        this.backoffMultiplier = backoffMultiplier;
    }


    @Override
    public int getMaxRetries() {
        return maxRetries;
    }

    @Override
    public int getCurrentRetryCount() {
        return attemptCount;
    }

    @Override
    public int getTimeoutMs() {
        return currentTimeoutMs;
    }

    /**
     * 增加尝试次数和超时；超过最大重试次数时抛出错误，否则更新请求的 URL 以便重试。
     */
    @Override
    public void retry(Request request, RequestError error) throws RequestError  {
        attemptCount++;
        // The float product is truncated back to int by the compound assignment. With the defaults
        // of 2500 and 1.0, the timeout goes 2500, then 5000, then 10000.
        currentTimeoutMs += (currentTimeoutMs * backoffMultiplier);
        // The timeout has already grown even when the error is thrown.
        if (!isRetryAllowed()) {
            throw error;
        }
        MLogger.debug(TAG, "retry, old url: %s", request.getUrl());
        //https优化
        String newUrl = HttpsParser.parseUrl(request.getUrl());
		// The URL is rewritten only when another attempt is allowed.
		request.setUrl(newUrl);
		MLogger.debug(TAG, "retry, new url: %s", request.getUrl());
    }


	protected boolean isRetryAllowed() {
        // With maxRetries 1, the first retry() makes attemptCount 1 and is allowed. The second
        // makes it 2, which is greater than 1, so it throws.
        return attemptCount <= maxRetries;
    }

}
