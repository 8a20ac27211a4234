/*
 * Base for business cores that take part in ent protocol traffic. It offers shortcuts that send
 * requests through the EntCoreAdapter singleton and broadcast to CoreManager clients, and
 * subclasses must implement onReceive. Nothing here adds the subclass to the adapter, so it only
 * receives protocols after addCore or getCore has placed it in the adapter's map.
 */
package com.yy.live.coreAdapter;

import com.dodola.rocoo.Hack;
import com.yy.mobile.yyprotocol.core.Uint16;
import com.garvato.core.ICoreClient;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.protos.ProtoHeaderBase;

import java.util.Map;

/**
 * core层的基础adapter类,不要对外暴露。 和业务相关的逻辑不要写在这里面
 * core 层这里不要有业务，它的作用是提供必要的功能支持。
 */
public abstract class BaseCoreAdapter implements EntCoreListener {

    public BaseCoreAdapter() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * {@link EntCoreAdapter#sendEntRequest(ProtoHeaderBase)}
     */
    protected String sendEntRequest(ProtoHeaderBase proto) {
        // Going through getInstance means the first send also creates the adapter and registers it
        // with CoreManager.
        return EntCoreAdapter.getInstance().sendEntRequest(proto);
    }

    protected  String sendEntRequest(ProtoHeaderBase proto, Map<Uint16, String> headerExtend) {
        // This overload sends with the header extension map, which the adapter pairs with a
        // no-retry policy.
        return EntCoreAdapter.getInstance().sendEntRequest(proto,headerExtend);
    }

    protected void notifyClients(Class<? extends ICoreClient> coreClientClass, String methodName, Object... args) {
        CoreManager.notifyClients(coreClientClass, methodName, args);
    }

    @Override
    public abstract void onReceive(ProtoHeaderBase proto);

}
