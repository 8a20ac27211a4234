package com.garvato.core.ent.v2;

import com.yy.mobile.yyprotocol.core.Uint16;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.RetryPolicy;
import com.garvato.core.ent.protos.ProtoHeaderBase;

import java.util.Map;

/**
 * ENT功能类
 *
 */
public interface EntCore {

    /**
     * 使用默认重试策略发送协议
     */
    String sendDefault(ProtoHeaderBase entProtocol);

    /**
     * 不扩展协议推荐使用这个接口
     *
     * @param entProtocol 组包数据
     */
    String send(ProtoHeaderBase entProtocol, RetryPolicy retryPolicy);

    /**
     * @param entProtocol 组包数据
     * @param retryPolicy 重试策略
     * @param extend      协议扩展字段
     * @return 发送数据对象ID KEY
     */
    String send(ProtoHeaderBase entProtocol, RetryPolicy retryPolicy, Map<Uint16, String> extend);

    /**
     * 移除请求对象
     *
     * @param appData 请求对象ID
     */
    void removeContext(String appData);

    /**
     * This is the state last reported by the svc channel. Sends are deferred unless it is
     * STATE_READY.
     */
    IEntClient.SvcConnectState getConnectState();

    /**
     * Stops this core from receiving channel events.
     */
    void release();

    /** The session id that EntService hands on for this core's requests. */
    void setSessionId(String sessionId);
}
