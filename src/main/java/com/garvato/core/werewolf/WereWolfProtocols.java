/*
 * Defines the wire messages for the LRS status of service 7110: one request and two incoming
 * messages, a direct reply and a broadcast. The two incoming messages share an identical body, a
 * status number followed by a string map. The request encodes only its extend map, and the
 * incoming classes only decode. registerProtocols passes all three classes to ProtoRegistry and is
 * called from the WereWolfCoreImpl constructor.
 */
package com.garvato.core.werewolf;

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

/**
 * 狼人杀 协议
 */
public class WereWolfProtocols {

    public WereWolfProtocols() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static final class WereWolfServiceType {
        /**
         * All three message classes share this through their serviceType fields, and
         * WereWolfCoreImpl.onReceive checks it.
         */
        public static final Uint32 SERVICE_TYPE = new Uint32(7110);

        public WereWolfServiceType() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class WereWolfMsgType {
        /**
         * The request is 1200 and its reply 1201; 1202 is only received and has no request class
         * of its own.
         */
        public static final Uint32 LRS_STATUS_REQ_TYPE = new Uint32(1200);
        public static final Uint32 LRS_STATUS_RSP_TYPE = new Uint32(1201);
        public static final Uint32 BROADCAST_LRS_STATUS_TYPE = new Uint32(1202);

        public WereWolfMsgType() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class LRSStatusReq implements ProtoHeaderBase {
        public static final Uint32 serviceType = WereWolfServiceType.SERVICE_TYPE;
        public static final Uint32 msgType = WereWolfMsgType.LRS_STATUS_REQ_TYPE;

        /**
         * getLRSStatus never fills this map, so the request body is an encoded empty map.
         */
        public Map<String, String> extendInfo = new HashMap<>();

        public LRSStatusReq() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void marshall(Bytes out) {
            // The Packer output becomes the whole body; no status or other field is written.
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

    public static class LRSStatusRsp implements ProtoHeaderBase {
        public static final Uint32 serviceType = WereWolfServiceType.SERVICE_TYPE;
        public static final Uint32 msgType = WereWolfMsgType.LRS_STATUS_RSP_TYPE;

        /**
         * Has no default and stays null until unmarshall runs, so the intValue call in
         * WereWolfCoreImpl needs decoding to have run first; before that, toString would print
         * null.
         */
        public Uint32 lrsStatus;
        public Map<String, String> extendInfo = new HashMap<>();

        public LRSStatusRsp() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void marshall(Bytes bytes) {
        }

        @Override
        public void unmarshall(Bytes in) {
            // Reading order must follow the wire layout: status first, then the string map.
            ProtocolInputStream stream = new ProtocolInputStream(in.getBytes());
            lrsStatus = stream.popUint32();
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

        @Override
        public String toString() {
            return "{status=" + lrsStatus + "}";
        }
    }

    /**
     * Same body and decoding as LRSStatusRsp; only message type 1202 tells the two apart.
     */
    public static class BroadcastLRSStatusRsp implements ProtoHeaderBase {
        public static final Uint32 serviceType = WereWolfServiceType.SERVICE_TYPE;
        public static final Uint32 msgType = WereWolfMsgType.BROADCAST_LRS_STATUS_TYPE;

        public Uint32 lrsStatus;
        public Map<String, String> extendInfo = new HashMap<>();

        public BroadcastLRSStatusRsp() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void marshall(Bytes bytes) {
        }

        @Override
        public void unmarshall(Bytes in) {
            ProtocolInputStream stream = new ProtocolInputStream(in.getBytes());
            lrsStatus = stream.popUint32();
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

        @Override
        public String toString() {
            return "{status=" + lrsStatus + "}";
        }
    }

    public static void registerProtocols() {
        // Registers the request and both incoming message classes in one call.
        ProtoRegistry.register(new Class[] {
                LRSStatusReq.class,
                LRSStatusRsp.class,
                BroadcastLRSStatusRsp.class,
        });
    }
}
