package com.yy.live.coreAdapter;

import com.garvato.core.ent.protos.ProtoHeaderBase;

/**
 * 业务core层监听接口。
 *
 * 业务core只需要实现此接口即可。在{@link EntCoreAdapter}注册后，
 * 即可收到协议回调。
 */
public interface EntCoreListener {
    /**
     * 收到ProtoHeaderBase协议时回调。
     * @param proto 需要处理的ProtoHeaderBase协议。
     */
    void onReceive(ProtoHeaderBase proto);
}
