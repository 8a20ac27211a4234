/*
 * Defines the binary messages of the pay service: two request and response pairs that share one
 * service id and differ by command id, each packing or parsing its fields in a fixed order.
 * Requests build their payload with Packer in marshall, and responses parse theirs in unmarshall
 * with ProtocolInputStream and the ProtocolCodec helpers. registerProtocols hands all four classes
 * to ProtoRegistry.
 */
package com.garvato.core.pay;

import com.dodola.rocoo.Hack;
import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.CollectionPacker;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.ProtocolCodec;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint8;
import com.garvato.core.ent.ProtoRegistry;
import com.garvato.core.ent.protos.ProtoHeaderBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayProtocols {
    public PayProtocols() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Lists the classes as request and response pairs: the status pair first, then the query pair.
     */
    public static void registerProtocols() {
        ProtoRegistry.register(
                PayStatusRequest.class, PayStatusResponse.class,
                PayQueryRequest.class, PayQueryResponse.class
        );
    }

    public static final class ServiceIds {
        /**
         * Every message below returns this value from getAppId, so all four belong to one service.
         */
        public static final Uint32 PAY_SERVICE_ID = new Uint32(3117);

        public ServiceIds() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class SubCommands {
        /**
         * Each request command is paired with a distinct response command: the status pair uses 1
         * and 2, and the query pair uses 5 and 6.
         */
        public static final Uint32 CMD_QUERY_INFO = new Uint32(1);
        public static final Uint32 CMD_QUERY_STATUS = new Uint32(2);
        public static final Uint32 CMD_QUERY_LIST = new Uint32(5);
        public static final Uint32 CMD_PUSH_INFO = new Uint32(6);

        public SubCommands() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class PayStatusRequest implements ProtoHeaderBase {
        public static final Uint32 serviceId = ServiceIds.PAY_SERVICE_ID;
        public static final Uint32 commandId = SubCommands.CMD_QUERY_INFO;

        public PayStatusRequest() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Field order here is the wire layout: uid as a 32-bit value, type as an 8-bit value, then
         * content; reordering these lines changes the bytes sent.
         */
        @Override
        public void marshall(Bytes bytes) {
            Packer packer = new Packer();
            {
                packer.writeUint32(uid);
                packer.writeUint8(type);
                packer.writeString(content);
            }
            bytes.setBytes(packer.toBytes());
        }

        /**
         * Decoding does nothing here, so the fields keep whatever the caller set.
         */
        @Override
        public void unmarshall(Bytes bytes) {
        }

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

        /**
         * uid, type and content start as null and are not given defaults before marshall writes
         * them.
         */
        public Uint32 uid;
        public Uint8 type;
        public String content;
    }

    public static class PayStatusResponse implements ProtoHeaderBase {
        public static final Uint32 serviceId = ServiceIds.PAY_SERVICE_ID;
        public static final Uint32 commandId = SubCommands.CMD_QUERY_STATUS;

        public PayStatusResponse() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void marshall(Bytes bytes) {
            // void
        }

        /**
         * Reads in a fixed order that must match the sender: result code, uid, type, content, then
         * a list of uint32-keyed string maps into infoList.
         */
        @Override
        public void unmarshall(Bytes bytes) {
            ProtocolInputStream n = new ProtocolInputStream(bytes.getBytes());
            resultCode = n.readUint32();
            uid = n.readUint32();
            type = n.readUint8();
            content = n.readString();
            ProtocolCodec.readUint32StringMapList(n, infoList);
        }

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

        public Uint32 resultCode;
        public Uint32 uid;
        public Uint8 type;
        public String content;
        /**
         * Initialised so that unmarshall has a list to fill rather than null.
         */
        public List<Map<Uint32, String>> infoList = new ArrayList<>();
    }

    public static class PayQueryRequest implements ProtoHeaderBase {
        public static final Uint32 serviceId = ServiceIds.PAY_SERVICE_ID;
        public static final Uint32 commandId = SubCommands.CMD_QUERY_LIST;

        public PayQueryRequest() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Layout is uid, type, the uid list, content, then extendInfo as string pairs; uidList and
         * extendInfo start empty rather than null.
         */
        @Override
        public void marshall(Bytes bytes) {
            Packer packer = new Packer();
            {
                packer.writeUint32(uid);
                packer.writeUint8(type);
                CollectionPacker.writeUint32List(packer, uidList);
                packer.writeString(content);
                CollectionPacker.writeStringStringMap(packer, extendInfo);
            }
            bytes.setBytes(packer.toBytes());
        }

        @Override
        public void unmarshall(Bytes bytes) {
        }

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

        public Uint32 uid;
        public Uint8 type;
        public List<Uint32> uidList = new ArrayList<>();
        public String content;
        public Map<String, String> extendInfo = new HashMap<>();
    }

    /**
     * Parsing follows PayQueryRequest's layout, with a leading resultCode and a trailing infoList
     * added.
     */
    public static class PayQueryResponse implements ProtoHeaderBase {
        public static final Uint32 serviceId = ServiceIds.PAY_SERVICE_ID;
        public static final Uint32 commandId = SubCommands.CMD_PUSH_INFO;

        public PayQueryResponse() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void marshall(Bytes bytes) {
            // void
        }

        @Override
        public void unmarshall(Bytes bytes) {
            ProtocolInputStream n = new ProtocolInputStream(bytes.getBytes());
            resultCode = n.readUint32();
            uid = n.readUint32();
            type = n.readUint8();
            // The list and map readers receive the existing collections to fill, which is why each
            // collection field is created before parsing.
            ProtocolCodec.readUint32List(n, uidList);
            content = n.readString();
            ProtocolCodec.readStringStringMap(n, extendInfo);
            ProtocolCodec.readUint32StringMapList(n, infoList);
        }

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

        public Uint32 resultCode;
        public Uint32 uid;
        public Uint8 type;
        public List<Uint32> uidList = new ArrayList<>();
        public String content;
        public Map<String, String> extendInfo = new HashMap<>();
        /**
         * Each map in infoList holds string values keyed by uint32, one map per entry read.
         */
        public List<Map<Uint32, String>> infoList = new ArrayList<>();
    }
}
