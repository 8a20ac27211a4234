/*
 * Defines the request and response messages for anchor rotating-mic authorization under service id
 * 9000 and registers both with the protocol mapper. The request (type 0x3C) writes tcid, scid and
 * a string map. The response (type 0x3D) reads result, uid, ctype, tcid, scid and a string map in
 * that fixed order. The core matches incoming messages against these ids and sends the request
 * through the ent core.
 */
package com.garvato.core.anchorlunmaiauth;

import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.CollectionPacker;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.ProtocolCodec;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.MobileServiceConfig;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.ent.v2.ProtosMapper;

import java.util.HashMap;
import java.util.Map;

public class AnchorLunMaiAuthProtocol {

    public static void registerProtocols() {
        // The classes are registered with the mapper instance for
        // MobileServiceConfig.SERVICE_INFO, and the core calls this once from its constructor.
        ProtosMapper mapper = ProtosMapper.getInstance(MobileServiceConfig.SERVICE_INFO);
        mapper.registerProtos(
                AnchorLunMaiAuthReq.class,
                AnchorLunMaiAuthRes.class
        );
    }



    public static final class ServiceIds {
        public static final Uint32 SERVICE_ID = new Uint32(9000);

    }

    public static class ProtocolIds {
        /**
         * Request and response use adjacent message types under the same service id, and the core
         * filters replies on the response type.
         */
        public static final Uint32 ANCHOR_LUNMAI_REQ_TYPE = new Uint32(0x3C);
        public static final Uint32 ANCHOR_LUNMAI_RES_TYPE = new Uint32(0x3D);
    }

    /**
     * 请求
     */
    @SuppressWarnings("unused")
    public static class AnchorLunMaiAuthReq implements ProtoHeaderBase {
        public static final Uint32 SERVICE_ID = ServiceIds.SERVICE_ID;
        public static final Uint32 MSG_TYPE = ProtocolIds.ANCHOR_LUNMAI_REQ_TYPE;

        /**
         * Both ids default to 0 and are set by the core before sending.
         */
        public Uint32 tcid = new Uint32(0);//频道id

        public Uint32 scid = new Uint32(0);//子频道id

        /**
         * Empty by default and not filled by the core, but still written to the wire as a map.
         */
        public Map<String,String> extendInfo = new HashMap<>();


        @Override
        public Uint32 getAppId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return MSG_TYPE;
        }

        @Override
        public void marshall(Bytes bytes) {
            // The wire layout is uint32 tcid, then uint32 scid, then the string map; changing this
            // order changes what the receiver decodes.
            Packer packer = new Packer();
            packer.writeUint32(this.tcid);
            packer.writeUint32(this.scid);
            CollectionPacker.writeStringStringMap(packer, this.extendInfo);
            bytes.setBytes(packer.toBytes());
        }

        @Override
        public void unmarshall(Bytes bytes) {
            //空
        }

        @Override
        public String toString() {
            return "PAnchorLunMaiAuthReq { , tcid = " + tcid + ", scid = " + scid + ", extendInfo = " + extendInfo+ " }";
        }
    }



    /**
     * 响应
     */
    @SuppressWarnings("unused")
    public static class AnchorLunMaiAuthRes implements ProtoHeaderBase {
        public static final Uint32 SERVICE_ID = ServiceIds.SERVICE_ID;
        public static final Uint32 MSG_TYPE = ProtocolIds.ANCHOR_LUNMAI_RES_TYPE;

        public final static int SUCCESS = 0;

        public final static int FAILED = 1;

        /**
         * The handler checks only whether result equals 0, as listed in SUCCESS above.
         */
        public Uint32 result = new Uint32(0);

        public Uint32 uid = new Uint32(0);

        public Uint32 ctype = new Uint32(0);

        public Uint32 tcid = new Uint32(0);

        public Uint32 scid = new Uint32(0);

        public Map<String,String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getAppId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return MSG_TYPE;
        }

        @Override
        public void marshall(Bytes bytes) {

        }

        @Override
        public void unmarshall(Bytes bytes) {
            // Fields are read in the same order the server writes them; inserting or reordering a
            // read shifts every field after it.
            ProtocolInputStream in = new ProtocolInputStream(bytes.getBytes());
            this.result = in.readUint32();
            this.uid = in.readUint32();
            this.ctype = in.readUint32();
            this.tcid = in.readUint32();
            this.scid = in.readUint32();
            // The map is decoded into the existing extendInfo instance, which handleAuthRes then
            // passes on by reference to the cached info object.
            ProtocolCodec.readStringMap(in, this.extendInfo);
        }

        @Override
        public String toString() {
            return "QueryLiveSetRecordRsp { "
                    + "result = " + this.result
                    + ", uid = " + this.uid
                    + ", ctype = " + this.ctype
                    + ", tcid = " + this.tcid
                    + ", scid = " + this.scid
                    + ", extendInfo = " + this.extendInfo
                    + " }";
        }
    }
}
