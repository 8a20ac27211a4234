/*
 * Defines the four binary messages of the push-settings service: requests that query or change the
 * current user's push status, and the responses that answer them. Each class reports the shared
 * service id 3112 as its app id and its message type as its sub-app id, and
 * SettingCoreImpl.onReceive compares that pair to tell responses apart. Requests implement only
 * marshall and responses only unmarshall. registerProtocols hands all four classes to
 * ProtoRegistry, and SettingCoreImpl calls it in its constructor.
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

public class PushProtocols {
    /**
     * App id shared by every push-settings message; onReceive checks it before it looks at the
     * sub-app id.
     */
    public static final class PushServiceId
    {
       public static final Uint32 PUSH_SERVICE_ID=new Uint32(3112);
    }
    /**
     * Sub-app ids: odd values are requests, and each response is its request's value plus one.
     */
    public static class PushMessageTypes
    {
       // 推送设置通迅消息
      public static final Uint32 QUERY_PUSH_STATUS_REQ=new Uint32(1);   //请求查询推送信息
      public static final Uint32 QUERY_PUSH_STATUS_RSP=new Uint32(2);   //查询请求响应
      public static final Uint32 UPDATE_PUSH_STATUS_REQ=new Uint32(3);  //设置推送请求
      public static final Uint32 UPDATE_PUSH_STATUS_RSP=new Uint32(4);  //设置推送请求响应
    };
    public static void registerProtocols() {
		 // Lists all four classes in one call, so a new message class added to this file needs
		 // adding here too.
		 ProtoRegistry.register(
					//------推送设置模块：注册查询和更新推送状态
   					PushQueryPushStatusRequest.class,
   					PushQueryPushStatusResponse.class,
   					PushUpdatePushStatusRequest.class,
   					PushUpdatePushStatusResponse.class

		); 
	}
  //------推送设置模块：查询和更新推送状态
   	public static class PushQueryPushStatusRequest implements ProtoHeaderBase{ 
		public static final Uint32 SERVICE_ID=PushServiceId.PUSH_SERVICE_ID; 
		public static final Uint32 MESSAGE_ID=PushMessageTypes.QUERY_PUSH_STATUS_REQ; 
		public Uint32 uid;  //当前用户ID
		public Map<String,String> extendInfo;  //扩展信息
		public PushQueryPushStatusRequest(){
			 // Both fields start non-null, so a request built and sent without setting them still
			 // marshalls as uid 0 and an empty map.
			 uid=new Uint32(0); 
			 extendInfo=new HashMap<String,String>();
		}	
		@Override
		public Uint32 getAppId( ) { 
			return SERVICE_ID; 
		} 
		@Override
		public Uint32 getSubAppId( ) { 
			return MESSAGE_ID; 
		}
		
		//由body内容打包为二进制协议
		@Override
		public void marshall(Bytes body) {
			// Wire layout is the uid as one Uint32, then the extendInfo map packed by
			// CollectionPacker; the order must match what the receiving side expects.
			Packer packer = new Packer();
			packer.push(this.uid);
			CollectionPacker.packMap(packer, this.extendInfo);
			byte[] outData = packer.toBytes();
			body.setBytes(outData);
		}

		//由二进制协议解析成包体内容，无需实现
		@Override
		public void unmarshall(Bytes byteArray) {
			
		}
	}
	public static class PushQueryPushStatusResponse implements ProtoHeaderBase{ 
		public static final Uint32 SERVICE_ID=PushServiceId.PUSH_SERVICE_ID; 
		public static final	 Uint32 MESSAGE_ID=PushMessageTypes.QUERY_PUSH_STATUS_RSP; 
		public Uint32 resultCode;  //返回码，0:成功
		public Uint32 uid;   //当前用户ID
		public Uint32 pushStatus; //推送状态
		public Map<String,String> extendInfo;//扩展信息

		/**
		 * Only the map is created here; resultCode, uid and pushStatus stay null until unmarshall
		 * fills them, and onReceive calls longValue on all three.
		 */
		public PushQueryPushStatusResponse(){
			 extendInfo=new HashMap<String,String>();
		}	
		@Override
		public Uint32 getAppId() {
			return SERVICE_ID;
		}
		@Override
		public Uint32 getSubAppId() {
			return MESSAGE_ID;
		}
	
		//由body内容打包为二进制协议，无需实现
		@Override
		public void marshall(Bytes body) {
			
		}

		//由二进制协议解析成包体内容
		@Override
		public void unmarshall(Bytes byteArray) {
			// Reads fields in the order they arrive: resultCode, uid, pushStatus, then the map;
			// swapping any two pop calls would put a value in the wrong field.
			ProtocolInputStream in = new ProtocolInputStream(byteArray.getBytes());
			this.resultCode=in.popUint32();
			this.uid=in.popUint32();
			this.pushStatus=in.popUint32();
			ProtocolCodec.unpackMap(in, this.extendInfo);
		}
	}
   	public static class PushUpdatePushStatusRequest implements ProtoHeaderBase{ 
		public static final Uint32 SERVICE_ID=PushServiceId.PUSH_SERVICE_ID; 
		public static final Uint32 MESSAGE_ID=PushMessageTypes.UPDATE_PUSH_STATUS_REQ; 
		public Uint32 pushStatus;// 推送状态
		public Map<String,String> extendInfo; //扩展信息
		public PushUpdatePushStatusRequest(){
			 // pushStatus defaults to 0, so a request sent without setting it asks for status 0.
			 pushStatus=new Uint32(0); 
			 extendInfo=new HashMap<String,String>();
		}	
		@Override
		public Uint32 getAppId( ) { return SERVICE_ID; }
		@Override
		public Uint32 getSubAppId( ) { return MESSAGE_ID; }

		//由body内容打包为二进制协议
		@Override
		public void marshall(Bytes body) {
			// Unlike the query request this carries no uid: just pushStatus as one Uint32, then
			// the map.
			Packer packer = new Packer();
			packer.push(this.pushStatus);
			CollectionPacker.packMap(packer, this.extendInfo);
			byte[] outData = packer.toBytes();
			body.setBytes(outData);
		}
		//由二进制协议解析成包体内容，无需实现
		@Override
		public void unmarshall(Bytes byteArray) {
			
		}
	}
	public static class PushUpdatePushStatusResponse implements ProtoHeaderBase{ 
		public static final Uint32 SERVICE_ID=PushServiceId.PUSH_SERVICE_ID; 
		public static final Uint32 MESSAGE_ID=PushMessageTypes.UPDATE_PUSH_STATUS_RSP; 
		public Uint32 resultCode; //返回码，0:成功
		public Uint32 uid;    //用户ＩＤ
		public Uint32 pushStatus; // 推送状态
		public Map<String,String> extendInfo;  //扩展信息
		/**
		 * Same rule as the query response: the three Uint32 fields stay null until unmarshall
		 * runs.
		 */
		public PushUpdatePushStatusResponse(){
			 extendInfo=new HashMap<String,String>();
		}	
		@Override
		public Uint32 getAppId( ) { return SERVICE_ID; }
		@Override
		public Uint32 getSubAppId( ) { return MESSAGE_ID; }
		//由body内容打包为二进制协议，无需实现
		@Override
		public void marshall(Bytes body) {
			 
		}
		//由二进制协议解析成包体内容
		@Override
		public void unmarshall(Bytes byteArray) {
			// Same layout as the query response: resultCode, uid, pushStatus, then the map.
			ProtocolInputStream in = new ProtocolInputStream(byteArray.getBytes());
			this.resultCode=in.popUint32();
			this.uid=in.popUint32();
			this.pushStatus=in.popUint32();
			ProtocolCodec.unpackMap(in, this.extendInfo);
		}
	}
}
