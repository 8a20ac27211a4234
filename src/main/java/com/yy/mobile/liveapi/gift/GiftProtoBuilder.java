/*
 * Abstract base with one method that yields a ProtoHeaderBase; the three subclasses here delegate
 * to GiftApi.
 */
package com.yy.mobile.liveapi.gift;

import com.garvato.core.ent.protos.ProtoHeaderBase;

public abstract class GiftProtoBuilder {
    public abstract ProtoHeaderBase buildProto();
}
