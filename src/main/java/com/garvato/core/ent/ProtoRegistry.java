/*
 * Static facade over the protocol mapper for the service info. It registers and removes proto
 * classes and looks up the class for a pair of service type and message type.
 */
package com.garvato.core.ent;

import com.garvato.core.MobileServiceConfig;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.ent.v2.ProtosMapper;

public class ProtoRegistry {
    /**
     * Fetched once when the class loads, so every call shares this one mapper.
     */
    private static final ProtosMapper registry = ProtosMapper.getInstance(MobileServiceConfig.SERVICE_INFO);

    public static void register(Class<? extends ProtoHeaderBase>... protoClassArray) {
        registry.registerProtos(protoClassArray);
    }

    public static void unregister(Class<? extends ProtoHeaderBase>... protoClassArray) {
        registry.unregisterProtos(protoClassArray);
    }

    public static Class<? extends ProtoHeaderBase> getProtoClass(int serviceType, int msgType) {
        return registry.getProtosClass(serviceType, msgType);
    }
}
