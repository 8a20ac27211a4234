/*
 * Defines the device-lottery wire messages: five request/response pairs that all use
 * lotteryServiceId as app id and a command id as sub-app id. Each response id is its request id
 * plus one (1→2, 3→4, 5→6, 7→8, 9→10); DeviceLotteryCoreImpl.onReceive branches on the response
 * ids. Request classes encode themselves in marshall with Packer and leave unmarshall empty, while
 * response classes do the reverse and read fields in wire order with ProtocolInputStream. In every
 * one of the ten messages, the last field is the string-to-string extendInfo map. register()
 * passes all ten classes to ProtoRegistry.
 */
package com.garvato.core.channel.devicelottery;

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

public class DeviceLotteryProtocol {

    /**
     * Called from the DeviceLotteryCoreImpl constructor; the classes are listed as
     * request/response pairs.
     */
    public static void register(){
     	ProtoRegistry.register(QueryUserDeviceFlagReq.class, QueryUserDeviceFlagRsp.class,
     			               QueryUserLuckyDrawInfoReq.class, QueryUserLuckyDrawInfoRsp.class,
     			               UserLuckyDrawReq.class, UserLuckyDrawRsp.class,
     			               SetUserContactInfoReq.class, SetUserContactInfoRsp.class,
     			               GetUserLuckyDrawItemReq.class, GetUserLuckyDrawItemRsp.class);
     }
    
    
    /*SERVICE*/
    public final static  class  DeviceLotteryService{
		/** service Id*/
        public static final  Uint32  lotteryServiceId=new Uint32(4009);
    }
    
    /*COMMD*/
    public final static class DeviceLotteryCmd{
		/*查询用户设备状态*/
    	public static final  Uint32  queryDeviceStateCmd   = new Uint32(1);
    	/**
    	 * onReceive matches only the *RspCmd values; the request ids are used only when sending.
    	 */
    	public static final  Uint32  queryDeviceStateRspCmd= new Uint32(2);

    	/*根据设备查询抽奖状态*/
    	public static final  Uint32  queryLotteryStateCmd   = new Uint32(3);
    	public static final  Uint32  queryLotteryStateRspCmd= new Uint32(4);
    	
    	/*获取抽奖结果*/
    	public static final  Uint32  lotteryResultCmd   = new Uint32(5);
    	public static final  Uint32  lotteryResultRspCmd= new Uint32(6);
    			
    	/*用户信息记录*/
    	public static final  Uint32  setContactInfoCmd   = new Uint32(7);
    	public static final  Uint32  setContactInfoRspCmd= new Uint32(8);
    	
    	/*抽奖记录*/
    	public static final  Uint32  historyCmd   = new Uint32(9);
    	public static final  Uint32  historyRspCmd= new Uint32(10);
    }
    
    /*根据设备获取设备状态*/
    public static class QueryUserDeviceFlagReq implements ProtoHeaderBase{
      	/**
      	 * serviceId and cmdId are static, so every instance returns the same shared Uint32 objects
      	 * from getAppId and getSubAppId.
      	 */
      	public static final  Uint32  serviceId=DeviceLotteryService.lotteryServiceId;
    	public static final  Uint32  cmdId= DeviceLotteryCmd.queryDeviceStateCmd;
    	// add mac imei map<key,value>
    	public  Map<String,String> extendInfo   = new HashMap<String,String>();
    	
		@Override
		public Uint32 getAppId() {
			return serviceId;
		}

		@Override
		public Uint32 getSubAppId() {
			return cmdId;
		}

		@Override
		public void marshall(Bytes pkt) {
			// The body is only the extension map, which DeviceLotteryCoreImpl fills with the mac
			// and imei.
			Packer packer = new Packer();
    		CollectionPacker.marshalMap(packer, extendInfo);
    		pkt.setBytes(packer.toBytes());
		}

		@Override
		public void unmarshall(Bytes pkt) {
			
		}
    }
    
    /*返回设备对应的状态*/
    public static class  QueryUserDeviceFlagRsp implements ProtoHeaderBase{
    	public static final  Uint32  serviceId=DeviceLotteryService.lotteryServiceId;
    	public static final  Uint32  cmdId= DeviceLotteryCmd.queryDeviceStateRspCmd;
        /*结果*/
        public Uint32             resultCode;
        /**
         * These Uint32 fields are not initialised, so they stay null until unmarshall decodes a
         * reply.
         */
        public Uint32 			deviceFlag;
        public Uint32              actFlag;
        public Uint32              loginFlag;
    	public  Map<String,String> extendInfo   = new HashMap<String,String>();
    	
    	
		@Override
		public Uint32 getAppId() {
			return serviceId;
		}

		@Override
		public Uint32 getSubAppId() {
			return cmdId;
		}

		@Override
		public void marshall(Bytes pkt) {
		}

		@Override
		public void unmarshall(Bytes pkt) {
			// Wire order is result, deviceFlag, actFlag and loginFlag as four uint32s, then the
			// map; changing the pop order would assign every later value to the wrong field.
			ProtocolInputStream in = new ProtocolInputStream(pkt.getBytes());
            resultCode = in.popUint32();
            deviceFlag = in.popUint32();
            actFlag = in.popUint32();
            loginFlag=in.popUint32();
            ProtocolCodec.unmarshalMap(in, extendInfo);
		}
    }
    
    /*根据设备获取抽奖状态*/
    public static class QueryUserLuckyDrawInfoReq implements ProtoHeaderBase{

      	public static final  Uint32  serviceId=DeviceLotteryService.lotteryServiceId;
    	public static final  Uint32  cmdId= DeviceLotteryCmd.queryLotteryStateCmd;
    	// add mac imei map<key,value>
    	public  Map<String,String> extendInfo   = new HashMap<String,String>();
    	
		@Override
		public Uint32 getAppId() {
			return serviceId;
		}

		@Override
		public Uint32 getSubAppId() {
			return cmdId;
		}

		@Override
		public void marshall(Bytes pkt) {
			// Same body layout as QueryUserDeviceFlagReq; only the command id differs.
			Packer packer = new Packer();
    		CollectionPacker.marshalMap(packer, extendInfo);
    		pkt.setBytes(packer.toBytes());
		}

		@Override
		public void unmarshall(Bytes pkt) {
			
		}
    }
    
    /*返回用户抽奖状态*/
    public static class QueryUserLuckyDrawInfoRsp implements ProtoHeaderBase{
    	public static final  Uint32  serviceId=DeviceLotteryService.lotteryServiceId;
    	public static final  Uint32  cmdId= DeviceLotteryCmd.queryLotteryStateRspCmd;
        /*结果*/
        public Uint32             resultCode;
        /**
         * Null until unmarshall; DeviceLotteryCoreImpl stores this value and loginDays in
         * CommonPrefs.
         */
        public Uint32             luckyDrawFlag;
        /*登录天数*/
        public Uint32             loginDays;
    	public  Map<String,String> extendInfo   = new HashMap<String,String>();
    	
		@Override
		public Uint32 getAppId() {
			return serviceId;
		}

		@Override
		public Uint32 getSubAppId() {
			return cmdId;
		}

		@Override
		public void marshall(Bytes pkt) {
		}

		@Override
		public void unmarshall(Bytes pkt) {
			// Wire order is result, luckyDrawFlag and loginDays as uint32s, then the map.
			ProtocolInputStream in = new ProtocolInputStream(pkt.getBytes());
            resultCode = in.popUint32();
            luckyDrawFlag = in.popUint32();
            loginDays = in.popUint32();
            ProtocolCodec.unmarshalMap(in, extendInfo);
		}
    }  
    
    
    /*获取抽奖结果*/
    public static class UserLuckyDrawReq implements ProtoHeaderBase{

      	public static final  Uint32  serviceId=DeviceLotteryService.lotteryServiceId;
    	public static final  Uint32  cmdId= DeviceLotteryCmd.lotteryResultCmd;
    	// add mac imei map<key,value>
    	public  Map<String,String> extendInfo   = new HashMap<String,String>();
    	
		@Override
		public Uint32 getAppId() {
			return serviceId;
		}

		@Override
		public Uint32 getSubAppId() {
			return cmdId;
		}

		@Override
		public void marshall(Bytes pkt) {
			// Again just the extension map carrying mac and imei; only the command id tells it
			// apart from the two queries above.
			Packer packer = new Packer();
    		CollectionPacker.marshalMap(packer, extendInfo);
    		pkt.setBytes(packer.toBytes());
		}

		@Override
		public void unmarshall(Bytes pkt) {
			
		}
    }
    
	/*获取抽奖结果 返回*/
    public static class UserLuckyDrawRsp implements ProtoHeaderBase{
      	public static final  Uint32  serviceId=DeviceLotteryService.lotteryServiceId;
    	public static final  Uint32  cmdId= DeviceLotteryCmd.lotteryResultRspCmd;
    	/*结果*/
	    public Uint32             resultCode;
    	/*参加本次抽奖的ID*/
	    public Uint32             luckyId;
    	/*参加本次抽奖的名称*/
	    public String             luckyName;
        public Map<String,String> extendInfo  =new HashMap<String,String>();

		@Override
		public Uint32 getAppId() {
			return serviceId;
		}

		@Override
		public Uint32 getSubAppId() {
			return cmdId;
		}

		@Override
		public void marshall(Bytes pkt) {
		}

		@Override
		public void unmarshall(Bytes pkt) {
			// Reads two uint32s, then a string, then the map; the fields are sequential, so the
			// string must be popped before the map.
			ProtocolInputStream in = new ProtocolInputStream(pkt.getBytes());
	        resultCode = in.popUint32();
	        luckyId = in.popUint32();
            luckyName = in.popString();
            ProtocolCodec.unmarshalMap(in, extendInfo);
		}
    }  
    
    
	/*提交用户信息*/
    public static class SetUserContactInfoReq implements ProtoHeaderBase{
      	public static final  Uint32  serviceId=DeviceLotteryService.lotteryServiceId;
    	public static final  Uint32  cmdId= DeviceLotteryCmd.setContactInfoCmd;
	    /*填写联系人名称*/
	    public String             userName;
    	/*填写联系人地址*/
	    public String             address;
	    /*邮寄电话*/
	    public String             contactPhone;
	    /*邮寄备注*/
	    public String             contactRemark;
    	/**
    	 * setUserContactInfo never fills this map, so it is marshalled empty after the four
    	 * strings.
    	 */
    	public  Map<String,String> extendInfo   = new HashMap<String,String>();
    	
		@Override
		public Uint32 getAppId() {
			return serviceId;
		}

		@Override
		public Uint32 getSubAppId() {
			return cmdId;
		}

		@Override
		public void marshall(Bytes pkt) {
			// Nothing but position separates the four strings in the body, so reordering these
			// pushes would swap their meaning for the receiver.
			Packer packer = new Packer();
			packer.pushString(userName);
			packer.pushString(address);
			packer.pushString(contactPhone);
			packer.pushString(contactRemark);
    		CollectionPacker.marshalMap(packer, extendInfo);
    		pkt.setBytes(packer.toBytes());
		}

		@Override
		public void unmarshall(Bytes pkt) {
			
		}
    }
    
	/*填写用户信息 返回*/
    public static class SetUserContactInfoRsp implements ProtoHeaderBase{
      	public static final  Uint32  serviceId=DeviceLotteryService.lotteryServiceId;
    	public static final  Uint32  cmdId= DeviceLotteryCmd.setContactInfoRspCmd;
    	/*结果*/
	    public Uint32             resultCode;
    	/*返回信息 */
        public Map<String,String> extendInfo  =new HashMap<String,String>();

		@Override
		public Uint32 getAppId() {
			return serviceId;
		}

		@Override
		public Uint32 getSubAppId() {
			return cmdId;
		}

		@Override
		public void marshall(Bytes pkt) {
		}

		@Override
		public void unmarshall(Bytes pkt) {
			ProtocolInputStream in = new ProtocolInputStream(pkt.getBytes());
	        // In this reply, only the result code comes before the map.
	        resultCode = in.popUint32();
            ProtocolCodec.unmarshalMap(in, extendInfo);
		}
    } 
	
   /*获取用户抽奖记录*/
    public static class GetUserLuckyDrawItemReq implements ProtoHeaderBase{

      	public static final  Uint32  serviceId=DeviceLotteryService.lotteryServiceId;
    	public static final  Uint32  cmdId= DeviceLotteryCmd.historyCmd;
    	/**
    	 * queryLotteryHistoryByUser does not fill this map, so the request body is an empty map.
    	 */
    	public  Map<String,String> extendInfo   = new HashMap<String,String>();
    	
		@Override
		public Uint32 getAppId() {
			return serviceId;
		}

		@Override
		public Uint32 getSubAppId() {
			return cmdId;
		}

		@Override
		public void marshall(Bytes pkt) {
			Packer packer = new Packer();
    		CollectionPacker.marshalMap(packer, extendInfo);
    		pkt.setBytes(packer.toBytes());
		}

		@Override
		public void unmarshall(Bytes pkt) {
			
		}
    }
    
	/*获取用户抽奖记录 返回*/
    public static class GetUserLuckyDrawItemRsp implements ProtoHeaderBase{
      	public static final  Uint32  serviceId=DeviceLotteryService.lotteryServiceId;
    	public static final  Uint32  cmdId= DeviceLotteryCmd.historyRspCmd;
    	/*结果*/
	    public Uint32             resultCode;
    	/*参加本次抽奖的ID*/
	    public Uint32             luckyId;
    	/*参加本次抽奖的名称*/
	    public String             luckyName;
        public Map<String,String> extendInfo  =new HashMap<String,String>();

		@Override
		public Uint32 getAppId() {
			return serviceId;
		}

		@Override
		public Uint32 getSubAppId() {
			return cmdId;
		}

		@Override
		public void marshall(Bytes pkt) {
		}

		@Override
		public void unmarshall(Bytes pkt) {
			// Same layout as UserLuckyDrawRsp: result, luckyId, luckyName, then the map.
			ProtocolInputStream in = new ProtocolInputStream(pkt.getBytes());
	        resultCode = in.popUint32();
	        luckyId    = in.popUint32();
	        luckyName  = in.popString();
            ProtocolCodec.unmarshalMap(in, extendInfo);
		}
    }  
    
}
