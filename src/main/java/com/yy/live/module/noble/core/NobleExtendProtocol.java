/*
 * Defines the noble mall warning message and the helpers around it: the service and command ids
 * that route it, a decoder that reads its fields from raw bytes, and a builder that appends
 * channel and user ids as query parameters to a page address. registerEntClients hands the message
 * class to ProtoRegistry, and NobleMallWarnCore calls it from its constructor before any notice is
 * handled.
 */
package com.yy.live.module.noble.core;

import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.ProtocolCodec;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.ent.ProtoRegistry;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.noble.NobleCoreHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NobleExtendProtocol {

    public static String NOBLE_MALL_URL = "https://m.streaming.example/earn/mNoble/v3/noble_mall.html";
    public static String MY_GOODS_URL = "https://m.streaming.example/earn/mNoble/v3/my_noble_goods.html";
    /**
     * Always adds '?' before the parameters, so url is expected to carry no query yet; e.g. piUid
     * 7, topSid 100, subSid 200, uid 9 gives url?piUid=7&topSid=100&subSid=200&userUid=9, which is
     * also logged.
     */
    public static String buildWebUrl(String url, long piUid, long topSid, long subSid, long uid) {
        StringBuffer sb = new StringBuffer(url);
        sb.append("?");
        sb.append("piUid=" + piUid);
        sb.append("&topSid=" + topSid);
        sb.append("&subSid=" + subSid);
        sb.append("&userUid=" + uid);
        MLogger.info("NobleExtendProtocol", "noble web url="+sb.toString());
        return sb.toString();
    }

    public static final class ServiceIds {
        public ServiceIds() {
        }

        /**
         * Returned by MallWarnNotify.getAppId and compared in NobleMallWarnCore.onReceive to pick
         * out this message.
         */
        public static final Uint32 SERVICE_ID = new Uint32(0xC2C);
    }

    public static class CommandIds {
        public CommandIds() {
        }

        /**
         * Paired with SERVICE_ID; both must match for NobleMallWarnCore to treat a message as a
         * mall warning.
         */
        public static final Uint32 COMMAND_ID = new Uint32(0x202);
    }

    public static class MallWarnNotify implements ProtoHeaderBase {
        public static final Uint32 SERVICE_ID = ServiceIds.SERVICE_ID;
        public static final Uint32 COMMAND_ID = CommandIds.COMMAND_ID;
        public Uint32 uid = new Uint32(0);
        public Uint32 type = new Uint32(0); //为TYPE_*中的一个
        public ArrayList<Map<String, String>> warnInfos = new ArrayList<Map<String, String>>(); //包含 key="type" 以及 key="data"
        public Map<String, String> extend = new HashMap<String, String>();

        /**
         * These values appear both in type and in each warnInfos entry's "type" string;
         * NobleMallWarnCore maps each one to a text and a page address.
         */
        public static final int TYPE_GOODS_EXPIRING = 5;
        public static final int TYPE_GOODS_EXPIRE_SOON = 6;
        public static final int TYPE_POINTS_EXCHANGE = 7;
        public static final int TYPE_POINTS_EXPIRING = 8;


        @Override
        public Uint32 getAppId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return COMMAND_ID;
        }

        @Override
        public void unmarshall(Bytes bytes) {
            // Field order must match the sender: uid, type, a list of string maps, then one string
            // map; reading out of order would misread every later field.
            ProtocolInputStream _in = new ProtocolInputStream(bytes.getBytes());
            uid = _in.readUint32();
            type = _in.readUint32();
            ProtocolCodec.unmarshalMapList(_in, warnInfos);
            ProtocolCodec.unmarshalStringMap(_in, extend);

        }

        @Override
        public void marshall(Bytes bytes) {

        }

        @Override
        public String toString() {
            return "PMobNobleMallWarnNotify{" +
                    "uid=" + uid +
                    ", type=" + type +
                    ", warnInfo=" + warnInfos +
                    ", extend=" + extend +
                    '}';
        }
    }

    /**
     * 注册贵族相关协议
     */
    public static void registerEntClients() {
        // Registers the class with ProtoRegistry.
        ProtoRegistry.register(MallWarnNotify.class);
    }
}
