/*
 * Defines the wire messages of the first-recharge service: two requests the client encodes and two
 * replies it decodes. Every message carries service id 20 and a command id from FirstRechargeCmd,
 * and the core's onReceive uses these two ids to choose the reply class. Payloads are
 * string-to-string maps. Requests put version and userAgent into the map, and the info reply puts
 * a uint32 result before its map. registerProtocols passes all four classes to ProtoRegistry and
 * is called from the core's constructor.
 */
package com.yy.mobile.ui.firstrecharge.core;

import com.yy.mobile.util.StringUtils;
import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.CollectionPacker;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.ProtocolCodec;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.ent.ProtoRegistry;
import com.garvato.core.ent.protos.ProtoHeaderBase;

import java.util.HashMap;
import java.util.Map;

public class FirstRechargeProtocol {
    public FirstRechargeProtocol() {
    }

    public static void registerProtocols() {
        ProtoRegistry.register(
                FirstRechargeInfoReq.class,
                FirstRechargeInfoRsp.class,
                FirstRechargeEffectRsp.class,
                FirstRechargeEffectReq.class);
    }

    public static final class FirstRechargeServiceId {
        public static final Uint32 serviceId = new Uint32(20);

        public FirstRechargeServiceId() {
        }
    }

    /**
     * Each request uses an even id and its reply the next odd id: info uses 4000 and 4001, effect
     * uses 4002 and 4003.
     */
    public static final class FirstRechargeCmd {
        public static final Uint32 infoReqCmd = new Uint32(4000);
        public static final Uint32 infoRspCmd = new Uint32(4001);
        public static final Uint32 effectRspCmd = new Uint32(4003);
        public static final Uint32 effectReqCmd = new Uint32(4002);

        public FirstRechargeCmd() {
        }
    }

    public static class FirstRechargeInfoReq implements ProtoHeaderBase {
        /**
         * Returned by the instance getters, so onReceive can match ids through the ProtoHeaderBase
         * interface alone.
         */
        public static final Uint32 serviceId = FirstRechargeServiceId.serviceId;
        public static final Uint32 commandId = FirstRechargeCmd.infoReqCmd;

        /**
         * Sent as the whole payload; any extra entries placed here before encode travel along with
         * version and userAgent.
         */
        public Map<String, String> extData = new HashMap<String, String>();
        public String version = "";
        public String userAgent = "";

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

        @Override
        public void encode(Bytes output) {
            // Copying the fields in at encode time means later changes to version or userAgent
            // still reach the wire, and repeated encodes overwrite the same two keys.
            extData.put("version", version);
            extData.put("userAgent", userAgent);
            Packer pk = new Packer();
            CollectionPacker.writeStringStringMap(pk, extData);
            output.setBytes(pk.toBytes());
        }

        @Override
        public void decode(Bytes input) {

        }

    }

    public static class FirstRechargeInfoRsp implements ProtoHeaderBase {
        public static final Uint32 serviceId = FirstRechargeServiceId.serviceId;
        public static final Uint32 commandId = FirstRechargeCmd.infoRspCmd;

        /**
         * Starts at 0 and is replaced by decode; the core acts on the reply only when the value is
         * 0.
         */
        public Uint32 result = new Uint32(0);
        public Map<String, String> extData = new HashMap<String, String>();
        /**
         * Filled key by key in decode; keys missing from the reply leave the defaults of 0 and
         * false.
         */
        public FirstRechargeInfo info = new FirstRechargeInfo();

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

        @Override
        public void encode(Bytes output) {

        }

        @Override
        public void decode(Bytes input) {
            // Order matters: the uint32 result comes first in the payload, followed by the string
            // map.
            ProtocolInputStream is = new ProtocolInputStream(input.getBytes());
            result = is.popUint32();
            ProtocolCodec.readStringStringMap(is, extData);
            if (extData.containsKey("regDays")) {
                // The server's regDays value is stored in regDate.
                info.regDate = StringUtils.safeParseInt(extData.get("regDays"));
            }
            if (extData.containsKey("payTimes")) {
                info.payTimes = StringUtils.safeParseInt(extData.get("payTimes"));
            }
            if (extData.containsKey("isFirstPay")) {
                info.isFirstPay = StringUtils.safeParseBoolean(extData.get("isFirstPay"));
            }
            if (extData.containsKey("isShowFlash")) {
                info.isShowFlash = StringUtils.safeParseBoolean(extData.get("isShowFlash"));
            }
        }

        @Override
        public String toString() {
            return "FirstRechargeInfoRsp{" +
                    "result=" + result +
                    ", extData=" + extData.toString() +
                    '}';
        }
    }


    public static class FirstRechargeEffectRsp implements ProtoHeaderBase {
        public static final Uint32 serviceId = FirstRechargeServiceId.serviceId;
        public static final Uint32 commandId = FirstRechargeCmd.effectRspCmd;

        /**
         * Holds every decoded pair; only type is copied out of it.
         */
        public Map<String, String> extData = new HashMap<String, String>();

        /**
         * 效果类型
         */
        public String type = "";


        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public String toString() {
            return "FirstRechargeEffectRsp{" +
                    "extData=" + extData +
                    ", type='" + type + '\'' +
                    '}';
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

        @Override
        public void encode(Bytes output) {

        }

        @Override
        public void decode(Bytes input) {
            // Unlike the info reply, this payload has no result field and starts directly with the
            // map.
            ProtocolInputStream is = new ProtocolInputStream(input.getBytes());
            ProtocolCodec.readStringStringMap(is, extData);

            // Without a type key, type stays the empty string it was created with.
            if (extData.containsKey("type")) {
                type = extData.get("type");
            }
        }

    }

    public static class FirstRechargeEffectReq implements ProtoHeaderBase {
        public static final Uint32 serviceId = FirstRechargeServiceId.serviceId;
        public static final Uint32 commandId = FirstRechargeCmd.effectReqCmd;

        public Map<String, String> extData = new HashMap<String, String>();
        public String version = "";
        public String userAgent = "";

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

        @Override
        public void encode(Bytes output) {
            extData.put("version", version);
            extData.put("userAgent", userAgent);
            Packer pk = new Packer();
            CollectionPacker.writeStringStringMap(pk, extData);
            output.setBytes(pk.toBytes());
        }

        @Override
        public void decode(Bytes input) {

        }

    }
}
