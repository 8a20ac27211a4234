/*
 * Defines the wire messages for the common-subscribe query. The request marshals four Uint32
 * fields followed by a string-to-string map. The response unmarshals a result code, the echoed
 * query fields, a list of Uint32-keyed maps, a total count, and a string map. Both messages share
 * one service id and differ only in their request or response URI, which is how
 * CommonSubscribeImpl recognises the reply. registerProtocols pairs the two classes in
 * ProtoRegistry, and CommonSubscribeImpl calls it once from its constructor.
 */
package com.garvato.core.commonsubscribe;

import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.CollectionPacker;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.ProtocolCodec;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.ent.ProtoRegistry;
import com.garvato.core.ent.protos.ProtoHeaderBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonSubscribeProtocol {

    public static void registerProtocols() {
        ProtoRegistry.register(CommonSubscribeProtocol.QueryCommonSubscribeReq.class, com.garvato.core.commonsubscribe.CommonSubscribeProtocol.QueryCommonSubscribeRsp.class);
    }

    public final static class ServiceIds {
        /**
         * Both the request and the response return this value from getAppId.
         */
        public static final Uint32 SERVICE_ID = new Uint32(0xc26);
    }

    public static class ProtocolUris {
        /**
         * The request returns REQ_URI from getSubAppId and the response returns RSP_URI; onReceive
         * matches on RSP_URI.
         */
        public static final Uint32 REQ_URI = new Uint32(0xe9);

        public static final Uint32 RSP_URI = new Uint32(0xea);
    }

    public static class QueryCommonSubscribeReq implements ProtoHeaderBase {

        public static final Uint32 SERVICE_ID = ServiceIds.SERVICE_ID;

        public static final Uint32 REQ_URI = ProtocolUris.REQ_URI;

        /**
         * CommonSubscribeImpl sets the four numbers before sending; extendInfo stays empty unless
         * a caller fills it.
         */
        public Uint32 uid = new Uint32(0);
        public Uint32 objectId = new Uint32(0);
        public Uint32 offset = new Uint32(0);
        public Uint32 pageSize = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getAppId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return REQ_URI;
        }

        @Override
        public void marshal(Bytes o) {
            // The push order defines the byte layout the server reads; reordering these fields or
            // the map changes the message.
            Packer packer = new Packer();
            packer.push(uid);
            packer.push(objectId);
            packer.push(offset);
            packer.push(pageSize);
            CollectionPacker.writeStringStringMap(packer, extendInfo);
            o.setBytes(packer.toBytes());
        }

        @Override
        public void unmarshal(Bytes o) {

        }
    }

    public static class QueryCommonSubscribeRsp implements ProtoHeaderBase {

        public final static int STATE_ONE = 1;
        public final static int STATE_TWO = 2;

        public static final Uint32 SERVICE_ID = ServiceIds.SERVICE_ID;

        public static final Uint32 RSP_URI = ProtocolUris.RSP_URI;

        public static final Uint32 FIELD_TYPE_ONE = new Uint32(1);

        public static final Uint32 FIELD_TYPE_THIRTEEN = new Uint32(13);

        public static final Uint32 FIELD_TYPE_SIX = new Uint32(6);

        public Uint32 result = new Uint32(0);
        public Uint32 uid = new Uint32(0);
        public Uint32 objectId = new Uint32(0);
        public Uint32 offset = new Uint32(0);
        public Uint32 pageSize = new Uint32(0);
        /**
         * Each entry is one Uint32-keyed map decoded by ProtocolCodec.readUint32StringMapList.
         */
        public List<Map<Uint32, String>> subscribeList = new ArrayList<>();
        public Uint32 totalCount = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getAppId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return RSP_URI;
        }

        @Override
        public void marshal(Bytes o) {

        }

        @Override
        public void unmarshal(Bytes o) {
            // Fields are popped in wire order; reading any of them out of sequence shifts every
            // later value.
            ProtocolInputStream inputStream = new ProtocolInputStream(o.getBytes());
            result = inputStream.popUint32();
            uid = inputStream.popUint32();
            objectId = inputStream.popUint32();
            offset = inputStream.popUint32();
            pageSize = inputStream.popUint32();
            ProtocolCodec.readUint32StringMapList(inputStream, subscribeList);
            totalCount = inputStream.popUint32();
            ProtocolCodec.readStringStringMap(inputStream, extendInfo);
        }
    }
}
