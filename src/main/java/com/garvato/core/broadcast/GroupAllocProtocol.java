/*
 * Defines the wire messages of the group-allocation service: the service id, two message subtypes,
 * an outgoing request that can only be encoded and an incoming response that can only be decoded.
 * Both messages report the same service id through getAppId and are told apart by getSubAppId,
 * which GroupAllocCoreImpl checks before it casts. register adds both classes to the ProtosMapper
 * for Env.svcType and is called from the GroupAllocCoreImpl constructor.
 */
package com.garvato.core.broadcast;

import com.dodola.rocoo.Hack;
import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.CollectionPacker;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.ProtocolCodec;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.Env;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.ent.v2.ProtosMapper;

import java.util.HashMap;
import java.util.Map;

public class GroupAllocProtocol {

    public GroupAllocProtocol() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

	// ----------------业务---------------------- 
    public final static class BroadcastService {

    	/**
    	 * Service id for both allocation messages; onReceive matches it together with the subtype.
    	 */
    	public static final Uint32 serviceId = new Uint32(3223);

    	public BroadcastService() {
    		if (Boolean.FALSE) {
    			System.out.println(Hack.class);
    		}
    	}
    	
    }
	
    /**
     * Subtype values within the service: 1 is the request and 2 is the response.
     */
    public static class AllocGroupType {
    	public static final Uint32 requestType = new Uint32(1);
    	public static final Uint32 responseType = new Uint32(2);

    	public AllocGroupType() {
    		if (Boolean.FALSE) {
    			System.out.println(Hack.class);
    		}
    	}
    }
    
    /**
     * 请求报文
     */
    public static class AllocGroupReq implements ProtoHeaderBase {
    	
    	/**
    	 * User kinds the request can carry; sendAllocGroup sets userTypeNormal for a normal login
    	 * and userTypeAnonymous for an anonymous one.
    	 */
    	public static final Uint32 userTypeOne = new Uint32(1);
    	public static final Uint32 userTypeNormal = new Uint32(2); // 登录
    	public static final Uint32 userTypeThree = new Uint32(3); 
    	public static final Uint32 userTypeAnonymous = new Uint32(4); // 匿名
    	public static final Uint32 userTypeFive = new Uint32(5);
    	public static final Uint32 userTypeSix = new Uint32(6);
    	public static final Uint32 serviceId = BroadcastService.serviceId;
    	public static final Uint32 msgType = AllocGroupType.requestType;
    	
    	/**
    	 * The default of 0 is not one of the constants above, and sendAllocGroup replaces it
    	 * before sending.
    	 */
    	public Uint32 userType = new Uint32(0);
    	
    	/**
    	 * Sent empty unless a caller fills it; an empty map is still written by the map encoder.
    	 */
    	public Map<String, String> extendInfo = new HashMap<String, String>();

    	public AllocGroupReq() {
    		if (Boolean.FALSE) {
    			System.out.println(Hack.class);
    		}
    	}
    	
		@Override
		public Uint32 getAppId() {
			return serviceId;
		}
		  
		@Override
		public Uint32 getSubAppId() {
			return msgType;
		}
    	
		@Override
		public void marshall(Bytes output) {
			Packer pack = new Packer();
			pack.pushUint32(userType);
			CollectionPacker.writeStringStringMap(pack, extendInfo);
			output.setBytes(pack.toBytes());
		}
		
		@Override
		public void unmarshall(Bytes input) {
			
		}

    	@Override
		public String toString() {
			return "AllocGroupReq usertype =  " + userType + " extendInfo = "
			+ extendInfo;
		}

    }
 
    /**
     * 下发报文
     */
    public static class AllocGroupRsp implements ProtoHeaderBase {
    	
    	public static final Uint32 serviceId = BroadcastService.serviceId;
    	public static final Uint32 msgType = AllocGroupType.responseType;
    	
    	/**
    	 * Group assigned by the server; onReceive narrows it with intValue and schedules a join to
    	 * it.
    	 */
    	public Uint32 groupId = new Uint32(0);
    	public Uint32 groupCurPersons = new Uint32(0);
    	
    	 // 扩展字段
    	public Map<String, String> extendInfo = new HashMap<String, String>();

    	public AllocGroupRsp() {
    		if (Boolean.FALSE) {
    			System.out.println(Hack.class);
    		}
    	}
    	
		@Override
		public Uint32 getAppId() {
			return serviceId;
		}
		  
		@Override
		public Uint32 getSubAppId() {
			return msgType;
		}
    	
		@Override
		public void marshall(Bytes output) {
		}
		
		@Override
		public void unmarshall(Bytes input) {
			// Reads groupId, then groupCurPersons, then the map, which must match the order the
			// server writes; the map is filled in place into the instance's extendInfo.
			ProtocolInputStream in = new ProtocolInputStream(input.getBytes());
			groupId = in.popUint32();
			groupCurPersons = in.popUint32();
			ProtocolCodec.readStringStringMap(in, extendInfo);
		}

    	@Override
    	public String toString() {
    		return "AllocGroupRsp groupid = " + groupId + " group_cur_persons = " + groupCurPersons + " extendInfo = "
    		+ extendInfo;
    	}

    }

	/**
	 * The mapper is taken for Env.svcType, the same type GroupAllocCoreImpl uses to send the
	 * request.
	 */
	public static void register() {
		ProtosMapper protosMapper = ProtosMapper.getInstance(Env.svcType);
		protosMapper.registerProtos(AllocGroupReq.class);
		protosMapper.registerProtos(AllocGroupRsp.class);
	}
}
