package com.yy.mobile.http;

/**
 * Order of requests in the queue: a higher ordinal runs first.
 */
public enum Priority {
    LOW,
    NORMAL,
    HIGH,
    IMMEDIATE
}
