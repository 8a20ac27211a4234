/*
 * Defines the wire messages for gift rankings and per-show contribution lists. Request classes
 * pack their fields into a body with Packer, and response classes decode a body with
 * ProtocolInputStream and ProtocolCodec. Each message reports its service through getAppId and its
 * sub-command through getSubAppId, using values from ServiceIds and SubCommand. Every gift-service
 * response extends BaseQueryResponse, which copies uid, cid and sub_cid out of the decoded extend
 * map once the body has been read. The live rank and live count responses read those ids as
 * leading body fields instead, and registerProtocols passes every message class to ProtoRegistry.
 */
package com.yy.mobile.ui.richtop.core;

import com.yy.mobile.util.StringUtils;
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

public class RichTopProtocol {
    /**
     * Each message class returns one of these two values from getAppId: 8812 for the weekly,
     * per-show and personal gift queries, 4006 for the live rank and live count messages.
     */
    public final static class ServiceIds {
        /**
         * 礼物和贡献榜的服务ID
         */
        public final static Uint32 SERVICE_ID_GIFT = new Uint32(8812);
        /**
         * 本场贡献榜的服务ID
         */
        public final static Uint32 SERVICE_ID_LIVE_RANK = new Uint32(4006);
    }

    public final static Uint32 CMD_SERVICE_43 = new Uint32(43);
    public final static Uint32 CMD_SERVICE_7003 = new Uint32(7003);
    public final static Uint32 CMD_SERVICE_7004 = new Uint32(7004);
    public final static Uint32 CMD_SERVICE_11003 = new Uint32(11003);
    public final static Uint32 CMD_SERVICE_8001 = new Uint32(8001);
    public final static Uint32 CMD_SERVICE_8002 = new Uint32(8002);
    public final static Uint32 CMD_SERVICE_8003 = new Uint32(8003);

    /**
     * Sub-command values are unique only within one service. 12 is used by both
     * CMD_WEEK_TOTAL_NOTIFY under 8812 and CMD_LIVE_RANK_RSP under 4006, so the sub-command value
     * alone does not identify a message class.
     */
    public static class SubCommand {
        /** 周排行榜请求 */
        public static final Uint32  CMD_WEEK_RANK_REQ = new Uint32(1);
        /** 周排行榜响应 */
        public static final Uint32  CMD_WEEK_RANK_RSP = new Uint32(2);
        /** 周排行总额请求 */
        public static final Uint32  CMD_WEEK_TOTAL_REQ = new Uint32(3);
        /** 周排行总额响应 */
        public static final Uint32  CMD_WEEK_TOTAL_RSP = new Uint32(4);
        /** 本场礼物排行榜请求 */
        public static final Uint32  CMD_LIVE_GIFT_REQ = new Uint32(5);
        /** 本场礼物排行榜响应 */
        public static final Uint32  CMD_LIVE_GIFT_RSP = new Uint32(6);
        /** 本场礼物总额请求 */
        public static final Uint32  CMD_LIVE_TOTAL_REQ = new Uint32(7);
        /** 本场礼物总额响应 */
        public static final Uint32  CMD_LIVE_TOTAL_RSP = new Uint32(8);
        /** 个人历史礼物请求 */
        public static final Uint32  CMD_MY_GIFT_REQ = new Uint32(9);
        /** 个人历史礼物响应 */
        public static final Uint32  CMD_MY_GIFT_RSP = new Uint32(10);
        /** 周排行总额推送 */
        public static final Uint32  CMD_WEEK_TOTAL_NOTIFY = new Uint32(12);
        /** 本场贡献榜请求 */
        public static final Uint32  CMD_LIVE_RANK_REQ = new Uint32(11);
        /** 本场贡献榜响应 */
        public static final Uint32  CMD_LIVE_RANK_RSP = new Uint32(12);
        /** 本场计数请求 */
        public static final Uint32  CMD_LIVE_COUNT_REQ = new Uint32(13);
        /** 本场计数响应 */
        public static final Uint32  CMD_LIVE_COUNT_RSP = new Uint32(14);
    }

    /**
     * Shared base for the gift-service responses. A subclass decodes its own body into extend and
     * must then call super.unmarshall. If super is called before extend is filled, uid, cid and
     * subCid keep their old values, which are 0 on a new object.
     */
    static abstract class BaseQueryResponse implements ProtoHeaderBase {
        public long cid;
        public long subCid;
        public long uid;
        public Map<String, String> extend = new HashMap<String, String>();

        /**
         * Writes nothing to the body. Subclasses only override unmarshall, so these responses are
         * only decoded here.
         */
        @Override
        public void marshall(Bytes body) {
        }

        @Override
        public void unmarshall(Bytes body) {
            // Ignores the body and reads only extend. A missing key leaves that field unchanged
            // rather than resetting it to 0.
            if (extend.get(KEY_UID) != null) {
                uid = StringUtils.parseLong(extend.get(KEY_UID));
            }
            if (extend.get(KEY_CID) != null) {
                cid = StringUtils.parseLong(extend.get(KEY_CID));
            }
            if (extend.get(KEY_SUB_CID) != null) {
                subCid = StringUtils.parseLong(extend.get(KEY_SUB_CID));
            }
        }
    }

    /**
     * These are keys into the string maps carried by the messages. KEY_UID_ALT holds the same
     * string as KEY_UID, so both look up the same map entry, and every lookup matches the spelling
     * exactly as written here.
     */
    public static final String KEY_UID = "uid";
    public static final String KEY_CID = "cid";
    public static final String KEY_SUB_CID = "sub_cid";
    public static final String KEY_YYID = "yyid";
    public static final String KEY_UID_ALT = "uid";
    public static final String KEY_NICK = "nick";
    public static final String KEY_ICON = "icon";
    public static final String KEY_DIAMONDS = "diamons";
    public static final String KEY_IDENTITY = "identity";
    public static final String KEY_LEVEL = "level";
    public static final String KEY_PROPTYPE = "PROPTYPE";
    public static final String KEY_GIFT_NAME = "giftName";
    public static final String KEY_PROPNUM = "PROPNUM";
    public static final String KEY_CTB = "CTB";


    /**
     * Registers all fifteen message classes of this file in one call. A message class added to
     * this file is not in this list unless it is added here as well.
     */
    public static void registerProtocols() {
        ProtoRegistry.register(LiveGiftRequest.class, LiveGiftResponse.class,
                LiveTotalRequest.class, LiveTotalResponse.class, MyGiftRequest.class, MyGiftResponse.class,
                WeekRankRequest.class, WeekRankResponse.class, WeekTotalRequest.class,
                WeekTotalResponse.class, WeekTotalNotify.class, LiveRankRequest.class, LiveRankResponse.class, LiveCountRequest.class, LiveCountResponse.class);
    }

    /**
     * Weekly ranking query for one page. The body is offset and limit as uint32, followed by the
     * extend map.
     */
    public static class WeekRankRequest implements ProtoHeaderBase {
        public static final Uint32 SERVICE_TYPE = ServiceIds.SERVICE_ID_GIFT;
        public static final Uint32 COMMAND_ID = SubCommand.CMD_WEEK_RANK_REQ;
        public Uint32 offset = new Uint32(0);
        /**
         * The page size defaults to 20 here, while the other paged requests default limit to 0.
         */
        public Uint32 limit = new Uint32(20);
        public Map<String, String> extend = new HashMap<String, String>();

        @Override
        public Uint32 getAppId() {
            return SERVICE_TYPE;
        }

        @Override
        public Uint32 getSubAppId() {
            return COMMAND_ID;
        }

        @Override
        public void marshall(Bytes body) {
            // The write order must match the field order the service expects. A default request
            // packs offset 0, then limit 20, then extend.
            Packer p = new Packer();
            p.writeUint32(offset);
            p.writeUint32(limit);
            CollectionPacker.writeStringStringMap(p, extend);
            body.setBytes(p.toBytes());
        }

        @Override
        public void unmarshall(Bytes body) {
        }
    }

    /**
     * Decodes result, offset, limit and total as uint32, then the ranking list, then extend, and
     * finally lets the base class pull the ids out of extend.
     */
    public static class WeekRankResponse extends BaseQueryResponse {
        public static final Uint32 SERVICE_TYPE = ServiceIds.SERVICE_ID_GIFT;
        public static final Uint32 COMMAND_ID = SubCommand.CMD_WEEK_RANK_RSP;
        public Uint32 result = new Uint32(0);
        public Uint32 offset = new Uint32(0);
        public Uint32 limit = new Uint32(0);
        public Uint32 total = new Uint32(0);
        /**
         * Each ranking entry is a map keyed by Uint32, unlike the String-keyed entries in the
         * other list responses.
         */
        public List<Map<Uint32, String>> rank = new ArrayList<Map<Uint32, String>>();


        @Override
        public Uint32 getAppId() {
            return SERVICE_TYPE;
        }

        @Override
        public Uint32 getSubAppId() {
            return COMMAND_ID;
        }

        @Override
        public void unmarshall(Bytes body) {
            // The reads must follow the body order exactly. Reading one field out of place shifts
            // every later value.
            ProtocolInputStream is = new ProtocolInputStream(body.getBytes());
            result = is.readUint32();
            offset = is.readUint32();
            limit = is.readUint32();
            total = is.readUint32();
            // The ranking entries use Uint32 keys, so this list needs readUint32StringMapList
            // rather than readStringMapList.
            ProtocolCodec.readUint32StringMapList(is, rank);
            ProtocolCodec.readStringStringMap(is, extend);
            // This call must come after extend is read, because the base class takes uid, cid and
            // sub_cid from that map.
            super.unmarshall(body);
        }

        @Override
        public String toString() {
            return "QueryWeekRankRsp{" +
                    "result=" + result +
                    ", offset=" + offset +
                    ", limit=" + limit +
                    ", total=" + total +
                    ", rank=" + rank +
                    ", extend=" + extend +
                    '}';
        }
    }

    /**
     * Paged gift list for the current show. The body layout is the same as WeekRankRequest, offset
     * and limit as uint32 and then extend, but the list is requested with sub-command 5.
     */
    public static class LiveGiftRequest implements ProtoHeaderBase {
        public final static Uint32 SERVICE_TYPE = ServiceIds.SERVICE_ID_GIFT;
        public final static Uint32 COMMAND_ID = SubCommand.CMD_LIVE_GIFT_REQ;
        public Uint32 offset = new Uint32(0);
        /**
         * Unlike WeekRankRequest, limit starts at 0, so a caller that wants a page size sets it
         * here.
         */
        public Uint32 limit = new Uint32(0);
        public Map<String, String> extend = new HashMap<String, String>();

        @Override
        public Uint32 getAppId() {
            return SERVICE_TYPE;
        }

        @Override
        public Uint32 getSubAppId() {
            return COMMAND_ID;
        }

        @Override
        public void marshall(Bytes body) {
            // The body is packed as offset, then limit, then the extend map, in that order.
            Packer p = new Packer();
            p.writeUint32(offset);
            p.writeUint32(limit);
            CollectionPacker.writeStringStringMap(p, extend);
            body.setBytes(p.toBytes());
        }

        @Override
        public void unmarshall(Bytes body) {
        }
    }

    /**
     * Decodes result, offset and limit as uint32, then a list of string maps, then extend. Unlike
     * the weekly ranking response it carries no total.
     */
    public static class LiveGiftResponse extends BaseQueryResponse {
        public final static Uint32 SERVICE_TYPE = ServiceIds.SERVICE_ID_GIFT;
        public final static Uint32 COMMAND_ID = SubCommand.CMD_LIVE_GIFT_RSP;
        public Uint32 result = new Uint32(0);
        public Uint32 offset = new Uint32(0);
        public Uint32 limit = new Uint32(0);
        /**
         * Each entry is one string-to-string map as it came off the wire, with no further parsing
         * in this class.
         */
        public List<Map<String, String>> history = new ArrayList<Map<String, String>>();

        @Override
        public Uint32 getAppId() {
            return SERVICE_TYPE;
        }

        @Override
        public Uint32 getSubAppId() {
            return COMMAND_ID;
        }

        @Override
        public void unmarshall(Bytes body) {
            ProtocolInputStream is = new ProtocolInputStream(body.getBytes());
            result = is.readUint32();
            offset = is.readUint32();
            limit = is.readUint32();
            ProtocolCodec.readStringMapList(is, history);
            ProtocolCodec.readStringStringMap(is, extend);
            // This call runs after extend is read, so the base class can copy the ids out of it.
            super.unmarshall(body);
        }

        @Override
        public String toString() {
            // Leaves out extend and the ids taken from it.
            return "QueryLiveGiftRsp{" +
                    "result=" + result +
                    ", offset=" + offset +
                    ", limit=" + limit +
                    ", history=" + history +
                    '}';
        }
    }

    /**
     * Asks for the current show's gift total. The body holds only the extend map, with no paging
     * fields.
     */
    public static class LiveTotalRequest implements ProtoHeaderBase {
        public static final Uint32 SERVICE_TYPE = ServiceIds.SERVICE_ID_GIFT;
        public static final Uint32 COMMAND_ID = SubCommand.CMD_LIVE_TOTAL_REQ;
        public Map<String, String> extend = new HashMap<String, String>();

        @Override
        public Uint32 getAppId() {
            return SERVICE_TYPE;
        }

        @Override
        public Uint32 getSubAppId() {
            return COMMAND_ID;
        }

        @Override
        public void marshall(Bytes body) {
            // With an empty extend, the body contains only the packed form of an empty map.
            Packer p = new Packer();
            CollectionPacker.writeStringStringMap(p, extend);
            body.setBytes(p.toBytes());
        }

        @Override
        public void unmarshall(Bytes body) {
        }
    }

    /**
     * Decodes the current show's gift total as one uint64, then extend.
     */
    public static class LiveTotalResponse extends BaseQueryResponse {
        public final static Uint32 SERVICE_TYPE = ServiceIds.SERVICE_ID_GIFT;
        public final static Uint32 COMMAND_ID = SubCommand.CMD_LIVE_TOTAL_RSP;
        /**
         * Uses a 64-bit unsigned type for the total, while counts and offsets elsewhere in this
         * file are 32-bit.
         */
        public Uint64 total = new Uint64(0);

        @Override
        public Uint32 getAppId() {
            return SERVICE_TYPE;
        }

        @Override
        public Uint32 getSubAppId() {
            return COMMAND_ID;
        }

        @Override
        public void unmarshall(Bytes body) {
            // The total comes first in the body and the extend map follows it.
            ProtocolInputStream is = new ProtocolInputStream(body.getBytes());
            total = is.readUint64();
            ProtocolCodec.readStringStringMap(is, extend);
            // The ids are copied out of extend only after the map has been decoded.
            super.unmarshall(body);
        }

        @Override
        public String toString() {
            return "QueryLiveTotalRsp{" +
                    "total=" + total +
                    '}';
        }
    }

    /**
     * Paged query for the requester's own gift history. It has the same offset, limit and extend
     * layout as the other paged requests, under sub-command 9.
     */
    public static class MyGiftRequest implements ProtoHeaderBase {
        public final static Uint32 SERVICE_TYPE = ServiceIds.SERVICE_ID_GIFT;
        public final static Uint32 COMMAND_ID = SubCommand.CMD_MY_GIFT_REQ;
        public Uint32 offset = new Uint32(0);
        public Uint32 limit = new Uint32(0);
        public Map<String, String> extend = new HashMap<String, String>();

        @Override
        public Uint32 getAppId() {
            return SERVICE_TYPE;
        }

        @Override
        public Uint32 getSubAppId() {
            return COMMAND_ID;
        }

        @Override
        public void marshall(Bytes body) {
            // The body is packed as offset, then limit, then extend. The field order is the same
            // as in LiveGiftRequest.
            Packer p = new Packer();
            p.writeUint32(offset);
            p.writeUint32(limit);
            CollectionPacker.writeStringStringMap(p, extend);
            body.setBytes(p.toBytes());
        }

        @Override
        public void unmarshall(Bytes body) {
        }
    }

    /**
     * Decodes a page of the requester's own gift history. The body layout is identical to
     * LiveGiftResponse: result, offset, limit, a list of string maps, then extend.
     */
    public static class MyGiftResponse extends BaseQueryResponse {
        public final static Uint32 SERVICE_TYPE = ServiceIds.SERVICE_ID_GIFT;
        public final static Uint32 COMMAND_ID = SubCommand.CMD_MY_GIFT_RSP;
        public Uint32 result = new Uint32(0);
        public Uint32 offset = new Uint32(0);
        public Uint32 limit = new Uint32(0);
        public List<Map<String, String>> history = new ArrayList<Map<String, String>>();

        @Override
        public Uint32 getAppId() {
            return SERVICE_TYPE;
        }

        @Override
        public Uint32 getSubAppId() {
            return COMMAND_ID;
        }

        @Override
        public void unmarshall(Bytes body) {
            // The result code is read first, and the ids come from extend only after
            // super.unmarshall runs.
            ProtocolInputStream is = new ProtocolInputStream(body.getBytes());
            result = is.readUint32();
            offset = is.readUint32();
            limit = is.readUint32();
            ProtocolCodec.readStringMapList(is, history);
            ProtocolCodec.readStringStringMap(is, extend);
            super.unmarshall(body);
        }

        @Override
        public String toString() {
            return "QueryMyGiftRsp{" +
                    "result=" + result +
                    ", offset=" + offset +
                    ", limit=" + limit +
                    ", history=" + history +
                    '}';
        }
    }

    /**
     * Asks for the weekly gift total. Like LiveTotalRequest, the body holds only the extend map.
     */
    public static class WeekTotalRequest implements ProtoHeaderBase {
        public static final Uint32 SERVICE_TYPE = ServiceIds.SERVICE_ID_GIFT;
        public static final Uint32 COMMAND_ID = SubCommand.CMD_WEEK_TOTAL_REQ;
        public Map<String, String> extend = new HashMap<String, String>();

        @Override
        public Uint32 getAppId() {
            return SERVICE_TYPE;
        }

        @Override
        public Uint32 getSubAppId() {
            return COMMAND_ID;
        }

        @Override
        public void marshall(Bytes body) {
            // Only the extend map is packed into the body.
            Packer p = new Packer();
            CollectionPacker.writeStringStringMap(p, extend);
            body.setBytes(p.toBytes());
        }

        @Override
        public void unmarshall(Bytes body) {
        }
    }

    /**
     * Decodes the weekly total as a uint64 followed by extend, in the same layout as
     * LiveTotalResponse.
     */
    public static class WeekTotalResponse extends BaseQueryResponse {

        public final static Uint32 SERVICE_TYPE = ServiceIds.SERVICE_ID_GIFT;
        public final static Uint32 COMMAND_ID = SubCommand.CMD_WEEK_TOTAL_RSP;
        public Uint64 total = new Uint64(0);

        @Override
        public Uint32 getAppId() {
            return SERVICE_TYPE;
        }

        @Override
        public Uint32 getSubAppId() {
            return COMMAND_ID;
        }

        @Override
        public void unmarshall(Bytes body) {
            // The body must start with the 64-bit total, with the map after it.
            ProtocolInputStream is = new ProtocolInputStream(body.getBytes());
            total = is.readUint64();
            ProtocolCodec.readStringStringMap(is, extend);
            super.unmarshall(body);
        }

        @Override
        public String toString() {
            return "QueryWeekTotalRsp{" +
                    "total=" + total +
                    '}';
        }
    }

    /**
     * Carries the weekly total under sub-command 12 of the gift service. It is decoded exactly
     * like WeekTotalResponse and differs only in the sub-command it reports.
     */
    public static class WeekTotalNotify extends BaseQueryResponse {
        public static final Uint32 SERVICE_TYPE = ServiceIds.SERVICE_ID_GIFT;
        public static final Uint32 COMMAND_ID = SubCommand.CMD_WEEK_TOTAL_NOTIFY;
        public Uint64 total = new Uint64(0);

        @Override
        public Uint32 getAppId() {
            return SERVICE_TYPE;
        }

        @Override
        public Uint32 getSubAppId() {
            return COMMAND_ID;
        }

        @Override
        public void unmarshall(Bytes body) {
            // The total is read first, then extend, and then the ids are copied from that map.
            ProtocolInputStream is = new ProtocolInputStream(body.getBytes());
            total = is.readUint64();
            ProtocolCodec.readStringStringMap(is, extend);
            super.unmarshall(body);
        }

        @Override
        public String toString() {
            return "QueryWeekTotalNotify{" +
                    "total=" + total +
                    '}';
        }
    }

    /**
     * Contribution-list query on service 4006. The body holds type, position and uid as uint32,
     * followed by extendInfo.
     */
    public static class LiveRankRequest implements ProtoHeaderBase {
        /**
         * 榜单类型
         */
        public Uint32 type = new Uint32(0);
        /**
         * 请求人当前所在位置
         */
        public Uint32 position = new Uint32(0);
        /**
         * 请求人uid
         */
        public Uint32 uid = new Uint32(0);
        /**
         * 各种标识
         */
        public Map<String, String> extendInfo = new HashMap<String, String>();

        /**
         * These are declared after the instance fields but are static, so they are set before any
         * instance exists.
         */
        public final static Uint32 SERVICE_TYPE = ServiceIds.SERVICE_ID_LIVE_RANK;
        public final static Uint32 COMMAND_ID = SubCommand.CMD_LIVE_RANK_REQ;

        @Override
        public Uint32 getAppId() {
            return SERVICE_TYPE;
        }

        @Override
        public Uint32 getSubAppId() {
            return COMMAND_ID;
        }

        @Override
        public void marshall(Bytes body) {
            // The write order is type, position, uid, then extendInfo. uid is packed as a 32-bit
            // unsigned field.
            Packer p = new Packer();
            p.writeUint32(type);
            p.writeUint32(position);
            p.writeUint32(uid);
            CollectionPacker.writeStringStringMap(p, extendInfo);
            body.setBytes(p.toBytes());
        }

        @Override
        public void unmarshall(Bytes body) {
        }
    }

    /**
     * Unlike the gift-service responses, this class does not use BaseQueryResponse. It reads
     * topCid, subCid and uid as the first three body fields rather than from a map.
     */
    public static class LiveRankResponse implements ProtoHeaderBase {
        public final static Uint32 SERVICE_TYPE = ServiceIds.SERVICE_ID_LIVE_RANK;
        public final static Uint32 COMMAND_ID = SubCommand.CMD_LIVE_RANK_RSP;
        /**
         * These ids are kept as long values widened from the uint32 fields on the wire.
         */
        public long topCid = 0;
        public long subCid = 0;
        public long uid = 0;
        /**
         * 0-成功，1-失败
         */
        public Uint32 result = new Uint32(0);
        /**
         * 0-没有本场贡献榜，1-有本场贡献榜
         */
        public Uint32 hasLiveRichTop = new Uint32(0);
        /**
         * 贡献榜用户信息
         */
        public List<Map<String, String>> contribution = new ArrayList<Map<String, String>>();
        /**
         * 各种标识
         */
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getAppId() {
            return SERVICE_TYPE;
        }

        @Override
        public Uint32 getSubAppId() {
            return COMMAND_ID;
        }

        @Override
        public void unmarshall(Bytes body) {
            // The decode order is topCid, subCid, uid, result, hasLiveRichTop, the contribution
            // list, and then extendInfo.
            ProtocolInputStream p = new ProtocolInputStream(body.getBytes());
            // longValue turns the unsigned 32-bit field into a long, so a value above the int
            // range keeps its unsigned magnitude.
            topCid = p.readUint32().longValue();
            subCid = p.readUint32().longValue();
            uid = p.readUint32().longValue();
            result = p.readUint32();
            hasLiveRichTop = p.readUint32();
            // The contribution list is decoded before extendInfo, and each entry is one
            // string-to-string map.
            ProtocolCodec.readStringMapList(p, contribution);
            ProtocolCodec.readStringStringMap(p, extendInfo);
        }

        /**
         * Writes nothing. This response is only decoded here.
         */
        @Override
        public void marshall(Bytes body) {

        }

        @Override
        public String toString() {
            return "QueryLiveRankRsp{" +
                    "topCid=" + topCid +
                    ", subCid=" + subCid +
                    ", uid=" + uid +
                    ", result(0-成功，1-失败)=" + result +
                    ", hasLiveRichTop(0-没有本场贡献榜，1-有本场贡献榜)=" + hasLiveRichTop +
                    ", contribution=" + contribution +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * Count query on service 4006. The body layout is the same as LiveRankRequest: type, position
     * and uid as uint32, then extendInfo.
     */
    public static class LiveCountRequest implements ProtoHeaderBase {
        /**
         * 计数类型
         */
        public Uint32 type = new Uint32(0);
        /**
         * 请求人当前所在位置
         */
        public Uint32 position = new Uint32(0);
        /**
         * 请求人uid
         */
        public Uint32 uid = new Uint32(0);
        /**
         * 各种标识
         */
        public Map<String, String> extendInfo = new HashMap<String, String>();

        /**
         * Its own sub-command is 13, and the reply reports 14.
         */
        public final static Uint32 SERVICE_TYPE = ServiceIds.SERVICE_ID_LIVE_RANK;
        public final static Uint32 COMMAND_ID = SubCommand.CMD_LIVE_COUNT_REQ;

        @Override
        public Uint32 getAppId() {
            return SERVICE_TYPE;
        }

        @Override
        public Uint32 getSubAppId() {
            return COMMAND_ID;
        }

        @Override
        public void marshall(Bytes body) {
            // Packs type, position and uid in that order, then the map.
            Packer p = new Packer();
            p.writeUint32(type);
            p.writeUint32(position);
            p.writeUint32(uid);
            CollectionPacker.writeStringStringMap(p, extendInfo);
            body.setBytes(p.toBytes());
        }

        @Override
        public void unmarshall(Bytes body) {
        }
    }

    /**
     * Its decoding matches LiveRankResponse up to the flag, with count in place of result. No list
     * follows, so extendInfo comes directly after hasLiveRichTop.
     */
    public static class LiveCountResponse implements ProtoHeaderBase {
        public final static Uint32 SERVICE_TYPE = ServiceIds.SERVICE_ID_LIVE_RANK;
        public final static Uint32 COMMAND_ID = SubCommand.CMD_LIVE_COUNT_RSP;
        /**
         * Like LiveRankResponse, these ids are widened from uint32 body fields rather than parsed
         * from a map.
         */
        public long topCid = 0;
        public long subCid = 0;
        public long uid = 0;
        /**
         * 次数
         */
        public Uint32 count = new Uint32(0);
        /**
         * 0-没有本场贡献榜，1-有本场贡献榜
         */
        public Uint32 hasLiveRichTop = new Uint32(0);
        /**
         * 各种标识
         */
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getAppId() {
            return SERVICE_TYPE;
        }

        @Override
        public Uint32 getSubAppId() {
            return COMMAND_ID;
        }

        @Override
        public void unmarshall(Bytes body) {
            // Reads three ids, then count and hasLiveRichTop, then extendInfo, all in body order.
            ProtocolInputStream p = new ProtocolInputStream(body.getBytes());
            topCid = p.readUint32().longValue();
            subCid = p.readUint32().longValue();
            uid = p.readUint32().longValue();
            count = p.readUint32();
            hasLiveRichTop = p.readUint32();
            ProtocolCodec.readStringStringMap(p, extendInfo);
        }

        @Override
        public void marshall(Bytes body) {

        }

        @Override
        public String toString() {
            // Includes every decoded field, with the flag's meanings written into its label.
            return "QueryLiveCountRsp{" +
                    "topCid=" + topCid +
                    ", subCid=" + subCid +
                    ", uid=" + uid +
                    ", count=" + count +
                    ", hasLiveRichTop(0-没有本场贡献榜，1-有本场贡献榜)=" + hasLiveRichTop +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }
}
