/*
 * Defines the rich-list and gift-list messages exchanged with a server. Each message class pairs a
 * service id and a sub-command id with a fixed binary layout. Request classes build their payload
 * with a Packer: unsigned 32-bit ids in a fixed order, then a string-to-string map. Result and
 * change classes read ids back from a ProtocolInputStream in the same style, then a list of string
 * maps and a trailing map. The order of pushes and pops is the contract with the peer, so a field
 * added or moved must change on both sides.
 */
package com.garvato.core.channel.richesttop;

import com.dodola.rocoo.Hack;
import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.CollectionPacker;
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

public class RichestTopProtocols {
    public static final String IDENTITY = "identity";
    public static final String UID = "uid";
    public static final String GIFT_ID = "giftId";
    public static final String GIFT_NAME = "giftName";
    public static final String GIFT_NUM = "giftNum";
    public static final String NICK = "nick";
    public static final String ICON = "icon";
    public static final String RANK = "rank";
    /**
     * The value is the exact text "diamons", not the constant name spelled out, so any map lookup
     * through this constant uses that literal string.
     */
    public static final String DIAMONDS = "diamons";
    public static final String LEVEL = "level";
    public static final String TIME = "time";
    public static final String GIFT_ICON = "gifticon";

    public RichestTopProtocols() {
        // never true; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Delegates to ProtoRegistry.register() with no arguments, so none of the classes below is
     * handed over here; what gets registered is decided inside that call.
     */
    public static void registerProtocols() {
        ProtoRegistry.register();
    }

    /**
     * App ids returned by getAppId. RANK_SERVICE (4006) serves RankRequest, RankResult and
     * RankChange. LIVING_ROOM_SERVICE (3114) serves the other seven message classes.
     */
    public static final class ServiceIds {
        public static final Uint32 RANK_SERVICE = new Uint32( 4006);
        public static final Uint32 LIVING_ROOM_SERVICE = new Uint32( 3114);

        public ServiceIds() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Sub-command ids returned by getSubAppId. Values repeat: 7 is both RANK_RES_CMD and
     * GIFT_CHANGE_CMD, and 8 is both RANK_CHANGE_LITE_CMD and RANK_CHANGE_CMD. Each repeat sits
     * under a different service, giving 4006/7 vs 3114/7 and 4006/8 vs 3114/8, so the pair stays
     * distinct across all ten classes. A new message must be checked against the pair, not the
     * command alone.
     */
    public static class SubCommands {
        public static final Uint32 RANK_REQ_V2_CMD = new Uint32( 9);
        /**
         * 0xA is 10, the reply id one above RANK_REQ_V2_CMD's 9.
         */
        public static final Uint32 RANK_RES_V2_CMD = new Uint32( 0xA);
        public static final Uint32 RANK_NOTIFY_CMD = new Uint32( 3);
        public static final Uint32 GIFT_REQ_CMD = new Uint32( 4);
        public static final Uint32 GIFT_RES_CMD = new Uint32( 5);

        public static final Uint32 RANK_CHANGE_LITE_CMD = new Uint32( 8);
        public static final Uint32 GIFT_CHANGE_CMD = new Uint32( 7);

        public static final Uint32 RANK_REQ_CMD = new Uint32( 6);
        public static final Uint32 RANK_RES_CMD = new Uint32( 7);
        public static final Uint32 RANK_CHANGE_CMD = new Uint32( 8);

        public SubCommands() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    //获取富豪榜
    public static class RankRequest implements ProtoHeaderBase {
        /**
         * Outbound rank request sent as service 4006, command 6.
         */
        public static final Uint32 SERVICE_ID = ServiceIds.RANK_SERVICE;
        public static final Uint32 COMMAND_ID = SubCommands.RANK_REQ_CMD;
        /**
         * Every id starts at 0, so an id the caller leaves unset is still encoded, as a zero.
         */
        public Uint32 topCid = new Uint32( 0);

        public Uint32 subCid = new Uint32( 0);

        public Uint32 uid = new Uint32( 0);

        public Map<String, String> extendInfo = new HashMap<String, String>();

        public RankRequest() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Writes topCid, subCid and uid as Uint32 in that order, then extendInfo. For example,
         * topCid=100, subCid=200, uid=300 with an empty map puts 100, 200, 300 ahead of the map.
         * setBytes then hands the packed result to out.
         */
        @Override
        public void marshall(Bytes out) {
            Packer packer = new Packer();
            packer.pushUint32(topCid);
            packer.pushUint32(subCid);
            packer.pushUint32(uid);

            // The map goes after the three ids, so the peer reads it last; moving it would
            // misalign every id.
            CollectionPacker.writeStringStringMap(packer, extendInfo);

            out.setBytes(packer.toBytes());
        }

        @Override
        public Uint32 getAppId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return COMMAND_ID;
        }

        @Override
        public void unmarshall(Bytes bytes) {
        }
    }

    /**
     * Decodes the reply to RankRequest, identified by service 4006, command 7.
     */
    public static class RankResult implements ProtoHeaderBase {
        public Uint32 topCid = new Uint32( 0);

        public Uint32 subCid = new Uint32(0);

        public Uint32 uid = new Uint32( 0);

        public Uint32 result = new Uint32( 0);

        public Uint32 onAir = new Uint32( 0);

        /**
         * Raw ArrayList whose entries are string maps, one per decoded record. unmarshall fills
         * this same instance rather than assigning a new list.
         */
        public List<Map<String, String>> contribution = new ArrayList();

        public Map<String, String> extendInfo = new HashMap();
        public static final Uint32 SERVICE_ID = ServiceIds.RANK_SERVICE;
        public static final Uint32 COMMAND_ID = SubCommands.RANK_RES_CMD;

        public RankResult() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return COMMAND_ID;
        }

        @Override
        public void marshall(Bytes bytes) {

        }

        /**
         * Pops must follow the writer's order: five Uint32 values (topCid, subCid, uid, result,
         * onAir), then the list, then the map. Reading one id out of turn shifts every value after
         * it.
         */
        @Override
        public void unmarshall(Bytes bytes) {
            ProtocolInputStream stream = new ProtocolInputStream(bytes.getBytes());
            topCid = stream.popUint32();
            subCid = stream.popUint32();
            uid = stream.popUint32();
            result = stream.popUint32();
            onAir = stream.popUint32();

            // contribution and extendInfo are passed as the existing objects and never reassigned,
            // so a reference taken before decoding sees the decoded entries.
            ProtocolCodec.readStringMapList(stream, contribution);
            ProtocolCodec.readStringStringMap(stream, extendInfo);
        }

        @Override
        public String toString() {
            return "PMobile_LivingRoom_Rank_Res{topCid=" + topCid + ", subCid=" + subCid + ", uid=" + uid + ", result="
                    + result + ", onair=" + onAir + ", contribution=" + contribution + ", extendInfo=" + extendInfo + "}";
        }
    }

    /**
     * Push for service 4006, command 8. It carries only two ids before the list and map, with no
     * uid, result or onAir.
     */
    public static class RankChange implements ProtoHeaderBase {
        public static final Uint32 SERVICE_ID = ServiceIds.RANK_SERVICE;
        public static final Uint32 COMMAND_ID = SubCommands.RANK_CHANGE_CMD;
        public Uint32 topCid = new Uint32( 0);

        public Uint32 subCid = new Uint32( 0);

        public List<Map<String, String>> contribution = new ArrayList();

        public Map<String, String> extendInfo = new HashMap();

        public RankChange() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return COMMAND_ID;
        }

        @Override
        public void marshall(Bytes bytes) {

        }

        @Override
        public void unmarshall(Bytes bytes) {
            // Only topCid and subCid are popped before the list, unlike RankResult's five ids.
            ProtocolInputStream stream = new ProtocolInputStream(bytes.getBytes());
            topCid = stream.popUint32();
            subCid = stream.popUint32();
            ProtocolCodec.readStringMapList(stream, contribution);
            ProtocolCodec.readStringStringMap(stream, extendInfo);
        }

        @Override
        public String toString() {
            return "PMobile_LivingRoom_Rank_Change{topCid=" + topCid + ", subCid=" + subCid + ", contribution=" + contribution + ", extendInfo=" + extendInfo + "}";
        }
    }

    /**
     * Notification on service 3114, command 3. It is the only class here whose marshall and
     * unmarshall both move data, using the same layout, so an encoded instance decodes back to the
     * same three ids and map.
     */
    public static class RankNotify
            implements ProtoHeaderBase
    {
        public static final Uint32 SERVICE_ID = ServiceIds.LIVING_ROOM_SERVICE;
        public static final Uint32 COMMAND_ID = SubCommands.RANK_NOTIFY_CMD;
        public Uint32 topCid = new Uint32(0);
        public Uint32 subCid = new Uint32( 0);
        public Uint32 uid = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap();

        public RankNotify()
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId()
        {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getSubAppId()
        {
            return COMMAND_ID;
        }

        @Override
        public void marshall(Bytes paramBytes)
        {
            // Same layout as RankRequest: three Uint32 ids, then the string map.
            Packer packer = new Packer();
            packer.pushUint32(this.topCid);
            packer.pushUint32(this.subCid);
            packer.pushUint32(this.uid);
            CollectionPacker.writeStringStringMap(packer, this.extendInfo);
            paramBytes.setBytes(packer.toBytes());
        }

        @Override
        public void unmarshall(Bytes paramBytes)
        {
            // Mirrors marshall exactly: three ids, then the map. No list sits between them, so the
            // map follows uid directly.
            ProtocolInputStream protocolInputStream = new ProtocolInputStream(paramBytes.getBytes());
            this.topCid = protocolInputStream.popUint32();
            this.subCid = protocolInputStream.popUint32();
            this.uid = protocolInputStream.popUint32();
            ProtocolCodec.readStringStringMap(protocolInputStream, this.extendInfo);
        }

        @Override
        public String toString()
        {
            return "PMobile_LivingRoom_Rank_Notify{topCid=" + this.topCid + ", subCid=" + this.subCid + ", uid=" + this.uid + ", extendInfo=" + this.extendInfo + "}";
        }
    }

    	//实时更新富豪榜
    public static class RankRequestNotify implements ProtoHeaderBase {
        /**
         * Service 3114, command 8. Its decode layout matches RankChange: two ids, a list of maps,
         * then a map.
         */
        public static final Uint32 SERVICE_ID = ServiceIds.LIVING_ROOM_SERVICE;
        public static final Uint32 COMMAND_ID = SubCommands.RANK_CHANGE_LITE_CMD;
        public Uint32 topCid = new Uint32( 0);

        public Uint32 subCid =new Uint32( 0);

        public java.util.List<Map<String, String>> contribution = new ArrayList();

        public Map<String, String> extendInfo = new HashMap();

        public RankRequestNotify() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return COMMAND_ID;
        }

        @Override
        public void marshall(Bytes bytes) {

        }

        @Override
        public void unmarshall(Bytes bytes) {
            // As in RankChange, the list is read right after subCid, since no uid is carried.
            ProtocolInputStream stream = new ProtocolInputStream(bytes.getBytes());
            topCid = stream.popUint32();
            subCid = stream.popUint32();
            ProtocolCodec.readStringMapList(stream, contribution);
            ProtocolCodec.readStringStringMap(stream, extendInfo);
        }

        @Override
        public String toString() {
            // The label matches RankChange's, so a log line alone does not show which of the two
            // classes was decoded.
            return "PMobile_LivingRoom_Rank_Change{topCid=" + topCid + ", subCid=" + subCid + ", contribution=" + contribution + ", extendInfo=" + extendInfo + "}";
        }
    }

    /**
     * Service 3114, command 9. The payload bytes are built exactly as in RankRequest; only the
     * service and command ids differ.
     */
    public static class RankRequestV2 implements ProtoHeaderBase {
        public static final Uint32 SERVICE_ID = ServiceIds.LIVING_ROOM_SERVICE;
        public static final Uint32 COMMAND_ID = SubCommands.RANK_REQ_V2_CMD;
        public Uint32 topCid = new Uint32( 0);

        public Uint32 subCid = new Uint32( 0);

        public Uint32 uid = new Uint32( 0);

        public Map<String, String> extendInfo = new HashMap<String, String>();

        public RankRequestV2() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void marshall(Bytes out) {
            // Field order topCid, subCid, uid, then extendInfo, identical to the other request
            // classes.
            Packer packer = new Packer();
            packer.pushUint32(topCid);
            packer.pushUint32(subCid);
            packer.pushUint32(uid);

            CollectionPacker.writeStringStringMap(packer, extendInfo);

            out.setBytes(packer.toBytes());
        }

        @Override
        public Uint32 getAppId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return COMMAND_ID;
        }

        @Override
        public void unmarshall(Bytes bytes) {
        }
    }

    /**
     * Reply on service 3114, command 10, decoded with the same seven-part layout as RankResult.
     */
    public static class RankResultV2 implements ProtoHeaderBase {
        public static final Uint32 SERVICE_ID = ServiceIds.LIVING_ROOM_SERVICE;
        public static final Uint32 COMMAND_ID = SubCommands.RANK_RES_V2_CMD;
        public Uint32 topCid = new Uint32( 0);

        public Uint32 subCid = new Uint32( 0);

        public Uint32 uid = new Uint32( 0);

        public Uint32 result = new Uint32( 0);

        public Uint32 onAir = new Uint32( 0);

        public List<Map<String, String>> contribution = new ArrayList();

        public Map<String, String> extendInfo = new HashMap();

        public RankResultV2() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return COMMAND_ID;
        }

        @Override
        public void marshall(Bytes bytes) {

        }

        @Override
        public void unmarshall(Bytes bytes) {
            // Five Uint32 values come first, then the list and the map, in that order.
            ProtocolInputStream stream = new ProtocolInputStream(bytes.getBytes());
            topCid = stream.popUint32();
            subCid = stream.popUint32();
            uid = stream.popUint32();
            result = stream.popUint32();
            onAir = stream.popUint32();

            ProtocolCodec.readStringMapList(stream, contribution);
            ProtocolCodec.readStringStringMap(stream, extendInfo);
        }

        @Override
        public String toString() {
            // Shares RankResult's label, so logs show the same prefix for both reply versions.
            return "PMobile_LivingRoom_Rank_Res{topCid=" + topCid + ", subCid=" + subCid + ", uid=" + uid + ", result="
                    + result + ", onair=" + onAir + ", contribution=" + contribution + ", extendInfo=" + extendInfo + "}";
        }
    }

    	//获取礼物列表
    public static class GiftListRequest implements ProtoHeaderBase {
        /**
         * Gift-list request on service 3114, command 4. Its bytes are laid out like RankRequest's:
         * three ids, then the map.
         */
        public static final Uint32 SERVICE_ID = ServiceIds.LIVING_ROOM_SERVICE;
        public static final Uint32 COMMAND_ID = SubCommands.GIFT_REQ_CMD;
        public Uint32 topCid = new Uint32( 0);

        public Uint32 subCid = new Uint32( 0);

        public Uint32 uid = new Uint32( 0);

        public Map<String, String> extendInfo = new HashMap<String, String>();

        public GiftListRequest() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void marshall(Bytes out) {
            // The same three Uint32 ids then map; a caller must fill topCid, subCid and uid before
            // marshall, or zeros are sent.
            Packer packer = new Packer();
            packer.pushUint32(topCid);
            packer.pushUint32(subCid);
            packer.pushUint32(uid);

            CollectionPacker.writeStringStringMap(packer, extendInfo);

            out.setBytes(packer.toBytes());
        }

        @Override
        public Uint32 getAppId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return COMMAND_ID;
        }

        @Override
        public void unmarshall(Bytes bytes) {
        }
    }

    /**
     * Gift-list reply on service 3114, command 5. It uses RankResult's layout, but the list of
     * maps lands in giftList.
     */
    public static class GiftListResult implements ProtoHeaderBase {
        public static final Uint32 SERVICE_ID = ServiceIds.LIVING_ROOM_SERVICE;
        public static final Uint32 COMMAND_ID = SubCommands.GIFT_RES_CMD;
        public Uint32 topCid = new Uint32( 0);

        public Uint32 subCid = new Uint32( 0);

        public Uint32 uid = new Uint32( 0);

        public Uint32 result = new Uint32( 0);

        public Uint32 onAir = new Uint32( 0);

        public List<Map<String, String>> giftList = new ArrayList();

        public Map<String, String> extendInfo = new HashMap();

        public GiftListResult() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return COMMAND_ID;
        }

        @Override
        public void marshall(Bytes bytes) {

        }

        @Override
        public void unmarshall(Bytes bytes) {
            // Five ids in order, then giftList, then extendInfo, all from one stream; the list is
            // filled into the existing giftList instance.
            ProtocolInputStream stream = new ProtocolInputStream(bytes.getBytes());
            topCid = stream.popUint32();
            subCid = stream.popUint32();
            uid = stream.popUint32();
            result = stream.popUint32();
            onAir = stream.popUint32();

            ProtocolCodec.readStringMapList(stream, giftList);
            ProtocolCodec.readStringStringMap(stream, extendInfo);
        }

        @Override
        public String toString() {
            return "PMobile_LivingRoom_GiftList_Res{topCid=" + topCid + ", subCid=" + subCid + ", uid=" + uid + ", result=" + result + ", onair=" + onAir + ", giftlist=" + giftList + ", extendInfo=" + extendInfo + "}";
        }
    }

    public static class GiftListChange implements ProtoHeaderBase {
        public static final Uint32 SERVICE_ID = ServiceIds.LIVING_ROOM_SERVICE;
        public static final Uint32 COMMAND_ID = SubCommands.GIFT_CHANGE_CMD;
        public Uint32 topCid = new Uint32( 0);

        public Uint32 subCid = new Uint32( 0);

        public Uint32 uid = new Uint32( 0);


        /**
         * Read fourth, between uid and giftList. The code here stores the raw Uint32 without
         * interpreting it.
         */
        public Uint32 isFirst = new Uint32( 0);

        public java.util.List<Map<String, String>> giftList = new ArrayList();

        public Map<String, String> extendInfo = new HashMap();

        public GiftListChange() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return COMMAND_ID;
        }

        @Override
        public void marshall(Bytes bytes) {

        }

        @Override
        public void unmarshall(Bytes bytes) {
            // Four ids (topCid, subCid, uid, isFirst) precede the list here, one more than
            // RankChange and one fewer than GiftListResult. Each layout must be kept distinct.
            ProtocolInputStream stream = new ProtocolInputStream(bytes.getBytes());
            topCid = stream.popUint32();
            subCid = stream.popUint32();
            uid = stream.popUint32();
            isFirst = stream.popUint32();
            ProtocolCodec.readStringMapList(stream, giftList);
            ProtocolCodec.readStringStringMap(stream, extendInfo);
        }

        @Override
        public String toString() {
            // Prints isFirst alongside the ids, so the flag's decoded value is visible when
            // debugging pushes.
            return "PMobile_LivingRoom_GiftList_Change{topCid=" + topCid + ", subCid=" + subCid + ", uid=" + uid + ", isFirst=" + isFirst + ", giftlist=" + giftList + ", extendInfo=" + extendInfo + "}";
        }
    }

}
