/*
 * Builds the proto for a channel-notify gift by looking up GiftApi through CoreApiManager and
 * passing it the event field.
 */
package com.yy.mobile.liveapi.gift;

import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.garvato.core.ent.protos.ProtoHeaderBase;

/**
 * 频道通知类礼物对应的proto构建类
 */
public class GiftEventProtoBuilder extends GiftProtoBuilder {
    public ChannelGiftExtra event;


    @Override
    public ProtoHeaderBase buildProto() {
        GiftApi giftapi = CoreApiManager.getInstance().getApi(GiftApi.class);
        if (giftapi != null) {
            return giftapi.buildEventProto(event);
        }
        // Reached when no GiftApi is registered, so callers must handle a null proto.
        return null;
    }
}
