/*
 * Three config messages share service id 3010 and differ only by command: 1 for ConfigRequest, 2
 * for ConfigResponse and 3 for ConfigBroadcast. ConfigRequest only implements marshall, and its
 * unmarshall does nothing. The other two only implement unmarshall. Every field is written or read
 * by position, so both ends must keep the same order. register hands the three classes to
 * ProtoRegistry.
 */
package com.garvato.core.config.protocol;

import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.CollectionPacker;
import com.yy.mobile.yyprotocol.core.Int64;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.ProtocolCodec;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.ent.ProtoRegistry;
import com.garvato.core.ent.protos.ProtoHeaderBase;

import java.util.HashMap;
import java.util.Map;

/**
 * Server config wire format: ConfigCore sends a ConfigRequest per config item, the server answers
 * with a ConfigResponse and announces changes with a ConfigBroadcast.
 */
public class ConfigProtocol {

    public static void register() {
        ProtoRegistry.register(ConfigRequest.class, ConfigResponse.class, ConfigBroadcast.class);
    }

    public static class ConfigUri {
        public static final Uint32 SERVICE_URI = new Uint32(3010);
    }

    public static class ConfigCommand {
        public static final Uint32 REQUEST = new Uint32(1);
        public static final Uint32 RESPONSE = new Uint32(2);
        public static final Uint32 BROADCAST = new Uint32(3);
    }

    public static class ConfigRequest implements ProtoHeaderBase {
        public String bssCode = "";
        /**
         * Sent as a plain 64-bit long through longValue(), not as an Int64 object.
         */
        public Int64 configVersion = new Int64(0);
        public String target = "";
        public String version = "";
        public String platform = "";
        public String osVersion = "";
        public String deviceId = "";
        /**
         * Packed with pushInt right after deviceId; it is 0 when unset.
         */
        public int networkType;
        public String operator = "";
        public String model = "";
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getAppId() {
            return ConfigUri.SERVICE_URI;
        }

        @Override
        public Uint32 getSubAppId() {
            return ConfigCommand.REQUEST;
        }

        /**
         * Packs the eleven fields in declaration order, bssCode first and extendInfo last. Because
         * the layout is positional, a field can be appended at the end without shifting the
         * others, but inserting one in the middle moves every later field.
         */
        @Override
        public void marshall(Bytes buffer) {
            Packer packer = new Packer();
            packer.pushString(bssCode);
            packer.pushLong(configVersion.longValue());
            packer.pushString(target);
            packer.pushString(version);
            packer.pushString(platform);
            packer.pushString(osVersion);
            packer.pushString(deviceId);
            packer.pushInt(networkType);
            packer.pushString(operator);
            packer.pushString(model);
            CollectionPacker.writeStringStringMap(packer, extendInfo);
            buffer.setBytes(packer.toBytes());
        }

        @Override
        public void unmarshall(Bytes buffer) {
        }
    }

    /**
     * Reply under command 2; its marshall writes nothing.
     */
    public static class ConfigResponse implements ProtoHeaderBase {
        public Uint32 resultCode = new Uint32(0);
        public String bssCode = "";
        public Int64 configVersion = new Int64(0);
        public Map<String, String> configs = new HashMap<String, String>();
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getAppId() {
            return ConfigUri.SERVICE_URI;
        }

        @Override
        public Uint32 getSubAppId() {
            return ConfigCommand.RESPONSE;
        }

        @Override
        public void marshall(Bytes buffer) {
        }

        /**
         * Reads resultCode, bssCode and configVersion, then the two maps. configs and extendInfo
         * are filled in place, while configVersion gets a new Int64 built from the raw long.
         */
        @Override
        public void unmarshall(Bytes buffer) {
            ProtocolInputStream pis = new ProtocolInputStream(buffer.getBytes());
            resultCode = pis.popUint32();
            bssCode = pis.popString();
            configVersion = new Int64(pis.popLong());
            ProtocolCodec.readStringStringMap(pis, configs);
            ProtocolCodec.readStringStringMap(pis, extendInfo);
        }
    }

    public static class ConfigBroadcast implements ProtoHeaderBase {
        public String bssCode = "";
        /** Seconds within which the client asks again, spread at random. */
        public Uint32 maxDelay = new Uint32(0);

        @Override
        public Uint32 getAppId() {
            return ConfigUri.SERVICE_URI;
        }

        @Override
        public Uint32 getSubAppId() {
            return ConfigCommand.BROADCAST;
        }

        @Override
        public void marshall(Bytes buffer) {
        }

        /**
         * bssCode comes before maxDelay, matching the order the fields are declared in.
         */
        @Override
        public void unmarshall(Bytes buffer) {
            ProtocolInputStream pis = new ProtocolInputStream(buffer.getBytes());
            bssCode = pis.popString();
            maxDelay = pis.popUint32();
        }
    }
}
