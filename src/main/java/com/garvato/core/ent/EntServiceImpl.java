/*
 * Routes ent service calls to the V2 core for the service info, and relays incoming service events
 * to client listeners. The constructor registers a handler with the SDK listener. That handler
 * sorts data messages by whether a V2 provider is registered for their version. Each send, state,
 * session and cancel call fetches the core through createCore again rather than keeping a field.
 */
package com.garvato.core.ent;

import android.os.Looper;

import com.yy.mobile.YYHandler;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.yyprotocol.core.Uint16;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreManager;
import com.garvato.core.MobileServiceConfig;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.ent.v2.EntCoreManagerV2;
import com.garvato.core.sdkadapt.SdkAdapter;
import com.bratevik.outlet.ResInfos;

import java.util.Map;

public class EntServiceImpl extends AbstractBaseCore implements EntService {
    /**
     * The handler is bound to the main looper. Message numbers 1, 2 and 3 select data, subscribe
     * result and channel state.
     */
    YYHandler handler = new YYHandler(Looper.getMainLooper()) {
        @MessageHandler(message = 1)
        public void onSvcData(ResInfos.DataRes data) {
            if (data == null) {
                MLogger.error("EntCoreImpl", "OnSvcData is null!");
            } else if (EntCoreManagerV2.getInstance().getProviders().indexOfKey(data.version) >= 0) {
                CoreManager.notifyClients(ISvcDataClient.class, "onSvcDataNotify", data.version, data.mData);
            } else {
                CoreManager.notifyClients(IEntClient.class, "onReceiveSvcData", data.version, data.mData);
            }
        }

        @MessageHandler(message = 2)
        public void onSubscribeRes(ResInfos.ListRes data) {
            // Only logged; no client is notified of subscribe results.
            MLogger.info("EntCoreImpl", "V2 SvcEvent.ETSvcSubscribeRes mSuccessTypes " + data.successTypes + " mFailSvcTypes " + data.failTypes);
        }

        @MessageHandler(message = 3)
        public void onChannelState(ResInfos.StateRes data) {
            CoreManager.notifyClients(ISvcDataClient.class, "onSvcChannelState", data.state);
        }
    };

    public EntServiceImpl() {
        SdkAdapter.getListener().addHandler(this.handler);
    }

    @Override
    public String sendRequest(ProtoHeaderBase request) {
        // NoRetryPolicy allows zero retries, so the first retry call raises the error.
        return sendWithOptions(request, new NoRetryPolicy(), null);
    }

    @Override
    public String send(ProtoHeaderBase request, RetryPolicy policy) {
        return sendWithOptions(request, policy, null);
    }

    @Override
    public String sendWithOptions(ProtoHeaderBase request, RetryPolicy policy, Map<Uint16, String> extendsInfo) {
        return EntCoreManagerV2.getInstance().createCore(MobileServiceConfig.SERVICE_INFO).send(request, policy, extendsInfo);
    }

    @Override
    public IEntClient.SvcConnectState getConnectState() {
        return EntCoreManagerV2.getInstance().createCore(MobileServiceConfig.SERVICE_INFO).getConnectState();
    }

    @Override
    public void setSessionId(String sessionId) {
        EntCoreManagerV2.getInstance().createCore(MobileServiceConfig.SERVICE_INFO).setSessionId(sessionId);
    }

    @Override
    public void cancelRequest(String requestId) {
        EntCoreManagerV2.getInstance().createCore(MobileServiceConfig.SERVICE_INFO).removeContext(requestId);
    }
}
