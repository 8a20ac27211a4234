/*
 * Defines one request/response message pair on a shared service id. Each message carries a JSON
 * object packed as a single string. EnterRequest only encodes: it packs the text of its json field
 * as the whole payload. EnterListResponse only decodes: it replaces its json field with the first
 * string read from the received bytes. registerProtocols hands both classes to ProtoRegistry.
 */
package com.yy.mobile.ui.publicchat.core;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.ent.ProtoRegistry;
import com.garvato.core.ent.protos.ProtoHeaderBase;

import org.json.JSONException;
import org.json.JSONObject;

public class EnterProtocol {
    public EnterProtocol() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Registers the request and response classes together; PublicChatCore calls this from its
     * constructor.
     */
    public static void registerProtocols() {
        ProtoRegistry.register(EnterRequest.class, EnterListResponse.class);
    }

    public static final class EntServiceIds {
        /**
         * Service id returned by getAppId of both message classes; PublicChatCore.onReceive
         * compares against it to recognise the reply.
         */
        public static final Uint32 ENT_SERVICE_ID = new Uint32(5000);

        public EntServiceIds() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class EntCommandIds {
        /**
         * Request and response differ only in command id; onReceive matches the response id before
         * casting to EnterListResponse.
         */
        public static final Uint32 REQUEST_COMMAND_ID = new Uint32(1098);
        public static final Uint32 RESPONSE_COMMAND_ID = new Uint32(1099);

        public EntCommandIds() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class EnterRequest implements ProtoHeaderBase {
        public static final Uint32 SERVICE_ID = EntServiceIds.ENT_SERVICE_ID;
        public static final Uint32 COMMAND_ID = EntCommandIds.REQUEST_COMMAND_ID;
        /**
         * Filled in by the sender before encode; an untouched object encodes as the text {}.
         */
        public JSONObject json = new JSONObject();

        public EnterRequest() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Uint32 getAppId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return COMMAND_ID;
        }

        @Override
        public void encode(Bytes bytes) {
            // The JSON text becomes the single packed field, and the packed buffer replaces the
            // payload of bytes.
            Packer p = new Packer();
            p.pushString(json.toString());
            byte[] buffer = p.toBytes();
            bytes.setBytes(buffer);
        }

        @Override
        public void decode(Bytes bytes) {
        }
    }

    public static class EnterListResponse implements ProtoHeaderBase {
        public static final Uint32 SERVICE_ID = EntServiceIds.ENT_SERVICE_ID;
        public static final Uint32 COMMAND_ID = EntCommandIds.RESPONSE_COMMAND_ID;
        public JSONObject json = new JSONObject();

        public EnterListResponse() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void encode(Bytes bytes) {
        }

        @Override
        public void decode(Bytes bytes) {
            // Reads one packed string and parses it. On malformed JSON the error is logged and
            // json keeps its previous value, which is an empty object for a fresh instance.
            ProtocolInputStream is = new ProtocolInputStream(bytes.getBytes());
            try {
                json = new JSONObject(is.popString());
            } catch (JSONException e) {
                MLogger.error(this, e.getMessage());
            }

        }

        @Override
        public Uint32 getAppId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return COMMAND_ID;
        }
    }
}
