/*
 * Defines the wire messages for share feedback and registers them. A ShareBroadcastRequest is
 * written as one packed string holding a JSON object of its fields, and a PMobileShareBroadcastRsp
 * reads one string and parses it into ShareBroadcastInfo. Both report the same serviceCode, with
 * requestCommand for the request and responseCommand for the reply, and ShareBroadcastCoreImpl
 * filters incoming events on those ids. registerProtocols has to run before responses can be
 * decoded.
 */
package com.yy.mobile.ui.sharebroadcast;

import com.dodola.rocoo.Hack;
import com.google.gson.JsonObject;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.garvato.core.ent.ProtoRegistry;
import com.garvato.core.ent.protos.ProtoHeaderBase;

import java.io.Serializable;

public class ShareBroadcastProtocol {

    public ShareBroadcastProtocol() {
        // Never runs; only references Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Pairs the request class with its response class in ProtoRegistry; ShareBroadcastCoreImpl
     * calls this from its constructor.
     */
    public static void registerProtocols() {
        ProtoRegistry.register(ShareBroadcastRequest.class, PMobileShareBroadcastRsp.class);
    }

    public static final class ServiceIds {
        public static final Uint32 serviceCode = new Uint32(5000);

        public ServiceIds() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class CommandIds {
        public static final Uint32 requestCommand = new Uint32(1046);
        public static final Uint32 responseCommand = new Uint32(1047);

        public CommandIds() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Outgoing share report; each field starts as an empty string, so a field the caller never
     * sets is sent as "" rather than null.
     */
    public static class ShareBroadcastRequest implements ProtoHeaderBase {
        public static final Uint32 serviceId;
        public static final Uint32 commandId;
        public String idolUid;
        public String fansUid;
        public String fansNick;
        public String idolNick;
        public String shareTo;
        public String shareUrl;
        public String nobellevel;
        public String source;
        public String extInfo;
        /**
         * The same JsonObject is filled on every marshall, and addProperty replaces existing keys,
         * so marshalling twice yields the same JSON.
         */
        public JsonObject json;

        public ShareBroadcastRequest() {
            this.idolUid = "";
            this.fansUid = "";
            this.fansNick = "";
            this.idolNick = "";
            this.shareTo = "";
            this.shareUrl = "";
            this.nobellevel = "";
            this.source = "";
            this.extInfo = "";
            this.json = new JsonObject();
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
        public void marshall(Bytes outBuffer) {
            Packer packer = new Packer();
            this.json.addProperty("idolUid", this.idolUid);
            this.json.addProperty("fansUid", this.fansUid);
            this.json.addProperty("fansNick", this.fansNick);
            this.json.addProperty("idolNick", this.idolNick);
            this.json.addProperty("shareTo", this.shareTo);
            this.json.addProperty("shareUrl", this.shareUrl);
            this.json.addProperty("nobellevel", this.nobellevel);
            this.json.addProperty("source", this.source);
            this.json.addProperty("extInfo", this.extInfo);
            packer.putString(this.json.toString());
            outBuffer.setBytes(packer.toBytes());
        }

        /**
         * Nothing is decoded for this type; only marshall fills its buffer.
         */
        @Override
        public void unmarshall(Bytes inBuffer) {
        }

        static {
            // Taken from the shared constants so getAppId and getSubAppId return the same objects
            // the response type uses.
            serviceId = ServiceIds.serviceCode;
            commandId = CommandIds.requestCommand;
        }
    }

    public static class PMobileShareBroadcastRsp implements ProtoHeaderBase {
        public static final Uint32 serviceId;
        public static final Uint32 commandId;
        /**
         * Starts as an empty info object; unmarshall replaces it with whatever JsonParser returns,
         * and onReceive still checks it for null.
         */
        public ShareBroadcastInfo shareInfo;

        public PMobileShareBroadcastRsp() {
            this.shareInfo = new ShareBroadcastInfo();
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return serviceId;
        }

        /**
         * Nothing is encoded for this type; it is only read.
         */
        @Override
        public void marshall(Bytes outBuffer) {
        }

        @Override
        public void unmarshall(Bytes inBuffer) {
            // The payload is a single JSON string
            this.shareInfo = JsonParser.fromJson(new ProtocolInputStream(inBuffer.getBytes()).readString(), ShareBroadcastInfo.class);
        }

        @Override
        public Uint32 getSubAppId() {
            return commandId;
        }

        static {
            // onReceive compares against these same static objects with ==, so they must come from
            // ServiceIds and CommandIds.
            serviceId = ServiceIds.serviceCode;
            commandId = CommandIds.responseCommand;
        }

        /**
         * Parsed payload of a share broadcast; every value, ids and levels included, is a string,
         * nobellevel is parsed with Integer.valueOf in onReceive, and extInfo holds the JSON built
         * by buildExtInfo.
         */
        public static class ShareBroadcastInfo implements Serializable {
            public String idolUid;
            public String fansUid;
            public String fansNick;
            public String idolNick;
            public String shareTo;
            public String shareUrl;
            public String nobellevel;
            public String extInfo;

            public ShareBroadcastInfo() {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }
        }
    }
}
