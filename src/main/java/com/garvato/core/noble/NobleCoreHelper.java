/*
 * Defines the wire messages of the noble service: info, chat, purchase broadcasts and the noble
 * card. Each message class extends Msg, which pairs a service id from MaxType with the class's own
 * MIN_TYPE, and routes marshall and unmarshall to the class's write or read. Outgoing requests
 * override write to push their fields into a Packer. Incoming responses and broadcasts override
 * read to pop fields in a fixed order. register() hands every message class declared here to
 * ProtoRegistry in a single call. Fields start at 0, "" or empty collections, so anything not read
 * or set keeps those values.
 */
package com.garvato.core.noble;

import com.garvato.core.ent.ProtoRegistry;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.CollectionPacker;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.ProtocolCodec;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint32;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The noble service's messages that NobleCore sends and receives: noble info, noble chat, noble
 * purchases and the noble card (growth, flash light, honour, mall VIPs, sale commissions).
 */
public class NobleCoreHelper {

    /** Service ids of the noble messages. */
    public static class MaxType {
        /**
         * Used as the app id of the info messages; a message is identified by this id together
         * with its class's MIN_TYPE.
         */
        public static final Uint32 NOBLE_INFO = new Uint32(3120);
        /**
         * Sub ids are reused across services: NobleChatSendReq and BuyNobleBc both use 1, so the
         * service id is what tells them apart.
         */
        public static final Uint32 NOBLE_CHAT = new Uint32(3121);
        public static final Uint32 NOBLE_BUY = new Uint32(3122);
        /**
         * Written in hex, unlike the three above: 0xC2C is 3116 in decimal. Every card message's
         * MIN_TYPE is also in hex, from 0x101 up to 0x119.
         */
        public static final Uint32 NOBLE_CARD = new Uint32(0xC2C);
    }

    /**
     * Adding a message class without listing it here leaves ProtoRegistry unaware of it, even
     * though its ids and read code exist.
     */
    public static void register() {
        ProtoRegistry.register(NobleInfoRsp.class, NobleInfoUpdateRsp.class, NobleExtrasReq.class,
                NobleChatSendReq.class, NobleChatSendRsp.class, NobleChatRemainRsp.class, NobleChatMsgBc.class,
                BuyNobleBc.class,
                GrowupCardReq.class, NobleGrowupCardRsp.class, NobleOverDueRsp.class, FlashLightReq.class,
                FlashLightRsp.class, SetFlashLightReq.class, SetFlashLightRsp.class, NobleHonourChangedEvent.class,
                QueryNobleByUidsReq.class, QueryNobleByUidsRsp.class, MallVipReq.class, MallVipRsp.class,
                MallVipRemoveBc.class, MallVipBc.class, SaleCommissionWarn.class, SaleCommissionDetailReq.class,
                SaleCommissionDetailRsp.class, NobleTipReq.class, SetNobleTypeReq.class);
    }

    /** A noble message: its ids, and its fields written or read in declaration order. */
    public abstract static class Msg implements ProtoHeaderBase {
        /**
         * Fixed per subclass through its constructor, so every instance of a class reports the
         * same id pair.
         */
        private final Uint32 maxType;
        private final Uint32 minType;

        Msg(Uint32 maxType, Uint32 minType) {
            this.maxType = maxType;
            this.minType = minType;
        }

        @Override
        public Uint32 getAppId() {
            // Returns the MaxType service id; ProtoHeaderBase names it the app id.
            return maxType;
        }

        @Override
        public Uint32 getSubAppId() {
            // Returns the class's MIN_TYPE.
            return minType;
        }

        @Override
        public void marshall(Bytes out) {
            // A fresh Packer per call, so marshalling the same message twice gives two independent
            // byte arrays built from the current field values. A class that leaves write empty
            // produces an empty body.
            Packer p = new Packer();
            write(p);
            out.setBytes(p.toBytes());
        }

        @Override
        public void unmarshall(Bytes in) {
            // Reads from the start of the incoming bytes and fills the public fields in place,
            // replacing the default values set at construction.
            read(new ProtocolInputStream(in.getBytes()));
        }

        /**
         * Requests override this; responses leave it empty. The push order must match the order
         * the server parses.
         */
        void write(Packer p) {
        }

        /**
         * Responses and broadcasts override this; requests leave it empty. Every pop must come in
         * the exact order and type the server wrote, because a single missed or extra pop shifts
         * all later fields.
         */
        void read(ProtocolInputStream in) {
        }

        @Override
        public String toString() {
            // Prints only the class name and the two ids, never the payload fields.
            return getClass().getSimpleName() + "{" + maxType + "/" + minType + "}";
        }
    }

    // ---- noble info

    public static class NobleInfoRsp extends Msg {
        /**
         * Shares sub id 2 with NobleChatSendRsp; the different service ids keep them apart.
         */
        public static final Uint32 MIN_TYPE = new Uint32(2);
        /**
         * The KEY_ constants are keys into each map of infoList, with values carried as strings.
         */
        public static final Uint32 KEY_UID = new Uint32(1);
        public static final Uint32 KEY_NICK = new Uint32(2);
        public static final Uint32 KEY_LEVEL = new Uint32(3);
        public static final Uint32 KEY_HAS_SEAT = new Uint32(4);
        public static final Uint32 KEY_ACT_NOBLE_TYPE = new Uint32(5);
        public Uint32 result = new Uint32(0);
        public List<Map<Uint32, String>> infoList = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();

        public NobleInfoRsp() {
            super(MaxType.NOBLE_INFO, MIN_TYPE);
        }

        @Override
        void read(ProtocolInputStream in) {
            // Order on the wire: result, then the list of per-user maps, then the extension map.
            result = in.popUint32();
            // Appends into the list created at construction, so infoList ends up holding exactly
            // what was read.
            ProtocolCodec.readUint32StringMapList(in, infoList);
            ProtocolCodec.readStringStringMap(in, extendInfo);
        }
    }

    public static class NobleExtrasReq extends Msg {
        /**
         * The extras map is the entire body; an empty map still writes an empty map entry instead
         * of nothing.
         */
        public static final Uint32 MIN_TYPE = new Uint32(3);
        public Map<String, String> extras = new HashMap<>();

        public NobleExtrasReq() {
            super(MaxType.NOBLE_INFO, MIN_TYPE);
        }

        @Override
        void write(Packer p) {
            CollectionPacker.writeStringStringMap(p, extras);
        }
    }

    public static class NobleInfoUpdateRsp extends Msg {
        /**
         * Shares sub id 4 with NobleChatRemainRsp under a different service id.
         */
        public static final Uint32 MIN_TYPE = new Uint32(4);
        public Uint32 result = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        public NobleInfoUpdateRsp() {
            super(MaxType.NOBLE_INFO, MIN_TYPE);
        }

        @Override
        void read(ProtocolInputStream in) {
            // Only a result and an extension map; no per-user list, unlike NobleInfoRsp.
            result = in.popUint32();
            ProtocolCodec.readStringStringMap(in, extendInfo);
        }
    }

    // ---- noble chat

    public static class NobleChatSendReq extends Msg {
        /**
         * The shout request; its fields below are written in the declared order.
         */
        public static final Uint32 MIN_TYPE = new Uint32(1);
        public String msg = "";
        public String nick = "";
        /**
         * ip and port are carried as unsigned 32-bit values.
         */
        public Uint32 ip = new Uint32(0);
        public Uint32 port = new Uint32(0);
        public Uint32 messageId = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        public NobleChatSendReq() {
            super(MaxType.NOBLE_CHAT, MIN_TYPE);
        }

        @Override
        void write(Packer p) {
            // Push order is msg, nick, ip, port, messageId, and then the extension map last; the
            // chained push calls keep writing into the same Packer.
            p.push(msg).push(nick).push(ip).push(port).push(messageId);
            CollectionPacker.writeStringStringMap(p, extendInfo);
        }
    }

    public static class NobleChatSendRsp extends Msg {
        public static final Uint32 MIN_TYPE = new Uint32(2);
        public Uint32 result = new Uint32(0);
        /**
         * The remaining count the server returns with the send result.
         */
        public Uint32 remainCount = new Uint32(0);
        public String message = "";

        public NobleChatSendRsp() {
            super(MaxType.NOBLE_CHAT, MIN_TYPE);
        }

        @Override
        void read(ProtocolInputStream in) {
            // result, remainCount and message must be popped in this order: two uint32 values,
            // then a string.
            result = in.popUint32();
            remainCount = in.popUint32();
            message = in.popString();
        }
    }

    public static class NobleChatRemainRsp extends Msg {
        public static final Uint32 MIN_TYPE = new Uint32(4);
        public Uint32 result = new Uint32(0);
        /**
         * uid here is a 32-bit value; HanhuaCore's handler receives it as a long.
         */
        public Uint32 uid = new Uint32(0);
        public Uint32 nickRemain = new Uint32(0);
        public Uint32 chatRemain = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        public NobleChatRemainRsp() {
            super(MaxType.NOBLE_CHAT, MIN_TYPE);
        }

        @Override
        void read(ProtocolInputStream in) {
            // Four uint32 values followed by a string map. The chatRemain popped here is the count
            // HanhuaCore compares with 0.
            result = in.popUint32();
            uid = in.popUint32();
            nickRemain = in.popUint32();
            chatRemain = in.popUint32();
            ProtocolCodec.readStringStringMap(in, extendInfo);
        }
    }

    public static class NobleChatMsgBc extends Msg {
        public static final Uint32 MIN_TYPE = new Uint32(6);
        /** "1" when the message goes to the common chat rather than over the video. */
        public static final Uint32 KEY_COMMON_CHAT = new Uint32(10);
        /**
         * Each map is one chat message keyed by uint32 ids, such as KEY_COMMON_CHAT.
         */
        public List<Map<Uint32, String>> msgList = new ArrayList<>();

        public NobleChatMsgBc() {
            super(MaxType.NOBLE_CHAT, MIN_TYPE);
        }

        @Override
        void read(ProtocolInputStream in) {
            // The whole body is a list of maps; there is no result code.
            ProtocolCodec.readUint32StringMapList(in, msgList);
        }
    }

    // ---- noble purchase

    public static class BuyNobleBc extends Msg {
        public static final Uint32 MIN_TYPE = new Uint32(1);
        /**
         * The KEY_ constants index nobleInfo; the values are strings, so KEY_TYPE arrives as text
         * such as "9" or "19".
         */
        public static final Uint32 KEY_UID = new Uint32(1);
        public static final Uint32 KEY_LEVEL = new Uint32(2);
        public static final Uint32 KEY_NICK = new Uint32(3);
        /** 9 a knight became noble, 19 a cavalier task. */
        public static final Uint32 KEY_TYPE = new Uint32(4);
        public Map<Uint32, String> nobleInfo = new HashMap<>();

        public BuyNobleBc() {
            super(MaxType.NOBLE_BUY, MIN_TYPE);
        }

        @Override
        void read(ProtocolInputStream in) {
            // A single uint32-to-string map is the whole body.
            ProtocolCodec.readUint32StringMap(in, nobleInfo);
        }
    }

    // ---- noble card

    public static class GrowupCardReq extends Msg {
        /**
         * Request and response ids of the card service come in consecutive pairs, like 0x101 here
         * and 0x102 for NobleGrowupCardRsp; 0x105 and 0x106, 0x107 and 0x108 follow the same
         * pattern.
         */
        public static final Uint32 MIN_TYPE = new Uint32(0x101);
        public Uint32 uid = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        public GrowupCardReq() {
            super(MaxType.NOBLE_CARD, MIN_TYPE);
        }

        @Override
        void write(Packer p) {
            // The uid, then the extension map.
            p.push(uid);
            CollectionPacker.writeStringStringMap(p, extendInfo);
        }
    }

    /** A noble's growth card: level, sub level, expiry, honour, and a level-up when levelUpType is not 0. */
    public static class NobleGrowupCardRsp extends Msg {
        public static final Uint32 MIN_TYPE = new Uint32(0x102);
        public Uint32 result = new Uint32(0);
        public Uint32 uid = new Uint32(0);
        public String nick = "";
        public Uint32 nobleLevel = new Uint32(0);
        public Uint32 subLevel = new Uint32(0);
        /**
         * expireSeconds and actExpireSeconds are both plain uint32 values.
         */
        public Uint32 expireSeconds = new Uint32(0);
        public Uint32 actExpireSeconds = new Uint32(0);
        public Uint32 dueFlag = new Uint32(0);
        /** 0 no level-up, 1 a purchase, 2 a growth upgrade. */
        public Uint32 levelUpType = new Uint32(0);
        public Uint32 honour = new Uint32(0);
        public Uint32 honourRank = new Uint32(0);
        public Map<String, String> extend = new HashMap<>();

        public NobleGrowupCardRsp() {
            super(MaxType.NOBLE_CARD, MIN_TYPE);
        }

        @Override
        void read(ProtocolInputStream in) {
            // Twelve fields in a fixed order: uid and nick come right after result, and the
            // extension map comes last.
            result = in.popUint32();
            uid = in.popUint32();
            nick = in.popString();
            nobleLevel = in.popUint32();
            subLevel = in.popUint32();
            expireSeconds = in.popUint32();
            actExpireSeconds = in.popUint32();
            dueFlag = in.popUint32();
            levelUpType = in.popUint32();
            honour = in.popUint32();
            honourRank = in.popUint32();
            ProtocolCodec.readStringStringMap(in, extend);
        }
    }

    public static class NobleOverDueRsp extends Msg {
        public static final Uint32 MIN_TYPE = new Uint32(0x104);
        public Uint32 result = new Uint32(0);
        public Uint32 uid = new Uint32(0);
        /**
         * dueTime and currentTime arrive as strings, not numbers, so comparing them needs parsing
         * by the reader.
         */
        public Uint32 overDueState = new Uint32(0);
        public String dueTime = "";
        public String currentTime = "";
        public Uint32 dueFlag = new Uint32(0);

        public NobleOverDueRsp() {
            super(MaxType.NOBLE_CARD, MIN_TYPE);
        }

        @Override
        void read(ProtocolInputStream in) {
            // result, uid and overDueState, then the two time strings, then dueFlag last.
            result = in.popUint32();
            uid = in.popUint32();
            overDueState = in.popUint32();
            dueTime = in.popString();
            currentTime = in.popString();
            dueFlag = in.popUint32();
        }
    }

    public static class FlashLightReq extends Msg {
        public static final Uint32 MIN_TYPE = new Uint32(0x105);
        public Uint32 uid = new Uint32(0);

        public FlashLightReq() {
            super(MaxType.NOBLE_CARD, MIN_TYPE);
        }

        @Override
        void write(Packer p) {
            // The uid is the whole body.
            p.push(uid);
        }
    }

    /** The noble's flash-light acts; each act map holds state, type, uri and endTime. */
    public static class FlashLightRsp extends Msg {
        public static final Uint32 MIN_TYPE = new Uint32(0x106);
        public Uint32 result = new Uint32(0);
        public Uint32 uid = new Uint32(0);
        /**
         * flashState is a single value; the per-act details are in actList.
         */
        public Uint32 flashState = new Uint32(0);
        public List<Map<String, String>> actList = new ArrayList<>();
        public Map<String, String> extend = new HashMap<>();

        public FlashLightRsp() {
            super(MaxType.NOBLE_CARD, MIN_TYPE);
        }

        @Override
        void read(ProtocolInputStream in) {
            result = in.popUint32();
            uid = in.popUint32();
            flashState = in.popUint32();
            // The act list and the extension map are both string-keyed, unlike the uint32-keyed
            // maps of the info and chat messages.
            ProtocolCodec.readStringMapList(in, actList);
            ProtocolCodec.readStringStringMap(in, extend);
        }
    }

    public static class SetFlashLightReq extends Msg {
        public static final Uint32 MIN_TYPE = new Uint32(0x107);
        public Uint32 uid = new Uint32(0);
        /**
         * A uint32 flag pushed right after uid.
         */
        public Uint32 hasSeat = new Uint32(0);

        public SetFlashLightReq() {
            super(MaxType.NOBLE_CARD, MIN_TYPE);
        }

        @Override
        void write(Packer p) {
            p.push(uid).push(hasSeat);
        }
    }

    public static class SetFlashLightRsp extends Msg {
        public static final Uint32 MIN_TYPE = new Uint32(0x108);
        public Uint32 result = new Uint32(0);
        public Uint32 uid = new Uint32(0);

        public SetFlashLightRsp() {
            super(MaxType.NOBLE_CARD, MIN_TYPE);
        }

        @Override
        void read(ProtocolInputStream in) {
            // Only result and uid come back; the new state is not echoed.
            result = in.popUint32();
            uid = in.popUint32();
        }
    }

    public static class NobleHonourChangedEvent extends Msg {
        public static final Uint32 MIN_TYPE = new Uint32(0x10a);
        /**
         * This event has no result field; reading starts with uid.
         */
        public Uint32 uid = new Uint32(0);
        /** What earned the honour; 5 is the daily login. */
        public Uint32 type = new Uint32(0);
        public Uint32 honour = new Uint32(0);
        /** The same honour, under the name the gift panel's level bar reads. */
        public Uint32 honourValue = honour;
        public Uint32 honourRank = new Uint32(0);
        public Uint32 nextLevelValue = new Uint32(0);
        public Map<String, String> extend = new HashMap<>();

        public NobleHonourChangedEvent() {
            super(MaxType.NOBLE_CARD, MIN_TYPE);
        }

        @Override
        void read(ProtocolInputStream in) {
            uid = in.popUint32();
            type = in.popUint32();
            // The chained assignment stores one popped value in both fields, so they always hold
            // the same value after a read.
            honour = honourValue = in.popUint32();
            honourRank = in.popUint32();
            // nextLevelValue is popped after honourRank and before the extension map.
            nextLevelValue = in.popUint32();
            ProtocolCodec.readStringStringMap(in, extend);
        }
    }

    public static class QueryNobleByUidsReq extends Msg {
        public static final Uint32 MIN_TYPE = new Uint32(0x10b);
        /**
         * uid is written first and appears to be the asking user; uids holds the users being
         * queried.
         */
        public Uint32 uid = new Uint32(0);
        public Uint32 queryType = new Uint32(0);
        public List<Uint32> uids = new ArrayList<>();

        public QueryNobleByUidsReq() {
            super(MaxType.NOBLE_CARD, MIN_TYPE);
        }

        @Override
        void write(Packer p) {
            // uid and queryType, then the list; an empty uids list still writes a zero-length
            // list.
            p.push(uid).push(queryType);
            CollectionPacker.writeUint32List(p, uids);
        }
    }

    /** Noble info of several users; each map holds uid, nick, nobelLevel, hasSeat, actNobleType. */
    public static class QueryNobleByUidsRsp extends Msg {
        public static final Uint32 MIN_TYPE = new Uint32(0x10c);
        public Uint32 result = new Uint32(0);
        /**
         * queryType is echoed back before the list, so a reply can be matched to the kind of query
         * sent.
         */
        public Uint32 queryType = new Uint32(0);
        public List<Map<String, String>> infoList = new ArrayList<>();

        public QueryNobleByUidsRsp() {
            super(MaxType.NOBLE_CARD, MIN_TYPE);
        }

        @Override
        void read(ProtocolInputStream in) {
            result = in.popUint32();
            queryType = in.popUint32();
            // Each map is keyed by string; the key names are listed in the comment above the
            // class.
            ProtocolCodec.readStringMapList(in, infoList);
        }
    }

    public static class MallVipReq extends Msg {
        public static final Uint32 MIN_TYPE = new Uint32(0x10d);
        /**
         * The extension map is the entire request body.
         */
        public Map<String, String> extendInfo = new HashMap<>();

        public MallVipReq() {
            super(MaxType.NOBLE_CARD, MIN_TYPE);
        }

        @Override
        void write(Packer p) {
            CollectionPacker.writeStringStringMap(p, extendInfo);
        }
    }

    /** The mall VIPs in the channel; each map holds uid, grade, nick, jifen, showInChn, showTime, honour. */
    public static class MallVipRsp extends Msg {
        public static final Uint32 MIN_TYPE = new Uint32(0x10e);
        public List<Map<String, String>> vipList = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();

        public MallVipRsp() {
            super(MaxType.NOBLE_CARD, MIN_TYPE);
        }

        @Override
        void read(ProtocolInputStream in) {
            // The VIP list comes first and the extension map second; there is no result code.
            ProtocolCodec.readStringMapList(in, vipList);
            ProtocolCodec.readStringStringMap(in, extendInfo);
        }
    }

    public static class MallVipRemoveBc extends Msg {
        public static final Uint32 MIN_TYPE = new Uint32(0x110);
        /**
         * The uids of mall VIPs to drop; a reader would remove these from a list built from
         * MallVipRsp or MallVipBc.
         */
        public List<Uint32> uids = new ArrayList<>();

        public MallVipRemoveBc() {
            super(MaxType.NOBLE_CARD, MIN_TYPE);
        }

        @Override
        void read(ProtocolInputStream in) {
            // A uint32 list is the whole body.
            ProtocolCodec.readUint32List(in, uids);
        }
    }

    public static class MallVipBc extends Msg {
        public static final Uint32 MIN_TYPE = new Uint32(0x112);
        /**
         * The same map layout as MallVipRsp but with no extension map after the list.
         */
        public List<Map<String, String>> vipList = new ArrayList<>();

        public MallVipBc() {
            super(MaxType.NOBLE_CARD, MIN_TYPE);
        }

        @Override
        void read(ProtocolInputStream in) {
            ProtocolCodec.readStringMapList(in, vipList);
        }
    }

    /** A noble bought in an anchor's channel, with the anchor's commission. */
    public static class SaleCommissionWarn extends Msg {
        public static final Uint32 MIN_TYPE = new Uint32(0x114);
        /**
         * Both the anchor and the buyer are identified by uid, and the buyer's level is sent as a
         * number.
         */
        public Uint32 anchorUid = new Uint32(0);
        public Uint32 buyerUid = new Uint32(0);
        public Uint32 buyerLevel = new Uint32(0);
        public String nick = "";
        public Uint32 commission = new Uint32(0);
        public String time = "";

        public SaleCommissionWarn() {
            super(MaxType.NOBLE_CARD, MIN_TYPE);
        }

        @Override
        void read(ProtocolInputStream in) {
            // No result code: the reading order is anchorUid, buyerUid, buyerLevel, nick,
            // commission and then time.
            anchorUid = in.popUint32();
            buyerUid = in.popUint32();
            buyerLevel = in.popUint32();
            nick = in.popString();
            commission = in.popUint32();
            time = in.popString();
        }
    }

    public static class SaleCommissionDetailReq extends Msg {
        public static final Uint32 MIN_TYPE = new Uint32(0x115);
        /**
         * The anchor whose commission details are requested.
         */
        public Uint32 anchorUid = new Uint32(0);

        public SaleCommissionDetailReq() {
            super(MaxType.NOBLE_CARD, MIN_TYPE);
        }

        @Override
        void write(Packer p) {
            p.push(anchorUid);
        }
    }

    public static class SaleCommissionDetailRsp extends Msg {
        public static final Uint32 MIN_TYPE = new Uint32(0x116);
        public Uint32 anchorUid = new Uint32(0);
        public List<Map<String, String>> detailList = new ArrayList<>();

        public SaleCommissionDetailRsp() {
            super(MaxType.NOBLE_CARD, MIN_TYPE);
        }

        @Override
        void read(ProtocolInputStream in) {
            // anchorUid comes first, followed by a list of string-keyed detail maps.
            anchorUid = in.popUint32();
            ProtocolCodec.readStringMapList(in, detailList);
        }
    }

    public static class NobleTipReq extends Msg {
        public static final Uint32 MIN_TYPE = new Uint32(0x117);
        /**
         * serviceType is a string pushed ahead of the two uint32 values.
         */
        public String serviceType = "";
        public Uint32 uid = new Uint32(0);
        public Uint32 serviceRet = new Uint32(0);

        public NobleTipReq() {
            super(MaxType.NOBLE_CARD, MIN_TYPE);
        }

        @Override
        void write(Packer p) {
            // The order is serviceType, uid and serviceRet; the body has no extension map.
            p.push(serviceType).push(uid).push(serviceRet);
        }
    }

    public static class SetNobleTypeReq extends Msg {
        public static final Uint32 MIN_TYPE = new Uint32(0x119);
        public Uint32 uid = new Uint32(0);
        /**
         * type and clientType follow uid as uint32 values.
         */
        public Uint32 type = new Uint32(0);
        public Uint32 clientType = new Uint32(0);

        public SetNobleTypeReq() {
            super(MaxType.NOBLE_CARD, MIN_TYPE);
        }

        @Override
        void write(Packer p) {
            // The three uint32 values are pushed in declared order: uid, type, clientType.
            p.push(uid).push(type).push(clientType);
        }
    }
}
