/*
 * Defines two request/response message pairs that share one service id and differ by sub-id from
 * ActMedalUris. Each request only marshalls, packing a string, two Uint32 values, a string map and
 * a list of string maps, in that order. Each response only unmarshalls the same layout, with an
 * extra Uint32 result read right after the second Uint32. registerProtocols passes all four
 * classes to ProtoRegistry in a single call.
 */
package com.yy.mobile.ui.actmedal.core;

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

/**
 * 协议缓冲
 */
public class ActMedalProtocols {

    public ActMedalProtocols() {
    }

    // -----------------------------上行-----------------------------
    /**
     * 活动勋章请求
     */
    public static class ActivityMedalReq implements ProtoHeaderBase {
        public ActivityMedalReq() {}

        String onlyKey = "";                   // 平台的唯一key
        Uint32 platform = new Uint32(0);       // 平台
        Uint32 secondaryId = new Uint32(0);    // 平台下的二级渠道id
        Map<String, String> extendInfo = new HashMap<>();  // 扩展字段
        /**
         * List of string maps, written last, after extendInfo.
         */
        List<Map<String, String>> extendList = new ArrayList<Map<String, String>>();

        @Override
        public Uint32 getAppId() {
            // Every message class here returns this same service id; only getSubAppId tells them
            // apart.
            return ActMedalServiceId.serviceId;
        }
        @Override
        public Uint32 getSubAppId() {
            return ActMedalUris.reqUri;
        }
        @Override
        public void marshall(Bytes out) {
            // Write order is the wire layout: the receiver reads fields in sequence, so reordering
            // or inserting a write here shifts every later field.
            Packer pk = new Packer();
            pk.writeString(onlyKey);                     // 平台的唯一key
            pk.writeUint32(platform);                    // 平台
            pk.writeUint32(secondaryId);                 // 平台下的二级渠道id
            CollectionPacker.writeStringStringMap(pk, extendInfo);
            CollectionPacker.writeStringMapList(pk, extendList);
            // The packed buffer becomes the contents of out only after all five fields are
            // written.
            out.setBytes(pk.toBytes());
        }

        @Override
        public void unmarshall(Bytes in) {
        }

        @Override
        public String toString() {
            // Builds a one-line dump of every field, collections included through their own
            // toString.
            StringBuilder sb = new StringBuilder();
            sb.append("ActivityMedalReq{")
                    .append("onlyKey=").append(onlyKey)
                    .append(", platform=").append(platform.toString())
                    .append(", secondaryId=").append(secondaryId.toString())
                    .append(", extendInfo=").append(extendInfo.toString())
                    .append(", extendList").append(extendList.toString())
                    .append("}");
            return sb.toString();
        }
    }



    // -----------------------------下行-----------------------------
    /**
     * 活动勋章回应
     */
    public static class ActivityMedalRsp implements ProtoHeaderBase {
        public ActivityMedalRsp() {}
        String onlyKey = "";                   // 平台的唯一key
        Uint32 platform = new Uint32(0);              // 平台
        Uint32 secondaryId = new Uint32(0);           // 平台下的二级渠道id
        Uint32 result = new Uint32(0) ;                // 0:成功, 1表示版本不对
        Map<String, String> extendInfo = new HashMap<>();          // 扩展字段
        List<Map<String, String>> extendList = new ArrayList<Map<String, String>>();

        @Override
        public Uint32 getAppId() {
            return ActMedalServiceId.serviceId;
        }
        @Override
        public Uint32 getSubAppId() {
            return ActMedalUris.rspUri;
        }
        @Override
        public void marshall(Bytes out) {

        }
        @Override
        public void unmarshall(Bytes in) {
            // Reads sequentially in the sender's order, with result sitting between secondaryId
            // and the map, so it must be read fourth for the map and list to line up.
            ProtocolInputStream pi = new ProtocolInputStream(in.getBytes());
            onlyKey = pi.readString();
            platform = pi.readUint32();
            secondaryId = pi.readUint32();
            result = pi.readUint32();
            // The map and list are filled into the instances created with the object, not replaced
            // by new ones.
            ProtocolCodec.unmarshalStringStringMap(pi, extendInfo);
            ProtocolCodec.unmarshalStringMapList(pi, extendList);
        }
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("ActivityMedalRsp{")
                    .append("onlyKey=").append(onlyKey)
                    .append(", platform=").append(platform.toString())
                    .append(", secondaryId=").append(secondaryId.toString())
                    .append(", result(0:成功, 1表示版本不对)=").append(result.toString())
                    .append(", extendInfo=").append(extendInfo.toString())
                    .append(", extendList").append(extendList.toString())
                    .append("}");
            return sb.toString();
        }
    }

    //上行
    public static class PMobileActMedalReq implements ProtoHeaderBase {
        /**
         * Static so the ids can be read without an instance; getAppId and getSubAppId return
         * these.
         */
        public static final Uint32 serviceId = ActMedalServiceId.serviceId;
        public static final Uint32 uri = ActMedalUris.pMobileReqUri;

        public String onlyKey = "";                   // 平台的唯一key
        /**
         * Defaults are 4 and 1, unlike ActivityMedalReq's 0 and 0, so a caller that sets nothing
         * sends platform 4 and secondaryId 1.
         */
        public Uint32 platform = new Uint32(4);              // 平台
        public Uint32 secondaryId = new Uint32(1);           // 平台下的二级渠道id
        public Map<String, String> extendInfo = new HashMap<>(); // 扩展字段
        public List<Map<String, String>> extendList = new ArrayList<Map<String, String>>();

        public PMobileActMedalReq() {
            super();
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
        public void marshall(Bytes out) {
            // Same byte layout as ActivityMedalReq.marshall; only the sub-id differs, 1 here
            // against 3 there.
            Packer pk = new Packer();
            pk.writeString(onlyKey);                    // 平台的唯一key
            pk.writeUint32(platform);                   // 平台
            pk.writeUint32(secondaryId);                // 平台下的二级渠道id
            CollectionPacker.writeStringStringMap(pk, extendInfo);
            CollectionPacker.writeStringMapList(pk, extendList);
            out.setBytes(pk.toBytes());
        }

        @Override
        public void unmarshall(Bytes in) {
        }

    }

    //下行
    public static class PMobileActMedalRsp implements ProtoHeaderBase {
        public static final Uint32 serviceId = ActMedalServiceId.serviceId;
        public static final Uint32 uri = ActMedalUris.pMobileRspUri;

        public String onlyKey = "";                   // 平台的唯一key
        /**
         * These 4 and 1 defaults survive only until unmarshall runs, which overwrites both.
         */
        public Uint32 platform = new Uint32(4);         // 平台
        public Uint32 secondaryId = new Uint32(1);      // 平台下的二级渠道id
        public Uint32 result = new Uint32(0);            // 0:成功, 1表示版本不对
        public Map<String, String> extendInfo = new HashMap<>(); // 扩展字段
        public List<Map<String, String>> extendList = new ArrayList<Map<String, String>>();

        public PMobileActMedalRsp() {
            super();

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
        public void marshall(Bytes out) {

        }

        @Override
        public void unmarshall(Bytes in) {
            // Same field order as ActivityMedalRsp.unmarshall, result fourth.
            ProtocolInputStream pi = new ProtocolInputStream(in.getBytes());
            onlyKey = pi.readString();
            platform = pi.readUint32();
            secondaryId = pi.readUint32();
            result = pi.readUint32();
            ProtocolCodec.unmarshalStringStringMap(pi, extendInfo);
            ProtocolCodec.unmarshalStringMapList(pi, extendList);

        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("PMobileActMedalRsp{")
                    .append("onlyKey=").append(onlyKey)
                    .append(", platform=").append(platform.toString())
                    .append(", secondaryId=").append(secondaryId.toString())
                    .append(", result(0:成功, 1表示版本不对)=").append(result.toString())
                    .append(", extendInfo=").append(extendInfo.toString())
                    .append(", extendList").append(extendList.toString())
                    .append("}");
            return sb.toString();
        }
    }

    /**
     * 服务号
     */
    public static final class ActMedalServiceId {
        /**
         * Shared by all four message classes.
         */
        public static final Uint32 serviceId = new Uint32(8813);

    }

    /**
     * Sub-ids pair up as request odd, response next even: 1 and 2 for the PMobile pair, 3 and 4
     * for the Activity pair.
     */
    public static class ActMedalUris {
        public static final Uint32 pMobileReqUri = new Uint32(1); // 活动勋章
        public static final Uint32 pMobileRspUri = new Uint32(2); // 活动勋章
        public static final Uint32 reqUri = new Uint32(3);
        public static final Uint32 rspUri = new Uint32(4);
    }

    /**
     * Requests and responses are passed together; a new message class has to be added to this list
     * as well as given its own sub-id.
     */
    public static void registerProtocols() {
        ProtoRegistry.register(PMobileActMedalReq.class,
                        PMobileActMedalRsp.class,
                        ActivityMedalReq.class,
                        ActivityMedalRsp.class
        );
    }

}
