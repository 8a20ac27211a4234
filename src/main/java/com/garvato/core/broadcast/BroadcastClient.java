package com.garvato.core.broadcast;

import com.garvato.core.ICoreClient;
import com.yy.mobile.yyprotocol.core.Uint32;

import java.util.Map;

/**
 * Clients of the red packet broadcasts that RedPacketCoreImpl receives (gold, diamond, diamond
 * remind), with the fields of each broadcast in the order the core passes them.
 */
public interface BroadcastClient extends ICoreClient {

    void onPRedPacketGoldBC(String nick, String anchorNick, Uint32 shortCid, Uint32 topCid, Uint32 subCid,
                            Map<String, String> extendInfo);

    void onPRedPacketDiamondBC(String nick, String anchorNick, Uint32 shortCid, Uint32 topCid, Uint32 subCid,
                               Map<String, String> extendInfo);

    void onPRedPacketDiamondRemindBC(String remindText, Map<String, String> extendInfo);
}
