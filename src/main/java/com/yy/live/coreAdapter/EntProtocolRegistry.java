/*
 * Static shortcuts that hand protocol classes to ProtoRegistry so that several can be registered
 * or unregistered in one varargs call.
 */
package com.yy.live.coreAdapter;

import com.dodola.rocoo.Hack;
import com.garvato.core.ent.ProtoRegistry;
import com.garvato.core.ent.protos.ProtoHeaderBase;

/**
 * Ent协议注册类
 *
 */
public class EntProtocolRegistry {

    public EntProtocolRegistry() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    //注册适配器内所有的需要处理的Protocol
    public static void registerProtocols(Class<? extends ProtoHeaderBase>... clazz) {
        // The varargs array passes straight through. A call with no arguments passes an empty
        // array.
        ProtoRegistry.register(clazz);
    }

    //反注册适配器内所有的需要处理的Protocol
    public static void unregisterProtocols(Class<? extends ProtoHeaderBase>... clazz) {
        ProtoRegistry.unregister(clazz);
    }

}
