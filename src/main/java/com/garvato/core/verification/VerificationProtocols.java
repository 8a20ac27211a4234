/*
 * Defines the two wire messages of the verification service and registers them with ProtoRegistry.
 * VerifyRequest is only encoded and VerifyResponse only decoded; the unused direction of each is
 * an empty method. Both return the same service id from getAppId and a per-class command id from
 * getSubAppId, which VerificationCore compares to pick out responses. The field order in marshall
 * and unmarshall is the wire layout, so reordering a line changes the format.
 */
package com.garvato.core.verification;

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

/**
 * 验证码功能相关协议
 *
 */
public class VerificationProtocols {
    /**
     * Must run before a response arrives for it to decode; VerificationCore's constructor calls
     * it.
     */
    public static void registerProtocols() {
        ProtoRegistry.register(VerifyResponse.class, VerifyRequest.class);
    }

    public static final class ServiceIds {
        public static final Uint32 SVC_VERIFY = new Uint32(1102);
    }

    public static class CommandIds {
        public static final Uint32 RESPONSE_CMD = new Uint32(51);
        public static final Uint32 REQUEST_CMD = new Uint32(52);
    }

    public static class VerifyRequest implements ProtoHeaderBase {
        public static final Uint32 SVC_ID = ServiceIds.SVC_VERIFY;
        public static final Uint32 REQUEST_CMD = CommandIds.REQUEST_CMD;
        public String clientKey;
        public Uint32 taskId;
        public String id;
        public String code;
        public Uint32 requestType;
        public Map<String, String> extend;

        public VerifyRequest() {
            // extend starts as an empty map rather than null, so writeStringStringMap always has a
            // map to write; callers may add entries before sending.
            extend = new HashMap<String, String>();
        }

        @Override
        public Uint32 getAppId() {
            return SVC_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return REQUEST_CMD;
        }

        @Override
        public void marshall(Bytes bytes) {
            // Packs in fixed order: clientKey, taskId, id, code and requestType, then the extend
            // map.
            Packer packer = new Packer();
            packer.putString(clientKey);
            packer.putUint32(taskId);
            packer.putString(id);
            packer.putString(code);
            packer.putUint32(requestType);
            CollectionPacker.writeStringStringMap(packer, extend);
            bytes.setBytes(packer.toBytes());
        }

        @Override
        public void unmarshall(Bytes bytes) {

        }
    }

    public static class VerifyResponse implements ProtoHeaderBase {
        public static final Uint32 SVC_ID = ServiceIds.SVC_VERIFY;
        public static final Uint32 RESPONSE_CMD = CommandIds.RESPONSE_CMD;
        public String clientKey;
        public Uint32 resultCode;
        public Uint32 verifyAction;
        public Uint32 taskId;
        public String id;
        public byte[] imageBytes;
        public Map<String, String> extend;

        public VerifyResponse() {
            // The map made here is the one unmarshall fills, so entries are added to it rather
            // than replacing it.
            extend = new HashMap<String, String>();
        }

        @Override
        public Uint32 getAppId() {
            return SVC_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return RESPONSE_CMD;
        }

        @Override
        public void marshall(Bytes bytes) {

        }

        @Override
        public void unmarshall(Bytes bytes) {
            // Fields are read in the same fixed order they are laid out. popBytes yields the raw
            // image bytes that VerificationCore later decodes.
            ProtocolInputStream inputStream = new ProtocolInputStream(bytes.getBytes());
            clientKey = inputStream.popString();
            resultCode = inputStream.popUint32();
            verifyAction = inputStream.popUint32();
            taskId = inputStream.popUint32();
            id = inputStream.popString();
            imageBytes = inputStream.popBytes();
            ProtocolCodec.readStringStringMap(inputStream, extend);
        }
    }
}
