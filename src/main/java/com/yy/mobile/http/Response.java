package com.yy.mobile.http;

import com.dodola.rocoo.Hack;

/**
 * 封装需要传递给Request消息体的一通用数据，作为返回处理的结果
 * 客户直接处理Response<T>对象
 * @param <T> the type parameter
 */
public class Response<T> {

    /** 需要传递T类型的响应数据，如String或者json */
    public final T result;

    /** 缓存item实例 */
    public final Cache.Entry cacheEntry;

    /** 错误信息 **/
    public final RequestError error;

    public boolean intermediate = false;

    /**数据是否未被修改*/
    public boolean notModified = false;

    /**
     * Returns a successful response containing the parsed result and the given
     * cache entry.
     *
     * @param result     Deserialized response from the network, or null
     * @param cacheEntry Cache metadata
     * @return Response响应实体类
     * @param <T> 响应实体类的数据类型
     */
    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        // A null result still counts as success, since isSuccess checks only error.
        return new Response<T>(result, cacheEntry);
    }

    /**
     * Returns a failed response containing the given error.
     *
     * @param error 请求错误
     * @return Response Response响应实体类
     * @param <T> 响应实体类的数据类型
     */
    public static <T> Response<T> error(RequestError error) {
        // Passing a null error yields a response that isSuccess reports as successful.
        return new Response<T>(error);
    }

    /** 构造错误Response. */
    private Response(RequestError error) {
        this.result = null;
        this.cacheEntry = null;
        this.error = error;
    }

    /** 构造正常的succ Response. */
    private Response(T result, Cache.Entry cacheEntry) {
        // The error field is always null on this path, so the response is successful.
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = null;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /** 请求是否成功：是否没有error. */
    public boolean isSuccess() {
        return error == null;
    }
}
