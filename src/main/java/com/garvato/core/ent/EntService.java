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
}
