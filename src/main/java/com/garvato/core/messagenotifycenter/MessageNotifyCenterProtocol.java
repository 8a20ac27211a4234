/*
 * Builds and reads the four binary messages the message notify center exchanges over the ent
 * channel: a query for unread counts per classify and a request to delete messages on the server,
 * each with its reply. Requests push their fields with a Packer into the Bytes they are given, and
 * replies pop the same kinds of fields back from a ProtocolInputStream in a fixed order. Every
 * message reports app id 3130 and its own sub id from 1 to 4, and registerProtocols hands all four
 * classes to ProtoRegistry in one call.
 */
package com.garvato.core.messagenotifycenter;

import com.garvato.core.ent.ProtoRegistry;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.CollectionPacker;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.ProtocolCodec;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The message notify center's messages over the ent channel: the count of unread mobile messages
 * per classify, and deleting messages on the server. The classify ids are the msgtype values of
 * the message list (the short-video likes are the classify DnpMsgHelper reads, 6).
 */
public class MessageNotifyCenterProtocol {
    /**
     * Distinct classify ids 1 to 8, one per kind of message; a query reply reports its unread
     * counts against ids like these.
     */
    public static final Uint32 CLASSIFY_FRONT_MANAGE = new Uint32(1);
    public static final Uint32 CLASSIFY_MIC_QUEUE = new Uint32(2);
    public static final Uint32 CLASSIFY_BANK = new Uint32(3);
    public static final Uint32 CLASSIFY_ARRIVAL = new Uint32(4);
    public static final Uint32 CLASSIFY_WHITELIST = new Uint32(5);
    public static final Uint32 CLASSIFY_LIKE = new Uint32(6);
    public static final Uint32 CLASSIFY_CAR_DEALER = new Uint32(7);
    public static final Uint32 CLASSIFY_CAR_PARTY = new Uint32(8);

    /**
     * All four message classes go to ProtoRegistry together, so a new message of this protocol
     * needs its class added to this call as well.
     */
    public static void registerProtocols() {
        ProtoRegistry.register(PQueryMobileMsgNumReq.class, PQueryMobileMsgNumRsp.class, PDeleteMobileMsgReq.class,
                PDeleteMobileMsgRsp.class);
    }

    /**
     * The app id all four messages share; their SUB_APP_ID values tell them apart: 1 query
     * request, 2 query reply, 3 delete request, 4 delete reply.
     */
    public static class ProtoType {
        public static final Uint32 MESSAGE_NOTIFY_CENTER = new Uint32(3130);
    }

    /** Asks how many unread messages of each classify the user has. */
    public static class PQueryMobileMsgNumReq implements ProtoHeaderBase {
        public static final Uint32 SUB_APP_ID = new Uint32(1);
        /**
         * Sent as 0 unless the caller sets the user's uid before marshalling.
         */
        public Uint32 uid = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getAppId() {
            return ProtoType.MESSAGE_NOTIFY_CENTER;
        }

        @Override
        public Uint32 getSubAppId() {
            return SUB_APP_ID;
        }

        @Override
        public void marshall(Bytes out) {
            // The push order is the byte layout: uid first, then the string map; swapping the two
            // calls changes the bytes the peer reads.
            Packer packer = new Packer();
            packer.push(uid);
            CollectionPacker.writeStringStringMap(packer, extendInfo);
            out.setBytes(packer.toBytes());
        }

        @Override
        public String toString() {
            return "PQueryMobileMsgNumReq{uid=" + uid + "}";
        }
    }

    /** The unread count of each classify (classify id to count). */
    public static class PQueryMobileMsgNumRsp implements ProtoHeaderBase {
        public static final Uint32 SUB_APP_ID = new Uint32(2);
        public Uint32 result = new Uint32(0);
        public Uint32 uid = new Uint32(0);
        public Map<Uint32, Uint32> msgNumMap = new HashMap<Uint32, Uint32>();
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getAppId() {
            return ProtoType.MESSAGE_NOTIFY_CENTER;
        }

        @Override
        public Uint32 getSubAppId() {
            return SUB_APP_ID;
        }

        @Override
        public void unmarshall(Bytes content) {
            ProtocolInputStream in = new ProtocolInputStream(content.getBytes());
            // Fields are popped in the order the reply carries them: result, uid, the
            // uint32-to-uint32 count map, then the string map; a map of {6: 3}, for example, means
            // classify 6 (CLASSIFY_LIKE) has 3 unread messages.
            result = in.popUint32();
            uid = in.popUint32();
            ProtocolCodec.readMap(in, msgNumMap, ProtocolCodec.UINT32, ProtocolCodec.UINT32);
            ProtocolCodec.readStringStringMap(in, extendInfo);
        }

        @Override
        public String toString() {
            return "PQueryMobileMsgNumRsp{result=" + result + ", uid=" + uid + ", msgNumMap=" + msgNumMap + "}";
        }
    }

    /** Deletes the user's messages msgIds on the server. */
    public static class PDeleteMobileMsgReq implements ProtoHeaderBase {
        public static final Uint32 SUB_APP_ID = new Uint32(3);
        public Uint32 uid = new Uint32(0);
        /**
         * 64-bit message ids, so ids larger than a Uint32 can hold still fit.
         */
        public List<Uint64> msgIds = new ArrayList<Uint64>();
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getAppId() {
            return ProtoType.MESSAGE_NOTIFY_CENTER;
        }

        @Override
        public Uint32 getSubAppId() {
            return SUB_APP_ID;
        }

        @Override
        public void marshall(Bytes out) {
            Packer packer = new Packer();
            packer.push(uid);
            // Layout: uid, then the id list, then the string map.
            CollectionPacker.writeCollection(packer, msgIds);
            CollectionPacker.writeStringStringMap(packer, extendInfo);
            out.setBytes(packer.toBytes());
        }

        @Override
        public String toString() {
            return "PDeleteMobileMsgReq{uid=" + uid + ", msgIds=" + msgIds + "}";
        }
    }

    /** Which of the messages the server deleted (result 0 when it did). */
    public static class PDeleteMobileMsgRsp implements ProtoHeaderBase {
        public static final Uint32 SUB_APP_ID = new Uint32(4);
        public Uint32 result = new Uint32(0);
        public Uint32 uid = new Uint32(0);
        public List<Uint64> msgIds = new ArrayList<Uint64>();
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getAppId() {
            return ProtoType.MESSAGE_NOTIFY_CENTER;
        }

        @Override
        public Uint32 getSubAppId() {
            return SUB_APP_ID;
        }

        @Override
        public void unmarshall(Bytes content) {
            ProtocolInputStream in = new ProtocolInputStream(content.getBytes());
            // Same order as the query reply, except that the middle field is a list of 64-bit
            // message ids, each popped with popUint64 into msgIds.
            result = in.popUint32();
            uid = in.popUint32();
            ProtocolCodec.readCollection(in, msgIds, ProtocolInputStream::popUint64);
            ProtocolCodec.readStringStringMap(in, extendInfo);
        }

        @Override
        public String toString() {
            return "PDeleteMobileMsgRsp{result=" + result + ", uid=" + uid + ", msgIds=" + msgIds + "}";
        }
    }
}
