/*
 * Builds the proto for a gift with extra parameters by looking up GiftApi through CoreApiManager
 * and passing it the extra field.
 */
package com.yy.mobile.liveapi.gift;

import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.garvato.core.ent.protos.ProtoHeaderBase;

/**
 * {@link GiftExtraProtoBuilder}
 * 用于构建带额外参数的礼物协议
 */
public class GiftExtraProtoBuilder extends GiftProtoBuilder {
    public GiftExtraParams extra;

    @Override
    public ProtoHeaderBase buildProto() {
        GiftApi giftapi = CoreApiManager.getInstance().getApi(GiftApi.class);
        if (giftapi != null) {
            return giftapi.buildExtraProto(extra);
        }
        // Reached when no GiftApi is registered, so callers must handle a null proto.
        return null;
    }
}
