/*
 * Wire definitions for the subscribe broadcast: a request sent by the fan and a response received
 * on the idol side, sharing one service id with separate URI ids. The body of each is one packed
 * string holding JSON. The request builds it with Gson's JsonObject, and the response parses it
 * into SubscribeBroadcastInfo with JsonParser. registerProtocols links both classes in
 * ProtoRegistry so they can be matched by id.
 */
package com.yy.mobile.ui.subscribebroadcast;

import com.google.gson.JsonObject;
import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.util.json.JsonParser;
import com.garvato.core.ent.ProtoRegistry;
import com.garvato.core.ent.protos.ProtoHeaderBase;

import java.io.Serializable;

public class SubscribeBroadcastProtocol {
    /**
     * Called from the SubscribeBroadcastCoreImpl constructor; incoming responses can only be
     * decoded into PMobileSubscribeBroadcastRsp after this registration.
     */
    public static void registerProtocols() {
        ProtoRegistry.register(SubscribeBroadcastReq.class, PMobileSubscribeBroadcastRsp.class);
    }

    /**
     * 主播收到订阅通知
     */
    public static class PMobileSubscribeBroadcastRsp implements ProtoHeaderBase {
        public static final Uint32 SERVICE_ID = ServiceIds.SERVICE_ID;
        public static final Uint32 URI = UriIds.URI_SUBSCRIBE_RSP;
        /**
         * Starts as an empty object and is replaced with the parsed value on each unmarshall.
         */
        public SubscribeBroadcastInfo info = new SubscribeBroadcastInfo();

        @Override
        public Uint32 getAppId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return URI;
        }

        /**
         * 不实现
         * @param marshall
         */
        @Override
        public void marshall(Bytes marshall) {

        }

        @Override
        public void unmarshall(Bytes unmarshall) {
            ProtocolInputStream input = new ProtocolInputStream(unmarshall.getBytes());
            // The whole body is one string, read with popString to mirror the pushString in
            // SubscribeBroadcastReq.marshall.
            info = JsonParser.fromJson(input.popString(), SubscribeBroadcastInfo.class);
        }

        public static class SubscribeBroadcastInfo implements Serializable{
            public String idolUid;
            public String fansUid;
            public String fansNick;
            public String idolNick;
            public String nobellevel;
            public String extInfo;
        }
    }

    /**
     * 粉丝订阅广播
     */
    public static class SubscribeBroadcastReq implements ProtoHeaderBase {
        public static final Uint32 SERVICE_ID = ServiceIds.SERVICE_ID;
        public static final Uint32 URI = UriIds.URI_SUBSCRIBE_REQ;
        public String idolUid = "";
        public String fansUid = "";
        public String fansNick = "";
        public String idolNick = "";
        public String nobellevel = "";
        public String source = "";
        public String extInfo = "";
        /**
         * addProperty replaces any member with the same key, so calling marshall again on one
         * request writes the current field values.
         */
        public JsonObject json = new JsonObject();

        @Override
        public Uint32 getAppId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return URI;
        }

        @Override
        public void marshall(Bytes marshall) {
            Packer packer = new Packer();
            json.addProperty("idolUid",idolUid);
            json.addProperty("fansUid",fansUid);
            json.addProperty("fansNick",fansNick);
            json.addProperty("idolNick",idolNick);
            json.addProperty("nobellevel",nobellevel);
            json.addProperty("source",source);
            json.addProperty("extInfo",extInfo);
            // The JSON text goes out as one packed string, matching the popString read on the
            // response side.
            packer.pushString(json.toString());
            marshall.setBytes(packer.toBytes());
        }

        @Override
        public void unmarshall(Bytes unmarshall) {

        }
    }

    public static final class ServiceIds {
        public static final Uint32 SERVICE_ID = new Uint32(5000);
    }

    /**
     * The request and response use different URIs; onReceive matches only URI_SUBSCRIBE_RSP.
     */
    public static class UriIds {
        public static final Uint32 URI_SUBSCRIBE_REQ = new Uint32(1044);
        public static final Uint32 URI_SUBSCRIBE_RSP = new Uint32(1045);
    }

}
