/*
 * Base for core classes, giving subclasses the application context, client notification and
 * ent-core requests by delegating each call to CoreManager's static methods.
 */
package com.garvato.core;

import android.content.Context;

import com.dodola.rocoo.Hack;
import com.yy.mobile.yyprotocol.core.Uint16;
import com.garvato.core.ent.NoRetryPolicy;
import com.garvato.core.ent.protos.ProtoHeaderBase;

import java.util.Map;

public abstract class AbstractBaseCore implements CoreMarker {
    public AbstractBaseCore() {
        if(Boolean.FALSE) {
            System.out.println(Hack.class);
        }

    }

    protected Context getContext() {
        return CoreManager.getContext();
    }

    protected void notifyClients(Class<? extends ICoreClient> clientType, String methodName, Object... args) {
        CoreManager.notifyClients(clientType, methodName, args);
    }

    protected String sendEntRequest(ProtoHeaderBase request) {
        // Returns null without sending when CoreManager has no ent core.
        return CoreManager.getEntCore() != null?CoreManager.getEntCore().sendRequest(request):null;
    }

    protected String sendEntRequest(ProtoHeaderBase request, Map<Uint16, String> headerExtras) {
        // Sends with a NoRetryPolicy plus the given header extras, through sendWithOptions rather
        // than sendRequest.
        return CoreManager.getEntCore().sendWithOptions(request, new NoRetryPolicy(), headerExtras);
    }
}
