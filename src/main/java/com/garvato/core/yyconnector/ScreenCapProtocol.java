/*
 * Defines the messages of screen-capture service 4011: a start request carrying an otp, a guid and
 * a string map, its response, and a data-transfer request and response. Each message class fixes
 * its header ids in a static block: app id 4011 and its own message number (1, 2, 7 or 8) as sub
 * app id, which is how receivers tell the types apart. Outgoing payloads are built with Packer,
 * and incoming ones are read with ProtocolInputStream. A response payload is a uint32 result
 * followed by a string-to-string map. registerProtocols hands all four classes to ProtoRegistry in
 * one call.
 */
package com.garvato.core.yyconnector;

import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.CollectionPacker;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.ProtocolCodec;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.garvato.core.ent.ProtoRegistry;
import com.garvato.core.ent.protos.ProtoHeaderBase;

import java.util.HashMap;
import java.util.Map;

/**
 * 录屏直播的接入申请和数据传输协议
 */
public class ScreenCapProtocol {
    public ScreenCapProtocol(){

    }

    /**
     * YyConnectorImpl's constructor calls this, so creating that core is what registers these four
     * types.
     */
    public static void registerProtocols() {
        ProtoRegistry.register(new Class[]{StartRequest.class, StartResponse.class, DataTransRequest.class, DataTransResponse.class});
    }

    public static final class ServiceType {
        /**
         * Shared app id of every message here; onReceive and onError compare against it before
         * they look at the sub app id.
         */
        public static final Uint32 SCREEN_CAP_SERVICE = new Uint32(4011);


        public ServiceType() {
        }
    }


    /**
     * Requests and responses are paired as 1/2 for start and 7/8 for data transfer; onReceive
     * checks both 7 and 8 because data-transfer requests also arrive from the peer.
     */
    public static class MessageType {
        public static final Uint32 START_REQ = new Uint32(1);
        public static final Uint32 START_RSP = new Uint32(2);
        public static final Uint32 DATA_TRANS_REQ = new Uint32(7);
        public static final Uint32 DATA_TRANS_RSP = new Uint32(8);

        public MessageType() {
        }
    }


    /**
     * Inbound only: marshall leaves data untouched and only unmarshall fills fields.
     */
    public static class DataTransResponse implements ProtoHeaderBase {
        public static final Uint32 APP_ID;
        public static final Uint32 SUB_APP_ID;
        public Uint32 result;
        public Map<String, String> extendInfo = new HashMap();

        public DataTransResponse() {
        }

        @Override
        public void marshall(Bytes data) {
        }

        @Override
        public void unmarshall(Bytes data) {
            // The order is fixed: the uint32 result must be read before the map, matching the
            // payload layout.
            ProtocolInputStream in = new ProtocolInputStream(data.getBytes());
            this.result = in.readUint32();
            ProtocolCodec.readStringStringMap(in, this.extendInfo);
        }

        @Override
        public Uint32 getAppId() {
            return APP_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return SUB_APP_ID;
        }

        @Override
        public String toString() {
            return "IScreenCapLiveDataTransRsp{, result='" + this.result + '\'' + ", extendInfo=" + this.extendInfo + '}';
        }

        static {
            // Pins every instance to service 4011 and message 8, the values getAppId and
            // getSubAppId return.
            APP_ID = ScreenCapProtocol.ServiceType.SCREEN_CAP_SERVICE;
            SUB_APP_ID = ScreenCapProtocol.MessageType.DATA_TRANS_RSP;
        }
    }


    /**
     * Command message that flows both ways: its map holds a cmd key with value getuid or
     * stopconnect, and a getuid message also holds a uid key that onReceive parses as a long.
     */
    public static class DataTransRequest implements ProtoHeaderBase {
        public static final String UID = "uid";
        public static final String CMD = "cmd";
        public static final String STOP_CONNECT = "stopconnect";
        public static final String GET_UID = "getuid";
        public static final Uint32 APP_ID;
        public static final Uint32 SUB_APP_ID;
        public Map<String, String> extendInfo = new HashMap();

        public DataTransRequest() {
        }

        @Override
        public void marshall(Bytes data) {
            Packer packer = new Packer();
            // A null map is skipped, so the payload is then empty; the default empty map is still
            // encoded as an empty map.
            if (this.extendInfo != null) {
                CollectionPacker.writeStringStringMap(packer, this.extendInfo);
            }

            // The caller supplies the Bytes to fill, and setBytes puts the packed result into it.
            data.setBytes(packer.toBytes());
        }

        @Override
        public void unmarshall(Bytes data) {
            ProtocolInputStream in = new ProtocolInputStream(data.getBytes());
            // The payload is only the map, the same layout that marshall writes.
            ProtocolCodec.readStringStringMap(in, this.extendInfo);
        }

        @Override
        public Uint32 getAppId() {
            return APP_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return SUB_APP_ID;
        }

        @Override
        public String toString() {
            return "IScreenCapLiveDataTransReq{, extendInfo=" + this.extendInfo + '}';
        }

        static {
            APP_ID = ScreenCapProtocol.ServiceType.SCREEN_CAP_SERVICE;
            SUB_APP_ID = ScreenCapProtocol.MessageType.DATA_TRANS_REQ;
        }
    }

    /**
     * Answer to StartRequest; YyConnectorImpl forwards result as an int to onScreenCapStartRsp.
     */
    public static class StartResponse implements ProtoHeaderBase {
        public static final Uint32 APP_ID;
        public static final Uint32 SUB_APP_ID;
        public Uint32 result;
        public Map<String, String> extendInfo = new HashMap();

        public StartResponse() {
        }

        @Override
        public void marshall(Bytes data) {
        }

        @Override
        public void unmarshall(Bytes data) {
            ProtocolInputStream in = new ProtocolInputStream(data.getBytes());
            // result stays null until this runs, so result.intValue() on an undecoded instance
            // would throw.
            this.result = in.readUint32();
            ProtocolCodec.readStringStringMap(in, this.extendInfo);
        }

        @Override
        public Uint32 getAppId() {
            return APP_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return SUB_APP_ID;
        }

        @Override
        public String toString() {
            return "IScreenCapLiveStartRsp{, result='" + this.result + '\'' + ", extendInfo=" + this.extendInfo + '}';
        }

        static {
            APP_ID = ScreenCapProtocol.ServiceType.SCREEN_CAP_SERVICE;
            SUB_APP_ID = ScreenCapProtocol.MessageType.START_RSP;
        }
    }

    /**
     * Opens a screen-capture session; otp and guid default to empty strings, so marshall pushes a
     * value for each even when the caller sets only one.
     */
    public static class StartRequest implements ProtoHeaderBase {
        public static final String GAME_ID = "gameId";
        public static final Uint32 APP_ID;
        public static final Uint32 SUB_APP_ID;
        public String otp = "";
        public String guid = "";
        public Map<String, String> extendInfo = new HashMap();

        public StartRequest() {
        }

        @Override
        public void marshall(Bytes data) {
            Packer packer = new Packer();
            // The layout is positional with no field tags: otp, then guid, then the map, so
            // reordering these pushes changes what each slot holds.
            packer.pushString(this.otp);
            packer.pushString(this.guid);
            if (this.extendInfo != null) {
                CollectionPacker.writeStringStringMap(packer, this.extendInfo);
            }

            data.setBytes(packer.toBytes());
        }

        @Override
        public void unmarshall(Bytes data) {
        }

        @Override
        public Uint32 getAppId() {
            return APP_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return SUB_APP_ID;
        }

        @Override
        public String toString() {
            return "IScreenCapLiveStartReq{guid=" + this.guid + ", otp=" + this.otp + ", extendInfo=" + this.extendInfo + '}';
        }

        static {
            // Pins the header ids to service 4011 and message 1, which onError matches to report a
            // failed start.
            APP_ID = ScreenCapProtocol.ServiceType.SCREEN_CAP_SERVICE;
            SUB_APP_ID = ScreenCapProtocol.MessageType.START_REQ;
        }
    }

}
