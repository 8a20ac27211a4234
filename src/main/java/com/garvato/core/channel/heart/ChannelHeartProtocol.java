/*
 * Defines the request and response messages the client exchanges under two service ids about
 * hearts, fans, anchors, users and intimacy, and registers most of them with ProtoRegistry. Every
 * message class implements ProtoHeaderBase, reporting its service through getAppId and its command
 * through getSubAppId, both taken from the ServiceTypes and SubCommands tables. Request classes
 * build their body in pack with a Packer, and response classes parse it in unpack from a
 * ProtocolInputStream, each in a fixed field order. Some responses carry a result code followed by
 * a JSON string that JsonParser turns into a small Serializable holder, while others carry only
 * uint32 fields and string maps. FansAnchorUid is a nested pair shared by three of the requests.
 */
package com.garvato.core.channel.heart;

import android.text.TextUtils;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.CollectionPacker;
import com.yy.mobile.yyprotocol.core.Marshallable;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.ProtocolCodec;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.ent.ProtoRegistry;
import com.garvato.core.ent.protos.ProtoHeaderBase;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ChannelHeartProtocol {
    public ChannelHeartProtocol() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Passes fourteen message classes to ProtoRegistry in a single call, covering both the
     * fansServiceId group and every Query request and response; a new message class belongs in
     * this list alongside the others.
     */
    public static void registerProtos() {
        ProtoRegistry.register(SendHeart.class, cliFansVoteRes.class, infoRes.class, HeartIncrease.class, QueryFansInfoReq.class, QueryFansInfoRsp.class,
                QueryAnchorPriceReq.class, QueryAnchorPriceRsp.class, QueryAnchorInfoReq.class, QueryAnchorInfoRsp.class,
                QueryUserInfoReq.class, QueryUserInfoRsp.class, QueryIntimacyReq.class, QueryIntimacyRsp.class);
    }

    /**
     * Service ids returned by getAppId: SendHeart, HeartIncrease, infoRes, InfoReq and
     * cliFansVoteRes use fansServiceId, while every Query request and response uses
     * heartServiceId, despite what the two names suggest.
     */
    public static final class ServiceTypes {
        public static final Uint32 heartServiceId = new Uint32(1102);
        public static final Uint32 fansServiceId = new Uint32(5001);

        public ServiceTypes() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Sub-command ids returned by getSubAppId. Values 2001 to 2005 belong to messages under
     * fansServiceId and the small values to the Query messages; within each Query pair the
     * response id is the request id plus one, for example 112 and 113 or 207 and 208.
     */
    public static class SubCommands {
        public static final Uint32 sendHeartUri = new Uint32(2002);
        public static final Uint32 fansVoteUri = new Uint32(2003);
        public static final Uint32 oneKeyTagUri = new Uint32(2004);
        public static final Uint32 infoUri = new Uint32(2005);
        public static final Uint32 heartIncreaseUri = new Uint32(2001);
        public static final Uint32 fansInfoReqUri = new Uint32(112);  // 请求粉丝信息
        public static final Uint32 fansInfoResUri = new Uint32(113);  // 响应粉丝信息
        public static final Uint32 anchorPriceReqUri = new Uint32(102);  // 请求主播的点亮价格(勋章)
        public static final Uint32 anchorPriceResUri = new Uint32(103);  // 响应主播的点亮价格(勋章)
        public static final Uint32 anchorInfoReqUri = new Uint32(108);  // 请求主播信息
        public static final Uint32 anchorInfoRspUri = new Uint32(109);  // 响应主播信息
        public static final Uint32 userInfoReqUri = new Uint32(207);
        public static final Uint32 userInfoRspUri = new Uint32(208);
        public static final Uint32 intimacyReqUri = new Uint32(209);  // 亲密度等级
        public static final Uint32 intimacyRspUri = new Uint32(210);

        public SubCommands() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Result codes held as Uint32 constants; the unpack methods in this file only compare result
     * with zero through intValue() and do not refer to these.
     */
    public static class ErrorCodes {
        public static final Uint32 codeZero = new Uint32(0);
        public static final Uint32 code220000 = new Uint32(220000);
        public static final Uint32 code220001 = new Uint32(220001);
        public static final Uint32 code220002 = new Uint32(220002);
        public static final Uint32 code220003 = new Uint32(220003);
        public ErrorCodes() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }
    /**
     * Seven status values that, unlike the constants in ServiceTypes and SubCommands, are static
     * but not final, so any code can reassign them.
     */
    public static class HeartStatus {
        public static Uint32 statusOne = new Uint32(1);
        public static Uint32 statusTwo = new Uint32(2);
        public static Uint32 statusThree = new Uint32(3);
        public static Uint32 statusFour = new Uint32(4);
        public static Uint32 statusFive = new Uint32(5);
        public static Uint32 statusSix = new Uint32(6);
        public static Uint32 statusSeven = new Uint32(7);

        public HeartStatus() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }
    /**
     * String key names that, like HeartStatus, are static but not final.
     */
    public static class FieldKeys {
        public static String levelKey = "level";
        public static String totalExpKey = "totalExp";
        public static String distanceKey = "distance";
        public static String levelExpKey = "levelExp";
        public static String leaderPctKey = "leaderPct";

        public FieldKeys() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }
    /**
     * Outgoing request under fansServiceId with sub-command 2002, asking to give num hearts to the
     * anchor identified by micUid.
     */
    public static class SendHeart implements ProtoHeaderBase {
        public static final String oneKeyTag = "OneKeyTag";
        public static final Uint32 serviceId = ServiceTypes.fansServiceId;
        public static final Uint32 uri = SubCommands.sendHeartUri;
        public Uint32 micUid = new Uint32(0);          //送爱心的主播uid
        public Uint32 num = new Uint32(1);     //送给主播爱心的个数

        public SendHeart() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public Uint32 getAppId() {
            return serviceId;
        }

        public Uint32 getSubAppId() {
            return uri;
        }

        /**
         * Body is two uint32 values, micUid first and then num, and it replaces whatever bytes the
         * payload held; with the field defaults it encodes micUid 0 and num 1.
         */
        public void pack(Bytes bytes) {
            Packer packer = new Packer();
            packer.pushUint32(this.micUid);
            packer.pushUint32(this.num);
            bytes.setBytes(packer.toByteArray());
        }

        /**
         * Does nothing, so a received SendHeart would keep its default micUid 0 and num 1.
         */
        public void unpack(Bytes bytes) {
        }

        public String toString() {
            return "sendHeart{micUid=" + this.micUid + ", num=" + this.num + '}';
        }

    }
    /**
     * Incoming message under sub-command 2001 whose body is a result code followed by a JSON
     * string, turned into a Num holder.
     */
    public static class HeartIncrease implements ProtoHeaderBase {
        public Uint32 result;
        public String data;
        public static final Uint32 serviceId = ServiceTypes.fansServiceId;
        public static final Uint32 uri = SubCommands.heartIncreaseUri;
        /**
         * Never null after unpack, because each of its three branches assigns it.
         */
        public Num payload;

        public HeartIncrease() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public Uint32 getAppId() {
            return serviceId;
        }

        public Uint32 getSubAppId() {
            return uri;
        }

        public void pack(Bytes bytes) {
        }

        /**
         * Unlike infoRes and cliFansVoteRes, the string is popped before result is checked, so
         * data is filled on any result. Example: result 4 keeps data but gives a fresh Num with
         * fansUid 0 and fansHeartNum 0; result 0 with a null or empty string also gives that
         * all-zero Num; result 0 with a non-empty string hands it to JsonParser.
         */
        public void unpack(Bytes bytes) {
            ProtocolInputStream in = new ProtocolInputStream(bytes.getBytes());
            this.result = in.popUint32();
            this.data = in.popString();
            if (this.result.intValue() != 0) {
                this.payload = new Num();
            } else {
                if (!TextUtils.isEmpty(this.data)) {
                    this.payload = JsonParser.fromJson(this.data, Num.class);
                } else {
                    this.payload = new Num();
                }
                // Logs only on the zero-result path, and only after payload has been set.
                MLogger.info("devuser", "on  get Heart" + this.data);
            }
        }

        public String toString() {
            return "infoRsp{" + "data=" + this.data;
        }

        /**
         * Target type for the JSON string in HeartIncrease; a default one has both counters at 0,
         * which is what callers see on failure or empty data.
         */
        public static class Num implements Serializable {
            public long fansUid;
            public int fansHeartNum;

            public Num() {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }
        }
    }
    /**
     * Response under fansServiceId with sub-command 2005: a result code, then a JSON string only
     * on success, parsed into InfoM.
     */
    public static class infoRes implements ProtoHeaderBase {
        public static final Uint32 serviceId = ServiceTypes.fansServiceId;
        public static final Uint32 uri = SubCommands.infoUri;
        /**
         * Never null after unpack, because each branch assigns it.
         */
        public InfoM info;
        /**
         * Stays null when result is non-zero, because the string is only popped on success.
         */
        public String data;
        public Uint32 result = new Uint32(0);

        public infoRes() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public Uint32 getAppId() {
            return serviceId;
        }

        public Uint32 getSubAppId() {
            return uri;
        }

        public void pack(Bytes bytes) {
        }

        /**
         * Pops result first and reads the string only when it is 0. Example: result 5 leaves data
         * null and info a default InfoM, with numbers 0 and strings empty; result 0 with an empty
         * string gives the same default InfoM, and with a non-empty string JsonParser builds it.
         */
        public void unpack(Bytes bytes) {
            ProtocolInputStream in = new ProtocolInputStream(bytes.getBytes());
            this.result = in.popUint32();
            if (this.result.intValue() != 0) {
                this.info = new InfoM();
            } else {
                this.data = in.popString();
                // Logs both result and the raw JSON before it is parsed.
                MLogger.info("devuser", "on  heart fragment query info=" + this.result + " " + this.data);
                if (!TextUtils.isEmpty(this.data)) {
                    this.info = JsonParser.fromJson(this.data, InfoM.class);
                } else {
                    this.info = new InfoM();
                }
            }
        }

        public String toString() {
            return "infoRsp{" + "result=" + this.result + ", data=" + this.data;
        }

        /**
         * JSON target for infoRes. A default InfoM has the head, nick and tip strings set to empty
         * strings rather than null, and all counters at 0.
         */
        public static class InfoM implements Serializable {
            public long fansUid;
            public int fansHeartNum;
            public int fansHeartConsumeNum;
            public long idolUid;
            public String idolHead = "";
            public String idolNick = "";
            public int idolHeartNum;
            public int idolFansNum;
            public String tip = "";

            public InfoM() {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }
        }
    }
    /**
     * Request under fansServiceId with sub-command 2004, carrying a single uid, stUid.
     */
    public static class InfoReq implements ProtoHeaderBase {
        public static final String oneKeyTag = "OneKeyTag";
        public static final Uint32 serviceId = ServiceTypes.fansServiceId;
        public static final Uint32 uri = SubCommands.oneKeyTagUri;
        public Uint32 stUid = new Uint32(0);

        public InfoReq() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public Uint32 getAppId() {
            return serviceId;
        }

        public Uint32 getSubAppId() {
            return uri;
        }

        /**
         * Body is the single uint32 stUid; unpack leaves the fields as they are.
         */
        public void pack(Bytes bytes) {
            Packer packer = new Packer();
            packer.pushUint32(this.stUid);
            bytes.setBytes(packer.toByteArray());
        }

        public void unpack(Bytes bytes) {
        }

        public String toString() {
            return "infoReq{stUid=" + this.stUid + '}';
        }
    }
    /**
     * Response under fansServiceId with sub-command 2003, read the same way as infoRes: result
     * first, then the JSON string only when result is 0.
     */
    public static class cliFansVoteRes implements ProtoHeaderBase {
        public static final Uint32 serviceId = ServiceTypes.fansServiceId;
        public static final Uint32 uri = SubCommands.fansVoteUri;
        /**
         * Parsed body of the response; never null after unpack, even when data stays null.
         */
        public SendHeartReq sendReq;
        public String data;
        public Uint32 result = new Uint32(0);

        public cliFansVoteRes() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public Uint32 getAppId() {
            return serviceId;
        }

        public Uint32 getSubAppId() {
            return uri;
        }

        public void pack(Bytes bytes) {
        }

        /**
         * Example: result 0 with a non-empty string yields a SendHeartReq built by JsonParser,
         * while any non-zero result yields a default one with every counter at 0.
         */
        public void unpack(Bytes bytes) {
            ProtocolInputStream in = new ProtocolInputStream(bytes.getBytes());
            this.result = in.popUint32();
            if (this.result.intValue() != 0) {
                this.sendReq = new SendHeartReq();
            } else {
                // Only reached when result is 0, so for a non-zero result any bytes after the code
                // are left unread.
                this.data = in.popString();
                MLogger.info("devuser", "on  send heart=" + this.result + " " + this.data);
                if (!TextUtils.isEmpty(this.data)) {
                    this.sendReq = JsonParser.fromJson(this.data, SendHeartReq.class);
                } else {
                    this.sendReq = new SendHeartReq();
                }
            }
        }

        public String toString() {
            return "SendHeardRsp{" + "result=" + this.result + ", data=" + this.data;
        }

        /**
         * JSON target for cliFansVoteRes, with the same counters as InfoM but without the head,
         * nick and tip strings.
         */
        public static class SendHeartReq implements Serializable {
            public long fansUid;
            public int fansHeartNum;
            public int fansHeartConsumeNum;
            public long idolUid;
            public int idolHeartNum;
            public int idolFansNum;

            public SendHeartReq() {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }
        }
    }

    // 请求粉丝信息
    public static class QueryFansInfoReq implements ProtoHeaderBase {

        public static final Uint32 serviceId = ServiceTypes.heartServiceId;

        public static final Uint32 uri = SubCommands.fansInfoReqUri;

        public FansAnchorUid stUid = new FansAnchorUid();   // 粉丝uid与主播uid

        /**
         * Extra string pairs written after stUid; writeStringStringMap is called even when the map
         * is empty.
         */
        public Map<String, String> appData = new HashMap();

        public QueryFansInfoReq() {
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

        /**
         * Wire order is fansUid, then anchorUid (both from FansAnchorUid.marshall), then appData.
         * For example, fans uid 10 and anchor uid 20 give uint32 10, uint32 20, and then the map.
         */
        @Override
        public void pack(Bytes payload) {
            Packer packer = new Packer();
            stUid.marshall(packer);
            CollectionPacker.writeStringStringMap(packer, this.appData);
            payload.setBytes(packer.toByteArray());
        }

        @Override
        public void unpack(Bytes payload) {

        }

        public String toString() {
            return "cliQueryFansInfoReq{stUid=" + stUid + ", appData=" + appData + '}';
        }
    }

    // 响应粉丝信息
    public static class QueryFansInfoRsp implements ProtoHeaderBase {

        public static final Uint32 serviceId = ServiceTypes.heartServiceId;

        public static final Uint32 uri = SubCommands.fansInfoResUri;

        /**
         * Popped first but not checked, so the seven counters after it are read whatever its
         * value.
         */
        public Uint32 result = new Uint32(0);

	    /* 粉丝心动值 */

        public Uint32 heartNum = new Uint32(0);

	    /* 粉丝等级 */

        public Uint32 fansLevel = new Uint32(0);

	    /* 亲密度等级 */

        public Uint32 intimacyLevel = new Uint32(0);

	    /* 粉丝任务总数量 */

        public Uint32 totalTask = new Uint32(0);

	    /* 粉丝任务完成数量 */

        public Uint32 finishTask = new Uint32(0);

	    /* 粉丝当前经验值 */

        public Uint32 fansExp = new Uint32(0);

	    /* 距离下一级的距离 */

        public Uint32 distance = new Uint32(0);

        public QueryFansInfoRsp() {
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
        public void pack(Bytes payload) {

        }

        /**
         * Pops eight uint32 values with no tags, so the order here has to match the sender's order
         * exactly; swapping two lines silently swaps the two values rather than failing.
         */
        @Override
        public void unpack(Bytes payload) {
            ProtocolInputStream in = new ProtocolInputStream(payload.getBytes());
            this.result = in.popUint32();
            this.heartNum = in.popUint32();
            this.fansLevel = in.popUint32();
            this.intimacyLevel = in.popUint32();
            this.totalTask = in.popUint32();
            this.finishTask = in.popUint32();
            this.fansExp = in.popUint32();
            this.distance = in.popUint32();
        }

        public String toString() {
            return "cliQueryFansInfoRes{result=" + result + ", heartNum=" + heartNum + ", fansLevel=" + fansLevel + ", intimacyLevel=" + intimacyLevel + ", totalTask=" + totalTask + ", finishTask=" + finishTask + ", fansExp=" + fansExp + ", distance=" + distance + '}';
        }
    }

    // 请求主播的点亮价格(勋章)
    public static class QueryAnchorPriceReq implements ProtoHeaderBase {

        public static final Uint32 serviceId = ServiceTypes.heartServiceId;

        public static final Uint32 uri = SubCommands.anchorPriceReqUri;

        /**
         * Unlike the other Query requests, this one sends a bare anchor uid instead of a
         * FansAnchorUid pair.
         */
        public Uint32 anchorUid = new Uint32(0);

        public Map<String, String> appData = new HashMap();

        public QueryAnchorPriceReq() {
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

        /**
         * Wire order is anchorUid as one uint32, then the appData map.
         */
        @Override
        public void pack(Bytes payload) {
            Packer packer = new Packer();
            packer.pushUint32(this.anchorUid);
            CollectionPacker.writeStringStringMap(packer, this.appData);
            payload.setBytes(packer.toByteArray());
        }

        @Override
        public void unpack(Bytes payload) {

        }

        public String toString() {
            return "cliQueryAnchorPriceReq{anchorUid=" + anchorUid + ", appData=" + appData + '}';
        }
    }

    // 响应主播的点亮价格(勋章)
    public static class QueryAnchorPriceRsp implements ProtoHeaderBase {

        public static final Uint32 serviceId = ServiceTypes.heartServiceId;

        public static final Uint32 uri = SubCommands.anchorPriceResUri;

        public Uint32 result = new Uint32(0);

	    /* 解锁勋章数 */

        public Uint32 medals = new Uint32(0);

	    /* 主播id */

        public Uint32 anchorUid = new Uint32(0);

	    /* 价格 */

        public Map<String, String> price = new HashMap();

        public Map<String, String> appData = new HashMap();

        public QueryAnchorPriceRsp() {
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
        public void pack(Bytes payload) {

        }

        /**
         * Reads three uint32 values and then a string map into price; the existing price map is
         * passed to ProtocolCodec, so price must not be null when unpack runs.
         */
        @Override
        public void unpack(Bytes payload) {
            ProtocolInputStream in = new ProtocolInputStream(payload.getBytes());
            this.result = in.popUint32();
            this.medals = in.popUint32();
            this.anchorUid = in.popUint32();
            ProtocolCodec.readStringStringMap(in, this.price);
        }

        public String toString() {
            return "cliQueryAnchorPriceRes{result=" + result + ", medals=" + medals + ", anchorUid=" + anchorUid + ", price=" + price + ", appData=" + appData + '}';
        }

    }

    // 请求主播的信息
    public static class QueryAnchorInfoReq implements ProtoHeaderBase {

        public static final Uint32 serviceId = ServiceTypes.heartServiceId;

        public static final Uint32 uri = SubCommands.anchorInfoReqUri;

        /**
         * Same FansAnchorUid plus appData layout as QueryFansInfoReq, but sent with sub-command
         * 108.
         */
        public FansAnchorUid stUid = new FansAnchorUid();

        public Map<String, String> appData = new HashMap();

        public QueryAnchorInfoReq() {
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
        public void pack(Bytes payload) {
            // Writes fansUid, then anchorUid, then appData, exactly as QueryFansInfoReq and
            // QueryIntimacyReq do.
            Packer packer = new Packer();
            stUid.marshall(packer);
            CollectionPacker.writeStringStringMap(packer, this.appData);
            payload.setBytes(packer.toByteArray());
        }

        @Override
        public void unpack(Bytes payload) {

        }

        public String toString() {
            return "cliQueryAnchorInfoReq{stUid=" + stUid + ", appData=" + appData + '}';
        }
    }

    // 响应主播的信息
    public static class QueryAnchorInfoRsp implements ProtoHeaderBase {

        public static final Uint32 serviceId = ServiceTypes.heartServiceId;

        public static final Uint32 uri = SubCommands.anchorInfoRspUri;

        public static final String livingRoomOwIdKey = "livingRoomOwId";   // 对应服务器的appData

        public Uint32 result = new Uint32(0);

	    /* 粉丝数 */

        public Uint32 fansNum = new Uint32(0);

	    /* 厅价格 */

        public Uint32 price = new Uint32(0);

	    /* 榜单排行 */

        public Uint32 rank = new Uint32(0);

        public Map<String, String> appData = new HashMap();

        public QueryAnchorInfoRsp() {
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
        public void pack(Bytes payload) {

        }

        /**
         * Reads four uint32 values and then a string map into the existing appData map; after this
         * a caller can look up livingRoomOwIdKey in appData.
         */
        @Override
        public void unpack(Bytes payload) {
            ProtocolInputStream in = new ProtocolInputStream(payload.getBytes());
            this.result = in.popUint32();
            this.fansNum = in.popUint32();
            this.price = in.popUint32();
            this.rank = in.popUint32();
            ProtocolCodec.readStringStringMap(in, this.appData);
        }

        /**
         * Returns a fixed string with no field values, so logging this message shows none of its
         * contents.
         */
        public String toString() {
            return "cliQueryAnchorInfoRsp";
        }

    }

    // 请求用户信息
    public static class QueryUserInfoReq implements ProtoHeaderBase {

        public static final Uint32 serviceId = ServiceTypes.heartServiceId;

        public static final Uint32 uri = SubCommands.userInfoReqUri;

        /**
         * Sole field of the body; pack writes it as one uint32, with 0 if it was never set.
         */
        public Uint32 uid = new Uint32(0);

        public QueryUserInfoReq() {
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

        /**
         * Body is the single uint32 uid; unpack does nothing.
         */
        public void pack(Bytes bytes) {
            Packer packer = new Packer();
            packer.pushUint32(this.uid);
            bytes.setBytes(packer.toByteArray());
        }

        public void unpack(Bytes bytes) {
        }

        public String toString() {
            return "PQueryUserInfo{uid=" + this.uid + '}';
        }
    }

    // 响应用户信息
    public static class QueryUserInfoRsp implements ProtoHeaderBase {
        public static final Uint32 serviceId = ServiceTypes.heartServiceId;

        public static final Uint32 uri = SubCommands.userInfoRspUri;

        public Uint32 result = new Uint32(0);         //请求结果

        public Uint32 uid = new Uint32(0);            //用户id

        public Uint32 ballot = new Uint32(0);

        public Uint32 quota = new Uint32(0);         // 免费票数量

        public Uint32 grade = new Uint32(0);         // 用户等级

        public Uint32 experience = new Uint32(0);         // 已经完成的指定任务等级的经验

        public Uint32 expToUpgrade = new Uint32(0);         // 升级需要的经验

        public Uint32 totalExp = new Uint32(0);      // 当前等级的总经验
        public QueryUserInfoRsp() {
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
        public void pack(Bytes bytes) {
        }

        /**
         * Pops eight uint32 values in the same order as the fields are declared, from result to
         * totalExp, so adding or moving a field here changes how every later value is read.
         */
        @Override
        public void unpack(Bytes bytes) {
            ProtocolInputStream in = new ProtocolInputStream(bytes.getBytes());
            this.result = in.popUint32();
            this.uid = in.popUint32();
            this.ballot = in.popUint32();
            this.quota = in.popUint32();
            this.grade = in.popUint32();
            this.experience = in.popUint32();
            this.expToUpgrade = in.popUint32();
            this.totalExp = in.popUint32();
        }

        @Override
        public String toString() {
            return "PQueryUserInfoRsp{" +
                    "result=" + result +
                    ", uid=" + uid +
                    ", ballot=" + ballot +
                    ", quota=" + quota +
                    ", grade=" + grade +
                    ", experience=" + experience +
                    ", expToUpgrade=" + expToUpgrade +
                    ", totalExp=" + totalExp +
                    '}';
        }
    }

    // 请求亲密度数据
    public static class QueryIntimacyReq implements ProtoHeaderBase {

        public static final Uint32 serviceId = ServiceTypes.heartServiceId;

        public static final Uint32 uri = SubCommands.intimacyReqUri;

        public FansAnchorUid stUid = new FansAnchorUid();   // 粉丝uid与主播uid

        public Map<String, String> appData = new HashMap();

        public QueryIntimacyReq() {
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
        public void pack(Bytes payload) {
            // Same body layout as QueryFansInfoReq: fansUid, then anchorUid, then appData.
            Packer packer = new Packer();
            stUid.marshall(packer);
            CollectionPacker.writeStringStringMap(packer, this.appData);
            payload.setBytes(packer.toByteArray());
        }

        @Override
        public void unpack(Bytes payload) {

        }

        public String toString() {
            return "PQueryIntimacy{stUid=" + stUid + ", appData=" + appData + '}';
        }

    }


    // 响应亲密度数据
    public static class QueryIntimacyRsp implements ProtoHeaderBase {

        public static final Uint32 serviceId = ServiceTypes.heartServiceId;

        public static final Uint32 uri = SubCommands.intimacyRspUri;

        public Uint32 result = new Uint32(0);

        public Uint32 grade = new Uint32(0);

        public Uint32 experience = new Uint32(0);

        public Uint32 intimacyLevel = new Uint32(0);

        public Uint32 heartNum = new Uint32(0);

        public Uint32 fansLevel = new Uint32(0);

        public Uint32 totalTask = new Uint32(0);

        public Uint32 finishTask = new Uint32(0);

        public Uint32 fansExp = new Uint32(0);

        public Uint32 distance = new Uint32(0);

        public Map<String, String> appData = new HashMap();

        public QueryIntimacyRsp() {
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
        public void pack(Bytes payload) {

        }

        /**
         * Pops ten uint32 values in declaration order. Several names match QueryFansInfoRsp, but
         * their order differs: here grade and experience come before intimacyLevel, and heartNum
         * and fansLevel follow it, so one parser cannot serve both messages.
         */
        @Override
        public void unpack(Bytes payload) {
            ProtocolInputStream in = new ProtocolInputStream(payload.getBytes());
            this.result = in.popUint32();
            this.grade = in.popUint32();
            this.experience = in.popUint32();
            this.intimacyLevel = in.popUint32();
            this.heartNum = in.popUint32();
            this.fansLevel = in.popUint32();
            this.totalTask = in.popUint32();
            this.finishTask = in.popUint32();
            this.fansExp = in.popUint32();
            this.distance = in.popUint32();
        }

        /**
         * Returns a fixed string with no field values.
         */
        public String toString() {
            return "PQueryIntimacyRsp";
        }
    }


    // 主播uid与粉丝uid, 先写粉丝uid再写主播uid
    public static class FansAnchorUid implements Marshallable {

        /**
         * Declared anchor first, but marshall writes fansUid before anchorUid, so treat marshall,
         * not the field order, as the layout when editing.
         */
        public Uint32 anchorUid = new Uint32(0);
        public Uint32 fansUid = new Uint32(0);

        public FansAnchorUid() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Pushes exactly two uint32 values into the caller's Packer and adds nothing else, which
         * lets the enclosing request append appData right after them.
         */
        @Override
        public void marshall(Packer packer) {
            packer.pushUint32(this.fansUid);
            packer.pushUint32(this.anchorUid);
        }

        /**
         * Empty, so unmarshalling leaves both uids at 0.
         */
        @Override
        public void unmarshall(ProtocolInputStream in) {
        }

        public String toString() {
            return "stFansAnchorUid{anchorUid=" + anchorUid + ", fansUid=" + fansUid + '}';
        }
    }
}
