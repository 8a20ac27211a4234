/*
 * Defines a second set of four push-status messages under service id 3123, built on the same
 * Packer and ProtocolInputStream codec as PushProtocols. Requests marshall a single Uint32 and the
 * extendInfo map; responses unmarshall a result code, a status in the query case, and the map.
 * Compared with PushProtocols the request sub-app ids are swapped, so update is 1 and query is 3,
 * and neither response carries a uid. registerProtocols hands all four classes to ProtoRegistry.
 */
package com.garvato.core.setting;

import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.CollectionPacker;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.ProtocolCodec;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.ent.ProtoRegistry;
import com.garvato.core.ent.protos.ProtoHeaderBase;

import java.util.HashMap;
import java.util.Map;

public class SettingProtocols {

    public static final class SettingServiceId {
        public static final Uint32 SETTING_SERVICE_ID = new Uint32(3123);
    }

    /**
     * Odd values are requests and each response is its request plus one; here the update pair
     * comes first, unlike in PushMessageTypes.
     */
    public static class SettingMessageTypes {
        //配置消息编码区开始
        public static final Uint32 UPDATE_PUSH_STATUS_REQ = new Uint32(1);
        public static final Uint32 UPDATE_PUSH_STATUS_RSP = new Uint32(2);
        public static final Uint32 QUERY_PUSH_STATUS_REQ = new Uint32(3);
        public static final Uint32 QUERY_PUSH_STATUS_RSP = new Uint32(4);

        //配置消息编码区结束
    }

    //框架注册
    public static void registerProtocols() {
        ProtoRegistry.register(
                QueryPushStatusRequest.class,
                QueryPushStatusResponse.class,
                UpdatePushStatusRequest.class,
                UpdatePushStatusResponse.class
        );
    }

    /**
     * Fields start non-null, so an unset request marshalls as status 0 with an empty map.
     */
    public static class UpdatePushStatusRequest implements ProtoHeaderBase {

        public static final Uint32 SERVICE_ID = SettingServiceId.SETTING_SERVICE_ID;
        public static final Uint32 MESSAGE_ID = SettingMessageTypes.UPDATE_PUSH_STATUS_REQ;

        public Uint32 pushStatus;
        public Map<String, String> extendInfo;

        public UpdatePushStatusRequest() {
			pushStatus = new Uint32(0); 
            extendInfo = new HashMap<String, String>();
        }

        @Override
        public Uint32 getAppId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return MESSAGE_ID;
        }

        // 将对象body打包进byteArray buffer中
        @Override
        public void marshall(Bytes body) {
            // Wire layout is pushStatus as one Uint32, then the map.
            Packer packer = new Packer();
			
			packer.push(this.pushStatus); 
            CollectionPacker.packMap(packer, this.extendInfo);

            byte[] outData = packer.toBytes();

            body.setBytes(outData);
        }

        // 请求无需解包
        @Override
        public void unmarshall(Bytes byteArray) {
        }
    }

    public static class UpdatePushStatusResponse implements ProtoHeaderBase {

        public static final Uint32 SERVICE_ID = SettingServiceId.SETTING_SERVICE_ID;
        public static final Uint32 MESSAGE_ID = SettingMessageTypes.UPDATE_PUSH_STATUS_RSP;

        public Uint32 resultCode;
        public Map<String, String> extendInfo;

        /**
         * resultCode stays null until unmarshall runs.
         */
        public UpdatePushStatusResponse() {

            extendInfo = new HashMap<String, String>();
        }

        @Override
        public Uint32 getAppId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return MESSAGE_ID;
        }

        // 响应无需打包
        @Override
        public void marshall(Bytes body) {
        }

        // 从byteArray中解包构造对象body
        @Override
        public void unmarshall(Bytes byteArray) {
            // The layout is just resultCode then the map; there is no uid or status field, so
            // popping one more Uint32 here would misread the map bytes.
            ProtocolInputStream in = new ProtocolInputStream(byteArray.getBytes());
			
			this.resultCode = in.popUint32(); 
            ProtocolCodec.unpackMap(in, this.extendInfo);

        }
    }

    public static class QueryPushStatusRequest implements ProtoHeaderBase {

        public static final Uint32 SERVICE_ID = SettingServiceId.SETTING_SERVICE_ID;
        public static final Uint32 MESSAGE_ID = SettingMessageTypes.QUERY_PUSH_STATUS_REQ;

        public Uint32 uid;
        public Map<String, String> extendInfo;

        /**
         * uid defaults to 0 and the map to empty, so neither is pushed as null.
         */
        public QueryPushStatusRequest() {
			uid = new Uint32(0); 
            extendInfo = new HashMap<String, String>();
        }

        @Override
        public Uint32 getAppId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return MESSAGE_ID;
        }

        // 将对象body打包进byteArray buffer中
        @Override
        public void marshall(Bytes body) {
            // Wire layout is uid as one Uint32, then the map.
            Packer packer = new Packer();
			
			packer.push(this.uid); 
            CollectionPacker.packMap(packer, this.extendInfo);

            byte[] outData = packer.toBytes();

            body.setBytes(outData);
        }

        // 请求无需解包
        @Override
        public void unmarshall(Bytes byteArray) {
        }
    }

    public static class QueryPushStatusResponse implements ProtoHeaderBase {

        public static final Uint32 SERVICE_ID = SettingServiceId.SETTING_SERVICE_ID;
        public static final Uint32 MESSAGE_ID = SettingMessageTypes.QUERY_PUSH_STATUS_RSP;

        public Uint32 resultCode;
        public Uint32 pushStatus;
        public Map<String, String> extendInfo;

        /**
         * resultCode and pushStatus stay null until unmarshall fills them.
         */
        public QueryPushStatusResponse() {

            extendInfo = new HashMap<String, String>();
        }

        @Override
        public Uint32 getAppId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getSubAppId() {
            return MESSAGE_ID;
        }

        // 响应无需打包
        @Override
        public void marshall(Bytes body) {
        }

        // 从byteArray中解包构造对象body
        @Override
        public void unmarshall(Bytes byteArray) {
            // Reads resultCode, pushStatus, then the map, with no uid between them as the
            // PushProtocols version has.
            ProtocolInputStream in = new ProtocolInputStream(byteArray.getBytes());
			
			this.resultCode = in.popUint32(); 
			this.pushStatus = in.popUint32(); 
            ProtocolCodec.unpackMap(in, this.extendInfo);

        }
    }

}
