package com.im.base;

/**
 * 监听网络事件
 *
 */
public interface ImEventListener
{
    /**
     * 网络事件回调,回调方法不能有阻塞性操作
     * 
     * @param type
     *            事件号
     * @param joResult
     *            通知数据,可以为null
     */
    void onEvent(int type, byte[] joResult);
}
