/*
 * Defines the wire messages of the 1931 suite and passes the top-level ones to ProtoRegistry. Each
 * message pairs a main command (MAIN_RANK 3400 or MAIN_GIFT 3410) with a sub command, which it
 * returns from getAppId and getSubAppId. Bodies are written with Packer and CollectionPacker and
 * read with ProtocolInputStream and ProtocolCodec. Every body is positional, so the order of
 * writes in encode and reads in decode must match the peer field for field. PBroadCastGiftMessage
 * and RenQiRankItem are list elements carried inside GiftListResponse and the RenQiRank messages,
 * not messages of their own.
 */
package com.garvato.core.sharpgirl.protocol;

import com.dodola.rocoo.Hack;
import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.CollectionPacker;
import com.yy.mobile.yyprotocol.core.Marshallable;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.ProtocolCodec;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint16;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.garvato.core.ent.ProtoRegistry;
import com.garvato.core.ent.protos.ProtoHeaderBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 1931 套件协议定义与注册
public class Suite1931Protocol {

    /**
     * Boolean.FALSE unboxes to false, so the print never runs and the branch only refers to
     * Hack.class; every constructor in this file repeats the same pattern.
     */
    public Suite1931Protocol() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Hands all thirteen ProtoHeaderBase message classes to ProtoRegistry in one call.
     * PBroadCastGiftMessage and RenQiRankItem are not passed: they implement Marshallable, not
     * ProtoHeaderBase, and only appear inside list fields.
     */
    public static void registerProtocols() {
        ProtoRegistry.register(
                ZanRequest.class,
                ZanResponse.class,
                FansLoveSumBroadcast.class,
                MoneyConfirmRequest.class,
                MoneyConfirmResponse.class,
                GiftConfigRequest.class,
                GiftConfigResponse.class,
                SendGiftRequest.class,
                SendGiftResponse.class,
                GiftListResponse.class,
                RenQiRankRequest.class,
                RenQiRankResponse.class,
                RenQiRankBroadcast.class
        );
    }

    /**
     * Main command ids. MAIN_RANK serves the zan, fans love sum and RenQi rank messages; MAIN_GIFT
     * serves the money confirm and gift messages.
     */
    public static final class MainCommands {
        public static final Uint32 MAIN_RANK = new Uint32(3400);
        public static final Uint32 MAIN_GIFT = new Uint32(3410);

        public MainCommands() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Sub command ids. A sub id is read together with a main id, and only the pair names a
     * message; for example, SendGiftRequest is (3410, 23) and ZanRequest is (3400, 201).
     */
    public static final class SubCommands {

        public static final Uint32 SUB_UNUSED_30 = new Uint32(30);

        // 点赞
        public static final Uint32 SUB_ZAN_REQUEST = new Uint32(201);
        public static final Uint32 SUB_ZAN_RESPONSE = new Uint32(202);
        /**
         * The fans love sum broadcast sits under MAIN_RANK with sub id 1000, next to the zan pair
         * 201/202.
         */
        public static final Uint32 SUB_FANS_LOVE_SUM_BROADCAST = new Uint32(1000);

        /**
         * The money confirm request uses sub id 4 and its response uses 3, so the request has the
         * higher number; both use MAIN_GIFT.
         */
        public static final Uint32 SUB_MONEY_CONFIRM_REQUEST = new Uint32(4);
        public static final Uint32 SUB_MONEY_CONFIRM_RESPONSE = new Uint32(3);

        // 礼物
        public static final Uint32 SUB_GIFT_CONFIG_REQUEST = new Uint32(21);
        public static final Uint32 SUB_GIFT_CONFIG_RESPONSE = new Uint32(22);
        public static final Uint32 SUB_SEND_GIFT_REQUEST = new Uint32(23);
        public static final Uint32 SUB_SEND_GIFT_RESPONSE = new Uint32(24);
        /**
         * Sub id 26 identifies GiftListResponse under MAIN_GIFT.
         */
        public static final Uint32 SUB_GIFT_LIST_RESPONSE = new Uint32(26);

        // 人气榜
        public static final Uint32 SUB_RENQI_RANK_REQUEST = new Uint32(101);
        public static final Uint32 SUB_RENQI_RANK_RESPONSE = new Uint32(102);
        /**
         * Sub id 104 is the RenQi rank broadcast; its body has the same layout as the 102
         * response.
         */
        public static final Uint32 SUB_RENQI_RANK_BROADCAST = new Uint32(104);

        public SubCommands() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    // 点赞
    public static class ZanRequest implements ProtoHeaderBase {
        /**
         * These ids are static, so every ZanRequest reports the same pair (3400, 201) through
         * getAppId and getSubAppId.
         */
        public static final Uint32 mainType = MainCommands.MAIN_RANK;
        public static final Uint32 subType = SubCommands.SUB_ZAN_REQUEST;

        /**
         * The zan count defaults to 0 until the caller sets it, so a fresh request encodes 0.
         */
        public Uint32 num = new Uint32(0);

        /**
         * Extra string pairs, packed after num; the map starts empty.
         */
        public Map<String, String> extendInfo = new HashMap<>();

        public ZanRequest() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * getAppId returns the main command and getSubAppId returns the sub command; every message
         * class below follows this same pattern with its own static pair.
         */
        @Override
        public Uint32 getAppId() {
            return mainType;
        }

        @Override
        public Uint32 getSubAppId() {
            return subType;
        }

        @Override
        public void encode(Bytes bytes) {
            // Body layout is a uint32 num followed by the string map. The packed array is handed
            // to bytes through setBytes.
            Packer packer = new Packer();
            packer.writeUint32(this.num);
            CollectionPacker.writeStringStringMap(packer , extendInfo);
            bytes.setBytes(packer.toByteArray());
        }

        @Override
        public void decode(Bytes bytes) {}

        @Override
        public String toString() {
            return "Req1931Zan {" +
                    "num = " + num +
                    ",extendInfo = " + extendInfo +
                    '}';
        }
    }
    public static class ZanResponse implements ProtoHeaderBase {
        public static final Uint32 mainType = MainCommands.MAIN_RANK;
        public static final Uint32 subType = SubCommands.SUB_ZAN_RESPONSE;

        /**
         * result and remain have no default value and stay null until decode runs.
         */
        public Uint32 result;
        public Uint32 remain;
        public Map<String, String> extendInfo = new HashMap<>();

        public ZanResponse() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return mainType;
        }

        @Override
        public Uint32 getSubAppId() {
            return subType;
        }

        @Override
        public void encode(Bytes bytes) {
        }

        @Override
        public void decode(Bytes bytes) {
            // Reads in a fixed order: result, then remain, then the extendInfo map.
            ProtocolInputStream ips = new ProtocolInputStream(bytes.getBytes());
            this.result = ips.readUint32();
            this.remain = ips.readUint32();
            ProtocolCodec.readStringMap(ips,extendInfo);
        }

        @Override
        public String toString() {
            // Only result and remain are logged; extendInfo is left out of the string.
            return "Rsp1931Zan {" +
                    "result = " + result +
                    ", remain = " + remain +
                    '}';
        }
    }
    public static class FansLoveSumBroadcast implements ProtoHeaderBase {
        public static final Uint32 mainType = MainCommands.MAIN_RANK;
        public static final Uint32 subType = SubCommands.SUB_FANS_LOVE_SUM_BROADCAST;

        /**
         * The sum is carried as a 64-bit value, while the other counters in this suite are 32-bit.
         */
        public Uint64 fansLoveSum = new Uint64(0);
        /**
         * readStringMap fills this map in place, so it has to exist before decode runs; the
         * initializer provides it.
         */
        public Map<String ,String>      extendInfoMsg       =   new  HashMap<>();

        public FansLoveSumBroadcast() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return mainType;
        }

        @Override
        public Uint32 getSubAppId() {
            return subType;
        }

        @Override
        public void encode(Bytes bytes) {
            // encode and decode use the same layout, a uint64 sum followed by the map, so this
            // class can both send and read this broadcast.
            Packer packer = new Packer();
            packer.writeUint64(this.fansLoveSum);
            CollectionPacker.writeStringStringMap(packer, this.extendInfoMsg);
            bytes.setBytes(packer.toByteArray());
        }

        @Override
        public void decode(Bytes bytes) {
            ProtocolInputStream ips = new ProtocolInputStream(bytes.getBytes());
            this.fansLoveSum = ips.readUint64();
            ProtocolCodec.readStringMap(ips , this.extendInfoMsg);
        }

        @Override
        public String toString() {
            return " Bc1931SuiteEpFansLoveSum {" +
                    "  fansLoveSum = " + fansLoveSum +
                    " extendInfoMsg = " + extendInfoMsg +
                    " }";
        }
    }

    /**
     * One gift entry in GiftListResponse.giftList. It implements Marshallable so that its
     * unmarshall can read the entry from the stream, and it implements Serializable.
     */
    public static class PBroadCastGiftMessage implements Marshallable , Serializable {

        public Uint32 fromId = new Uint32(0);
        public Uint32 toId = new Uint32(0);
        /**
         * fromName, toName and giftName have no default value and stay null until unmarshall sets
         * them.
         */
        public String fromName;
        public String toName;
        public String giftName;
        public Uint32 num = new Uint32(0);
        public Uint32 type = new Uint32(0);
        public Map<String ,String> extendInfo = new HashMap<>();

        public PBroadCastGiftMessage() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void marshall(Packer packer) {

        }

        @Override
        public void unmarshall(ProtocolInputStream ips) {
            // Wire order: fromId, toId, fromName, toName, giftName, num, type, then the map.
            // Moving any read changes how every later field in the entry is interpreted.
            this.fromId = ips.readUint32();
            this.toId = ips.readUint32();
            this.fromName = ips.readString();
            this.toName = ips.readString();
            this.giftName = ips.readString();
            this.num = ips.readUint32();
            this.type = ips.readUint32();
            ProtocolCodec.readStringMap(ips, extendInfo);
        }
    }

    /**
     * Money confirm prompt under (3410, 4). Only decode reads a body, so this class is filled from
     * incoming bytes.
     */
    public static class MoneyConfirmRequest implements  ProtoHeaderBase {

        public static final Uint32 mainType = MainCommands.MAIN_GIFT;
        public static final Uint32 subType = SubCommands.SUB_MONEY_CONFIRM_REQUEST;

        /**
         * orderId, notifyText, confirmUrl and appData have no default value and stay null until
         * decode.
         */
        public String orderId;
        public Uint32 uid = new Uint32(0);
        public Uint32 moneyType = new Uint32(0);
        public Uint32 money = new Uint32(0);
        public String notifyText;
        public String confirmUrl;
        public byte[] appData;

        public MoneyConfirmRequest() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return mainType;
        }

        @Override
        public Uint32 getSubAppId() {
            return subType;
        }

        @Override
        public void encode(Bytes bytes) {}

        @Override
        public void decode(Bytes bytes) {
            // Reads orderId, uid, moneyType, money, notifyText and confirmUrl in that order, then
            // reads appData last with popBytes.
            ProtocolInputStream ips = new ProtocolInputStream(bytes.getBytes());
            this.orderId = ips.readString();
            this.uid = ips.readUint32();
            this.moneyType = ips.readUint32();
            this.money = ips.readUint32();
            this.notifyText = ips.readString();
            this.confirmUrl = ips.readString();
            this.appData = ips.popBytes();
        }

        @Override
        public String toString() {
            // appData is a byte array, so concatenating it prints the array's identity string, not
            // its bytes.
            return "Req1931MoneyConfirm {" +
                    "orderId = " + orderId +
                    ",uid = " + uid +
                    ",moneyType = " + moneyType +
                    ",money = " + money +
                    ",notifyText = " + notifyText +
                    ",confirmUrl = " + confirmUrl +
                    ",appData = " + appData +
                    '}';
        }
    }
    /**
     * Money confirm answer under (3410, 3). Only encode writes a body, and it carries uid, orderId
     * and appData fields like MoneyConfirmRequest does.
     */
    public static class MoneyConfirmResponse implements ProtoHeaderBase {
        public static final Uint32 mainType = MainCommands.MAIN_GIFT;
        public static final Uint32 subType = SubCommands.SUB_MONEY_CONFIRM_RESPONSE;

        // userChoice 的取值
        public static final Uint32 CHOICE_1     =   new Uint32(1);
        public static final Uint32 CHOICE_2     =   new Uint32(2);
        public static final Uint32 CHOICE_3     =   new Uint32(3);

        /**
         * userChoice starts at 0, which is none of CHOICE_1, CHOICE_2 or CHOICE_3.
         */
        public Uint32 uid = new Uint32(0);
        public Uint32 userChoice = new Uint32(0);
        /**
         * orderId, srcIp and appData have no default value and stay null unless they are set
         * before encode.
         */
        public String orderId;
        public String srcIp;

        public byte[] appData;

        public MoneyConfirmResponse() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return mainType;
        }

        @Override
        public Uint32 getSubAppId() {
            return subType;
        }

        @Override
        public void encode(Bytes bytes) {
            // Layout: uid and userChoice as uint32, orderId and srcIp as strings, then appData as
            // bytes.
            Packer packer = new Packer();
            packer.writeUint32(this.uid);
            packer.writeUint32(this.userChoice);
            packer.writeString(this.orderId);
            packer.writeString(this.srcIp);
            packer.writeBytes(this.appData);
            bytes.setBytes(packer.toByteArray());
        }

        @Override
        public void decode(Bytes bytes) {}

        @Override
        public String toString() {
            // As in the request, appData appears as an array identity string here, not as its
            // contents.
            return "Rsp1931MoneyConfirm {" +
                    "uid = " + uid +
                    ", userChoice = " + userChoice +
                    ", orderId = " + orderId +
                    ", srcIp = " + srcIp +
                    ", appData = " + appData +
                    '}';
        }
    }

    /**
     * Gift config request under (3410, 21). Its whole body is the extendInfo map.
     */
    public static class GiftConfigRequest implements ProtoHeaderBase {
        public static final Uint32 mainType = MainCommands.MAIN_GIFT;
        public static final Uint32 subType = SubCommands.SUB_GIFT_CONFIG_REQUEST;

        public Map<String ,String>  extendInfo = new HashMap<>();

        public GiftConfigRequest() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return mainType;
        }

        @Override
        public Uint32 getSubAppId() {
            return subType;
        }

        @Override
        public void encode(Bytes bytes) {
            // The body is only the map, so an empty extendInfo still produces a body made only of
            // the map's encoding.
            Packer packer = new Packer();
            CollectionPacker.writeStringStringMap(packer , extendInfo);
            bytes.setBytes(packer.toByteArray());
        }

        @Override
        public void decode(Bytes bytes) {}

        @Override
        public String toString() {
            return "Req1931GetGiftConfig {" +
                    "extendInfo = " + extendInfo +
                    '}';
        }
    }
    public static class GiftConfigResponse implements ProtoHeaderBase {
        public static final Uint32 mainType = MainCommands.MAIN_GIFT;
        public static final Uint32 subType = SubCommands.SUB_GIFT_CONFIG_RESPONSE;

        /**
         * version and configUrl stay null until decode reads them.
         */
        public String version;
        public String configUrl;
        public Map<String ,String>  extendInfo = new HashMap<>();

        public GiftConfigResponse() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return mainType;
        }

        @Override
        public Uint32 getSubAppId() {
            return subType;
        }

        @Override
        public void encode(Bytes bytes) {}

        @Override
        public void decode(Bytes bytes) {
            // Reads version, then configUrl, then the map, in that order.
            ProtocolInputStream ips = new ProtocolInputStream(bytes.getBytes());
            this.version = ips.readString();
            this.configUrl = ips.readString();
            ProtocolCodec.readStringMap(ips , extendInfo);
        }

        @Override
        public String toString() {
            // extendInfo is not included in the log string.
            return "Rsp1931GetGiftConfig {" +
                    "version = " + version +
                    ", configUrl = " + configUrl +
                    '}';
        }
    }
    /**
     * Gift send message under (3410, 23). Only encode writes a body.
     */
    public static class SendGiftRequest implements ProtoHeaderBase {
        public static final Uint32 mainType = MainCommands.MAIN_GIFT;
        public static final Uint32 subType = SubCommands.SUB_SEND_GIFT_REQUEST;

        /**
         * All numeric fields default to 0; fromName and toName have no default value and stay null
         * until set.
         */
        public Uint32 type = new Uint32(0);
        public Uint32 num = new Uint32(0);
        public Uint32 fromId = new Uint32(0);
        public Uint32 toId = new Uint32(0);
        public Uint32 channelId = new Uint32(0);

        public String fromName;
        public String toName;
        /**
         * isFree is packed after the two names, not with the other numbers, as the order in encode
         * below shows.
         */
        public Uint32 isFree = new Uint32(0);



        public Map<String ,String> extendInfo = new HashMap<>();

        public SendGiftRequest() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return mainType;
        }

        @Override
        public Uint32 getSubAppId() {
            return subType;
        }

        @Override
        public void encode(Bytes bytes) {
            // Layout: five uint32 values (type, num, fromId, toId, channelId), then fromName and
            // toName as strings, then isFree as a uint32, then extendInfo. The peer reads them in
            // this exact order.
            Packer packer = new Packer();
            packer.writeUint32(this.type);
            packer.writeUint32(this.num);
            packer.writeUint32(this.fromId);
            packer.writeUint32(this.toId);
            packer.writeUint32(this.channelId);
            packer.writeString(this.fromName);
            packer.writeString(this.toName);
            packer.writeUint32(this.isFree);
            CollectionPacker.writeStringStringMap(packer , this.extendInfo);
            bytes.setBytes(packer.toByteArray());
        }

        @Override
        public void decode(Bytes bytes) {}

        @Override
        public String toString() {
            return "Req1931SendGift {" +
                    "type = " + type +
                    ", num = " + num +
                    ", fromId = " + fromId +
                    ", toId = " + toId +
                    ", channelId = " + channelId +
                    ", fromName = " + fromName +
                    ", toName = " + toName +
                    ", isFree = " + isFree +
                    ", extendInfo = " + extendInfo +
                    '}';
        }
    }
    public static class SendGiftResponse implements ProtoHeaderBase {
        public static final String GIFT_NUM_KEY      = "gift_num";
        public static final Uint32 mainType = MainCommands.MAIN_GIFT;
        public static final Uint32 subType = SubCommands.SUB_SEND_GIFT_RESPONSE;
        // result 的取值
        public static final Uint16 RESULT_CODE_0 = new Uint16(0);
        public static final Uint16 RESULT_CODE_1 = new Uint16(1);
        public static final Uint16 RESULT_CODE_2 = new Uint16(2);
        public static final Uint16 RESULT_CODE_3 = new Uint16(3);
        public static final Uint16 RESULT_CODE_4 = new Uint16(4);
        public static final Uint16 RESULT_CODE_5 = new Uint16(5);

        /**
         * result is a Uint16 with no default value and stays null until decode. RESULT_CODE_0
         * through RESULT_CODE_5 are the values listed for it.
         */
        public Uint16 result;

        /**
         * freeLeft and type default to 0 and are overwritten by decode.
         */
        public Uint32 freeLeft = new Uint32(0);
        public Uint32 type = new Uint32(0);
        public Map<String ,String> extendInfo = new HashMap<>();

        public SendGiftResponse() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return mainType;
        }

        @Override
        public Uint32 getSubAppId() {
            return subType;
        }

        @Override
        public void encode(Bytes bytes) {}

        @Override
        public void decode(Bytes bytes) {
            // result is read as a 16-bit field, unlike the 32-bit freeLeft and type that follow
            // it, so the width of each read here must match the peer's layout.
            ProtocolInputStream ips = new ProtocolInputStream(bytes.getBytes());
            this.result = ips.readUint16();
            this.freeLeft = ips.readUint32();
            this.type = ips.readUint32();
            ProtocolCodec.readStringMap(ips , this.extendInfo);
        }

        @Override
        public String toString() {
            // The map is left out of the log string; only result, freeLeft and type are shown.
            return "Rsp1931SendGift {" +
                    "result = " + result +
                    ", freeLeft = " + freeLeft +
                    ", type = " + type +
                    '}';
        }
    }
    /**
     * Gift list message under (3410, 26). Only decode reads a body, which holds a list of
     * PBroadCastGiftMessage entries and then a map.
     */
    public static class GiftListResponse implements ProtoHeaderBase {
        public static final Uint32 mainType = MainCommands.MAIN_GIFT;
        public static final Uint32 subType = SubCommands.SUB_GIFT_LIST_RESPONSE;

        public List<PBroadCastGiftMessage> giftList;
        public Map<String ,String>  extendInfo;

        public GiftListResponse() {
            // Both containers are created before any decode, because decode fills them in place
            // rather than assigning new ones.
            this.giftList = new ArrayList<>();
            this.extendInfo=  new HashMap<>();
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return mainType;
        }

        @Override
        public Uint32 getSubAppId() {
            return subType;
        }

        @Override
        public void encode(Bytes bytes) {}

        @Override
        public void decode(Bytes bytes) {
            ProtocolInputStream ips = new ProtocolInputStream(bytes.getBytes());
            // readList is given the list to fill and the element class, and each entry is read by
            // PBroadCastGiftMessage.unmarshall. The trailing map is read only after the whole
            // list.
            ProtocolCodec.readList(ips, this.giftList, PBroadCastGiftMessage.class);
            ProtocolCodec.readStringMap(ips, this.extendInfo);
        }

        @Override
        public String toString() {
            return "Rsp1931SendGift {" +
                    "list = " + giftList +
                    '}';
        }
    }

    /**
     * One row of the RenQi rank: a uid, its renqi value, and a map. marshall and unmarshall use
     * the same field order.
     */
    public static class RenQiRankItem implements Marshallable {
        public Uint32 uid = new Uint32(0);/** 用户uid */
        public Uint32 renqi = new Uint32(0);;/** 用户人气 */
        public Map<String ,String> extendInfo = new HashMap<>(); /** 扩展字段 */

        public RenQiRankItem() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void marshall(Packer packer) {
            // Written as uid, renqi, then extendInfo, which is the same order unmarshall reads
            // them.
            packer.writeUint32(this.uid);
            packer.writeUint32(this.renqi);
            CollectionPacker.writeStringStringMap(packer , this.extendInfo);
        }

        @Override
        public void unmarshall(ProtocolInputStream ips) {
            this.uid = ips.readUint32();
            this.renqi = ips.readUint32();
            ProtocolCodec.readStringMap(ips , this.extendInfo);
        }

        @Override
        public String toString() {
            return "RenQiRankItem{" +
                    "uid=" + uid +
                    ", renqi=" + renqi +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * RenQi rank broadcast under (3400, 104). It has the same body as RenQiRankResponse: a list of
     * RenQiRankItem followed by a map.
     */
    public static class RenQiRankBroadcast implements ProtoHeaderBase {
        public static final Uint32 mainType = MainCommands.MAIN_RANK;
        public static final Uint32 subType = SubCommands.SUB_RENQI_RANK_BROADCAST;

        /**
         * Rows are kept in the order the peer sent them; no code here sorts them.
         */
        public List<RenQiRankItem> sortedList = new ArrayList<>();


        /**
         * This field has no initializer, so the constructor is where it gets a map. decode depends
         * on that, because readStringMap writes into this map rather than returning a new one.
         */
        public Map<String ,String>      extendInfo ;/**  扩展字段 */

        public RenQiRankBroadcast() {
            // Both containers are created here, before any decode call reads into them.
            this.sortedList = new ArrayList<>();
            this.extendInfo = new HashMap<>();
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return mainType;
        }

        @Override
        public Uint32 getSubAppId() {
            return subType;
        }

        @Override
        public void encode(Bytes bytes) {
            Packer packer = new Packer();
            // Each RenQiRankItem is written through its marshall, and the map is written after the
            // whole list.
            CollectionPacker.writeMarshallableList(packer,this.sortedList);
            CollectionPacker.writeStringStringMap(packer, this.extendInfo);
            bytes.setBytes(packer.toByteArray());
        }

        @Override
        public void decode(Bytes bytes) {
            ProtocolInputStream ips = new ProtocolInputStream(bytes.getBytes());
            // Reads the list first, building each row with RenQiRankItem.unmarshall, then reads
            // the map. This mirrors encode.
            ProtocolCodec.readList(ips ,this.sortedList , RenQiRankItem.class);
            ProtocolCodec.readStringMap(ips , this.extendInfo);
        }

        @Override
        public String toString() {
            return "Bc1931RenQiRank{" +
                    "sortedList=" + sortedList +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * RenQi rank request under (3400, 101). Its body is only the extendInfo map, and decode reads
     * the same layout that encode writes.
     */
    public static class RenQiRankRequest implements ProtoHeaderBase {
        public static final Uint32 mainType = MainCommands.MAIN_RANK;
        public static final Uint32 subType = SubCommands.SUB_RENQI_RANK_REQUEST;

        public Map<String ,String>      extendInfo  = new HashMap<>();/** 扩展字段 */

        public RenQiRankRequest() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return mainType;
        }

        @Override
        public Uint32 getSubAppId() {
            return subType;
        }

        @Override
        public void encode(Bytes bytes) {
            Packer packer = new Packer();
            CollectionPacker.writeStringStringMap(packer, extendInfo);
            bytes.setBytes(packer.toByteArray());
        }

        @Override
        public void decode(Bytes bytes) {
            ProtocolInputStream ips = new ProtocolInputStream(bytes.getBytes());
            ProtocolCodec.readStringMap(ips , extendInfo);
        }

        @Override
        public String toString() {
            return "Req1931RenQiRank {" +
                    "extendInfoMsg = " + extendInfo +
                    '}';
        }
    }

    /**
     * RenQi rank response under (3400, 102). Its layout is the same as RenQiRankBroadcast, so only
     * the sub id, 102 or 104, tells the two apart.
     */
    public static class RenQiRankResponse implements ProtoHeaderBase {
        public static final Uint32 mainType = MainCommands.MAIN_RANK;
        public static final Uint32 subType = SubCommands.SUB_RENQI_RANK_RESPONSE;

        public List<RenQiRankItem> sortedList  = new ArrayList<>();
        public Map<String ,String>      extendInfo   = new HashMap<>();/** 扩展字段 */

        public RenQiRankResponse() {
            // The constructor replaces both containers with new empty ones, which decode then
            // fills in place.
            this.sortedList = new ArrayList<>();
            this.extendInfo = new HashMap<>();
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return mainType;
        }

        @Override
        public Uint32 getSubAppId() {
            return subType;
        }

        @Override
        public void encode(Bytes bytes) {
            Packer packer = new Packer();
            // Same layout as the broadcast: the list of rows through RenQiRankItem.marshall, then
            // the map.
            CollectionPacker.writeMarshallableList(packer,this.sortedList);
            CollectionPacker.writeStringStringMap(packer, this.extendInfo);
            bytes.setBytes(packer.toByteArray());
        }

        @Override
        public void decode(Bytes bytes) {
            ProtocolInputStream ips = new ProtocolInputStream(bytes.getBytes());
            // Reads the rows and then the map. An item whose unmarshall read order differed from
            // its marshall write order would misalign every later row.
            ProtocolCodec.readList(ips ,this.sortedList , RenQiRankItem.class);
            ProtocolCodec.readStringMap(ips , this.extendInfo);
        }

        @Override
        public String toString() {
            return "Rsp1931RenQiRank{" +
                    "sortedList=" + sortedList +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }
}
