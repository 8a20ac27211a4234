/*
 * Defines the request and response messages of one moment service command, each a ProtoHeaderBase
 * class that reports the shared command id and its own sub-command id. Request classes only
 * encode: marshall pushes their fields in a fixed order into a Packer and ends with the string
 * map. Response classes only decode: unmarshall reads the same kind of positional layout back
 * through a ProtocolInputStream. registerProtocols hands every message class to the ProtosMapper
 * for MobileServiceConfig.SERVICE_INFO, and the id constants at the end tie each class to its
 * pair.
 */
package com.garvato.core.moment;

import com.dodola.rocoo.Hack;
import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.CollectionPacker;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.ProtocolCodec;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.MobileServiceConfig;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.ent.v2.ProtosMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MomentProtocol {
    public MomentProtocol() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Passes all twenty message classes to one ProtosMapper call. The mapper instance is chosen by
     * MobileServiceConfig.SERVICE_INFO, so it is tied to that service.
     */
    public static void registerProtocols() {
        // The classes are listed as request then response, in matching sub-command pairs. For
        // example, PublishMomentReq (3) is followed by PublishMomentRsp (4). Pairs follow the
        // numbers, not the names: QueryMyMomentsLikeTypeReq (13) sits next to
        // QueryMyMomentsListRsp (14), and QueryMyMomentsListReq (9) next to QueryMyMomentsMidRsp
        // (10). A new message class must be added to this list as well as given its own
        // sub-command id.
        ProtosMapper.getInstance(MobileServiceConfig.SERVICE_INFO).registerProtos(PublishMomentReq.class, PublishMomentRsp.class, QueryMomentsListReq.class, QueryMomentsListRsp.class, QueryMomentReq.class, QueryMomentRsp.class, QueryMyMomentsPagedReq.class, QueryMyMomentsUidRsp.class, QueryMyMomentsLikeTypeReq.class, QueryMyMomentsListRsp.class, MomentDetailListReq.class, MomentDetailListRsp.class, QueryMyMomentsListReq.class, QueryMyMomentsMidRsp.class, MomentNotifyTimeReq.class, MomentNotifyRsp.class, CommentMomentReq.class, CommentMomentRsp.class, MomentNotifyUidReq.class, MomentNotifyCountRsp.class);
    }

    /**
     * Response with sub-command 24. It decodes a result code, the queried uid, a count and a
     * trailing string map. It has no encoder, because marshall leaves out untouched.
     */
    public static class MomentNotifyCountRsp implements ProtoHeaderBase {
        /**
         * Every message class returns this same command value from getAppId. Only the sub-command
         * value tells the classes apart.
         */
        public static final Uint32 commandId = MomentProtocol.MomentCommandIds.MOMENT_COMMAND_ID;
        public static final Uint32 subCommandId = MomentProtocol.MomentSubCommandIds.NOTIFY_COUNT_RSP;
        public Uint32 result = new Uint32(0);
        public Uint32 queryUid = new Uint32(0);
        public Uint32 count = new Uint32(0);
        /**
         * Decoding fills this existing map in place rather than assigning a new one. A caller
         * holding a reference to it sees the decoded entries.
         */
        public Map<String, String> extendInfo = new HashMap();

        public MomentNotifyCountRsp() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return commandId;
        }

        @Override
        public Uint32 getSubAppId() {
            return subCommandId;
        }

        @Override
        public void marshall(Bytes out) {
        }

        @Override
        public void unmarshall(Bytes content) {
            // Reads positionally from the start of the payload, so the pop order must match the
            // sender's layout. It runs result, then queryUid, then count, then the map; swapping
            // any two Uint32 pops would silently exchange their values.
            ProtocolInputStream in = new ProtocolInputStream(content.getBytes());
            this.result = in.popUint32();
            this.queryUid = in.popUint32();
            this.count = in.popUint32();
            // The string map is always the last item in these layouts, so anything after it is
            // never read.
            ProtocolCodec.unpackStringMap(in, this.extendInfo);
        }

        public String toString() {
            return "MomentNotifyRsp{, result=" + this.result + ", queryuid=" + this.queryUid + ", count=" + this.count + ", extendInfo=" + this.extendInfo + "}";
        }
    }

    /**
     * Request with sub-command 23. It encodes one uid and the extra string map. Its unmarshall
     * does nothing, because the reply arrives as a separate response class.
     */
    public static class MomentNotifyUidReq implements ProtoHeaderBase {
        public static final Uint32 commandId = MomentProtocol.MomentCommandIds.MOMENT_COMMAND_ID;
        public static final Uint32 subCommandId = MomentProtocol.MomentSubCommandIds.NOTIFY_UID_REQ;
        /**
         * Has no default value, unlike the response fields. The caller assigns it before marshall,
         * since it is pushed as is.
         */
        public Uint32 queryUid;
        public Map<String, String> extendInfo = new HashMap();

        public MomentNotifyUidReq() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return commandId;
        }

        @Override
        public Uint32 getSubAppId() {
            return subCommandId;
        }

        @Override
        public void marshall(Bytes out) {
            // Builds a new Packer on each call, so repeated marshall calls produce the same bytes
            // as long as the fields have not changed.
            Packer packer = new Packer();
            packer.pushUint32(this.queryUid);
            CollectionPacker.packStringMap(packer, this.extendInfo);
            // Hands the packed bytes to out through setBytes. The Bytes holder is how the encoded
            // payload leaves this method, because marshall returns nothing.
            out.setBytes(packer.toBytes());
        }

        @Override
        public void unmarshall(Bytes content) {
        }

        public String toString() {
            return "MomentNotifyReq{queryUid=" + this.queryUid + ", extendInfo=" + this.extendInfo + "}";
        }
    }

    /**
     * Response with sub-command 12. It holds only a result code and a string map. Its fields are
     * package-private, so only code in this package can read the decoded values.
     */
    public static class CommentMomentRsp implements ProtoHeaderBase {
        public static final Uint32 commandId = MomentProtocol.MomentCommandIds.MOMENT_COMMAND_ID;
        public static final Uint32 subCommandId = MomentProtocol.MomentSubCommandIds.COMMENT_MOMENT_RSP;
        /**
         * Starts as null, unlike the result fields of most other responses, which start at
         * Uint32(0). Until unmarshall runs, toString prints "null" here.
         */
        Uint32 result;
        Map<String, String> extend = new HashMap();

        public CommentMomentRsp() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return commandId;
        }

        @Override
        public Uint32 getSubAppId() {
            return subCommandId;
        }

        @Override
        public void marshall(Bytes out) {
        }

        @Override
        public void unmarshall(Bytes content) {
            ProtocolInputStream in = new ProtocolInputStream(content.getBytes());
            // Layout: the result code comes first, then the string map.
            this.result = in.popUint32();
            ProtocolCodec.unpackStringMap(in, this.extend);
        }

        public String toString() {
            return "CommentMomentRsp{result=" + this.result + ", extend=" + this.extend + "}";
        }
    }

    /**
     * Request with sub-command 11. It carries a mid, comment text and a string map. Its fields are
     * package-private, so it can only be filled from within this package.
     */
    public static class CommentMomentReq implements ProtoHeaderBase {
        public static final Uint32 commandId = MomentProtocol.MomentCommandIds.MOMENT_COMMAND_ID;
        public static final Uint32 subCommandId = MomentProtocol.MomentSubCommandIds.COMMENT_MOMENT_REQ;
        String content;
        String mid;
        Map<String, String> extend = new HashMap();

        public CommentMomentReq() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return commandId;
        }

        @Override
        public Uint32 getSubAppId() {
            return subCommandId;
        }

        @Override
        public void marshall(Bytes out) {
            Packer packer = new Packer();
            // The wire order is mid first and then content, which is the reverse of the field
            // declarations. The declaration order plays no part in the encoding.
            packer.pushString(this.mid);
            packer.pushString(this.content);
            CollectionPacker.packStringMap(packer, this.extend);
            out.setBytes(packer.toBytes());
        }

        @Override
        public void unmarshall(Bytes content) {
        }

        public String toString() {
            return "CommentMomentReq{mid='" + this.mid + "', content='" + this.content + "', extend=" + this.extend + "}";
        }
    }

    /**
     * Response with sub-command 6, the partner of MomentNotifyTimeReq. Unlike the count response
     * it decodes only a result code and the string map.
     */
    public static class MomentNotifyRsp implements ProtoHeaderBase {
        public static final Uint32 commandId = MomentProtocol.MomentCommandIds.MOMENT_COMMAND_ID;
        public static final Uint32 subCommandId = MomentProtocol.MomentSubCommandIds.NOTIFY_RSP;
        public Uint32 result = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap();

        public MomentNotifyRsp() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return commandId;
        }

        @Override
        public Uint32 getSubAppId() {
            return subCommandId;
        }

        @Override
        public void marshall(Bytes out) {
        }

        @Override
        public void unmarshall(Bytes content) {
            ProtocolInputStream in = new ProtocolInputStream(content.getBytes());
            this.result = in.popUint32();
            ProtocolCodec.unpackStringMap(in, this.extendInfo);
        }

        public String toString() {
            return "MomentNotifyRsp{, result=" + this.result + ", extendInfo=" + this.extendInfo + "}";
        }
    }

    /**
     * Request with sub-command 5. It sends a begin time as a Uint32, plus the extra map.
     */
    public static class MomentNotifyTimeReq implements ProtoHeaderBase {
        public static final Uint32 commandId = MomentProtocol.MomentCommandIds.MOMENT_COMMAND_ID;
        public static final Uint32 subCommandId = MomentProtocol.MomentSubCommandIds.NOTIFY_TIME_REQ;
        public Uint32 beginTime;
        public Map<String, String> extendInfo = new HashMap();

        public MomentNotifyTimeReq() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return commandId;
        }

        @Override
        public Uint32 getSubAppId() {
            return subCommandId;
        }

        @Override
        public void marshall(Bytes out) {
            Packer packer = new Packer();
            // beginTime has no default, so it must be set before marshall is called.
            packer.pushUint32(this.beginTime);
            CollectionPacker.packStringMap(packer, this.extendInfo);
            out.setBytes(packer.toBytes());
        }

        @Override
        public void unmarshall(Bytes content) {
        }

        public String toString() {
            return "MomentNotifyReq{begin_time=" + this.beginTime + ", extendInfo=" + this.extendInfo + "}";
        }
    }

    /**
     * Response with sub-command 10. It decodes a result, a mid string and a map, in that order.
     * Its layout is the same as QueryMyMomentsListRsp; only the sub-command number differs.
     */
    public static class QueryMyMomentsMidRsp implements ProtoHeaderBase {
        public static final Uint32 commandId = MomentProtocol.MomentCommandIds.MOMENT_COMMAND_ID;
        public static final Uint32 subCommandId = MomentProtocol.MomentSubCommandIds.MY_MOMENTS_MID_RSP;
        String mid;
        public Uint32 result = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap();

        public QueryMyMomentsMidRsp() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return commandId;
        }

        @Override
        public Uint32 getSubAppId() {
            return subCommandId;
        }

        @Override
        public void marshall(Bytes out) {
        }

        @Override
        public void unmarshall(Bytes content) {
            ProtocolInputStream in = new ProtocolInputStream(content.getBytes());
            this.result = in.popUint32();
            // The mid is read as a string between the result and the map. A sender that leaves it
            // out would shift the map read.
            this.mid = in.popString();
            ProtocolCodec.unpackStringMap(in, this.extendInfo);
        }

        public String toString() {
            return "QueryMyMomentsListRsp{result=" + this.result + ", extendInfo=" + this.extendInfo + "}";
        }
    }

    /**
     * Request with sub-command 9. It encodes only a mid and the string map.
     */
    public static class QueryMyMomentsListReq implements ProtoHeaderBase {
        public static final Uint32 commandId = MomentProtocol.MomentCommandIds.MOMENT_COMMAND_ID;
        public static final Uint32 subCommandId = MomentProtocol.MomentSubCommandIds.MY_MOMENTS_LIST_REQ;
        public String mid;
        public Map<String, String> extendInfo = new HashMap();

        public QueryMyMomentsListReq() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return commandId;
        }

        @Override
        public Uint32 getSubAppId() {
            return subCommandId;
        }

        @Override
        public void marshall(Bytes out) {
            Packer packer = new Packer();
            // A single string followed by the map. This is the same layout as QueryMomentReq,
            // which is told apart only by its sub-command id.
            packer.pushString(this.mid);
            CollectionPacker.packStringMap(packer, this.extendInfo);
            out.setBytes(packer.toBytes());
        }

        @Override
        public void unmarshall(Bytes content) {
        }

        public String toString() {
            return "QueryMyMomentsListReq{mid=" + this.mid + ", extendInfo=" + this.extendInfo + "}";
        }
    }

    /**
     * Response with sub-command 14. It decodes the result, a mid and a map. This is the id paired
     * with QueryMyMomentsLikeTypeReq in the numbering.
     */
    public static class QueryMyMomentsListRsp implements ProtoHeaderBase {
        public static final Uint32 commandId = MomentProtocol.MomentCommandIds.MOMENT_COMMAND_ID;
        public static final Uint32 subCommandId = MomentProtocol.MomentSubCommandIds.MY_MOMENTS_LIST_RSP;
        public String mid;
        public Uint32 result = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap();

        public QueryMyMomentsListRsp() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return commandId;
        }

        @Override
        public Uint32 getSubAppId() {
            return subCommandId;
        }

        @Override
        public void marshall(Bytes out) {
        }

        @Override
        public void unmarshall(Bytes content) {
            ProtocolInputStream in = new ProtocolInputStream(content.getBytes());
            this.result = in.popUint32();
            this.mid = in.popString();
            ProtocolCodec.unpackStringMap(in, this.extendInfo);
        }

        public String toString() {
            return "QueryMyMomentsListRsp{result=" + this.result + ", extendInfo=" + this.extendInfo + "}";
        }
    }

    /**
     * Request with sub-command 13. It adds a likeType number ahead of the mid.
     */
    public static class QueryMyMomentsLikeTypeReq implements ProtoHeaderBase {
        public static final Uint32 commandId = MomentProtocol.MomentCommandIds.MOMENT_COMMAND_ID;
        public static final Uint32 subCommandId = MomentProtocol.MomentSubCommandIds.MY_MOMENTS_LIKE_TYPE_REQ;
        public Uint32 likeType;
        public String mid;
        public Map<String, String> extendInfo = new HashMap();

        public QueryMyMomentsLikeTypeReq() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return commandId;
        }

        @Override
        public Uint32 getSubAppId() {
            return subCommandId;
        }

        @Override
        public void marshall(Bytes out) {
            Packer packer = new Packer();
            // The Uint32 likeType goes before the mid string. A receiver reading the string first
            // would misparse the whole payload.
            packer.pushUint32(this.likeType);
            packer.pushString(this.mid);
            CollectionPacker.packStringMap(packer, this.extendInfo);
            out.setBytes(packer.toBytes());
        }

        @Override
        public void unmarshall(Bytes content) {
        }

        public String toString() {
            return "QueryMyMomentsListReq{mid=" + this.mid + "likeType=" + this.likeType + ", extendInfo=" + this.extendInfo + "}";
        }
    }

    /**
     * Response with sub-command 8. It decodes a result, a uid, a list of byte-valued maps and a
     * string map. The list holds one map per entry, and each value is left as raw bytes for the
     * caller to decode.
     */
    public static class QueryMyMomentsUidRsp implements ProtoHeaderBase {
        public static final Uint32 commandId = MomentProtocol.MomentCommandIds.MOMENT_COMMAND_ID;
        public static final Uint32 subCommandId = MomentProtocol.MomentSubCommandIds.MY_MOMENTS_UID_RSP;
        public Uint32 result = new Uint32(0);
        public Uint32 uid = new Uint32(0);
        /**
         * Each list element maps a key to an undecoded byte array.
         * ProtocolCodec.unpackBytesMapList adds the elements into this existing list.
         */
        public List<Map<String, byte[]>> mlist = new ArrayList();
        public Map<String, String> extendInfo = new HashMap();

        public QueryMyMomentsUidRsp() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return commandId;
        }

        @Override
        public Uint32 getSubAppId() {
            return subCommandId;
        }

        @Override
        public void marshall(Bytes out) {
        }

        @Override
        public void unmarshall(Bytes content) {
            ProtocolInputStream in = new ProtocolInputStream(content.getBytes());
            this.result = in.popUint32();
            this.uid = in.popUint32();
            // The list is read after the two Uint32 fields and before the trailing string map.
            ProtocolCodec.unpackBytesMapList(in, this.mlist);
            ProtocolCodec.unpackStringMap(in, this.extendInfo);
        }

        public String toString() {
            return "QueryMyMomentsListRsp{mlist=" + this.mlist + ", result=" + this.result + ", uid=" + this.uid + ", extendInfo=" + this.extendInfo + "}";
        }
    }

    /**
     * Request with sub-command 7. It encodes a uid, a last mid, a begin time and a query count,
     * followed by the map.
     */
    public static class QueryMyMomentsPagedReq implements ProtoHeaderBase {
        public static final Uint32 commandId = MomentProtocol.MomentCommandIds.MOMENT_COMMAND_ID;
        public static final Uint32 subCommandId = MomentProtocol.MomentSubCommandIds.MY_MOMENTS_PAGED_REQ;
        public String lastMid;
        public Uint32 beginTime;
        public Uint32 queryCount;
        public Uint32 uid;
        public Map<String, String> extendInfo = new HashMap();

        public QueryMyMomentsPagedReq() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return commandId;
        }

        @Override
        public Uint32 getSubAppId() {
            return subCommandId;
        }

        @Override
        public void marshall(Bytes out) {
            Packer packer = new Packer();
            // uid is pushed first even though it is declared last. The wire order is uid, lastMid,
            // beginTime, queryCount, then the map. None of these fields has a default.
            packer.pushUint32(this.uid);
            packer.pushString(this.lastMid);
            packer.pushUint32(this.beginTime);
            packer.pushUint32(this.queryCount);
            CollectionPacker.packStringMap(packer, this.extendInfo);
            out.setBytes(packer.toBytes());
        }

        @Override
        public void unmarshall(Bytes content) {
        }

        public String toString() {
            return "QueryMyMomentsListReq{lastMid=" + this.lastMid + "beginTime=" + this.beginTime + "uid=" + this.uid + "queryCount=" + this.queryCount + ", extendInfo=" + this.extendInfo + "}";
        }
    }

    /**
     * Response with sub-command 20. It decodes a result code, one moment as a key-to-bytes map,
     * and the string map.
     */
    public static class QueryMomentRsp implements ProtoHeaderBase {
        public static final Uint32 commandId = MomentProtocol.MomentCommandIds.MOMENT_COMMAND_ID;
        public static final Uint32 subCommandId = MomentProtocol.MomentSubCommandIds.QUERY_MOMENT_RSP;
        public Uint32 result = new Uint32(0);
        /**
         * Holds a single entry's fields as raw bytes, filled in place by
         * ProtocolCodec.unpackBytesMap. It is the single-item counterpart of the mlist fields in
         * the list responses.
         */
        public Map<String, byte[]> moment = new HashMap();
        public Map<String, String> extendInfo = new HashMap();

        public QueryMomentRsp() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return commandId;
        }

        @Override
        public Uint32 getSubAppId() {
            return subCommandId;
        }

        @Override
        public void marshall(Bytes out) {
        }

        @Override
        public void unmarshall(Bytes content) {
            ProtocolInputStream in = new ProtocolInputStream(content.getBytes());
            this.result = in.popUint32();
            // The moment map is read between the result and the trailing string map.
            ProtocolCodec.unpackBytesMap(in, this.moment);
            ProtocolCodec.unpackStringMap(in, this.extendInfo);
        }

        public String toString() {
            return "QueryMomentRsp{, result=" + this.result + "moment=" + this.moment + ", extendInfo=" + this.extendInfo + "}";
        }
    }

    /**
     * Request with sub-command 19. Its marshall sends only the mid and the map.
     */
    public static class QueryMomentReq implements ProtoHeaderBase {
        public static final Uint32 commandId = MomentProtocol.MomentCommandIds.MOMENT_COMMAND_ID;
        public static final Uint32 subCommandId = MomentProtocol.MomentSubCommandIds.QUERY_MOMENT_REQ;
        public static final Uint32 zeroValue = new Uint32(0);
        public static final Uint32 negativeOneValue = new Uint32(-1);
        public String mid;
        public Map<String, String> extendInfo = new HashMap();

        public QueryMomentReq() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return commandId;
        }

        @Override
        public Uint32 getSubAppId() {
            return subCommandId;
        }

        @Override
        public void marshall(Bytes out) {
            Packer packer = new Packer();
            // mid has no default here, unlike in MomentDetailListReq, so it must be assigned
            // before encoding.
            packer.pushString(this.mid);
            CollectionPacker.packStringMap(packer, this.extendInfo);
            out.setBytes(packer.toBytes());
        }

        @Override
        public void unmarshall(Bytes content) {
        }

        public String toString() {
            return "QueryMomentReq{mid=" + this.mid + ", extendInfo=" + this.extendInfo + "}";
        }
    }

    /**
     * Response with sub-command 4. It decodes the result, then a mid string, then the map.
     */
    public static class PublishMomentRsp implements ProtoHeaderBase {
        public static final Uint32 commandId = MomentProtocol.MomentCommandIds.MOMENT_COMMAND_ID;
        public static final Uint32 subCommandId = MomentProtocol.MomentSubCommandIds.PUBLISH_MOMENT_RSP;
        public String mid;
        public Uint32 result = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap();

        public PublishMomentRsp() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return commandId;
        }

        @Override
        public Uint32 getSubAppId() {
            return subCommandId;
        }

        @Override
        public void marshall(Bytes out) {
        }

        @Override
        public void unmarshall(Bytes content) {
            ProtocolInputStream in = new ProtocolInputStream(content.getBytes());
            // The result precedes the mid on the wire. The declaration order, with mid first, does
            // not reflect the layout.
            this.result = in.popUint32();
            this.mid = in.popString();
            ProtocolCodec.unpackStringMap(in, this.extendInfo);
        }

        public String toString() {
            return "PublishMomentRsp{mid=" + this.mid + ", result=" + this.result + ", extendInfo=" + this.extendInfo + "}";
        }
    }

    /**
     * Request with sub-command 3. It encodes two strings, context and then referId, followed by
     * the map.
     */
    public static class PublishMomentReq implements ProtoHeaderBase {
        public static final Uint32 commandId = MomentProtocol.MomentCommandIds.MOMENT_COMMAND_ID;
        public static final Uint32 subCommandId = MomentProtocol.MomentSubCommandIds.PUBLISH_MOMENT_REQ;
        public static final Uint32 zeroValue = new Uint32(0);
        public static final Uint32 negativeOneValue = new Uint32(-1);
        public String context;
        public String referId;
        public Map<String, String> extendInfo = new HashMap();

        public PublishMomentReq() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return commandId;
        }

        @Override
        public Uint32 getSubAppId() {
            return subCommandId;
        }

        @Override
        public void marshall(Bytes out) {
            Packer packer = new Packer();
            // Both strings are pushed in this fixed order, and neither has a default.
            packer.pushString(this.context);
            packer.pushString(this.referId);
            CollectionPacker.packStringMap(packer, this.extendInfo);
            out.setBytes(packer.toBytes());
        }

        @Override
        public void unmarshall(Bytes content) {
        }

        public String toString() {
            return "PublishMomentReq{context=" + this.context + "referId=" + this.referId + ", extendInfo=" + this.extendInfo + "}";
        }
    }

    /**
     * Response with sub-command 2. It decodes a result code, a list of byte-valued maps and the
     * string map, with no uid field.
     */
    public static class QueryMomentsListRsp implements ProtoHeaderBase {
        public static final Uint32 commandId = MomentProtocol.MomentCommandIds.MOMENT_COMMAND_ID;
        public static final Uint32 subCommandId = MomentProtocol.MomentSubCommandIds.MOMENTS_LIST_RSP;
        public Uint32 result = new Uint32(0);
        public List<Map<String, byte[]>> mlist = new ArrayList();
        public Map<String, String> extendInfo = new HashMap();

        public QueryMomentsListRsp() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return commandId;
        }

        @Override
        public Uint32 getSubAppId() {
            return subCommandId;
        }

        @Override
        public void marshall(Bytes out) {
        }

        @Override
        public void unmarshall(Bytes content) {
            ProtocolInputStream in = new ProtocolInputStream(content.getBytes());
            this.result = in.popUint32();
            // The list comes straight after the result. Compared with QueryMyMomentsUidRsp, the
            // uid read is absent.
            ProtocolCodec.unpackBytesMapList(in, this.mlist);
            ProtocolCodec.unpackStringMap(in, this.extendInfo);
        }

        public String toString() {
            return "PQueryMomentsListRsp{mlist=" + this.mlist + ", result=" + this.result + ", extendInfo=" + this.extendInfo + "}";
        }
    }

    /**
     * Request with sub-command 1, for fetching a page of entries. It carries a last mid, a last
     * timestamp, a size and two Uint32 flags, followed by the map.
     */
    public static class QueryMomentsListReq implements ProtoHeaderBase {
        public static final Uint32 commandId = MomentProtocol.MomentCommandIds.MOMENT_COMMAND_ID;
        public static final Uint32 subCommandId = MomentProtocol.MomentSubCommandIds.MOMENTS_LIST_REQ;
        public String lastMid;
        public Uint32 size;
        public Uint32 lastTimeStamp;
        public Uint32 logined;
        public Uint32 firstLogin;
        public Map<String, String> extendInfo = new HashMap();

        public QueryMomentsListReq() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return commandId;
        }

        @Override
        public Uint32 getSubAppId() {
            return subCommandId;
        }

        @Override
        public void marshall(Bytes out) {
            Packer packer = new Packer();
            packer.pushString(this.lastMid);
            // lastTimeStamp is pushed before size, which reverses the declaration order. The wire
            // order is lastMid, lastTimeStamp, size, logined, firstLogin.
            packer.pushUint32(this.lastTimeStamp);
            packer.pushUint32(this.size);
            packer.pushUint32(this.logined);
            packer.pushUint32(this.firstLogin);
            // Writes templateId=1 into the instance's own map before packing. Any caller value for
            // that key is overwritten, and the entry stays in extendInfo after marshall returns.
            // Because put replaces the value, calling marshall twice still leaves exactly one
            // templateId entry.
            this.extendInfo.put("templateId", "1");
            CollectionPacker.packStringMap(packer, this.extendInfo);
            out.setBytes(packer.toBytes());
        }

        @Override
        public void unmarshall(Bytes content) {
        }

        public String toString() {
            return "QueryMomentsListReq{lastMid=" + this.lastMid + "lastTimeStamp=" + this.lastTimeStamp + "size=" + this.size + "logined=" + this.logined + "firstLogin=" + this.firstLogin + ", extendInfo=" + this.extendInfo + "}";
        }
    }

    /**
     * Response with sub-command 18. It decodes a result, a type, a list of byte-valued maps and
     * the string map.
     */
    public static class MomentDetailListRsp implements ProtoHeaderBase {
        /**
         * These are plain int constants, while the decoded type field is a Uint32, so a comparison
         * needs a conversion to int first.
         */
        public static final int TYPE_FIRST = 0;
        public static final int TYPE_SECOND = 1;
        public static final int TYPE_THIRD = 2;
        public static final Uint32 commandId = MomentProtocol.MomentCommandIds.MOMENT_COMMAND_ID;
        public static final Uint32 subCommandId = MomentProtocol.MomentSubCommandIds.MOMENT_DETAIL_LIST_RSP;
        public Uint32 result = new Uint32(0);
        public Uint32 type = new Uint32(0);
        public List<Map<String, byte[]>> mList = new ArrayList();
        public Map<String, String> extendInfo = new HashMap();

        public MomentDetailListRsp() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return commandId;
        }

        @Override
        public Uint32 getSubAppId() {
            return subCommandId;
        }

        @Override
        public void marshall(Bytes out) {
        }

        @Override
        public void unmarshall(Bytes content) {
            ProtocolInputStream in = new ProtocolInputStream(content.getBytes());
            this.result = in.popUint32();
            // type is read between the result and the list.
            this.type = in.popUint32();
            ProtocolCodec.unpackBytesMapList(in, this.mList);
            ProtocolCodec.unpackStringMap(in, this.extendInfo);
        }

        public String toString() {
            return "MomentDetailListRsp{result=" + this.result + ", type=" + this.type + ", mList=" + this.mList + ", extendInfo=" + this.extendInfo + "}";
        }
    }

    /**
     * Request with sub-command 17. Every field is initialised, so a fresh instance encodes empty
     * strings and zeros without any setup.
     */
    public static class MomentDetailListReq implements ProtoHeaderBase {
        public static final Uint32 commandId = MomentProtocol.MomentCommandIds.MOMENT_COMMAND_ID;
        public static final Uint32 subCommandId = MomentProtocol.MomentSubCommandIds.MOMENT_DETAIL_LIST_REQ;
        /**
         * mid and secondMid default to empty strings rather than null, and the Uint32 fields
         * default to zero.
         */
        public String mid = "";
        public String secondMid = "";
        public Uint32 lastTimeStamp = new Uint32(0);
        public Uint32 size = new Uint32(0);
        public Uint32 type = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap();

        public MomentDetailListReq() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return commandId;
        }

        @Override
        public Uint32 getSubAppId() {
            return subCommandId;
        }

        @Override
        public void marshall(Bytes out) {
            Packer packer = new Packer();
            // Wire order: mid, secondMid, lastTimeStamp, size, type, then the map.
            packer.pushString(this.mid);
            packer.pushString(this.secondMid);
            packer.pushUint32(this.lastTimeStamp);
            packer.pushUint32(this.size);
            packer.pushUint32(this.type);
            CollectionPacker.packStringMap(packer, this.extendInfo);
            out.setBytes(packer.toBytes());
        }

        @Override
        public void unmarshall(Bytes content) {
        }
    }

    /**
     * Sub-command numbers. Each request takes an odd value and its response takes the next even
     * value, for example 17 and 18. The declarations are not in numeric order, so check the whole
     * list before picking a new pair.
     */
    public static class MomentSubCommandIds {
        /**
         * Each constant is a shared Uint32 instance that every message class of that kind returns
         * from getSubAppId.
         */
        public static final Uint32 MOMENTS_LIST_REQ = new Uint32(1);
        public static final Uint32 MOMENTS_LIST_RSP = new Uint32(2);
        public static final Uint32 PUBLISH_MOMENT_REQ = new Uint32(3);
        public static final Uint32 PUBLISH_MOMENT_RSP = new Uint32(4);
        public static final Uint32 NOTIFY_TIME_REQ = new Uint32(5);
        public static final Uint32 NOTIFY_RSP = new Uint32(6);
        public static final Uint32 MY_MOMENTS_PAGED_REQ = new Uint32(7);
        public static final Uint32 MY_MOMENTS_UID_RSP = new Uint32(8);
        public static final Uint32 COMMENT_MOMENT_REQ = new Uint32(11);
        public static final Uint32 COMMENT_MOMENT_RSP = new Uint32(12);
        public static final Uint32 QUERY_MOMENT_REQ = new Uint32(19);
        public static final Uint32 QUERY_MOMENT_RSP = new Uint32(20);
        /**
         * 13 and 14 are declared after 19 and 20, and 9 and 10 further down. The numeric pairing,
         * not the position in this list, decides which classes belong together.
         */
        public static final Uint32 MY_MOMENTS_LIKE_TYPE_REQ = new Uint32(13);
        public static final Uint32 MY_MOMENTS_LIST_RSP = new Uint32(14);
        public static final Uint32 MOMENT_DETAIL_LIST_REQ = new Uint32(17);
        public static final Uint32 MOMENT_DETAIL_LIST_RSP = new Uint32(18);
        public static final Uint32 MY_MOMENTS_LIST_REQ = new Uint32(9);
        public static final Uint32 MY_MOMENTS_MID_RSP = new Uint32(10);
        public static final Uint32 NOTIFY_UID_REQ = new Uint32(23);
        public static final Uint32 NOTIFY_COUNT_RSP = new Uint32(24);

        public MomentSubCommandIds() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Holds the single command number shared by every message class here.
     */
    public static final class MomentCommandIds {
        /**
         * Returned by getAppId of all twenty message classes, so changing it moves every message
         * to another command at once.
         */
        public static final Uint32 MOMENT_COMMAND_ID = new Uint32(9002);

        public MomentCommandIds() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }
}
