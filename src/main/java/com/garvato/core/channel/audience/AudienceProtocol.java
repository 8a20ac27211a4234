/*
 * Defines the wire format of the online-user-list request and reply for one audience service. The
 * request packs channel ids, offset, size and an extension map. unmarshall first reads a
 * compression flag. It then either inflates a deflate body into a buffer of the announced size or
 * reads the same fields straight from the stream. Both classes report the shared service id and
 * their own command id, which AudienceCore uses to route replies. registerProtocols pairs them in
 * ProtoRegistry.
 */
package com.garvato.core.channel.audience;

import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.CollectionPacker;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.ProtocolCodec;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.ent.ProtoRegistry;
import com.garvato.core.ent.protos.ProtoHeaderBase;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public class AudienceProtocol {

    /**
     * Shared by the request and the reply, so both report the same app id.
     */
    public static final class AudienceServiceId {
        public static final Uint32 serviceId = new Uint32(3110);
    }

    public static class AudienceCmd {
        public static final Uint32 requestCmdId = new Uint32(313);
        public static final Uint32 responseCmdId = new Uint32(314);
    }

    public static void registerProtocols() {
        // Called from AudienceCore's constructor so that replies can be decoded into
        // GetOnlineUserListRspV2.
        ProtoRegistry.register(GetOnlineUserListReqV2.class, GetOnlineUserListRspV2.class);
    }

    public static class GetOnlineUserListReqV2 implements ProtoHeaderBase {
        public static final Uint32 requestCmd = AudienceCmd.requestCmdId;
        public static final Uint32 serviceId = AudienceServiceId.serviceId;
        public Map<String, String> extendInfo = new HashMap();
        public Uint32 offset = new Uint32(0);
        public Uint32 size = new Uint32(0);
        public Uint32 subCid = new Uint32(0);
        public Uint32 topCid = new Uint32(0);

        public GetOnlineUserListReqV2() {
        }

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return requestCmd;
        }

        @Override
        public void marshall(Bytes buff) {
            // The push order is the wire order: topCid, subCid, offset, size, then the string map;
            // reordering changes the bytes sent.
            Packer packer = new Packer();
            packer.pushUint32(this.topCid);
            packer.pushUint32(this.subCid);
            packer.pushUint32(this.offset);
            packer.pushUint32(this.size);
            CollectionPacker.writeStringStringMap(packer, this.extendInfo);
            buff.setBytes(packer.toBytes());
        }

        @Override
        public void unmarshall(Bytes buff) {
        }

        @Override
        public String toString() {
            return "GetOnlineUserListReqV2{" + "topCid=" + this.topCid + ", subCid=" + this.subCid + ", offset=" + this.offset + ", size=" + this.size + ", extendInfo=" + this.extendInfo + '}';
        }
    }

    public static class OnlineUserKey {
        public static final Uint32 UID_KEY = new Uint32(1);
        public static final Uint32 NAME_KEY = new Uint32(2);
        public static final Uint32 EXTRA_KEY_3 = new Uint32(3);

        /*贵族等级int*/
        public static final Uint32 NOBLE_LEVEL_KEY = new Uint32(4);

        public static final Uint32 EXTRA_KEY_5 = new Uint32(5);
        public static final Uint32 EXTRA_KEY_6 = new Uint32(6);
        public static final Uint32 EXTRA_KEY_7 = new Uint32(7);

        /* 是否是主播 */
        public static final Uint32 IS_ANCHOR_KEY = new Uint32(8);
    }

    public static class GetOnlineUserListRspV2 implements ProtoHeaderBase {
        /**
         * AudienceCore compares endFlag only with FLAG_END to decide whether this was the last
         * page.
         */
        public static final Uint32 FLAG_END = new Uint32(1);
        public static final Uint32 FLAG_MORE = new Uint32(2);
        public static final Uint32 responseCmd = AudienceCmd.responseCmdId;
        public static final Uint32 serviceId = AudienceServiceId.serviceId;
        // deflate cannot expand its input by more than about 1032:1
        private static final long MAX_DEFLATE_RATIO = 1032L;
        /**
         * Replaced only in the compressed path; otherwise it keeps its one-byte default.
         */
        public byte[] compressedData = new byte[1];
        public Uint32 compressFlag = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap();
        public Uint32 offset = new Uint32(0);
        public Uint32 result = new Uint32(0);
        public Uint32 endFlag = new Uint32(0);
        public Uint32 size = new Uint32(0);
        public Uint32 subCid = new Uint32(0);
        public Uint32 topCid = new Uint32(0);
        public List<Map<Uint32, String>> userList = new ArrayList();
        public Uint32 uncompressedSize = new Uint32(0);

        public GetOnlineUserListRspV2() {
        }

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return responseCmd;
        }

        @Override
        public void marshall(Bytes buff) {
        }

        @Override
        public void unmarshall(Bytes buff) {
            ProtocolInputStream pis = new ProtocolInputStream(buff.getBytes());
            this.compressFlag = pis.popUint32();
            if (this.compressFlag == null) {
                MLogger.debug(this, "[rowan] GetOnlineUserListRspV2 isCompressed == null");
            } else {
                MLogger.debug(this, "[rowan] GetOnlineUserListRspV2 isCompressed = " + this.compressFlag.intValue());
                // compressFlag 1: the body is deflate-compressed, 0: the body follows as is
                if (1 == this.compressFlag.intValue()) {
                    this.uncompressedSize = pis.popUint32();
                    // A uint32 too large for int reads as a negative value, so it is rejected here
                    // along with zero.
                    if (this.uncompressedSize == null || this.uncompressedSize.intValue() <= 0) {
                        MLogger.error(this, "GetOnlineUserListRspV2 size = " + this.uncompressedSize);
                        return;
                    }
                    this.compressedData = pis.popBytes32();
                    // The bound is checked before the buffer is allocated. Example: 100 compressed
                    // bytes allow at most 103200 announced bytes, so an announcement of 200000 is
                    // dropped. The long cast keeps the product from overflowing int.
                    if (this.compressedData == null || (long) this.uncompressedSize.intValue() > ((long) this.compressedData.length) * MAX_DEFLATE_RATIO) {
                        MLogger.error(this, "GetOnlineUserListRspV2 size = " + this.uncompressedSize + " does not match compressed data");
                        return;
                    }
                    Inflater inflater = new Inflater();
                    // Sized exactly to the announced length, so the read loop below can never
                    // write past it.
                    byte[] inputData = new byte[this.uncompressedSize.intValue()];
                    // InflaterInputStream rejects a buffer size of zero or less, so an empty
                    // compressedData still gets a size of 1.
                    InflaterInputStream inflaterInputStream = new InflaterInputStream(new ByteArrayInputStream(this.compressedData), inflater, Math.max(1, this.compressedData.length));
                    try {
                        int total = 0;
                        // read may return fewer bytes than asked, so the loop runs until the
                        // buffer is full or the stream ends. Example: with 500 announced and 480
                        // inflated, total stops at 480 and the warning is logged. The fields are
                        // still parsed from a buffer whose last 20 bytes are zero.
                        while (total < this.uncompressedSize.intValue()) {
                            int size = inflaterInputStream.read(inputData, total, this.uncompressedSize.intValue() - total);
                            if (-1 == size) {
                                break;
                            }
                            total += size;
                        }
                        if (this.uncompressedSize.intValue() != total) {
                            MLogger.warn(this, "GetOnlineUserListRspV2 diff size = " + this.uncompressedSize.intValue() + ", read = " + total);
                        } else {
                            MLogger.debug(this, "GetOnlineUserListRspV2 size = " + this.uncompressedSize.intValue());
                        }
                        ProtocolInputStream uncompressedPis = new ProtocolInputStream(inputData);
                        // Same field order as the uncompressed branch: result, channel ids,
                        // offset, size, endFlag, user maps, then the extension map.
                        this.result = uncompressedPis.popUint32();
                        this.topCid = uncompressedPis.popUint32();
                        this.subCid = uncompressedPis.popUint32();
                        this.offset = uncompressedPis.popUint32();
                        this.size = uncompressedPis.popUint32();
                        this.endFlag = uncompressedPis.popUint32();
                        ProtocolCodec.unpackMapList(uncompressedPis, this.userList);
                        ProtocolCodec.unpackStringMap(uncompressedPis, this.extendInfo);
                        try {
                            inflaterInputStream.close();
                        } catch (Throwable e) {
                            MLogger.error(this, e);
                        }
                    } catch (Throwable e2) {
                        MLogger.error(this, e2);
                        try {
                            inflaterInputStream.close();
                        } catch (Throwable e3) {
                            MLogger.error(this, e3);
                        }
                    }
                    // The Inflater was supplied by this code, so closing the stream does not end
                    // it; this call releases its native memory on both paths.
                    inflater.end();
                } else if (this.compressFlag.intValue() == 0) {
                    try {
                        // Reads directly from the outer stream, after the flag. A failure partway
                        // leaves the fields read so far set and the rest at their defaults.
                        this.result = pis.popUint32();
                        this.topCid = pis.popUint32();
                        this.subCid = pis.popUint32();
                        this.offset = pis.popUint32();
                        this.size = pis.popUint32();
                        this.endFlag = pis.popUint32();
                        ProtocolCodec.unpackMapList(pis, this.userList);
                        ProtocolCodec.unpackStringMap(pis, this.extendInfo);
                    } catch (Throwable e6) {
                        MLogger.error(this, e6);
                    }
                }
            }
        }

        @Override
        public String toString() {
            // Omits compressFlag, uncompressedSize and compressedData.
            return "GetOnlineUserListRspV2{result=" + this.result + ", topCid=" + this.topCid + ", subCid=" + this.subCid + ", offset=" + this.offset + ", size=" + this.size + ", endFlag=" + this.endFlag + ", userList=" + this.userList + ", extendInfo=" + this.extendInfo + '}';
        }
    }
}
