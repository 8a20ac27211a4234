/*
 * Defines the wire messages of the mic-queue service: a query request that is packed into bytes,
 * and a query response and a push notification that are read from bytes. All three report the same
 * service id from getAppId and tell themselves apart by the URI from getSubAppId. Decoding runs in
 * a fixed order: header integers, then a list of MicInfoMarshall entries, then a string map whose
 * every value is decoded again into a NobleInfoStruct kept under the same key. registerTypes hands
 * the three message classes to ProtoRegistry.
 */
package com.garvato.core.channel.micinfo;

import com.dodola.rocoo.Hack;
import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.CollectionPacker;
import com.yy.mobile.yyprotocol.core.Marshallable;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.ProtocolCodec;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.ent.ProtoRegistry;
import com.garvato.core.ent.protos.ProtoHeaderBase;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class MicInfoProtocol {
    public MicInfoProtocol() {
        // Boolean.FALSE unboxes to false, so the print never runs and the block only leaves a
        // reference to Hack; every constructor below repeats this pattern.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Passes the request, response and notification classes in one call; MicInfoMarshall and
     * NobleInfoStruct are not passed here and are only read inside those messages.
     */
    public static void registerTypes() {
        ProtoRegistry.register(QueryMicInfoReq.class, QueryMicInfoRsp.class, MicInfoNotify.class);
    }

    public static final class MicInfoServiceId {
        /**
         * Shared by all three message classes as the value they return from getAppId.
         */
        public static final Uint32 SERVICE_ID = new Uint32(3110);

        public MicInfoServiceId() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Each message class takes one of these as its URI and returns it from getSubAppId, so the
     * pair of service id and URI picks the message type.
     */
    public static class MicInfoUris {
        public static final Uint32 QUERY_REQ_URI = new Uint32(0xfa);
        public static final Uint32 QUERY_RSP_URI = new Uint32(0xfb);
        public static final Uint32 NOTIFY_URI = new Uint32(0xfc);
        public static final Uint32 EXTRA_URI_302 = new Uint32(302);
        public static final Uint32 EXTRA_URI_303 = new Uint32(303);

        public MicInfoUris() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * One entry of the mic queue, holding a uid and a nickname.
     */
    public static class MicInfoMarshall implements Marshallable {
        public Uint32 uid = new Uint32(0);
        public String nick = "";

        public MicInfoMarshall() {
            // Passing itself, copyFrom assigns each field its own value, so the defaults of uid 0
            // and an empty nick stay as they are.
            copyFrom(this);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public long getUid() {
            return uid.longValue();
        }

        public String getNickName() {
            return nick;
        }

        /**
         * Assigns the same Uint32 and String references from info rather than copies; a null info
         * leaves this object unchanged.
         */
        public void copyFrom(MicInfoMarshall info) {
            if (info != null) {
                uid = info.uid;
                nick = info.nick;
            }
        }

        /**
         * Resets to the same values the field initializers give.
         */
        public void clear() {
            uid = new Uint32(0);
            nick = "";
        }

        @Override
        public void marshall(Packer pack) {
        }

        @Override
        public void unmarshall(ProtocolInputStream pis) {
            // Reads uid before nick; the sender's layout must follow this order.
            uid = pis.popUint32();
            nick = pis.popString();
        }

        @Override
        public String toString() {
            return "MicInfoMarshall{" +
                    "uid=" + uid +
                    ", nick='" + nick + '\'' +
                    '}';
        }
    }

    /**
     * Holds a map from Uint32 keys to strings, decoded from one packed value of a response's or
     * notification's extendInfo.
     */
    public static class NobleInfoStruct implements Marshallable {

        public Map<Uint32, String> nobleInfoStructMap = new HashMap<>();

        public NobleInfoStruct() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void marshall(Packer pack) {
        }

        @Override
        public void unmarshall(ProtocolInputStream pis) {
            ProtocolCodec.readUint32StringMap(pis, nobleInfoStructMap);
        }

        @Override
        public String toString() {
            return "NobleInfoStruct{" +
                    "nobleInfoStructMap=" + nobleInfoStructMap +
                    '}';
        }
    }

    /**
     * Answer to QueryMicInfoReq: result, channel ids and size come first, then the queue and the
     * extended info.
     */
    public static class QueryMicInfoRsp implements ProtoHeaderBase {
        public static final Uint32 SERVICE_ID = MicInfoServiceId.SERVICE_ID;
        public static final Uint32 URI = MicInfoUris.QUERY_RSP_URI;
        public Uint32 result = new Uint32(0);
        public Uint32 topCid = new Uint32(0);
        public Uint32 subCid = new Uint32(0);
        public Uint32 size = new Uint32(0);
        public LinkedList<MicInfoMarshall> micQueueList = new LinkedList<>();
        public Map<String, String> extendInfo = new HashMap<>();
        public Map<String, NobleInfoStruct> nobleInfoMap = new HashMap<>();

        public QueryMicInfoRsp() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return URI;
        }

        @Override
        public void marshall(Bytes bytes) {
        }

        @Override
        public void unmarshall(Bytes bytes) {
            // Fields are popped in wire order, so reordering any of these lines shifts every later
            // value; result, topCid, subCid and size each take one Uint32 before the queue list.
            ProtocolInputStream pis = new ProtocolInputStream(bytes.getBytes());
            result = pis.popUint32();
            topCid = pis.popUint32();
            subCid = pis.popUint32();
            size = pis.popUint32();
            ProtocolCodec.readMarshallableList(pis, micQueueList, MicInfoMarshall.class);
            ProtocolCodec.readStringStringMap(pis, extendInfo);
            // Must run after extendInfo is filled, because it decodes each of its values.
            parseNobleInfo(extendInfo);
        }

        // Each value is a packed NobleInfoStruct, stored under the same key
        public void parseNobleInfo(Map<String, String> extMap) {
            // Every entry is decoded and added to nobleInfoMap without clearing it, so a repeated
            // call replaces entries with the same keys; String.getBytes() with no argument encodes
            // using the platform default charset.
            for (Map.Entry<String, String> entry : extMap.entrySet()) {
                NobleInfoStruct nobleInfoStruct = new NobleInfoStruct();
                ProtocolInputStream pis = new ProtocolInputStream(entry.getValue().getBytes());
                nobleInfoStruct.unmarshall(pis);
                nobleInfoMap.put(entry.getKey(), nobleInfoStruct);
            }
        }

        @Override
        public String toString() {
            return "QueryMicInfoRsp{" +
                    "result=" + result +
                    ", topCid=" + topCid +
                    ", subCid=" + subCid +
                    ", size=" + size +
                    ", micQueueList=" + micQueueList +
                    ", extendInfo=" + extendInfo +
                    ", nobleInfoStructextendInfo=" + nobleInfoMap +
                    '}';
        }
    }

    /**
     * Request for the mic queue of a channel, carrying the same ids and size that the response
     * echoes back.
     */
    public static class QueryMicInfoReq implements ProtoHeaderBase {
        public static final Uint32 SERVICE_ID = MicInfoServiceId.SERVICE_ID;
        public static final Uint32 URI = MicInfoUris.QUERY_REQ_URI;
        public Uint32 topCid = new Uint32(0);
        public Uint32 subCid = new Uint32(0);
        public Uint32 size = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        public QueryMicInfoReq() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return URI;
        }

        @Override
        public void marshall(Bytes bytes) {
            // Packs topCid, subCid and size as Uint32 values, then the extendInfo map, and stores
            // the result in bytes; the receiving side must read them in this same order.
            Packer packer = new Packer();
            packer.pushUint32(topCid);
            packer.pushUint32(subCid);
            packer.pushUint32(size);
            CollectionPacker.writeStringStringMap(packer, extendInfo);
            bytes.setBytes(packer.toBytes());
        }

        @Override
        public void unmarshall(Bytes bytes) {
        }

        @Override
        public String toString() {
            return "QueryMicInfoReq{" +
                    "topCid=" + topCid +
                    ", subCid=" + subCid +
                    ", size=" + size +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * Pushed update of the mic queue whose layout matches QueryMicInfoRsp without the result and
     * size fields.
     */
    public static class MicInfoNotify implements ProtoHeaderBase {
        public static final Uint32 SERVICE_ID = MicInfoServiceId.SERVICE_ID;
        public static final Uint32 URI = MicInfoUris.NOTIFY_URI;
        public Uint32 topCid = new Uint32(0);
        public Uint32 subCid = new Uint32(0);
        public LinkedList<MicInfoMarshall> micQueueList = new LinkedList<>();
        public Map<String, String> extendInfo = new HashMap<>();
        public Map<String, NobleInfoStruct> nobleInfoMap = new HashMap<>();

        public MicInfoNotify() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return URI;
        }

        @Override
        public void marshall(Bytes bytes) {

        }

        @Override
        public void unmarshall(Bytes bytes) {
            // Reads topCid and subCid, then goes straight to the queue list, since this message
            // has no result or size field.
            ProtocolInputStream pis = new ProtocolInputStream(bytes.getBytes());
            topCid = pis.popUint32();
            subCid = pis.popUint32();
            ProtocolCodec.readMarshallableList(pis, micQueueList, MicInfoMarshall.class);
            ProtocolCodec.readStringStringMap(pis, extendInfo);
            parseNobleInfo(extendInfo);
        }

        // Each value is a packed NobleInfoStruct, stored under the same key
        public void parseNobleInfo(Map<String, String> extMap) {
            // A separate copy of the response's decoding, so a change to the noble info layout has
            // to be made in both classes.
            for (Map.Entry<String, String> entry : extMap.entrySet()) {
                NobleInfoStruct nobleInfoStruct = new NobleInfoStruct();
                ProtocolInputStream pis = new ProtocolInputStream(entry.getValue().getBytes());
                nobleInfoStruct.unmarshall(pis);
                nobleInfoMap.put(entry.getKey(), nobleInfoStruct);
            }
        }
    }
}
