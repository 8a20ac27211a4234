/*
 * Defines the four binary messages of the anchor tag service and the ids that route them. Each
 * message class reports the shared service id and its own command id through getAppId and
 * getSubAppId, which AnchorTagImpl compares to route replies. Request classes only marshall and
 * reply classes only unmarshall, so each type is used in one direction. registerProtocols passes
 * all four classes to ProtoRegistry.
 */
package com.garvato.core.anchortag;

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

public class AnchorTagProtocol {
    public AnchorTagProtocol() {
    }

    /**
     * Called from the AnchorTagImpl constructor.
     */
    public static void registerProtocols() {
        ProtoRegistry.register(AnchorTagInputReq.class);
        ProtoRegistry.register(AnchorTagInputRsp.class);
        ProtoRegistry.register(AnchorTagMinReq.class);
        ProtoRegistry.register(AnchorTagMinRsp.class);
    }

    /**
     * Service id shared by all four messages; AnchorTagImpl ignores packets whose app id differs.
     */
    public static final class AnchorTagServiceId {
        public static final Uint32 SERVICE_ID = new Uint32(7110);

        public AnchorTagServiceId() {
        }
    }

    /**
     * Command ids come in request and reply pairs: AnchorTagImpl sends the 1100 and 1102 requests
     * and handles 1101 and 1103 as their replies.
     */
    public static class AnchorTagCmd {
        public static final Uint32 INPUT_REQ_CMD = new Uint32(1100);
        public static final Uint32 INPUT_RSP_CMD = new Uint32(1101);
        public static final Uint32 MIN_REQ_CMD = new Uint32(1102);
        public static final Uint32 MIN_RSP_CMD = new Uint32(1103);

        public AnchorTagCmd() {
        }
    }

    // 上行协议-主播录入自己的一些tag
    public static class AnchorTagInputReq implements ProtoHeaderBase {
        /**
         * Assigned in the static block below from the shared constants, so every instance reports
         * the service id and the input request command.
         */
        public static final Uint32 SERVICE_ID;
        public static final Uint32 CMD_ID;
        public Uint32 uid;
        /**
         * Set to 1 when saving and 0 otherwise by requestAnchorTagInput.
         */
        public Uint32 inputFlag;
        public List<String> inputTags;
        /**
         * Written to the wire even when empty.
         */
        public Map<String, String> extendInfo;

        public AnchorTagInputReq() {
            this.uid = new Uint32(0L);
            this.inputFlag = new Uint32(0L);
            this.inputTags = new ArrayList();
            this.extendInfo = new HashMap();
        }

        /**
         * Wire order is uid, inputFlag, the tag list, then the string map; changing it breaks
         * decoding on the receiving side.
         */
        @Override
        public void marshall(Bytes out) {
            Packer packer = new Packer();
            packer.push(this.uid);
            packer.push(this.inputFlag);
            CollectionPacker.writeStringList(packer, this.inputTags);
            CollectionPacker.writeStringStringMap(packer, this.extendInfo);
            out.setBytes(packer.toBytes());
        }

        /**
         * Left empty: this type is only marshalled.
         */
        @Override
        public void unmarshall(Bytes in) {
        }

        @Override
        public Uint32 getAppId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return CMD_ID;
        }

        static {
            SERVICE_ID = AnchorTagProtocol.AnchorTagServiceId.SERVICE_ID;
            CMD_ID = AnchorTagProtocol.AnchorTagCmd.INPUT_REQ_CMD;
        }
    }

    // 下行协议-主播录入自己的一些tag返回
    public static class AnchorTagInputRsp implements ProtoHeaderBase {
        public static final Uint32 SERVICE_ID;
        public static final Uint32 CMD_ID;
        public Uint32 resultCode;
        public Map<String, String> extendInfo;

        public AnchorTagInputRsp() {
            this.resultCode = new Uint32(0L);
            this.extendInfo = new HashMap();
        }

        @Override
        public void marshall(Bytes out) {
        }

        /**
         * Reads in wire order: the result code, then the string map.
         */
        @Override
        public void unmarshall(Bytes bs) {
            ProtocolInputStream in = new ProtocolInputStream(bs.getBytes());
            this.resultCode = in.popUint32();
            ProtocolCodec.readStringStringMap(in, this.extendInfo);
        }

        @Override
        public Uint32 getAppId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return CMD_ID;
        }

        static {
            SERVICE_ID = AnchorTagProtocol.AnchorTagServiceId.SERVICE_ID;
            CMD_ID = AnchorTagProtocol.AnchorTagCmd.INPUT_RSP_CMD;
        }
    }

    // 上行协议-读取主播标签
    public static class AnchorTagMinReq implements ProtoHeaderBase {
        public static final Uint32 SERVICE_ID;
        public static final Uint32 CMD_ID;
        public Uint32 uid;
        public Map<String, String> extendInfo;

        public AnchorTagMinReq() {
            this.uid = new Uint32(0L);
            this.extendInfo = new HashMap();
        }

        /**
         * Wire order is uid, then the string map.
         */
        @Override
        public void marshall(Bytes out) {
            Packer packer = new Packer();
            packer.push(this.uid);
            CollectionPacker.writeStringStringMap(packer, this.extendInfo);
            out.setBytes(packer.toBytes());
        }

        @Override
        public void unmarshall(Bytes in) {
        }

        @Override
        public Uint32 getAppId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return CMD_ID;
        }

        static {
            SERVICE_ID = AnchorTagProtocol.AnchorTagServiceId.SERVICE_ID;
            CMD_ID = AnchorTagProtocol.AnchorTagCmd.MIN_REQ_CMD;
        }
    }

    public static class AnchorTagMinRsp implements ProtoHeaderBase {
        public static final Uint32 SERVICE_ID;
        public static final Uint32 CMD_ID;
        public Uint32 resultCode;
        /**
         * Split into pages of eight by AnchorTagImpl.setTagsData.
         */
        public List<String> tags;
        public List<String> userTags;
        /**
         * Copied into TagData.limit for clients by onReceive.
         */
        public Uint32 limit;
        public Map<String, String> extendInfo;

        /**
         * Defaults keep every field non-null before unmarshall runs, so resultCode reads as 0 if
         * nothing was decoded.
         */
        public AnchorTagMinRsp() {
            this.resultCode = new Uint32(0L);
            this.tags = new ArrayList();
            this.userTags = new ArrayList();
            this.limit = new Uint32(0L);
            this.extendInfo = new HashMap();
        }

        @Override
        public void marshall(Bytes out) {
        }

        /**
         * Wire order is the result code, the full tag list, the user tag list, the limit, then the
         * string map. Every read consumes from the same stream, so this order must match the
         * sender's.
         */
        @Override
        public void unmarshall(Bytes bs) {
            ProtocolInputStream in = new ProtocolInputStream(bs.getBytes());
            this.resultCode = in.popUint32();
            ProtocolCodec.readStringList(in, this.tags);
            ProtocolCodec.readStringList(in, this.userTags);
            this.limit = in.popUint32();
            ProtocolCodec.readStringStringMap(in, this.extendInfo);
        }

        @Override
        public Uint32 getAppId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return CMD_ID;
        }

        static {
            SERVICE_ID = AnchorTagProtocol.AnchorTagServiceId.SERVICE_ID;
            CMD_ID = AnchorTagProtocol.AnchorTagCmd.MIN_RSP_CMD;
        }
    }
}
