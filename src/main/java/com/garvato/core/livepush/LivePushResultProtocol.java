/*
 * Defines the wire messages for fetching a live subscription list and registers the
 * request/response pair with ProtoRegistry. The request encodes a uid, a start index and a count
 * followed by a string map. The response decodes a result code, a uid and paging counts, then a
 * list of entries and a trailing map. Each entry travels as one string map, and its named fields
 * are copied out of that map after decoding. Request and response share one service id but use
 * different URIs, and LivePushCoreImpl picks out responses by matching on both.
 */
package com.garvato.core.livepush;

import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.CollectionPacker;
import com.yy.mobile.yyprotocol.core.Marshallable;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.ProtocolCodec;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.ent.ProtoRegistry;
import com.garvato.core.ent.protos.ProtoHeaderBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LivePushResultProtocol {

    // Registers the request and response types with the ent protocol registry
    public static void registerProtocols() {
        ProtoRegistry.register(LivePushListRequest.class, LivePushListResponse.class);
    }

    public static final class ServiceIds {
        /**
         * Shared by request and response; LivePushCoreImpl.onReceive matches incoming responses
         * against this value.
         */
        public static final Uint32 serviceId = new Uint32(3110L);
    }

    public static class Uris {
        /**
         * Outgoing list requests carry requestUri, and replies carry responseUri, which onReceive
         * checks for.
         */
        public static final Uint32 requestUri = new Uint32(231L);
        public static final Uint32 responseUri = new Uint32(232L);
    }

    public static class LivePushListRequest implements ProtoHeaderBase {
        public static final Uint32 serviceId;
        public static final Uint32 uri;
        public Uint32 fromUid;
        public Uint32 startIndex;
        public Uint32 count;
        public Map<String, String> extendInfo;

        static {
            serviceId = ServiceIds.serviceId;
            uri = Uris.requestUri;
        }

        /**
         * Every number starts at zero and the map starts empty, so writeTo never meets a null
         * field even if a caller fills only some of them.
         */
        public LivePushListRequest() {
            super();
            this.fromUid = new Uint32(0L);
            this.startIndex = new Uint32(0L);
            this.count = new Uint32(0L);
            this.extendInfo = new HashMap<String, String>();
        }

        public String toString() {
            return "LivePushResultProtocol[ LivePushListReq fromUid = " + this.fromUid + ", extendInfo = " + this.extendInfo + "]";
        }

        @Override
        public Uint32 getAppId() {
            return LivePushListRequest.serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return LivePushListRequest.uri;
        }

        @Override
        public void readFrom(Bytes in) {
        }

        @Override
        public void writeTo(Bytes ins) {
            // The order of these writes defines the encoded layout: fromUid, startIndex and count
            // as Uint32 values, then extendInfo as a string map.
            Packer pk = new Packer();
            pk.writeUint32(this.fromUid);
            pk.writeUint32(this.startIndex);
            pk.writeUint32(this.count);
            CollectionPacker.writeStringStringMap(pk, this.extendInfo);
            ins.setBytes(pk.toBytes());
        }
    }

    public static class LivePushListResponse implements ProtoHeaderBase {
        public static final Uint32 serviceId;
        public static final Uint32 uri;
        public Uint32 resultCode;
        public Uint32 uid;
        public Uint32 startIndex;
        public Uint32 count;
        public Uint32 totalCount;
        public Map<String, String> extendInfo;
        public List<LivePushListInfo> liveList;

        static {
            serviceId = ServiceIds.serviceId;
            uri = Uris.responseUri;
        }

        /**
         * Defaults keep fields non-null before decoding; readFrom replaces each Uint32 field with
         * the value it reads.
         */
        public LivePushListResponse() {
            super();
            this.resultCode = new Uint32(0L);
            this.uid = new Uint32(0L);
            this.startIndex = new Uint32(0L);
            this.count = new Uint32(0L);
            this.totalCount = new Uint32(0L);
            this.extendInfo = new HashMap<String, String>();
            this.liveList = new ArrayList<LivePushListInfo>();
        }

        @Override
        public Uint32 getAppId() {
            return LivePushListResponse.serviceId;
        }

        @Override
        public Uint32 getSubAppId() {
            return LivePushListResponse.uri;
        }

        @Override
        public void writeTo(Bytes ins) {
        }

        @Override
        public void readFrom(Bytes ins) {
            // Reads in a fixed order: five Uint32 values, then the entry list, then the trailing
            // map. The order must mirror how the message was encoded.
            ProtocolInputStream in = new ProtocolInputStream(ins.getBytes());
            this.resultCode = in.readUint32();
            this.uid = in.readUint32();
            this.startIndex = in.readUint32();
            this.count = in.readUint32();
            this.totalCount = in.readUint32();
            // Each list element is created as a LivePushListInfo and filled through its
            // unmarshall.
            ProtocolCodec.readMarshallableList(in, this.liveList, LivePushListInfo.class);
            ProtocolCodec.readStringStringMap(in, this.extendInfo);
        }
    }

    /**
     * One live entry, carried entirely as a string map rather than as separate encoded fields.
     */
    public static class LivePushListInfo implements Marshallable, Serializable {
        public String anchorId;
        public String topCid;
        public String subCid;
        public String livecover;
        public String anchorName;
        public String livetime;
        public String liveBegTime;
        public String livingUsers;
        public String livetype;
        public String title;
        public String anchorStName;
        public String templateid;
        public String anchorAuthV;
        public Map<String, String> extendInfo;

        public LivePushListInfo() {
            super();
            this.anchorId = "";
            this.topCid = "";
            this.subCid = "";
            this.livecover = "";
            this.anchorName = "";
            this.livetime = "";
            this.liveBegTime = "";
            this.livingUsers = "";
            this.livetype = "";
            this.title = "";
            this.anchorStName = "";
            this.templateid = "";
            this.anchorAuthV = "";
            this.extendInfo = new HashMap<String, String>();
        }

        @Override
        public void marshall(Packer pk) {
            // Only the map is written, matching unmarshall, which reads nothing but the map.
            CollectionPacker.writeStringStringMap(pk, this.extendInfo);
        }

        @Override
        public void unmarshall(ProtocolInputStream pk) {
            ProtocolCodec.readStringStringMap(pk, this.extendInfo);
            // Named fields are copied out of the map. A missing key yields null and overwrites the
            // "" default; for example, a map holding only anchorId leaves title null.
            this.anchorId = this.extendInfo.get("anchorId");
            this.topCid = this.extendInfo.get("topCid");
            this.subCid = this.extendInfo.get("subCid");
            this.livecover = this.extendInfo.get("livecover");
            this.anchorName = this.extendInfo.get("anchorName");
            this.livetime = this.extendInfo.get("livetime");
            this.liveBegTime = this.extendInfo.get("liveBegTime");
            this.livingUsers = this.extendInfo.get("livingUsers");
            this.livetype = this.extendInfo.get("livetype");
            this.title = this.extendInfo.get("title");
            this.anchorStName = this.extendInfo.get("anchorStName");
            this.templateid = this.extendInfo.get("templateid");
            // The auth value is read from the key anchorV, not anchorAuthV.
            this.anchorAuthV = this.extendInfo.get("anchorV");
        }
    }
}
