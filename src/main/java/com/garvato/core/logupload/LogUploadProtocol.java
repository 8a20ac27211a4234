/*
 * Defines the wire messages of log collection, all under service id 3120, told apart by a URI sub
 * id from 1 to 7. Requests fill a Packer in marshall, and responses read a ProtocolInputStream in
 * unmarshall. The shared Result base reads the layout of every response: result code, optional
 * body, then an extra string map. initProtocol registers the inbound types with ProtoRegistry.
 */
package com.garvato.core.logupload;

import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.CollectionPacker;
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

/**
 * Log collection wire format: the server asks for the logs of a time range (notify), the client
 * acknowledges it, asks which collections are pending (status) and reports each upload (upload).
 */
public class LogUploadProtocol {

    /**
     * Registers only the four types the client decodes, the notify and the three responses; the
     * three requests are only marshalled and sent.
     */
    public static void initProtocol() {
        ProtoRegistry.register(PMobLogCollectNotify.class, PMobLogCollectStatusRsp.class,
                PMobLogCollectUploadRsp.class, PMobLogCollectNotifyAckRsp.class);
    }

    public static class ServiceIds {
        /**
         * The one service id every message returns from getAppId; each message's own URI separates
         * them.
         */
        public static final Uint32 SERVICE_ID = new Uint32(3120);
    }

    private abstract static class Header implements ProtoHeaderBase {
        @Override
        public Uint32 getAppId() {
            return ServiceIds.SERVICE_ID;
        }

        /**
         * Empty defaults: a type that overrides neither sends no body and ignores any body it
         * receives.
         */
        @Override
        public void marshall(Bytes buffer) {
        }

        @Override
        public void unmarshall(Bytes buffer) {
        }
    }

    public static class PMobLogCollectNotify extends Header {
        public static final Uint32 URI = new Uint32(1);
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getSubAppId() {
            return URI;
        }

        @Override
        public void unmarshall(Bytes buffer) {
            // The notify body is only a string-to-string map, read from the start of the buffer's
            // bytes.
            ProtocolCodec.readStringStringMap(new ProtocolInputStream(buffer.getBytes()), extendInfo);
        }

        @Override
        public String toString() {
            return "PMobLogCollectNotify{extendInfo=" + extendInfo + "}";
        }
    }

    public static class PMobLogCollectNotifyAckReq extends Header {
        public static final Uint32 URI = new Uint32(2);
        /**
         * Starts empty, so an ack marshalled without setting it still pushes a string.
         */
        public String sessionId = "";
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getSubAppId() {
            return URI;
        }

        @Override
        public void marshall(Bytes buffer) {
            Packer packer = new Packer();
            packer.pushString(sessionId);
            // Wire order is sessionId first, then the extra map.
            CollectionPacker.writeStringStringMap(packer, extendInfo);
            buffer.setBytes(packer.toBytes());
        }
    }

    /** A result code and extra values, the form of every answer below. */
    private abstract static class Result extends Header {
        /**
         * Stays 0 until unmarshall replaces it with the decoded value.
         */
        public Uint32 result = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void unmarshall(Bytes buffer) {
            ProtocolInputStream in = new ProtocolInputStream(buffer.getBytes());
            result = in.popUint32();
            // The subclass body sits between the result code and the map, so readBody must take
            // exactly its own bytes or the map read starts at the wrong place.
            readBody(in);
            ProtocolCodec.readStringStringMap(in, extendInfo);
        }

        /**
         * No body by default: the ack and upload responses carry only the result code and the map.
         */
        void readBody(ProtocolInputStream in) {
        }

        @Override
        public String toString() {
            // getSimpleName names the concrete response, so one toString serves all three.
            return getClass().getSimpleName() + "{result=" + result + ", extendInfo=" + extendInfo + "}";
        }
    }

    public static class PMobLogCollectNotifyAckRsp extends Result {
        public static final Uint32 URI = new Uint32(3);

        @Override
        public Uint32 getSubAppId() {
            return URI;
        }
    }

    public static class PMobLogCollectStatusReq extends Header {
        public static final Uint32 URI = new Uint32(4);
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getSubAppId() {
            return URI;
        }

        @Override
        public void marshall(Bytes buffer) {
            Packer packer = new Packer();
            // The status request sends only the extra map.
            CollectionPacker.writeStringStringMap(packer, extendInfo);
            buffer.setBytes(packer.toBytes());
        }
    }

    public static class PMobLogCollectStatusRsp extends Result {
        public static final Uint32 URI = new Uint32(5);
        /** The pending collections, each with its start, end and sessionid. */
        public List<Map<String, String>> content = new ArrayList<Map<String, String>>();

        @Override
        public Uint32 getSubAppId() {
            return URI;
        }

        @Override
        void readBody(ProtocolInputStream in) {
            // Fills content with the list of maps that sits between the result code and the extra
            // map.
            ProtocolCodec.readStringMapList(in, content);
        }
    }

    public static class PMobLogCollectUploadReq extends Header {
        public static final Uint32 URI = new Uint32(6);
        public String url = "";
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getSubAppId() {
            return URI;
        }

        @Override
        public void marshall(Bytes buffer) {
            Packer packer = new Packer();
            // Wire order is url first, then the extra map.
            packer.pushString(url);
            CollectionPacker.writeStringStringMap(packer, extendInfo);
            buffer.setBytes(packer.toBytes());
        }

        @Override
        public String toString() {
            return "PMobLogCollectUploadReq{url=" + url + ", extendInfo=" + extendInfo + "}";
        }
    }

    public static class PMobLogCollectUploadRsp extends Result {
        public static final Uint32 URI = new Uint32(7);

        @Override
        public Uint32 getSubAppId() {
            return URI;
        }
    }
}
