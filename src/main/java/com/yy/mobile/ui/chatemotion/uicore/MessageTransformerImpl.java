/*
 * Defines the binary request and response messages of the moral-quality service and registers them
 * together. Each class returns the shared app id plus its own sub id, which name the message;
 * requests only encode their extension map, and responses only decode their fields in a fixed
 * order followed by that map. Adding a message class means giving it a sub id here and adding it
 * to registerProtocols.
 */
package com.yy.mobile.ui.chatemotion.uicore;

import com.garvato.core.ent.ProtoRegistry;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.CollectionPacker;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.ProtocolCodec;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint32;

import java.util.HashMap;
import java.util.Map;

/**
 * The moral-quality (chat credit) messages of the ent service: the user's credit state and the
 * notices about it. The service id and uris are this app's numbering of that service.
 */
public class MessageTransformerImpl {

    public static void registerProtocols() {
        // Hands all five message classes to ProtoRegistry in one call; a class left out of this
        // list is not registered by this method.
        ProtoRegistry.register(MoralQualityStateReq.class, MoralQualityStateRsp.class, MoralQualityNoticeInfoRsp.class,
                PQueryUserMoralReq.class, PQueryUserMoralRsp.class);
    }

    public static class MoralQualityAppIds {
        /**
         * One app id shared by every message class in this file; only the sub ids tell them apart.
         */
        public static final Uint32 APP_ID = new Uint32(3690);
    }

    public static class MoralQualitySubAppIds {
        /**
         * State request 1 and its reply 2, notice 4, user-moral query 5 and its reply 6; no class
         * here uses 3.
         */
        public static final Uint32 APP_SUB_STATE_REQ = new Uint32(1);
        public static final Uint32 APP_SUB_STATE = new Uint32(2);
        public static final Uint32 APP_SUB_NOTICE = new Uint32(4);
        public static final Uint32 APP_SUB_QUERY_USER_MORAL_REQ = new Uint32(5);
        public static final Uint32 APP_SUB_QUERY_USER_MORAL = new Uint32(6);
    }

    /** Asks for the user's credit state. */
    public static class MoralQualityStateReq implements ProtoHeaderBase {
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getAppId() {
            return MoralQualityAppIds.APP_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return MoralQualitySubAppIds.APP_SUB_STATE_REQ;
        }

        @Override
        public void encode(Bytes bytes) {
            // The body is only the extension map, written through a Packer and then copied into
            // bytes.
            Packer pk = new Packer();
            CollectionPacker.writeStringStringMap(pk, extendInfo);
            bytes.setBytes(pk.toBytes());
        }

        /**
         * Left empty: decoding a request changes none of its fields.
         */
        @Override
        public void decode(Bytes bytes) {
        }
    }

    /** The credit state (0 to 4), how often its toast may show (seconds) and the violation flag. */
    public static class MoralQualityStateRsp implements ProtoHeaderBase {
        /**
         * Each field stays 0 until decode fills it.
         */
        public Uint32 state = new Uint32(0);
        public Uint32 noticeToastPeriod = new Uint32(0);
        public Uint32 typeCViolationFlag = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getAppId() {
            return MoralQualityAppIds.APP_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return MoralQualitySubAppIds.APP_SUB_STATE;
        }

        /**
         * Empty, so encoding this reply leaves bytes untouched.
         */
        @Override
        public void encode(Bytes bytes) {
        }

        @Override
        public void decode(Bytes bytes) {
            // Reads three uint32 values and then the map, strictly in this order; the sender must
            // write them the same way or later fields are misread.
            ProtocolInputStream is = new ProtocolInputStream(bytes.getBytes());
            state = is.popUint32();
            noticeToastPeriod = is.popUint32();
            typeCViolationFlag = is.popUint32();
            ProtocolCodec.readStringStringMap(is, extendInfo);
        }

        @Override
        public String toString() {
            // extendInfo is left out of the text.
            return "MoralQualityStateRsp{state=" + state + ", noticeToastPeriod=" + noticeToastPeriod
                    + ", typeCViolationFlag=" + typeCViolationFlag + "}";
        }
    }

    /** A notice to show the user about a violation. */
    public static class MoralQualityNoticeInfoRsp implements ProtoHeaderBase {
        /**
         * Empty string until decode sets it.
         */
        public String noticeInfo = "";
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getAppId() {
            return MoralQualityAppIds.APP_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return MoralQualitySubAppIds.APP_SUB_NOTICE;
        }

        @Override
        public void encode(Bytes bytes) {
        }

        @Override
        public void decode(Bytes bytes) {
            ProtocolInputStream is = new ProtocolInputStream(bytes.getBytes());
            // A string, then the map; nothing else is read.
            noticeInfo = is.popString();
            ProtocolCodec.readStringStringMap(is, extendInfo);
        }

        @Override
        public String toString() {
            // Includes the full notice text, not the map.
            return "MoralQualityNoticeInfoRsp{noticeInfo=" + noticeInfo + "}";
        }
    }

    /** Asks for the user's credit score. */
    public static class PQueryUserMoralReq implements ProtoHeaderBase {
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getAppId() {
            return MoralQualityAppIds.APP_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return MoralQualitySubAppIds.APP_SUB_QUERY_USER_MORAL_REQ;
        }

        @Override
        public void encode(Bytes bytes) {
            // Same layout as MoralQualityStateReq: the body holds only the extension map.
            Packer pk = new Packer();
            CollectionPacker.writeStringStringMap(pk, extendInfo);
            bytes.setBytes(pk.toBytes());
        }

        @Override
        public void decode(Bytes bytes) {
        }
    }

    /** The user's credit score. */
    public static class PQueryUserMoralRsp implements ProtoHeaderBase {
        /**
         * 0 until decoded.
         */
        public Uint32 moral = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getAppId() {
            return MoralQualityAppIds.APP_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return MoralQualitySubAppIds.APP_SUB_QUERY_USER_MORAL;
        }

        /**
         * Empty, like the other replies' encode.
         */
        @Override
        public void encode(Bytes bytes) {
        }

        @Override
        public void decode(Bytes bytes) {
            ProtocolInputStream is = new ProtocolInputStream(bytes.getBytes());
            // One uint32 and then the map, in this order.
            moral = is.popUint32();
            ProtocolCodec.readStringStringMap(is, extendInfo);
        }

        @Override
        public String toString() {
            // Prints only the score, not extendInfo.
            return "PQueryUserMoralRsp{moral=" + moral + "}";
        }
    }
}
