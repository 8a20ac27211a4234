/*
 * Defines the wire messages for querying a mic card. The request carries channel, subchannel and
 * anchor ids plus a string map. The response carries a result code, the same ids, a list of
 * integer-keyed URL maps and a string map. Both share one service id but use separate sub ids,
 * which MicCardCoreImpl compares in onReceive to pick out responses. registerProtocols pairs the
 * two classes in ProtoRegistry, and MicCardCoreImpl calls it from its constructor.
 */
package com.garvato.core.channel.miccard;

import com.dodola.rocoo.Hack;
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

public class MicCardProtocol {
    public MicCardProtocol() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static final class MicCardServiceIds {
        /**
         * Service id shared by the request and the response and returned from their getAppId.
         */
        public static final Uint32 serviceId = new Uint32(3110);

        public MicCardServiceIds() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Sub ids: queryUri marks outgoing requests and responseUri marks the responses that
     * MicCardCoreImpl.onReceive matches.
     */
    public static class MicCardUris {
        /**
         * 查询麦卡片
         */
        public static final Uint32 queryUri = new Uint32(253);
        public static final Uint32 responseUri = new Uint32(254);

        public MicCardUris() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class QueryMicCardReq implements ProtoHeaderBase {
        public static final Uint32 serviceId = MicCardServiceIds.serviceId;
        public static final Uint32 uri = MicCardUris.queryUri;
        
        /**
         * Unsigned 32-bit fields; MicCardCoreImpl fills them from longs with Uint32.toUInt.
         */
        public Uint32 topCid = new Uint32(0);
        public Uint32 subCid = new Uint32(0);
        public Uint32 anchorId = new Uint32(0);

        /**
         * Always written after the ids, and empty unless a caller fills it.
         */
        public Map<String, String> extendInfo = new HashMap();

        public QueryMicCardReq() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return uri;
        }

        @Override
        public void encode(Bytes byteBuf) {
            // Writes the three ids as uint32 in this order, then the string map, and stores the
            // packed bytes in the buffer.
            Packer packer = new Packer();
            packer.writeUint32(this.topCid);
            packer.writeUint32(this.subCid);
            packer.writeUint32(this.anchorId);
            CollectionPacker.writeStringStringMap(packer, this.extendInfo);

            byteBuf.setBytes(packer.toBytes());
        }

        @Override
        public void decode(Bytes byteBuf) {
        }

    }

    public static class QueryMicCardRsp implements ProtoHeaderBase {

        public static final Uint32 serviceId = MicCardServiceIds.serviceId;
        public static final Uint32 uri = MicCardUris.responseUri;

        public Uint32 result = new Uint32(0);
        public Uint32 topCid = new Uint32(0);
        public Uint32 subCid = new Uint32(0);
        public Uint32 anchorId = new Uint32(0);
        /**
         * Each map is keyed by its 1-based position in this list, so MicCardCoreImpl reads key k+1
         * from the map at index k.
         */
        public List<Map<Uint32, String>> micCardInfos = new ArrayList();
        public Map<String, String> extendInfo = new HashMap();

        public QueryMicCardRsp() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return uri;
        }

        @Override
        public void encode(Bytes byteBuf) {
        }

        @Override
        public void decode(Bytes byteBuf) {
            // Reads fields in arrival order: result, the three ids, the list of maps, then the
            // string map. Changing the order would misread every later field.
            ProtocolInputStream input = new ProtocolInputStream(byteBuf.getBytes());

            this.result = input.readUint32();
            this.topCid = input.readUint32();
            this.subCid = input.readUint32();
            this.anchorId = input.readUint32();
            ProtocolCodec.decodeList(input, this.micCardInfos);
            ProtocolCodec.decodeMap(input, this.extendInfo);
        }

        @Override
        public String toString() {
            return "queryMicCardRsp{" +
                    "result=" + result +
                    ", topCid=" + topCid +
                    ", subCid=" + subCid +
                    ", anchorId=" + anchorId +
                    ", maiCardInfo=" + micCardInfos +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * 注册协议
     */
    public static void registerProtocols() {
        // Called from the MicCardCoreImpl constructor.
        ProtoRegistry.register(QueryMicCardReq.class, QueryMicCardRsp.class);
    }
}
