/*
 * Holds the fields shared by every request result: URL, outcome, the underlying exception, retry
 * count and caller data. status starts as Fail_Unknown, so a result that is never updated reads as
 * a failure.
 */
package com.melvirex.duowan.mobile.httpservice;

import com.dodola.rocoo.Hack;

public class HttpResultBase {

    public String mUrl;
    public Result status = Result.Fail_Unknown;
    /**
     * 原始的错误原因
     */
    public Exception error;

    /**
     * Starts at 0.
     */
    public int retries = 0;

    /**
     * 与请求一起的用户自定义数据
     */
    public Object userData;

    public HttpResultBase() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 请求结果枚举
     */
    public enum Result {
        Success,
        Fail_InvalidContent,
        Fail_Exception,
        Fail_Server,
        Fail_Unknown,
        // Content is empty
        No_Content;

        Result() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    };
}
