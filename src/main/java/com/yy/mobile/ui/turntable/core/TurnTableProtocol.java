/*
 * Defines the one request/response pair the turntable service uses. Both share service id 8808 and
 * differ in sub id, 24 for requests and 25 for responses. A request is encoded here as onlyKey,
 * platform, secondaryId and a string map. A response decodes the same leading fields plus a result
 * code and a list of string maps. In this code, requests are only ever encoded and responses only
 * ever decoded. registerProtocols must run before replies arrive so they can be decoded into
 * TurnTableResponse.
 */
package com.yy.mobile.ui.turntable.core;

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

/**
 * Define turntable protocols here.<br>
 *
 * appid: unique id for this protocol
 * subappid: unique subid for this protocol
 */
public class TurnTableProtocol {
    /**
     * Called from the IChannelTurntableCoreImpl constructor; it registers the request and response
     * classes together as one pair.
     */
    public static void registerProtocols() {
        ProtoRegistry.register(TurnTableRequest.class, TurnTableResponse.class);
    }

    public static final class TurnTableServiceId {
        public static final Uint32 SERVICE_ID = new Uint32(8808);
    }

    public static final class TurnTableSubId {
        public static final Uint32 REQUEST_SUB_ID = new Uint32(24);  // 请求
        public static final Uint32 RESPONSE_SUB_ID = new Uint32(25); // 响应
    }

    public static class TurnTableRequest implements ProtoHeaderBase {
        public static final Uint32 SERVICE_ID = TurnTableServiceId.SERVICE_ID;
        public static final Uint32 SUB_ID = TurnTableSubId.REQUEST_SUB_ID;

        public String onlyKey = "";
        public Uint32 platform = new Uint32(0);
        public Uint32 secondaryId = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        public static final String IP_KEY = "ip";
        public static final String FRONT_VERSION_KEY = "front_version";

        @Override
        public Uint32 getAppId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return SUB_ID;
        }

        /**
         * The field order written here (string, two uint32 values, then the map) must match what
         * the server reads. Reordering these calls changes the bytes on the wire.
         */
        @Override
        public void marshall(Bytes out) {
            Packer packer = new Packer();
            packer.pushString(this.onlyKey);
            packer.pushUint32(this.platform);
            packer.pushUint32(this.secondaryId);
            CollectionPacker.writeStringStringMap(packer, this.extendInfo);
            out.setBytes(packer.toBytes());

        }

        /**
         * Left empty: requests are only sent, never decoded on this side.
         */
        @Override
        public void unmarshall(Bytes in) {

        }

        @Override
        public String toString() {
            return "PTTurnAbleReq{" +
                    "only_key='" + onlyKey + '\'' +
                    ", platform=" + platform +
                    ", secondary_id=" + secondaryId +
                    ", extendInfo=" + extendInfo + "}";
        }
    }

    public static class TurnTableResponse implements ProtoHeaderBase {
        public static final Uint32 SERVICE_ID = TurnTableServiceId.SERVICE_ID;
        public static final Uint32 SUB_ID = TurnTableSubId.RESPONSE_SUB_ID;

        public String onlyKey;
        public Uint32 platform = new Uint32(0);
        public Uint32 secondaryId = new Uint32(0);
        public Uint32 result = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();
        /**
         * Package-private, unlike the other fields; IChannelTurntableCoreImpl reads it directly
         * from the same package.
         */
        List<Map<String, String>> otherList = new ArrayList<Map<String, String>>();

        @Override
        public Uint32 getAppId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return SUB_ID;
        }

        @Override
        public void marshall(Bytes out) {

        }

        /**
         * Fields are read in wire order, and result sits between secondaryId and the map. Reading
         * them in any other order would shift every value after the change.
         */
        @Override
        public void unmarshall(Bytes in) {
            ProtocolInputStream is = new ProtocolInputStream(in.getBytes());
            this.onlyKey = is.popString();
            this.platform = is.popUint32();
            this.secondaryId = is.popUint32();
            this.result = is.popUint32();
            ProtocolCodec.readStringMap(is, this.extendInfo);
            ProtocolCodec.readStringMapList(is, this.otherList);
        }

        @Override
        public String toString() {
            return "only_key='" + onlyKey + '\'' +
                    ", platform=" + platform +
                    ", secondary_id=" + secondaryId +
                    ", result=" + result +
                    ", extendInfo=" + extendInfo +
                    ", other_list=" + otherList + "}";
        }
    }

}
