package com.garvato.core.ent;

import com.garvato.core.CoreManager3;
import com.garvato.core.ent.protos.ProtoHeaderBase;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;

/** Test helper: the ent service's send, which goes to the signal servers, is recorded into a list. */
public final class EntSends {
    private EntSends() {
    }

    @SuppressWarnings("unchecked")
    public static void recordInto(List<ProtoHeaderBase> sent) throws Exception {
        EntService ent = (EntService) Proxy.newProxyInstance(EntService.class.getClassLoader(), new Class<?>[]{EntService.class},
                (proxy, method, args) -> {
                    if (method.getName().startsWith("send")) {
                        sent.add((ProtoHeaderBase) args[0]);
                        return "request-" + sent.size();
                    }
                    return null;
                });
        Field cores = CoreManager3.class.getDeclaredField("cores");
        cores.setAccessible(true);
        ((Map<Class<?>, Object>) cores.get(null)).put(EntService.class, ent);
        CoreManager3.registerCore(EntService.class, EntService.class);
    }
}
