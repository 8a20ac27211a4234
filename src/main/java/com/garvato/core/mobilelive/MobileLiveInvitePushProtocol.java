/*
 * Defines the four messages of the invite-push exchange, all on one service id: a popup status
 * query and its reply, and an anchor live push and its reply. Each class writes its fields with
 * Packer in encode and reads them back in decode in the same order. Each also reports the service
 * id and its own message type, so the receive and error handlers in MobileLiveInvitePushCore can
 * tell the messages apart. registerProtocols hands all four classes to ProtoRegistry in a single
 * call.
 */
package com.garvato.core.mobilelive;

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

public class MobileLiveInvitePushProtocol {

    /**
     * App id shared by all four messages; handlers check it before looking at the message type.
     */
    public static final class ServiceId {
        public static final Uint32 MOBILE_LIVE_SERVICE = new Uint32(0xC98);
    }

    /**
     * Each request uses an odd value and its reply the next even one. onReceive matches the reply
     * types and onError matches the request types.
     */
    public static class MsgType {
        public static final Uint32 QUERY_REQ = new Uint32(0x01);
        public static final Uint32 QUERY_RSP = new Uint32(0x02);
        public static final Uint32 ANCHOR_PUSH_REQ = new Uint32(0x03);
        public static final Uint32 ANCHOR_PUSH_RSP = new Uint32(0x04);
    }

    public MobileLiveInvitePushProtocol() {
    }

    /**
     * 查询推送弹窗状态请求
     */
    public static class QueryPushPopStatusReq implements ProtoHeaderBase {
        public static final Uint32 SERVICE_ID = ServiceId.MOBILE_LIVE_SERVICE;
        public static final Uint32 MSG_TYPE = MsgType.QUERY_REQ;

        /**
         * The query carries only the extra map, which MobileLiveInvitePushCore sends empty.
         */
        @Override
        public void encode(Bytes bytes) {
            Packer packer = new Packer();
            CollectionPacker.writeStringStringMap(packer, extendInfo);
            bytes.setBytes(packer.toBytes());
        }

        /**
         * Reads the map into the existing extendInfo instance instead of replacing it.
         */
        @Override
        public void decode(Bytes bytes) {
            ProtocolInputStream pis = new ProtocolInputStream(bytes.getBytes());
            ProtocolCodec.readStringStringMap(pis, this.extendInfo);
        }

        @Override
        public Uint32 getAppId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return MSG_TYPE;
        }

        public Map<String, String> extendInfo = new HashMap<String, String>();

    }

    /**
     * 查询推送弹窗状态响应
     */
    public static class QueryPushPopStatusRsp implements ProtoHeaderBase {
        public static final Uint32 SERVICE_ID = ServiceId.MOBILE_LIVE_SERVICE;
        public static final Uint32 MSG_TYPE = MsgType.QUERY_RSP;

        /**
         * Field order is result, popupType, popupCount, then the map. decode pops them in the same
         * order, and any mismatch would misread every later field.
         */
        @Override
        public void encode(Bytes bytes) {
            Packer packer = new Packer();
            packer.pushUint32(result);
            packer.pushUint32(popupType);
            packer.pushUint32(popupCount);
            CollectionPacker.writeStringStringMap(packer, extendInfo);
            bytes.setBytes(packer.toBytes());
        }

        @Override
        public void decode(Bytes bytes) {
            ProtocolInputStream pis = new ProtocolInputStream(bytes.getBytes());
            result = pis.popUint32();
            popupType = pis.popUint32();
            popupCount = pis.popUint32();
            ProtocolCodec.readStringStringMap(pis, extendInfo);
        }

        @Override
        public Uint32 getAppId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return MSG_TYPE;
        }

        /**
         * Read by MobileLiveInvitePushCore.onReceive through intValue() and passed to clients as
         * plain ints.
         */
        public Uint32 result = new Uint32(0);
        public Uint32 popupType = new Uint32(0);
        public Uint32 popupCount = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<String, String>();

    }

    /**
     * 主播直播推送请求
     */
    public static class AnchorLivePushReq implements ProtoHeaderBase {
        public static final Uint32 SERVICE_ID = ServiceId.MOBILE_LIVE_SERVICE;
        public static final Uint32 MSG_TYPE = MsgType.ANCHOR_PUSH_REQ;

        /**
         * Two strings, the anchor live id and then the cover, followed by the map that holds
         * autoFlag.
         */
        @Override
        public void encode(Bytes bytes) {
            Packer packer = new Packer();
            packer.pushString(anchorLiveId);
            packer.pushString(liveCover);
            CollectionPacker.writeStringStringMap(packer, extendInfo);
            bytes.setBytes(packer.toBytes());
        }

        @Override
        public void decode(Bytes bytes) {
            ProtocolInputStream pis = new ProtocolInputStream(bytes.getBytes());
            anchorLiveId = pis.popString();
            liveCover = pis.popString();
            ProtocolCodec.readStringStringMap(pis, extendInfo);
        }

        @Override
        public Uint32 getAppId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return MSG_TYPE;
        }

        /**
         * Package-private; MobileLiveInvitePushCore.setExtraSetting fills both fields before
         * sending.
         */
        String anchorLiveId;
        String liveCover;
        public Map<String, String> extendInfo = new HashMap<String, String>();

    }

    /**
     * 主播直播推送响应
     */
    public static class AnchorLivePushRsp implements ProtoHeaderBase {
        public static final Uint32 SERVICE_ID = ServiceId.MOBILE_LIVE_SERVICE;
        public static final Uint32 MSG_TYPE = MsgType.ANCHOR_PUSH_RSP;

        /**
         * Carries only result and the map; MobileLiveInvitePushCore passes the map to clients as
         * received.
         */
        @Override
        public void encode(Bytes bytes) {
            Packer packer = new Packer();
            packer.pushUint32(result);
            CollectionPacker.writeStringStringMap(packer, extendInfo);
            bytes.setBytes(packer.toBytes());
        }

        @Override
        public void decode(Bytes bytes) {
            ProtocolInputStream pis = new ProtocolInputStream(bytes.getBytes());
            result = pis.popUint32();
            ProtocolCodec.readStringStringMap(pis, extendInfo);
        }

        @Override
        public Uint32 getAppId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return MSG_TYPE;
        }

        public Uint32 result = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<String, String>();

    }

    /**
     * Registers the requests and replies together; MobileLiveInvitePushCore calls this from its
     * constructor.
     */
    public static void registerProtocols() {
        ProtoRegistry.register(QueryPushPopStatusReq.class, QueryPushPopStatusRsp.class, AnchorLivePushReq.class, AnchorLivePushRsp.class);
    }
}
