/*
 * Defines the wire messages of the sign-in service and registers them so that replies can be
 * decoded into typed objects. Every message reports the shared service code and its own message
 * code through getAppId and getSubAppId, which is how SignInCoreImpl routes replies. Request
 * classes implement only marshall, packing their fields into the body with Packer. Reply classes
 * implement only unmarshall, reading a result code, a data string and an extra string map in that
 * order. Each reply class also has a parse method that hands its data string to
 * SignRespInfoFactory. registerProtocols is called from the SignInCoreImpl constructor.
 */
package com.garvato.core.signin;

import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.CollectionPacker;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.ProtocolCodec;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.ent.ProtoRegistry;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.signin.info.CheckSignedRespInfo;
import com.garvato.core.signin.info.SignDetailsTodayRespInfo;
import com.garvato.core.signin.info.SignHistoryRespInfo;
import com.garvato.core.signin.info.SignInRespInfo;
import com.garvato.core.signin.info.SignRespInfoFactory;

import java.util.HashMap;
import java.util.Map;

public class SignInProtocol {

    /** 注册协议 **/
    public static void registerProtocols() {
        // Lists each request class next to its reply class; a new sign-in message class would be
        // added to this list as well as to the routing in onReceive.
        ProtoRegistry.register(SignInReq.class, SignInResp.class,
                CheckSignedReq.class, CheckSignedResp.class,
                SignHistoryReq.class, SignHistoryResp.class,
                SignDetailsTodayReq.class, SignDetailsTodayResp.class
        );
    }

    /**
     * Codes come in request and reply pairs in which the reply code is the request code plus one;
     * for example, check request 1061 pairs with reply 1062. Only the reply codes are matched in
     * onReceive.
     */
    public static class SignInMessageTypes {
        public static final Uint32 signReqType = new Uint32(1063);
        public static final Uint32 signRspType = new Uint32(1064);
        public static final Uint32 checkReqType = new Uint32(1061);
        public static final Uint32 checkRspType = new Uint32(1062);
        public static final Uint32 historyReqType = new Uint32(1053);
        public static final Uint32 historyRspType = new Uint32(1054);
        public static final Uint32 detailsReqType = new Uint32(1065);
        public static final Uint32 detailsRspType = new Uint32(1066);
    }

    public final static class SignInServiceType {
        /**
         * Shared by all eight message classes; onReceive drops any message whose app id differs
         * from this value.
         */
        public static final Uint32 serviceType = new Uint32(3305);
    }

    /**
     * The body is just the extra map, written as a string-to-string map, so with the default empty
     * map it holds only an encoded empty map.
     */
    public static class CheckSignedReq implements ProtoHeaderBase {
        public static final Uint32 serviceType = SignInServiceType.serviceType;
        public static final Uint32 msgType = SignInMessageTypes.checkReqType;
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void marshall(Bytes appData) {
            Packer packer = new Packer();
            CollectionPacker.writeStringStringMap(packer, extendInfo);
            appData.setBytes(packer.toBytes());
        }

        /**
         * Left empty: for request classes only the marshall direction is implemented.
         */
        @Override
        public void unmarshall(Bytes appData) {
        }

        @Override
        public Uint32 getAppId() {
            return serviceType;
        }

        @Override
        public Uint32 getSubAppId() {
            return msgType;
        }

    }

    public static class CheckSignedResp implements ProtoHeaderBase {
        public static final Uint32 serviceType = SignInServiceType.serviceType;
        public static final Uint32 msgType = SignInMessageTypes.checkRspType;

        public Uint32 resultCode;
        public String data = "";
        public Map<String, String> extend = new HashMap<String, String>();

        @Override
        public void marshall(Bytes appData) {
        }

        /**
         * Fields are read in the fixed order of result code, data string, extra map. This order
         * has to match the layout the server writes, and changing it would misread every later
         * field. The map entries are read into the existing extend instance.
         */
        @Override
        public void unmarshall(Bytes appData) {
            ProtocolInputStream in = new ProtocolInputStream(appData.getBytes());
            resultCode = in.readUint32();
            data = in.readString();
            ProtocolCodec.readStringStringMap(in, extend);
        }

        @Override
        public Uint32 getAppId() {
            return serviceType;
        }

        @Override
        public Uint32 getSubAppId() {
            return msgType;
        }

        /**
         * Returns null when data is null; otherwise the factory builds the info object from the
         * raw data string.
         */
        public CheckSignedRespInfo parseCheckSigned() {
            if (data != null) {
                return SignRespInfoFactory.createCheckSignedRespInfo(data);
            }
            return null;
        }
    }

    public static class SignInReq implements ProtoHeaderBase {
        public static final Uint32 serviceType = SignInServiceType.serviceType;
        public static final Uint32 msgType = SignInMessageTypes.signReqType;
        public String signKey;
        public String sign;
        public Map<String, String> extend = new HashMap<String, String>();

        /**
         * Writes signKey, then sign, then the extra map; this order is the wire layout, so
         * swapping the two string writes would send each value in the other's place.
         */
        @Override
        public void marshall(Bytes appData) {
            Packer packer = new Packer();
            packer.writeString(signKey);
            packer.writeString(sign);
            CollectionPacker.writeStringStringMap(packer, extend);
            appData.setBytes(packer.toBytes());
        }

        @Override
        public void unmarshall(Bytes appData) {
        }

        @Override
        public Uint32 getAppId() {
            return serviceType;
        }

        @Override
        public Uint32 getSubAppId() {
            return msgType;
        }
    }

    public static class SignInResp implements ProtoHeaderBase {
        public static final Uint32 serviceType = SignInServiceType.serviceType;
        public static final Uint32 msgType = SignInMessageTypes.signRspType;

        public Uint32 resultCode;
        /**
         * Unlike the other replies, data has no default value, so parseSignIn returns null until
         * unmarshall has set it.
         */
        public String data;
        public Map<String, String> extend = new HashMap<String, String>();

        @Override
        public void marshall(Bytes appData) {
        }

        @Override
        public void unmarshall(Bytes appData) {
            // Uses the same read order as the other replies; note that the decoded result code is
            // later checked against two different code sets in SignInCoreImpl.
            ProtocolInputStream in = new ProtocolInputStream(appData.getBytes());
            resultCode = in.readUint32();
            data = in.readString();
            ProtocolCodec.readStringStringMap(in, extend);

        }

        @Override
        public Uint32 getAppId() {
            return serviceType;
        }

        @Override
        public Uint32 getSubAppId() {
            return msgType;
        }

        public SignInRespInfo parseSignIn() {
            if (data != null) {
                return SignRespInfoFactory.createSignInRespInfo(data);
            }
            return null;
        }
    }

    public static class SignHistoryReq implements ProtoHeaderBase {
        public static final Uint32 serviceType = SignInServiceType.serviceType;
        public static final Uint32 msgType = SignInMessageTypes.historyReqType;

        /**
         * Defaults to 0, so a request sent without setting it carries uid 0. It is the only
         * numeric field among the request classes, and SignInCoreImpl sets it from the caller's
         * uid.
         */
        public Uint32 uid = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void marshall(Bytes appData) {
            Packer packer = new Packer();
            // The uid comes first and the map second; the server reads them in this order.
            packer.writeUint32(uid);
            CollectionPacker.writeStringStringMap(packer, extendInfo);
            appData.setBytes(packer.toBytes());
        }

        @Override
        public void unmarshall(Bytes appData) {
        }

        @Override
        public Uint32 getAppId() {
            return serviceType;
        }

        @Override
        public Uint32 getSubAppId() {
            return msgType;
        }
    }

    public static class SignHistoryResp implements ProtoHeaderBase {
        public static final Uint32 serviceType = SignInServiceType.serviceType;
        public static final Uint32 msgType = SignInMessageTypes.historyRspType;

        public Uint32 resultCode;
        public String data = "";
        /**
         * This map is named extendInfo, while the other replies use extend, so SignInCoreImpl
         * passes rsp.extendInfo for history replies.
         */
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void marshall(Bytes appData) {
        }

        @Override
        public void unmarshall(Bytes appData) {
            // Same layout as the other replies: result code, then data string, then the map read
            // into extendInfo.
            ProtocolInputStream in = new ProtocolInputStream(appData.getBytes());
            resultCode = in.readUint32();
            data = in.readString();
            ProtocolCodec.readStringStringMap(in, extendInfo);
        }

        @Override
        public Uint32 getAppId() {
            return serviceType;
        }

        @Override
        public Uint32 getSubAppId() {
            return msgType;
        }

        public SignHistoryRespInfo parseSignHistory() {
            if (data != null) {
                return SignRespInfoFactory.createSignHistioryRespInfo(data);
            }
            return null;
        }
    }

    /**
     * Has the same body layout as CheckSignedReq, just the extra map; only the message code tells
     * the two requests apart.
     */
    public static class SignDetailsTodayReq implements ProtoHeaderBase {
        public static final Uint32 serviceType = SignInServiceType.serviceType;
        public static final Uint32 msgType = SignInMessageTypes.detailsReqType;
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void marshall(Bytes appData) {
            Packer packer = new Packer();
            CollectionPacker.writeStringStringMap(packer, extendInfo);
            appData.setBytes(packer.toBytes());
        }

        @Override
        public void unmarshall(Bytes appData) {
        }

        @Override
        public Uint32 getAppId() {
            return serviceType;
        }

        @Override
        public Uint32 getSubAppId() {
            return msgType;
        }
    }

    public static class SignDetailsTodayResp implements ProtoHeaderBase {
        public static final Uint32 serviceType = SignInServiceType.serviceType;
        public static final Uint32 msgType = SignInMessageTypes.detailsRspType;

        public Uint32 resultCode;
        public String data = "";
        public Map<String, String> extend = new HashMap<String, String>();

        @Override
        public void marshall(Bytes appData) {
        }

        @Override
        public void unmarshall(Bytes appData) {
            // Same read order as the other replies: result code, then data, then the extra map
            // filled into extend.
            ProtocolInputStream in = new ProtocolInputStream(appData.getBytes());
            resultCode = in.readUint32();
            data = in.readString();
            ProtocolCodec.readStringStringMap(in, extend);
        }

        @Override
        public Uint32 getAppId() {
            return serviceType;
        }

        @Override
        public Uint32 getSubAppId() {
            return msgType;
        }

        /**
         * Returns null when data is null. Because data starts as an empty string, a reply that was
         * never unmarshalled still reaches the factory with that empty string.
         */
        public SignDetailsTodayRespInfo parseSignDetailsToday() {
            if (data != null) {
                return SignRespInfoFactory.createSignDetailsTodayRespInfo(data);
            }
            return null;
        }
    }
}
