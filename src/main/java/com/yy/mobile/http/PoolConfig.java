/*
 * Contract for a named setting carrying an integer threshold.
 */
package com.yy.mobile.http;

/**
 * PoolConfig
 */
public interface PoolConfig {
    String DEFAULT_NAME = "DEFAULT";

    String getName();

    int getThreshold();
}
