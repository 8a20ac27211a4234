/*
 * Declares the bench service's three inbound messages and the nested records they carry. Each
 * message reports the shared service id plus its own sub type, which is how BenchCoreImpl routes
 * it. Decoding wraps the bytes in a ProtocolInputStream and reads fields in a fixed order. Nested
 * records read themselves from the same stream, so the order must match the sender byte for byte.
 */
package com.garvato.core.bench;

import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.Marshallable;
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

public class BenchProtocol {
    /**
     * BenchCoreImpl calls this in its constructor, before it casts received headers to these
     * classes.
     */
    public static void registerProtocols() {
        ProtoRegistry.register(BenchBroadcastOpenMessage.class);
        ProtoRegistry.register(BenchBroadcastOpenedMessage.class);
        ProtoRegistry.register(BenchCloseMessage.class);
    }

    public static final class BenchServiceConstants {
        /**
         * All three messages return this from getAppId, and BenchCoreImpl compares against it with
         * equals.
         */
        public static final Uint32 SERVICE_ID = new Uint32(2030);
    }

    public static class BenchMessageType {
        /**
         * Sub type ids returned by getSubAppId. Each value maps to exactly one message class in
         * BenchCoreImpl's dispatch.
         */
        public static final Uint32 BROADCAST_OPENED = new Uint32(10);
        public static final Uint32 BROADCAST_OPEN = new Uint32(11);
        public static final Uint32 BROADCAST_CLOSE = new Uint32(12);
    }

    public static class BenchCloseMessage implements ProtoHeaderBase {

        public static final Uint32 SERVICE_TYPE = BenchServiceConstants.SERVICE_ID;
        public static final Uint32 MESSAGE_TYPE = BenchMessageType.BROADCAST_CLOSE;

        public BenchUserInfo userInfo;
        //扩展信息
        public Map<String, String> extendInfo;

        /**
         * Both fields are created here because unmarshall fills them in place rather than
         * assigning new objects.
         */
        public BenchCloseMessage() {
            userInfo = new BenchUserInfo();
            extendInfo = new HashMap<String, String>();
        }

        @Override
        public void marshall(Bytes bytes) {

        }

        /**
         * Wire order is the user record, then the string extension map.
         */
        @Override
        public void unmarshall(Bytes bytes) {
            ProtocolInputStream in = new ProtocolInputStream(bytes.getBytes());
            userInfo.unmarshall(in);
            ProtocolCodec.unmarshallMap(in, extendInfo);
        }

        @Override
        public Uint32 getAppId() {
            return SERVICE_TYPE;
        }

        @Override
        public Uint32 getSubAppId() {
            return MESSAGE_TYPE;
        }

    }

    public static class BenchBroadcastOpenMessage implements ProtoHeaderBase {

        public static final Uint32 SERVICE_TYPE = BenchServiceConstants.SERVICE_ID;
        public static final Uint32 MESSAGE_TYPE = BenchMessageType.BROADCAST_OPEN;

        public Uint32 benchId; //工位id
        public BenchUserInfo userInfo;
        public Map<String, String> extendInfo; //扩展信息

        public BenchBroadcastOpenMessage() {
            // Starts at 0, then readUint32 replaces it during unmarshall.
            benchId = new Uint32(0);
            userInfo = new BenchUserInfo();
            extendInfo = new HashMap<String, String>();
        }

        @Override
        public void marshall(Bytes bytes) {

        }

        @Override
        public void unmarshall(Bytes bytes) {
            // Wire order is bench id, user record, extension map.
            ProtocolInputStream in = new ProtocolInputStream(bytes.getBytes());
            benchId = in.readUint32();
            userInfo.unmarshall(in);
            ProtocolCodec.unmarshallMap(in, extendInfo);
        }

        @Override
        public Uint32 getAppId() {
            return SERVICE_TYPE;
        }

        @Override
        public Uint32 getSubAppId() {
            return MESSAGE_TYPE;
        }


    }

    public static class BenchBroadcastOpenedMessage implements ProtoHeaderBase {

        public static final Uint32 SERVICE_TYPE = BenchServiceConstants.SERVICE_ID;
        public static final Uint32 MESSAGE_TYPE = BenchMessageType.BROADCAST_OPENED;

        public BenchInfoList benchInfo;
        public Map<String, String> extendInfo; //扩展信息
        /**
         * channelId and benchId have no default, unlike benchId in the open message, so they stay
         * null until decoded.
         */
        public Uint32 channelId;
        public Uint32 benchId;


        public BenchBroadcastOpenedMessage() {
            benchInfo = new BenchInfoList();
            extendInfo = new HashMap<String, String>();
        }

        @Override
        public void marshall(Bytes bytes) {

        }

        @Override
        public void unmarshall(Bytes bytes) {
            // Wire order is the bench info list, channel id, bench id, then the extension map.
            ProtocolInputStream in = new ProtocolInputStream(bytes.getBytes());
            benchInfo.unmarshall(in);
            channelId = in.readUint32();
            benchId = in.readUint32();
            ProtocolCodec.unmarshallMap(in, extendInfo);
        }

        @Override
        public Uint32 getAppId() {
            return SERVICE_TYPE;
        }

        @Override
        public Uint32 getSubAppId() {
            return MESSAGE_TYPE;
        }

    }

    /**
     * Room and bench snapshot carried by the opened message. Its user list is filled in place with
     * BenchUserInfo entries.
     */
    public static class BenchInfoList implements Marshallable {
        public Uint32 topSid;
        public Uint32 subSid;
        public Uint32 benchId;

        public List<BenchUserInfo> userList;

        public BenchInfoList() {
            userList = new ArrayList<>();
        }

        @Override
        public void marshall(Packer packer) {

        }

        @Override
        public void unmarshall(ProtocolInputStream in) {
            // Wire order is topSid, subSid, benchId, then the user list.
            topSid = in.readUint32();
            subSid = in.readUint32();
            benchId = in.readUint32();
            ProtocolCodec.unmarshallList(in, userList, BenchUserInfo.class);
        }
    }

    public static class BenchUserInfo implements Marshallable {

        /**
         * A new instance leaves the Uint32 fields null and nickName null until unmarshall runs.
         */
        public boolean if_win;
        public Uint32 benchPos;
        public Uint32 uid;
        public String nickName;
        public Uint32 sex;
        public Uint32 yyId;

        public BenchUserInfo() {

        }

        @Override
        public void marshall(Packer packer) {

        }

        @Override
        public void unmarshall(ProtocolInputStream in) {
            // Six fields in order: bool, three uint32, string, then two uint32 (uid before
            // nickName, sex before yyId).
            if_win = in.readBool();
            benchPos = in.readUint32();
            uid = in.readUint32();
            nickName = in.readString();
            sex = in.readUint32();
            yyId = in.readUint32();
        }

        @Override
        public String toString() {
            // Only benchPos is wrapped in single quotes in this text.
            return " if_win=" + if_win +
                    ", benchPos='" + benchPos +
                    "', uid=" + uid +
                    ", nickName=" + nickName +
                    ", sex=" + sex +
                    ", yyId=" + yyId;
        }
    }
}
