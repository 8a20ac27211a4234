/*
 * Defines the wire messages of the team-up service. Each class reports the one service id from
 * EntServiceIds as its app id and a command id from TeamUpCommandIds as its sub-app id;
 * IncreaseGradeCoreImpl.onReceive matches on both. Request classes only marshall, packing fields
 * with Packer, and response classes only unmarshall, reading fields from a ProtocolInputStream.
 * Field order in both is the wire layout and must match the other side. registerEntities hands all
 * seven classes to ProtoRegistry.
 */
package com.garvato.core.increasegrade;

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
 * Only a holder for the nested message types, their ids and registerEntities; it keeps no state.
 */
public class IncreaseGradeProtocols {

    public IncreaseGradeProtocols() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static final class EntServiceIds {
        /**
         * Shared by all seven message classes; onReceive ignores any header whose app id differs
         * from this one.
         */
        public static final Uint32 increaseGradeServiceId = new Uint32(7118);

        public EntServiceIds() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Each request has an odd id and its response the next even id: 1001/1002 query, 1003/1004
     * start, 1007/1008 close.
     */
    public static class TeamUpCommandIds {
        public static final Uint32 teamUpReqCmd = new Uint32(1001);
        public static final Uint32 teamUpRespCmd = new Uint32(1002);
        public static final Uint32 anchorTeamUpReqCmd = new Uint32(1003);
        public static final Uint32 anchorTeamUpRespCmd = new Uint32(1004);
        public static final Uint32 closeTeamUpReqCmd = new Uint32(1007);
        public static final Uint32 closeTeamUpRespCmd = new Uint32(1008);
        /**
         * Has no request partner; UcIntoChannelResp, which uses it, is only decoded.
         */
        public static final Uint32 ucIntoChannelRespCmd = new Uint32(1010);

        public TeamUpCommandIds() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Incoming message for command 1010. Its layout is result, then a message string, then a
     * string map.
     */
    public static class UcIntoChannelResp implements ProtoHeaderBase {

        /**
         * Static, so every instance reports the same ids without storing them per message.
         */
        private static final Uint32 serviceId = EntServiceIds.increaseGradeServiceId;
        private static final Uint32 commandId = TeamUpCommandIds.ucIntoChannelRespCmd;

        /**
         * 结果
         */
        public Uint32 result;
        /**
         * 结果信息
         */
        public String message;
        /**
         * 额外信息
         */
        public Map<String, String> extendInfo = new HashMap<String, String>();

        public UcIntoChannelResp() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Empty because this type is only decoded, never sent.
         */
        @Override
        public void marshall(Bytes bytes) {
            // nothing to do
        }

        @Override
        public void unmarshall(Bytes bytes) {
            // A new stream is built over the whole payload, and each pop consumes the next field.
            // The order result, message, map must therefore match the sender.
            ProtocolInputStream inputStream = new ProtocolInputStream(bytes.getBytes());
            result = inputStream.popUint32();
            message = inputStream.popString();
            ProtocolCodec.readStringStringMap(inputStream, extendInfo);
        }

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

        @Override
        public String toString() {
            // Prints only extendInfo; result and message do not appear in logs of this object.
            return "UcIntoChannelResp{" +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * 关闭组队
     */
    public static class CloseTeamUpResp implements ProtoHeaderBase {

        private static final Uint32 serviceId = EntServiceIds.increaseGradeServiceId;
        private static final Uint32 commandId = TeamUpCommandIds.closeTeamUpRespCmd;

        /**
         * 结果
         */
        public Uint32 result;
        /**
         * 附加信息
         */
        public Map<String, String> extendInfo = new HashMap<String, String>();

        public CloseTeamUpResp() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void marshall(Bytes bytes) {
            // nothing to do
        }

        /**
         * Layout is result then string map. Unlike UcIntoChannelResp there is no message string
         * between them, so one reader cannot serve both.
         */
        @Override
        public void unmarshall(Bytes bytes) {
            ProtocolInputStream inputStream = new ProtocolInputStream(bytes.getBytes());
            result = inputStream.popUint32();
            ProtocolCodec.readStringStringMap(inputStream, extendInfo);
        }

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

        @Override
        public String toString() {
            return "CloseTeamUpResp{" +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * 主播关闭组队
     */
    public static class CloseTeamUpReq implements ProtoHeaderBase {

        private static final Uint32 serviceId = EntServiceIds.increaseGradeServiceId;
        private static final Uint32 commandId = TeamUpCommandIds.closeTeamUpReqCmd;

        /**
         * 主播uid
         */
        public Uint32 uid;
        /**
         * 扩展信息
         */
        public Map<String, String> extendInfo = new HashMap<String, String>();

        public CloseTeamUpReq() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void marshall(Bytes bytes) {
            Packer packer = new Packer();
            // Wire order is uid then the map; stopTeam sets uid, and the map starts empty.
            packer.pushUint32(uid);
            // A null map is skipped entirely, so the body then holds the uid alone.
            if (extendInfo != null) {
                CollectionPacker.writeStringStringMap(packer, extendInfo);
            }
            // The packed result is handed to bytes only after every field has been pushed.
            bytes.setBytes(packer.toBytes());
        }

        /**
         * Empty because requests are only encoded.
         */
        @Override
        public void unmarshall(Bytes bytes) {
            // nothing to do
        }

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

        @Override
        public String toString() {
            return "CloseTeamUpReq{" +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * 主播组队
     */
    public static class AnchorTeamUpResp implements ProtoHeaderBase {

        private static final Uint32 serviceId = EntServiceIds.increaseGradeServiceId;
        private static final Uint32 commandId = TeamUpCommandIds.anchorTeamUpRespCmd;

        /**
         * 结果
         */
        public Uint32 result;
        /**
         * 附加信息
         */
        public Map<String, String> extendInfo = new HashMap<String, String>();

        public AnchorTeamUpResp() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void marshall(Bytes bytes) {
            // nothing to do
        }

        @Override
        public void unmarshall(Bytes bytes) {
            // Same layout as CloseTeamUpResp: a Uint32 result followed by the string map.
            ProtocolInputStream inputStream = new ProtocolInputStream(bytes.getBytes());
            result = inputStream.popUint32();
            ProtocolCodec.readStringStringMap(inputStream, extendInfo);
        }

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

        @Override
        public String toString() {
            // Unlike the other responses this prints result rather than extendInfo, which is what
            // a failed start log would need.
            return "AnchorTeamUpResp{" +
                    ", result =" + result +
                    '}';
        }
    }

    /**
     * 主播组队
     */
    public static class AnchorTeamUpReq implements ProtoHeaderBase {

        private static final Uint32 serviceId = EntServiceIds.increaseGradeServiceId;
        private static final Uint32 commandId = TeamUpCommandIds.anchorTeamUpReqCmd;

        /**
         * 用什么登陆的类型
         */
        public Uint32 loginType;
        /**
         * 段位
         */
        public Uint32 rank;
        /**
         * 账号
         */
        public String account;
        /**
         * 昵称
         */
        public String nick;
        /**
         * 头像
         */
        public String avatar;
        /**
         * 附加信息
         */
        public Map<String, String> extendInfo = new HashMap<String, String>();

        public AnchorTeamUpReq() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void marshall(Bytes bytes) {
            // Wire order is loginType, rank, account, nick, avatar, then the map. startTeam fills
            // all five from CaptainUserInfo, and null values are passed to Packer as they are.
            Packer packer = new Packer();
            packer.pushUint32(loginType);
            packer.pushUint32(rank);
            packer.pushString(account);
            packer.pushString(nick);
            packer.pushString(avatar);
            if (extendInfo != null) {
                CollectionPacker.writeStringStringMap(packer, extendInfo);
            }
            bytes.setBytes(packer.toBytes());
        }

        @Override
        public void unmarshall(Bytes bytes) {
            // nothing to do
        }

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

        /**
         * Used by startTeam's log line; extendInfo is left out.
         */
        @Override
        public String toString() {
            return "AnchorTeamUpReq loginType= " + this.loginType +
                    " rank= " + this.rank +
                    " account= " + this.account +
                    " nick= " + this.nick +
                    " avatar= " + this.avatar;
        }
    }

    /**
     * 组队
     */

    public static class TeamUpResp implements ProtoHeaderBase {

        private static final Uint32 serviceId = EntServiceIds.increaseGradeServiceId;
        private static final Uint32 commandId = TeamUpCommandIds.teamUpRespCmd;

        /**
         * 结果
         */
        public Uint32 result;
        /**
         * 队长UID
         */
        public Uint32 leaderUid;
        /**
         * 组队id
         */
        public Uint32 teamId;
        /**
         * 队员人数
         */
        public Uint32 memberCount;
        /**
         * 附加信息
         */
        public Map<String, String> extendInfo = new HashMap<String, String>();

        public TeamUpResp() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void marshall(Bytes bytes) {
            // nothing to do

        }

        @Override
        public void unmarshall(Bytes bytes) {
            // Reply to TeamUpReq: four Uint32 values (result, leader uid, team id, member count)
            // come before the string map. onReceive checks only result before posting the whole
            // object.
            ProtocolInputStream inputStream = new ProtocolInputStream(bytes.getBytes());
            result = inputStream.popUint32();
            leaderUid = inputStream.popUint32();
            teamId = inputStream.popUint32();
            memberCount = inputStream.popUint32();
            ProtocolCodec.readStringStringMap(inputStream, extendInfo);
        }

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

        @Override
        public String toString() {
            // Prints only extendInfo; the team fields have to be read directly.
            return "TeamUpResp{" +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * Query request whose body is only the string map. extendInfo is private and nothing in this
     * class adds to it, so queryTime always sends an empty map.
     */
    public static class TeamUpReq implements ProtoHeaderBase {
        private static final Uint32 serviceId = EntServiceIds.increaseGradeServiceId;
        private static final Uint32 commandId = TeamUpCommandIds.teamUpReqCmd;

        /**
         * 附加信息
         */
        private Map<String, String> extendInfo = new HashMap<String, String>();

        public TeamUpReq() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void marshall(Bytes bytes) {
            Packer packer = new Packer();
            if (extendInfo != null) {
                CollectionPacker.writeStringStringMap(packer, extendInfo);
            }
            bytes.setBytes(packer.toBytes());

        }

        @Override
        public void unmarshall(Bytes bytes) {
            // nothing to do
        }

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

        @Override
        public String toString() {
            return "TeamUpReq{" +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * Called from the IncreaseGradeCoreImpl constructor, with request and response classes alike,
     * seven in all. A new message class needs adding to this list to be registered.
     */
    public static void registerEntities() {
        ProtoRegistry.register(TeamUpReq.class, TeamUpResp.class, AnchorTeamUpReq.class, AnchorTeamUpResp.class, CloseTeamUpReq.class, CloseTeamUpResp.class, UcIntoChannelResp.class);
    }
}
