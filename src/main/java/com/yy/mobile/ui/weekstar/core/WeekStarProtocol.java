/*
 * Defines the binary messages of two protocol families and registers them with ProtoRegistry. Each
 * message class reports a main-command and sub-command pair through getAppId and getSubAppId.
 * Outgoing requests build their body in encode with a Packer, and incoming responses and notifies
 * read theirs in decode from a ProtocolInputStream. Both walk the fields in a fixed order that
 * must match the peer's layout, so reordering, adding or removing a push or pop shifts every later
 * field. DanGradeInfo is a nested record carried inside TreasureResultNotify, not a message of its
 * own.
 */
package com.yy.mobile.ui.weekstar.core;

import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.CollectionPacker;
import com.yy.mobile.yyprotocol.core.Marshallable;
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
import java.util.Vector;

public class WeekStarProtocol {

    /**
     * Main command ids; a message is identified by one of these together with a SubCmd value,
     * never by the sub id alone.
     */
    public static final class MainCmd {

        /**
         * Used by the three rank messages, the anchor request and the two weekly-gift messages,
         * six classes in all.
         */
        public static final Uint32 weekStarMainCmd = new Uint32(8817);  //0x2271   // 周星

        /**
         * Used by the dan-grade notify, the broadcast notify, the treasure result and the grab
         * request and response, five classes in all.
         */
        public static final Uint32 treasureMainCmd = new Uint32(2301);  //0x8fd    //宝箱等协议定义
    }

    /**
     * Sub command ids; each is paired with exactly one MainCmd value by the class that uses it, so
     * the same number could be reused under the other main id without clashing.
     */
    public static class SubCmd {

        public static final Uint32 rankReqType = new Uint32(1);  //0x1

        public static final Uint32 rankRspType = new Uint32(2);   //0x2

        public static final Uint32 rankNotifyType= new Uint32(3); //0x3

        public static final Uint32 anchorReqType= new Uint32(4); //0x4

        public static final Uint32 weeklyGiftReqType = new Uint32(5);  //0x5

        public static final Uint32 weeklyGiftRspType = new Uint32(6);  //0x6

        public static final Uint32 danGradeNotifyType = new Uint32(8086);    //0x1F96  //段位宝箱

        public static final Uint32 broadcastNotifyType = new Uint32(8087);    //0x1F97

        public static final Uint32 treasureResultType = new Uint32(33);    //0x21  //开奖结果通知

        public static final Uint32 grabReqType = new Uint32(31);   //0x1f

        public static final Uint32 grabRspType = new Uint32(32);    //0x20

        public SubCmd(){}
    }

    /**
     * Registers all eleven ProtoHeaderBase classes below; DanGradeInfo is left out because it is
     * only read as an element of TreasureResultNotify. A new message class has to be added here as
     * well as given its own MAIN_CMD and SUB_CMD.
     */
    public static void registerProtocols()
    {
        ProtoRegistry.register(WeekStarRankRequest.class,
                WeekStarRankResponse.class,
                WeekStarRankNotify.class,
                WeekStarAnchorRequest.class,
                WeeklyGiftRequest.class,
                WeeklyGiftResponse.class,
                DanGradeTreasureNotify.class,
                WeekStarBroadcastNotify.class,
                TreasureResultNotify.class,
                GrabTreasureRequest.class,
                GrabTreasureResponse.class);
    }

    /* 请求周星排行的协议 */
    public static class WeekStarRankRequest implements ProtoHeaderBase {
        /**
         * Outgoing request for the rank of one anchor in one channel; only encode does any work.
         */
        public static final Uint32 MAIN_CMD = MainCmd.weekStarMainCmd;

        public static final Uint32 SUB_CMD = SubCmd.rankReqType;

        /**
         * The getAppId and getSubAppId pair is how this class is told apart from the other
         * messages sharing weekStarMainCmd.
         */
        @Override
        public Uint32 getAppId() {
            return MAIN_CMD;
        }

        @Override
        public Uint32 getSubAppId() {
            return SUB_CMD;
        }

        public Uint32 anchorId;    //主播UID

        public Uint32 cid;

        public Map<String, String> extendInfo;

        /**
         * Every field starts as zero or an empty map, so encode has a value to write for any field
         * the caller leaves unset.
         */
        public WeekStarRankRequest() {

            anchorId = new Uint32(0);
            cid = new Uint32(0);
            extendInfo = new HashMap<>();
        }

        @Override
        public void encode(Bytes output) {

            // Wire layout: anchorId, then cid, then the string map, each appended in that order.
            Packer packer = new Packer();
            packer.pushUint32(anchorId);
            packer.pushUint32(cid);
            CollectionPacker.writeStringStringMap(packer, extendInfo);
            output.setBytes(packer.toBytes());
        }

        /**
         * Left empty because this message is only sent; calling it leaves all fields as they were.
         */
        @Override
        public void decode(Bytes byte2) {

        }
    }

    /* 收到周星排行的协议 */
    public static class  WeekStarRankResponse implements ProtoHeaderBase {
        /**
         * Reply to WeekStarRankRequest, read only through decode.
         */
        public static final Uint32 MAIN_CMD = MainCmd.weekStarMainCmd;

        public static final Uint32 SUB_CMD = SubCmd.rankRspType;

        @Override
        public Uint32 getAppId() {

            return MAIN_CMD;
        }

        @Override
        public Uint32 getSubAppId() {

            return SUB_CMD;
        }

        /**
         * Status code read first from the body; its meaning is set by the peer.
         */
        public Uint32 result;

        /**
         * Echo of the anchor id sent in the request, so a reply can be matched to the request it
         * answers.
         */
        public Uint32 reqAnchorId;  //request anchor's uid

        public Uint32 reqCid;   //request channel cid

        public Map<String, String> topGiftMap;

        public Map<String, String> extendInfo;

        public WeekStarRankResponse() {

            result = new Uint32(0);
            reqAnchorId = new Uint32(0);
            reqCid = new Uint32(0);

            topGiftMap = new HashMap<>();
            extendInfo = new HashMap<>();
        }

        /**
         * Reads result, reqAnchorId and reqCid in that order, then the gift map and the extend
         * map; the stream is sequential, so both maps depend on the three integers having been
         * read first.
         */
        @Override
        public void decode(Bytes byte1) {

            ProtocolInputStream input = new ProtocolInputStream(byte1.getBytes());
            result = input.popUint32();
            reqAnchorId = input.popUint32();
            reqCid = input.popUint32();
            // Fills the map built in the constructor rather than assigning a new one, so the
            // HashMap instance stays the same across decode.
            ProtocolCodec.readStringMap(input, topGiftMap);
            ProtocolCodec.readStringMap(input, extendInfo);
        }

        @Override
        public void encode(Bytes output) {

        }

        /**
         * The label printed here differs from the class name, so log searches should use this
         * label.
         */
        @Override
        public String toString() {

            return "PMobileWeekStarRankRsp{" +
                    "result=" + result +
                    ", req_anchor_id=" + reqAnchorId +
                    ", req_cid=" + reqCid +
                    ", top_gift_map=" + topGiftMap +
                    ", extend_info=" + extendInfo +
                    '}';
        }
    }

    /**
     * Pushed rank update carrying the same gift and extend maps as WeekStarRankResponse but no
     * result code.
     */
    public static class WeekStarRankNotify implements ProtoHeaderBase {
        public static final Uint32 MAIN_CMD = MainCmd.weekStarMainCmd;

        public static final Uint32 SUB_CMD = SubCmd.rankNotifyType;

        public Uint32 cid;

        public Uint32 anchorId;

        public Map<String, String> topGiftMap;

        public Map<String, String> extendInfo;

        public WeekStarRankNotify() {

            cid = new Uint32(0);
            anchorId = new Uint32(0);

            topGiftMap = new HashMap<>();
            extendInfo = new HashMap<>();
        }

        @Override
        public String toString() {
            return "PMobileWeekStarRankNotify{" +
                    "cid=" + cid +
                    ", anchor_id=" + anchorId +
                    ", top_gift_map=" + topGiftMap +
                    ", extend_info=" + extendInfo +
                    '}';
        }

        @Override
        public Uint32 getAppId() {

            return MAIN_CMD;
        }

        @Override
        public Uint32 getSubAppId() {

            return SUB_CMD;
        }

        @Override
        public void encode(Bytes output) {

        }

        @Override
        public void decode(Bytes byte1) {
            // Note the order: cid is read before anchorId here, the reverse of how
            // WeekStarRankRequest writes them.
            ProtocolInputStream input = new ProtocolInputStream(byte1.getBytes());
            cid = input.popUint32();
            anchorId = input.popUint32();

            ProtocolCodec.readStringMap(input, topGiftMap);
            ProtocolCodec.readStringMap(input, extendInfo);
        }
    }

    /**
     * Outgoing request keyed by anchor, channel and scene; like the rank request, it is
     * encode-only.
     */
    public static class WeekStarAnchorRequest implements ProtoHeaderBase
    {
        public static final Uint32 MAIN_CMD = MainCmd.weekStarMainCmd;

        public static final Uint32 SUB_CMD = SubCmd.anchorReqType;

        @Override
        public Uint32 getAppId() {

            return MAIN_CMD;
        }

        @Override
        public Uint32 getSubAppId() {

            return SUB_CMD;
        }

        public Uint32 anchorId;
        public Uint32 cid;
        public Uint32 sceneId;
        public Map<String, String> extendInfo;

        public WeekStarAnchorRequest()
        {
            anchorId = new Uint32(0);
            cid = new Uint32(0);
            sceneId = new Uint32(0);
            extendInfo = new HashMap<>();
        }

        @Override
        public void encode(Bytes output)
        {
            // Same layout as WeekStarRankRequest with sceneId inserted between cid and the map; a
            // peer reading it as a rank request would take sceneId as the start of the map.
            Packer packer = new Packer();
            packer.pushUint32(anchorId);
            packer.pushUint32(cid);
            packer.pushUint32(sceneId);
            CollectionPacker.writeStringStringMap(packer, extendInfo);
            output.setBytes(packer.toBytes());
        }

        @Override
        public void decode(Bytes byte2) {

        }
    }

    /**
     * Outgoing request whose only content is the extend map.
     */
    public static class WeeklyGiftRequest implements ProtoHeaderBase
    {
        public static final Uint32 MAIN_CMD = MainCmd.weekStarMainCmd;

        public static final Uint32 SUB_CMD = SubCmd.weeklyGiftReqType;

        @Override
        public Uint32 getAppId() {

            return MAIN_CMD;
        }

        @Override
        public Uint32 getSubAppId() {

            return SUB_CMD;
        }

        public Map<String, String> extendInfo;

        public WeeklyGiftRequest()
        {
            extendInfo = new HashMap<>();
        }

        @Override
        public void encode(Bytes output)
        {
            // The map is the whole body; with an empty map the body holds just whatever
            // writeStringStringMap writes for zero entries.
            Packer packer = new Packer();
            CollectionPacker.writeStringStringMap(packer, extendInfo);
            output.setBytes(packer.toBytes());
        }

        @Override
        public void decode(Bytes byte2)
        {

        }
    }

    /**
     * Reply carrying a list of gifts, each a string map.
     */
    public static class WeeklyGiftResponse implements ProtoHeaderBase
    {
        public static final Uint32 MAIN_CMD = MainCmd.weekStarMainCmd;

        public static final Uint32 SUB_CMD = SubCmd.weeklyGiftRspType;

        @Override
        public Uint32 getAppId() {

            return MAIN_CMD;
        }

        @Override
        public Uint32 getSubAppId() {

            return SUB_CMD;
        }

        public Uint32 result;

        /**
         * A Vector of string maps, the same type WeekStarCore.getTopGiftList returns, so the
         * decoded list can be handed over without conversion.
         */
        public Vector<Map<String, String>> giftList;

        public Map<String, String> extraInfo;

        public WeeklyGiftResponse()
        {
            result = new Uint32(0);
            giftList = new Vector<>();
            extraInfo = new HashMap<>();
        }

        @Override
        public void decode(Bytes byte1)
        {
            // Reads result, then the gift list, then extraInfo; readStringMapList fills the Vector
            // created in the constructor.
            ProtocolInputStream input = new ProtocolInputStream(byte1.getBytes());
            result = input.popUint32();
            ProtocolCodec.readStringMapList(input, giftList);
            ProtocolCodec.readStringMap(input, extraInfo);
        }

        @Override
        public void encode(Bytes output)
        {

        }

        @Override
        public String toString() {
            return "PMobGetWeeklyGiftRsp{" +
                    "result=" + result +
                    ", giftList=" + giftList +
                    ", extraInfo=" + extraInfo +
                    '}';
        }
    }

    /**
     * Record nested inside TreasureResultNotify; it implements Marshallable so readMarshallables
     * can build a Vector of them from the stream.
     */
    @DontProguardClass
    public static class DanGradeInfo implements Marshallable {

        /**
         * Not written by marshall nor read by unmarshall, so after decoding it keeps its default
         * of 0 and only shows up in toString.
         */
        public int kLevel = 0;

        public Uint32 level;

        public Uint32 energValue;

        public String name;

        public String icon_url;

        public String bigicon_url;

        public Map<String, String> extend;

        public DanGradeInfo()
        {
            level = new Uint32(0);
            energValue = new Uint32(0);
            name = "";
            icon_url = "";
            bigicon_url = "";
            extend = new HashMap<>();
        }

        /**
         * Writes level, energValue, the three strings and the map; unmarshall reads the same six
         * values in the same order, and the two must change together.
         */
        @Override
        public void marshall(Packer packer)
        {
            packer.pushUint32(level);
            packer.pushUint32(energValue);
            packer.pushString(name);
            packer.pushString(icon_url);
            packer.pushString(bigicon_url);
            CollectionPacker.writeStringStringMap(packer, extend);
        }

        @Override
        public void unmarshall(ProtocolInputStream input)
        {
            // Each pop replaces the field with the value read, while the map is filled in place.
            level = input.popUint32();
            energValue = input.popUint32();
            name = input.popString();
            icon_url = input.popString();
            bigicon_url = input.popString();
            ProtocolCodec.readStringMap(input, extend);
        }

        /**
         * Omits icon_url and bigicon_url, so those two never appear in logs built from this
         * string.
         */
        @Override
        public String toString() {
            return "DanGradeInfo{" +
                    "kLevel=" + kLevel +
                    ", level=" + level +
                    ", energValue=" + energValue +
                    ", name='" + name + '\'' +
                    ", extend=" + extend +
                    '}';
        }
    }

    /**
     * Incoming dan-grade treasure notify under treasureMainCmd; encode is empty since it is never
     * sent.
     */
    public  static class DanGradeTreasureNotify implements ProtoHeaderBase
    {
        public static final Uint32 MAIN_CMD = MainCmd.treasureMainCmd;

        public static final Uint32 SUB_CMD = SubCmd.danGradeNotifyType;

        @Override
        public Uint32 getAppId() {

            return MAIN_CMD;
        }

        @Override
        public Uint32 getSubAppId() {

            return SUB_CMD;
        }

        public Uint32 anchorId;

        public String anchorNick;

        public Uint32 topCid;

        public Uint32 subCid;

        public String treasure_id;

        public Uint32 danGrade;
        public Uint32 energy;

        public Map<String, String> extendInfo;

        public DanGradeTreasureNotify()
        {
            anchorId = new Uint32(0);
            anchorNick = "";
            topCid = new Uint32(0);
            subCid = new Uint32(0);
            treasure_id = "";
            danGrade = new Uint32(0);;
            energy = new Uint32(0);;

            extendInfo = new HashMap<>();
        }

        @Override
        public void encode(Bytes output)
        {

        }

        @Override
        public void decode(Bytes byte1)
        {
            // Order on the wire: anchorId, anchorNick, topCid, subCid, treasure_id, danGrade,
            // energy, then the map; strings and integers alternate, so one misplaced pop misreads
            // everything after it.
            ProtocolInputStream input = new ProtocolInputStream(byte1.getBytes());
            anchorId = input.popUint32();
            anchorNick = input.popString();
            topCid = input.popUint32();
            subCid = input.popUint32();
            treasure_id = input.popString();
            danGrade = input.popUint32();
            energy = input.popUint32();
            ProtocolCodec.readStringMap(input, extendInfo);
        }

        @Override
        public String toString() {
            return "PDanGradeTreasureNotify{" +
                    "anchor_id=" + anchorId +
                    ", anchor_nick='" + anchorNick + '\'' +
                    ", top_cid=" + topCid +
                    ", sub_cid=" + subCid +
                    ", treasure_id='" + treasure_id + '\'' +
                    ", dan_grade=" + danGrade +
                    ", energy=" + energy +
                    ", extend_info=" + extendInfo +
                    '}';
        }
    }

    /**
     * Incoming broadcast under treasureMainCmd with anchor, channel ids, a gift id and display
     * text.
     */
    public static class WeekStarBroadcastNotify implements ProtoHeaderBase {
        public static final Uint32 MAIN_CMD = MainCmd.treasureMainCmd;

        public static final Uint32 SUB_CMD = SubCmd.broadcastNotifyType;

        @Override
        public Uint32 getAppId() {

            return MAIN_CMD;
        }

        @Override
        public Uint32 getSubAppId() {

            return SUB_CMD;
        }

        public Uint32 anchorId;

        public String anchorNick;

        public Uint32 topCid;

        public Uint32 subCid;

        public Uint32 shortCid;

        public Uint32 giftId;

        public String icon_url;
        public String textInfo;

        public Map<String, String> extendInfo;

        public WeekStarBroadcastNotify() {

            anchorId = new Uint32(0);
            anchorNick = "";
            topCid = new Uint32(0);
            subCid = new Uint32(0);
            shortCid = new Uint32(0);
            giftId = new Uint32(0);;
            icon_url = "";
            textInfo = "";

            extendInfo = new HashMap<>();
        }

        @Override
        public String toString() {
            return "PWeekStarBrocastNotify{" +
                    "anchor_id=" + anchorId +
                    ", anchor_nick='" + anchorNick + '\'' +
                    ", top_cid=" + topCid +
                    ", sub_cid=" + subCid +
                    ", short_cid=" + shortCid +
                    ", gift_id=" + giftId +
                    ", icon_url='" + icon_url + '\'' +
                    ", text_info='" + textInfo + '\'' +
                    ", extend_info=" + extendInfo +
                    '}';
        }

        @Override
        public void encode(Bytes output) {

        }

        @Override
        public void decode(Bytes byte1) {

            // Reads anchorId, anchorNick, topCid, subCid, shortCid, giftId, icon_url and textInfo,
            // then the extend map, in exactly that order.
            ProtocolInputStream input = new ProtocolInputStream(byte1.getBytes());
            anchorId = input.popUint32();
            anchorNick = input.popString();
            topCid = input.popUint32();
            subCid = input.popUint32();
            shortCid = input.popUint32();
            giftId = input.popUint32();
            icon_url = input.popString();
            textInfo = input.popString();

            ProtocolCodec.readStringMap(input, extendInfo);
        }
    }

    /**
     * Incoming result of a treasure draw; it carries the most nested data of all the messages
     * here.
     */
    public  static class TreasureResultNotify implements ProtoHeaderBase
    {
        public static final Uint32 MAIN_CMD = MainCmd.treasureMainCmd;

        public static final Uint32 SUB_CMD = SubCmd.treasureResultType;

        @Override
        public Uint32 getAppId() {

            return MAIN_CMD;
        }

        @Override
        public Uint32 getSubAppId() {

            return SUB_CMD;
        }

        public Map<String, String> extraInfo;

        public String treasureId;

        public Uint32 band;

        /**
         * Filled by readMarshallables with one DanGradeInfo per encoded entry.
         */
        public Vector<DanGradeInfo> infoVec;

        /**
         * Package-private, unlike the other fields, so it is readable only from classes in this
         * package.
         */
        Map<Uint32, Map<String, String>> treasureInfo;

        public Map<Uint32, List<Map<String, String>>> grabUsers;

        /**
         * Never read from the stream, so it stays empty unless code sets it after decoding.
         */
        public String protocolName;

        public TreasureResultNotify()
        {
            treasureId = "";
            band = new Uint32(0);
            infoVec = new Vector<>();

            treasureInfo = new HashMap<>();
            grabUsers = new HashMap<>();
            extraInfo = new HashMap<>();

            protocolName = "";
        }

        @Override
        public void encode(Bytes output) {

        }

        @Override
        public void decode(Bytes byte1)
        {
            // Layout: treasureId, band, the DanGradeInfo list, the Uint32-keyed map of string
            // maps, the grab users, then extraInfo.
            ProtocolInputStream input = new ProtocolInputStream(byte1.getBytes());
            treasureId = input.popString();
            band = input.popUint32();

            ProtocolCodec.readMarshallables(input, infoVec, DanGradeInfo.class);
            ProtocolCodec.readUint32StringMapMap(input, treasureInfo);
            // Handled by a local helper because the value type, a list of string maps per Uint32
            // key, is read inline here rather than by a single ProtocolCodec call.
            readGrabUsers(input);
            ProtocolCodec.readStringMap(input, extraInfo);
        }

        // count, then per entry: a Uint32 key followed by a list of string maps
        private void readGrabUsers(ProtocolInputStream input)
        {
            // The count is read once; a count of 0 reads nothing more and leaves grabUsers
            // unchanged, for example empty after a fresh constructor.
            Uint32 size = input.popUint32();
            for(int i = 0; i < size.intValue(); i++)
            {
                // For a count of 2 the loop reads key, list, key, list, in that order.
                Uint32 first = input.popUint32();
                // A fresh list per entry, so keys never share one list object.
                ArrayList<Map<String, String>> second = new ArrayList<>();
                ProtocolCodec.readStringMapList(input, second);
                // A repeated key replaces the list stored for it earlier, so only the last list
                // for that key is kept.
                grabUsers.put(first, second);
            }
        }

        @Override
        public String toString() {
            return "PTreasureResultUC{" +
                    "treasureID='" + treasureId + '\'' +
                    ", band=" + band +
                    ", info_vec=" + infoVec +
                    ", treasureInfo=" + treasureInfo +
                    ", grabUserList=" + grabUsers +
                    ", extraInfo=" + extraInfo +
                    ", protcolName='" + protocolName + '\'' +
                    '}';
        }
    }

    /**
     * Outgoing request naming one treasure by its string id.
     */
    public static class GrabTreasureRequest implements ProtoHeaderBase
    {
        public static final Uint32 MAIN_CMD  = MainCmd.treasureMainCmd;

        public static final Uint32 SUB_CMD  = SubCmd.grabReqType;

        @Override
        public Uint32 getAppId() {
            return MAIN_CMD;
        }

        @Override
        public Uint32 getSubAppId() {
            return SUB_CMD;
        }

        public String treasureId;
        public Map<String, String> extendInfo;

        public GrabTreasureRequest()
        {
            treasureId = "";
            extendInfo = new HashMap<>();
        }

        @Override
        public void encode(Bytes output)
        {
            // Body is treasureId as a string followed by the map; the id default is empty, not
            // null.
            Packer packer = new Packer();
            packer.pushString(treasureId);
            CollectionPacker.writeStringStringMap(packer, extendInfo);
            output.setBytes(packer.toBytes());
        }

        @Override
        public void decode(Bytes byte1)
        {

        }

        @Override
        public String toString() {
            return "PGrabTreasureMobReq{" +
                    "treasureID='" + treasureId + '\'' +
                    ", extend_info=" + extendInfo +
                    '}';
        }
    }

    /**
     * Reply to GrabTreasureRequest, read only through decode.
     */
    public static class GrabTreasureResponse implements ProtoHeaderBase
    {
        public static final Uint32 MAIN_CMD  = MainCmd.treasureMainCmd;

        public static final Uint32 SUB_CMD  = SubCmd.grabRspType;

        @Override
        public Uint32 getAppId() {
            return MAIN_CMD;
        }

        @Override
        public Uint32 getSubAppId() {
            return SUB_CMD;
        }

        public String treasureId;

        public Uint32 result;
        public Uint32 money;
        public Uint32 band;
        public Uint32 bandMoney;

        public List<Map<String, String>> grabUserList;

        public Map<String, String> extraInfo;

        /**
         * Like in TreasureResultNotify, never decoded and empty unless set by hand.
         */
        public String protocolName;

        public GrabTreasureResponse()
        {
            treasureId = "";
            result = new Uint32(0);;
            money = new Uint32(0);;
            band = new Uint32(0);;
            bandMoney = new Uint32(0);;

            grabUserList = new ArrayList<>();
            extraInfo = new HashMap<>();
            protocolName = "";
        }

        @Override
        public void encode(Bytes output)
        {

        }

        @Override
        public void decode(Bytes byte1)
        {
            // Reads treasureId, then result, money, band and bandMoney, then the grab-user list
            // and extraInfo; the string comes first here, unlike the integer-first rank response.
            ProtocolInputStream input = new ProtocolInputStream(byte1.getBytes());
            treasureId = input.popString();
            result = input.popUint32();
            money = input.popUint32();
            band = input.popUint32();
            bandMoney = input.popUint32();
            // Fills the ArrayList created in the constructor rather than replacing it.
            ProtocolCodec.readStringMapList(input, grabUserList);
            ProtocolCodec.readStringMap(input, extraInfo);
        }

        @Override
        public String toString() {
            return "PGrabTreasureMobRsp{" +
                    "treasureID='" + treasureId + '\'' +
                    ", result=" + result +
                    ", money=" + money +
                    ", band=" + band +
                    ", bandMoney=" + bandMoney +
                    ", grabUserList=" + grabUserList +
                    ", extraInfo=" + extraInfo +
                    ", protcolName='" + protocolName + '\'' +
                    '}';
        }
    }
}
