/*
 * Puts a dynamic proxy for EntService into PlayedCores so every method whose name starts with send
 * appends its first argument to the given list and returns request-N, where N is the list size
 * after the add (request-1 for the first send); all other methods return null.
 */
package com.garvato.core.ent;

import com.garvato.core.PlayedCores;
import com.garvato.core.ent.protos.ProtoHeaderBase;

import java.lang.reflect.Proxy;
import java.util.List;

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
        PlayedCores.register(EntService.class, ent);
    }
}
