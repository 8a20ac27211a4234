/*
 * Defines the broadcast case response message: its service id, its sub type and how its body is
 * decoded. register adds the response class to the protocol mapper for the current service type.
 * BroadcastCaseRsp reports the same two ids that the core checks in onReceive.
 */
package com.garvato.core.broadcast.broadcase;

import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.ProtocolCodec;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.Env;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.ent.v2.ProtosMapper;

import java.util.HashMap;
import java.util.Map;

/**
 * 广播case协议;
 */
public class BroadcastCaseProtocol {

    public static void register() {
        ProtosMapper.getInstance(Env.svcType).registerProtos(BroadcastCaseRsp.class);
    }

    public static final class BroadcastCaseService {
        public static final Uint32 protocolServiceId = new Uint32(3223);
    }

    public static class BroadcastCaseType {
        public static final Uint32 caseType = new Uint32(3);
    }

    public static class BroadcastCaseRsp implements ProtoHeaderBase {

        /**
         * These static copies equal the ids returned by getAppId and getSubAppId. The core
         * compares against caseType.
         */
        public static final Uint32 serviceId = BroadcastCaseService.protocolServiceId;
        public static final Uint32 caseType = BroadcastCaseType.caseType;
        public Uint32 caseKey = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getAppId() {
            return BroadcastCaseService.protocolServiceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return BroadcastCaseType.caseType;
        }

        @Override
        public void encode(Bytes out) {
        }

        @Override
        public void decode(Bytes in) {
            // The body is read in wire order: first a uint32 case key, then a string-to-string map
            // appended into extendInfo. Reading in another order would misalign the fields.
            // caseKey stays 0 until this runs.
            ProtocolInputStream is = new ProtocolInputStream(in.getBytes());
            caseKey = is.popUint32();
            ProtocolCodec.popStringMap(is, extendInfo);
        }

        @Override
        public String toString() {
            return "broadcast_case_key = " + caseKey + " extendInfo = " + extendInfo;
        }
    }

}
