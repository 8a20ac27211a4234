package com.yy.mobile.file;

/**
 * 异步回调用接口. 为避免消耗过多内存与错误相关处理相重复, 没有错误处理回调函数, 可通过{@link Result}的方法来判断是否处理成功
 *
 */
public interface Callback<T> {
    /**
     * 当异步操作成功时回调该函数
     * @param result
     */
    void onResponse(T result);

}
