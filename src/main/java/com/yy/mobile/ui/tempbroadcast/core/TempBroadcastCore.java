/*
 * Picks channel broadcasts out of the entertainment protocol messages and forwards each one's url
 * and json to IAllBroadcastClient listeners as "onQuanfuBroadcast". Broadcasts arrive only while
 * the user is in a channel. The constructor registers this object for core events and registers
 * the broadcast message type.
 */
package com.yy.mobile.ui.tempbroadcast.core;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;

/**
 * @see ITempBroadcastCore
 */
public class TempBroadcastCore extends AbstractBaseCore implements ITempBroadcastCore {

    public TempBroadcastCore() {
        CoreManager.addClient(this);
        BroadcastProtocol.registerProtocols();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(ProtoHeaderBase message) {
        // The comparison is by reference, so it matches BroadcastMessage, whose getters return
        // these same constant objects.
        if (message.getAppId() == BroadcastProtocol.BroadcastServiceId.SERVICE_BROADCAST &&
                message.getSubAppId() == BroadcastProtocol.BroadcastCommandId.COMMAND_BROADCAST) {
            handleCommonBroadcast(message);
        }
    }

    private void handleCommonBroadcast(ProtoHeaderBase message) {
        // The cast relies on the id check in onReceive.
        BroadcastProtocol.BroadcastMessage broadcastMessage = (BroadcastProtocol.BroadcastMessage) message;
        MLogger.debug(this, "[channel].[actionProtocol].[onCommonBC] url = " + broadcastMessage.url + ", jsonStr = " + broadcastMessage.json);
        // Broadcasts that arrive outside a channel are logged and then dropped.
        boolean entinchannel = CoreManager.getChannelController().getChannelState() == ChannelState.In_Channel;
        if (entinchannel) {
            notifyClients(IAllBroadcastClient.class, "onQuanfuBroadcast", broadcastMessage.url, broadcastMessage.json);
        }
    }
}
