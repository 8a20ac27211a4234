/*
 * Turns received bench protocol headers into IBenchClient notifications. The constructor registers
 * this object as a client and registers the bench message classes. onReceive keeps only the bench
 * service id and branches on the sub type. Each branch casts the header to the matching message
 * class and forwards its decoded fields to clients by method name.
 */
package com.garvato.core.bench;

import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;

public class BenchCoreImpl extends AbstractBaseCore implements BenchCore {

    public BenchCoreImpl() {
        CoreManager.addClient(this);
        BenchProtocol.registerProtocols();
    }

    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(ProtoHeaderBase header) {
        // Headers from other services, and unknown bench sub types, are ignored.
        if (header.getAppId().equals(BenchProtocol.BenchServiceConstants.SERVICE_ID)) {
            if (header.getSubAppId().equals(BenchProtocol.BenchMessageType.BROADCAST_OPENED)) {
                // The cast holds only if the header for this sub type is a
                // BenchBroadcastOpenedMessage.
                final BenchProtocol.BenchBroadcastOpenedMessage msg = (BenchProtocol.BenchBroadcastOpenedMessage) header;
                // channelId and benchId stay null until unmarshall sets them, so longValue needs a
                // decoded message.
                notifyClients(IBenchClient.class, "onBenchBroadcastOpened", msg.channelId.longValue(), msg.benchId.longValue(), msg.benchInfo);
            } else if (header.getSubAppId().equals(BenchProtocol.BenchMessageType.BROADCAST_OPEN)) {
                final BenchProtocol.BenchBroadcastOpenMessage msg = (BenchProtocol.BenchBroadcastOpenMessage) header;
                notifyClients(IBenchClient.class, "onBenchBroadcastOpen", msg.benchId.longValue(), msg.userInfo);
            } else if (header.getSubAppId().equals(BenchProtocol.BenchMessageType.BROADCAST_CLOSE)) {
                final BenchProtocol.BenchCloseMessage msg = (BenchProtocol.BenchCloseMessage) header;
                notifyClients(IBenchClient.class, "onBenchBroadcastClose", msg.userInfo);
            }
        }
    }
}
