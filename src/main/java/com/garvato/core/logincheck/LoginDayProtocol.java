/*
 * Defines the messages for the sign-in day query, which share command 3113 and differ by sub-type:
 * 0x01 for the request and 0x02 for the response. LoginDayCore calls registerProtocols in its
 * constructor, which hands both classes to ProtoRegistry. The request only encodes and the
 * response only decodes, each in the direction it travels, so the empty methods are the unused
 * direction.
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
 * 查询登录天数的协议
 */
public class LoginDayProtocol {

    public LoginDayProtocol() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static void registerProtocols() {
        // LoginDayCore casts incoming headers with the response's command and sub-type to
        // QueryLoginDayResponse, so that class is registered together with the request.
        ProtoRegistry.register(QueryLoginDayRequest.class, QueryLoginDayResponse.class);
    }

    /**
     * 查询累计签到天数
     */
    public static final class LoginDayCommands {
        /**
         * Shared by the request and the response, so the sub-type is what tells the two apart.
         */
        public static final Uint32 loginDayCommand = new Uint32(3113);

        public LoginDayCommands() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * SubType枚举定义
     */
    public static class LoginDaySubTypes {
        public static final Uint32 requestSubType = new Uint32(0x01);
        public static final Uint32 responseSubType = new Uint32(0x02);

        public LoginDaySubTypes() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class QueryLoginDayRequest implements ProtoHeaderBase {
        public static final Uint32 command = LoginDayCommands.loginDayCommand;
        public static final Uint32 subCommand = LoginDaySubTypes.requestSubType;
        /**
         * Empty by default, so the request body is just an empty string map unless entries are
         * added before sending.
         */
        public Map<String, String> extendInfo = new HashMap<>();

        public QueryLoginDayRequest() {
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
            // The request body holds no uid or other fields; the map is the whole payload.
            CollectionPacker.writeStringStringMap(packer, extendInfo);
            bytes.setBytes(packer.toBytes());
        }

        /**
         * 负责对协议中的包体数据进行解码。
         */
        @Override
        public void decode(Bytes bytes) {

        }
    }

    /**
     * Every numeric field starts at 0, so a response that has not been decoded reads as zero days
     * and uid 0.
     */
    public static class QueryLoginDayResponse implements ProtoHeaderBase {
        public static final Uint32 command = LoginDayCommands.loginDayCommand;
        public static final Uint32 subCommand = LoginDaySubTypes.responseSubType;
        public Uint32 loginDay = new Uint32(0);
        public Uint32 loginDayMax = new Uint32(0);
        public Uint32 uid = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        public QueryLoginDayResponse() {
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

        }

        /**
         * 负责对协议中的包体数据进行解码。
         */
        @Override
        public void decode(Bytes bytes) {
            // The fields are read in a fixed order: loginDay, loginDayMax, uid, then the string
            // map. Changing that order would shift every value after the change.
            ProtocolInputStream in = new ProtocolInputStream(bytes.getBytes());
            loginDay = in.readUint32();
            loginDayMax = in.readUint32();
            uid = in.readUint32();
            // Entries are read into the existing extendInfo map rather than a new one.
            ProtocolCodec.readStringStringMap(in, extendInfo);
        }
    }

}
