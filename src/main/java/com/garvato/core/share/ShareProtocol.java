/*
 * Defines the server-time request and response messages, both under service id 96, with command
 * 304 for the request and 305 for the response. The request encodes only a string map of extras.
 * The response decodes an Int64 server timestamp followed by a string-to-string map.
 * registerProtocols hands both classes to ProtoRegistry, and ShareInfoCoreImpl calls it in its
 * constructor before requesting.
 */
package com.garvato.core.share;

import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.CollectionPacker;
import com.yy.mobile.yyprotocol.core.Int64;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.ProtocolCodec;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.ent.ProtoRegistry;
import com.garvato.core.ent.protos.ProtoHeaderBase;

import java.util.HashMap;
import java.util.Map;

public class ShareProtocol {

    /**
     * Registers the classes as a pair, request first and response second.
     */
    public static void registerProtocols() {
        ProtoRegistry.register(TimestampRequest.class, TimestampResponse.class);
    }

    public static class TimestampRequest implements ProtoHeaderBase {

        public static final Uint32 SERVICE_ID = ShareServiceIds.SERVICE_ID;

        public static final Uint32 COMMAND_ID = ShareCommandIds.REQUEST_COMMAND_ID;

        /**
         * Starts empty; as written, the request's whole payload is this map.
         */
        public Map<String, String> extras;

        public TimestampRequest() {
            extras = new HashMap<String, String>();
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
        public void marshall(Bytes out) {
            Packer p = new Packer();
            // The packed map becomes the entire outgoing body through setBytes.
            CollectionPacker.writeStringStringMap(p, this.extras);
            out.setBytes(p.toBytes());
        }

        @Override
        public void unmarshall(Bytes out) {

        }
    }

    public static class TimestampResponse implements ProtoHeaderBase {

        public static final Uint32 SERVICE_ID = ShareServiceIds.SERVICE_ID;

        public static final Uint32 COMMAND_ID = ShareCommandIds.RESPONSE_COMMAND_ID;

        /**
         * Stays null until unmarshall runs; onReceive calls longValue on it.
         */
        public Int64 serverTimestamp;
        public Map<String, String> extras;

        public TimestampResponse() {
            extras = new HashMap<String, String>();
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
        public void marshall(Bytes out) {

        }

        @Override
        public void unmarshall(Bytes in) {
            ProtocolInputStream dataInputsStream = new ProtocolInputStream(in.getBytes());
            // Read order must match the wire format, timestamp before map; reversing the two would
            // misread both fields.
            serverTimestamp = dataInputsStream.readInt64();
            ProtocolCodec.readStringStringMap(dataInputsStream, extras);
        }
    }

    public static final class ShareServiceIds {
        public static final Uint32 SERVICE_ID = new Uint32(96);
    }

    public static class ShareCommandIds {
        /**
         * ShareInfoCoreImpl.onReceive matches responses against RESPONSE_COMMAND_ID.
         */
        public static final Uint32 REQUEST_COMMAND_ID = new Uint32(304);
        public static final Uint32 RESPONSE_COMMAND_ID = new Uint32(305);
    }
}
