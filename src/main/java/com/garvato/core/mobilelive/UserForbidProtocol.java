/*
 * Defines the wire messages of module 3309 for querying and setting users' forbid status. Each
 * nested message class returns the shared module id from getAppId and its own sub-command id from
 * getSubAppId. Each class works in one direction. Request types pack their fields with a Packer
 * and copy the result into the given Bytes, while the other types read fields from a
 * ProtocolInputStream and leave marshall empty. The field order in each marshall and unmarshall is
 * the body layout that encoder and decoder must share, and registerProtos hands all ten message
 * classes to ProtoRegistry in one call.
 */
package com.garvato.core.mobilelive;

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
import java.util.List;
import java.util.Map;

public class UserForbidProtocol {
    public UserForbidProtocol() {
        // Boolean.FALSE unboxes to false, so this print never runs; every constructor in this file
        // repeats the same guard.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Module id 3309, which every message class in this file returns from getAppId.
     */
    public static final class ModuleId {
        public static final Uint32 moduleId = new Uint32(3309);

        public ModuleId() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Ten distinct sub-command ids, each used by exactly one message class, so together with the
     * module id they tell the classes apart. Ids 1, 3, 6 and 8 belong to types that only encode,
     * and the other ids belong to types that only decode.
     */
    public static final class SubCommandId {
        public static final Uint32 userStatusReqCmd = new Uint32(1);
        public static final Uint32 userStatusRspCmd = new Uint32(2);
        public static final Uint32 forbidTimedReqCmd = new Uint32(3);
        public static final Uint32 forbidRspCmd = new Uint32(4);
        public static final Uint32 forbidMsgCmd = new Uint32(5);
        public static final Uint32 batchQueryReqCmd = new Uint32(6);
        public static final Uint32 batchQueryRspCmd = new Uint32(7);
        public static final Uint32 forbidReqCmd = new Uint32(8);
        public static final Uint32 forbidResultCmd = new Uint32(9);
        public static final Uint32 forbidMsgBasicCmd = new Uint32(10);

        public SubCommandId() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class UserStatusReq implements ProtoHeaderBase {
        /**
         * Static ids shared by every instance; the getters below only return them, and each class
         * repeats this pattern.
         */
        public static final Uint32 serviceId = ModuleId.moduleId;
        public static final Uint32 commandId = SubCommandId.userStatusReqCmd;
        /**
         * Public, so callers fill these string pairs before calling marshall.
         */
        public Map<String, String> extendInfo = new HashMap<String, String>();

        public UserStatusReq() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void marshall(Bytes bytes) {
            Packer packer = new Packer();
            // extendInfo is the whole body, so the encoded request holds nothing but this map.
            CollectionPacker.marshalStringMap(packer, extendInfo);
            // Replaces the content of the passed Bytes with the packed buffer; the Packer is local
            // to this call.
            bytes.setBytes(packer.toBytes());
        }

        /**
         * Empty, so decoding into a UserStatusReq leaves extendInfo unchanged.
         */
        @Override
        public void unmarshall(Bytes bytes) {
        }

        /**
         * Returns the class-wide constant rather than any instance state, so every UserStatusReq
         * reports the same ids.
         */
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
            return "UserStatusReq{" +
                    "extendInfo=" + extendInfo +
                    '}';
        }
    }

    public static class UserStatusRsp implements ProtoHeaderBase {
        public static final Uint32 serviceId = ModuleId.moduleId;
        public static final Uint32 commandId = SubCommandId.userStatusRspCmd;
        /**
         * Reference status values 0 to 3 to compare against the decoded status.
         */
        public static final Uint32 statusZero = new Uint32(0);
        public static final Uint32 statusOne = new Uint32(1);
        public static final Uint32 statusTwo = new Uint32(2);
        public static final Uint32 statusThree = new Uint32(3);
        /**
         * Package-private and set only by unmarshall: status is null and time is 0 until it runs.
         */
        Uint32 status;
        int time;
        public Map<String, String> extendInfo = new HashMap<String, String>();

        public UserStatusRsp() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void marshall(Bytes bytes) {

        }

        @Override
        public void unmarshall(Bytes bytes) {
            // Reads status, then time, then the map; changing the order of the pops would shift
            // every later field.
            ProtocolInputStream inputStream = new ProtocolInputStream(bytes.getBytes());
            status = inputStream.popUint32();
            // time is decoded as a plain Java int, unlike the Uint32 ids around it.
            time = inputStream.popInt();
            ProtocolCodec.unmarshalStringMap(inputStream, extendInfo);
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
            return "UserStatusRsp{" +
                    "status=" + status +
                    ", time=" + time +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    public static class ForbidTimedReq implements ProtoHeaderBase {
        public static final Uint32 serviceId = ModuleId.moduleId;
        public static final Uint32 commandId = SubCommandId.forbidTimedReqCmd;
        /**
         * Package-private, so only code in this package can set the target uid and time before
         * marshall.
         */
        Uint32 forbidUid;
        int time;
        Map<String, String> extendInfo = new HashMap<String, String>();

        public ForbidTimedReq() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void marshall(Bytes bytes) {
            // Body layout: forbidUid, then time, then extendInfo; a decoder must pop the fields in
            // that order.
            Packer packer = new Packer();
            packer.pushUint32(forbidUid);
            packer.pushInt(time);
            CollectionPacker.marshalStringMap(packer, extendInfo);
            bytes.setBytes(packer.toBytes());

        }


        @Override
        public void unmarshall(Bytes bytes) {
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
            // Logs under the ForbidReq label, the same one ForbidUidReq uses, so the prefix alone
            // does not tell the two apart.
            return "ForbidReq{" +
                    "forbidUid=" + forbidUid +
                    ", time=" + time +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    public static class ForbidRsp implements ProtoHeaderBase {
        public static final Uint32 serviceId = ModuleId.moduleId;
        public static final Uint32 commandId = SubCommandId.forbidRspCmd;
        /**
         * Filled only by unmarshall; here the map is called extend, not extendInfo as in most
         * other classes.
         */
        Uint32 resultCode;
        Uint32 reason;
        int time;
        Map<String, String> extend = new HashMap<String, String>();


        public ForbidRsp() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void marshall(Bytes bytes) {
        }

        @Override
        public void unmarshall(Bytes bytes) {
            // Decodes resultCode, reason, time and then the map, in that order.
            ProtocolInputStream inputStream = new ProtocolInputStream(bytes.getBytes());
            resultCode = inputStream.popUint32();
            reason = inputStream.popUint32();
            time = inputStream.popInt();
            ProtocolCodec.unmarshalStringMap(inputStream, extend);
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
            return "ForbidRsp{" +
                    "resultCode=" + resultCode +
                    ", reason=" + reason +
                    ", time=" + time +
                    ", extend=" + extend +
                    '}';
        }
    }

    public static class ForbidTimedStart implements ProtoHeaderBase {
        public static final Uint32 serviceId = ModuleId.moduleId;
        /**
         * Sub-command 5; its log label is ForbidMsg, the same label ForbidMsgBasic uses.
         */
        public static final Uint32 commandId = SubCommandId.forbidMsgCmd;
        Uint32 forbidUid;
        Uint32 cid;
        Uint32 reason;
        int time;
        Map<String, String> extendInfo = new HashMap<String, String>();

        public ForbidTimedStart() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void marshall(Bytes bytes) {
        }

        @Override
        public void unmarshall(Bytes bytes) {
            // Layout: forbidUid, cid, reason, time, then the map. The first two fields match
            // ForbidMsgBasic, which goes straight to its map after cid.
            ProtocolInputStream inputStream = new ProtocolInputStream(bytes.getBytes());
            forbidUid = inputStream.popUint32();
            cid = inputStream.popUint32();
            reason = inputStream.popUint32();
            time = inputStream.popInt();
            ProtocolCodec.unmarshalStringMap(inputStream, extendInfo);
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
            return "ForbidMsg{" +
                    "forbidUid=" + forbidUid +
                    ", cid=" + cid +
                    ", reason=" + reason +
                    ", time=" + time +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * 批量查询
     */
    public static class BatchQueryUserForbidStatusReq implements ProtoHeaderBase {
        /**
         * Encodes a list of uids plus the string map under sub-command 6.
         */
        public static final Uint32 serviceId = ModuleId.moduleId;
        public static final Uint32 commandId = SubCommandId.batchQueryReqCmd;

        /**
         * Unlike extendInfo, uids has no default list, so it stays null until code in this package
         * assigns it.
         */
        List<Uint32> uids;
        Map<String,String> extendInfo = new HashMap<String, String>();

        public BatchQueryUserForbidStatusReq() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void marshall(Bytes bytes) {
            Packer packer = new Packer();
            // Order here is the body layout: the uid list first, then the map.
            CollectionPacker.marshalUint32List(packer, uids);
            CollectionPacker.marshalStringMap(packer, extendInfo);
            bytes.setBytes(packer.toBytes());
        }

        @Override
        public void unmarshall(Bytes bytes) {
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
            return "BatchQueryUserForbidStatusReq{" +
                    "uids=" + uids +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    public static class BatchQueryUserForbidStatusRsp implements ProtoHeaderBase {
        public static final Uint32 serviceId = ModuleId.moduleId;
        public static final Uint32 commandId = SubCommandId.batchQueryRspCmd;

        /**
         * Keyed by uid with a status code as the value; unmarshall fills it before extendInfo.
         */
        Map<Uint32, Uint32> uidForbidStatus = new HashMap<Uint32, Uint32>();
        Map<String, String> extendInfo = new HashMap<String, String>();

        public BatchQueryUserForbidStatusRsp() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void marshall(Bytes bytes) {
        }

        @Override
        public void unmarshall(Bytes bytes) {
            ProtocolInputStream inputStream = new ProtocolInputStream(bytes.getBytes());
            // Both maps are read into the HashMaps built at construction, and the uid map must
            // come before extendInfo in the body.
            ProtocolCodec.unmarshalUint32Map(inputStream, uidForbidStatus);
            ProtocolCodec.unmarshalStringMap(inputStream, extendInfo);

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
            // Logs the uid map under the label status.
            return "BatchQueryUserForbidStatusRsp{" +
                    "status=" + uidForbidStatus +
                    ", extendInFo=" + extendInfo +
                    '}';
        }
    }

    /**
     * Like ForbidTimedReq without time: the body is forbidUid then extendInfo, under sub-command
     * 8.
     */
    public static class ForbidUidReq implements ProtoHeaderBase {
        public static final Uint32 serviceId = ModuleId.moduleId;
        public static final Uint32 commandId = SubCommandId.forbidReqCmd;
        Uint32 forbidUid;
        Map<String, String> extendInfo = new HashMap<String, String>();

        public ForbidUidReq() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void marshall(Bytes bytes) {
            // One Uint32 followed by the map; this matches the first and last fields of
            // ForbidTimedReq's body.
            Packer packer = new Packer();
            packer.pushUint32(forbidUid);
            CollectionPacker.marshalStringMap(packer, extendInfo);
            bytes.setBytes(packer.toBytes());
        }

        @Override
        public void unmarshall(Bytes bytes) {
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
            return "ForbidReq{" +
                    "forbidUid=" + forbidUid +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    public static class ForbidResultBasic implements ProtoHeaderBase {
        public static final Uint32 serviceId = ModuleId.moduleId;
        public static final Uint32 commandId = SubCommandId.forbidResultCmd;
        /**
         * Decoded from sub-command 9 as resultCode followed by the extend map.
         */
        Uint32 resultCode;

        Map<String, String> extend = new HashMap<String, String>();

        public ForbidResultBasic() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void marshall(Bytes bytes) {
        }

        @Override
        public void unmarshall(Bytes bytes) {
            ProtocolInputStream inputStream = new ProtocolInputStream(bytes.getBytes());
            resultCode = inputStream.popUint32();
            ProtocolCodec.unmarshalStringMap(inputStream, extend);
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
            // Logs under the ForbidRsp label, the same one the ForbidRsp class uses.
            return "ForbidRsp{" +
                    "resultCode=" + resultCode +
                    ", extend=" + extend +
                    '}';
        }
    }

    public static class ForbidMsgBasic implements ProtoHeaderBase {
        public static final Uint32 serviceId = ModuleId.moduleId;
        public static final Uint32 commandId = SubCommandId.forbidMsgBasicCmd;
        /**
         * Decoded from sub-command 10 as forbidUid, then cid, then extendInfo.
         */
        Uint32 forbidUid;
        Uint32 cid;
        Map<String, String> extendInfo = new HashMap<String, String>();

        public ForbidMsgBasic() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void marshall(Bytes bytes) {
        }

        @Override
        public void unmarshall(Bytes bytes) {
            ProtocolInputStream inputStream = new ProtocolInputStream(bytes.getBytes());
            forbidUid = inputStream.popUint32();
            cid = inputStream.popUint32();
            ProtocolCodec.unmarshalStringMap(inputStream, extendInfo);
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
            return "ForbidMsg{" +
                    "forbidUid=" + forbidUid +
                    ", cid=" + cid +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * Registers all ten classes in one call. The list does not follow sub-command order, and the
     * two batch types come last.
     */
    public static void registerProtos() {
        ProtoRegistry.register(
                UserStatusReq.class
                , UserStatusRsp.class
                , ForbidTimedReq.class
                , ForbidRsp.class
                , ForbidTimedStart.class
                , ForbidUidReq.class
                , ForbidResultBasic.class
                , ForbidMsgBasic.class
                , BatchQueryUserForbidStatusReq.class
                , BatchQueryUserForbidStatusRsp.class
        );
    }
}
