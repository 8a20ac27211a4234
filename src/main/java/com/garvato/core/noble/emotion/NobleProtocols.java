/*
 * Defines the noble info protocol message and registers it with ProtoRegistry. NobleInfoProtocol
 * takes its App and Sub URIs from the two URI holder classes. It decodes a response in a fixed
 * order: uid, level, nickname, then a string map into extend. Each read takes the next value from
 * the stream, so this order must match the wire layout.
 */
package com.garvato.core.noble.emotion;

import com.dodola.rocoo.Hack;
import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.ProtocolCodec;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.ent.ProtoRegistry;
import com.garvato.core.ent.protos.ProtoHeaderBase;

import java.util.HashMap;

/**
 * 贵族信息查询协议
 */
public class NobleProtocols {

    public NobleProtocols() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
    
    /**
     * App URI: 8801
     * Sub URI: 32
     * 贵族信息（uid、等级、昵称及附加信息）
     */
    public static class NobleInfoProtocol implements ProtoHeaderBase {
        /**
         * Gets the App URI
         * @return The App URI
         */
        @Override
        public Uint32 getAppId() {
            // getAppId returns requestUri and getSubAppId returns responseUri; together they form
            // the URI pair that identifies this message.
            return requestUri;
        }
        /**
         * Gets the Sub URI
         * @return The Sub URI
         */
        @Override
        public Uint32 getSubAppId() {
            return responseUri;
        }
        public static final Uint32 requestUri = NobleInfoRequestUri.uri;
        public static final Uint32 responseUri = NobleInfoResponseUri.uri;

        public Uint32 nobleUid = new Uint32(0);
        public Uint32 nobleLevel = new Uint32(0);
        public String nobleNick = "";
        /**
         * extend is package-private and is passed to decodeMap during unmarshall as an existing
         * map; it is not reassigned.
         */
        HashMap<String, String> extend = new HashMap<String, String>();

        public NobleInfoProtocol() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * 解析响应数据
         */
        @Override
        public void unmarshall(Bytes data) {
            ProtocolInputStream input = new ProtocolInputStream(data.getBytes());

            // Each read advances the stream, so these four reads must stay in this order.
            nobleUid = input.readUint32();
            nobleLevel = input.readUint32();
            nobleNick = input.readString();
            ProtocolCodec.decodeMap(input, extend);
        }

        /**
         * 构造请求数据
         */
        @Override
        public void marshall(Bytes data) {

        }

        @Override
        public String toString() {
            return "{" +
                    "noble_uid=" + nobleUid +
                    ", noble_level=" + nobleLevel +
                    ", noble_nick=" + nobleNick +
                    ", extend=" + extend +
                    "}";
        }
    }
    /** App URI */
    public final static class NobleInfoRequestUri {
        /**
         * 0x2261 is 8801 in decimal.
         */
        public static final Uint32 uri = new Uint32(0x2261);

        public NobleInfoRequestUri() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }
    /**
     * Sub URI
     */
    public final static class NobleInfoResponseUri {
        /**
         * 0x20 is 32 in decimal.
         */
        public static final Uint32 uri = new Uint32(0x20);

        public NobleInfoResponseUri() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Only NobleInfoProtocol is registered; the two URI holder classes are reached through its
     * static fields.
     */
    public static void register() {
        ProtoRegistry.register(NobleInfoProtocol.class);
    }
}
