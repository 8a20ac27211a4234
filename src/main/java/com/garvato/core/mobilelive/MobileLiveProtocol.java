/*
 * Defines the binary messages the mobile-live client exchanges with its services: routing
 * constants, result codes, and nested message classes that each implement ProtoHeaderBase. Each
 * message identifies itself by an app id and a sub id, both taken from AppIds and SubAppIds, and
 * registerProtocols passes the whole set of classes to the ProtosMapper for
 * MobileServiceConfig.SERVICE_INFO. Outgoing classes hold public fields that marshall packs with a
 * Packer in a fixed order and stores in the given Bytes. Incoming classes do the reverse in
 * unmarshall: they pop fields from a ProtocolInputStream in the same fixed order and fill their
 * maps and lists in place. Most bodies end with a string-to-string extension map. GetTapeRsp alone
 * adds a second stage, inflating a compressed block and parsing more comment entries from it.
 */
package com.garvato.core.mobilelive;

import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.CollectionPacker;
import com.yy.mobile.yyprotocol.core.Marshallable;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.ProtocolCodec;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.MobileServiceConfig;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.ent.v2.ProtosMapper;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * Holds constants and nested classes only. It has no instance state, and registerProtocols is its
 * single method, so nothing here needs construction or a call order beyond registering before the
 * mapper is used.
 */
public class MobileLiveProtocol {

    /**
     * App ids select the service side of a message, and each message class returns one of these
     * from getAppId. MOBILE_LIVE covers most classes. VIRTUAL_USER is used by the virtual-user
     * query and broadcasts, RECORD by the replay, record-history and white-list classes, and
     * GOLD_SINGER by the gold-singer query. COMMON_DATA is used by the warning message and
     * common-data query, and LEGACY_RECORD by the share and need-record classes.
     */
    public static final class AppIds {
        public static final Uint32 MOBILE_LIVE = new Uint32(9000);
        public static final Uint32 VIRTUAL_USER = new Uint32(3222);
        public static final Uint32 GOLD_SINGER = new Uint32(3125);
        public static final Uint32 RECORD = new Uint32(3306);
        public static final Uint32 COMMON_DATA = new Uint32(1012);
        public static final Uint32 LEGACY_RECORD = new Uint32(96);
    }

    /**
     * Sub ids are not unique on their own. For example, 1 is both ANCHOR_AUTH_REQ, sent with
     * MOBILE_LIVE, and QUERY_VIRTUAL_USER_REQ, sent with VIRTUAL_USER. A message is only
     * identified by its sub id together with the app id its class returns. When adding an id, pick
     * a number not already used with the same app id, and check both constants the new class will
     * return.
     */
    public static class SubAppIds {
        public static final Uint32 ANCHOR_AUTH_REQ = new Uint32(1);
        public static final Uint32 ANCHOR_AUTH_RSP = new Uint32(2);
        public static final Uint32 ANCHOR_AUTH_CH_RSP = new Uint32(13);
        public static final Uint32 ANCHOR_HEART_BEAT_REQ = new Uint32(5);
        public static final Uint32 ANCHOR_HEART_BEAT_RSP = new Uint32(6);
        public static final Uint32 FANS_SEND_BALLOT_REQ = new Uint32(7);
        public static final Uint32 FANS_SEND_BALLOT_RSP = new Uint32(8);
        public static final Uint32 ANCHOR_STOP_LIVE_REQ = new Uint32(9);
        public static final Uint32 ANCHOR_STOP_LIVE_RSP = new Uint32(10);
        public static final Uint32 LIVE_SHOW_STATUS_REQ = new Uint32(11);
        public static final Uint32 LIVE_SHOW_STATUS_RSP = new Uint32(12);
        public static final Uint32 FANS_ENTER_LIVING_REQ = new Uint32(21);
        public static final Uint32 FANS_ENTER_LIVING_RSP = new Uint32(22);
        public static final Uint32 FANS_LEAVE_LIVING_REQ = new Uint32(25);
        public static final Uint32 FANS_LEAVE_LIVING_RSP = new Uint32(26);
        public static final Uint32 FANS_CHAT_MSG_REQ = new Uint32(27);
        public static final Uint32 FANS_CHAT_MSG_RSP = new Uint32(28);
        /**
         * The three broadcast ids, 8000, 7000 and 9000, sit far from the numbered request and
         * response pairs. Their classes, AnchorBallotBroad, AnchorStopLiveBC and
         * LivingAnchorAttentionBroad, have empty marshall bodies and only decode.
         */
        public static final Uint32 ANCHOR_BALLOT_BROAD = new Uint32(8000);
        public static final Uint32 ANCHOR_STOP_LIVE_BC = new Uint32(7000);
        public static final Uint32 LIVING_ANCHOR_ATTENTION_BROAD = new Uint32(9000);
        /**
         * Starts a second numbering under AppIds.VIRTUAL_USER. Values 1 to 5 repeat numbers that
         * MOBILE_LIVE already uses for the auth and heart-beat messages, and only the app id keeps
         * them apart.
         */
        public static final Uint32 QUERY_VIRTUAL_USER_REQ = new Uint32(1);
        public static final Uint32 QUERY_VIRTUAL_USER_RSP = new Uint32(2);
        public static final Uint32 VIRTUAL_USER_OUT_BC = new Uint32(3);
        public static final Uint32 VIRTUAL_USER_ENTER_BROAD = new Uint32(4);
        public static final Uint32 VIRTUAL_USER_ENTER_BROAD_NEW = new Uint32(5);
        public static final Uint32 GET_TAPE_FANS_REQ = new Uint32(40);
        public static final Uint32 GET_TAPE_FANS_RSP = new Uint32(41);
        public static final Uint32 GET_TAPE_REQ = new Uint32(42);
        public static final Uint32 GET_TAPE_RSP = new Uint32(43);
        /**
         * QUERY_VIDEO_URL_REQ is 32 under MOBILE_LIVE, while QUERY_LEAVE_REPLAY_INFO_RSP below is
         * also 32 but is returned together with AppIds.RECORD. The two do not clash, because the
         * app ids differ.
         */
        public static final Uint32 QUERY_VIDEO_URL_REQ = new Uint32(32);
        public static final Uint32 QUERY_VIDEO_URL_RSP = new Uint32(33);
        public static final Uint32 QUERY_REPLAY_NUM_REQ = new Uint32(36);
        public static final Uint32 QUERY_REPLAY_NUM_RSP = new Uint32(37);
        public static final Uint32 QUERY_RECORD_HISTORY_REQ = new Uint32(34);
        public static final Uint32 QUERY_RECORD_HISTORY_RSP = new Uint32(35);
        public static final Uint32 QUERY_LEAVE_REPLAY_INFO_REQ = new Uint32(31);
        /**
         * Takes the value 32, as QUERY_VIDEO_URL_REQ does. QueryLeaveReplayInfoRsp pairs it with
         * AppIds.RECORD, and its request, sub id 31, is also sent under RECORD.
         */
        public static final Uint32 QUERY_LEAVE_REPLAY_INFO_RSP = new Uint32(32);
        public static final Uint32 QUERY_ANCHOR_COVER_CHECK_RSP = new Uint32(68);
        public static final Uint32 DELETE_RECORD_HISTORY_REQ = new Uint32(38);
        public static final Uint32 DELETE_RECORD_HISTORY_RSP = new Uint32(39);
        public static final Uint32 ANCHOR_ALTER_TITLE_REQ = new Uint32(17);
        public static final Uint32 ANCHOR_ALTER_TITLE_RSP = new Uint32(18);
        public static final Uint32 SUB_ID_19 = new Uint32(19);
        public static final Uint32 ANCHOR_QUERY_PREDICT_REQ = new Uint32(48);
        public static final Uint32 ANCHOR_QUERY_PREDICT_RSP = new Uint32(49);
        public static final Uint32 ANCHOR_START_PREDICT_REQ = new Uint32(50);
        public static final Uint32 ANCHOR_START_PREDICT_RSP = new Uint32(51);
        public static final Uint32 ANCHOR_ABANDON_PREDICT_REQ = new Uint32(52);
        public static final Uint32 ANCHOR_ABANDON_PREDICT_RSP = new Uint32(53);
        public static final Uint32 GET_BS2_TOKEN_REQ = new Uint32(54);
        public static final Uint32 GET_BS2_TOKEN_RSP = new Uint32(55);
        public static final Uint32 QUERY_RECENT_LIVE_REQ = new Uint32(56);
        public static final Uint32 QUERY_RECENT_LIVE_RSP = new Uint32(57);
        public static final Uint32 QUERY_LIVE_SET_RECORD_REQ = new Uint32(58);
        public static final Uint32 QUERY_LIVE_SET_RECORD_RSP = new Uint32(59);
        public static final Uint32 GET_CHANNEL_ID_BY_UID_REQ = new Uint32(281);
        public static final Uint32 GET_CHANNEL_ID_BY_UID_RSP = new Uint32(282);
        public static final Uint32 QUERY_GOLD_SINGER_REQ = new Uint32(361);
        public static final Uint32 QUERY_GOLD_SINGER_RSP = new Uint32(362);
        /**
         * 21 and 22 repeat FANS_ENTER_LIVING_REQ and _RSP. FindLiveRecordWhiteReq4Mobile and
         * PQuerySingerIsGoldSingerFlagRsp return AppIds.RECORD with them, while the fans classes
         * return MOBILE_LIVE.
         */
        public static final Uint32 FIND_LIVE_RECORD_WHITE_REQ = new Uint32(21);
        public static final Uint32 QUERY_GOLD_SINGER_FLAG_RSP = new Uint32(22);
        /**
         * Used with AppIds.COMMON_DATA by PVideoWarnMessageInfo, so it does not collide with
         * LIVE_SHOW_STATUS_REQ, which is also 11 but sent under MOBILE_LIVE.
         */
        public static final Uint32 VIDEO_WARN_MESSAGE = new Uint32(11);
        public static final Uint32 SHARE_RECORD_REQ = new Uint32(300);
        public static final Uint32 SHARE_RECORD_RSP = new Uint32(301);
        public static final Uint32 IS_NEED_RECORD_REQ = new Uint32(302);
        public static final Uint32 IS_NEED_RECORD_RSP = new Uint32(303);
        public static final Uint32 GET_USER_LIVE_CONTEXT_REQ = new Uint32(66);
        public static final Uint32 GET_USER_LIVE_CONTEXT_RSP = new Uint32(67);
        public static final Uint32 ANCHOR_SIMPLE_AUTH_REQ = new Uint32(70);
        public static final Uint32 ANCHOR_SIMPLE_AUTH_RSP = new Uint32(71);
        public static final Uint32 COMMON_DATA_REQ = new Uint32(80);
        public static final Uint32 COMMON_DATA_RSP = new Uint32(81);

        /**
         * 23 and 24 are used with AppIds.RECORD by QueryRecordHistoryReqExt and
         * QueryUserRecordRsp, not with MOBILE_LIVE as the plain record-history pair 34 and 35 are.
         */
        public static final Uint32 QUERY_RECORD_HISTORY_REQ_EXT = new Uint32(23);
        public static final Uint32 QUERY_USER_RECORD_RSP = new Uint32(24);
    }

    /**
     * Results of AnchorStopLiveBC that the broadcaster's model tells apart (onAnchorStopLiveBroad).
     * The values are the app's own: no file fixes them.
     */
    public static final class StopBroadResult {
        public static final Uint32 CLOSE_BROAD = new Uint32(1);
        public static final Uint32 CLOSE_BROAD_ALT = new Uint32(2);
        public static final Uint32 P2P_ENTERING = new Uint32(3);
        public static final Uint32 DENY_BROAD = new Uint32(4);
    }

    /**
     * Plain int codes, unlike the Uint32 constants elsewhere in this file. To test a decoded
     * Uint32 result against one of them, convert the result with intValue() first, as
     * ResultCode.TIMEOUT does.
     */
    public static class ErrorCodes {
        public final static int FAILED = 1;

        public static final int UNKNOWN_ERROR = 200;
        public static final int CODE_100 = 100;
        public static final int CODE_0 = 0;
        public static final int CODE_2 = 2;
        public static final int CODE_3 = 3;
        public static final int CODE_4 = 4;
        public static final int CODE_5 = 5;
        public static final int CODE_6 = 6;
        public static final int CODE_7 = 7;
        public static final int CODE_8 = 8;
        public static final int CODE_9 = 9;
    }

    /**
     * Passes every message class, in both directions, in one varargs call to the mapper obtained
     * for MobileServiceConfig.SERVICE_INFO. A class left out of this list is never handed to the
     * mapper, so a new message class needs an entry here as well as its own app id and sub id.
     * MobileLiveTanmuList and MobileLiveTanmuInfoMarshall are not listed, since they are only
     * parts of GetTapeRsp.
     */
    public static void registerProtocols() {

        ProtosMapper.getInstance(MobileServiceConfig.SERVICE_INFO)
                .registerProtos(
                        AnchorAuthReq.class,
                        AnchorAuthRsp.class,
                        AnchorAuthChRsp.class,
                        FansSendBallotReq.class,
                        FansSendBallotRsp.class,
                        LiveShowStatusReq.class, LiveShowStatusRsp.class,
                        AnchorStopLiveReq.class, AnchorStopLiveRsp.class,
                        AnchorSendHeartBeatReq.class, AnchorSendHeartBeatRsp.class,
                        AnchorStopLiveBC.class, AnchorBallotBroad.class,
                        FansEnterLivingReq.class, FansEnterLivingRsp.class,

                        QueryVirtualUserReq.class,
                        QueryVirtualUserRsp.class,
                        VirtualUserOutBC.class,
                        VirtualUserEnterBroadNew.class,
                        VirtualUserEnterBroad.class,

                        FansChatMsgReq.class,
                        FansChatMsgRes.class,

                        FansLeaveLiveingReq.class,
                        FansLeaveLiveingRes.class,

                        GetTapeFansReq.class,
                        GetTapeFansRsp.class,
                        GetTapeReq.class,
                        GetTapeRsp.class,
                        QueryVideoUrlRsp.class,
                        QueryVideoUrlReq.class,
                        QueryRecordHistoryReq.class,
                        QueryRecordHistoryRes.class,

                        QueryLeaveReplayInfoReq.class,
                        QueryLeaveReplayInfoRsp.class,
                        QueryAnchorCoverCheckResultRsp.class,
                        AnchorAlterTitleReq.class, AnchorAlterTitleRsp.class,

                        DeleteRecordHistoryReq.class, DeleteRecordHistoryRsp.class,
                        QueryReplayNumReq.class, QueryReplayNumRsp.class,
                        LivingAnchorAttentionBroad.class,
                        AnchorQueryPredictReq.class,
                        AnchorQueryPredictRsp.class,
                        AnchorStartPredictReq.class,
                        AnchorStartPredictRsp.class,
                        AnchorAbandonPredictReq.class,
                        AnchorAbandonPredictRsp.class,
                        GetBs2TokenReq.class,
                        GetBs2TokenRsp.class,
                        QueryRecentLiveReq.class,
                        QueryRecentLiveRsp.class,
                        QueryLiveSetRecordReq.class,
                        QueryLiveSetRecordRsp.class,
                        PGetChannelIdByUidReq.class,
                        PGetChannelIdByUidRsp.class,
                        PQuerySingerIsGoldSingerReq.class,
                        PQuerySingerIsGoldSingerRsp.class,
                        FindLiveRecordWhiteReq4Mobile.class,
                        PQuerySingerIsGoldSingerFlagRsp.class,
                        PVideoWarnMessageInfo.class,
                        ShareRecordReq.class,
                        ShareRecordRsp.class,
                        IsNeedRecordReq.class,
                        IsNeedRecordRsp.class,
                        GetUserLiveContextReq.class,
                        GetUserLiveContextRsp.class,
                        AnchorSimpleAuthReq.class,
                        AnchorSimpleAuthRsp.class,

                        QueryRecordHistoryReqExt.class,
                        QueryUserRecordRsp.class,
                        PCliQueryCommonDataReq.class,
                        PCliQueryCommonDataRes.class
                );

        // The log runs only after registerProtos returns, so its presence in a log shows the
        // registration call finished without throwing.
        MLogger.info("MobileLiveProtocol", "registerProtocols");
    }

    /**
     * 直播服务授权请求
     */
    public static class AnchorAuthReq implements ProtoHeaderBase {

        public static final Uint32 APP_ID = AppIds.MOBILE_LIVE;

        public static final Uint32 SUB_APP_ID = SubAppIds.ANCHOR_AUTH_REQ;

        /**
         * Pushed first, ahead of location. Neither string has a default, so both are null until
         * the caller sets them.
         */
        public String title;

        public String location;

        /**
         * The caller's map is used directly, not copied. Marshall adds two fixed entries to it,
         * and those entries are still in the map after sending and show up in toString.
         */
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void marshall(Bytes packedByter) {
            Packer p = new Packer();
            p.pushString(title);
            p.pushString(location);
            // The entries must be added before writeStringStringMap runs. If they were put after
            // it, only the in-memory map would change and the body would lack them.
            extendInfo.put("mobileLiveReplay","true");
            extendInfo.put("ow","1");
            CollectionPacker.writeStringStringMap(p, extendInfo);
            // The packer's buffer becomes the body only at this step. Before it, packedByter is
            // untouched, so an exception while packing leaves it as it was.
            packedByter.setBytes(p.toBytes());
        }

        @Override
        public void unmarshall(Bytes rawBytes) {

        }

        @Override
        public Uint32 getAppId() {
            return APP_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return SUB_APP_ID;
        }

        @Override
        public String toString() {
            return "AnchorAuthReq{" +
                    "title=" + title +
                    "location=" + location +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * 直播服务授权响应
     */
    public static class AnchorAuthRsp implements ProtoHeaderBase {

        public static final Uint32 APP_ID = AppIds.MOBILE_LIVE;

        public static final Uint32 SUB_APP_ID = SubAppIds.ANCHOR_AUTH_RSP;

        /**
         * Starts at 0 and is replaced by the first Uint32 of the body when unmarshall runs.
         */
        public Uint32 result = new Uint32(0);

        public Uint32 cid = new Uint32(0);

        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void marshall(Bytes packedByter) {
        }

        @Override
        public void unmarshall(Bytes rawBytes) {

            ProtocolInputStream pis = new ProtocolInputStream(rawBytes.getBytes());

            result = pis.popUint32();

            cid = pis.popUint32();

            // Fills the map passed in rather than returning a new one. The decoded entries land in
            // this instance's own extendInfo, which starts out empty.
            ProtocolCodec.readStringStringMap(pis, extendInfo);
        }

        @Override
        public Uint32 getAppId() {
            return APP_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return SUB_APP_ID;
        }

        @Override
        public String toString() {
            return "AnchorAuthRsp{" +
                    "cid=" + cid +
                    ", result=" + result +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * A decode-only message under MOBILE_LIVE with sub id 13. Its body is two maps back to back:
     * room2reason keyed by Uint32, then the string-to-string extendInfo.
     */
    public static class AnchorAuthChRsp implements ProtoHeaderBase {

        public static final Uint32 APP_ID = AppIds.MOBILE_LIVE;

        public static final Uint32 SUB_APP_ID = SubAppIds.ANCHOR_AUTH_CH_RSP;

        /**
         * Keyed by Uint32, not String, so lookups need a Uint32 key object rather than a number or
         * text.
         */
        public Map<Uint32, String> room2reason = new HashMap<Uint32, String>();

        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void marshall(Bytes packedByter) {
        }

        @Override
        public void unmarshall(Bytes rawBytes) {

            ProtocolInputStream pis = new ProtocolInputStream(rawBytes.getBytes());

            // The Uint32-keyed map comes first. readUint32StringMap and readStringStringMap expect
            // different key encodings, so their order must match the body exactly.
            ProtocolCodec.readUint32StringMap(pis, room2reason);

            ProtocolCodec.readStringStringMap(pis, extendInfo);
        }

        @Override
        public Uint32 getAppId() {
            return APP_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return SUB_APP_ID;
        }

        @Override
        public String toString() {
            return "AnchorAuthChRsp{" +
                    "room2reason=" + room2reason +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * 主播结束直播请求
     */
    public static class AnchorStopLiveReq implements ProtoHeaderBase {

        public static final Uint32 APP_ID = AppIds.MOBILE_LIVE;

        public static final Uint32 SUB_APP_ID = SubAppIds.ANCHOR_STOP_LIVE_REQ;

        /**
         * The entire body of this request. There are no fixed fields before the map, so an empty
         * map sends only the codec's encoding of an empty map.
         */
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void marshall(Bytes bytes) {

            Packer p = new Packer();

            CollectionPacker.writeStringStringMap(p, extendInfo);

            bytes.setBytes(p.toBytes());
        }

        @Override
        public void unmarshall(Bytes bytes) {
        }

        @Override
        public Uint32 getAppId() {
            return APP_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return SUB_APP_ID;
        }

        @Override
        public String toString() {
            return "AnchorStopLiveReq{" +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * 主播结束直播请求响应
     */
    public static class AnchorStopLiveRsp implements ProtoHeaderBase {

        public static final Uint32 APP_ID = AppIds.MOBILE_LIVE;

        public static final Uint32 SUB_APP_ID = SubAppIds.ANCHOR_STOP_LIVE_RSP;

        public static final Uint32 VALUE_0 = new Uint32(0);

        public static final Uint32 VALUE_1 = new Uint32(1);

        public static final Uint32 VALUE_2 = new Uint32(2);

        public static final Uint32 VALUE_3 = new Uint32(3);

        public static final Uint32 VALUE_4 = new Uint32(4);

        public static final Uint32 VALUE_5 = new Uint32(5);

        public Uint32 result = new Uint32(0);

        /**
         * timeLength, ballotCount and guestCount are taken as sent. None of them is computed or
         * checked here.
         */
        public Uint32 timeLength = new Uint32(0);

        public Uint32 ballotCount = new Uint32(0);

        public Uint32 guestCount = new Uint32(0);

        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void marshall(Bytes packedByter) {
        }

        @Override
        public void unmarshall(Bytes rawBytes) {
            ProtocolInputStream pis = new ProtocolInputStream(rawBytes.getBytes());

            result = pis.popUint32();

            timeLength = pis.popUint32();

            ballotCount = pis.popUint32();

            guestCount = pis.popUint32();

            ProtocolCodec.readStringStringMap(pis, extendInfo);
        }

        @Override
        public Uint32 getAppId() {
            return APP_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return SUB_APP_ID;
        }

        @Override
        public String toString() {
            return "AnchorStopLiveRsp{" +
                    "result=" + result +
                    ", timeLength=" + timeLength +
                    ", ballotCount=" + ballotCount +
                    ", guestCount=" + guestCount +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * 直播结束广播
     */
    public static class AnchorStopLiveBC implements ProtoHeaderBase {

        public static final Uint32 VALUE_0 = new Uint32(0);

        public static final Uint32 VALUE_1 = new Uint32(1);

        public static final Uint32 VALUE_2 = new Uint32(2);

        public static final Uint32 VALUE_3 = new Uint32(3);

        public static final Uint32 VALUE_4 = new Uint32(4);

        public static final Uint32 VALUE_5 = new Uint32(5);

        public static final Uint32 VALUE_6 = new Uint32(6);

        public static final Uint32 VALUE_7 = new Uint32(7);


        /**
         * Decoded first from the body; the other fields follow in the order unmarshall pops them.
         */
        public Uint32 result = new Uint32(0);

        public Uint32 cid = new Uint32(0);

        public Uint32 anchorUid = new Uint32(0);

        public Uint32 timeLength = new Uint32(0);

        public Uint32 ballotCount = new Uint32(0);

        public Uint32 guestCount = new Uint32(0);

        /**
         * The only text field among the fixed fields. It is null until unmarshall reads it after
         * the six Uint32 values.
         */
        public String finishMsg;

        public Map<String, String> extend = new HashMap<String, String>();

        @Override
        public void marshall(Bytes packedByter) {

        }

        @Override
        public void unmarshall(Bytes rawBytes) {
            ProtocolInputStream pis = new ProtocolInputStream(rawBytes.getBytes());

            result = pis.popUint32();

            cid = pis.popUint32();

            anchorUid = pis.popUint32();

            timeLength = pis.popUint32();

            ballotCount = pis.popUint32();

            guestCount = pis.popUint32();

            finishMsg = pis.popString();

            ProtocolCodec.readStringStringMap(pis, extend);
        }

        @Override
        public Uint32 getAppId() {
            return AppIds.MOBILE_LIVE;
        }

        @Override
        public Uint32 getSubAppId() {
            return SubAppIds.ANCHOR_STOP_LIVE_BC;
        }

        @Override
        public String toString() {
            return "AnchorStopLiveBC{" +
                    "result=" + result +
                    "cid=" + cid +
                    "anchorUid=" + anchorUid +
                    ", timeLength=" + timeLength +
                    ", ballotCount=" + ballotCount +
                    ", guestCount=" + guestCount +
                    ", finishMsg=" + finishMsg +
                    ", extend=" + extend +
                    '}';
        }
    }

    /**
     * Request under MOBILE_LIVE with sub id 5. Its body is only extendInfo, laid out like
     * AnchorStopLiveReq's body but sent under a different sub id.
     */
    public static class AnchorSendHeartBeatReq implements ProtoHeaderBase {

        public static final Uint32 APP_ID = AppIds.MOBILE_LIVE;

        public static final Uint32 SUB_APP_ID = SubAppIds.ANCHOR_HEART_BEAT_REQ;

        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void marshall(Bytes bytes) {

            Packer p = new Packer();

            CollectionPacker.writeStringStringMap(p, extendInfo);

            bytes.setBytes(p.toBytes());
        }

        @Override
        public void unmarshall(Bytes bytes) {
        }

        @Override
        public Uint32 getAppId() {
            return APP_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return SUB_APP_ID;
        }

        @Override
        public String toString() {
            return "AnchorSendHeartBeatReq{" +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * Decode-only answer with sub id 6: a Uint32 result, then extendInfo. The VALUE_ constants are
     * plain Uint32 values that sit beside the fields, and none of them is read by unmarshall.
     */
    public static class AnchorSendHeartBeatRsp implements ProtoHeaderBase {

        public static final Uint32 APP_ID = AppIds.MOBILE_LIVE;

        public static final Uint32 SUB_APP_ID = SubAppIds.ANCHOR_HEART_BEAT_RSP;


        public static final Uint32 VALUE_0 = new Uint32(0);

        public static final Uint32 VALUE_1 = new Uint32(1);

        public static final Uint32 VALUE_2 = new Uint32(2);

        public Uint32 result = new Uint32(0);

        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void marshall(Bytes packedByter) {
        }

        @Override
        public void unmarshall(Bytes rawBytes) {

            ProtocolInputStream pis = new ProtocolInputStream(rawBytes.getBytes());

            result = pis.popUint32();

            ProtocolCodec.readStringStringMap(pis, extendInfo);
        }

        @Override
        public Uint32 getAppId() {
            return APP_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return SUB_APP_ID;
        }

        @Override
        public String toString() {
            return "AnchorSendHeartBeatRsp{" +
                    "result=" + result +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * Broadcast under MOBILE_LIVE with sub id 8000, decode only. Like AnchorStopLiveBC, it has no
     * APP_ID fields, and getAppId and getSubAppId return the shared constants.
     */
    public static class AnchorBallotBroad implements ProtoHeaderBase {

        public Uint32 topSid = new Uint32(0);

        public Uint32 subSid = new Uint32(0);

        public Uint32 anchorUid = new Uint32(0);

        public Uint32 increaseCount = new Uint32(0);

        public Uint32 totalCount = new Uint32(0);

        public Map<String, String> extend = new HashMap<String, String>();

        @Override
        public void marshall(Bytes bytes) {
        }

        @Override
        public void unmarshall(Bytes rawBytes) {

            ProtocolInputStream pis = new ProtocolInputStream(rawBytes.getBytes());

            topSid = pis.popUint32();

            subSid = pis.popUint32();

            anchorUid = pis.popUint32();

            increaseCount = pis.popUint32();

            totalCount = pis.popUint32();

            ProtocolCodec.readStringStringMap(pis, extend);
        }

        @Override
        public Uint32 getAppId() {
            return AppIds.MOBILE_LIVE;
        }

        @Override
        public Uint32 getSubAppId() {
            return SubAppIds.ANCHOR_BALLOT_BROAD;
        }

        @Override
        public String toString() {
            return "AnchorBallotBroad{" +
                    "topSid=" + topSid +
                    ", subSid=" + subSid +
                    ", anchorUid=" + anchorUid +
                    ", increaseCount=" + increaseCount +
                    ", totalCount=" + totalCount +
                    ", extend=" + extend +
                    '}';
        }
    }


    /**
     * Request under MOBILE_LIVE with sub id 7. anchorUid and count start at 0, so an instance sent
     * without setting them pushes two zero values.
     */
    public static class FansSendBallotReq implements ProtoHeaderBase {

        public Uint32 anchorUid = new Uint32(0);

        public Uint32 count = new Uint32(0);

        public Map<String, String> extend = new HashMap<String, String>();

        @Override
        public void marshall(Bytes bytes) {

            Packer p = new Packer();

            p.pushUint32(anchorUid);

            p.pushUint32(count);

            CollectionPacker.writeStringStringMap(p, extend);

            bytes.setBytes(p.toBytes());
        }

        @Override
        public void unmarshall(Bytes rawBytes) {
        }

        @Override
        public Uint32 getAppId() {
            return AppIds.MOBILE_LIVE;
        }

        @Override
        public Uint32 getSubAppId() {
            return SubAppIds.FANS_SEND_BALLOT_REQ;
        }

        @Override
        public String toString() {
            return "FansSendBallotReq{" +
                    "anchorUid=" + anchorUid +
                    ", count=" + count +
                    ", extend=" + extend +
                    '}';
        }
    }

    /**
     * Decode-only answer with sub id 8. fansUid sits between result and anchorUid, a value the
     * request never sends.
     */
    public static class FansSendBallotRsp implements ProtoHeaderBase {

        public Uint32 result = new Uint32(0);

        public Uint32 fansUid = new Uint32(0);

        public Uint32 anchorUid = new Uint32(0);

        public Uint32 count = new Uint32(0);

        public Map<String, String> extend = new HashMap<String, String>();

        @Override
        public void marshall(Bytes bytes) {

        }

        @Override
        public void unmarshall(Bytes rawBytes) {

            ProtocolInputStream pis = new ProtocolInputStream(rawBytes.getBytes());

            result = pis.popUint32();

            fansUid = pis.popUint32();

            anchorUid = pis.popUint32();

            count = pis.popUint32();

            ProtocolCodec.readStringStringMap(pis, extend);
        }

        @Override
        public Uint32 getAppId() {
            return AppIds.MOBILE_LIVE;
        }

        @Override
        public Uint32 getSubAppId() {
            return SubAppIds.FANS_SEND_BALLOT_RSP;
        }

        @Override
        public String toString() {
            return "FansSendBallotRsp{" +
                    "result=" + result +
                    ", fansUid=" + fansUid +
                    ", anchorUid=" + anchorUid +
                    ", count=" + count +
                    ", extend=" + extend +
                    '}';
        }
    }

    /**
     * Request under MOBILE_LIVE with sub id 11. Its body is anchorUid followed by extend, the same
     * layout that FansEnterLivingReq sends under sub id 21.
     */
    public static class LiveShowStatusReq implements ProtoHeaderBase {

        public Uint32 anchorUid = new Uint32(0);

        public Map<String, String> extend = new HashMap<String, String>();

        @Override
        public void marshall(Bytes bytes) {

            Packer p = new Packer();

            p.pushUint32(anchorUid);

            CollectionPacker.writeStringStringMap(p, extend);

            bytes.setBytes(p.toBytes());
        }

        @Override
        public void unmarshall(Bytes rawBytes) {
        }

        @Override
        public Uint32 getAppId() {
            return AppIds.MOBILE_LIVE;
        }

        @Override
        public Uint32 getSubAppId() {
            return SubAppIds.LIVE_SHOW_STATUS_REQ;
        }

        @Override
        public String toString() {
            return "LiveShowStatusReq{" +
                    "anchorUid=" + anchorUid +
                    ", extend=" + extend +
                    '}';
        }
    }

    /**
     * Decode-only answer with sub id 12. FLAG_ON and FLAG_OFF are strings, not Uint32, and
     * unmarshall reads neither of them.
     */
    public static class LiveShowStatusRsp implements ProtoHeaderBase {

        public static final String FLAG_ON = "1";

        public static final String FLAG_OFF = "0";


        /**
         * VALUE_3, which is 3, is also what ResultCode.TIMEOUT takes its int value from, so
         * changing it changes that constant too.
         */
        public static final Uint32 VALUE_0 = new Uint32(0);

        public static final Uint32 VALUE_1 = new Uint32(1);

        public static final Uint32 VALUE_2 = new Uint32(2);

        public static final Uint32 VALUE_3 = new Uint32(3);

        public Uint32 result = new Uint32(0);

        public Uint32 cid = new Uint32(0);

        public Uint32 timeLength = new Uint32(0);

        public Uint32 ballotCount = new Uint32(0);

        public Uint32 guestCount = new Uint32(0);

        public String title;

        public String location;

        public Map<String, String> extend = new HashMap<String, String>();

        @Override
        public void marshall(Bytes bytes) {

        }

        @Override
        public void unmarshall(Bytes rawBytes) {

            ProtocolInputStream pis = new ProtocolInputStream(rawBytes.getBytes());

            result = pis.popUint32();

            cid = pis.popUint32();

            timeLength = pis.popUint32();

            ballotCount = pis.popUint32();

            guestCount = pis.popUint32();

            title = pis.popString();

            location = pis.popString();

            ProtocolCodec.readStringStringMap(pis, extend);
        }

        @Override
        public Uint32 getAppId() {
            return AppIds.MOBILE_LIVE;
        }

        @Override
        public Uint32 getSubAppId() {
            return SubAppIds.LIVE_SHOW_STATUS_RSP;
        }

        @Override
        public String toString() {
            return "LiveShowStatusRsp{" +
                    "result=" + result +
                    ", cid=" + cid +
                    ", timeLength=" + timeLength +
                    ", ballotCount=" + ballotCount +
                    ", guestCount=" + guestCount +
                    ", title='" + title + '\'' +
                    ", location='" + location + '\'' +
                    ", extend=" + extend +
                    '}';
        }
    }

    /**
     * Request under MOBILE_LIVE with sub id 21: anchorUid, then extend. anchorUid defaults to 0,
     * unlike FansLeaveLiveingReq, whose anchorUid starts as null.
     */
    public static class FansEnterLivingReq implements ProtoHeaderBase {

        public Uint32 anchorUid = new Uint32(0);

        public Map<String, String> extend = new HashMap<String, String>();

        @Override
        public void marshall(Bytes bytes) {

            Packer p = new Packer();

            p.pushUint32(anchorUid);

            CollectionPacker.writeStringStringMap(p, extend);

            bytes.setBytes(p.toBytes());
        }

        @Override
        public void unmarshall(Bytes rawBytes) {
        }

        @Override
        public Uint32 getAppId() {
            return AppIds.MOBILE_LIVE;
        }

        @Override
        public Uint32 getSubAppId() {
            return SubAppIds.FANS_ENTER_LIVING_REQ;
        }

        @Override
        public String toString() {
            return "FansEnterLivingReq{" +
                    "anchorUid=" + anchorUid +
                    ", extend=" + extend +
                    '}';
        }
    }

    /**
     * Decode-only answer with sub id 22: result, then extend. The same numbers under AppIds.RECORD
     * belong to different classes.
     */
    public static class FansEnterLivingRsp implements ProtoHeaderBase {

        public Uint32 result = new Uint32(0);

        public Map<String, String> extend = new HashMap<String, String>();

        @Override
        public void marshall(Bytes bytes) {

        }

        @Override
        public void unmarshall(Bytes rawBytes) {

            ProtocolInputStream pis = new ProtocolInputStream(rawBytes.getBytes());

            result = pis.popUint32();

            ProtocolCodec.readStringStringMap(pis, extend);
        }

        @Override
        public Uint32 getAppId() {
            return AppIds.MOBILE_LIVE;
        }

        @Override
        public Uint32 getSubAppId() {
            return SubAppIds.FANS_ENTER_LIVING_RSP;
        }

        @Override
        public String toString() {
            return "FansEnterLivingRsp{" +
                    "result=" + result +
                    ", extend=" + extend +
                    '}';
        }
    }

    /**
     * Request under AppIds.VIRTUAL_USER with sub id 1, not MOBILE_LIVE. The answer decoded by
     * QueryVirtualUserRsp uses sub id 2 under the same app id.
     */
    public static class QueryVirtualUserReq implements ProtoHeaderBase {

        public Uint32 anchorUid = new Uint32(0);

        public Map<String, String> extendInfo = new HashMap<String, String>();


        @Override
        public Uint32 getAppId() {
            return AppIds.VIRTUAL_USER;
        }

        @Override
        public Uint32 getSubAppId() {
            return SubAppIds.QUERY_VIRTUAL_USER_REQ;
        }

        @Override
        public void marshall(Bytes bytes) {
            Packer p = new Packer();
            p.pushUint32(anchorUid);
            CollectionPacker.writeStringStringMap(p, extendInfo);
            bytes.setBytes(p.toBytes());
        }

        @Override
        public void unmarshall(Bytes rawBytes) {

        }

        @Override
        public String toString() {
            return "QueryVirtualUserReq{" +
                    "anchorUid=" + anchorUid +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }


    /**
     * 查询虚拟用户响应
     */
    public static class QueryVirtualUserRsp implements ProtoHeaderBase {

        public Uint32 result = new Uint32(0);

        public Uint32 anchorUid = new Uint32(0);

        /**
         * Filled in place by readUint32List during unmarshall, so the list object itself never
         * changes. Any entries already in it are not cleared by the code here.
         */
        public List<Uint32> userList = new ArrayList<Uint32>();

        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getAppId() {
            return AppIds.VIRTUAL_USER;
        }

        @Override
        public Uint32 getSubAppId() {
            return SubAppIds.QUERY_VIRTUAL_USER_RSP;
        }

        @Override
        public void marshall(Bytes bytes) {

        }

        @Override
        public void unmarshall(Bytes rawBytes) {
            ProtocolInputStream pis = new ProtocolInputStream(rawBytes.getBytes());
            result = pis.popUint32();
            anchorUid = pis.popUint32();
            // The list is read between anchorUid and the map. Its length comes from the body, so
            // an empty list on the wire leaves userList empty.
            ProtocolCodec.readUint32List(pis, userList);
            ProtocolCodec.readStringStringMap(pis, extendInfo);
        }

        @Override
        public String toString() {
            return "QueryVirtualUserRsp{" +
                    "result=" + result +
                    ", anchorUid=" + anchorUid +
                    ", userList=" + (EmptyUtils.size(userList) > 10 ? userList.size() : userList) +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * 虚拟用户进场通知
     */
    public static class VirtualUserEnterBroad implements ProtoHeaderBase {

        public Uint32 anchorUid = new Uint32(0);

        /**
         * Filled in place during unmarshall, after anchorUid and before the map.
         */
        public List<Uint32> userList = new ArrayList<>();

        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getAppId() {
            return AppIds.VIRTUAL_USER;
        }

        @Override
        public Uint32 getSubAppId() {
            return SubAppIds.VIRTUAL_USER_ENTER_BROAD;
        }

        @Override
        public void marshall(Bytes bytes) {

        }

        @Override
        public void unmarshall(Bytes rawBytes) {

            ProtocolInputStream pis = new ProtocolInputStream(rawBytes.getBytes());

            anchorUid = pis.popUint32();

            ProtocolCodec.readUint32List(pis, userList);

            ProtocolCodec.readStringStringMap(pis, extendInfo);
        }

        @Override
        public String toString() {
            return "VirtualUserEnterBroad{" +
                    "anchorUid=" + anchorUid +
                    ", userList=" + (EmptyUtils.size(userList) > 10 ? userList.size() : userList) +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * 虚拟用户进场通知
     */
    public static class VirtualUserEnterBroadNew implements ProtoHeaderBase {

        /**
         * anchorId is decoded first; the two count fields follow it, ahead of userList.
         */
        public Uint32 anchorId = new Uint32(0);

        public List<Uint32> userList = new ArrayList<>();

        /**
         * incCount and totalCount have no default and stay null until unmarshall runs, unlike
         * anchorId, which starts at 0. Code that reads them before decoding sees null.
         */
        public Uint32 incCount;

        public Uint32 totalCount;

        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getAppId() {
            return AppIds.VIRTUAL_USER;
        }

        @Override
        public Uint32 getSubAppId() {
            return SubAppIds.VIRTUAL_USER_ENTER_BROAD_NEW;
        }

        @Override
        public void marshall(Bytes bytes) {

        }

        @Override
        public void unmarshall(Bytes rawBytes) {

            ProtocolInputStream pis = new ProtocolInputStream(rawBytes.getBytes());

            anchorId = pis.popUint32();

            incCount = pis.popUint32();

            totalCount = pis.popUint32();

            ProtocolCodec.readUint32List(pis, userList);

            ProtocolCodec.readStringStringMap(pis, extendInfo);
        }

        @Override
        public String toString() {
            return "VirtualUserEnterBroadNew{" +
                    "anchorid=" + anchorId +
                    ", inc_count=" + incCount +
                    ", total_count=" + totalCount +
                    ", userlist=" + (EmptyUtils.size(userList) > 10 ? userList.size() : userList) +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * 虚拟用户离场通知
     */
    public static class VirtualUserOutBC implements ProtoHeaderBase {

        /**
         * outUid is the first Uint32 in the body, ahead of cid and anchorUid.
         */
        public Uint32 outUid = new Uint32(0);

        public Uint32 cid = new Uint32(0);

        public Uint32 anchorUid = new Uint32(0);

        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getAppId() {
            return AppIds.VIRTUAL_USER;
        }

        @Override
        public Uint32 getSubAppId() {
            return SubAppIds.VIRTUAL_USER_OUT_BC;
        }

        @Override
        public void marshall(Bytes bytes) {
        }

        @Override
        public void unmarshall(Bytes rawBytes) {
            ProtocolInputStream pis = new ProtocolInputStream(rawBytes.getBytes());

            outUid = pis.popUint32();

            cid = pis.popUint32();

            anchorUid = pis.popUint32();

            ProtocolCodec.readStringStringMap(pis, extendInfo);

        }

        @Override
        public String toString() {
            return "VirtualUserOutBC{" +
                    "outUid=" + outUid +
                    ", cid=" + cid +
                    ", anchorUid=" + anchorUid +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * 粉丝发送聊天消息
     */
    public static class FansChatMsgReq implements ProtoHeaderBase {

        /**
         * Starts as null, unlike the zero defaults of most Uint32 fields here. marshall pushes
         * whatever is in it, so set it before sending.
         */
        public Uint32 anchorUid;

        public String msgString;

        public Map<String, String> extend = new HashMap<String, String>();

        @Override
        public Uint32 getAppId() {
            return AppIds.MOBILE_LIVE;
        }

        @Override
        public Uint32 getSubAppId() {
            return SubAppIds.FANS_CHAT_MSG_REQ;
        }

        @Override
        public void marshall(Bytes bytes) {

            Packer p = new Packer();

            p.pushUint32(anchorUid);

            p.pushString(msgString);

            CollectionPacker.writeStringStringMap(p, extend);

            bytes.setBytes(p.toBytes());
        }

        @Override
        public void unmarshall(Bytes rawBytes) {
        }

        @Override
        public String toString() {
            return "FansChatMsgReq{" +
                    "anchorUid=" + anchorUid +
                    "msgString=" + msgString +
                    ", extend=" + extend +
                    '}';
        }
    }

    /**
     * 粉丝发送聊天消息回执
     */
    public static class FansChatMsgRes implements ProtoHeaderBase {

        /**
         * null until unmarshall assigns the first Uint32 of the body, so reading it earlier gives
         * null rather than 0.
         */
        public Uint32 result;

        public Map<String, String> extend = new HashMap<String, String>();

        @Override
        public Uint32 getAppId() {
            return AppIds.MOBILE_LIVE;
        }

        @Override
        public Uint32 getSubAppId() {
            return SubAppIds.FANS_CHAT_MSG_RSP;
        }

        @Override
        public void marshall(Bytes bytes) {

        }

        @Override
        public void unmarshall(Bytes rawBytes) {
            // Reads result, then the map into extend.
            ProtocolInputStream pis = new ProtocolInputStream(rawBytes.getBytes());
            result = pis.popUint32();
            ProtocolCodec.readStringStringMap(pis, extend);
        }

        @Override
        public String toString() {
            return "FansChatMsgRes{" +
                    "result=" + result +
                    ", extend=" + extend +
                    '}';
        }
    }

    /**
     * 粉丝离开直播间请求
     */
    public static class FansLeaveLiveingReq implements ProtoHeaderBase {

        /**
         * null by default; set it before marshall, which pushes the value as it stands.
         */
        public Uint32 anchorUid;

        public Map<String, String> extend = new HashMap<String, String>();

        @Override
        public Uint32 getAppId() {
            return AppIds.MOBILE_LIVE;
        }

        @Override
        public Uint32 getSubAppId() {
            return SubAppIds.FANS_LEAVE_LIVING_REQ;
        }

        @Override
        public void marshall(Bytes bytes) {
            // Body layout: anchorUid, then extend. This is the same layout as FansEnterLivingReq,
            // but under sub id 25.
            Packer p = new Packer();

            p.pushUint32(anchorUid);

            CollectionPacker.writeStringStringMap(p, extend);

            bytes.setBytes(p.toBytes());
        }

        @Override
        public void unmarshall(Bytes rawBytes) {
        }

        @Override
        public String toString() {
            return "FansLeaveLiveingReq{" +
                    "anchorUid=" + anchorUid +
                    ", extend=" + extend +
                    '}';
        }
    }

    /**
     * 粉丝离开直播间请求响应
     */
    public static class FansLeaveLiveingRes implements ProtoHeaderBase {

        /**
         * Like FansChatMsgRes.result, this stays null until decoded.
         */
        public Uint32 result;

        public Map<String, String> extend = new HashMap<String, String>();

        @Override
        public Uint32 getAppId() {
            return AppIds.MOBILE_LIVE;
        }

        @Override
        public Uint32 getSubAppId() {
            return SubAppIds.FANS_LEAVE_LIVING_RSP;
        }

        @Override
        public void marshall(Bytes bytes) {

        }

        @Override
        public void unmarshall(Bytes rawBytes) {
            // Reads result, then the map, from a stream built over the raw body.
            ProtocolInputStream pis = new ProtocolInputStream(rawBytes.getBytes());
            result = pis.popUint32();
            ProtocolCodec.readStringStringMap(pis, extend);
        }

        @Override
        public String toString() {
            return "FansLeaveLiveingRes{" +
                    "result=" + result +
                    ", extend=" + extend +
                    '}';
        }
    }


    public static class GetTapeFansReq implements ProtoHeaderBase {

        public static final Uint32 APP_ID = AppIds.MOBILE_LIVE;

        //移动直播录像粉丝
        public static final Uint32 SUB_APP_ID = SubAppIds.GET_TAPE_FANS_REQ;

        /**
         * The only fixed field of this request. It is null until set and is pushed ahead of
         * extendInfo.
         */
        public String tapeKey;

        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void marshall(Bytes packedByter) {
            Packer p = new Packer();
            p.pushString(tapeKey);
            CollectionPacker.writeStringStringMap(p, extendInfo);
            packedByter.setBytes(p.toBytes());
        }

        @Override
        public void unmarshall(Bytes rawBytes) {
        }

        @Override
        public Uint32 getAppId() {
            return APP_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return SUB_APP_ID;
        }

        @Override
        public String toString() {
            return "GetTapeFansReq{" +
                    "tape_key=" + tapeKey +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    public static class GetTapeFansRsp implements ProtoHeaderBase {

        public static final Uint32 APP_ID = AppIds.MOBILE_LIVE;

        //录像粉丝信息返回
        public static final Uint32 SUB_APP_ID = SubAppIds.GET_TAPE_FANS_RSP;

        /**
         * The first value of the answer body, read as a string before the uid list.
         */
        public String tapeKey;

        public List<Uint32> fansUidList = new ArrayList<Uint32>();

        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void marshall(Bytes packedByter) {
        }

        @Override
        public void unmarshall(Bytes rawBytes) {
            ProtocolInputStream pis = new ProtocolInputStream(rawBytes.getBytes());
            tapeKey = pis.popString();
            ProtocolCodec.readUint32List(pis, fansUidList);
            ProtocolCodec.readStringStringMap(pis, extendInfo);
        }

        @Override
        public Uint32 getAppId() {
            return APP_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return SUB_APP_ID;
        }

        @Override
        public String toString() {
            return "GetTapeFansRsp{" +
                    "tape_key=" + tapeKey +
                    ", fansUidList=" + fansUidList +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    public static class GetTapeReq implements ProtoHeaderBase {

        public static final Uint32 APP_ID = AppIds.MOBILE_LIVE;
        //移动直播录像内容
        public static final Uint32 SUB_APP_ID = SubAppIds.GET_TAPE_REQ;

        /**
         * Pushed first in the request, followed by beginTime and extendInfo.
         */
        public String tapeKey;

        /**
         * Defaults to 0, so a request without a set beginTime sends 0 as the second field.
         */
        public Uint32 beginTime = new Uint32(0);

        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void marshall(Bytes packedByter) {
            Packer p = new Packer();
            p.pushString(tapeKey);
            p.pushUint32(beginTime);
            CollectionPacker.writeStringStringMap(p, extendInfo);
            packedByter.setBytes(p.toBytes());
        }

        @Override
        public void unmarshall(Bytes rawBytes) {
        }

        @Override
        public Uint32 getAppId() {
            return APP_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return SUB_APP_ID;
        }

        @Override
        public String toString() {
            return "GetTapeReq{" +
                    "tape_key=" + tapeKey +
                    "begin_time=" + beginTime +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    public static class GetTapeRsp implements ProtoHeaderBase {

        public static final Uint32 APP_ID = AppIds.MOBILE_LIVE;
        //录像内容返回
        public static final Uint32 SUB_APP_ID = SubAppIds.GET_TAPE_RSP;

        public String tapeKey;

        public Uint32 beginTime = new Uint32(0);

        public Uint32 durationTime = new Uint32(0);

        public Uint32 ballotCount = new Uint32(0);

        /**
         * Only a nonzero isDirty lets the compressed block be parsed. Together with isZip and
         * zSize, it forms the gate in unmarshall.
         */
        public Uint32 isDirty = new Uint32(0);

        public Uint32 fansCount = new Uint32(0);

        /**
         * Only the exact value 1 switches on decompression. A value of 2 is treated like 0.
         */
        public Uint32 isZip = new Uint32(0);

        /**
         * The expected length of the block after inflating. It sets the size of the output buffer,
         * so 0 skips decompression entirely.
         */
        public Uint32 zSize = new Uint32(0);

        /**
         * The raw compressed bytes exactly as received. They stay on the object after
         * decompression, which reads from them but does not replace them.
         */
        public byte[] zipData = new byte[0];

        /**
         * Receives entries from two places: first the plain map in the body, then, when the gate
         * opens, the map parsed from the inflated block. Both reads target this one map.
         */
        public Map<Uint32, MobileLiveTanmuList> discussMap = new HashMap<Uint32, MobileLiveTanmuList>();

        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void marshall(Bytes packedByter) {
        }

        @Override
        public void unmarshall(Bytes rawBytes) {
            ProtocolInputStream pis = new ProtocolInputStream(rawBytes.getBytes());
            tapeKey = pis.popString();
            beginTime = pis.popUint32();
            durationTime = pis.popUint32();
            // isDirty is read before ballotCount, although it is declared after it. The wire order
            // decides, so keep these two pops in this order.
            isDirty = pis.popUint32();
            ballotCount = pis.popUint32();
            fansCount = pis.popUint32();
            isZip = pis.popUint32();
            zSize = pis.popUint32();
            // The byte block comes after zSize and before the plain map, so every later read
            // depends on popBytes consuming exactly this block.
            zipData = pis.popBytes();
            // The class object tells the codec what type to build for each map value. Entries from
            // the uncompressed part land here before any inflating.
            ProtocolCodec.readUint32MarshallableMap(pis,discussMap, MobileLiveTanmuList.class);
            ProtocolCodec.readStringStringMap(pis, extendInfo);

            // All three conditions must hold. With isZip 1, isDirty 1 and zSize 500, the block is
            // inflated into 500 bytes. With isZip 1 but isDirty 0, or with zSize 0, the zipData
            // stays unparsed and discussMap holds only the plain entries.
            if(isZip.intValue() == 1 && isDirty.intValue() != 0 && zSize.intValue()>0) {
                // The output buffer is zSize bytes, and the reads below fill at most that much.
                // With zSize = 1000, tmpBuf holds 1000 bytes and the stream's input buffer, set on
                // the next line, is 2000 bytes.
                byte[] tmpBuf = new byte[zSize.intValue()];
                // Wraps the received byte array so the inflater reads straight from zipData
                // without a copy.
                ByteArrayInputStream bis = new ByteArrayInputStream(zipData);
                // A default Inflater expects zlib-wrapped data, header included. A raw deflate
                // block would fail and land in the catch below.
                Inflater decompresser = new Inflater();
                // The third argument is the size of the InflaterInputStream's internal input
                // buffer, twice zSize. It does not limit how many bytes are inflated; the loop
                // reads until tmpBuf is full or the stream reports -1.
                InflaterInputStream infiStream = new InflaterInputStream(bis, decompresser, zSize.intValue() * 2);

                // Starts at -1 and is assigned inside the loop condition. It is not read after the
                // loop, where total carries the count.
                int read = -1;
                // Counts the bytes inflated so far and is also the write offset into tmpBuf. With
                // zSize 1000, reads of 600 and then 400 bring it to 1000, and the loop stops
                // without a third read.
                int total = 0;
                // Any Throwable in inflating or parsing goes to the catch, including a
                // ZipException from corrupt data. In that case discussMap keeps the plain entries
                // and any that the second parse added before failing.
                try {
                    //循环遍历数组，将全部字节接收。
                    // Each read continues where the previous one ended.
                    while (total < zSize.intValue() && (read = infiStream.read(tmpBuf, total, zSize.intValue() - total)) != -1) {
                        total += read;
                    }
                    // A total shorter than zSize is only logged as a warning. The buffer is still
                    // parsed on the lines below.
                    if(zSize.intValue() != total) {
                        // The log shows both numbers, so a short stream reads as, for example,
                        // size = 1000, read = 730. The bytes of tmpBuf past 730 are left at zero.
                        MLogger.warn(this, "GetTapeRsp diff size = " + zSize.intValue() + ", read = " + total);
                    } else {
                        MLogger.debug(this, "GetTapeRsp size = " + zSize.intValue());
                    }
                    // The buffer is parsed once from its start through a fresh ProtocolInputStream.
                    // Its entries are added to discussMap, alongside those from the plain section.
                    pis = new ProtocolInputStream(tmpBuf);
                    // Uses the same value class as the plain read, so both stages put the same
                    // kind of object into discussMap.
                    ProtocolCodec.readUint32MarshallableMap(pis,discussMap, MobileLiveTanmuList.class);
                } catch (Throwable e) {
                    MLogger.error(this,e );
                } finally {
                    // The close gets its own try, so a failure while closing is logged and cannot
                    // skip the end() call that follows.
                    try{
                        infiStream.close();
                    }catch (Throwable e){
                        MLogger.error(this,e );
                    }
                    // InflaterInputStream.close does not end an Inflater passed in by the caller,
                    // so end() is called here to release the inflater's native memory. This runs
                    // whether or not inflating succeeded.
                    decompresser.end();
                }
            }
        }

        @Override
        public Uint32 getAppId() {
            return APP_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return SUB_APP_ID;
        }

        @Override
        public String toString() {
            return "GetTapeRsp{" +
                    "tape_key=" + tapeKey +
                    ", begin_time=" + beginTime +
                    ", duration_time=" + durationTime +
                    ", ballot_count=" + ballotCount +
                    ", is_dirty=" + isDirty +
                    ", fans_count=" + fansCount +
                    ", is_zip=" + isZip +
                    ", zSize=" + zSize +
                    ", discuss_map=" + discussMap +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * Map value type for GetTapeRsp.discussMap. It works on a shared ProtocolInputStream rather
     * than on a whole Bytes, so it must consume exactly its own part of the stream. Its class
     * object is passed to the codec, which builds these values during both map reads.
     */
    public static class MobileLiveTanmuList implements Marshallable, Serializable {
        public List<MobileLiveTanmuInfoMarshall> content = new ArrayList<MobileLiveTanmuInfoMarshall>();
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void marshall(Packer p) {
            CollectionPacker.writeMarshallableList(p,content);
        }

        @Override
        public void unmarshall(ProtocolInputStream pis) {
            ProtocolCodec.readMarshallableList(pis, content, MobileLiveTanmuInfoMarshall.class);
            ProtocolCodec.readStringStringMap(pis, extendInfo);
        }
    }

    /**
     * One entry of a MobileLiveTanmuList. uid starts at 0 and content at null, until the entry is
     * read.
     */
    public static class MobileLiveTanmuInfoMarshall implements Marshallable, Serializable {

        public Uint32 uid = new Uint32(0);

        public String content;

        @Override
        public void marshall(Packer p) {
        }

        @Override
        public void unmarshall(ProtocolInputStream pis) {
            uid = pis.popUint32();
            content = pis.popString();
        }
    }

    /**
     * Request under MOBILE_LIVE with sub id 34. QueryRecordHistoryRes decodes the answer with sub
     * id 35.
     */
    public static class QueryRecordHistoryReq implements ProtoHeaderBase {

        public static final Uint32 APP_ID = AppIds.MOBILE_LIVE;

        public static final Uint32 SUB_APP_ID = SubAppIds.QUERY_RECORD_HISTORY_REQ;
        public Uint32 anchorId = new Uint32(0);
        public Uint32 offset = new Uint32(0);
        public Uint32 size = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<String, String>();


        @Override
        public void marshall(Bytes packedByter) {
            Packer p = new Packer();
            p.pushUint32(anchorId);
            p.pushUint32(offset);
            p.pushUint32(size);
            CollectionPacker.writeStringStringMap(p, extendInfo);
            packedByter.setBytes(p.toBytes());
        }

        @Override
        public void unmarshall(Bytes rawBytes) {
        }

        @Override
        public Uint32 getAppId() {
            return APP_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return SUB_APP_ID;
        }

        @Override
        public String toString() {
            return "QueryRecordHistoryReq{" +
                    "anchorId=" + anchorId +
                    ", offset=" + offset +
                    ", size=" + size +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * Same body layout and field names as QueryRecordHistoryReq, but sent under AppIds.RECORD with
     * sub id 23. Its toString reuses the QueryRecordHistoryReq label, so log lines alone do not
     * show which of the two was sent.
     */
    public static class QueryRecordHistoryReqExt implements ProtoHeaderBase {

        public static final Uint32 APP_ID = AppIds.RECORD;

        public static final Uint32 SUB_APP_ID = SubAppIds.QUERY_RECORD_HISTORY_REQ_EXT;
        public Uint32 anchorId = new Uint32(0);
        public Uint32 offset = new Uint32(0);
        public Uint32 size = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<String, String>();


        @Override
        public void marshall(Bytes packedByter) {
            Packer p = new Packer();
            p.pushUint32(anchorId);
            p.pushUint32(offset);
            p.pushUint32(size);
            CollectionPacker.writeStringStringMap(p, extendInfo);
            packedByter.setBytes(p.toBytes());
        }

        @Override
        public void unmarshall(Bytes rawBytes) {
        }

        @Override
        public Uint32 getAppId() {
            return APP_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return SUB_APP_ID;
        }

        @Override
        public String toString() {
            return "QueryRecordHistoryReq{" +
                    "anchorId=" + anchorId +
                    ", offset=" + offset +
                    ", size=" + size +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    public static class QueryRecordHistoryRes implements ProtoHeaderBase {

        public static final Uint32 APP_ID = AppIds.MOBILE_LIVE;

        public static final Uint32 SUB_APP_ID = SubAppIds.QUERY_RECORD_HISTORY_RSP;

        public static final Uint32 VALUE_0 = new Uint32(0);

        public static final Uint32 VALUE_1 = new Uint32(1);

        public Uint32 result = new Uint32(0);

        public Uint32 anchorId = new Uint32(0);

        /**
         * Each list element is its own string map, one per record, filled in place by
         * readStringMapList.
         */
        public List<Map<String,String>> recordList = new ArrayList<Map<String, String>>();

        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void marshall(Bytes packedByter) {
        }

        @Override
        public void unmarshall(Bytes rawBytes) {
            ProtocolInputStream pis = new ProtocolInputStream(rawBytes.getBytes());
            result = pis.popUint32();
            anchorId = pis.popUint32();
            ProtocolCodec.readStringMapList(pis, recordList);
            ProtocolCodec.readStringStringMap(pis, extendInfo);
        }

        @Override
        public Uint32 getAppId() {
            return APP_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return SUB_APP_ID;
        }

        @Override
        public String toString() {
            return "QueryRecordHistoryRes{" +
                    "result=" + result +
                    ", anchorId=" + anchorId +
                    ", recordlist=" + recordList.toString() +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * Answer under AppIds.RECORD with sub id 24. Its toString label says QueryUserRecordRes, not
     * the class name.
     */
    public static class QueryUserRecordRsp implements ProtoHeaderBase {

        public static final Uint32 APP_ID = AppIds.RECORD;

        public static final Uint32 SUB_APP_ID = SubAppIds.QUERY_USER_RECORD_RSP;

        public static final Uint32 VALUE_0 = new Uint32(0);

        public static final Uint32 VALUE_1 = new Uint32(1);

        public Uint32 result = new Uint32(0);

        public List<Map<String,String>> recordList = new ArrayList<Map<String, String>>();

        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void marshall(Bytes packedByter) {
        }

        @Override
        public void unmarshall(Bytes rawBytes) {
            ProtocolInputStream pis = new ProtocolInputStream(rawBytes.getBytes());
            result = pis.popUint32();
            ProtocolCodec.readStringMapList(pis, recordList);
            ProtocolCodec.readStringStringMap(pis, extendInfo);
        }

        @Override
        public Uint32 getAppId() {
            return APP_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return SUB_APP_ID;
        }

        @Override
        public String toString() {
            return "QueryUserRecordRes{" +
                    "result=" + result +
                    ", recordlist=" + recordList.toString() +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * Request under AppIds.RECORD with sub id 31. pid has no default, while anchorId and uid start
     * at 0.
     */
    public static class QueryLeaveReplayInfoReq implements ProtoHeaderBase {

        public static final Uint32 APP_ID = AppIds.RECORD;

        public static final Uint32 SUB_APP_ID = SubAppIds.QUERY_LEAVE_REPLAY_INFO_REQ;

        public String pid;
        public Uint32 anchorId = new Uint32(0);
        public Uint32 uid = new Uint32(0);

        public Map<String, String> extendInfo = new HashMap<String, String>();


        @Override
        public void marshall(Bytes packedByter) {
            Packer p = new Packer();
            p.pushString(pid);
            p.pushUint32(anchorId);
            p.pushUint32(uid);
            CollectionPacker.writeStringStringMap(p, extendInfo);
            packedByter.setBytes(p.toBytes());
        }

        @Override
        public void unmarshall(Bytes rawBytes) {
        }

        @Override
        public Uint32 getAppId() {
            return APP_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return SUB_APP_ID;
        }

        @Override
        public String toString() {
            return "QueryLeaveReplayInfoReq{" +
                    "pid=" + pid +
                    ", anchorId=" + anchorId +
                    ", uid=" + uid +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * Answer under RECORD with sub id 32. The same number is QUERY_VIDEO_URL_REQ under
     * MOBILE_LIVE.
     */
    public static class QueryLeaveReplayInfoRsp implements ProtoHeaderBase {

        public static final Uint32 APP_ID = AppIds.RECORD;

        public static final Uint32 SUB_APP_ID = SubAppIds.QUERY_LEAVE_REPLAY_INFO_RSP;

        public static final Uint32 VALUE_0 = new Uint32(0);

        public static final Uint32 VALUE_1 = new Uint32(1);

        public Uint32 result = new Uint32(0);

        public Uint32 type = new Uint32(0);

        public List<Map<String,String>> recordList = new ArrayList<Map<String, String>>();

        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void marshall(Bytes packedByter) {
        }

        @Override
        public void unmarshall(Bytes rawBytes) {
            ProtocolInputStream pis = new ProtocolInputStream(rawBytes.getBytes());
            result = pis.popUint32();
            type = pis.popUint32();
            ProtocolCodec.readStringMapList(pis, recordList);
            ProtocolCodec.readStringStringMap(pis, extendInfo);
        }

        @Override
        public Uint32 getAppId() {
            return APP_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return SUB_APP_ID;
        }

        @Override
        public String toString() {
            return "QueryLeaveReplayInfoRsp{" +
                    "result=" + result +
                    ", type=" + type +
                    ", recordlist=" + recordList.toString() +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    public static class QueryVideoUrlReq implements ProtoHeaderBase {

        public static final Uint32 APP_ID = AppIds.MOBILE_LIVE;
        
        public static final Uint32 SUB_APP_ID = SubAppIds.QUERY_VIDEO_URL_REQ;
        /**
         * Pushed as the only fixed field of this request, under MOBILE_LIVE with sub id 32.
         */
        public String programId;
        public Map<String, String> extendInfo = new HashMap<String, String>();


        @Override
        public void marshall(Bytes packedByter) {
            Packer p = new Packer();
            p.pushString(programId);
            CollectionPacker.writeStringStringMap(p, extendInfo);
            packedByter.setBytes(p.toBytes());
        }

        @Override
        public void unmarshall(Bytes rawBytes) {
        }

        @Override
        public Uint32 getAppId() {
            return APP_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return SUB_APP_ID;
        }

        @Override
        public String toString() {
            return "QueryVideoUrlReq{" +
                    "programID=" + programId +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    public static class QueryVideoUrlRsp implements ProtoHeaderBase {

        public static final Uint32 APP_ID = AppIds.MOBILE_LIVE;

        public static final Uint32 SUB_APP_ID = SubAppIds.QUERY_VIDEO_URL_RSP;

        public static final Uint32 VALUE_0 = new Uint32(0);

        public static final Uint32 VALUE_1 = new Uint32(1);

        public static final Uint32 VALUE_2 = new Uint32(2);

        public static final Uint32 VALUE_3 = new Uint32(3);

        public static final Uint32 VALUE_4 = new Uint32(4);

        public Uint32 result = new Uint32(0);

        public String imageUrl;

        public String videoUrl;
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void marshall(Bytes packedByter) {
        }

        @Override
        public void unmarshall(Bytes rawBytes) {
            ProtocolInputStream pis = new ProtocolInputStream(rawBytes.getBytes());
            result = pis.popUint32();
            imageUrl = pis.popString();
            videoUrl = pis.popString();
            ProtocolCodec.readStringStringMap(pis, extendInfo);
        }

        @Override
        public Uint32 getAppId() {
            return APP_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return SUB_APP_ID;
        }

        @Override
        public String toString() {
            return "QueryVideoUrlRsp{" +
                    "result=" + result +
                    ", imageUrl=" + imageUrl +
                    ", videoUrl=" + videoUrl +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * Decode-only answer under MOBILE_LIVE with sub id 68. The VALUE_ constants sit beside the
     * fields, and none of them is read during decoding.
     */
    public static class QueryAnchorCoverCheckResultRsp implements ProtoHeaderBase {

        public static final Uint32 APP_ID = AppIds.MOBILE_LIVE;

        public static final Uint32 SUB_APP_ID = SubAppIds.QUERY_ANCHOR_COVER_CHECK_RSP;

        public static final Uint32 VALUE_0 = new Uint32(0);

        public static final Uint32 VALUE_1 = new Uint32(1);


        public String pid;

        public String url;

        public Uint32 result = new Uint32(0);

        public Map<String, String> extendInfo = new HashMap<String, String>();


        @Override
        public void marshall(Bytes packedByter) {
        }

        @Override
        public void unmarshall(Bytes rawBytes) {
            ProtocolInputStream pis = new ProtocolInputStream(rawBytes.getBytes());
            result = pis.popUint32();
            pid = pis.popString();
            url = pis.popString();
            ProtocolCodec.readStringStringMap(pis, extendInfo);
        }

        @Override
        public Uint32 getAppId() {
            return APP_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return SUB_APP_ID;
        }

        @Override
        public String toString() {
            return "QueryAnchorCoverCheckResultRsp{" +
                    "result=" + result +
                    ", pid=" + pid +
                    ", url=" + url +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    public static class AnchorAlterTitleReq implements ProtoHeaderBase {

        public static final Uint32 APP_ID = AppIds.MOBILE_LIVE;

        public static final Uint32 SUB_APP_ID = SubAppIds.ANCHOR_ALTER_TITLE_REQ;


        /**
         * The only fixed field, pushed before extendInfo under sub id 17.
         */
        public String title;

        public Map<String, String> extendInfo = new HashMap<String, String>();


        @Override
        public void marshall(Bytes packedByter) {
            Packer p = new Packer();
            p.pushString(title);
            CollectionPacker.writeStringStringMap(p, extendInfo);
            packedByter.setBytes(p.toBytes());
        }

        @Override
        public void unmarshall(Bytes rawBytes) {
        }

        @Override
        public Uint32 getAppId() {
            return APP_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return SUB_APP_ID;
        }

        @Override
        public String toString() {
            return "AnchorAlterTitleReq{" +
                    "title=" + title +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    public static class AnchorAlterTitleRsp implements ProtoHeaderBase {

        public static final Uint32 APP_ID = AppIds.MOBILE_LIVE;

        public static final Uint32 SUB_APP_ID = SubAppIds.ANCHOR_ALTER_TITLE_RSP;

        public static final Uint32 VALUE_0 = new Uint32(0);
        public static final Uint32 VALUE_1 = new Uint32(1);
        public static final Uint32 VALUE_2 = new Uint32(2);

        public Uint32 result = new Uint32(0);

        public String title;
        public Map<String, String> extendInfo = new HashMap<String, String>();


        @Override
        public void marshall(Bytes packedByter) {
        }

        @Override
        public void unmarshall(Bytes rawBytes) {
            ProtocolInputStream pis = new ProtocolInputStream(rawBytes.getBytes());
            result = pis.popUint32();
            title = pis.popString();
            ProtocolCodec.readStringStringMap(pis, extendInfo);
        }

        @Override
        public Uint32 getAppId() {
            return APP_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return SUB_APP_ID;
        }

        @Override
        public String toString() {
            return "AnchorAlterTitleRsp{" +
                    "result=" + result +
                    "title=" + title +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    public static class DeleteRecordHistoryReq implements ProtoHeaderBase {

        public static final Uint32 APP_ID = AppIds.MOBILE_LIVE;

        public static final Uint32 SUB_APP_ID = SubAppIds.DELETE_RECORD_HISTORY_REQ;

        /**
         * A Vector of strings, so one request can carry several program ids. An empty Vector still
         * sends a list, just with no entries.
         */
        public Vector<String> programId = new Vector<String>();
        public Map<String, String> extendInfo = new HashMap<String, String>();


        @Override
        public void marshall(Bytes packedByter) {
            Packer p = new Packer();
            CollectionPacker.writeStringList(p, programId);
            CollectionPacker.writeStringStringMap(p, extendInfo);
            packedByter.setBytes(p.toBytes());
        }

        @Override
        public void unmarshall(Bytes rawBytes) {
        }

        @Override
        public Uint32 getAppId() {
            return APP_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return SUB_APP_ID;
        }

        @Override
        public String toString() {
            return "DeleteRecordHistoryReq {" +
                    " programId = " + programId +
                    ", extendInfo = " + extendInfo +
                    " }";
        }
    }

    public static class DeleteRecordHistoryRsp implements ProtoHeaderBase {

        public static final Uint32 APP_ID = AppIds.MOBILE_LIVE;

        public static final Uint32 SUB_APP_ID = SubAppIds.DELETE_RECORD_HISTORY_RSP;

        public Uint32 result = new Uint32(0);

        public Map<String, String> extendInfo = new HashMap<String, String>();


        @Override
        public void marshall(Bytes packedByter) {
        }

        @Override
        public void unmarshall(Bytes rawBytes) {
            ProtocolInputStream pis = new ProtocolInputStream(rawBytes.getBytes());
            result = pis.popUint32();
            ProtocolCodec.readStringStringMap(pis, extendInfo);
        }

        @Override
        public Uint32 getAppId() {
            return APP_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return SUB_APP_ID;
        }

        @Override
        public String toString() {
            return "DeleteRecordHistoryRsp {" +
                    " result = " + result +
                    ", extendInfo = " + extendInfo +
                    " }";
        }
    }

    public static class QueryReplayNumReq implements ProtoHeaderBase {

        public static final Uint32 APP_ID = AppIds.MOBILE_LIVE;

        public static final Uint32 SUB_APP_ID = SubAppIds.QUERY_REPLAY_NUM_REQ;

        /**
         * Defaults to 0 and is pushed ahead of extendInfo under sub id 36.
         */
        public Uint32 uid = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void marshall(Bytes packedByter) {
            Packer p = new Packer();
            p.pushUint32(uid);
            CollectionPacker.writeStringStringMap(p, extendInfo);
            packedByter.setBytes(p.toBytes());
        }

        @Override
        public void unmarshall(Bytes rawBytes) {
        }

        @Override
        public Uint32 getAppId() {
            return APP_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return SUB_APP_ID;
        }

        @Override
        public String toString() {
            return "QueryReplayNumReq{" +
                    "uid=" + uid +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    public static class QueryReplayNumRsp implements ProtoHeaderBase {

        public static final Uint32 APP_ID = AppIds.MOBILE_LIVE;

        public static final Uint32 SUB_APP_ID = SubAppIds.QUERY_REPLAY_NUM_RSP;

        public Uint32 result = new Uint32(0);

        public Uint32 uid = new Uint32(0);

        public Uint32 count = new Uint32(0);

        public Map<String, String> extendInfo = new HashMap<String, String>();


        @Override
        public void marshall(Bytes packedByter) {
        }

        @Override
        public void unmarshall(Bytes rawBytes) {
            ProtocolInputStream pis = new ProtocolInputStream(rawBytes.getBytes());
            result = pis.popUint32();
            uid = pis.popUint32();
            count = pis.popUint32();
            ProtocolCodec.readStringStringMap(pis, extendInfo);
        }

        @Override
        public Uint32 getAppId() {
            return APP_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return SUB_APP_ID;
        }

        @Override
        public String toString() {
            return "QueryReplayNumRsp{" +
                    "uid=" + uid +
                    ", result=" + result +
                    ", count=" + count +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * 主播的关注用户数信息
     */
    public static class LivingAnchorAttentionBroad implements ProtoHeaderBase {

        /**
         * Decoded first; attentionCount follows it directly.
         */
        public Uint32 anchorUid = new Uint32(0);

        public Uint32 attentionCount = new Uint32(0);

        public Map<String, String> extend = new HashMap<>();

        @Override
        public Uint32 getAppId() {
            return AppIds.MOBILE_LIVE;
        }

        @Override
        public Uint32 getSubAppId() {
            return SubAppIds.LIVING_ANCHOR_ATTENTION_BROAD;
        }

        @Override
        public void marshall(Bytes bytes) {

        }

        @Override
        public void unmarshall(Bytes rawBytes) {

            ProtocolInputStream pis = new ProtocolInputStream(rawBytes.getBytes());

            anchorUid = pis.popUint32();

            attentionCount = pis.popUint32();

            ProtocolCodec.readStringStringMap(pis, extend);
        }

        @Override
        public String toString() {
            return "LivingAnchorAttentionBroad{" +
                    ", anchorUid=" + anchorUid +
                    ", attentionCount=" + attentionCount +
                    ", extend=" + extend +
                    '}';
        }
    }

    /**
     * 主播查询预约直播
     */
    public static class AnchorQueryPredictReq implements ProtoHeaderBase {

        public static final Uint32 APP_ID = AppIds.MOBILE_LIVE;

        public static final Uint32 SUB_APP_ID = SubAppIds.ANCHOR_QUERY_PREDICT_REQ;

        /**
         * The whole body of this request, sent under sub id 48.
         */
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void marshall(Bytes packedByter) {
            Packer p = new Packer();
            CollectionPacker.writeStringStringMap(p, extendInfo);
            packedByter.setBytes(p.toBytes());
        }

        @Override
        public void unmarshall(Bytes rawBytes) {
        }

        @Override
        public Uint32 getAppId() {
            return APP_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return SUB_APP_ID;
        }

        @Override
        public String toString() {
            return "AnchorQueryPredictReq { " +
                    ", extendInfo = " + extendInfo +
                    " }";
        }
    }

    public static class AnchorQueryPredictRsp implements ProtoHeaderBase {

        public static final Uint32 APP_ID = AppIds.MOBILE_LIVE;

        public static final Uint32 SUB_APP_ID = SubAppIds.ANCHOR_QUERY_PREDICT_RSP;

        /**
         * Declared first but read last of the fixed fields, after result and previewId.
         */
        public String title;

        public Uint32 result = new Uint32(0);

        public Uint32 previewId = new Uint32(0);

        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void marshall(Bytes packedByter) {
        }

        @Override
        public void unmarshall(Bytes rawBytes) {
            ProtocolInputStream pis = new ProtocolInputStream(rawBytes.getBytes());
            result = pis.popUint32();
            previewId = pis.popUint32();
            title = pis.popString();
            ProtocolCodec.readStringStringMap(pis, extendInfo);
        }

        @Override
        public Uint32 getAppId() {
            return APP_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return SUB_APP_ID;
        }

        @Override
        public String toString() {
            return "AnchorQueryPredictRsp {" +
                    " result = " + result +
                    "previewId = " + previewId +
                    "title = " + title +
                    ", extendInfo = " + extendInfo +
                    " }";
        }
    }

    /**
     * 主播开始预约直播
     */
    public static class AnchorStartPredictReq implements ProtoHeaderBase {

        public static final Uint32 APP_ID = AppIds.MOBILE_LIVE;

        public static final Uint32 SUB_APP_ID = SubAppIds.ANCHOR_START_PREDICT_REQ;

        /**
         * No default; it is pushed after previewId, although declared before it.
         */
        public String programId;

        public Uint32 previewId = new Uint32(0);

        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void marshall(Bytes packedByter) {
            Packer p = new Packer();
            p.pushUint32(previewId);
            p.pushString(programId);
            CollectionPacker.writeStringStringMap(p, extendInfo);
            packedByter.setBytes(p.toBytes());
        }

        @Override
        public void unmarshall(Bytes rawBytes) {
        }

        @Override
        public Uint32 getAppId() {
            return APP_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return SUB_APP_ID;
        }

        @Override
        public String toString() {
            return "AnchorStartPredictReq {" +
                    " previewId = " + previewId +
                    "programId = " + programId +
                    ", extendInfo = " + extendInfo +
                    " }";
        }
    }

    public static class AnchorStartPredictRsp implements ProtoHeaderBase {

        public static final Uint32 APP_ID = AppIds.MOBILE_LIVE;

        public static final Uint32 SUB_APP_ID = SubAppIds.ANCHOR_START_PREDICT_RSP;

        public Uint32 result = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void marshall(Bytes packedByter) {
        }

        @Override
        public void unmarshall(Bytes rawBytes) {
            ProtocolInputStream pis = new ProtocolInputStream(rawBytes.getBytes());
            result = pis.popUint32();
            ProtocolCodec.readStringStringMap(pis, extendInfo);
        }

        @Override
        public Uint32 getAppId() {
            return APP_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return SUB_APP_ID;
        }

        @Override
        public String toString() {
            return "AnchorStartPredictRsp {" +
                    " result = " + result +
                    ", extendInfo = " + extendInfo +
                    " }";
        }
    }

    /**
     * 弃用预约直播
     */
    public static class AnchorAbandonPredictReq implements ProtoHeaderBase {

        public static final Uint32 APP_ID = AppIds.MOBILE_LIVE;

        public static final Uint32 SUB_APP_ID = SubAppIds.ANCHOR_ABANDON_PREDICT_REQ;

        /**
         * Defaults to 0, so an unset request sends previewId 0.
         */
        public Uint32 previewId = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void marshall(Bytes packedByter) {
            Packer p = new Packer();
            p.pushUint32(previewId);
            CollectionPacker.writeStringStringMap(p, extendInfo);
            packedByter.setBytes(p.toBytes());
        }

        @Override
        public void unmarshall(Bytes rawBytes) {
        }

        @Override
        public Uint32 getAppId() {
            return APP_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return SUB_APP_ID;
        }

        @Override
        public String toString() {
            return "AnchorAbandonPredictReq {" +
                    " previewId = " + previewId +
                    ", extendInfo = " + extendInfo +
                    " }";
        }
    }

    public static class AnchorAbandonPredictRsp implements ProtoHeaderBase {

        public static final Uint32 APP_ID = AppIds.MOBILE_LIVE;

        public static final Uint32 SUB_APP_ID = SubAppIds.ANCHOR_ABANDON_PREDICT_RSP;

        public Uint32 result = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void marshall(Bytes packedByter) {
        }

        @Override
        public void unmarshall(Bytes rawBytes) {
            ProtocolInputStream pis = new ProtocolInputStream(rawBytes.getBytes());
            result = pis.popUint32();
            ProtocolCodec.readStringStringMap(pis, extendInfo);
        }

        @Override
        public Uint32 getAppId() {
            return APP_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return SUB_APP_ID;
        }

        @Override
        public String toString() {
            return "AnchorAbandonPredictRsp {" +
                    " result = " + result +
                    ", extendInfo = " + extendInfo +
                    " }";
        }
    }

    public static class GetBs2TokenReq implements ProtoHeaderBase {

        public static final Uint32 APP_ID = AppIds.MOBILE_LIVE;

        public static final Uint32 SUB_APP_ID = SubAppIds.GET_BS2_TOKEN_REQ;

        /**
         * The only fixed field, pushed before extendInfo. It is null unless set.
         */
        public String filename;

        public Map<String, String> extendInfo = new HashMap<String, String>();

        public GetBs2TokenReq() {

        }

        @Override
        public void marshall(Bytes packedByter) {

            Packer p = new Packer();

            p.pushString(filename);

            CollectionPacker.writeStringStringMap(p, extendInfo);

            packedByter.setBytes(p.toBytes());
        }

        @Override
        public void unmarshall(Bytes rawBytes) {
        }

        @Override
        public Uint32 getAppId() {
            return APP_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return SUB_APP_ID;
        }

        @Override
        public String toString() {
            return "GetBs2TokenReq {" +
                    " filename = " + filename +
                    ", extendInfo = " + extendInfo +
                    " }";
        }
    }

    public static class GetBs2TokenRsp implements ProtoHeaderBase {

        public static final Uint32 APP_ID = AppIds.MOBILE_LIVE;

        public static final Uint32 SUB_APP_ID = SubAppIds.GET_BS2_TOKEN_RSP;

        public String token;

        /**
         * Named ret here, while most answers use result. It is still the first Uint32 of the body.
         */
        public Uint32 ret = new Uint32(0);

        public Uint32 len = new Uint32(0);

        public Map<String, String> extendInfo = new HashMap<String, String>();


        public GetBs2TokenRsp() {

        }

        @Override
        public void marshall(Bytes packedByter) {

        }

        @Override
        public void unmarshall(Bytes rawBytes) {

            ProtocolInputStream pis = new ProtocolInputStream(rawBytes.getBytes());

            ret = pis.popUint32();

            len = pis.popUint32();

            token = pis.popString();

            ProtocolCodec.readStringStringMap(pis, extendInfo);
        }

        @Override
        public Uint32 getAppId() {
            return APP_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return SUB_APP_ID;
        }

        @Override
        public String toString() {
            return "GetBs2TokenRsp { " +
                    ", ret = " + ret +
                    ", len = " + len +
                    ", token = " + token +
                    ", extendInfo = " + extendInfo +
                    " }";
        }
    }

    public static class QueryRecentLiveReq implements ProtoHeaderBase {

        public static final Uint32 APP_ID = AppIds.MOBILE_LIVE;

        public static final Uint32 SUB_APP_ID = SubAppIds.QUERY_RECENT_LIVE_REQ;

        public Map<String, String> extendInfo = new HashMap<String, String>();

        public QueryRecentLiveReq() {

        }

        @Override
        public void marshall(Bytes packedByter) {

            Packer p = new Packer();

            CollectionPacker.writeStringStringMap(p, extendInfo);

            packedByter.setBytes(p.toBytes());
        }

        @Override
        public void unmarshall(Bytes rawBytes) {
        }

        @Override
        public Uint32 getAppId() {
            return APP_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return SUB_APP_ID;
        }

        @Override
        public String toString() {
            return "QueryRecentLiveReq { " +
                    ", extendInfo = " + extendInfo +
                    " }";
        }
    }

    public static class QueryRecentLiveRsp implements ProtoHeaderBase {

        public static final Uint32 APP_ID = AppIds.MOBILE_LIVE;

        public static final Uint32 SUB_APP_ID = SubAppIds.QUERY_RECENT_LIVE_RSP;

        public String recentLiveId;

        public String title;

        public Uint32 result = new Uint32(0);

        public Map<String, String> extendInfo = new HashMap<String, String>();


        public QueryRecentLiveRsp() {

        }

        @Override
        public void marshall(Bytes packedByter) {

        }

        @Override
        public void unmarshall(Bytes rawBytes) {

            ProtocolInputStream pis = new ProtocolInputStream(rawBytes.getBytes());

            result = pis.popUint32();

            recentLiveId = pis.popString();

            title = pis.popString();

            ProtocolCodec.readStringStringMap(pis, extendInfo);
        }

        @Override
        public Uint32 getAppId() {
            return APP_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return SUB_APP_ID;
        }

        @Override
        public String toString() {
            return "QueryRecentLiveRsp { " +
                    ", ret = " + result +
                    ", recentLiveId = " + recentLiveId +
                    ", title = " + title +
                    ", extendInfo = " + extendInfo +
                    " }";
        }
    }

    public static class QueryLiveSetRecordReq implements ProtoHeaderBase {

        public static final Uint32 APP_ID = AppIds.MOBILE_LIVE;

        public static final Uint32 SUB_APP_ID = SubAppIds.QUERY_LIVE_SET_RECORD_REQ;

        /**
         * The only fixed field, pushed before extendInfo under sub id 58.
         */
        public String programId;

        public Map<String, String> extendInfo = new HashMap<String, String>();


        public QueryLiveSetRecordReq() {

        }

        @Override
        public void marshall(Bytes packedByter) {

            Packer p = new Packer();

            p.pushString(programId);

            CollectionPacker.writeStringStringMap(p, extendInfo);

            packedByter.setBytes(p.toBytes());
        }

        @Override
        public void unmarshall(Bytes rawBytes) {
        }

        @Override
        public Uint32 getAppId() {
            return APP_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return SUB_APP_ID;
        }

        @Override
        public String toString() {
            return "QueryLiveSetRecordReq { " +
                    ", programId = " + programId +
                    ", extendInfo = " + extendInfo +
                    " }";
        }
    }

    public static class QueryLiveSetRecordRsp implements ProtoHeaderBase {

        public static final Uint32 APP_ID = AppIds.MOBILE_LIVE;

        public static final Uint32 SUB_APP_ID = SubAppIds.QUERY_LIVE_SET_RECORD_RSP;

        public Uint32 result = new Uint32(0);

        public List<Map<String,String>> recordList = new ArrayList<Map<String, String>>();

        public Map<String, String> extendInfo = new HashMap<String, String>();

        public QueryLiveSetRecordRsp() {

        }

        @Override
        public void marshall(Bytes packedByter) {

        }

        @Override
        public void unmarshall(Bytes rawBytes) {

            ProtocolInputStream pis = new ProtocolInputStream(rawBytes.getBytes());

            result = pis.popUint32();

            ProtocolCodec.readStringMapList(pis, recordList);

            ProtocolCodec.readStringStringMap(pis, extendInfo);
        }

        @Override
        public Uint32 getAppId() {
            return APP_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return SUB_APP_ID;
        }

        @Override
        public String toString() {
            return "QueryLiveSetRecordRsp { " +
                    ", ret = " + result +
                    ", recordlist = " + recordList +
                    ", extendInfo = " + extendInfo +
                    " }";
        }
    }


    public static class PGetChannelIdByUidReq implements ProtoHeaderBase {

        public static final Uint32 APP_ID = AppIds.MOBILE_LIVE;

        public static final Uint32 SUB_APP_ID = SubAppIds.GET_CHANNEL_ID_BY_UID_REQ;

        /**
         * Defaults to 0 and is pushed ahead of extendInfo.
         */
        public Uint32 uid = new Uint32(0);

        public Map<String, String> extendInfo = new HashMap<String, String>();

        public PGetChannelIdByUidReq() {

        }

        @Override
        public void marshall(Bytes packedByter) {

            Packer p = new Packer();

            p.pushUint32(uid);

            CollectionPacker.writeStringStringMap(p, extendInfo);

            packedByter.setBytes(p.toBytes());
        }

        @Override
        public void unmarshall(Bytes rawBytes) {
        }

        @Override
        public Uint32 getAppId() {
            return APP_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return SUB_APP_ID;
        }

        @Override
        public String toString() {
            return "PGetChannelIdByUidReq { " +
                    ", uid = " + uid +
                    ", extendInfo = " + extendInfo +
                    " }";
        }
    }

    public static class PGetChannelIdByUidRsp implements ProtoHeaderBase {

        public static final Uint32 APP_ID = AppIds.MOBILE_LIVE;

        public static final Uint32 SUB_APP_ID = SubAppIds.GET_CHANNEL_ID_BY_UID_RSP;

        public Uint32 result = new Uint32(0);

        public Uint32 cid = new Uint32(0);

        public Map<String, String> extendInfo = new HashMap<String, String>();

        public PGetChannelIdByUidRsp() {

        }

        @Override
        public void marshall(Bytes packedByter) {

        }

        @Override
        public void unmarshall(Bytes rawBytes) {

            ProtocolInputStream pis = new ProtocolInputStream(rawBytes.getBytes());

            result = pis.popUint32();

            cid = pis.popUint32();

            ProtocolCodec.readStringStringMap(pis, extendInfo);
        }

        @Override
        public Uint32 getAppId() {
            return APP_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return SUB_APP_ID;
        }

        @Override
        public String toString() {
            return "PGetChannelIdByUidRsp { " +
                    ", ret = " + result +
                    ", cid = " + cid +
                    ", extendInfo = " + extendInfo +
                    " }";
        }
    }


    /**
     * Request under AppIds.GOLD_SINGER with sub id 361. Its answer with sub id 362 is decoded by
     * PQuerySingerIsGoldSingerRsp.
     */
    public static class PQuerySingerIsGoldSingerReq implements ProtoHeaderBase {

        public static final Uint32 APP_ID = AppIds.GOLD_SINGER;

        public static final Uint32 SUB_APP_ID = SubAppIds.QUERY_GOLD_SINGER_REQ;

        public Uint32 uid = new Uint32(0);

        public Map<String, String> extendInfo = new HashMap<String, String>();

        public PQuerySingerIsGoldSingerReq() {

        }

        @Override
        public void marshall(Bytes packedByter) {

            Packer p = new Packer();

            p.pushUint32(uid);

            CollectionPacker.writeStringStringMap(p, extendInfo);

            packedByter.setBytes(p.toBytes());
        }

        @Override
        public void unmarshall(Bytes rawBytes) {
        }

        @Override
        public Uint32 getAppId() {
            return APP_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return SUB_APP_ID;
        }

        @Override
        public String toString() {
            return "PQuerySingerIsGoldSingerReq { " +
                    ", uid = " + uid +
                    ", extendInfo = " + extendInfo +
                    " }";
        }
    }

    public static class PQuerySingerIsGoldSingerRsp implements ProtoHeaderBase {

        public static final Uint32 APP_ID = AppIds.GOLD_SINGER;

        public static final Uint32 SUB_APP_ID = SubAppIds.QUERY_GOLD_SINGER_RSP;

        public Uint32 result = new Uint32(0);

        public Uint32 uid = new Uint32(0);

        public Uint32 state = new Uint32(0);

        public Map<String, String> extendInfo = new HashMap<String, String>();

        public PQuerySingerIsGoldSingerRsp() {

        }

        @Override
        public void marshall(Bytes packedByter) {

        }

        @Override
        public void unmarshall(Bytes rawBytes) {

            ProtocolInputStream pis = new ProtocolInputStream(rawBytes.getBytes());

            result = pis.popUint32();

            uid = pis.popUint32();

            state = pis.popUint32();

            ProtocolCodec.readStringStringMap(pis, extendInfo);
        }

        @Override
        public Uint32 getAppId() {
            return APP_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return SUB_APP_ID;
        }

        @Override
        public String toString() {
            return "PQuerySingerIsGoldSingerRsp { " +
                    ", ret = " + result +
                    ", uid = " + uid +
                    ", state = " + state +
                    ", extendInfo = " + extendInfo +
                    " }";
        }
    }

    /**
     * Request under AppIds.RECORD with sub id 21. Its three Uint32 fields start at 0.
     */
    public static class FindLiveRecordWhiteReq4Mobile implements ProtoHeaderBase {

        public static final Uint32 APP_ID = AppIds.RECORD;

        public static final Uint32 SUB_APP_ID = SubAppIds.FIND_LIVE_RECORD_WHITE_REQ;

        public Uint32 uid = new Uint32(0);

        public Uint32 cid = new Uint32(0);

        public Uint32 showid = new Uint32(0);

        public Map<String, String> extendInfo = new HashMap<String, String>();

        public FindLiveRecordWhiteReq4Mobile() {

        }

        @Override
        public void marshall(Bytes packedByter) {

            Packer p = new Packer();

            p.pushUint32(uid);

            p.pushUint32(cid);

            p.pushUint32(showid);

            CollectionPacker.writeStringStringMap(p, extendInfo);

            packedByter.setBytes(p.toBytes());
        }

        @Override
        public void unmarshall(Bytes rawBytes) {
        }

        @Override
        public Uint32 getAppId() {
            return APP_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return SUB_APP_ID;
        }

        @Override
        public String toString() {
            return "FindLiveRecordWhiteReq4Mobile { " +
                    ", uid = " + uid +
                    ", cid = " + cid +
                    ", showid = " + showid +
                    ", extendInfo = " + extendInfo +
                    " }";
        }
    }

    /**
     * Answer under AppIds.RECORD with sub id 22, next to FindLiveRecordWhiteReq4Mobile's 21. Its
     * toString label reads PQuerySingerIsGoldSingerRsp, the name of a different class.
     */
    public static class PQuerySingerIsGoldSingerFlagRsp implements ProtoHeaderBase {

        public static final Uint32 APP_ID = AppIds.RECORD;

        public static final Uint32 SUB_APP_ID = SubAppIds.QUERY_GOLD_SINGER_FLAG_RSP;

        public Uint32 result = new Uint32(0);

        public Uint32 flag = new Uint32(0);

        public Map<String, String> extendInfo = new HashMap<String, String>();

        public PQuerySingerIsGoldSingerFlagRsp() {

        }

        @Override
        public void marshall(Bytes packedByter) {

        }

        @Override
        public void unmarshall(Bytes rawBytes) {

            ProtocolInputStream pis = new ProtocolInputStream(rawBytes.getBytes());

            result = pis.popUint32();

            flag = pis.popUint32();

            ProtocolCodec.readStringStringMap(pis, extendInfo);
        }

        @Override
        public Uint32 getAppId() {
            return APP_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return SUB_APP_ID;
        }

        @Override
        public String toString() {
            return "PQuerySingerIsGoldSingerRsp { " +
                    ", ret = " + result +
                    ", flag = " + flag +
                    ", extendInfo = " + extendInfo +
                    " }";
        }
    }

    /**
     * Decode-only message under AppIds.COMMON_DATA with sub id 11. WARN_CODE_200 and WARN_CODE_199
     * are Uint32 values beside the map, and unmarshall does not read them.
     */
    public static class PVideoWarnMessageInfo implements ProtoHeaderBase {

        public static final Uint32 APP_ID = AppIds.COMMON_DATA;

        public static final Uint32 SUB_APP_ID = SubAppIds.VIDEO_WARN_MESSAGE;

        public static final Uint32 WARN_CODE_200 = new Uint32(200);
        public static final Uint32 WARN_CODE_199 = new Uint32(199);

        /**
         * Keyed by Uint32, not String, so lookups need a Uint32 key such as one of the WARN_CODE
         * constants.
         */
        public Map<Uint32,String> extendInfo = new HashMap<>();

        public PVideoWarnMessageInfo() {

        }

        @Override
        public void marshall(Bytes packedByter) {

        }

        @Override
        public void unmarshall(Bytes rawBytes) {
            ProtocolInputStream pis = new ProtocolInputStream(rawBytes.getBytes());
            ProtocolCodec.readUint32StringMap(pis, extendInfo);
        }

        @Override
        public Uint32 getAppId() {
            return APP_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return SUB_APP_ID;
        }

        @Override
        public String toString() {
            return "PVideoWarnMessageInfo{" +
                    "extendInfo=" + extendInfo +
                    '}';
        }
    }

    public static class ShareRecordReq implements ProtoHeaderBase {

        public static final Uint32 APP_ID = AppIds.LEGACY_RECORD;

        public static final Uint32 SUB_APP_ID = SubAppIds.SHARE_RECORD_REQ;

        /**
         * Pushed first, ahead of the four Uint32 fields. It is null unless set.
         */
        public String pid;

        public Uint32 topCid = new Uint32(0);

        public Uint32 subCid = new Uint32(0);

        public Uint32 anchorUid = new Uint32(0);

        public Uint32 userUid = new Uint32(0);

        /**
         * The second string in the body, pushed after the four Uint32 fields and before
         * extendInfo.
         */
        public String channel;

        public Map<String, String> extendInfo = new HashMap<String, String>();

        public ShareRecordReq() {

        }

        @Override
        public void marshall(Bytes packedByter) {

            Packer p = new Packer();

            p.pushString(pid);

            p.pushUint32(topCid);

            p.pushUint32(subCid);

            p.pushUint32(anchorUid);

            p.pushUint32(userUid);

            p.pushString(channel);

            CollectionPacker.writeStringStringMap(p, extendInfo);

            packedByter.setBytes(p.toBytes());
        }

        @Override
        public void unmarshall(Bytes rawBytes) {
        }

        @Override
        public Uint32 getAppId() {
            return APP_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return SUB_APP_ID;
        }

        @Override
        public String toString() {
            return "ShareRecordReq { " +
                    ", pid = " + pid +
                    ", topCid = " + topCid +
                    ", subCid = " + subCid +
                    ", anchorUid = " + anchorUid +
                    ", userUid = " + userUid +
                    ", channel = " + channel +
                    ", extendInfo = " + extendInfo +
                    " }";
        }
    }

    public static class ShareRecordRsp implements ProtoHeaderBase {

        public static final Uint32 APP_ID = AppIds.LEGACY_RECORD;

        public static final Uint32 SUB_APP_ID = SubAppIds.SHARE_RECORD_RSP;

        public Uint32 result = new Uint32(0);

        public Map<String, String> extendInfo = new HashMap<String, String>();

        public ShareRecordRsp() {

        }

        @Override
        public void marshall(Bytes packedByter) {

        }

        @Override
        public void unmarshall(Bytes rawBytes) {

            ProtocolInputStream pis = new ProtocolInputStream(rawBytes.getBytes());

            result = pis.popUint32();

            ProtocolCodec.readStringStringMap(pis, extendInfo);
        }

        @Override
        public Uint32 getAppId() {
            return APP_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return SUB_APP_ID;
        }

        @Override
        public String toString() {
            return "ShareRecordRsp { " +
                    ", ret = " + result +
                    ", extendInfo = " + extendInfo +
                    " }";
        }
    }

    public static class IsNeedRecordReq implements ProtoHeaderBase {

        public static final Uint32 APP_ID = AppIds.LEGACY_RECORD;

        public static final Uint32 SUB_APP_ID = SubAppIds.IS_NEED_RECORD_REQ;

        public String pid;

        public Map<String, String> extendInfo = new HashMap<String, String>();

        public IsNeedRecordReq() {

        }

        @Override
        public void marshall(Bytes packedByter) {

            Packer p = new Packer();

            p.pushString(pid);

            CollectionPacker.writeStringStringMap(p, extendInfo);

            packedByter.setBytes(p.toBytes());
        }

        @Override
        public void unmarshall(Bytes rawBytes) {
        }

        @Override
        public Uint32 getAppId() {
            return APP_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return SUB_APP_ID;
        }

        @Override
        public String toString() {
            return "IsNeedRecordReq {" +
                    " pid = " + pid +
                    ", extendInfo = " + extendInfo +
                    " }";
        }
    }

    public static class IsNeedRecordRsp implements ProtoHeaderBase {

        public static final Uint32 APP_ID = AppIds.LEGACY_RECORD;

        public static final Uint32 SUB_APP_ID = SubAppIds.IS_NEED_RECORD_RSP;

        /**
         * Built from -1 rather than from 0, the number ResultCode.SUCCESS is built from. Until
         * unmarshall overwrites it, the object does not hold the success value.
         */
        public Uint32 result = new Uint32(-1);

        public Uint32 flag = new Uint32(0);

        public Map<String, String> extendInfo = new HashMap<String, String>();

        public IsNeedRecordRsp() {

        }

        @Override
        public void marshall(Bytes packedByter) {

        }

        @Override
        public void unmarshall(Bytes rawBytes) {

            ProtocolInputStream pis = new ProtocolInputStream(rawBytes.getBytes());

            result = pis.popUint32();

            flag = pis.popUint32();

            ProtocolCodec.readStringStringMap(pis, extendInfo);
        }

        @Override
        public Uint32 getAppId() {
            return APP_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return SUB_APP_ID;
        }

        @Override
        public String toString() {
            return "IsNeedRecordRsp {" +
                    " ret = " + result +
                    ",flag = " + flag +
                    ", extendInfo = " + extendInfo +
                    " }";
        }
    }

    public static class GetUserLiveContextReq implements ProtoHeaderBase {

        public static final Uint32 APP_ID = AppIds.MOBILE_LIVE;

        public static final Uint32 SUB_APP_ID = SubAppIds.GET_USER_LIVE_CONTEXT_REQ;


        public Map<String, String> extendInfo = new HashMap<String, String>();

        public GetUserLiveContextReq() {

        }

        @Override
        public void marshall(Bytes packedByter) {

            Packer p = new Packer();

            CollectionPacker.writeStringStringMap(p, extendInfo);

            packedByter.setBytes(p.toBytes());
        }

        @Override
        public void unmarshall(Bytes rawBytes) {

        }

        @Override
        public Uint32 getAppId() {
            return APP_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return SUB_APP_ID;
        }

        @Override
        public String toString() {
            return "GetUserLiveContextReq { " +
                    ", extendInfo = " + extendInfo +
                    " }";
        }
    }

    public static class GetUserLiveContextRsp implements ProtoHeaderBase {

        public static final Uint32 APP_ID = AppIds.MOBILE_LIVE;

        public static final Uint32 SUB_APP_ID = SubAppIds.GET_USER_LIVE_CONTEXT_RSP;

        /**
         * Like IsNeedRecordRsp.result, it starts from -1 and is replaced by the first Uint32 when
         * the body is read.
         */
        public Uint32 result = new Uint32(-1);

        public Uint32 cid = new Uint32(0);

        public Uint32 sid = new Uint32(0);

        public Uint32 ts = new Uint32(0);

        public Map<String, String> extendInfo = new HashMap<String, String>();

        public GetUserLiveContextRsp() {

        }

        @Override
        public void marshall(Bytes packedByter) {

        }

        @Override
        public void unmarshall(Bytes rawBytes) {

            ProtocolInputStream pis = new ProtocolInputStream(rawBytes.getBytes());

            result = pis.popUint32();

            cid = pis.popUint32();

            sid = pis.popUint32();

            ts = pis.popUint32();

            ProtocolCodec.readStringStringMap(pis, extendInfo);
        }

        @Override
        public Uint32 getAppId() {
            return APP_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return SUB_APP_ID;
        }

        @Override
        public String toString() {
            return "GetUserLiveContextRsp {" +
                    " result = " + result +
                    ",cid = " + cid +
                    ",sid = " + sid +
                    ",ts = " + ts +
                    ", extendInfo = " + extendInfo +
                    " }";
        }
    }

    /**
     * Request under MOBILE_LIVE with sub id 70, whose body is only extendInfo. It has no APP_ID
     * fields, and its getters return the shared constants.
     */
    public static class AnchorSimpleAuthReq implements ProtoHeaderBase {

        public Map<String, String> extendInfo = new HashMap<String, String>();


        @Override
        public Uint32 getAppId() {
            return AppIds.MOBILE_LIVE;
        }

        @Override
        public Uint32 getSubAppId() {
            return SubAppIds.ANCHOR_SIMPLE_AUTH_REQ;
        }

        @Override
        public void marshall(Bytes bytes) {
            Packer p = new Packer();
            CollectionPacker.writeStringStringMap(p, extendInfo);
            bytes.setBytes(p.toBytes());
        }

        @Override
        public void unmarshall(Bytes rawBytes) {

        }

        @Override
        public String toString() {
            return "AnchorSimpleAuthReq{" +
                    "extendInfo=" + extendInfo +
                    '}';
        }
    }

    public static class AnchorSimpleAuthRsp implements ProtoHeaderBase {

        public Uint32 result = new Uint32(0);

        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getAppId() {
            return AppIds.MOBILE_LIVE;
        }

        @Override
        public Uint32 getSubAppId() {
            return SubAppIds.ANCHOR_SIMPLE_AUTH_RSP;
        }

        @Override
        public void marshall(Bytes bytes) {

        }

        @Override
        public void unmarshall(Bytes rawBytes) {
            ProtocolInputStream pis = new ProtocolInputStream(rawBytes.getBytes());
            result = pis.popUint32();
            ProtocolCodec.readStringStringMap(pis, extendInfo);
        }

        @Override
        public String toString() {
            return "AnchorSimpleAuthRsp{" +
                    "result=" + result +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    public static class PCliQueryCommonDataReq implements ProtoHeaderBase {

        public static final int TYPE_1 = 1;
        public static final int TYPE_2 = 2;

        /**
         * Defaults to TYPE_1, so a request that never sets key sends 1 as its first field. TYPE_2
         * is the other value named here.
         */
        public Uint32 key = new Uint32(TYPE_1);
        /**
         * uid, tid and sid have no defaults and are null until set. marshall pushes them as they
         * stand.
         */
        public Uint32 uid;
        public Uint32 tid;
        public Uint32 sid;
        public Map<String, String> extra= new HashMap<>();

        @Override
        public Uint32 getAppId() {
            return AppIds.COMMON_DATA;
        }

        @Override
        public Uint32 getSubAppId() {
            return SubAppIds.COMMON_DATA_REQ;
        }

        @Override
        public void marshall(Bytes bytes) {
            Packer p = new Packer();
            p.pushUint32(key);
            p.pushUint32(uid);
            p.pushUint32(tid);
            p.pushUint32(sid);
            CollectionPacker.writeStringStringMap(p, extra);
            bytes.setBytes(p.toBytes());
        }

        @Override
        public void unmarshall(Bytes bytes) {

        }

        @Override
        public String toString() {
            return "PCliQueryCommonDataReq{" +
                    "key=" + key +
                    ", uid=" + uid +
                    ", tid=" + tid +
                    ", sid=" + sid +
                    ", extra=" + extra +
                    '}';
        }
    }

    public static class PCliQueryCommonDataRes implements ProtoHeaderBase {

        /**
         * Every Uint32 field here is null until unmarshall runs. Only data and extra start as
         * empty collections.
         */
        public Uint32 result;
        public Uint32 key;
        public Uint32 uid;
        public Uint32 tid;
        public Uint32 sid;
        public String value;
        public List<Map<String,String>> data=new ArrayList<>();
        public Map<String, String> extra= new HashMap<>();

        @Override
        public Uint32 getAppId() {
            return AppIds.COMMON_DATA;
        }

        @Override
        public Uint32 getSubAppId() {
            return SubAppIds.COMMON_DATA_RSP;
        }

        @Override
        public void marshall(Bytes bytes) {

        }

        @Override
        public void unmarshall(Bytes bytes) {
            ProtocolInputStream pis = new ProtocolInputStream(bytes.getBytes());
            result = pis.popUint32();
            key = pis.popUint32();
            uid = pis.popUint32();
            tid = pis.popUint32();
            sid = pis.popUint32();
            value = pis.popString();
            // Each element of data is its own string map, filled in place before extra is read.
            ProtocolCodec.readStringMapList(pis,data);
            ProtocolCodec.readStringStringMap(pis, extra);
        }

        @Override
        public String toString() {
            return "PCliQueryCommonDataRes{" +
                    "result=" + result +
                    ", key=" + key +
                    ", uid=" + uid +
                    ", tid=" + tid +
                    ", sid=" + sid +
                    ", value='" + value + '\'' +
                    ", data=" + data +
                    ", extra=" + extra +
                    '}';
        }
    }

    /** Result codes of the mobile-live answers: 0 is success. */
    public static class ResultCode {
        /**
         * A Uint32 constant, compared against the decoded Uint32 result fields. TIMEOUT below is
         * an int instead, 3 from LiveShowStatusRsp.VALUE_3.
         */
        public static final Uint32 SUCCESS = new Uint32(0);
        /** The result that the core reports when the live-show status request fails (see MobileLiveCoreImpl.onError). */
        public static final int TIMEOUT = LiveShowStatusRsp.VALUE_3.intValue();
        /** A channel-check answer; nothing fixes its value, so it is a plain value distinct from the others. */
        public static final Uint32 CHANNEL_CHECK_CODE = new Uint32(100);
    }
}
