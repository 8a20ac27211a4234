/*
 * Carries either a progress value or a RequestError; each constructor sets one, leaving the other
 * at its default of 0 or null.
 */
package com.yy.mobile.http;

import com.dodola.rocoo.Hack;

/**
 * 查询文件下载进度的响应实体类
 */
public class QueryFileProgressResponse {
    /**下载进度*/
    public int progress;
    /**
     * Null when built with a progress value.
     */
    public RequestError requestError;

    public QueryFileProgressResponse(int progress) {
        this.progress = progress;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public QueryFileProgressResponse(RequestError requestError) {
        this.requestError = requestError;
    }

    @Override
    public String toString() {
        return "QueryFileProgressResponse{" +
               "progress=" + progress + ", requestError=" + requestError +
               '}';
    }
}
