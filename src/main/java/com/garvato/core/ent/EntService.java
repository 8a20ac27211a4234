package com.garvato.core.ent;

import com.yy.mobile.yyprotocol.core.Uint16;
import com.garvato.core.CoreMarker;
import com.garvato.core.ent.protos.ProtoHeaderBase;

import java.util.Map;

public interface EntService extends CoreMarker {
    String sendRequest(ProtoHeaderBase protoHeaderBase);

    String send(ProtoHeaderBase protoHeaderBase, RetryPolicy retryPolicy);

    /**
     * Extra options keyed by Uint16 may be null; the shorter send methods pass null here.
     */
    String sendWithOptions(ProtoHeaderBase protoHeaderBase, RetryPolicy retryPolicy, Map<Uint16, String> map);

    IEntClient.SvcConnectState getConnectState();

    void setSessionId(String sessionId);

    /** The callers' other names for send, sendWithOptions and getConnectState. */
    default String sendRequest(ProtoHeaderBase protoHeaderBase, RetryPolicy retryPolicy) {
        return send(protoHeaderBase, retryPolicy);
    }

    default String sendRequestWithPolicy(ProtoHeaderBase protoHeaderBase, RetryPolicy retryPolicy, Map<Uint16, String> map) {
        return sendWithOptions(protoHeaderBase, retryPolicy, map);
    }

    default IEntClient.SvcConnectState getSvcConnectState() {
        return getConnectState();
    }

    /**
     * Drops the pending request whose id a send method returned: no answer or timeout reaches
     * clients for it. A service that keeps no pending requests has nothing to drop.
     */
    default void cancelRequest(String requestId) {
    }
}
