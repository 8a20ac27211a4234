/*
 * Defines the request and response messages of the subscribe service. Every message reports app id
 * 3100 and the minType passed to its constructor: requests use odd numbers from 1 to 17, responses
 * even ones from 2 to 18. Message.marshall calls write and then appends extendInfo, and unmarshall
 * calls read and then fills extendInfo, so each subclass overrides only the half it uses. Small
 * bases stack shared fields: UidReq writes uid, PageReq adds offset and limit, and CountRsp reads
 * uid and count. toString joins the fields() text that each level returns.
 */
package com.garvato.core.subscribe;

import com.garvato.core.ent.ProtoRegistry;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.CollectionPacker;
import com.yy.mobile.yyprotocol.core.Int64;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.ProtocolCodec;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint32;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The subscribe service's messages (anchors the user subscribes to, attention friends and their
 * counts) as SubscribeCore sends and reads them over the ent channel. Requests write their fields
 * in declaration order followed by extendInfo; responses read theirs in the same way. An anchor or
 * friend is a map of the info keys below to text.
 */
public class SubscribeProtocol {

    /**
     * Seventeen classes are listed, one for each concrete message in this file. A new message must
     * be added here as well.
     */
    public static void registerProtocols() {
        ProtoRegistry.register(BookAnchorListInfoReq.class, BookAnchorListInfoRsp.class, BookAnchorReq.class,
                BookAnchorRsp.class, FollowAnchorReq.class, QuerySubscribeNumReq.class, QuerySubscribeNumRsp.class,
                QueryBookAnchorLivingNumReq.class, QueryBookAnchorLivingNumRsp.class, QueryBookLivingNumReq.class,
                QueryBookLivingNumRsp.class, QueryAttentionFriendNumReq.class, QueryAttentionFriendNumRsp.class,
                QueryAttentionFriendListInfoReq.class, QueryAttentionFriendListInfoRsp.class,
                QueryBookAnchorBatchReq.class, QueryBookAnchorBatchRsp.class);
    }

    public static class MaxType {
        /**
         * Message.getAppId returns this for every message in the file.
         */
        public static final Uint32 SUBSCRIBE = new Uint32(3100);
    }

    /** The keys of an anchor in the subscribe list. */
    public static class SubscribeInfoKey {
        /**
         * Keys 1 to 13 index the Uint32-to-text maps in BookAnchorListInfoRsp.anchorInfoList.
         * LIVING below shares the number 1 with UID, but it is a value to compare a LIVING_STATUS
         * entry against, not a key.
         */
        public static final Uint32 UID = new Uint32(1);
        public static final Uint32 NAME = new Uint32(2);
        public static final Uint32 PORTRAIT_URL = new Uint32(3);
        public static final Uint32 PORTRAIT_INDEX = new Uint32(4);
        public static final Uint32 STATUS = new Uint32(5);
        public static final Uint32 ANCHOR_LEVEL = new Uint32(6);
        public static final Uint32 FAN_RANK = new Uint32(7);
        public static final Uint32 INTIMACY_LEVEL = new Uint32(8);
        public static final Uint32 LIVING_STATUS = new Uint32(9);
        public static final Uint32 TOP_CID = new Uint32(10);
        public static final Uint32 SUB_CID = new Uint32(11);
        public static final Uint32 FANS_COUNT = new Uint32(12);
        public static final Uint32 ANCHOR_AUTH_V = new Uint32(13);
        /** The LIVING_STATUS value of an anchor who is live now. */
        public static final Uint32 LIVING = new Uint32(1);
    }

    /** The keys of a friend in the attention list. */
    public static class AttentionFriendInfoKey {
        /**
         * These are the keys of the maps in QueryAttentionFriendListInfoRsp.friendInfoList,
         * numbered like the first four SubscribeInfoKey entries.
         */
        public static final Uint32 UID = new Uint32(1);
        public static final Uint32 NAME = new Uint32(2);
        public static final Uint32 PORTRAIT_URL = new Uint32(3);
        public static final Uint32 PORTRAIT_INDEX = new Uint32(4);
    }

    /** One subscribe message: its command numbers and the extendInfo that ends it. */
    abstract static class Message implements ProtoHeaderBase {
        /**
         * marshall sends this after the subclass fields and unmarshall fills it after them. It
         * starts empty, so a message with no extras still writes an empty map.
         */
        public Map<String, String> extendInfo = new HashMap<String, String>();
        /**
         * Fixed at construction and returned as the sub app id. Each response's public sMinType
         * repeats the same number, so the two must stay equal.
         */
        private final Uint32 minType;

        Message(int minType) {
            this.minType = new Uint32(minType);
        }

        @Override
        public Uint32 getAppId() {
            return MaxType.SUBSCRIBE;
        }

        @Override
        public Uint32 getSubAppId() {
            return minType;
        }

        /**
         * Both hooks do nothing by default. Requests override only write and responses only read,
         * so marshalling a response sends just extendInfo, and unmarshalling a request reads just
         * extendInfo.
         */
        void write(Packer packer) {
        }

        void read(ProtocolInputStream in) {
        }

        @Override
        public void marshall(Bytes out) {
            Packer packer = new Packer();
            // The subclass fields must come first because unmarshall reads extendInfo last, after
            // read has consumed them.
            write(packer);
            CollectionPacker.writeStringStringMap(packer, extendInfo);
            out.setBytes(packer.toBytes());
        }

        @Override
        public void unmarshall(Bytes content) {
            ProtocolInputStream in = new ProtocolInputStream(content.getBytes());
            read(in);
            // The map object is passed in and never reassigned, so extendInfo keeps the same
            // instance across unmarshall.
            ProtocolCodec.readStringStringMap(in, extendInfo);
        }

        @Override
        public String toString() {
            // Each fields() text ends with ", ", so extendInfo always follows a separator. A level
            // that adds fields puts super.fields() in front of its own.
            return getClass().getSimpleName() + "{" + fields() + "extendInfo=" + extendInfo + "}";
        }

        String fields() {
            // The empty default keeps toString valid for a message with no fields of its own.
            return "";
        }
    }

    /** A request about one user (uid): the subscribe, living and friend counts. */
    abstract static class UidReq extends Message {
        public Uint32 uid = new Uint32(0);

        UidReq(int minType) {
            super(minType);
        }

        @Override
        void write(Packer packer) {
            // uid is written first, before any fields a subclass adds.
            packer.push(uid);
        }

        @Override
        String fields() {
            return "uid=" + uid + ", ";
        }
    }

    /** The answer to a UidReq: the user and the count. */
    abstract static class CountRsp extends Message {
        public Uint32 uid = new Uint32(0);
        public Uint32 count = new Uint32(0);

        CountRsp(int minType) {
            super(minType);
        }

        @Override
        void read(ProtocolInputStream in) {
            // uid and then count, the order shared by all four count responses.
            uid = in.popUint32();
            count = in.popUint32();
        }

        @Override
        String fields() {
            return "uid=" + uid + ", count=" + count + ", ";
        }
    }

    /** A page of a user's list: offset and limit. */
    abstract static class PageReq extends UidReq {
        public Uint32 offset = new Uint32(0);
        public Uint32 limit = new Uint32(0);

        PageReq(int minType) {
            super(minType);
        }

        @Override
        void write(Packer packer) {
            super.write(packer);
            // offset and limit follow uid on the wire, because super.write runs first.
            packer.push(offset);
            packer.push(limit);
        }

        @Override
        String fields() {
            return super.fields() + "offset=" + offset + ", limit=" + limit + ", ";
        }
    }

    public static class BookAnchorListInfoReq extends PageReq {
        public BookAnchorListInfoReq() {
            // minType 1; its answer is BookAnchorListInfoRsp with 2.
            super(1);
        }
    }

    public static class BookAnchorListInfoRsp extends Message {
        public static final Uint32 sMinType = new Uint32(2);
        /** finishFlag of the last page. */
        public static final Uint32 FINISHED = new Uint32(1);
        public Uint32 uid = new Uint32(0);
        public List<Map<Uint32, String>> anchorInfoList = new ArrayList<Map<Uint32, String>>();
        public Uint32 finishFlag = new Uint32(0);

        public BookAnchorListInfoRsp() {
            super(2);
        }

        @Override
        void read(ProtocolInputStream in) {
            uid = in.popUint32();
            // Appends to the anchorInfoList created above, one Uint32-to-text map per anchor,
            // keyed by SubscribeInfoKey. finishFlag is read only after the whole list, so its
            // position depends on the list being consumed to its end.
            ProtocolCodec.readUint32StringMapList(in, anchorInfoList);
            finishFlag = in.popUint32();
        }

        @Override
        String fields() {
            return "uid=" + uid + ", anchors=" + anchorInfoList.size() + ", finishFlag=" + finishFlag + ", ";
        }
    }

    /** Subscribes to (OP_SUBSCRIBE) or unsubscribes from (OP_UNSUBSCRIBE) an anchor. */
    public static class BookAnchorReq extends Message {
        public static final Uint32 OP_SUBSCRIBE = new Uint32(1);
        public static final Uint32 OP_UNSUBSCRIBE = new Uint32(2);
        public Uint32 uid = new Uint32(0);
        public Uint32 anchorId = new Uint32(0);
        /**
         * Defaults to OP_SUBSCRIBE, so a request whose opType is never set subscribes.
         */
        public Uint32 opType = OP_SUBSCRIBE;

        public BookAnchorReq() {
            super(3);
        }

        @Override
        void write(Packer packer) {
            // The order is uid, anchorId, opType. BookAnchorRsp reads the same three, after a
            // leading result.
            packer.push(uid);
            packer.push(anchorId);
            packer.push(opType);
        }

        @Override
        String fields() {
            return "uid=" + uid + ", anchorId=" + anchorId + ", opType=" + opType + ", ";
        }
    }

    public static class BookAnchorRsp extends Message {
        public static final Uint32 sMinType = new Uint32(4);
        public static final Uint32 SUCCESS = new Uint32(0);
        public Uint32 result = new Uint32(0);
        public Uint32 uid = new Uint32(0);
        public Uint32 anchorId = new Uint32(0);
        public Uint32 opType = new Uint32(0);

        public BookAnchorRsp() {
            super(4);
        }

        @Override
        void read(ProtocolInputStream in) {
            // result comes first, then uid, anchorId and opType in the request's order. SUCCESS
            // (0) is the value to compare result against.
            result = in.popUint32();
            uid = in.popUint32();
            anchorId = in.popUint32();
            opType = in.popUint32();
        }

        @Override
        String fields() {
            // uid is read but left out of this text.
            return "result=" + result + ", anchorId=" + anchorId + ", opType=" + opType + ", ";
        }
    }

    /** Follows the anchor of channel sid; no answer comes back. */
    public static class FollowAnchorReq extends Message {
        public Int64 sid = new Int64(0);
        public Uint32 uid = new Uint32(0);
        public Uint32 anchorId = new Uint32(0);

        public FollowAnchorReq() {
            super(5);
        }

        @Override
        void write(Packer packer) {
            // sid is a signed 64-bit Int64 and is written first, ahead of the two Uint32 fields.
            packer.push(sid);
            packer.push(uid);
            packer.push(anchorId);
        }

        @Override
        String fields() {
            return "sid=" + sid + ", uid=" + uid + ", anchorId=" + anchorId + ", ";
        }
    }

    /**
     * The count requests and responses pair up by adjacent minTypes: 7 with 8, 9 with 10, 11 with
     * 12, and 13 with 14. Each request writes only uid, and each response reads uid and count.
     */
    public static class QuerySubscribeNumReq extends UidReq {
        public QuerySubscribeNumReq() {
            super(7);
        }
    }

    public static class QuerySubscribeNumRsp extends CountRsp {
        /**
         * Repeats the 8 passed to super below, so change both together. The same holds for every
         * other sMinType.
         */
        public static final Uint32 sMinType = new Uint32(8);

        public QuerySubscribeNumRsp() {
            super(8);
        }
    }

    public static class QueryBookAnchorLivingNumReq extends UidReq {
        public QueryBookAnchorLivingNumReq() {
            super(9);
        }
    }

    public static class QueryBookAnchorLivingNumRsp extends CountRsp {
        public static final Uint32 sMinType = new Uint32(10);

        public QueryBookAnchorLivingNumRsp() {
            super(10);
        }
    }

    public static class QueryBookLivingNumReq extends UidReq {
        public QueryBookLivingNumReq() {
            super(11);
        }
    }

    public static class QueryBookLivingNumRsp extends CountRsp {
        public static final Uint32 sMinType = new Uint32(12);

        public QueryBookLivingNumRsp() {
            super(12);
        }
    }

    public static class QueryAttentionFriendNumReq extends UidReq {
        public QueryAttentionFriendNumReq() {
            super(13);
        }
    }

    public static class QueryAttentionFriendNumRsp extends CountRsp {
        public static final Uint32 sMinType = new Uint32(14);

        public QueryAttentionFriendNumRsp() {
            super(14);
        }
    }

    public static class QueryAttentionFriendListInfoReq extends PageReq {
        public QueryAttentionFriendListInfoReq() {
            super(15);
        }
    }

    public static class QueryAttentionFriendListInfoRsp extends Message {
        public static final Uint32 sMinType = new Uint32(16);
        public static final Uint32 FINISHED = new Uint32(1);
        public Uint32 uid = new Uint32(0);
        public Uint32 offset = new Uint32(0);
        public Uint32 limit = new Uint32(0);
        public List<Map<Uint32, String>> friendInfoList = new ArrayList<Map<Uint32, String>>();
        public Uint32 finishFlag = new Uint32(0);

        public QueryAttentionFriendListInfoRsp() {
            super(16);
        }

        @Override
        void read(ProtocolInputStream in) {
            // Reads uid, offset and limit before the list, and finishFlag last. fields() below
            // shows offset but not limit.
            uid = in.popUint32();
            offset = in.popUint32();
            limit = in.popUint32();
            ProtocolCodec.readUint32StringMapList(in, friendInfoList);
            // Compared against FINISHED above. It is read after the list, so it lands correctly
            // only if the list is consumed to its end.
            finishFlag = in.popUint32();
        }

        @Override
        String fields() {
            return "uid=" + uid + ", offset=" + offset + ", friends=" + friendInfoList.size() + ", finishFlag="
                    + finishFlag + ", ";
        }
    }

    /** Asks which of anchorUids the user subscribes to. */
    public static class QueryBookAnchorBatchReq extends UidReq {
        public List<Uint32> anchorUids = new ArrayList<Uint32>();

        public QueryBookAnchorBatchReq() {
            super(17);
        }

        @Override
        void write(Packer packer) {
            super.write(packer);
            // writeUint32List is called even when anchorUids is empty. The list follows uid, which
            // super.write has already pushed.
            CollectionPacker.writeUint32List(packer, anchorUids);
        }

        @Override
        String fields() {
            return super.fields() + "anchorUids=" + anchorUids + ", ";
        }
    }

    /** Anchor uid to 1 (subscribed) or 0 (not). */
    public static class QueryBookAnchorBatchRsp extends Message {
        public static final Uint32 sMinType = new Uint32(18);
        public Uint32 uid = new Uint32(0);
        public Map<Uint32, Uint32> bookStates = new HashMap<Uint32, Uint32>();

        public QueryBookAnchorBatchRsp() {
            super(18);
        }

        @Override
        void read(ProtocolInputStream in) {
            uid = in.popUint32();
            // Keys and values both use the UINT32 codec, matching the Map<Uint32, Uint32> type of
            // bookStates.
            ProtocolCodec.readMap(in, bookStates, ProtocolCodec.UINT32, ProtocolCodec.UINT32);
        }

        @Override
        String fields() {
            return "uid=" + uid + ", bookStates=" + bookStates + ", ";
        }
    }
}
