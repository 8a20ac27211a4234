package com.yy.mobile.http;

import android.os.Handler;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 请求队列类，所有HTTP请求都注册到这个请求队列中进行管理
 */
public interface RequestQueue extends ResponseDelivery {
    /**
     * 增加拦截器，可以拦截HTTP请求
     * @param interceptor 拦截器
     */
    void addInterceptor(RequestInterceptor interceptor);

    /**
     * 是否是调试模式
     * @return 是否是调试模式
     */
    boolean isDebug();

    /**
     * 设置调试模式
     * @param debug 是否是调试模式
     */
    void setDebug(boolean debug);

    /**
     * 增加一个新的请求
     * @param request 要加入的请求
     */
    Request add(Request request);

    /**
     * 开始请求处理
     */
    void start();

    /**
     * 停止请求处理
     */
    void stop();

    /**
     * 暂停请求处理
     */
    void pause();

    /**
     * 重新恢复请求处理
     */
    void resume();

    /**
     * 取消所有请求
     */
    void cancelAll();

    /**
     * 根据某种规则来取消某个子请求集，需要满足请求过滤器的请求才会被取消
     * @param filter 请求过滤器
     */
    void cancel(RequestFilter filter);

    /**
     * 按Request的Tag取消请求
     */
    void cancel(Object tag);

    void finish(Request request);

    /**
     * QueryFileProgressRequest posts its listener callbacks through this handler.
     */
    Handler getHandler();

    /**
     * HttpManager.submitCrashReportRequest sets this to null on the shared queue.
     */
    void setHandler(Handler handler);


    AtomicBoolean getCancelFlag();

    /**
     * Used by cancel(RequestFilter). A request is canceled only when accept returns true.
     */
    static interface RequestFilter {
        boolean accept(Request<?> request);
    }
}
