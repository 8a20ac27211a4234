/*
 * Contract for protocol headers that marshal to bytes and report their app id and sub-app id as
 * Uint32.
 */
package com.garvato.core.ent.protos;

import com.yy.mobile.yyprotocol.core.ByteMarshallable;
import com.yy.mobile.yyprotocol.core.Uint32;

public interface ProtoHeaderBase
        extends ByteMarshallable {
    public abstract Uint32 getAppId();

    public abstract Uint32 getSubAppId();
}
