/*
 * Module contract over ProtoModule: send protocol requests, register or drop notification
 * watchers, and accept raw events tagged with module and event numbers.
 */
package com.im.base;

import com.im.protobase.ProtoModule;
import com.im.protobase.ProtoRequest;
import com.im.protobase.ProtoWatcher;

public interface ImModuleApi extends ProtoModule
{
    /**
     * 发送请求
     *
     * @param req
     *            请求Req对象
     */
    @Override
    int sendRequest(ProtoRequest req);

    @Override
    public void addWatcher(ProtoWatcher watcher);

    @Override
    public void removeWatcher(ProtoWatcher watcher);

    void onEvent(int modelType, int type, byte[] joResult);
    
}
