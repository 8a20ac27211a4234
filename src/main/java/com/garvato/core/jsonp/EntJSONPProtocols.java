/*
 * Defines the packet classes that carry JSONP text over the binary protocol; each pairs a main
 * type with a subtype and holds two strings. Within each main type, requests use subtype 1 and
 * responses use subtype 2, and registerAll ties each request class to its response class in
 * ProtoRegistry. Every class keeps the header JSON in jsonHeader, exposed as body, and the payload
 * JSON in jsonBody, exposed as uri. The A and B pairs encode and decode both strings, while the
 * transcode pair sends one merged string and reads one string back.
 */
package com.garvato.core.jsonp;

import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.valid.ValidUtils;
import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.ent.ProtoRegistry;

import org.json.JSONObject;

public class EntJSONPProtocols {

    /**
     * EntJSONPCore calls this from its constructor, before anything is sent.
     */
    public static void registerAll() {
        ProtoRegistry.register(PJSONPRequestA.class, PJSONPResponseA.class);
        ProtoRegistry.register(PJSONPRequestB.class, PJSONPResponseB.class);
        ProtoRegistry.register(MobTranscodeReq.class, MobTranscodeRsp.class);
    }

    /**
     * Main type ids, each shared by a request and its response.
     */
    public static final class TypeIds {
        public static final Uint32 typeA = new Uint32(3430);
        public static final Uint32 typeB = new Uint32(3460);
        public static final Uint32 typeTranscode = new Uint32(3680);
    }

    /**
     * Subtype ids: 1 marks a request and 2 a response within each main type.
     */
    public static final class SubTypeIds {
        public static final Uint32 subRequestA = new Uint32(1);
        public static final Uint32 subResponseA = new Uint32(2);
        public static final Uint32 subRequestB = new Uint32(1);
        public static final Uint32 subResponseB = new Uint32(2);
        public static final Uint32 subTranscodeReq = new Uint32(1);
        public static final Uint32 subTranscodeRsp = new Uint32(2);
    }

    /**
     * Request packet for main type A; its ids are per-instance fields, unlike the static constants
     * in the response classes.
     */
    public static class PJSONPRequestA implements JsonpResponse {

        private Uint32 mainType = TypeIds.typeA;
        private Uint32 subType = SubTypeIds.subRequestA;
        String jsonHeader = "";
        String jsonBody = "";

        @Override
        public Uint32 getAppId() {
            return mainType;
        }

        @Override
        public Uint32 getSubAppId() {
            return subType;
        }

        /**
         * Pushes the header and then the body as two strings; decode reads them back in that
         * order, so both sides must agree.
         */
        @Override
        public void encode(Bytes bytes) {
            Packer packer = new Packer();
            packer.pushString(jsonHeader);
            packer.pushString(jsonBody);
            bytes.setBytes(packer.toBytes());
        }

        /**
         * The header comes from readString and the body from readBody, mirroring the two pushes in
         * encode.
         */
        @Override
        public void decode(Bytes bytes) {
            JsonpPacket jsonPacket = new JsonpPacket(bytes.getBytes());
            jsonHeader = jsonPacket.readString();
            jsonBody = jsonPacket.readBody();
        }

        @Override
        public String toString() {
            return "PJSONPRequest{" +
                    "jsonHeader=" + jsonHeader +
                    ", jsonBody=" + jsonBody +
                    "}";
        }

        /**
         * Returns the header JSON, which EntJSONPCore parses as an EntJSONPProtoHeader.
         */
        @Override
        public String getBody() {
            return jsonHeader;
        }

        /**
         * Returns the payload JSON, which EntJSONPCore decodes into the registered protocol class.
         */
        @Override
        public String getUri() {
            return jsonBody;
        }

        @Override
        public void setBody(String body) {
            jsonHeader = body;
        }

        @Override
        public void setUri(String uri) {
            jsonBody = uri;
        }
    }

    /**
     * Response packet for main type A; its static ids match the (3430, 2) key that EntJSONPManager
     * accepts.
     */
    public static class PJSONPResponseA implements JsonpResponse {


        public static final Uint32 mainType = TypeIds.typeA;
        public static final Uint32 subType = SubTypeIds.subResponseA;
        String jsonHeader = "";
        String jsonBody = "";

        @Override
        public Uint32 getAppId() {
            return mainType;
        }

        @Override
        public Uint32 getSubAppId() {
            return subType;
        }

        @Override
        public void encode(Bytes bytes) {
            Packer packer = new Packer();
            packer.pushString(jsonHeader);
            packer.pushString(jsonBody);
            bytes.setBytes(packer.toBytes());
        }

        @Override
        public void decode(Bytes bytes) {
            JsonpPacket jsonPacket = new JsonpPacket(bytes.getBytes());
            jsonHeader = jsonPacket.readString();
            jsonBody = jsonPacket.readBody();
        }

        @Override
        public String toString() {
            return "PJSONPResponse{" +
                    "jsonHeader=" + jsonHeader +
                    ", jsonBody=" + jsonBody +
                    "}";
        }

        @Override
        public String getBody() {
            return jsonHeader;
        }

        @Override
        public String getUri() {
            return jsonBody;
        }

        @Override
        public void setBody(String body) {
            jsonHeader = body;
        }

        @Override
        public void setUri(String uri) {
            jsonBody = uri;
        }
    }

    /**
     * Request packet for main type B, which EntJSONPManager assigns to ReqSubscriptionList,
     * ReqArtistList and ReqIncreaseGift.
     */
    public static class PJSONPRequestB implements JsonpResponse {

        private Uint32 mainType = TypeIds.typeB;
        private Uint32 subType = SubTypeIds.subRequestB;
        String jsonHeader = "";
        String jsonBody = "";

        @Override
        public Uint32 getAppId() {
            return mainType;
        }

        @Override
        public Uint32 getSubAppId() {
            return subType;
        }

        /**
         * Same layout as type A, header string then body string, so either side can read what the
         * other writes.
         */
        @Override
        public void encode(Bytes bytes) {
            Packer packer = new Packer();
            packer.pushString(jsonHeader);
            packer.pushString(jsonBody);
            bytes.setBytes(packer.toBytes());
        }

        @Override
        public void decode(Bytes bytes) {
            JsonpPacket jsonPacket = new JsonpPacket(bytes.getBytes());
            jsonHeader = jsonPacket.readString();
            jsonBody = jsonPacket.readBody();
        }

        @Override
        public String toString() {
            return "PJSONPRequest{" +
                    "jsonHeader=" + jsonHeader +
                    ", jsonBody=" + jsonBody +
                    "}";
        }

        @Override
        public String getBody() {
            return jsonHeader;
        }

        @Override
        public String getUri() {
            return jsonBody;
        }

        @Override
        public void setBody(String body) {
            jsonHeader = body;
        }

        @Override
        public void setUri(String uri) {
            jsonBody = uri;
        }
    }

    /**
     * Response packet for main type B; EntJSONPCore decodes its uri string into the class
     * registered for the header's uri and broadcasts the result.
     */
    public static class PJSONPResponseB implements JsonpResponse {


        public static final Uint32 mainType = TypeIds.typeB;
        public static final Uint32 subType = SubTypeIds.subResponseB;
        String jsonHeader = "";
        String jsonBody = "";

        @Override
        public Uint32 getAppId() {
            return mainType;
        }

        @Override
        public Uint32 getSubAppId() {
            return subType;
        }

        @Override
        public void encode(Bytes bytes) {
            Packer packer = new Packer();
            packer.pushString(jsonHeader);
            packer.pushString(jsonBody);
            bytes.setBytes(packer.toBytes());
        }

        @Override
        public void decode(Bytes bytes) {
            JsonpPacket jsonPacket = new JsonpPacket(bytes.getBytes());
            jsonHeader = jsonPacket.readString();
            jsonBody = jsonPacket.readBody();
        }

        @Override
        public String toString() {
            return "PJSONPResponse{" +
                    "jsonHeader=" + jsonHeader +
                    ", jsonBody=" + jsonBody +
                    "}";
        }

        @Override
        public String getBody() {
            return jsonHeader;
        }

        @Override
        public String getUri() {
            return jsonBody;
        }

        @Override
        public void setBody(String body) {
            jsonHeader = body;
        }

        @Override
        public void setUri(String uri) {
            jsonBody = uri;
        }
    }

    /**
     * Transcode request: its single encoded string is the header with the payload merged in, built
     * by setUri.
     */
    public static class MobTranscodeReq implements JsonpResponse {

        private Uint32 mainType = TypeIds.typeTranscode;
        private Uint32 subType = EntJSONPProtocols.SubTypeIds.subTranscodeReq;
        String jsonHeader = "";
        String jsonBody = "";

        @Override
        public Uint32 getAppId() {
            return mainType;
        }

        @Override
        public Uint32 getSubAppId() {
            return subType;
        }

        /**
         * Only jsonHeader is pushed, so the payload reaches the wire only through the merge in
         * setUri.
         */
        @Override
        public void encode(Bytes bytes) {
            Packer packer = new Packer();
            packer.pushString(jsonHeader);
            bytes.setBytes(packer.toBytes());
        }

        /**
         * Left empty; replies to this request are decoded by MobTranscodeRsp.
         */
        @Override
        public void decode(Bytes bytes) {

        }

        @Override
        public String toString() {
            return "MobTranscodeJSONPReq{" +
                    "jsonHeader=" + jsonHeader +
                    ", jsonBody=" + jsonBody +
                    "}";
        }

        @Override
        public String getBody() {
            return jsonHeader;
        }

        @Override
        public String getUri() {
            return jsonBody;
        }

        @Override
        public void setBody(String body) {
            jsonHeader = body;
        }

        /**
         * Stores the raw payload and, when both strings are non-blank, rewrites the header; for
         * example, header {"uri":"/mobtranscode/isAllowMicMob","id":3,...} with body {"uid":1}
         * becomes {"uri":...,"id":3,...,"data":{"uid":1}}. setBody must be called first, as
         * sendJSONP does. A second call replaces the "data" key, because JSONObject.put overwrites
         * it.
         */
        @Override
        public void setUri(String uri) {
            jsonBody = uri;

            // the body is merged into the header under "data"
            if (!ValidUtils.isBlank(jsonHeader) && !ValidUtils.isBlank(jsonBody)) {
                try {
                    JSONObject header = new JSONObject(jsonHeader);
                    JSONObject body = new JSONObject(jsonBody);
                    header.put("data", body);
                    jsonHeader = header.toString();
                } catch (Exception e) {
                    // On malformed JSON, jsonHeader stays as it was and is sent without the
                    // payload.
                    MLogger.error(this, e);
                }
            }

        }
    }

    /**
     * Transcode response; EntJSONPCore routes it by the header's uri to MobileLiveTranscodingRsp
     * instead of using the registry.
     */
    public static class MobTranscodeRsp implements JsonpResponse {


        public static final Uint32 mainType = TypeIds.typeTranscode;
        public static final Uint32 subType = EntJSONPProtocols.SubTypeIds.subTranscodeRsp;
        String jsonHeader = "";
        String jsonBody = "";

        @Override
        public Uint32 getAppId() {
            return mainType;
        }

        @Override
        public Uint32 getSubAppId() {
            return subType;
        }

        /**
         * Writes nothing; this class only decodes incoming replies.
         */
        @Override
        public void encode(Bytes bytes) {
        }

        /**
         * The whole message becomes jsonHeader via readBody and jsonBody stays empty, so getBody
         * holds both the uri and the result data that EntJSONPCore parses.
         */
        @Override
        public void decode(Bytes bytes) {
            JsonpPacket jsonPacket = new JsonpPacket(bytes.getBytes());
            jsonHeader = jsonPacket.readBody();
        }

        @Override
        public String toString() {
            return "MobTranscodeJSONPRsp{" +
                    "jsonHeader=" + jsonHeader +
                    ", jsonBody=" + jsonBody +
                    "}";
        }

        @Override
        public String getBody() {
            return jsonHeader;
        }

        @Override
        public String getUri() {
            return jsonBody;
        }

        @Override
        public void setBody(String body) {
            jsonHeader = body;
        }

        @Override
        public void setUri(String uri) {
            jsonBody = uri;
        }
    }


}
