/*
 * Builds the proto for a list of gift users by looking up GiftApi through CoreApiManager and
 * passing it the giftList field.
 */
package com.yy.mobile.liveapi.gift;

import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.garvato.core.ent.protos.ProtoHeaderBase;

import java.util.List;

/**
 * 礼物列表对应的proto构建类
 */
public class GiftListProtoBuilder extends GiftProtoBuilder {
    public List<GiftUserExtra> giftList;

    @Override
    public ProtoHeaderBase buildProto() {
        GiftApi giftapi = CoreApiManager.getInstance().getApi(GiftApi.class);
        if (giftapi != null) {
            return giftapi.buildListProto(giftList);
        }
        // Reached when no GiftApi is registered, so callers must handle a null proto.
        return null;
    }
}
