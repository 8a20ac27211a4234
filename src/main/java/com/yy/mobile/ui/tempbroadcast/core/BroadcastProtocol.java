/*
 * Declares the message sent to every channel, along with its service and command ids.
 * registerProtocols hands BroadcastMessage to ProtoRegistry so that incoming packets carrying
 * these ids can be decoded into it. Decoding reads a url string, then a json string, then a string
 * map of extra info.
 */
package com.yy.mobile.ui.tempbroadcast.core;

import com.dodola.rocoo.Hack;
import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.ProtocolCodec;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.ent.ProtoRegistry;
import com.garvato.core.ent.protos.ProtoHeaderBase;

import java.util.HashMap;
import java.util.Map;

/**
 * 全频道广播协议类
**/
public class BroadcastProtocol {

    public BroadcastProtocol() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * TempBroadcastCore calls this from its constructor, so the message type is registered before
     * any broadcast can reach its onReceive.
     */
    public static void registerProtocols() {
        ProtoRegistry.register(BroadcastMessage.class);
    }

    public static final class BroadcastServiceId {
        public BroadcastServiceId() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public static final Uint32 SERVICE_BROADCAST = new Uint32(0x07dd);
    }

    public static class BroadcastCommandId {
        public static final Uint32 COMMAND_BROADCAST = new Uint32(0x38);

        public BroadcastCommandId() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class BroadcastMessage implements ProtoHeaderBase {

        /**
         * The getters return these exact objects, and TempBroadcastCore's identity comparison
         * depends on that.
         */
        public static final Uint32 SERVICE_TYPE = BroadcastServiceId.SERVICE_BROADCAST;
        public static final Uint32 COMMAND_TYPE = BroadcastCommandId.COMMAND_BROADCAST;
        /**
         * Both fields default to empty strings, so a message that was never decoded still has
         * non-null fields.
         */
        public String url = "";
        public String json = "";

        public Map<String, String> extendInfo = new HashMap<>();

        public BroadcastMessage() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return SERVICE_TYPE;
        }

        @Override
        public Uint32 getSubAppId() {
            return COMMAND_TYPE;
        }

        @Override
        public void marshall(Bytes out) {
        }

        @Override
        public void unmarshall(Bytes in) {
            // Fields are read in a fixed order, so the packet must carry them as string, string,
            // then map.
            ProtocolInputStream cin = new ProtocolInputStream(in.getBytes());
            url = cin.popString();
            json = cin.popString();
            ProtocolCodec.unmarshallMap(cin, extendInfo);
        }
    }

}
