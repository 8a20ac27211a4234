/*
 * Declares the incoming red-packet broadcasts of service 60: gold with subtype 9, diamond with
 * subtype 10 and diamond-remind with subtype 22. Each class decodes its fields from the payload in
 * a fixed order and reports its service and subtype through static constants, which
 * RedPacketCoreImpl compares to pick the cast. Their marshall methods write nothing, and register
 * passes all three classes to ProtoRegistry in one call.
 */
package com.garvato.core.broadcast;

import com.dodola.rocoo.Hack;
import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.ProtocolCodec;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.ent.ProtoRegistry;
import com.garvato.core.ent.protos.ProtoHeaderBase;

import java.util.HashMap;
import java.util.Map;

public class RedPacketProtocol {

    public RedPacketProtocol() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

	// ----------------业务---------------------- 
    public final static class RedPacketService {

    	/**
    	 * RedPacketCoreImpl compares each packet against this id before looking at the subtype.
    	 */
    	public static final Uint32 serviceId = new Uint32(60);

    	public RedPacketService() {
    		if (Boolean.FALSE) {
    			System.out.println(Hack.class);
    		}
    	}
    	
    }
	
    /**
     * The subtypes share service 60 and have to stay distinct, because RedPacketCoreImpl chooses
     * the class to cast to by these values alone.
     */
    public static class RedPacketMsgType {
    	
    	public static final Uint32 redPacketGoldType = new Uint32(9);
    	
    	public static final Uint32 redPacketDiamondType = new Uint32(10);
    	
    	public static final Uint32 redPacketDiamondRemindType = new Uint32(22);

    	public RedPacketMsgType() {
    		if (Boolean.FALSE) {
    			System.out.println(Hack.class);
    		}
    	}

    }
    
    /**
     * PRedPacketGoldBC sid:60 msg_type:9
     */
    public static class RedPacketGoldBroadcast implements ProtoHeaderBase {

    	/**
    	 * Copied from the shared constants so that getAppId and getSubAppId return the same
    	 * objects that RedPacketCoreImpl compares against.
    	 */
    	public static final Uint32 serviceId = RedPacketService.serviceId;
    	
    	public static final Uint32 msgType = RedPacketMsgType.redPacketGoldType;
    	
    	/**
    	 * The string and Uint32 fields stay null until unmarshall runs.
    	 */
    	public String nick;   	// 发送玩家昵称
    	public String anchorNick; // 主播昵称
    	public Uint32 shortCid; // 短cid
    	public Uint32 topCid;
    	public Uint32 subCid;
    	
    	public Map<String, String> extendInfo = new HashMap<String, String>();

    	public RedPacketGoldBroadcast() {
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
			
			// Field order: two strings, three uint32 ids, then the string map, which is filled in
			// place into extendInfo; changing the order misreads every later field.
			ProtocolInputStream in = new ProtocolInputStream(input.getBytes());
			nick = in.popString();
			anchorNick = in.popString();
			shortCid = in.popUint32();
			topCid = in.popUint32();
			subCid = in.popUint32();
			ProtocolCodec.readStringStringMap(in, extendInfo);
		}

		@Override
		public String toString() {
			return "PRedPacketGoldBC{" +
					"nick='" + nick + '\'' +
					", anchorNick='" + anchorNick + '\'' +
					", shortCid=" + shortCid +
					", topCid=" + topCid +
					", subCid=" + subCid +
					", extendInfo=" + extendInfo +    
					'}';
		}
    }
    
    /**
     * PRedPacketDiamondBC sid:60   msg_type:10
     */
    public static class RedPacketDiamondBroadcast implements ProtoHeaderBase {

    	/**
    	 * Same service id as the gold broadcast; only the subtype tells the two apart.
    	 */
    	public static final Uint32 serviceId = RedPacketService.serviceId;
    	
    	public static final Uint32 msgType = RedPacketMsgType.redPacketDiamondType;
    	
    	public String nick;   	// 发送玩家昵称
    	public String anchorNick; // 主播昵称
    	public Uint32 shortCid; // 短cid
    	public Uint32 topCid;
    	public Uint32 subCid;
    	
    	public Map<String, String> extendInfo = new HashMap<String, String>();

    	public RedPacketDiamondBroadcast() {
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
			
			// Same byte layout as the gold broadcast; the two classes differ only in subtype and
			// toString label.
			ProtocolInputStream in = new ProtocolInputStream(input.getBytes());
			nick = in.popString();
			anchorNick = in.popString();
			shortCid = in.popUint32();
			topCid = in.popUint32();
			subCid = in.popUint32();
			ProtocolCodec.readStringStringMap(in, extendInfo);
		}

		@Override
		public String toString() {
			return "PRedPacketDiamondBC{" +
					"nick='" + nick + '\'' +
					", anchorNick='" + anchorNick + '\'' +
					", shortCid=" + shortCid +
					", topCid=" + topCid +
					", subCid=" + subCid +
					", extendInfo=" + extendInfo +
					'}';
		}

    }
    
    /**
     * PRedPacketDiamondRemindBC  sid:60   msg_type:22
     */
    public static class RedPacketDiamondRemindBroadcast implements ProtoHeaderBase {

    	/**
    	 * Subtype 22 under the same service; this is the only message here with no nick or channel
    	 * ids.
    	 */
    	public static final Uint32 serviceId = RedPacketService.serviceId;
    	
    	public static final Uint32 msgType = RedPacketMsgType.redPacketDiamondRemindType;
    	
    	public String remindText;
    	
    	public Map<String, String> extendInfo = new HashMap<String, String>();

    	public RedPacketDiamondRemindBroadcast() {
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
			
			// Reads one string and then the map; extendInfo is filled in place.
			ProtocolInputStream in = new ProtocolInputStream(input.getBytes());
			remindText = in.popString();
			ProtocolCodec.readStringStringMap(in, extendInfo);
		}

		@Override
		public String toString() {
			return "PRedPacketDiamondRemindBC{" +
					"remindText='" + remindText + '\'' +
					", extendInfo=" + extendInfo +
					'}';
		}
    }

	/**
	 * All three classes are registered together, and RedPacketCoreImpl calls this from its
	 * constructor before any broadcast can be handled.
	 */
	public static void register() {
		ProtoRegistry.register(
                RedPacketProtocol.RedPacketGoldBroadcast.class,
                RedPacketProtocol.RedPacketDiamondBroadcast.class,
                RedPacketProtocol.RedPacketDiamondRemindBroadcast.class);
	}
}
