/*
 * Defines the tip message and its ids. PCommonPopUpsMsg holds a string map read from the payload,
 * and registerProtocols gives the class to ProtoRegistry. The message reports the ids 4000 and
 * 300, which CommonTipCore checks before it casts.
 */
package com.yy.mobile.ui.commontip.core;

import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.ProtocolCodec;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.ent.ProtoRegistry;
import com.garvato.core.ent.protos.ProtoHeaderBase;

import java.util.HashMap;
import java.util.Map;

public class CommonTipProtocol {




    public static void registerProtocols() {
        ProtoRegistry.register(PCommonPopUpsMsg.class);
    }

    public static final class CommonTipServiceId {
        /**
         * The ids are Uint32 objects, and CommonTipCore compares them with equals.
         */
        public static final Uint32 COMMON_TIP_SERVICE_ID   = new Uint32(4000);
    }

    public static class CommonTipMessageId
    {
        public static final Uint32 PCOMMON_POPUPS_MSG_ID = new Uint32(300);
    }



    public static class PCommonPopUpsMsg implements ProtoHeaderBase{

        /**
         * These static ids are returned by getAppId and getSubAppId, so every instance reports the
         * same pair.
         */
        public static final Uint32 serviceId = CommonTipProtocol.CommonTipServiceId.COMMON_TIP_SERVICE_ID;
        public static final Uint32 msgType = CommonTipProtocol.CommonTipMessageId.PCOMMON_POPUPS_MSG_ID;

        public Map<String, String> extendInfo;
        public PCommonPopUpsMsg(){
            // decode fills this map in place, so it must already exist before decode runs.
            extendInfo = new HashMap<>();
        }

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return msgType;
        }

        @Override
        public void encode(Bytes bytes) {

        }

        @Override
        public void decode(Bytes bytes) {
            // The whole payload is read as one string map into extendInfo, which CommonTipData
            // then reads by key.
            ProtocolInputStream dataStream = new ProtocolInputStream(bytes.getBytes());
            ProtocolCodec.readStringMap(dataStream, extendInfo);
        }

        @Override
        public String toString() {
            return "PCommonPopUpsMsg{" +
                    "extendInfo=" + extendInfo +
                    '}';
        }
    }


}
