/*
 * Turns red-packet broadcasts into BroadcastClient callbacks. The constructor registers this
 * object for core events and registers the three broadcast classes. onReceive gets every decoded
 * packet, keeps the ones whose service id is RedPacketService.serviceId, casts each one by its
 * subtype and forwards its fields by callback method name through notifyClients. A packet of that
 * service with any other subtype is only logged.
 */
package com.garvato.core.broadcast;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;

public class RedPacketCoreImpl extends AbstractBaseCore implements IRedPacketCore {

    public RedPacketCoreImpl() {
        CoreManager.addClient(this);
        RedPacketProtocol.register();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(ProtoHeaderBase header) {
        // Packets from other services return at once without logging.
        if (header.getAppId().equals(RedPacketProtocol.RedPacketService.serviceId)) {
            Logger.debug(this, "[onReceive]min type::" + header.getSubAppId());
            if (header.getSubAppId().equals(RedPacketProtocol.RedPacketMsgType.redPacketGoldType)) {
                // The cast depends on the subtype check above, which matches the class registered
                // for subtype 9.
                RedPacketProtocol.RedPacketGoldBroadcast pRedPacketGoldBC = (RedPacketProtocol.RedPacketGoldBroadcast) header;
                Logger.debug(this, "[onReceive]," + "pRedPacketGoldBC::" + pRedPacketGoldBC.toString());
                // Callbacks are looked up by name with arguments in this order (nick, anchorNick,
                // shortCid, topCid, subCid, extendInfo), so the BroadcastClient signature must
                // match.
                notifyClients(BroadcastClient.class, "onPRedPacketGoldBC", pRedPacketGoldBC.nick,
                        pRedPacketGoldBC.anchorNick, pRedPacketGoldBC.shortCid, pRedPacketGoldBC.topCid,
                        pRedPacketGoldBC.subCid, pRedPacketGoldBC.extendInfo);
            } else if (header.getSubAppId().equals(RedPacketProtocol.RedPacketMsgType.redPacketDiamondType)) {
                RedPacketProtocol.RedPacketDiamondBroadcast pRedPacketDiamondBC = (RedPacketProtocol.RedPacketDiamondBroadcast) header;
                Logger.debug(this, "[onReceive]," + "pRedPacketDiamondBC::" + pRedPacketDiamondBC.toString());
                // Same argument order as the gold broadcast; only the callback name differs.
                notifyClients(BroadcastClient.class, "onPRedPacketDiamondBC", pRedPacketDiamondBC.nick,
                        pRedPacketDiamondBC.anchorNick, pRedPacketDiamondBC.shortCid, pRedPacketDiamondBC.topCid,
                        pRedPacketDiamondBC.subCid, pRedPacketDiamondBC.extendInfo);
            } else if (header.getSubAppId().equals(RedPacketProtocol.RedPacketMsgType.redPacketDiamondRemindType)) {
                RedPacketProtocol.RedPacketDiamondRemindBroadcast pRedPacketDiamondRemindBC = (RedPacketProtocol.RedPacketDiamondRemindBroadcast) header;
                Logger.debug(this, "[onReceive]," + "pRedPacketDiamondRemindBC::" + pRedPacketDiamondRemindBC.toString());
                // The remind message has only text and the map, so the callback takes two
                // arguments.
                notifyClients(BroadcastClient.class, "onPRedPacketDiamondRemindBC", pRedPacketDiamondRemindBC.remindText,
                        pRedPacketDiamondRemindBC.extendInfo);
            }
        }
    }
}
