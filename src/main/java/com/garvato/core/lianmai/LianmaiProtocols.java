/*
 * Declares the wire messages for two services, ids 9000 and 9527, and hands them all to a shared
 * protocol mapper. Each message class reports a fixed pair of ids: a static service id through
 * getAppId and a command id through getSubAppId. Its payload sits in public fields. Request
 * classes implement only marshal: they push fields through a Packer in a fixed order, with the
 * string map extendInfo last. Response and notification classes implement only unmarshal: they pop
 * fields from a ProtocolInputStream the same way. That push and pop order is the wire layout, so
 * it must match the peer field for field. registerProtocols passes all seventeen message classes
 * to the mapper in one call.
 */
package com.garvato.core.lianmai;

import com.dodola.rocoo.Hack;
import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.CollectionPacker;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.ProtocolCodec;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.MobileServiceConfig;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.ent.v2.ProtosMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as a namespace: its members are static nested classes and the static registerProtocols
 * method, and an instance holds no state.
 */
public class LianmaiProtocols {

    public LianmaiProtocols() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static void registerProtocols() {
        ProtosMapper protosMapper = ProtosMapper.getInstance(MobileServiceConfig.SERVICE_INFO);
        // The list names each message class declared in this file, requests and responses alike,
        // seventeen in total. A class added to the file but not to this call is not registered by
        // this method.
        protosMapper.registerProtos(PLianMaiReq.class, PLianMaiRes.class, PCheckLianMaiReq.class, PCheckLianMaiRes.class, PGetMySwitchReq.class, PGetMySwitchExRsp.class, PSetMySwitchReq.class, PGetMySwitchRsp.class, PGetApplyListReq.class, PGetApplyListRsp.class, PDeleteApplyReq.class, PNotifyApplyListInfo.class, PApplyLianMaiReq.class, PApplyLianMaiRsp.class, PCancelMyApplyReq.class, PQueryLianmaiAuthExReq.class, PQueryLianmaiAuthExResp.class);
    }

    /**
     * The two service ids that split the messages. PLianMai*, PCheckLianMai* and
     * PQueryLianmaiAuthEx* use SID_LIANMAI (9000). The apply-list, switch, notify and apply
     * classes use SID_APPLY (9527). A message is told apart by its service id and command id
     * together.
     */
    public static final class ServiceIds {
        public static final Uint32 SID_LIANMAI = new Uint32(9000);
        public static final Uint32 SID_APPLY = new Uint32(9527);

        public ServiceIds() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Command numbers are unique only within a service: 62 to 65 and 300 to 303 go with
     * SID_LIANMAI messages, and 1 to 15 with SID_APPLY. A response mostly takes its request's
     * number plus one. For example, CHECK_LIANMAI_REQ_ID 64 has the response id 65.
     * GET_MY_SWITCH_REQ_ID 5 pairs with GET_MY_SWITCH_EX_RSP_ID 6, while PGetMySwitchRsp uses 14,
     * the number after SET_MY_SWITCH_REQ_ID 13.
     */
    public static class CommandIds {
        public static final Uint32 LIANMAI_REQ_ID = new Uint32(62);
        public static final Uint32 LIANMAI_RES_ID = new Uint32(63);
        public static final Uint32 CHECK_LIANMAI_REQ_ID = new Uint32(64);
        public static final Uint32 CHECK_LIANMAI_RES_ID = new Uint32(65);
        public static final Uint32 QUERY_AUTH_EX_REQ_ID = new Uint32(300);
        public static final Uint32 QUERY_AUTH_EX_RESP_ID = new Uint32(301);
        public static final Uint32 RESERVED_302_ID = new Uint32(302);
        public static final Uint32 RESERVED_303_ID = new Uint32(303);
        /**
         * From here on the ids are used only by SID_APPLY messages in this file. Numbering
         * restarts at 1, and 8, 10 and 12 have no constant.
         */
        public static final Uint32 APPLY_LIANMAI_REQ_ID = new Uint32(1);
        public static final Uint32 APPLY_LIANMAI_RSP_ID = new Uint32(2);
        public static final Uint32 GET_APPLY_LIST_REQ_ID = new Uint32(3);
        public static final Uint32 GET_APPLY_LIST_RSP_ID = new Uint32(4);
        public static final Uint32 GET_MY_SWITCH_REQ_ID = new Uint32(5);
        public static final Uint32 GET_MY_SWITCH_EX_RSP_ID = new Uint32(6);
        public static final Uint32 NOTIFY_APPLY_LIST_ID = new Uint32(7);
        public static final Uint32 DELETE_APPLY_REQ_ID = new Uint32(9);
        public static final Uint32 CANCEL_MY_APPLY_REQ_ID = new Uint32(11);
        public static final Uint32 SET_MY_SWITCH_REQ_ID = new Uint32(13);
        public static final Uint32 GET_MY_SWITCH_RSP_ID = new Uint32(14);
        public static final Uint32 RESERVED_15_ID = new Uint32(15);

        public CommandIds() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Plain int codes, CLOSE 0 and OPEN 1. Each numeric field in the message classes is a Uint32
     * object, so comparing one with these codes needs a conversion to int first.
     */
    public static class SwitchState {
        public static final int CLOSE = 0;
        public static final int OPEN = 1;

        public SwitchState() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Plain int codes, NOT_SET 0 and SET 1, with the same Uint32-to-int caveat as SwitchState.
     */
    public static class ApplyState {
        public static final int NOT_SET = 0;
        public static final int SET = 1;

        public ApplyState() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Here 1 is ENABLED and 0 is DISABLED, so the first declared constant is 1. In SwitchState and
     * ApplyState the first constant is 0.
     */
    public static class ResultState {
        public static final int ENABLED = 1;
        public static final int DISABLED = 0;

        public ResultState() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Decoded form of SID_APPLY command 4. It is only read from the wire, never written.
     */
    public static class PGetApplyListRsp implements ProtoHeaderBase {
        public static final Uint32 serviceId = ServiceIds.SID_APPLY;
        public static final Uint32 commandId = CommandIds.GET_APPLY_LIST_RSP_ID;
        /**
         * The scalar fields start at zero, so readers and toString see 0 rather than null before
         * unmarshal replaces them with popped values.
         */
        public Uint32 result = new Uint32(0);
        public Uint32 uid = new Uint32(0);
        public Uint32 cid = new Uint32(0);
        public Uint32 sid = new Uint32(0);
        public List<Map<String, String>> applyList;
        public Map<String, String> extendInfo;

        public PGetApplyListRsp() {
            this.applyList = new ArrayList<>();
            this.extendInfo = new HashMap<>();
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * ProtoHeaderBase asks each message for two ids. Every class in this file returns its
         * service id from getAppId and its command id from getSubAppId.
         */
        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

        /**
         * The message is only decoded, so marshal writes nothing and leaves pbs as it was.
         */
        @Override
        public void marshal(Bytes pbs) {
        }

        @Override
        public void unmarshal(Bytes pbs) {
            // Reads pbs's bytes in sequence with no field tags. The layout is four Uint32 values
            // (result, uid, cid, sid), then applyList, then extendInfo, and swapping any two lines
            // would misread every field after them.
            ProtocolInputStream pis = new ProtocolInputStream(pbs.getBytes());
            this.result = pis.popUint32();
            this.uid = pis.popUint32();
            this.cid = pis.popUint32();
            this.sid = pis.popUint32();
            // unpackStringMapList is handed the list built in the constructor, so applyList keeps
            // the same list instance after decoding.
            ProtocolCodec.unpackStringMapList(pis, this.applyList);
            // extendInfo is likewise decoded through the map instance allocated in the
            // constructor, and it is popped last, after the list.
            ProtocolCodec.unpackStringMap(pis, this.extendInfo);
        }

        @Override
        public String toString() {
            return "PGetApplyListRsp { result = " + this.result + ", uid = " + this.uid + ", cid = " + this.cid + ", sid = " + this.sid + ", applyList = " + this.applyList + ", extendInfo = " + this.extendInfo + " }";
        }
    }

    /**
     * Request for SID_APPLY command 3.
     */
    public static class PGetApplyListReq implements ProtoHeaderBase {
        public static final Uint32 serviceId = ServiceIds.SID_APPLY;
        public static final Uint32 commandId = CommandIds.GET_APPLY_LIST_REQ_ID;
        public Uint32 uid;
        public Map<String, String> extendInfo;

        public PGetApplyListReq() {
            this.uid = new Uint32(0);
            this.extendInfo = new HashMap<>();
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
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
        public void marshal(Bytes pbs) {
            // The payload consists solely of the packed extendInfo map. uid shows in toString but
            // is not written.
            Packer packer = new Packer();
            CollectionPacker.packStringMap(packer, this.extendInfo);
            // The packed bytes reach pbs only in this last step, so an exception thrown while
            // packing leaves pbs untouched.
            pbs.setBytes(packer.toBytes());
        }

        /**
         * The request is only encoded, so unmarshal ignores its input and leaves the fields as
         * they were.
         */
        @Override
        public void unmarshal(Bytes pbs) {
        }

        @Override
        public String toString() {
            return "PGetApplyListReq { uid = " + this.uid + ", extendInfo = " + this.extendInfo + " }";
        }
    }

    /**
     * Decoded form of SID_APPLY command 14, the id right after SET_MY_SWITCH_REQ_ID. The command-5
     * request pairs with PGetMySwitchExRsp under id 6.
     */
    public static class PGetMySwitchRsp implements ProtoHeaderBase {
        public static final Uint32 serviceId = ServiceIds.SID_APPLY;
        public static final Uint32 commandId = CommandIds.GET_MY_SWITCH_RSP_ID;
        public Uint32 result = new Uint32(0);
        public Uint32 uid = new Uint32(0);
        public Uint32 switcher = new Uint32(0);
        public Map<String, String> extendInfo;

        public PGetMySwitchRsp() {
            this.extendInfo = new HashMap<>();
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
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
        public void marshal(Bytes pbs) {
        }

        @Override
        public void unmarshal(Bytes pbs) {
            // Layout is three Uint32 values (result, uid, switcher) then extendInfo, read in that
            // order from the start of pbs.
            ProtocolInputStream pis = new ProtocolInputStream(pbs.getBytes());
            this.result = pis.popUint32();
            this.uid = pis.popUint32();
            this.switcher = pis.popUint32();
            ProtocolCodec.unpackStringMap(pis, this.extendInfo);
        }

        @Override
        public String toString() {
            return "PGetMySwitchRsp { result = " + this.result + ", uid = " + this.uid + ", switcher = " + this.switcher + ", extendInfo = " + this.extendInfo + " }";
        }
    }

    /**
     * Decoded form of SID_APPLY command 6. Its layout is that of PGetMySwitchRsp with one more
     * Uint32, sysSwitcher, between switcher and extendInfo.
     */
    public static class PGetMySwitchExRsp implements ProtoHeaderBase {
        public static final Uint32 serviceId = ServiceIds.SID_APPLY;
        public static final Uint32 commandId = CommandIds.GET_MY_SWITCH_EX_RSP_ID;
        public Uint32 result = new Uint32(0);
        public Uint32 uid = new Uint32(0);
        public Uint32 switcher = new Uint32(0);
        public Uint32 sysSwitcher = new Uint32(0);
        public Map<String, String> extendInfo;

        public PGetMySwitchExRsp() {
            this.extendInfo = new HashMap<>();
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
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
        public void marshal(Bytes pbs) {
        }

        @Override
        public void unmarshal(Bytes pbs) {
            ProtocolInputStream pis = new ProtocolInputStream(pbs.getBytes());
            this.result = pis.popUint32();
            this.uid = pis.popUint32();
            this.switcher = pis.popUint32();
            // sysSwitcher is popped after switcher and before the map. A payload laid out for
            // command 14 would have its first map bytes read as sysSwitcher here.
            this.sysSwitcher = pis.popUint32();
            ProtocolCodec.unpackStringMap(pis, this.extendInfo);
        }

        @Override
        public String toString() {
            return "PGetMySwitchRsp { result = " + this.result + ", uid = " + this.uid + ", switcher = " + this.switcher + ", sysSwitcher = " + this.sysSwitcher + ", extendInfo = " + this.extendInfo + " }";
        }
    }

    /**
     * Request for SID_APPLY command 5.
     */
    public static class PGetMySwitchReq implements ProtoHeaderBase {
        public static final Uint32 serviceId = ServiceIds.SID_APPLY;
        public static final Uint32 commandId = CommandIds.GET_MY_SWITCH_REQ_ID;
        public Uint32 uid;
        public Map<String, String> extendInfo;

        public PGetMySwitchReq() {
            this.uid = new Uint32(0);
            this.extendInfo = new HashMap<>();
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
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
        public void marshal(Bytes pbs) {
            // As in PGetApplyListReq, only extendInfo is packed. Those two payloads are told apart
            // only by their command ids, 5 and 3.
            Packer packer = new Packer();
            CollectionPacker.packStringMap(packer, this.extendInfo);
            pbs.setBytes(packer.toBytes());
        }

        @Override
        public void unmarshal(Bytes pbs) {
        }

        @Override
        public String toString() {
            return "PGetMySwitchReq { uid = " + this.uid + ", extendInfo = " + this.extendInfo + " }";
        }
    }

    /**
     * Request for SID_APPLY command 13.
     */
    public static class PSetMySwitchReq implements ProtoHeaderBase {
        public static final Uint32 serviceId = ServiceIds.SID_APPLY;
        public static final Uint32 commandId = CommandIds.SET_MY_SWITCH_REQ_ID;
        public Uint32 uid = new Uint32(0);
        public Uint32 switcher = new Uint32(0);
        public Map<String, String> extendInfo;

        public PSetMySwitchReq() {
            this.extendInfo = new HashMap<>();
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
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
        public void marshal(Bytes pbs) {
            Packer packer = new Packer();
            // switcher is written before the map and uid is not sent. With switcher 1 and an empty
            // extendInfo, the payload is that one Uint32 followed by the encoding of an empty map.
            packer.pushUint32(this.switcher);
            CollectionPacker.packStringMap(packer, this.extendInfo);
            pbs.setBytes(packer.toBytes());
        }

        @Override
        public void unmarshal(Bytes pbs) {
        }

        @Override
        public String toString() {
            return "PSetMySwitchReq { uid = " + this.uid + ", switcher = " + this.switcher + ", extendInfo = " + this.extendInfo + " }";
        }
    }

    /**
     * Decoded-only message for SID_APPLY command 7. No request class in this file uses that id.
     */
    public static class PNotifyApplyListInfo implements ProtoHeaderBase {
        public static final Uint32 serviceId = ServiceIds.SID_APPLY;
        public static final Uint32 commandId = CommandIds.NOTIFY_APPLY_LIST_ID;
        public Uint32 anchorId = new Uint32(0);
        public Uint32 tid = new Uint32(0);
        public Uint32 sid = new Uint32(0);
        public Uint32 num = new Uint32(0);
        public Map<String, String> extendInfo;

        public PNotifyApplyListInfo() {
            this.extendInfo = new HashMap<>();
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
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
        public void marshal(Bytes pbs) {
        }

        @Override
        public void unmarshal(Bytes pbs) {
            // Four Uint32 values (anchorId, tid, sid, num) precede extendInfo, and each replaces
            // the zero it was initialised with.
            ProtocolInputStream pis = new ProtocolInputStream(pbs.getBytes());
            this.anchorId = pis.popUint32();
            this.tid = pis.popUint32();
            this.sid = pis.popUint32();
            this.num = pis.popUint32();
            ProtocolCodec.unpackStringMap(pis, this.extendInfo);
        }

        @Override
        public String toString() {
            return "PNotifyApplyListInfo { anchorId = " + this.anchorId + ", tid = " + this.tid + ", sid = " + this.sid + ", num = " + this.num + ", extendInfo = " + this.extendInfo + " }";
        }
    }

    /**
     * Request for SID_APPLY command 9.
     */
    public static class PDeleteApplyReq implements ProtoHeaderBase {
        public static final Uint32 serviceId = ServiceIds.SID_APPLY;
        public static final Uint32 commandId = CommandIds.DELETE_APPLY_REQ_ID;
        public List<Uint32> uids;
        public Map<String, String> extendInfo;

        public PDeleteApplyReq() {
            this.uids = new ArrayList<>();
            this.extendInfo = new HashMap<>();
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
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
        public void marshal(Bytes pbs) {
            Packer packer = new Packer();
            // uids is packed as a collection of Uint32 values ahead of the map. The constructor
            // creates it empty, so callers can add entries directly without assigning a list.
            CollectionPacker.packUint32List(packer, this.uids);
            CollectionPacker.packStringMap(packer, this.extendInfo);
            pbs.setBytes(packer.toBytes());
        }

        @Override
        public void unmarshal(Bytes pbs) {
        }

        @Override
        public String toString() {
            return "PDeleteApplyReq { uids = " + this.uids + ", extendInfo = " + this.extendInfo + " }";
        }
    }

    /**
     * Request for SID_APPLY command 11.
     */
    public static class PCancelMyApplyReq implements ProtoHeaderBase {
        public static final Uint32 serviceId = ServiceIds.SID_APPLY;
        public static final Uint32 commandId = CommandIds.CANCEL_MY_APPLY_REQ_ID;
        public Uint32 uid;
        public Map<String, String> extendInfo;

        public PCancelMyApplyReq() {
            this.uid = new Uint32(0);
            this.extendInfo = new HashMap<>();
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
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
        public void marshal(Bytes pbs) {
            Packer packer = new Packer();
            // This request does put uid on the wire, ahead of extendInfo. The get requests above
            // send only the map.
            packer.pushUint32(this.uid);
            CollectionPacker.packStringMap(packer, this.extendInfo);
            pbs.setBytes(packer.toBytes());
        }

        @Override
        public void unmarshal(Bytes pbs) {
        }

        @Override
        public String toString() {
            return "PCancelMyApplyReq { , uid = " + this.uid + ", extendInfo = " + this.extendInfo + " }";
        }
    }

    /**
     * Decoded form of SID_APPLY command 2. It has the same five-field shape as PCheckLianMaiRes
     * (result, uid, tcid, scid, extendInfo) but different ids.
     */
    public static class PApplyLianMaiRsp implements ProtoHeaderBase {
        public static final Uint32 serviceId = ServiceIds.SID_APPLY;
        public static final Uint32 commandId = CommandIds.APPLY_LIANMAI_RSP_ID;
        public Uint32 result = new Uint32(0);
        public Uint32 uid = new Uint32(0);
        public Uint32 tcid = new Uint32(0);
        public Uint32 scid = new Uint32(0);
        public Map<String, String> extendInfo;

        public PApplyLianMaiRsp() {
            this.extendInfo = new HashMap<>();
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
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
        public void marshal(Bytes pbs) {
        }

        @Override
        public void unmarshal(Bytes pbs) {
            // Fields are popped in declaration order, and the map comes last.
            ProtocolInputStream pis = new ProtocolInputStream(pbs.getBytes());
            this.result = pis.popUint32();
            this.uid = pis.popUint32();
            this.tcid = pis.popUint32();
            this.scid = pis.popUint32();
            ProtocolCodec.unpackStringMap(pis, this.extendInfo);
        }

        @Override
        public String toString() {
            return "PApplyLianMaiRsp { , result = " + this.result + ", uid = " + this.uid + ", tcid = " + this.tcid + ", scid = " + this.scid + ", extendInfo = " + this.extendInfo + " }";
        }
    }

    /**
     * Request for SID_APPLY command 1.
     */
    public static class PApplyLianMaiReq implements ProtoHeaderBase {
        public static final Uint32 serviceId = ServiceIds.SID_APPLY;
        public static final Uint32 commandId = CommandIds.APPLY_LIANMAI_REQ_ID;
        public Uint32 uid;
        /**
         * key has no initializer, so it is null until assigned. appdata in PLianMaiReq starts as
         * an empty string instead.
         */
        public String key;
        public Map<String, String> extendInfo;

        public PApplyLianMaiReq() {
            this.uid = new Uint32(0);
            this.extendInfo = new HashMap<>();
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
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
        public void marshal(Bytes pbs) {
            Packer packer = new Packer();
            // Order is uid, then the key string, then extendInfo. The string sits between the
            // fixed-size Uint32 and the map, so its length decides where the map begins.
            packer.pushUint32(this.uid);
            packer.pushString(this.key);
            CollectionPacker.packStringMap(packer, this.extendInfo);
            pbs.setBytes(packer.toBytes());
        }

        @Override
        public void unmarshal(Bytes pbs) {
        }

        @Override
        public String toString() {
            return "PApplyLianMaiReq { , uid = " + this.uid + ", key = " + this.key + ", extendInfo = " + this.extendInfo + " }";
        }
    }

    /**
     * Decoded form of SID_LIANMAI command 301. Its fields are set to zero in the constructor
     * rather than at declaration, which has the same effect.
     */
    public static class PQueryLianmaiAuthExResp implements ProtoHeaderBase {
        public static final Uint32 serviceId = ServiceIds.SID_LIANMAI;
        public static final Uint32 commandId = CommandIds.QUERY_AUTH_EX_RESP_ID;
        public Uint32 result;
        public Uint32 reqUid;
        public Uint32 anchorUid;
        public Uint32 tcid;
        public Uint32 scid;
        public Map<String, String> extendInfo;

        public PQueryLianmaiAuthExResp() {
            this.result = new Uint32(0);
            this.reqUid = new Uint32(0);
            this.anchorUid = new Uint32(0);
            this.tcid = new Uint32(0);
            this.scid = new Uint32(0);
            this.extendInfo = new HashMap<>();
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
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
        public void marshal(Bytes pbs) {
        }

        @Override
        public void unmarshal(Bytes pbs) {
            // Five Uint32 values (result, reqUid, anchorUid, tcid, scid) come before extendInfo.
            ProtocolInputStream pis = new ProtocolInputStream(pbs.getBytes());
            this.result = pis.popUint32();
            this.reqUid = pis.popUint32();
            this.anchorUid = pis.popUint32();
            this.tcid = pis.popUint32();
            this.scid = pis.popUint32();
            ProtocolCodec.unpackStringMap(pis, this.extendInfo);
        }

        @Override
        public String toString() {
            return "PQueryLianmaiAuthExResp { result = " + this.result + ", reqUid = " + this.reqUid + ", anchorUid = " + this.anchorUid + ", tcid = " + this.tcid + ", scid = " + this.scid + ", extendInfo = " + this.extendInfo + " }";
        }
    }

    /**
     * Request for SID_LIANMAI command 300.
     */
    public static class PQueryLianmaiAuthExReq implements ProtoHeaderBase {
        public static final Uint32 serviceId = ServiceIds.SID_LIANMAI;
        public static final Uint32 commandId = CommandIds.QUERY_AUTH_EX_REQ_ID;
        public Uint32 tcid;
        public Uint32 scid;
        public Map<String, String> extendInfo;

        public PQueryLianmaiAuthExReq() {
            this.tcid = new Uint32(0);
            this.scid = new Uint32(0);
            this.extendInfo = new HashMap<>();
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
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
        public void marshal(Bytes pbs) {
            Packer packer = new Packer();
            // tcid then scid, then extendInfo. No uid is sent.
            packer.pushUint32(this.tcid);
            packer.pushUint32(this.scid);
            CollectionPacker.packStringMap(packer, this.extendInfo);
            pbs.setBytes(packer.toBytes());
        }

        @Override
        public void unmarshal(Bytes pbs) {
        }

        @Override
        public String toString() {
            return "PQueryLianmaiAuthExReq { , tcid = " + this.tcid + ", scid = " + this.scid + ", extendInfo = " + this.extendInfo + " }";
        }
    }

    /**
     * Decoded form of SID_LIANMAI command 65, the response id for CHECK_LIANMAI_REQ_ID 64.
     */
    public static class PCheckLianMaiRes implements ProtoHeaderBase {
        public static final Uint32 serviceId = ServiceIds.SID_LIANMAI;
        public static final Uint32 commandId = CommandIds.CHECK_LIANMAI_RES_ID;
        public Uint32 result = new Uint32(0);
        public Uint32 uid = new Uint32(0);
        public Uint32 tcid = new Uint32(0);
        public Uint32 scid = new Uint32(0);
        public Map<String, String> extendInfo;

        public PCheckLianMaiRes() {
            this.extendInfo = new HashMap<>();
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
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
        public void marshal(Bytes pbs) {
        }

        @Override
        public void unmarshal(Bytes pbs) {
            // result comes first, then uid, tcid and scid in the order PCheckLianMaiReq writes
            // them, then the map.
            ProtocolInputStream pis = new ProtocolInputStream(pbs.getBytes());
            this.result = pis.popUint32();
            this.uid = pis.popUint32();
            this.tcid = pis.popUint32();
            this.scid = pis.popUint32();
            ProtocolCodec.unpackStringMap(pis, this.extendInfo);
        }

        @Override
        public String toString() {
            return "PCheckLianMaiRes { result = " + this.result + ", uid = " + this.uid + ", tcid = " + this.tcid + ", scid = " + this.scid + ", extendInfo = " + this.extendInfo + " }";
        }
    }

    /**
     * Request for SID_LIANMAI command 64.
     */
    public static class PCheckLianMaiReq implements ProtoHeaderBase {
        public static final Uint32 serviceId = ServiceIds.SID_LIANMAI;
        public static final Uint32 commandId = CommandIds.CHECK_LIANMAI_REQ_ID;
        public Uint32 uid;
        public Uint32 tcid;
        public Uint32 scid;
        public Map<String, String> extendInfo;

        public PCheckLianMaiReq() {
            this.uid = new Uint32(0);
            this.tcid = new Uint32(0);
            this.scid = new Uint32(0);
            this.extendInfo = new HashMap<>();
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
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
        public void marshal(Bytes pbs) {
            Packer packer = new Packer();
            // uid, tcid and scid are written in that order before the map. The response layout is
            // this one with result added at the front.
            packer.pushUint32(this.uid);
            packer.pushUint32(this.tcid);
            packer.pushUint32(this.scid);
            CollectionPacker.packStringMap(packer, this.extendInfo);
            pbs.setBytes(packer.toBytes());
        }

        @Override
        public void unmarshal(Bytes pbs) {
        }

        @Override
        public String toString() {
            return "PCheckLianMaiReq { , uid = " + this.uid + ", tcid = " + this.tcid + ", scid = " + this.scid + ", extendInfo = " + this.extendInfo + " }";
        }
    }

    /**
     * Decoded form of SID_LIANMAI command 63, the widest message in the file.
     */
    public static class PLianMaiRes implements ProtoHeaderBase {
        /**
         * Plain int codes REJECT 0 and ACCEPT 1. Like the other int constants here, they are
         * compared with Uint32 fields only after converting those to int.
         */
        public static final int REJECT = 0;
        public static final int ACCEPT = 1;
        public static final Uint32 serviceId = ServiceIds.SID_LIANMAI;
        public static final Uint32 commandId = CommandIds.LIANMAI_RES_ID;
        public Uint32 result = new Uint32(0);
        public Uint32 uid = new Uint32(0);
        public Uint32 type = new Uint32(0);
        public Uint32 respond = new Uint32(0);
        public Uint32 inviter = new Uint32(0);
        public Uint32 invitee = new Uint32(0);
        public Uint32 tcid = new Uint32(0);
        public Uint32 scid = new Uint32(0);
        public Uint32 inviterTerminal = new Uint32(0);
        public Uint32 inviteeTerminal = new Uint32(0);
        public Uint32 inviterAppid = new Uint32(0);
        public Uint32 inviteeAppid = new Uint32(0);
        public Uint32 noticeByServer = new Uint32(0);
        public String appdata = "";
        public Map<String, String> extendInfo;

        public PLianMaiRes() {
            this.extendInfo = new HashMap<>();
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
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
        public void marshal(Bytes pbs) {
        }

        @Override
        public void unmarshal(Bytes pbs) {
            // Thirteen Uint32 values come before appdata. result is first, then the eleven that
            // PLianMaiReq writes in the same order, then noticeByServer.
            ProtocolInputStream pis = new ProtocolInputStream(pbs.getBytes());
            this.result = pis.popUint32();
            this.uid = pis.popUint32();
            this.type = pis.popUint32();
            this.respond = pis.popUint32();
            this.inviter = pis.popUint32();
            this.invitee = pis.popUint32();
            this.tcid = pis.popUint32();
            this.scid = pis.popUint32();
            this.inviterTerminal = pis.popUint32();
            this.inviteeTerminal = pis.popUint32();
            this.inviterAppid = pis.popUint32();
            this.inviteeAppid = pis.popUint32();
            this.noticeByServer = pis.popUint32();
            // appdata is a length-bearing string popped after the thirteen Uint32 values. It
            // replaces the empty-string default, and extendInfo follows it as the last item.
            this.appdata = pis.popString();
            ProtocolCodec.unpackStringMap(pis, this.extendInfo);
        }

        @Override
        public String toString() {
            return "PLianMaiRes { result = " + this.result + ", uid = " + this.uid + ", type = " + this.type + ", respond = " + this.respond + ", inviter = " + this.inviter + ", invitee = " + this.invitee + ", tcid = " + this.tcid + ", scid = " + this.scid + ", inviterTerminal = " + this.inviterTerminal + ", inviteeTerminal = " + this.inviteeTerminal + ", inviterAppid = " + this.inviterAppid + ", inviteeAppid = " + this.inviteeAppid + ", noticeByServer = " + this.noticeByServer + ", appdata = " + this.appdata + ", extendInfo = " + this.extendInfo + " }";
        }
    }

    /**
     * Request for SID_LIANMAI command 62.
     */
    public static class PLianMaiReq implements ProtoHeaderBase {
        public static final Uint32 serviceId = ServiceIds.SID_LIANMAI;
        public static final Uint32 commandId = CommandIds.LIANMAI_REQ_ID;
        public Uint32 uid = new Uint32(0);
        public Uint32 type = new Uint32(0);
        public Uint32 respond = new Uint32(0);
        public Uint32 inviter = new Uint32(0);
        public Uint32 invitee = new Uint32(0);
        public Uint32 tcid = new Uint32(0);
        public Uint32 scid = new Uint32(0);
        public Uint32 inviterTerminal = new Uint32(0);
        public Uint32 inviteeTerminal = new Uint32(0);
        public Uint32 inviterAppid = new Uint32(0);
        public Uint32 inviteeAppid = new Uint32(0);
        public String appdata = "";
        public Map<String, String> extendInfo;

        public PLianMaiReq() {
            this.extendInfo = new HashMap<>();
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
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
        public void marshal(Bytes pbs) {
            Packer packer = new Packer();
            // Eleven Uint32 values, from uid through inviteeAppid, are pushed in this order, then
            // appdata, then extendInfo. PLianMaiRes reads the same eleven with result in front and
            // noticeByServer after inviteeAppid.
            packer.pushUint32(this.uid);
            packer.pushUint32(this.type);
            packer.pushUint32(this.respond);
            packer.pushUint32(this.inviter);
            packer.pushUint32(this.invitee);
            packer.pushUint32(this.tcid);
            packer.pushUint32(this.scid);
            packer.pushUint32(this.inviterTerminal);
            packer.pushUint32(this.inviteeTerminal);
            packer.pushUint32(this.inviterAppid);
            packer.pushUint32(this.inviteeAppid);
            // appdata defaults to an empty string, so the push gets a non-null value unless a
            // caller assigns null.
            packer.pushString(this.appdata);
            CollectionPacker.packStringMap(packer, this.extendInfo);
            // As in the other requests, the whole payload is handed to pbs only after every field
            // has been packed.
            pbs.setBytes(packer.toBytes());
        }

        @Override
        public void unmarshal(Bytes pbs) {
        }

        @Override
        public String toString() {
            return "PLianMaiReq { , uid = " + this.uid + ", type = " + this.type + ", respond = " + this.respond + ", inviter = " + this.inviter + ", invitee = " + this.invitee + ", tcid = " + this.tcid + ", scid = " + this.scid + ", inviterTerminal = " + this.inviterTerminal + ", inviteeTerminal = " + this.inviteeTerminal + ", inviterAppid = " + this.inviterAppid + ", inviteeAppid = " + this.inviteeAppid + ", appdata = " + this.appdata + ", extendInfo = " + this.extendInfo + " }";
        }
    }
}
