/*
 * Defines the message that reports the current uid to the server: command 3110, sub-type 306.
 * UidRequestCore calls registerProtocols in its constructor, sets uid on a new UpdateUidRequest
 * and sends it. The body is a uint32 uid followed by a string map, and encode and decode use the
 * same order, so one class can write the message and read it back.
 */
package com.garvato.core.logincheck;

import com.dodola.rocoo.Hack;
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
 * 更新uid的协议
 */
public class UpdateUidProtocol {

    public UpdateUidProtocol() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static void registerProtocols() {
        // This protocol defines no response class, so only the request is registered.
        ProtoRegistry.register(UpdateUidRequest.class);
    }

    /**
     * 更新当前uid
     */
    public static final class UpdateUidCommands {
        public static final Uint32 updateUidCommand = new Uint32(3110);

        public UpdateUidCommands() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * SubType枚举定义
     */
    public static class UpdateUidSubTypes {
        public static final Uint32 updateUidSubType = new Uint32(306);

        public UpdateUidSubTypes() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class UpdateUidRequest implements ProtoHeaderBase {
        public static final Uint32 command = UpdateUidCommands.updateUidCommand;
        public static final Uint32 subCommand = UpdateUidSubTypes.updateUidSubType;
        /**
         * If the caller does not set uid, a zero uid is sent.
         */
        public Uint32 uid = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        public UpdateUidRequest() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * 获取命令字
         */
        @Override
        public Uint32 getAppId() {
            return command;
        }

        /**
         * 获取子命令字
         */
        @Override
        public Uint32 getSubAppId() {
            return subCommand;
        }

        /**
         * 负责对协议中的包体数据进行编码。
         */
        @Override
        public void encode(Bytes bytes) {
            Packer packer = new Packer();
            // The uid must come before the map, and decode reads them in that same order; writing
            // them in another order would break the field layout.
            packer.writeUint32(uid);
            CollectionPacker.writeStringStringMap(packer, extendInfo);
            bytes.setBytes(packer.toBytes());
        }

        /**
         * 负责对协议中的包体数据进行解码。
         */
        @Override
        public void decode(Bytes bytes) {
            // Reads the fields in the same order encode writes them, uid and then the map, into
            // this instance.
            ProtocolInputStream in = new ProtocolInputStream(bytes.getBytes());
            uid = in.readUint32();
            ProtocolCodec.readStringStringMap(in, extendInfo);
        }
    }

}
