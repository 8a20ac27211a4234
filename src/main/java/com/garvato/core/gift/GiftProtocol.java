/*
 * Defines the binary messages a gift service exchanges: paid and free gift sending, gift and
 * free-prop configuration, money confirmation, combo and union-gift effects, consumption results
 * and a PK free-gift notice. Each nested ProtoHeaderBase class names its address as an app id from
 * GiftServiceIds and a sub id from GiftSubCommands. Its marshall pushes the public fields into a
 * fresh Packer in a fixed order and stores the bytes in the given Bytes. Its unmarshall pops them
 * back from a ProtocolInputStream in that same order. The two Marshallable record classes travel
 * only as list elements inside the two broadcast-merge messages, and registerProtocols hands the
 * twenty-three message classes to ProtoRegistry.
 */
package com.garvato.core.gift;

import com.dodola.rocoo.Hack;
import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.CollectionPacker;
import com.yy.mobile.yyprotocol.core.Marshallable;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.ProtocolCodec;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint16;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.ent.ProtoRegistry;
import com.garvato.core.ent.protos.ProtoHeaderBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Outer holder with no instance state: it carries key constants, the registration call and all
 * message and id classes as static nested members.
 */
public class GiftProtocol {
    /**
     * These are public static final Strings initialised with literals, so they are compile-time
     * constants. Code compiled against them copies the text in, and that code must be rebuilt for
     * a new spelling to take effect.
     */
    public static final String subChKey = "subch";
    public static final String actNobleTypeKey = "actNobleType";
    public static final String isBigGiftKey = "isbiggift";
    public static final String bcBarKey = "BCBAR";
    public static final String bcTypeKey = "BCTYPE";
    public static final String sendGiftFromGuidKey = "send_gift_from_guid";
    public static final String nobleKey = "noble";
    public static final String isPrepaidKey = "isprepaid";
    public static final String guardKey = "guard";
    public static final String superStartKey = "superstart";
    public static final String broadcastKey = "BROADCAST";
    /**
     * Plain int mode values, unlike the Uint32 and Uint16 wrappers the messages carry. Comparing
     * one with a decoded field needs a conversion such as intValue first.
     */
    public static final int BROADCAST_MODE_NONE = 0;
    public static final int BROADCAST_MODE_ONE = 1;
    public static final String giftPicUrlKey = "GIFT_PICURL";

    /**
     * Declared without final, so any caller can reassign these keys at run time and every later
     * reader sees the new string. Unlike the final keys above, they are read from the field each
     * time rather than copied in at compile time.
     */
    public static String multiCombosKey = "multiCombos";
    public static String currentCountKey = "current_Count";
    public static String multComboFailKey = "multComboFail";

    /**
     * Boolean.FALSE unboxes to false, so the guarded println never runs. The block only leaves a
     * reference to Hack.class in the bytecode. Every constructor in this file, including those of
     * the id holder classes, repeats this same guarded block and does nothing else.
     */
    public GiftProtocol() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Static and stateless: it passes the message classes to ProtoRegistry.register in one call.
     * What registration does with them, and whether repeated calls matter, is decided inside
     * ProtoRegistry.
     */
    public static void registerProtocols() {
        // All twenty-three classes listed implement ProtoHeaderBase. FreePropsBroadcastSingle and
        // PPaidGiftBroadcastSingle are left out: they implement only Marshallable and reach the
        // wire inside the list of a merge message. A new top-level message class has to be added
        // here as well as defined below.
        ProtoRegistry.register(PGiftConfigReq.class,
                PGiftConfigRsp.class,
                PSendGiftReq.class,
                PSendGiftRsp.class,
                PMoneyConfirmReq.class,
                PMoneyConfirmRsp.class,
                PPaidGiftBroadcastMerge.class,
                ComboFloatEffectsMobBC.class,
                ComboAllChannelNotifyMobBC.class,
                GiftUnionEffectMobBC.class,
                UnionEffectsStatusMobReq.class,
                UnionEffectsStatusMobRsp.class,
                GiftUnionEffectsMobReq.class,
                GiftUnionEffectsMobResp.class,
                MobFreePropsReq.class,
                MobFreePropsRsp.class,
                PSendFreeGiftReq.class,
                PSendFreeGiftRsp.class,
                FreePropsBroadcastMerge.class,
                GiftResultReq.class,
                GiftResultNotice.class,
                PkFreeGiftNotice.class,
                FcComboFloatEffectsBroadcast.class
        );
    }

    /**
     * 推送通知连击
     */
    public static class FcComboFloatEffectsBroadcast implements ProtoHeaderBase {
        /**
         * Addressed as app 20, sub 116 through comboServiceId and comboFloatEffectsBcCmd.
         * ComboFloatEffectsMobBC has an identical field layout but is addressed as 3100/8, so only
         * these two ids tell the two messages apart.
         */
        public static final Uint32 serviceId = GiftServiceIds.comboServiceId;
        public static final Uint32 commandId = GiftSubCommands.comboFloatEffectsBcCmd;

        /**
         * Every field starts at zero or empty, so a message built and marshalled without
         * assignments still encodes a complete body.
         */
        public Uint32 topChannel = new Uint32(0);
        public Uint32 subChannel = new Uint32(0);
        public Uint32 fromId = new Uint32(0);
        public Uint32 toId = new Uint32(0);
        public String fromNick = "";
        public String toNick = "";
        public Uint32 type = new Uint32(0);
        public Uint32 num = new Uint32(0);
        public Uint32 effectLevel = new Uint32(0);
        public Uint32 showEffect = new Uint32(0);
        public Uint32 nowCombo = new Uint32(0);
        public Uint32 nextCombo = new Uint32(0);
        public Map<String, String> extend = new HashMap<String, String>();

        public FcComboFloatEffectsBroadcast() {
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

        /**
         * Writes ten Uint32 values and two strings in this order: topChannel, subChannel, fromId,
         * toId, fromNick, toNick, type, num, effectLevel, showEffect, nowCombo, nextCombo. The
         * extend map comes last. The result goes into out through setBytes, so whatever out held
         * before is replaced.
         */
        @Override
        public void marshall(Bytes out) {
            Packer p = new Packer();
            p.pushUint32(this.topChannel);
            p.pushUint32(this.subChannel);
            p.pushUint32(this.fromId);
            p.pushUint32(this.toId);
            p.pushString(this.fromNick);
            p.pushString(this.toNick);
            p.pushUint32(this.type);
            p.pushUint32(this.num);
            p.pushUint32(this.effectLevel);
            p.pushUint32(this.showEffect);
            p.pushUint32(this.nowCombo);
            p.pushUint32(this.nextCombo);
            CollectionPacker.writeStringStringMap(p, this.extend);
            out.setBytes(p.toBytes());
        }

        /**
         * Pops the fields in exactly the order marshall pushes them. If type were popped before
         * the two nick strings, the string bytes would be read as integers and every later field
         * would shift. The extend map is filled into the HashMap the field already holds; the
         * field is never given a new map.
         */
        @Override
        public void unmarshall(Bytes in) {
            ProtocolInputStream pis = new ProtocolInputStream(in.getBytes());
            this.topChannel = pis.popUint32();
            this.subChannel = pis.popUint32();
            this.fromId = pis.popUint32();
            this.toId = pis.popUint32();
            this.fromNick = pis.popString();
            this.toNick = pis.popString();
            this.type = pis.popUint32();
            this.num = pis.popUint32();
            this.effectLevel = pis.popUint32();
            this.showEffect = pis.popUint32();
            this.nowCombo = pis.popUint32();
            this.nextCombo = pis.popUint32();
            ProtocolCodec.readStringStringMap(pis, this.extend);
        }

        /**
         * One-line dump for logs that follows the wire order. The two nick strings are wrapped in
         * single quotes so empty names stay visible.
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("FCComboFloatEffectsMobBC{")
                    .append("topCh=").append(topChannel)
                    .append(", subCh=").append(subChannel)
                    .append(", fromId=").append(fromId)
                    .append(", toId=").append(toId)
                    .append(", fromNick='").append(fromNick).append('\'')
                    .append(", toNick='").append(toNick).append('\'')
                    .append(", type=").append(type)
                    .append(", num=").append(num)
                    .append(", effectLv=").append(effectLevel)
                    .append(", showEffect=").append(showEffect)
                    .append(", nowCombo=").append(nowCombo)
                    .append(", nextCombo=").append(nextCombo)
                    .append(", extend=").append(extend)
                    .append('}');
            return sb.toString();
        }
    }

    /**
     * 推送组队PK免费礼物通知
     */
    public static class PkFreeGiftNotice implements ProtoHeaderBase {
        /**
         * Addressed as app 8816, sub 65. In this file pkServiceId is used only here.
         */
        public static final Uint32 serviceId = GiftServiceIds.pkServiceId;
        public static final Uint32 commandId = GiftSubCommands.pkFreeGiftNoticeCmd;

        public Uint32 uid = new Uint32(0);
        public Uint32 topCid = new Uint32(0);
        public Uint32 subCid = new Uint32(0);
        public Uint32 giftId = new Uint32(0);
        public Uint32 giftNum = new Uint32(0);
        public Uint32 isFirst = new Uint32(0);
        /**
         * Decoded entries go into this same map object, because unmarshall passes the field to
         * readStringStringMap instead of assigning a new map.
         */
        public Map<String, String> extData = new HashMap<String, String>();

        public PkFreeGiftNotice() {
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
        public void marshall(Bytes out) {
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("PTeamPkFreeGiftNotice")
                    .append("{uid=").append(uid)
                    .append(", topcid=").append(topCid)
                    .append(", subcid=").append(subCid)
                    .append(", giftId=").append(giftId)
                    .append(", giftNum=").append(giftNum)
                    .append(", isFirst=").append(isFirst)
                    .append(", extData=").append(extData)
                    .append('}');
            return sb.toString();
        }

        /**
         * Reads six Uint32 values (uid, topCid, subCid, giftId, giftNum, isFirst) and then the
         * extData map. isFirst is an ordinary Uint32 on the wire, not a boolean, so callers see
         * its full numeric value.
         */
        @Override
        public void unmarshall(Bytes in) {
            ProtocolInputStream pis = new ProtocolInputStream(in.getBytes());
            uid = pis.popUint32();
            topCid = pis.popUint32();
            subCid = pis.popUint32();
            giftId = pis.popUint32();
            giftNum = pis.popUint32();
            isFirst = pis.popUint32();
            ProtocolCodec.readStringStringMap(pis, extData);
        }
    }

    /**
     * 主动获取消费结果
     */
    public static class GiftResultReq implements ProtoHeaderBase {
        /**
         * Addressed as app 8815, sub 5. Sub id 5 is also moneyConfirmReqCmd, but PMoneyConfirmReq
         * reports app 3100. The app id is what separates the two messages.
         */
        public static final Uint32 serviceId = GiftServiceIds.noticeServiceId;
        public static final Uint32 commandId = GiftSubCommands.giftResultReqCmd;

        public Uint32 resultCode = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<String, String>();

        public GiftResultReq() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * The body is just resultCode followed by the extendInfo map. With the defaults it encodes
         * a zero and an empty map.
         */
        @Override
        public void marshall(Bytes out) {
            Packer p = new Packer();
            p.pushUint32(this.resultCode);
            CollectionPacker.writeStringStringMap(p, this.extendInfo);
            out.setBytes(p.toBytes());
        }

        @Override
        public void unmarshall(Bytes in) {

        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }
    }

    /**
     * 主动获取消费结果返回数据包
     */
    public static class GiftResultNotice implements ProtoHeaderBase {
        /**
         * Addressed as app 8815, sub 6, pairing with GiftResultReq's 8815/5. Sub id 6 is shared
         * with moneyConfirmRspCmd under app 3100.
         */
        public static final Uint32 serviceId = GiftServiceIds.noticeServiceId;
        public static final Uint32 commandId = GiftSubCommands.giftResultNoticeCmd;

        public Uint32 result = new Uint32(0);
        public Uint32 resultCode = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<String, String>();

        public GiftResultNotice() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void marshall(Bytes out) {
        }

        /**
         * The notice puts an extra result value ahead of resultCode. Its resultCode is therefore
         * the second Uint32 in the stream, while in GiftResultReq it is the first.
         */
        @Override
        public void unmarshall(Bytes in) {
            ProtocolInputStream p = new ProtocolInputStream(in.getBytes());
            this.result = p.popUint32();
            this.resultCode = p.popUint32();
            ProtocolCodec.readStringStringMap(p, this.extendInfo);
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

    /**
     * 推送免费道具广播
     */
    public static class FreePropsBroadcastMerge implements ProtoHeaderBase {
        /**
         * Addressed as app 3100, sub 19: a batch of free-prop records sent as one message.
         */
        public static final Uint32 serviceId = GiftServiceIds.giftServiceId;
        public static final Uint32 commandId = GiftSubCommands.freePropsBroadcastMergeCmd;

        /**
         * Element order is wire order. CollectionPacker writes this list as given, and
         * ProtocolCodec reads into this same list instance.
         */
        public List<FreePropsBroadcastSingle> broadcastArray = new ArrayList<FreePropsBroadcastSingle>();

        public FreePropsBroadcastMerge() {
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

        /**
         * The body is the list alone. Unlike PPaidGiftBroadcastMerge, no extendInfo map follows
         * it, so the two merge messages cannot be decoded with each other's class.
         */
        @Override
        public void marshall(Bytes out) {
            Packer packer = new Packer();
            CollectionPacker.writeMarshallableList(packer, this.broadcastArray);
            out.setBytes(packer.toBytes());
        }

        /**
         * The class argument tells readMarshallableList which type each element is read as. Each
         * element is then decoded by FreePropsBroadcastSingle.unmarshall from the same stream, one
         * after another.
         */
        @Override
        public void unmarshall(Bytes in) {
            ProtocolInputStream packer = new ProtocolInputStream(in.getBytes());
            ProtocolCodec.readMarshallableList(packer, this.broadcastArray, FreePropsBroadcastSingle.class);
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder();
            sb.append("MobFreePropsBroadcastMerge{");
            sb.append("broadcastArray=").append(broadcastArray);
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * A list element, not a standalone message. marshall appends to a Packer that the enclosing
     * message owns and never calls toBytes. unmarshall reads from the shared stream and leaves it
     * positioned at the next element. A field added here shifts every following element in the
     * batch.
     */
    public static class FreePropsBroadcastSingle implements Marshallable {
        public Uint32 type = new Uint32(0);
        public Uint32 num = new Uint32(0);
        public Uint32 fromId = new Uint32(0);
        public Uint32 toId = new Uint32(0);
        public String fromName = "";
        public String toName = "";
        public Map<String, String> extend = new HashMap<String, String>();

        public FreePropsBroadcastSingle() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Writes type, num, fromId, toId, then fromName and toName, then extend. This is the same
         * sequence PPaidGiftBroadcastSingle uses.
         */
        @Override
        public void marshall(Packer out) {
            out.pushUint32(this.type);
            out.pushUint32(this.num);
            out.pushUint32(this.fromId);
            out.pushUint32(this.toId);
            out.pushString(this.fromName);
            out.pushString(this.toName);
            CollectionPacker.writeStringStringMap(out, this.extend);
        }

        /**
         * Must mirror marshall field for field. A mismatch here desynchronises not only this
         * record but every later record and anything the enclosing message reads after the list.
         */
        @Override
        public void unmarshall(ProtocolInputStream in) {
            this.type = in.popUint32();
            this.num = in.popUint32();
            this.fromId = in.popUint32();
            this.toId = in.popUint32();
            this.fromName = in.popString();
            this.toName = in.popString();
            ProtocolCodec.readStringStringMap(in, this.extend);
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder();
            sb.append("MobFreePropsBroadcastSingle{");
            sb.append("type=").append(type);
            sb.append(", num=").append(num);
            sb.append(", fromId=").append(fromId);
            sb.append(", toId=").append(toId);
            sb.append(", fromName='").append(fromName).append('\'');
            sb.append(", toName='").append(toName).append('\'');
            sb.append(", extend=").append(extend);
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * 执行免费礼物
     */
    public static class PSendFreeGiftRsp implements ProtoHeaderBase {
        /**
         * Addressed as app 3100, sub 18: the reply to PSendFreeGiftReq at sub 17.
         */
        public static final Uint32 serviceId = GiftServiceIds.giftServiceId;
        public static final Uint32 commandId = GiftSubCommands.sendFreeGiftRspCmd;

        /**
         * Result codes are Uint32 here, whereas PSendGiftRsp uses Uint16 codes. Codes from the two
         * replies should not be mixed even where the numbers match. RESULT_SUCCESS is an alias of
         * CODE_0, the same value that result holds before decoding.
         */
        public static final Uint32 CODE_0 = new Uint32(0);
        public static final Uint32 CODE_1 = new Uint32(1);
        public static final Uint32 CODE_2 = new Uint32(2);
        public static final Uint32 CODE_3 = new Uint32(3);
        public static final Uint32 CODE_4 = new Uint32(4);
        public static final Uint32 CODE_5 = new Uint32(5);
        public static final Uint32 CODE_6 = new Uint32(6);
        public static final Uint32 CODE_7 = new Uint32(7);
        public static final Uint32 CODE_8 = new Uint32(8);
        public static final Uint32 CODE_9 = new Uint32(9);
        public static final Uint32 CODE_10 = new Uint32(10);
        public static final Uint32 CODE_11 = new Uint32(11);
        public static final Uint32 CODE_12 = new Uint32(12);
        public static final Uint32 CODE_100 = new Uint32(100);
        public static final Uint32 RESULT_SUCCESS = CODE_0;

        public Uint32 result = new Uint32(0);
        public Uint32 type = new Uint32(0);
        public Uint32 num = new Uint32(0);
        public Uint32 fromId = new Uint32(0);
        public Uint32 toId = new Uint32(0); // 对方UID
        public String fromName = "";
        public String toName = "";
        /**
         * LinkedHashMap keeps entries in the order they were put, so iterating these maps after
         * unmarshall follows the order readStringStringMap inserted them. A HashMap, as used in
         * most other classes here, gives no order guarantee.
         */
        public Map<String, String> extend = new LinkedHashMap<String, String>();
        public Map<String, String> propsInfoArray = new LinkedHashMap<String, String>();
        public Map<String, String> togetInfoArray = new LinkedHashMap<String, String>();
        public Map<String, String> extendInfo = new LinkedHashMap<String, String>();

        public PSendFreeGiftRsp() {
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
        public void marshall(Bytes out) {
        }

        /**
         * Layout: result, type, num, fromId, toId, fromName, toName, then four maps in the order
         * extend, propsInfoArray, togetInfoArray, extendInfo. Compared with the request it lacks
         * channelId, adds result first and carries two extra maps between extend and extendInfo.
         */
        @Override
        public void unmarshall(Bytes in) {
            ProtocolInputStream p = new ProtocolInputStream(in.getBytes());
            this.result = p.popUint32();
            this.type = p.popUint32();
            this.num = p.popUint32();
            this.fromId = p.popUint32();
            this.toId = p.popUint32();
            this.fromName = p.popString();
            this.toName = p.popString();
            ProtocolCodec.readStringStringMap(p, this.extend);
            ProtocolCodec.readStringStringMap(p, this.propsInfoArray);
            ProtocolCodec.readStringStringMap(p, this.togetInfoArray);
            ProtocolCodec.readStringStringMap(p, this.extendInfo);
        }
        /**
         * Lists every decoded field and all four maps in wire order, for logging a reply as it
         * arrived.
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("PSendFreeGiftRsp")
                    .append("{result=").append(result)
                    .append(", type=").append(type)
                    .append(", num=").append(num)
                    .append(", fromId=").append(fromId)
                    .append(", toId=").append(toId)
                    .append(", fromName='").append(fromName).append('\'')
                    .append(", toName='").append(toName).append('\'')
                    .append(", extend=").append(extend)
                    .append(", propsInfoArray=").append(propsInfoArray)
                    .append(", togetInfoArray=").append(togetInfoArray)
                    .append(", extendInfo=").append(extendInfo)
                    .append('}');
            return sb.toString();
        }
    }

    /**
     * 执行免费礼物
     */
    public static class PSendFreeGiftReq implements ProtoHeaderBase {
        /**
         * Addressed as app 3100, sub 17. The field layout matches PSendGiftReq exactly, so the sub
         * id (17 against 3) is what marks a send as free rather than paid.
         */
        public static final Uint32 serviceId = GiftServiceIds.giftServiceId;
        public static final Uint32 commandId = GiftSubCommands.sendFreeGiftReqCmd;

        public Uint32 type = new Uint32(0);
        public Uint32 num = new Uint32(0);
        public Uint32 fromId = new Uint32(0);
        public Uint32 toId = new Uint32(0);
        public Uint32 channelId = new Uint32(0);
        public String fromName = "";
        public String toName = "";
        public Map<String, String> extend = new HashMap<String, String>();
        public Map<String, String> extendInfo = new HashMap<String, String>();


        public PSendFreeGiftReq() {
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

        /**
         * channelId is pushed between toId and fromName; the four ids before it and the two names
         * after it must keep these places. extend is written before extendInfo, and both are
         * always present on the wire, even when empty.
         */
        @Override
        public void marshall(Bytes out) {
            Packer p = new Packer();
            p.pushUint32(this.type);
            p.pushUint32(this.num);
            p.pushUint32(this.fromId);
            p.pushUint32(this.toId);
            p.pushUint32(this.channelId);
            p.pushString(this.fromName);
            p.pushString(this.toName);
            CollectionPacker.writeStringStringMap(p, this.extend);
            CollectionPacker.writeStringStringMap(p, this.extendInfo);
            out.setBytes(p.toBytes());
        }

        @Override
        public void unmarshall(Bytes in) {
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("PSendFreeGiftReq")
                    .append("{type=").append(type)
                    .append(", num=").append(num)
                    .append(", fromId=").append(fromId)
                    .append(", toId=").append(toId)
                    .append(", channelId=").append(channelId)
                    .append(", fromName='").append(fromName).append('\'')
                    .append(", toName='").append(toName).append('\'')
                    .append(", extend=").append(extend)
                    .append(", extendInfo=").append(extendInfo)
                    .append('}');
            return sb.toString();
        }
    }

    /**
     * 免费道具配置返回数据包
     */
    public static class MobFreePropsRsp implements ProtoHeaderBase {
        /**
         * Addressed as app 3100, sub 16: the reply to MobFreePropsReq at 3100/15.
         */
        public static final Uint32 serviceId = GiftServiceIds.giftServiceId;
        public static final Uint32 commandId = GiftSubCommands.mobFreePropsRspCmd;
        public Uint32 flag = new Uint32(0);
        public Map<String, String> propsInfoArray = new LinkedHashMap<String, String>();
        public Map<String, String> togetPropsInfoArray = new LinkedHashMap<String, String>();
        public Map<String, String> countDownArray = new LinkedHashMap<String, String>();
        public Map<String, String> extData = new LinkedHashMap<String, String>();

        public MobFreePropsRsp() {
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

        /**
         * Writes flag and then four maps in the order propsInfoArray, togetPropsInfoArray,
         * countDownArray, extData. unmarshall below reads back the same sequence, so this class
         * can round-trip its own output.
         */
        @Override
        public void marshall(Bytes out) {
            Packer packer = new Packer();
            packer.pushUint32(flag);
            CollectionPacker.writeStringStringMap(packer, propsInfoArray);
            CollectionPacker.writeStringStringMap(packer, togetPropsInfoArray);
            CollectionPacker.writeStringStringMap(packer, countDownArray);
            CollectionPacker.writeStringStringMap(packer, extData);
            out.setBytes(packer.toBytes());
        }

        /**
         * Because the targets are LinkedHashMaps filled in place, each map lists its entries in
         * the order they were inserted while decoding.
         */
        @Override
        public void unmarshall(Bytes in) {
            ProtocolInputStream packer = new ProtocolInputStream(in.getBytes());
            this.flag = packer.popUint32();
            ProtocolCodec.readStringStringMap(packer, this.propsInfoArray);
            ProtocolCodec.readStringStringMap(packer, this.togetPropsInfoArray);
            ProtocolCodec.readStringStringMap(packer, this.countDownArray);
            ProtocolCodec.readStringStringMap(packer, this.extData);
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("MobFreePropsRsp{")
                    .append("flag=").append(flag)
                    .append(", propsInfoArray=").append(propsInfoArray)
                    .append(", togetPropsInfoArray=").append(togetPropsInfoArray)
                    .append(",countDownArray=").append(countDownArray)
                    .append(",extData=").append(extData)
                    .append('}');
            return sb.toString();
        }
    }


    /**
     * 免费道具配置
     */
    public static class MobFreePropsReq implements ProtoHeaderBase {
        /**
         * Addressed as app 3100, sub 15. The body is only a flag and one map.
         */
        public static final Uint32 serviceId = GiftServiceIds.giftServiceId;
        public static final Uint32 commandId = GiftSubCommands.mobFreePropsReqCmd;

        public Uint32 flag = new Uint32(0);
        public Map<String, String> extData = new HashMap<String, String>();

        public MobFreePropsReq() {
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

        /**
         * With the defaults this encodes flag 0 followed by an empty extData map.
         */
        @Override
        public void marshall(Bytes out) {
            Packer packer = new Packer();
            packer.pushUint32(this.flag);
            CollectionPacker.writeStringStringMap(packer, this.extData);
            out.setBytes(packer.toBytes());
        }

        /**
         * Symmetric with marshall: it pops flag, then fills extData into the HashMap the field
         * already holds.
         */
        @Override
        public void unmarshall(Bytes in) {
            ProtocolInputStream packer = new ProtocolInputStream(in.getBytes());
            this.flag = packer.popUint32();
            ProtocolCodec.readStringStringMap(packer, this.extData);
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("MobFreePropsReq{")
                    .append("flag=").append(flag)
                    .append(", extData=").append(extData)
                    .append('}');
            return sb.toString();
        }
    }

    /**
     * 最终结果
     */
    public static class GiftUnionEffectsMobResp implements ProtoHeaderBase {
        /**
         * Addressed as app 3100, sub 14: the result for a union gift requested with
         * GiftUnionEffectsMobReq at sub 13.
         */
        public static final Uint32 serviceId = GiftServiceIds.giftServiceId;
        public static final Uint32 commandId = GiftSubCommands.giftUnionEffectsRespCmd;

        public Uint32 result = new Uint32(0);
        public Uint32 unionId = new Uint32(0);
        public Uint32 fromId = new Uint32(0);
        public Uint32 toId = new Uint32(0);
        public Map<String, String> extend = new HashMap<String, String>();

        public GiftUnionEffectsMobResp() {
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

        /**
         * Writes result, unionId, fromId, toId and then extend. It has no channel or nickname
         * fields, unlike the request and the broadcast.
         */
        @Override
        public void marshall(Bytes out) {
            Packer p = new Packer();
            p.pushUint32(this.result);
            p.pushUint32(this.unionId);
            p.pushUint32(this.fromId);
            p.pushUint32(this.toId);
            CollectionPacker.writeStringStringMap(p, this.extend);
            out.setBytes(p.toBytes());
        }

        /**
         * Mirrors marshall, so a reply encoded by this class decodes back into the same values.
         */
        @Override
        public void unmarshall(Bytes in) {
            ProtocolInputStream p = new ProtocolInputStream(in.getBytes());
            this.result = p.popUint32();
            this.unionId = p.popUint32();
            this.fromId = p.popUint32();
            this.toId = p.popUint32();
            ProtocolCodec.readStringStringMap(p, this.extend);
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("GiftUnionEffectsMobResp{")
                    .append("result=").append(result)
                    .append(", unionId=").append(unionId)
                    .append(", fromId=").append(fromId)
                    .append(", toId=").append(toId)
                    .append(", extend=").append(extend)
                    .append('}');
            return sb.toString();
        }
    }

    /**
     * 客户端发起联手礼物
     */
    public static class GiftUnionEffectsMobReq implements ProtoHeaderBase {
        /**
         * Addressed as app 3100, sub 13. The field layout matches GiftUnionEffectMobBC, with uid
         * in the slot where the broadcast has fromId.
         */
        public static final Uint32 serviceId = GiftServiceIds.giftServiceId;
        public static final Uint32 commandId = GiftSubCommands.giftUnionEffectsReqCmd;

        public Uint32 topChannel = new Uint32(0);
        public Uint32 subChannel = new Uint32(0);
        public Uint32 uid = new Uint32(0);
        public Uint32 toId = new Uint32(0);
        public Uint32 unionId = new Uint32(0);
        public String fromNick = "";
        public String toNick = "";
        public Map<String, String> extend = new HashMap<String, String>();

        public GiftUnionEffectsMobReq() {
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

        /**
         * Order: topChannel, subChannel, uid, toId, unionId, fromNick, toNick, extend. Keeping it
         * identical to the broadcast layout means a change to one should be checked against the
         * other.
         */
        @Override
        public void marshall(Bytes out) {
            Packer p = new Packer();
            p.pushUint32(this.topChannel);
            p.pushUint32(this.subChannel);
            p.pushUint32(this.uid);
            p.pushUint32(this.toId);
            p.pushUint32(this.unionId);
            p.pushString(this.fromNick);
            p.pushString(this.toNick);
            CollectionPacker.writeStringStringMap(p, this.extend);
            out.setBytes(p.toBytes());
        }

        @Override
        public void unmarshall(Bytes in) {
            ProtocolInputStream p = new ProtocolInputStream(in.getBytes());
            this.topChannel = p.popUint32();
            this.subChannel = p.popUint32();
            this.uid = p.popUint32();
            this.toId = p.popUint32();
            this.unionId = p.popUint32();
            this.fromNick = p.popString();
            this.toNick = p.popString();
            ProtocolCodec.readStringStringMap(p, this.extend);
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("GiftUnionEffectsMobReq{")
                    .append("topCh=").append(topChannel)
                    .append(", subCh=").append(subChannel)
                    .append(", uid=").append(uid)
                    .append(", toId=").append(toId)
                    .append(", unionId=").append(unionId)
                    .append(", fromNick='").append(fromNick).append('\'')
                    .append(", toNick='").append(toNick).append('\'')
                    .append(", extend=").append(extend)
                    .append('}');
            return sb.toString();
        }
    }

    /**
     * 客户端获取自己是否送过某个联合礼物
     */
    public static class UnionEffectsStatusMobRsp implements ProtoHeaderBase {
        /**
         * Addressed as app 3100, sub 12: the reply to UnionEffectsStatusMobReq at sub 11.
         */
        public static final Uint32 serviceId = GiftServiceIds.giftServiceId;
        public static final Uint32 commandId = GiftSubCommands.unionEffectsStatusRspCmd;

        public Uint32 result = new Uint32(0);
        public Uint32 uid = new Uint32(0);
        public List<Uint32> currentUnionIds = new ArrayList<Uint32>();
        /**
         * A two-level map: the outer Uint32 key maps to an inner Uint32-to-Uint32 map. It is
         * written and read by its own paired CollectionPacker and ProtocolCodec helpers.
         */
        public Map<Uint32, Map<Uint32, Uint32>> unionStatus = new HashMap<Uint32, Map<Uint32, Uint32>>();
        public Map<String, String> extend = new HashMap<String, String>();

        public UnionEffectsStatusMobRsp() {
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

        /**
         * Writes result, uid, the currentUnionIds list, the nested unionStatus map and finally
         * extend. writeUint32List must stay paired with readUint32List, and
         * writeUint32Uint32MapMap with readUint32Uint32MapMap. Any other helper would read a
         * different structure and misplace extend.
         */
        @Override
        public void marshall(Bytes out) {
            Packer p = new Packer();
            p.pushUint32(this.result);
            p.pushUint32(this.uid);
            CollectionPacker.writeUint32List(p, this.currentUnionIds);
            CollectionPacker.writeUint32Uint32MapMap(p, this.unionStatus);
            CollectionPacker.writeStringStringMap(p, this.extend);
            out.setBytes(p.toBytes());
        }

        /**
         * Fills currentUnionIds and unionStatus in place. The list and map objects are the ones
         * created with the instance, so code holding them before decoding sees the filled contents
         * afterwards.
         */
        @Override
        public void unmarshall(Bytes in) {
            ProtocolInputStream p = new ProtocolInputStream(in.getBytes());
            this.result = p.popUint32();
            this.uid = p.popUint32();
            ProtocolCodec.readUint32List(p, this.currentUnionIds);
            ProtocolCodec.readUint32Uint32MapMap(p, this.unionStatus);
            ProtocolCodec.readStringStringMap(p, this.extend);
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("UnionEffectsStatusMobRsp{")
                    .append("result=").append(result)
                    .append(", uid=").append(uid)
                    .append(", currentUnionIds=").append(currentUnionIds)
                    .append(", unionStatus=").append(unionStatus)
                    .append(", extend=").append(extend)
                    .append('}');
            return sb.toString();
        }
    }

    /**
     * 客户端获取自己是否送过某个联合礼物
     */
    public static class UnionEffectsStatusMobReq implements ProtoHeaderBase {
        /**
         * Addressed as app 3100, sub 11. The body is just uid and extend.
         */
        public static final Uint32 serviceId = GiftServiceIds.giftServiceId;
        public static final Uint32 commandId = GiftSubCommands.unionEffectsStatusReqCmd;

        public Uint32 uid = new Uint32(0);
        public Map<String, String> extend = new HashMap<String, String>();

        public UnionEffectsStatusMobReq() {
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

        /**
         * With the defaults this encodes uid 0 and an empty extend map.
         */
        @Override
        public void marshall(Bytes out) {
            Packer p = new Packer();
            p.pushUint32(this.uid);
            CollectionPacker.writeStringStringMap(p, this.extend);
            out.setBytes(p.toBytes());
        }

        @Override
        public void unmarshall(Bytes in) {
            ProtocolInputStream p = new ProtocolInputStream(in.getBytes());
            this.uid = p.popUint32();
            ProtocolCodec.readStringStringMap(p, this.extend);
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("UnionEffectsStatusMobReq{")
                    .append("uid=").append(uid)
                    .append(", extend=").append(extend)
                    .append('}');
            return sb.toString();
        }
    }

    /**
     * 联合礼物的广播
     */
    public static class GiftUnionEffectMobBC implements ProtoHeaderBase {
        /**
         * Addressed as app 3100, sub 10: the union-gift broadcast, laid out like
         * GiftUnionEffectsMobReq.
         */
        public static final Uint32 serviceId = GiftServiceIds.giftServiceId;
        public static final Uint32 commandId = GiftSubCommands.giftUnionEffectBcCmd;

        public Uint32 topChannel = new Uint32(0);
        public Uint32 subChannel = new Uint32(0);
        public Uint32 fromId = new Uint32(0);
        public Uint32 toId = new Uint32(0);
        public Uint32 unionId = new Uint32(0);
        public String fromNick = "";
        public String toNick = "";
        public Map<String, String> extend = new HashMap<String, String>();

        public GiftUnionEffectMobBC() {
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

        /**
         * Order: topChannel, subChannel, fromId, toId, unionId, fromNick, toNick, then extend.
         */
        @Override
        public void marshall(Bytes out) {
            Packer p = new Packer();
            p.pushUint32(this.topChannel);
            p.pushUint32(this.subChannel);
            p.pushUint32(this.fromId);
            p.pushUint32(this.toId);
            p.pushUint32(this.unionId);
            p.pushString(this.fromNick);
            p.pushString(this.toNick);
            CollectionPacker.writeStringStringMap(p, this.extend);
            out.setBytes(p.toBytes());
        }

        /**
         * Reads the same eight items back. unionId comes after the four channel and user ids and
         * before the nick strings.
         */
        @Override
        public void unmarshall(Bytes in) {
            ProtocolInputStream p = new ProtocolInputStream(in.getBytes());
            this.topChannel = p.popUint32();
            this.subChannel = p.popUint32();
            this.fromId = p.popUint32();
            this.toId = p.popUint32();
            this.unionId = p.popUint32();
            this.fromNick = p.popString();
            this.toNick = p.popString();
            ProtocolCodec.readStringStringMap(p, this.extend);
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("GiftUnionEffectMobBC{")
                    .append("topCh=").append(topChannel)
                    .append(", subCh=").append(subChannel)
                    .append(", fromId=").append(fromId)
                    .append(", toId=").append(toId)
                    .append(", unionId=").append(unionId)
                    .append(", fromNick='").append(fromNick).append('\'')
                    .append(", toNick='").append(toNick).append('\'')
                    .append(", extend=").append(extend)
                    .append('}');
            return sb.toString();
        }
    }

    /**
     * 连击全频道通知的广播
     */
    public static class ComboAllChannelNotifyMobBC implements ProtoHeaderBase {
        /**
         * Addressed as app 3100, sub 9. Unlike the other combo messages it carries no topChannel
         * and subChannel pair, only shortCh after the names.
         */
        public static final Uint32 serviceId = GiftServiceIds.giftServiceId;
        public static final Uint32 commandId = GiftSubCommands.comboAllChannelNotifyCmd;

        public Uint32 fromId = new Uint32(0);
        public Uint32 toId = new Uint32(0);
        public String fromNick  = "";
        public String toNick = "";
        public Uint32 shortCh = new Uint32(0); //shortcid,注意是短频道
        public Uint32 comboNum = new Uint32(0);
        public Uint32 type  = new Uint32(0);
        public Uint32 num = new Uint32(0);
        /** Not carried on the wire: every notice reads as level 0. */
        public Uint32 channelNotifyLevel = new Uint32(0);

        public Map<String,String> extend = new HashMap<String, String>();
        public ComboAllChannelNotifyMobBC() {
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

        /**
         * Order: fromId, toId, fromNick, toNick, shortCh, comboNum, type, num, then extend. Both
         * nick strings come before any of the combo numbers, which is a different arrangement from
         * ComboFloatEffectsMobBC.
         */
        @Override
        public void marshall(Bytes out) {
            Packer p = new Packer();
            p.pushUint32(this.fromId);
            p.pushUint32(this.toId);
            p.pushString(this.fromNick);
            p.pushString(this.toNick);
            p.pushUint32(this.shortCh);
            p.pushUint32(this.comboNum);
            p.pushUint32(this.type);
            p.pushUint32(this.num);
            CollectionPacker.writeStringStringMap(p, this.extend);
            out.setBytes(p.toBytes());
        }

        /**
         * Mirrors marshall item for item. channelNotifyLevel is not among the items, so decoding
         * leaves it as it was.
         */
        @Override
        public void unmarshall(Bytes in) {
            ProtocolInputStream p = new ProtocolInputStream(in.getBytes());
            this.fromId = p.popUint32();
            this.toId = p.popUint32();
            this.fromNick = p.popString();
            this.toNick = p.popString();
            this.shortCh = p.popUint32();
            this.comboNum = p.popUint32();
            this.type = p.popUint32();
            this.num = p.popUint32();
            ProtocolCodec.readStringStringMap(p, this.extend);
        }

        /**
         * Prints the wire fields only; channelNotifyLevel is not part of the output.
         */
        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder();
            sb.append("ComboAllChannelNotifyMobBC{");
            sb.append("fromId=").append(fromId);
            sb.append(", toId=").append(toId);
            sb.append(", fromNick='").append(fromNick).append('\'');
            sb.append(", toNick='").append(toNick).append('\'');
            sb.append(", shortCh=").append(shortCh);
            sb.append(", comboNum=").append(comboNum);
            sb.append(", type=").append(type);
            sb.append(", num=").append(num);
            sb.append(", extend=").append(extend);
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * 推送通知连击
     */
    public static class ComboFloatEffectsMobBC implements ProtoHeaderBase {
        /**
         * Addressed as app 3100, sub 8. Its layout is the same as FcComboFloatEffectsBroadcast at
         * 20/116.
         */
        public static final Uint32 serviceId = GiftServiceIds.giftServiceId;
        public static final Uint32 commandId = GiftSubCommands.comboFloatEffectsCmd;

        public Uint32 topChannel = new Uint32(0);
        public Uint32 subChannel = new Uint32(0);
        public Uint32 fromId = new Uint32(0);
        public Uint32 toId = new Uint32(0);
        public String fromNick = "";
        public String toNick = "";
        public Uint32 type = new Uint32(0);
        public Uint32 num = new Uint32(0);
        public Uint32 effectLevel = new Uint32(0);
        public Uint32 showEffect = new Uint32(0);
        public Uint32 nowCombo = new Uint32(0);
        public Uint32 nextCombo = new Uint32(0);
        public Map<String, String> extend = new HashMap<String, String>();

        public ComboFloatEffectsMobBC() {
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

        /**
         * Writes the same twelve leading items as FcComboFloatEffectsBroadcast in the same order,
         * then extend. A layout change here should be mirrored there if the two are to stay
         * decodable the same way.
         */
        @Override
        public void marshall(Bytes out) {
            Packer p = new Packer();
            p.pushUint32(this.topChannel);
            p.pushUint32(this.subChannel);
            p.pushUint32(this.fromId);
            p.pushUint32(this.toId);
            p.pushString(this.fromNick);
            p.pushString(this.toNick);
            p.pushUint32(this.type);
            p.pushUint32(this.num);
            p.pushUint32(this.effectLevel);
            p.pushUint32(this.showEffect);
            p.pushUint32(this.nowCombo);
            p.pushUint32(this.nextCombo);
            CollectionPacker.writeStringStringMap(p, this.extend);
            out.setBytes(p.toBytes());
        }

        /**
         * Pops in marshall's order. The six combo numbers from type through nextCombo are all
         * Uint32 and read back to back, so reordering them would swap values silently instead of
         * failing.
         */
        @Override
        public void unmarshall(Bytes in) {
            ProtocolInputStream pis = new ProtocolInputStream(in.getBytes());
            this.topChannel = pis.popUint32();
            this.subChannel = pis.popUint32();
            this.fromId = pis.popUint32();
            this.toId = pis.popUint32();
            this.fromNick = pis.popString();
            this.toNick = pis.popString();
            this.type = pis.popUint32();
            this.num = pis.popUint32();
            this.effectLevel = pis.popUint32();
            this.showEffect = pis.popUint32();
            this.nowCombo = pis.popUint32();
            this.nextCombo = pis.popUint32();
            ProtocolCodec.readStringStringMap(pis, this.extend);
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("ComboFloatEffectsMobBC{")
                    .append("topCh=").append(topChannel)
                    .append(", subCh=").append(subChannel)
                    .append(", fromId=").append(fromId)
                    .append(", toId=").append(toId)
                    .append(", fromNick='").append(fromNick).append('\'')
                    .append(", toNick='").append(toNick).append('\'')
                    .append(", type=").append(type)
                    .append(", num=").append(num)
                    .append(", effectLv=").append(effectLevel)
                    .append(", showEffect=").append(showEffect)
                    .append(", nowCombo=").append(nowCombo)
                    .append(", nextCombo=").append(nextCombo)
                    .append(", extend=").append(extend)
                    .append('}');
            return sb.toString();
        }
    }

    /**
     * 推送付费礼物广播
     */
    public static class PPaidGiftBroadcastMerge implements ProtoHeaderBase {
        /**
         * Addressed as app 3100, sub 7: a batch of paid-gift records plus one trailing map.
         */
        public static final Uint32 serviceId = GiftServiceIds.giftServiceId;
        public static final Uint32 commandId = GiftSubCommands.paidGiftBroadcastMergeCmd;

        public List<PPaidGiftBroadcastSingle> broadcastArray = new ArrayList<PPaidGiftBroadcastSingle>();
        public Map<String, String> extendInfo = new HashMap<String, String>();

        public PPaidGiftBroadcastMerge() {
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

        /**
         * The list comes first and extendInfo follows it. The map can only be reached once every
         * list element has been read.
         */
        @Override
        public void marshall(Bytes out) {
            Packer packer = new Packer();
            CollectionPacker.writeMarshallableList(packer, this.broadcastArray);
            CollectionPacker.writeStringStringMap(packer, this.extendInfo);
            out.setBytes(packer.toBytes());
        }

        /**
         * If any PPaidGiftBroadcastSingle reads more or fewer items than it wrote, extendInfo is
         * read from the wrong position. Every record's layout and this message's tail stand or
         * fall together.
         */
        @Override
        public void unmarshall(Bytes in) {
            ProtocolInputStream packer = new ProtocolInputStream(in.getBytes());
            ProtocolCodec.readMarshallableList(packer, this.broadcastArray, PPaidGiftBroadcastSingle.class);
            ProtocolCodec.readStringStringMap(packer, this.extendInfo);
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder();
            sb.append("PPaidGiftBroadcastMerge{");
            sb.append("broadcastArray=").append(broadcastArray);
            sb.append(", extendInfo=").append(extendInfo);
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * List element of PPaidGiftBroadcastMerge. Its field sequence is the same as
     * FreePropsBroadcastSingle's. It writes into and reads from the enclosing message's Packer and
     * stream, never into its own Bytes.
     */
    public static class PPaidGiftBroadcastSingle implements Marshallable {
        public Uint32 type = new Uint32(0);
        public Uint32 num = new Uint32(0);
        public Uint32 fromId = new Uint32(0);
        public Uint32 toId = new Uint32(0);
        public String fromName = "";
        public String toName = "";
        public Map<String, String> extend = new HashMap<String, String>();

        public PPaidGiftBroadcastSingle() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Appends type, num, fromId, toId, fromName, toName and extend to the shared packer.
         */
        @Override
        public void marshall(Packer out) {
            out.pushUint32(this.type);
            out.pushUint32(this.num);
            out.pushUint32(this.fromId);
            out.pushUint32(this.toId);
            out.pushString(this.fromName);
            out.pushString(this.toName);
            CollectionPacker.writeStringStringMap(out, this.extend);
        }

        /**
         * Consumes exactly what marshall appended, so the stream is left positioned at the next
         * record or at the merge message's extendInfo.
         */
        @Override
        public void unmarshall(ProtocolInputStream in) {
            this.type = in.popUint32();
            this.num = in.popUint32();
            this.fromId = in.popUint32();
            this.toId = in.popUint32();
            this.fromName = in.popString();
            this.toName = in.popString();
            ProtocolCodec.readStringStringMap(in, this.extend);
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder();
            sb.append("PPaidGiftBroadcastSingle{");
            sb.append("type=").append(type);
            sb.append(", num=").append(num);
            sb.append(", fromId=").append(fromId);
            sb.append(", toId=").append(toId);
            sb.append(", fromName='").append(fromName).append('\'');
            sb.append(", toName='").append(toName).append('\'');
            sb.append(", extend=").append(extend);
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * 客户端发送附加业务资金校验请求
     */
    public static class PMoneyConfirmRsp implements ProtoHeaderBase {
        /**
         * Addressed as app 3100, sub 6, answering PMoneyConfirmReq at 3100/5.
         */
        public static final Uint32 serviceId = GiftServiceIds.giftServiceId;
        public static final Uint32 commandId = GiftSubCommands.moneyConfirmRspCmd;

        /**
         * Choice codes 1 to 3. CHOICE_CONFIRM, CHOICE_CANCEL and CHOICE_CONFIRM_AUTO are aliases
         * of USER_CHOICE_1, USER_CHOICE_2 and USER_CHOICE_3, so the two sets of names refer to the
         * same objects.
         */
        public static final Uint32 USER_CHOICE_1 = new Uint32(1);
        public static final Uint32 USER_CHOICE_2 = new Uint32(2);
        public static final Uint32 USER_CHOICE_3 = new Uint32(3);
        public static final Uint32 CHOICE_CONFIRM = USER_CHOICE_1;
        public static final Uint32 CHOICE_CANCEL = USER_CHOICE_2;
        public static final Uint32 CHOICE_CONFIRM_AUTO = USER_CHOICE_3;

        public Uint32 uid = new Uint32(0);
        public Uint32 userChoice = new Uint32(0);
        public String orderId = "";
        public String srcIp = "";
        /**
         * Starts as an empty array rather than null, so marshall and toString's appData.length
         * work on a freshly built instance. The field has no modifier, so it is reachable only
         * from this package.
         */
        byte[] appData = new byte[0];
        public Map<String, String> extendInfo = new HashMap<String, String>();

        public PMoneyConfirmRsp() {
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

        /**
         * Order: uid, userChoice, orderId, srcIp, appData as a byte block, then extendInfo. The
         * request starts with orderId instead, so the two messages do not share a prefix.
         */
        @Override
        public void marshall(Bytes out) {
            Packer p = new Packer();
            p.pushUint32(this.uid);
            p.pushUint32(this.userChoice);
            p.pushString(this.orderId);
            p.pushString(this.srcIp);
            p.pushBytes(this.appData);
            CollectionPacker.writeStringStringMap(p, this.extendInfo);
            out.setBytes(p.toBytes());
        }

        /**
         * Pops the same six items, and appData is replaced by whatever popBytes returns.
         */
        @Override
        public void unmarshall(Bytes in) {
            ProtocolInputStream p = new ProtocolInputStream(in.getBytes());
            this.uid = p.popUint32();
            this.userChoice = p.popUint32();
            this.orderId = p.popString();
            this.srcIp = p.popString();
            this.appData = p.popBytes();
            ProtocolCodec.readStringStringMap(p, this.extendInfo);
        }

        /**
         * Only appData's length is printed, not its bytes, so the log shows the size of the opaque
         * block without dumping it.
         */
        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder();
            sb.append("PMoneyConfirmRsp{");
            sb.append("uid=").append(uid);
            sb.append(", userChoice=").append(userChoice);
            sb.append(", orderId='").append(orderId).append('\'');
            sb.append(", srcIp='").append(srcIp).append('\'');
            sb.append(", appData.length='").append(appData.length).append('\'');
            sb.append(", extendInfo=").append(extendInfo);
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * 服务器请求客户端确认 附加业务的资金校验
     */
    public static class PMoneyConfirmReq implements ProtoHeaderBase {

        /**
         * Key strings kept with this message; like the outer keys they are compile-time constants.
         */
        public static final String yPriceKey = "Y_Price";
        public static final String hzPriceKey = "HZ_Price";
        public static final String giftNumKey = "gift_num";
        public static final String giftTypeKey = "gift_type";

        /**
         * Addressed as app 3100, sub 5.
         */
        public static final Uint32 serviceId = GiftServiceIds.giftServiceId;
        public static final Uint32 commandId = GiftSubCommands.moneyConfirmReqCmd;

        public String orderId = "";
        public Uint32 uid = new Uint32(0);
        public Uint32 moneyType = new Uint32(0);
        public Uint32 money = new Uint32(0);
        public String notifyText = "";
        public String confirmUrl = "";
        public byte[] appData = new byte[0];
        public Map<String, String> extendInfo = new HashMap<String, String>();

        public PMoneyConfirmReq() {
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

        /**
         * Order: orderId, uid, moneyType, money, notifyText, confirmUrl, the appData byte block,
         * then extendInfo. orderId is a string and comes first here, whereas in PMoneyConfirmRsp
         * it comes after two Uint32 values.
         */
        @Override
        public void marshall(Bytes out) {
            Packer p = new Packer();
            p.pushString(this.orderId);
            p.pushUint32(this.uid);
            p.pushUint32(this.moneyType);
            p.pushUint32(this.money);
            p.pushString(this.notifyText);
            p.pushString(this.confirmUrl);
            p.pushBytes(this.appData);
            CollectionPacker.writeStringStringMap(p, this.extendInfo);
            out.setBytes(p.toBytes());
        }

        /**
         * Mirrors marshall, so a request built by this class round-trips. appData is replaced by
         * the popped array.
         */
        @Override
        public void unmarshall(Bytes in) {
            ProtocolInputStream p = new ProtocolInputStream(in.getBytes());
            this.orderId = p.popString();
            this.uid = p.popUint32();
            this.moneyType = p.popUint32();
            this.money = p.popUint32();
            this.notifyText = p.popString();
            this.confirmUrl = p.popString();
            this.appData = p.popBytes();
            ProtocolCodec.readStringStringMap(p, this.extendInfo);
        }

        /**
         * As in the reply, appData is logged by length only.
         */
        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder();
            sb.append("PMoneyConfirmReq{");
            sb.append("orderId='").append(orderId).append('\'');
            sb.append(", uid=").append(uid);
            sb.append(", moneyType=").append(moneyType);
            sb.append(", money=").append(money);
            sb.append(", notifyText='").append(notifyText).append('\'');
            sb.append(", confirmUrl='").append(confirmUrl).append('\'');
            sb.append(", appData.length='").append(appData.length).append('\'');
            sb.append(", extendInfo=").append(extendInfo);
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * 执行送礼回包
     */
    public static class PSendGiftRsp implements ProtoHeaderBase {
        /**
         * Addressed as app 3100, sub 4: the reply to PSendGiftReq at sub 3.
         */
        public static final Uint32 serviceId = GiftServiceIds.giftServiceId;
        public static final Uint32 commandId = GiftSubCommands.sendGiftRspCmd;

        /**
         * These codes are Uint16, matching the width of result below. PSendFreeGiftRsp keeps its
         * own Uint32 code set.
         */
        public static final Uint16 CODE_0 = new Uint16(0);
        public static final Uint16 CODE_1 = new Uint16(1);
        public static final Uint16 CODE_2 = new Uint16(2);
        public static final Uint16 CODE_3 = new Uint16(3);
        public static final Uint16 CODE_4 = new Uint16(4);
        public static final Uint16 CODE_5 = new Uint16(5);
        public static final Uint16 CODE_6 = new Uint16(6);
        public static final Uint16 CODE_7 = new Uint16(7);
        public static final Uint16 CODE_8 = new Uint16(8);
        public static final Uint16 CODE_9 = new Uint16(9);
        public static final Uint16 CODE_10 = new Uint16(10);
        public static final Uint16 CODE_11 = new Uint16(11);
        public static final Uint16 CODE_12 = new Uint16(12);
        public static final Uint16 CODE_13 = new Uint16(13);
        public static final Uint16 CODE_14 = new Uint16(14);
        public static final Uint16 CODE_103118 = new Uint16(103118);
        /** The generic failure (system error); the extend's "2" may carry the real code. */
        public static final Uint16 RESULT_FAILED = CODE_12;
        /** RESULT_FAILED as the int result that onSendPaidGift hands its clients. */
        public static final int PCODE_ERROR = RESULT_FAILED.intValue();
        /** Not enough balance: the sender may recharge and send again. */
        public static final Uint16 retryCode = CODE_1;

        /**
         * A Uint16, unlike every other result field in this file. It is popped with popUint16, and
         * reading it as a Uint32 would shift type and all later fields.
         */
        public Uint16 result = new Uint16(0);
        public Uint32 type = new Uint32(0);
        public Uint32 num = new Uint32(0);
        public Uint32 fromId = new Uint32(0);
        public Uint32 toId = new Uint32(0);
        public Uint32 toYYId = new Uint32(0); // 对方YYID
        public String toName = "";
        public Uint32 qinMiDuAdd = new Uint32(0);
        public Map<String, String> extend = new HashMap<String, String>();
        public Map<String, String> extendInfo = new HashMap<String, String>();

        public PSendGiftRsp() {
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
        public void marshall(Bytes out) {
        }

        /**
         * Order: result (Uint16), type, num, fromId, toId, toYYId, toName, qinMiDuAdd, then extend
         * and extendInfo. There is no fromName in this reply; the only string is toName, which
         * sits between toYYId and qinMiDuAdd.
         */
        @Override
        public void unmarshall(Bytes in) {
            ProtocolInputStream p = new ProtocolInputStream(in.getBytes());
            this.result = p.popUint16();
            this.type = p.popUint32();
            this.num = p.popUint32();
            this.fromId = p.popUint32();
            this.toId = p.popUint32();
            this.toYYId = p.popUint32();
            this.toName = p.popString();
            this.qinMiDuAdd = p.popUint32();
            ProtocolCodec.readStringStringMap(p, this.extend);
            ProtocolCodec.readStringStringMap(p, this.extendInfo);
        }
        /**
         * Prints the decoded reply in wire order, with toName quoted.
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("PSendGiftRsp")
                    .append("{result=").append(result)
                    .append(", type=").append(type)
                    .append(", num=").append(num)
                    .append(", fromId=").append(fromId)
                    .append(", toId=").append(toId)
                    .append(", toYYId=").append(toYYId)
                    .append(", toName='").append(toName).append('\'')
                    .append(", qinMiDuAdd=").append(qinMiDuAdd)
                    .append(", extend=").append(extend)
                    .append(", extendInfo=").append(extendInfo)
                    .append('}');
            return sb.toString();
        }
    }

    /**
     * 执行送礼请求
     */
    public static class PSendGiftReq implements ProtoHeaderBase {
        /**
         * Addressed as app 3100, sub 3. Its layout is the same as PSendFreeGiftReq.
         */
        public static final Uint32 serviceId = GiftServiceIds.giftServiceId;
        public static final Uint32 commandId = GiftSubCommands.sendGiftReqCmd;

        public Uint32 type = new Uint32(0);
        public Uint32 num = new Uint32(0);
        public Uint32 fromId = new Uint32(0);
        public Uint32 toId = new Uint32(0);
        public Uint32 channelId = new Uint32(0);
        public String fromName = "";
        public String toName = "";
        public Map<String, String> extend = new HashMap<String, String>();
        public Map<String, String> extendInfo = new HashMap<String, String>();


        public PSendGiftReq() {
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

        /**
         * Writes type, num, fromId, toId, channelId, fromName, toName, extend and extendInfo. Both
         * maps are always written, so an empty extendInfo still takes its place after extend.
         */
        @Override
        public void marshall(Bytes out) {
            Packer p = new Packer();
            p.pushUint32(this.type);
            p.pushUint32(this.num);
            p.pushUint32(this.fromId);
            p.pushUint32(this.toId);
            p.pushUint32(this.channelId);
            p.pushString(this.fromName);
            p.pushString(this.toName);
            CollectionPacker.writeStringStringMap(p, this.extend);
            CollectionPacker.writeStringStringMap(p, this.extendInfo);
            out.setBytes(p.toBytes());
        }

        @Override
        public void unmarshall(Bytes in) {
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("PSendGiftReq")
                    .append("{type=").append(type)
                    .append(", num=").append(num)
                    .append(", fromId=").append(fromId)
                    .append(", toId=").append(toId)
                    .append(", channelId=").append(channelId)
                    .append(", fromName='").append(fromName).append('\'')
                    .append(", toName='").append(toName).append('\'')
                    .append(", extend=").append(extend)
                    .append(", extendInfo=").append(extendInfo)
                    .append('}');
            return sb.toString();
        }
    }


    /**
     * 拉去礼物配置
     */
    public static class PGiftConfigRsp implements ProtoHeaderBase {
        /**
         * Addressed as app 3100, sub 2: the configuration reply to PGiftConfigReq at sub 1.
         */
        public static final Uint32 serviceId = GiftServiceIds.giftServiceId;
        public static final Uint32 commandId = GiftSubCommands.giftConfigRspCmd;

        /**
         * Filled in place by unmarshall from the first map on the wire; extendInfo receives the
         * second.
         */
        public Map<String, String> mInfo = new HashMap<String, String>();
        public Map<String, String> extendInfo = new HashMap<String, String>();

        public PGiftConfigRsp() {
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
        public void marshall(Bytes out) {

        }

        /**
         * The body is two string maps, mInfo then extendInfo. Their order is the only thing that
         * tells which map is which.
         */
        @Override
        public void unmarshall(Bytes in) {
            ProtocolInputStream p = new ProtocolInputStream(in.getBytes());
            ProtocolCodec.readStringStringMap(p, this.mInfo);
            ProtocolCodec.readStringStringMap(p, this.extendInfo);
        }
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("PGiftConfigRsp")
                    .append("{mInfo=").append(mInfo)
                    .append(", extendInfo=").append(extendInfo)
                    .append('}');
            return sb.toString();
        }
    }


    /**
     * 拉去礼物配置
     */
    public static class PGiftConfigReq implements ProtoHeaderBase {
        /**
         * Addressed as app 3100, sub 1.
         */
        public static final Uint32 serviceId = GiftServiceIds.giftServiceId;
        public static final Uint32 commandId = GiftSubCommands.giftConfigReqCmd;

        public Map<String, String> extendInfo = new HashMap<String, String>();

        public PGiftConfigReq() {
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

        /**
         * The body is only extendInfo. With no entries the message carries just an empty map.
         */
        @Override
        public void marshall(Bytes out) {
            Packer p = new Packer();
            CollectionPacker.writeStringStringMap(p, this.extendInfo);
            out.setBytes(p.toBytes());
        }

        @Override
        public void unmarshall(Bytes in) {
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("PGiftConfigReq")
                    .append("{extendInfo=").append(extendInfo)
                    .append('}');
            return sb.toString();
        }
    }


    /**
     * Sub-command numbers. Each is meaningful only together with the app id a class reports.
     * Request and reply pairs take consecutive numbers, for example 1 and 2 for config or 17 and
     * 18 for free gifts.
     */
    public static class GiftSubCommands {
        /**
         * Numbers 1 through 19 are used with giftServiceId 3100 by the classes above.
         */
        public static final Uint32 giftConfigReqCmd = new Uint32(1);
        public static final Uint32 giftConfigRspCmd = new Uint32(2);
        public static final Uint32 sendGiftReqCmd = new Uint32(3);
        public static final Uint32 sendGiftRspCmd = new Uint32(4);
        public static final Uint32 moneyConfirmReqCmd = new Uint32(5);
        public static final Uint32 moneyConfirmRspCmd = new Uint32(6);
        public static final Uint32 paidGiftBroadcastMergeCmd = new Uint32(7);

        //连击相关
        public static final Uint32 comboFloatEffectsCmd = new Uint32(8);
        public static final Uint32 comboAllChannelNotifyCmd = new Uint32(9);

        //联手礼物相关
        public static final Uint32 giftUnionEffectBcCmd = new Uint32(10);
        public static final Uint32 unionEffectsStatusReqCmd = new Uint32(11);
        public static final Uint32 unionEffectsStatusRspCmd = new Uint32(12);
        public static final Uint32 giftUnionEffectsReqCmd = new Uint32(13);
        public static final Uint32 giftUnionEffectsRespCmd = new Uint32(14);

        //免费礼物
        public static final Uint32 mobFreePropsReqCmd = new Uint32(15);
        public static final Uint32 mobFreePropsRspCmd = new Uint32(16);
        public static final Uint32 sendFreeGiftReqCmd = new Uint32(17);
        public static final Uint32 sendFreeGiftRspCmd = new Uint32(18);
        public static final Uint32 freePropsBroadcastMergeCmd = new Uint32(19);

        //拉取消费结果
        public static final Uint32 giftResultReqCmd = new Uint32(5);
        /**
         * 5 and 6 repeat moneyConfirmReqCmd and moneyConfirmRspCmd. GiftResultReq and
         * GiftResultNotice pair them with noticeServiceId 8815 instead of 3100, and that is what
         * keeps the messages distinct.
         */
        public static final Uint32 giftResultNoticeCmd = new Uint32(6);

        /**
         * Used with pkServiceId 8816, by PkFreeGiftNotice only.
         */
        public static final Uint32 pkFreeGiftNoticeCmd = new Uint32(65);

        /**
         * Used with comboServiceId 20, by FcComboFloatEffectsBroadcast only.
         */
        public static final Uint32 comboFloatEffectsBcCmd = new Uint32(116);

        public GiftSubCommands() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * App ids for the messages. Every class above reports one of these four values from getAppId.
     */
    public static final class GiftServiceIds {
        /**
         * App 3100 covers all messages in this file except GiftResultReq, GiftResultNotice,
         * PkFreeGiftNotice and FcComboFloatEffectsBroadcast.
         */
        public static final Uint32 giftServiceId = new Uint32(3100);
        public static final Uint32 noticeServiceId = new Uint32(8815); //监听GiftResultNotice时需要
        /**
         * Used only by PkFreeGiftNotice.
         */
        public static final Uint32 pkServiceId = new Uint32(8816);
        /**
         * Used only by FcComboFloatEffectsBroadcast.
         */
        public static final Uint32 comboServiceId = new Uint32(20);

        public GiftServiceIds() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }
}
