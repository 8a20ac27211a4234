/*
 * Defines the wire messages for service id 7111 under four command ids. The two requests only pack
 * a uid list and a string map, and the two responses only unpack a result code followed by maps.
 * Each message reports its service and command through getAppId and getSubAppId, and
 * registerProtocols hands all four classes to ProtoRegistry. Responses keep their maps keyed by
 * Uint32 and expose Long-keyed copies built by the static converters at the bottom, which return
 * null for null input.
 */
package com.garvato.core.foundation;

import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.CollectionPacker;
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

public class JudgeProtocol {
    /**
     * Map value inside JudgeListRsp; its field order on the wire is two strings, then two unsigned
     * 32-bit numbers.
     */
    public static class Judge implements Marshallable {
        public String distanceDesc;
        public String timeDesc;
        public Long distance;
        public Long time;

        @Override
        public String toString() {
            return String.format("Judge [distanceDesc=%s, timeDesc=%s, distance=%s, time=%s]",
                    distanceDesc, timeDesc, distance, time);
        }

        @Override
        public void marshall(Packer out) {
            // The push order must match the pop order in unmarshall, or the fields land in the
            // wrong members.
            out.pushString(distanceDesc)
                    .pushString(timeDesc)
                    .pushUint32(new Uint32(distance))
                    .pushUint32(new Uint32(time));
        }

        @Override
        public void unmarshall(ProtocolInputStream in) {
            distanceDesc = in.popString();
            timeDesc = in.popString();
            // Unsigned 32-bit values are widened to Long, so values above Integer.MAX_VALUE stay
            // positive.
            distance = in.popNumber().longValue();
            time = in.popNumber().longValue();
        }
    }

    public static final class JudgeServiceId {
        public static final Uint32 serviceId = new Uint32(7111);
    }

    public static class JudgeCmdIds {
        public static final Uint32 summaryCmdId = new Uint32(1210);
        public static final Uint32 detailCmdId = new Uint32(1211);
        public static final Uint32 targetsCmdId = new Uint32(1208);
        public static final Uint32 listCmdId = new Uint32(1209);
    }

    public static class JudgeSummaryReq implements ProtoHeaderBase {
        public JudgeSummaryReq() {
        }

        public final static Uint32 serviceId = JudgeServiceId.serviceId;
        public final static Uint32 commandId = JudgeCmdIds.summaryCmdId;
        /**
         * Packed first, then extendInfo; this order sets the request's byte layout.
         */
        List<Uint32> uids = new ArrayList<Uint32>();
        Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void marshall(Bytes payload) {
            Packer out = new Packer();
            CollectionPacker.marshallUint32List(out, uids);
            CollectionPacker.marshallStringMap(out, extendInfo);
            payload.setBytes(out.toBytes());
        }

        /**
         * Left empty because this message is only sent, never read.
         */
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
    }

    /**
     * Receive-only message: marshall is empty and unmarshall reads the result code, then three
     * maps in fixed order.
     */
    public static class JudgeDetailRsp implements ProtoHeaderBase {
        public JudgeDetailRsp() {
        }

        public final static Uint32 serviceId = JudgeServiceId.serviceId;
        public final static Uint32 commandId = JudgeCmdIds.detailCmdId;

        Uint32 resultCode;
        Map<Uint32, List<Uint32>> listsById = new HashMap<Uint32, List<Uint32>>();
        Map<Uint32, String> namesById = new HashMap<Uint32, String>();
        Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void marshall(Bytes payload) {

        }

        @Override
        public void unmarshall(Bytes payload) {
            byte[] bytes = payload.getBytes();
            ProtocolInputStream input = new ProtocolInputStream(bytes);
            resultCode = input.popUint32();
            // Each map is read straight into the field's existing map, so the fields are filled in
            // place and not replaced.
            ProtocolCodec.unmarshallUint32ListMap(input, listsById);
            ProtocolCodec.unmarshallUint32StringMap(input, namesById);
            ProtocolCodec.unmarshallStringMap(input, extendInfo);
        }

        public Map<Long, List<Long>> getListsById() {
            // Returns a new Long-keyed copy on each call; changes to it do not reach the Uint32
            // map.
            return toLongListMap(listsById);
        }

        public Map<Long, String> getNamesById() {
            return toLongStringMap(namesById);
        }

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }
    }


    /**
     * Same layout as JudgeSummaryReq; only the command id differs.
     */
    public static class JudgeTargetsReq implements ProtoHeaderBase {
        public JudgeTargetsReq() {
        }

        public final static Uint32 serviceId = JudgeServiceId.serviceId;
        public final static Uint32 commandId = JudgeCmdIds.targetsCmdId;
        List<Uint32> uids = new ArrayList<Uint32>();
        Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void marshall(Bytes payload) {
            Packer out = new Packer();
            CollectionPacker.marshallUint32List(out, uids);
            CollectionPacker.marshallStringMap(out, extendInfo);
            payload.setBytes(out.toBytes());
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
    }

    /**
     * Receive-only message: the result code and a message string come before the Judge map and the
     * string map.
     */
    public static class JudgeListRsp implements ProtoHeaderBase {
        public JudgeListRsp() {
        }

        public final static Uint32 serviceId = JudgeServiceId.serviceId;
        public final static Uint32 commandId = JudgeCmdIds.listCmdId;

        Uint32 resultCode;
        String msg;
        Map<Uint32, Judge> judges = new HashMap<Uint32, Judge>();
        Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void marshall(Bytes payload) {
        }

        @Override
        public void unmarshall(Bytes payload) {
            byte[] bytes = payload.getBytes();
            ProtocolInputStream input = new ProtocolInputStream(bytes);
            resultCode = input.popUint32();
            msg = input.popString();
            // Each map value is decoded by Judge.unmarshall, using the class passed here.
            ProtocolCodec.unmarshallMarshallableMap(input, judges, Judge.class);
            ProtocolCodec.unmarshallStringMap(input, extendInfo);
        }

        public Map<Long, Judge> getJudges() {
            return toLongJudgeMap(judges);
        }

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }
    }

    /**
     * Converts each Uint32 to its long value, keeping order; null input gives null, not an empty
     * list.
     */
    private static List<Long> toLongList(List<Uint32> uint32s) {
        List<Long> longs = null;
        if (uint32s == null) {
            longs = null;
        } else {
            longs = new ArrayList<Long>();

            for (Uint32 uid : uint32s) {
                longs.add(uid.longValue());
            }
        }
        return longs;
    }

    public static Map<Long, List<Long>> toLongListMap(Map<Uint32, List<Uint32>> uint32ListMap) {
        Map<Long, List<Long>> longListMap = null;
        if (uint32ListMap == null) {
            longListMap = null;
        } else {
            longListMap = new HashMap<Long, List<Long>>();
            for (Uint32 key : uint32ListMap.keySet()) {
                List<Uint32> uint32List = uint32ListMap.get(key);
                // Keys whose list is null are left out of the result, while the other converters
                // copy null values through.
                if (uint32List != null) {
                    longListMap.put(key.longValue(), toLongList(uint32List));
                }
            }
        }
        return longListMap;
    }

    private static Map<Long, String> toLongStringMap(Map<Uint32, String> uint32StringMap) {
        Map<Long, String> longStringMap = null;
        if (uint32StringMap == null) {
            longStringMap = null;
        } else {
            longStringMap = new HashMap<Long, String>();
            // Copies each entry with its key widened to long; null values pass through unchanged.
            for (Uint32 uid : uint32StringMap.keySet()) {
                longStringMap.put(uid.longValue(), uint32StringMap.get(uid));
            }
        }
        return longStringMap;
    }

    private static Map<Long, Judge> toLongJudgeMap(Map<Uint32, Judge> uint32JudgeMap) {
        Map<Long, Judge> longJudgeMap = null;
        if (uint32JudgeMap == null) {
            longJudgeMap = null;
        } else {
            longJudgeMap = new HashMap<Long, Judge>();
            for (Uint32 uid : uint32JudgeMap.keySet()) {
                // The Judge objects are shared, not copied, so the returned map points at the same
                // instances.
                longJudgeMap.put(uid.longValue(), uint32JudgeMap.get(uid));
            }
        }
        return longJudgeMap;
    }

    public static void registerProtocols() {
        // Registers both request and both response classes in a single call.
        ProtoRegistry.register(JudgeSummaryReq.class, JudgeDetailRsp.class, JudgeTargetsReq.class, JudgeListRsp.class);
    }
}
