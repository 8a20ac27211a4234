/*
 * Defines the messages for a set of request and response exchanges, each a nested class that
 * implements ProtoHeaderBase and pairs a service id from ServiceIds with a command id from
 * CommandIds, which getAppId and getSubAppId hand back. Request classes build their body in
 * marshall by pushing fixed-width fields into a Packer and then a string-to-string map, and store
 * the packed bytes in the caller's Bytes; their unmarshall does nothing. Response classes do the
 * reverse in unmarshall, popping fields from a ProtocolInputStream in the same positional order,
 * and leave marshall empty. The body carries no field names, so the order of pushes and pops is
 * the contract with the peer. registerAll passes all 28 classes to ProtoRegistry in a single call.
 */
package com.garvato.core.truelove;

import com.dodola.rocoo.Hack;
import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.CollectionPacker;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.ProtocolCodec;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.garvato.core.ent.ProtoRegistry;
import com.garvato.core.ent.protos.ProtoHeaderBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 真爱相关协议
 */
public class TrueLoveProtocols {

    public TrueLoveProtocols() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Service ids returned from getAppId. The four privilege-like classes use shenquServiceId;
     * every other message class uses tloveServiceId.
     */
    public static final class ServiceIds {
        public ServiceIds() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public static final Uint32 tloveServiceId = new Uint32(8802);

        public static final Uint32 shenquServiceId = new Uint32(3110);

        public static final Uint32 altServiceId = new Uint32(221);
    }

    /**
     * Command ids returned from getSubAppId, one constant per message class; no two share a value.
     * Many exchanges use consecutive values (uidReqCmd 7, uidInfoMapRspCmd 8), but some do not:
     * uidAnchorReqCmd is 35 while uidAnchorRspCmd is 32, and several responses have no request id
     * beside them.
     */
    public static class CommandIds {
        public CommandIds() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        // 系统自动关注请求
        public static final Uint32 autoFollowReqCmd = new Uint32(1);
        // 系统自动关注回复
        public static final Uint32 autoFollowRspCmd = new Uint32(2);

        // 按 uid 请求真爱信息
        public static final Uint32 uidReqCmd = new Uint32(7);
        // 回复按 uid 查询的真爱信息
        public static final Uint32 uidInfoMapRspCmd = new Uint32(8);

        // 用户-主播 请求
        public static final Uint32 userAnchorReqCmd = new Uint32(9);
        // 用户-主播 回复
        public static final Uint32 userAnchorInfoRspCmd = new Uint32(10);

        // 查询真爱主播相关信息 请求
        public static final Uint32 anchorReqCmd = new Uint32(11);
        // 查询真爱主播相关信息 回复
        public static final Uint32 anchorNumRspCmd = new Uint32(12);

        // 查询特权点赞状态 请求
        public static final Uint32 privilegeLikeStatusReqCmd = new Uint32(465);
        // 查询特权点赞状态 回复
        public static final Uint32 privilegeLikeStatusRspCmd = new Uint32(466);

        // 添加特权点赞 请求
        public static final Uint32 privilegeLikeAddReqCmd = new Uint32(467);
        // 添加特权点赞 回复
        public static final Uint32 privilegeLikeAddRspCmd = new Uint32(468);

        // 请求群用户排名
        public static final Uint32 groupUserRankReqCmd = new Uint32(13);
        // 回复群用户排名
        public static final Uint32 groupUserRankRspCmd = new Uint32(14);

        // 请求 真爱用户信息
        public static final Uint32 uidListReqCmd = new Uint32(19);
        // 回复 真爱用户信息
        public static final Uint32 queryInfoByUidsRspCmd = new Uint32(20);

        // 请求 群排名
        public static final Uint32 groupRankReqCmd = new Uint32(21);
        // 回复 群排名及 PK 信息
        public static final Uint32 rankAndPkInfoRspCmd = new Uint32(22);

        // 按主播查询 请求
        public static final Uint32 anchorIdReqCmd = new Uint32(27);
        // 按主播查询 回复
        public static final Uint32 threeValueRspCmd = new Uint32(28);

        // 按 uid 查询 请求
        public static final Uint32 uidExtReqCmd = new Uint32(29);
        // 按 uid 查询 回复
        public static final Uint32 countStatusRspCmd = new Uint32(30);

        // 用户-主播 回复
        public static final Uint32 uidAnchorRspCmd = new Uint32(32);

        // 状态回复
        public static final Uint32 tripleStatusRspCmd = new Uint32(34);

        // 用户-主播 请求
        public static final Uint32 uidAnchorReqCmd = new Uint32(35);
        // 用户主播通知
        public static final Uint32 uidAnchorNotifyCmd = new Uint32(36);

        // 主播信息返回
        public static final Uint32 anchorTripleRspCmd = new Uint32(38);

        /**
         * Used only by ValueRsp.
         */
        public static final Uint32 valueRspCmd = new Uint32(39);
    }


    /**
     * Lists every request, response and notify class of this file, 28 in all and matching the 28
     * CommandIds constants. A class added here without a matching entry in this call is not passed
     * to ProtoRegistry.
     */
    public static void registerAll() {
        ProtoRegistry.register(UidReq.class,UidInfoMapRsp.class,UserAnchorReq.class,UserAnchorInfoRsp.class,
                AutoFollowReq.class,AutoFollowRsp.class,AnchorReq.class,AnchorNumRsp.class,PrivilegeLikeStatusReq.class,
                PrivilegeLikeStatusRsp.class,PrivilegeLikeAddReq.class,PrivilegeLikeAddRsp.class,GroupUserRankReq.class
                ,GroupUserRankRsp.class,UidListReq.class,QueryInfoByUidsRsp.class,GroupRankReq.class,
                RankAndPkInfoRsp.class,AnchorIdReq.class,ThreeValueRsp.class,UidExtReq.class,CountStatusRsp.class,
                UidAnchorRsp.class,TripleStatusRsp.class,UidAnchorReq.class,UidAnchorNotify.class,AnchorTripleRsp.class,
                ValueRsp.class);
    }


    // 按 uid 请求真爱信息
    public static class UidReq implements ProtoHeaderBase {

        /**
         * serviceId and commandId are static, so every instance reports the same pair; getAppId
         * and getSubAppId simply return them.
         */
        public static final Uint32 serviceId = ServiceIds.tloveServiceId;

        public static final Uint32 commandId = CommandIds.uidReqCmd;

        /**
         * Defaults to 0, so an instance sent without setting uid still packs a valid 4-byte value.
         */
        public Uint32 uid = new Uint32(0);

        /**
         * Starts empty; whatever entries the caller adds are written after uid.
         */
        public Map<String, String> extendInfo = new HashMap<String, String>();

        public UidReq() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void marshall(Bytes stream) {
            // A new Packer per call means marshall can be repeated on the same instance and each
            // call produces a complete body from the current field values.
            Packer packer = new Packer();

            // uid goes first, as 4 bytes, because the receiver reads the body positionally;
            // putting the map first would shift every field.
            packer.pushUint32(uid);

            // The map always comes last in these request bodies, so its variable length does not
            // disturb the offsets of the fixed fields before it.
            CollectionPacker.writeStringStringMap(packer, extendInfo);

            // Only now does the caller's stream receive the body; nothing is written to it while
            // packing.
            stream.setBytes(packer.toBytes());
        }

        /**
         * Empty because this class is only ever packed; incoming bytes for this command id are not
         * decoded here.
         */
        @Override
        public void unmarshall(Bytes stream) {

        }

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

    }

    // 回复按 uid 查询的真爱信息
    public static class UidInfoMapRsp implements ProtoHeaderBase {

        /**
         * Response to the uid query, decoded in unmarshall into result, uid, infoMap and
         * extendInfo in that order.
         */
        public static final Uint32 serviceId = ServiceIds.tloveServiceId;

        public static final Uint32 commandId = CommandIds.uidInfoMapRspCmd;

        /**
         * result is the first 4 bytes of the body and is read before anything else.
         */
        public Uint32 result = new Uint32(0);

        public Uint32 uid = new Uint32(0);

        /**
         * Keys are Uint32 and values are built as TrueLoveData.AnchorInfo instances by
         * readUint32MarshallableMap.
         */
        public Map<Uint32, TrueLoveData.AnchorInfo> infoMap = new HashMap<Uint32, TrueLoveData.AnchorInfo>();

        public Map<String, String> extendInfo = new HashMap<String, String>();

        public UidInfoMapRsp() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Empty because this class is only decoded, never sent.
         */
        @Override
        public void marshall(Bytes stream) {

        }

        @Override
        public void unmarshall(Bytes stream) {
            // Each pop on ns advances its read position, so the sequence of calls below fixes the
            // layout: result, uid, the id-to-AnchorInfo map, then the string map.
            ProtocolInputStream ns = new ProtocolInputStream(stream.getBytes());

            result = ns.popUint32();
            uid = ns.popUint32();
            // The map values are decoded as TrueLoveData.AnchorInfo and keyed by Uint32. The map
            // is read after result and uid, so the 8 leading bytes must be consumed first.
            ProtocolCodec.readUint32MarshallableMap(ns, infoMap, TrueLoveData.AnchorInfo.class);

            // Read last, after the AnchorInfo map has consumed its own bytes; swapping these two
            // reads would misparse both maps.
            ProtocolCodec.readStringStringMap(ns, extendInfo);

        }

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

    }

    // 用户-主播   请求
    public static class UserAnchorReq implements ProtoHeaderBase {

        public static final Uint32 serviceId = ServiceIds.tloveServiceId;

        public static final Uint32 commandId = CommandIds.userAnchorReqCmd;

        /**
         * uid and anchorId both default to 0 and are packed as two 4-byte values before the map.
         */
        public Uint32 uid = new Uint32(0);

        public Uint32 anchorId = new Uint32(0);

        public Map<String, String> extendInfo = new HashMap<String, String>();

        public UserAnchorReq() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void marshall(Bytes stream) {
            // Body layout: uid (4 bytes), anchorId (4 bytes), then extendInfo, so the map starts
            // at byte offset 8.
            Packer packer = new Packer();

            packer.pushUint32(uid);
            packer.pushUint32(anchorId);

            CollectionPacker.writeStringStringMap(packer, extendInfo);

            stream.setBytes(packer.toBytes());
        }

        /**
         * Empty; only the outgoing direction is implemented for this request.
         */
        @Override
        public void unmarshall(Bytes stream) {

        }

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

    }

    // 用户-主播   回复
    public static class UserAnchorInfoRsp implements ProtoHeaderBase {

        public static final Uint32 serviceId = ServiceIds.tloveServiceId;

        public static final Uint32 commandId = CommandIds.userAnchorInfoRspCmd;

        public Uint32 result = new Uint32(0);

        public Uint32 uid = new Uint32(0);

        public Uint32 anchorId = new Uint32(0);

        public Map<String, String> extendInfo = new HashMap<String, String>();

        public UserAnchorInfoRsp() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void marshall(Bytes stream) {

        }

        /**
         * Layout read here: result, uid, anchorId (12 bytes in total), then extendInfo. The same
         * three leading fields as the request plus a leading result.
         */
        @Override
        public void unmarshall(Bytes stream) {
            ProtocolInputStream ns = new ProtocolInputStream(stream.getBytes());

            result = ns.popUint32();
            uid = ns.popUint32();
            anchorId = ns.popUint32();

            ProtocolCodec.readStringStringMap(ns, extendInfo);
        }

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

    }

    // 系统自动关注      请求
    public static class AutoFollowReq implements ProtoHeaderBase {

        public static final Uint32 serviceId = ServiceIds.tloveServiceId;

        public static final Uint32 commandId = CommandIds.autoFollowReqCmd;

        /**
         * Unlike most other request fields in this file, uid has no initializer and starts as
         * null, so it must be assigned before marshall packs it.
         */
        public Uint32 uid;

        /**
         * Same role as extendInfo in other requests: a trailing string map written after uid.
         */
        public Map<String, String> mData = new HashMap<String, String>();

        public AutoFollowReq() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void marshall(Bytes stream) {
            // Body is uid (4 bytes) followed by the mData map.
            Packer packer = new Packer();

            packer.pushUint32(uid);
            CollectionPacker.writeStringStringMap(packer, mData);

            stream.setBytes(packer.toBytes());
        }

        @Override
        public void unmarshall(Bytes stream) {
        }

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

    }

    // 系统自动关注      回复
    public static class AutoFollowRsp implements ProtoHeaderBase {

        public static final Uint32 serviceId = ServiceIds.tloveServiceId;

        public static final Uint32 commandId = CommandIds.autoFollowRspCmd;

        /**
         * uid and growth start as null and are only filled by unmarshall.
         */
        public Uint32 uid;

        public Uint32 growth;

        public Map<String, String> mData = new HashMap<String, String>();

        public AutoFollowRsp() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void marshall(Bytes stream) {

        }

        /**
         * Reads uid, growth, then mData. This response has no result field, so uid is at the very
         * start of the body.
         */
        @Override
        public void unmarshall(Bytes stream) {
            ProtocolInputStream ns = new ProtocolInputStream(stream.getBytes());

            uid = ns.popUint32();
            growth = ns.popUint32();
            ProtocolCodec.readStringStringMap(ns, mData);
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
         * Before unmarshall runs, uid and growth print as "null" because string concatenation
         * renders null references that way.
         */
        @Override
        public String toString() {
            return "PTLove_AutoFlw_Rsp{" + "uid=" + uid + ", growth=" + growth + ", mData=" + mData + '}';
        }
    }

    // 查询真爱主播相关信息      请求
    public static class AnchorReq implements ProtoHeaderBase {

        public static final Uint32 serviceId = ServiceIds.tloveServiceId;

        public static final Uint32 commandId = CommandIds.anchorReqCmd;

        /**
         * The only fixed field of this request; the map follows it at offset 4.
         */
        public Uint32 anchorId = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<String, String>();

        public AnchorReq() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void marshall(Bytes stream) {
            // Body layout: anchorId (4 bytes) then extendInfo. AnchorIdReq packs the same layout
            // under a different command id.
            Packer packer = new Packer();

            packer.pushUint32(anchorId);

            CollectionPacker.writeStringStringMap(packer, extendInfo);

            stream.setBytes(packer.toBytes());
        }

        @Override
        public void unmarshall(Bytes stream) {

        }

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

    }

    // 查询真爱主播相关信息      回复
    public static class AnchorNumRsp implements ProtoHeaderBase {

        public static final Uint32 serviceId = ServiceIds.tloveServiceId;

        public static final Uint32 commandId = CommandIds.anchorNumRspCmd;

        public Uint32 result = new Uint32(0);

        public Uint32 anchorId = new Uint32(0);

        public Uint32 num = new Uint32(0);

        public Map<String, String> extendInfo = new HashMap<String, String>();

        public AnchorNumRsp() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void marshall(Bytes stream) {

        }

        /**
         * Layout: result, anchorId, num (three 4-byte values, 12 bytes) and then extendInfo.
         */
        @Override
        public void unmarshall(Bytes stream) {

            ProtocolInputStream ns = new ProtocolInputStream(stream.getBytes());

            result = ns.popUint32();
            anchorId = ns.popUint32();
            num = ns.popUint32();

            ProtocolCodec.readStringStringMap(ns, extendInfo);
        }

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

    }

    // 查询特权点赞状态      请求
    public static class PrivilegeLikeStatusReq implements ProtoHeaderBase {

        /**
         * Uses shenquServiceId, unlike the tloveServiceId used by most classes here.
         */
        public static final Uint32 serviceId = ServiceIds.shenquServiceId;

        public static final Uint32 commandId = CommandIds.privilegeLikeStatusReqCmd;

        public Uint32 uid = new Uint32(0);

        /**
         * A 64-bit value, so it takes 8 bytes on the wire where the uid fields take 4.
         */
        public Uint64 resId = new Uint64(0);

        public Map<String, String> extendInfo = new HashMap<String, String>();

        public PrivilegeLikeStatusReq() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void marshall(Bytes stream) {
            // Body layout: uid (4 bytes) then resId (8 bytes), so the map begins at offset 12.
            // PrivilegeLikeAddReq packs the identical layout; only commandId differs.
            Packer packer = new Packer();

            packer.pushUint32(uid);

            packer.pushUint64(resId);

            CollectionPacker.writeStringStringMap(packer, extendInfo);

            stream.setBytes(packer.toBytes());
        }

        @Override
        public void unmarshall(Bytes stream) {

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
         * extendInfo is left out of this string; only uid and resId appear.
         */
        @Override
        public String toString() {
            return "PShenquPrivilegeLikeStatusReq{" + "uid=" + uid + ", resid=" + resId + '}';
        }
    }

    // 查询特权点赞状态      回复
    public static class PrivilegeLikeStatusRsp implements ProtoHeaderBase {

        public static final Uint32 serviceId = ServiceIds.shenquServiceId;

        public static final Uint32 commandId = CommandIds.privilegeLikeStatusRspCmd;

        public Uint32 result = new Uint32(0);

        public Uint32 status = new Uint32(0);

        public Map<String, String> extendInfo = new HashMap<String, String>();

        public PrivilegeLikeStatusRsp() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void marshall(Bytes stream) {

        }

        /**
         * Reads result, then status, then extendInfo; the two 4-byte values take the first 8
         * bytes.
         */
        @Override
        public void unmarshall(Bytes stream) {

            ProtocolInputStream ns = new ProtocolInputStream(stream.getBytes());

            result = ns.popUint32();
            status = ns.popUint32();

            ProtocolCodec.readStringStringMap(ns, extendInfo);
        }

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

        @Override
        public String toString() {
            // Omits extendInfo even though unmarshall fills it.
            return "PShenquPrivilegeLikeStatusRsp{" + "result=" + result + ", status=" + status + '}';
        }
    }

    // 添加特权点赞      请求
    public static class PrivilegeLikeAddReq implements ProtoHeaderBase {

        public static final Uint32 serviceId = ServiceIds.shenquServiceId;

        public static final Uint32 commandId = CommandIds.privilegeLikeAddReqCmd;

        /**
         * Same fields and defaults as PrivilegeLikeStatusReq, so one caller-side setup can fill
         * either class.
         */
        public Uint32 uid = new Uint32(0);

        public Uint64 resId = new Uint64(0);

        public Map<String, String> extendInfo = new HashMap<String, String>();

        public PrivilegeLikeAddReq() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void marshall(Bytes stream) {
            // Packs uid (4 bytes), resId (8 bytes) and extendInfo in that order, mirroring
            // PrivilegeLikeStatusReq.
            Packer packer = new Packer();

            packer.pushUint32(uid);

            packer.pushUint64(resId);

            CollectionPacker.writeStringStringMap(packer, extendInfo);

            stream.setBytes(packer.toBytes());
        }

        @Override
        public void unmarshall(Bytes stream) {

        }

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

        @Override
        public String toString() {
            return "PShenquPrivilegeLikeAddReq{" + "uid=" + uid + ", resid=" + resId + '}';
        }
    }

    // 添加特权点赞      回复
    public static class PrivilegeLikeAddRsp implements ProtoHeaderBase {

        public static final Uint32 serviceId = ServiceIds.shenquServiceId;

        public static final Uint32 commandId = CommandIds.privilegeLikeAddRspCmd;

        public Uint32 result = new Uint32(0);

        public Map<String, String> extendInfo = new HashMap<String, String>();

        public PrivilegeLikeAddRsp() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void marshall(Bytes stream) {

        }

        /**
         * The body holds a single 4-byte result before extendInfo; there is no status field as in
         * PrivilegeLikeStatusRsp.
         */
        @Override
        public void unmarshall(Bytes stream) {

            ProtocolInputStream ns = new ProtocolInputStream(stream.getBytes());

            result = ns.popUint32();

            ProtocolCodec.readStringStringMap(ns, extendInfo);
        }

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

        @Override
        public String toString() {
            return "PShenquPrivilegeLikeAddRsp{" + "result=" + result + '}';
        }
    }

    // 请求群用户排名
    public static class GroupUserRankReq implements ProtoHeaderBase {

        public static final Uint32 serviceId = ServiceIds.tloveServiceId;

        public static final Uint32 commandId = CommandIds.groupUserRankReqCmd;

        public Uint32 anchorId = new Uint32(0);

        /**
         * offset and size are sent as given, both defaulting to 0; no range check is made on them
         * here.
         */
        public Uint32 offset = new Uint32(0);

        public Uint32 size = new Uint32(0);

        /**
         * Package-private, so only code in this package can add entries; from elsewhere it is sent
         * as an empty map.
         */
        Map<String, String> extend = new HashMap<String, String>();

        public GroupUserRankReq() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void marshall(Bytes stream) {
            Packer packer = new Packer();

            // Order is anchorId, offset, size: 12 bytes of fixed fields before the map.
            packer.pushUint32(anchorId);
            packer.pushUint32(offset);
            packer.pushUint32(size);

            CollectionPacker.writeStringStringMap(packer, extend);

            stream.setBytes(packer.toBytes());
        }

        @Override
        public void unmarshall(Bytes stream) {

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
         * Prints all four fields, extend included.
         */
        @Override
        public String toString() {
            return "PTLoveQueryGroupUserRankReq{" +
                    "anchorId=" + anchorId +
                    ", offset=" + offset +
                    ", size=" + size +
                    ", extend=" + extend +
                    '}';
        }
    }

    // 回复群用户排名
    public static class GroupUserRankRsp implements ProtoHeaderBase {

        public static final Uint32 serviceId = ServiceIds.tloveServiceId;

        public static final Uint32 commandId = CommandIds.groupUserRankRspCmd;

        public Uint32 result = new Uint32(0);

        public Uint32 anchorId = new Uint32(0);

        /**
         * Each list element is one string map; readStringMapList appends the decoded maps into
         * this list.
         */
        public ArrayList<Map<String, String>> rankInfo = new ArrayList<Map<String, String>>();

        Map<String, String> extend = new HashMap<String, String>();

        public GroupUserRankRsp() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void marshall(Bytes stream) {

        }

        @Override
        public void unmarshall(Bytes stream) {
            // Layout: result, anchorId (8 bytes), then a list of string maps, then extend. The
            // list is variable length, so extend is only reachable after the list has been fully
            // read.
            ProtocolInputStream ns = new ProtocolInputStream(stream.getBytes());

            result = ns.popUint32();
            anchorId = ns.popUint32();

            ProtocolCodec.readStringMapList(ns, rankInfo);
            ProtocolCodec.readStringStringMap(ns, extend);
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
         * extend is filled by unmarshall but not printed here.
         */
        @Override
        public String toString() {
            return "PTLoveQueryGroupUserRankRsp{" +
                    "result=" + result +
                    ", anchorId=" + anchorId +
                    ", rankInfo=" + rankInfo +
                    '}';
        }
    }

    // 请求 真爱用户信息
    public static class UidListReq implements ProtoHeaderBase {

        public static final Uint32 serviceId = ServiceIds.tloveServiceId;

        public static final Uint32 commandId = CommandIds.uidListReqCmd;

        /**
         * Packed as a list by writeUint32List; it starts empty, so an unfilled request sends an
         * empty list.
         */
        public ArrayList<Uint32> uidList = new ArrayList<Uint32>();

        public Map<String, String> extend = new HashMap<String, String>();

        public UidListReq() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void marshall(Bytes stream) {

            // This body has no fixed-width fields: the uid list comes first, then the extend map.
            Packer packer = new Packer();

            CollectionPacker.writeUint32List(packer, uidList);
            CollectionPacker.writeStringStringMap(packer, extend);

            stream.setBytes(packer.toBytes());

        }

        @Override
        public void unmarshall(Bytes stream) {
        }

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

    }


    // 回复 真爱用户信息
    public static class QueryInfoByUidsRsp implements ProtoHeaderBase {

        public static final Uint32 serviceId = ServiceIds.tloveServiceId;

        public static final Uint32 commandId = CommandIds.queryInfoByUidsRspCmd;

        public Uint32 result = new Uint32(0);

        /**
         * One string map per decoded element, appended by readStringMapList.
         */
        public ArrayList<Map<String, String>> infos = new ArrayList<Map<String, String>>();

        Map<String, String> extend = new HashMap<String, String>();

        public QueryInfoByUidsRsp() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void marshall(Bytes stream) {
        }

        @Override
        public void unmarshall(Bytes stream) {
            // Layout: result (4 bytes), the list of maps, then extend.
            ProtocolInputStream ns = new ProtocolInputStream(stream.getBytes());

            result = ns.popUint32();

            ProtocolCodec.readStringMapList(ns, infos);
            ProtocolCodec.readStringStringMap(ns, extend);
        }

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

        @Override
        public String toString() {
            return "PMobQueryTLoveInfoByUidsRsp{" +
                    "result=" + result +
                    ", infos=" + infos +
                    ", extend=" + extend +
                    '}';
        }
    }

    // 请求 群排名
    public static class GroupRankReq implements ProtoHeaderBase {

        public static final Uint32 serviceId = ServiceIds.tloveServiceId;

        public static final Uint32 commandId = CommandIds.groupRankReqCmd;

        /**
         * Same fields, defaults and packing order as GroupUserRankReq; the two differ only in
         * commandId.
         */
        public Uint32 anchorId = new Uint32(0);

        public Uint32 offset = new Uint32(0);

        public Uint32 size = new Uint32(0);

        /**
         * Package-private like GroupUserRankReq.extend, so code outside this package cannot add
         * entries before sending.
         */
        Map<String, String> extend = new HashMap<String, String>();

        public GroupRankReq() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void marshall(Bytes stream) {

            // Body: anchorId, offset, size (12 bytes) then extend.
            Packer packer = new Packer();

            packer.pushUint32(anchorId);
            packer.pushUint32(offset);
            packer.pushUint32(size);

            CollectionPacker.writeStringStringMap(packer, extend);

            stream.setBytes(packer.toBytes());

        }

        @Override
        public void unmarshall(Bytes stream) {
        }

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

        @Override
        public String toString() {
            return "TLoveGroupRankReq{" +
                    "anchorid=" + anchorId +
                    ", offset=" + offset +
                    ", size=" + size +
                    ", extend=" + extend +
                    '}';
        }
    }

    // 回复 群排名及 PK 信息
    public static class RankAndPkInfoRsp implements ProtoHeaderBase {

        public static final Uint32 serviceId = ServiceIds.tloveServiceId;

        public static final Uint32 commandId = CommandIds.rankAndPkInfoRspCmd;

        public Uint32 result = new Uint32(0);
        public Uint32 anchorId = new Uint32(0);
        /**
         * rankInfo, pkInfo and extend are package-private; outside this package they are visible
         * only through toString.
         */
        List<Map<String, String>> rankInfo = new ArrayList<Map<String, String>>();
        List<Map<String, String>> pkInfo = new ArrayList<Map<String, String>>();
        Map<String, String> extend = new HashMap<String, String>();

        public RankAndPkInfoRsp() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void marshall(Bytes stream) {
        }

        @Override
        public void unmarshall(Bytes stream) {
            // Layout: result, anchorId, then two map lists back to back and finally extend. Each
            // list must be read completely before the next begins, so rankInfo is always read
            // before pkInfo.
            ProtocolInputStream ns = new ProtocolInputStream(stream.getBytes());

            result = ns.popUint32();
            anchorId = ns.popUint32();

            ProtocolCodec.readStringMapList(ns, rankInfo);
            ProtocolCodec.readStringMapList(ns, pkInfo);
            ProtocolCodec.readStringStringMap(ns, extend);
        }

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

        @Override
        public String toString() {
            // Prints each list's size before its contents, for example "rankInfo.size and
            // rankInfo=2 [...]".
            return "result=" + result +
                    ", anchorId=" + anchorId +
                    ", rankInfo.size and rankInfo=" + rankInfo.size() + " " + rankInfo +
                    ", pkInfo.size and pkInfo=" + pkInfo.size() + " " + pkInfo + ", extend=" + extend + '}';
        }
    }

    // 按主播查询 请求
    public static class AnchorIdReq implements com.garvato.core.ent.protos.ProtoHeaderBase {

        public static final Uint32 serviceId = ServiceIds.tloveServiceId;

        public static final Uint32 commandId = CommandIds.anchorIdReqCmd;

        /**
         * anchorId defaults to 0 and is packed as the first 4 bytes.
         */
        public Uint32 anchorId = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<String, String>();

        public AnchorIdReq() {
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
            return commandId;
        }

        @Override

        public void marshall(Bytes stream) {
            // Same layout as AnchorReq: anchorId (4 bytes) then extendInfo; only commandId
            // differs.
            Packer packer = new Packer();

            packer.pushUint32(anchorId);

            CollectionPacker.writeStringStringMap(packer, extendInfo);

            stream.setBytes(packer.toBytes());
        }

        @Override
        public void unmarshall(Bytes stream) {
        }

    }

    // 按主播查询 回复
    public static class ThreeValueRsp implements com.garvato.core.ent.protos.ProtoHeaderBase {

        public static final Uint32 serviceId = ServiceIds.tloveServiceId;

        public static final Uint32 commandId = CommandIds.threeValueRspCmd;

        /**
         * Three 4-byte values decoded in declaration order.
         */
        public Uint32 result = new Uint32(0);
        public Uint32 extraCode = new Uint32(0);
        public Uint32 extraCount = new Uint32(0);
        public Map<String, String> extend = new HashMap<String, String>();

        public ThreeValueRsp() {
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
            return commandId;
        }

        @Override
        public void marshall(Bytes stream) {
        }

        @Override
        public void unmarshall(Bytes stream) {

            // Layout: result, extraCode, extraCount (12 bytes) and then extend.
            ProtocolInputStream ns = new ProtocolInputStream(stream.getBytes());

            result = ns.popUint32();
            extraCode = ns.popUint32();
            extraCount = ns.popUint32();

            ProtocolCodec.readStringStringMap(ns, extend);
        }

    }

    // 按 uid 查询 请求
    public static class UidExtReq implements com.garvato.core.ent.protos.ProtoHeaderBase {

        public static final Uint32 serviceId = ServiceIds.tloveServiceId;

        public static final Uint32 commandId = CommandIds.uidExtReqCmd;

        /**
         * Same single leading uid as UidReq, with the map named extend instead of extendInfo.
         */
        public Uint32 uid = new Uint32(0);
        public Map<String, String> extend = new HashMap<String, String>();

        public UidExtReq() {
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
            return commandId;
        }

        @Override
        public void marshall(Bytes stream) {
            // Body: uid (4 bytes) then extend.
            Packer packer = new Packer();

            packer.pushUint32(uid);

            CollectionPacker.writeStringStringMap(packer, extend);

            stream.setBytes(packer.toBytes());
        }

        @Override
        public void unmarshall(Bytes stream) {
        }

    }

    // 按 uid 查询 回复
    public static class CountStatusRsp implements com.garvato.core.ent.protos.ProtoHeaderBase {

        public static final Uint32 serviceId = ServiceIds.tloveServiceId;

        public static final Uint32 commandId = CommandIds.countStatusRspCmd;

        /**
         * The wire order is result, countValue, anchorId; note countValue precedes anchorId,
         * unlike AnchorNumRsp where anchorId comes before num.
         */
        public Uint32 result = new Uint32(0);
        public Uint32 countValue = new Uint32(0);
        public Uint32 anchorId = new Uint32(0);
        public Map<String, String> extend = new HashMap<String, String>();

        public CountStatusRsp() {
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
            return commandId;
        }

        @Override
        public void marshall(Bytes stream) {
        }

        @Override
        public void unmarshall(Bytes stream) {

            // Reads 12 bytes of fixed fields before extend.
            ProtocolInputStream ns = new ProtocolInputStream(stream.getBytes());

            result = ns.popUint32();
            countValue = ns.popUint32();
            anchorId = ns.popUint32();

            ProtocolCodec.readStringStringMap(ns, extend);
        }

    }

    // 用户-主播 回复
    public static class UidAnchorRsp implements com.garvato.core.ent.protos.ProtoHeaderBase {

        public static final Uint32 serviceId = ServiceIds.tloveServiceId;

        public static final Uint32 commandId = CommandIds.uidAnchorRspCmd;

        /**
         * No result field: the body starts directly with uid.
         */
        public Uint32 uid = new Uint32(0);
        public Uint32 anchorId = new Uint32(0);
        public Map<String, String> extend = new HashMap<String, String>();

        public UidAnchorRsp() {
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
            return commandId;
        }

        @Override
        public void marshall(Bytes stream) {
        }

        @Override
        public void unmarshall(Bytes stream) {

            // Layout: uid, anchorId (8 bytes), then extend; UidAnchorNotify decodes the same
            // layout under a different command id.
            ProtocolInputStream ns = new ProtocolInputStream(stream.getBytes());

            uid = ns.popUint32();
            anchorId = ns.popUint32();

            ProtocolCodec.readStringStringMap(ns, extend);
        }

    }

    // 状态回复
    public static class TripleStatusRsp implements com.garvato.core.ent.protos.ProtoHeaderBase {

        public static final Uint32 serviceId = ServiceIds.tloveServiceId;

        public static final Uint32 commandId = CommandIds.tripleStatusRspCmd;

        /**
         * Three 4-byte status values read in declaration order.
         */
        public Uint32 result = new Uint32(0);
        public Uint32 resultTwo = new Uint32(0);
        public Uint32 resultThree = new Uint32(0);
        public Map<String, String> extend = new HashMap<String, String>();

        public TripleStatusRsp() {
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
            return commandId;
        }

        @Override
        public void marshall(Bytes stream) {
        }

        @Override
        public void unmarshall(Bytes stream) {

            // Layout: result, resultTwo, resultThree (12 bytes), then extend.
            ProtocolInputStream ns = new ProtocolInputStream(stream.getBytes());

            result = ns.popUint32();
            resultTwo = ns.popUint32();
            resultThree = ns.popUint32();

            ProtocolCodec.readStringStringMap(ns, extend);
        }

    }

    // 用户-主播 请求
    public static class UidAnchorReq implements com.garvato.core.ent.protos.ProtoHeaderBase {

        public static final Uint32 serviceId = ServiceIds.tloveServiceId;

        public static final Uint32 commandId = CommandIds.uidAnchorReqCmd;

        /**
         * Same fields and defaults as UserAnchorReq, but sent under uidAnchorReqCmd.
         */
        public Uint32 uid = new Uint32(0);
        public Uint32 anchorId = new Uint32(0);
        public Map<String, String> extend = new HashMap<String, String>();

        public UidAnchorReq() {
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
            return commandId;
        }

        @Override
        public void marshall(Bytes stream) {
            // Body: uid, anchorId (8 bytes), then extend.
            Packer packer = new Packer();

            packer.pushUint32(uid);
            packer.pushUint32(anchorId);

            CollectionPacker.writeStringStringMap(packer, extend);

            stream.setBytes(packer.toBytes());
        }

        @Override
        public void unmarshall(Bytes stream) {

        }

    }

    // 用户主播通知
    public static class UidAnchorNotify implements com.garvato.core.ent.protos.ProtoHeaderBase {

        public static final Uint32 serviceId = ServiceIds.tloveServiceId;

        public static final Uint32 commandId = CommandIds.uidAnchorNotifyCmd;

        /**
         * Filled only by unmarshall; there is no packing for this class.
         */
        public Uint32 uid = new Uint32(0);
        public Uint32 anchorId = new Uint32(0);
        public Map<String, String> extend = new HashMap<String, String>();

        public UidAnchorNotify() {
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
            return commandId;
        }

        @Override
        public void marshall(Bytes stream) {
        }

        @Override
        public void unmarshall(Bytes stream) {

            // Same layout as UidAnchorRsp: uid, anchorId, then extend.
            ProtocolInputStream ns = new ProtocolInputStream(stream.getBytes());

            uid = ns.popUint32();
            anchorId = ns.popUint32();


            ProtocolCodec.readStringStringMap(ns, extend);
        }

    }

    // 主播信息返回
    public static class AnchorTripleRsp implements com.garvato.core.ent.protos.ProtoHeaderBase {

        public static final Uint32 serviceId = ServiceIds.tloveServiceId;

        public static final Uint32 commandId = CommandIds.anchorTripleRspCmd;

        /**
         * Declared in wire order, which for this class puts result after anchorId and uid.
         */
        public Uint32 anchorId = new Uint32(0);
        public Uint32 uid = new Uint32(0);
        public Uint32 result = new Uint32(0);
        public Map<String, String> extend = new HashMap<String, String>();

        public AnchorTripleRsp() {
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
            return commandId;
        }

        @Override
        public void marshall(Bytes stream) {
        }

        @Override
        public void unmarshall(Bytes stream) {

            // Reads anchorId first and result third; most other responses in this file read result
            // first, so the order here must not be aligned with them.
            ProtocolInputStream ns = new ProtocolInputStream(stream.getBytes());

            anchorId = ns.popUint32();
            uid = ns.popUint32();
            result = ns.popUint32();

            ProtocolCodec.readStringStringMap(ns, extend);
        }

    }

    /**
     * Response whose body is a single 4-byte value, with no result field and no trailing map.
     */
    public static class ValueRsp implements com.garvato.core.ent.protos.ProtoHeaderBase {

        public static final Uint32 serviceId = ServiceIds.tloveServiceId;

        public static final Uint32 commandId = CommandIds.valueRspCmd;

        public Uint32 value = new Uint32(0);

        public ValueRsp() {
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
            return commandId;
        }

        @Override
        public void marshall(Bytes stream) {
        }

        @Override
        public void unmarshall(Bytes stream) {

            // Only one pop is made, so any bytes after the first 4 are not read by this class.
            ProtocolInputStream ns = new ProtocolInputStream(stream.getBytes());
            value = ns.popUint32();
        }

    }

}
