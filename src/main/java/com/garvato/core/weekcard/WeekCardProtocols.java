/*
 * Defines the wire messages of the week card service: one service type shared by all messages,
 * four message type numbers, and one class per message. The two request classes only encode an
 * extend map, and decoding them does nothing. The two response classes only decode, reading fixed
 * fields in wire order. registerProtocols hands all four classes to ProtoRegistry.
 */
package com.garvato.core.weekcard;

import com.dodola.rocoo.Hack;
import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.CollectionPacker;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.ProtocolCodec;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.ent.ProtoRegistry;
import com.garvato.core.ent.protos.ProtoHeaderBase;

import java.util.HashMap;
import java.util.Map;

public class WeekCardProtocols {

    public WeekCardProtocols() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static final class WeekCardServiceType {
        /**
         * Every message class below returns this from getAppId; WeekCardCoreImpl compares against
         * it to drop messages of other services.
         */
        public static final Uint32 SERVICE_TYPE = new Uint32(8811);

        public WeekCardServiceType() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class WeekCardMsgType {
        /**
         * Each request uses an odd number and its reply the next even number: get gift goes from 1
         * to 2, and query from 3 to 4.
         */
        public static final Uint32 GET_GIFT_REQ_TYPE = new Uint32(1);
        public static final Uint32 GET_GIFT_RSP_TYPE = new Uint32(2);
        public static final Uint32 QUERY_REQ_TYPE = new Uint32(3);
        public static final Uint32 QUERY_RSP_TYPE = new Uint32(4);

        public WeekCardMsgType() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Sent by queryPWeekCardGetGift; the service and message type come from static fields, not
     * from instance state.
     */
    public static class WeekCardGetGiftReq implements ProtoHeaderBase {
        public static final Uint32 serviceType = WeekCardServiceType.SERVICE_TYPE;
        public static final Uint32 msgType = WeekCardMsgType.GET_GIFT_REQ_TYPE;

        /**
         * queryPWeekCardGetGift does not fill this map, so the request body is just an encoded
         * empty map.
         */
        public Map<String, String> extendInfo = new HashMap<String, String>();

        public WeekCardGetGiftReq() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void marshall(Bytes out) {
            // Packs the extend map into a fresh Packer and stores its bytes as the whole body;
            // nothing else is written.
            Packer packer = new Packer();
            CollectionPacker.writeStringStringMap(packer, extendInfo);
            out.setBytes(packer.toBytes());
        }

        @Override
        public void unmarshall(Bytes bytes) {
        }

        @Override
        public Uint32 getAppId() {
            return serviceType;
        }

        @Override
        public Uint32 getSubAppId() {
            return msgType;
        }
    }

    public static class WeekCardGetGiftRsp implements ProtoHeaderBase {
        public static final Uint32 serviceType = WeekCardServiceType.SERVICE_TYPE;
        public static final Uint32 msgType = WeekCardMsgType.GET_GIFT_RSP_TYPE;

        /**
         * Stays 0 until unmarshall replaces it with the decoded value.
         */
        public Uint32 resultCode = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<String, String>();

        public WeekCardGetGiftRsp() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void marshall(Bytes bytes) {
        }

        @Override
        public void unmarshall(Bytes in) {
            // Fields are read in wire order, result code first and then the string map, so
            // reordering these lines breaks decoding of every reply.
            ProtocolInputStream stream = new ProtocolInputStream(in.getBytes());
            resultCode = stream.popUint32();
            ProtocolCodec.readStringStringMap(stream, extendInfo);
        }

        @Override
        public Uint32 getAppId() {
            return serviceType;
        }

        @Override
        public Uint32 getSubAppId() {
            return msgType;
        }
    }

    /**
     * Same layout as WeekCardGetGiftReq, differing only in message type 3; sent by queryPWeekCard.
     */
    public static class WeekCardQueryReq implements ProtoHeaderBase {
        public static final Uint32 serviceType = WeekCardServiceType.SERVICE_TYPE;
        public static final Uint32 msgType = WeekCardMsgType.QUERY_REQ_TYPE;

        public Map<String, String> extendInfo = new HashMap<String, String>();

        public WeekCardQueryReq() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void marshall(Bytes out) {
            Packer packer = new Packer();
            CollectionPacker.writeStringStringMap(packer, extendInfo);
            out.setBytes(packer.toBytes());
        }

        @Override
        public void unmarshall(Bytes bytes) {
        }

        @Override
        public Uint32 getAppId() {
            return serviceType;
        }

        @Override
        public Uint32 getSubAppId() {
            return msgType;
        }
    }

    public static class WeekCardQueryRsp implements ProtoHeaderBase {
        public static final Uint32 serviceType = WeekCardServiceType.SERVICE_TYPE;
        public static final Uint32 msgType = WeekCardMsgType.QUERY_RSP_TYPE;

        public Uint32 resultCode = new Uint32(0);
        public Uint32 status = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<String, String>();

        public WeekCardQueryRsp() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void marshall(Bytes bytes) {
        }

        @Override
        public void unmarshall(Bytes in) {
            // Wire order is result code, then status, then the string map; status is the extra
            // field that the get gift reply lacks.
            ProtocolInputStream stream = new ProtocolInputStream(in.getBytes());
            resultCode = stream.popUint32();
            status = stream.popUint32();
            ProtocolCodec.readStringStringMap(stream, extendInfo);
        }

        @Override
        public Uint32 getAppId() {
            return serviceType;
        }

        @Override
        public Uint32 getSubAppId() {
            return msgType;
        }
    }

    /**
     * Called from the WeekCardCoreImpl constructor; a message class added above must also be added
     * to this array to be registered.
     */
    public static void registerProtocols() {
        ProtoRegistry.register(new Class[] {
            WeekCardGetGiftReq.class,
            WeekCardGetGiftRsp.class,
            WeekCardQueryReq.class,
            WeekCardQueryRsp.class,
        });
    }
}
