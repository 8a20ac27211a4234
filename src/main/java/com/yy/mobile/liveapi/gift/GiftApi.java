/*
 * Abstract bridge API that turns each of the three gift message shapes into a ProtoHeaderBase; the
 * proto builder classes look it up and delegate to it.
 */
package com.yy.mobile.liveapi.gift;

import com.yy.mobile.ylink.bridge.coreapi.BaseApi;
import com.garvato.core.ent.protos.ProtoHeaderBase;

import java.util.List;

public abstract class GiftApi extends BaseApi {
    public abstract ProtoHeaderBase buildExtraProto(GiftExtraParams extra);
    public abstract ProtoHeaderBase buildEventProto(ChannelGiftExtra event);
    public abstract ProtoHeaderBase buildListProto(List<GiftUserExtra> giftUserExtraList);
}
