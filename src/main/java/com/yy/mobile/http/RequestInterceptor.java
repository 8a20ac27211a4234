/*
 * Hook added to a RequestQueue through addInterceptor; it receives a Request and returns a
 * boolean.
 */
package com.yy.mobile.http;

/**
 * 拦截HTTP请求队列中的请求
 */
public interface RequestInterceptor {
    boolean intercept(Request request);
}
