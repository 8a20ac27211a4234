package com.yy.im;

/**
 * ImService extends this, so every service also receives request and response packets.
 */
public interface ImEventCallback {
    /**
     * 响应包回调
     * 
     * @param data 返回的包内容
     */
    int onResponse(Object data);
    
    /**
     * 请求包回调
     * 
     * @param data 请求包内容
     */
    int onRequest(Object data);
}
