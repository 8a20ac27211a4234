/*
 * Defines the wire messages for noble seats: one request carrying a user id and extra string
 * pairs, and two responses. One response holds a list of seated users and the other a list of
 * removed user ids. All three share one service type, differ by sub type, and are handed to
 * ProtoRegistry together by registerProtocols. Nested records marshall and unmarshall field by
 * field, and each unmarshall reads in exactly the order its marshall writes, so the two must
 * change together. The request only encodes and the responses only decode; the other direction is
 * a no-op.
 */
package com.yy.mobile.ui.nobleSeat.core;

import com.dodola.rocoo.Hack;
import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.CollectionPacker;
import com.yy.mobile.yyprotocol.core.Marshallable;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.ProtocolCodec;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.ent.ProtoRegistry;
import com.garvato.core.ent.protos.ProtoHeaderBase;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class NobleSeatProtocol {

    public NobleSeatProtocol() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * NobleSeatCoreImpl calls this from its constructor, which registers the request and both
     * responses in one call.
     */
    public static void registerProtocols() {
        ProtoRegistry.register(NobleSeatInfoReq.class, NobleSeatInfoRsp.class, NobleSeatRemoveRsp.class);
    }

    /**
     * Service type shared by the request and both responses; NobleSeatCoreImpl compares incoming
     * headers against it.
     */
    public static final class NobleSeatServiceTypes {
        public static final Uint32 serviceType = new Uint32(0xc2c);

        public NobleSeatServiceTypes() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Sub types that tell the three messages apart under the one service type; each message class
     * returns its own from getSubAppId.
     */
    public static class NobleSeatSubTypes {
        public static final Uint32 infoReqSubType = new Uint32(0x203);
        public static final Uint32 infoRspSubType = new Uint32(0x204);
        public static final Uint32 removeRspSubType = new Uint32(0x205);

        public NobleSeatSubTypes() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * One medal a noble user holds, nested in NobleSeatUser.medals. Its wire layout is the medal
     * id, the two ValidTime values, then a string map.
     */
    public static class NobleMedalInfo implements Marshallable {
        Uint32 medalId;
        ValidTime validTime = new ValidTime();
        Map<String, String> extend = new HashMap<String, String>();

        @Override
        public void marshall(Packer packer) {
            packer.pushUint32(this.medalId);
            // The two ValidTime fields are written inline rather than through ValidTime.marshall,
            // which writes the same two uint32 values in the same order.
            packer.pushUint32(this.validTime.validTime);
            packer.pushUint32(this.validTime.unValidTime);
            CollectionPacker.writeStringStringMap(packer, this.extend);
        }

        @Override
        public void unmarshall(ProtocolInputStream input) {

            medalId = input.popUint32();
            validTime.validTime = input.popUint32();
            validTime.unValidTime = input.popUint32();
            ProtocolCodec.readStringStringMap(input, this.extend);
        }

        @Override
        public String toString() {
            // Prints only the medal id; validity and extend are left out.
            return String.format("MobileNobleMedalInfo [medalID=%s]", this.medalId);
        }
    }

    /**
     * A pair of uint32 values written in the order validTime then unValidTime. NobleMedalInfo
     * holds one and reads and writes its fields directly.
     */
    static class ValidTime implements Marshallable {
        Uint32 validTime;
        Uint32 unValidTime;

        @Override
        public void marshall(Packer packer) {
            packer.pushUint32(this.validTime);
            packer.pushUint32(this.unValidTime);
        }

        @Override
        public void unmarshall(ProtocolInputStream input) {

            validTime = input.popUint32();
            unValidTime = input.popUint32();
        }

        @Override
        public String toString() {
            return String.format("MobileValidTime [toValidTime=%s,toUnValidTime=%s]", this.validTime, this.unValidTime);
        }
    }

    /**
     * One seated noble user. Numeric fields default to zero, and the nickname and collections
     * default to empty, so a user that was never unmarshalled has no null fields.
     */
    public static class NobleSeatUser implements Marshallable {
        public NobleSeatUser() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public Uint32 uid = new Uint32(0);
        public Uint32 grade = new Uint32(0);
        public Uint32 curHonour = new Uint32(0);
        public Uint32 honourLevel = new Uint32(0);
        public Uint32 xingxiang = new Uint32(0);
        public Uint32 property = new Uint32(0);
        public Uint32 vipType = new Uint32(0);
        public String nickName = "";
        public Vector<NobleMedalInfo> medals = new Vector<NobleMedalInfo>();
        public Map<String, String> extend = new HashMap<String, String>();


        @Override
        public void marshall(Packer packer) {
            // Wire order is seven uint32 values from uid to vipType, then the nickname, the medal
            // list and the string map; unmarshall reads the same sequence.
            packer.pushUint32(this.uid);
            packer.pushUint32(this.grade);
            packer.pushUint32(this.curHonour);
            packer.pushUint32(this.honourLevel);
            packer.pushUint32(this.xingxiang);
            packer.pushUint32(this.property);
            packer.pushUint32(this.vipType);
            packer.pushString(this.nickName);

            CollectionPacker.writeMarshallableList(packer, this.medals);
            CollectionPacker.writeStringStringMap(packer, this.extend);

        }

        @Override
        public void unmarshall(ProtocolInputStream input) {
            uid = input.popUint32();
            grade = input.popUint32();
            curHonour = input.popUint32();
            honourLevel = input.popUint32();
            xingxiang = input.popUint32();
            property = input.popUint32();
            vipType = input.popUint32();

            nickName = input.popString();

            // Medals are read as NobleMedalInfo, whose unmarshall defines each element's layout.
            ProtocolCodec.readMarshallableList(input, this.medals, NobleMedalInfo.class);
            ProtocolCodec.readStringStringMap(input, this.extend);

        }

        @Override
        public String toString() {
            // Lists the scalar fields only; medals and extend are not included.
            return String.format("MobileNobleInfo [uid=%s, grade=%s, curHonour=%s, honourLevel=%s, uXingxiang=%s, uProperty=%s, vipType=%s, nickName=%s"
                    , this.uid, this.grade, this.curHonour, this.honourLevel, this.xingxiang, this.property, this.vipType, this.nickName);
        }
    }


    /**
     * Request for one user's noble seats; only encode does work because this message is only sent.
     */
    public static class NobleSeatInfoReq implements ProtoHeaderBase {
        public static final Uint32 serviceType = NobleSeatProtocol.NobleSeatServiceTypes.serviceType;
        public static final Uint32 subType = NobleSeatProtocol.NobleSeatSubTypes.infoReqSubType;
        /**
         * NobleSeatCoreImpl fills this from a long yyid through Uint32.toUInt.
         */
        public Uint32 uid = new Uint32(0);
        /**
         * Carries paging keys such as offset and limit as strings.
         */
        public Map<String, String> extend = new HashMap<String, String>();

        public NobleSeatInfoReq() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return serviceType;
        }

        @Override
        public Uint32 getSubAppId() {
            return subType;
        }

        @Override
        public void encode(Bytes bytes) {
            // The body is the uid followed by the extend map, packed into a fresh Packer and
            // stored into bytes as one array.
            Packer packer = new Packer();
            packer.pushUint32(this.uid);
            CollectionPacker.writeStringStringMap(packer, this.extend);
            bytes.setBytes(packer.toBytes());
        }

        @Override
        public void decode(Bytes bytes) {
            // NOP
        }
    }
   
    
    
    /**
     * Response listing the seated users. NobleSeatCoreImpl passes nobleSeats to clients as
     * onNobleSeatInfoRsp; extendInfo is decoded but not forwarded.
     */
    public static class NobleSeatInfoRsp implements ProtoHeaderBase{
        public static final Uint32 serviceType = NobleSeatProtocol.NobleSeatServiceTypes.serviceType;
        public static final Uint32 subType = NobleSeatProtocol.NobleSeatSubTypes.infoRspSubType;
        public Vector<NobleSeatUser> nobleSeats = new Vector<NobleSeatUser>();
        public Map<String, String> extendInfo = new HashMap<String, String>();

        public NobleSeatInfoRsp() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return serviceType;
        }

        @Override
        public Uint32 getSubAppId() {
            return subType;
        }

        @Override
        public void encode(Bytes bytes) {
            // NOP
        }

        @Override
        public void decode(Bytes bytes) {
            // Reads a list of NobleSeatUser records, each laid out as in NobleSeatUser.unmarshall,
            // then the trailing string map.
            ProtocolInputStream input = new ProtocolInputStream(bytes.getBytes());

            ProtocolCodec.readMarshallableList(input, this.nobleSeats, NobleSeatUser.class);
            ProtocolCodec.readStringStringMap(input, this.extendInfo);

        }
    }

    

    
    /**
     * Response naming users whose seats are removed; NobleSeatCoreImpl sends its uids to clients
     * as onNobleSeatInfoRemoveRsp.
     */
    public static class NobleSeatRemoveRsp implements ProtoHeaderBase{
        public static final Uint32 serviceType = NobleSeatProtocol.NobleSeatServiceTypes.serviceType;
        public static final Uint32 subType = NobleSeatProtocol.NobleSeatSubTypes.removeRspSubType;
        public Vector<Uint32> uids = new Vector<Uint32>();
        public Map<String, String> extendInfo = new HashMap<String, String>();

        public NobleSeatRemoveRsp() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return serviceType;
        }

        @Override
        public Uint32 getSubAppId() {
            return subType;
        }

        @Override
        public void encode(Bytes bytes) {
            // NOP
        }

        @Override
        public void decode(Bytes bytes) {
            // The body is a list of uint32 user ids followed by a string map.
            ProtocolInputStream input = new ProtocolInputStream(bytes.getBytes());

            ProtocolCodec.readUint32List(input, this.uids);
            ProtocolCodec.readStringStringMap(input, this.extendInfo);

        }
    }
}
