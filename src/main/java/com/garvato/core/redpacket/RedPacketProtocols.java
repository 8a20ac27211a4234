/*
 * Defines the request and response messages of the red-packet service and registers them with
 * ProtoRegistry. Every message carries the shared service id 60 and its own command id from
 * MessageIds. Request classes build their body in marshal by pushing fields into a Packer and
 * storing the packed bytes in the given Bytes; their unmarshal does nothing. Response classes do
 * the reverse: unmarshal pops fields from a ProtocolInputStream, and marshal does nothing. The
 * wire carries no field names, so the push or pop order in each class is the message layout, and
 * every message ends with the extend string map.
 */
package com.garvato.core.redpacket;

import com.dodola.rocoo.Hack;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RedPacketProtocols {

	public RedPacketProtocols() {
		// 仅引用 Hack 类，条件恒为假，从不执行
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/** 服务号　*/
	public static final class ServiceId {
		// 服务号
		public static final Uint32 serviceId = new Uint32(60);

		public ServiceId() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}
	
	/** 命令字 */
	public static class MessageIds {
		// 发红包前查询命令字
		public static final Uint32 PRE_RED_PACKET = new Uint32(1);
		/** 发红包命令字　*/
		public static final Uint32 RED_PACKET = new Uint32(2);
		/** 发红包响应命令字　*/
		public static final Uint32 RED_PACKET_RSP = new Uint32(3);
		
		/** 发红包用户数据 */
		public static final Uint32 GRAB_USER = new Uint32(4);
		
		/** 查询红包 */
		public static final Uint32 QUERY = new Uint32(7);
		
		/** 红包列表 */
		public static final Uint32 LIST = new Uint32(8);
		
		/** 抢红包命令字　*/
		public static final Uint32 GRAB = new Uint32(13);
		
		/** 查询红包详情　*/
		public static final Uint32 DETAIL = new Uint32(14);

		/** 发红包界面初始化　*/
		public static final Uint32 PRE_INIT = new Uint32(17);
		
		/** 状态请求　*/
		public static final Uint32 STATUS = new Uint32(18);
		
		/** 主播红包钻石提示 */
		public static final Uint32 GOLD_REMIND = new Uint32(19);

		public MessageIds() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
		
	}

	/**
	 * Body is userType, yyVersion, platform, then extend. RedPacketQueryReq and RedPacketStatusReq
	 * use the same layout and differ only in command id: 17 here, 7 and 18 there.
	 */
	public static class RedPacketInitReq implements ProtoHeaderBase {
		public static final Uint32 serviceId = ServiceId.serviceId;
		public static final Uint32 commandId = MessageIds.PRE_INIT;
		public Uint32 userType = new Uint32(0); // 用户类型
		public String yyVersion = ""; // yy版本
		public Uint32 platform = new Uint32(0); // 平台
		public Map<String,String> extend = new HashMap<String, String>(); // 预留字段

		public RedPacketInitReq() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		/**
		 * Every class in this file returns ServiceId.serviceId (60) as app id, so the sub-app id,
		 * here PRE_INIT (17), is what sets one message type apart from another.
		 */
		@Override
		public Uint32 getAppId() {
			return serviceId;
		}

		@Override
		public Uint32 getSubAppId() {
			return commandId;
		}

		@Override
		public void marshal(Bytes data) {
			// Values are pushed in wire order; moving, adding or dropping a push shifts the bytes
			// the peer reads for every later field.
			Packer packer = new Packer();
			packer.pushUint32(userType);
			packer.pushString(yyVersion);
			packer.pushUint32(platform);
			// extend is the last element in every message of this file, after all fixed fields.
			CollectionPacker.pushStringMap(packer, extend);
			// setBytes puts the packed body into the caller's Bytes, which is how the encoded
			// result is handed back.
			data.setBytes(packer.toBytes());
		}

		/**
		 * Only marshal is implemented; decoding into this request leaves every field at its
		 * default.
		 */
		@Override
		public void unmarshal(Bytes data) {
		}

	}
	
	/**
	 * Decoded reply under command 1 (PRE_RED_PACKET), not 17, even though RedPacketInitReq is sent
	 * with PRE_INIT.
	 */
	public static class PreRedPacketRsp implements ProtoHeaderBase {
		public static final Uint32 serviceId = ServiceId.serviceId;
		public static final Uint32 commandId = MessageIds.PRE_RED_PACKET;
		public Uint32 result = new Uint32(0); // 结果
		public Uint32 userType = new Uint32(0); // 用户类型
		public Uint32 realPopularity = new Uint32(0); // 实时人气
		public Uint32 redPacketMinAmount = new Uint32(0); // 发送红包最小金额
		public Uint32 anchorGoldAmount = new Uint32(0); // 主播余额
		public String yesterdayUserNick = ""; // 昨日领取金额最多的用户昵称
		public Uint32 yesterdayMaxYBAmount = new Uint32(0); // 昨日领取金额最多的用户领取金额
		public Boolean goldRemind = false; // 主播红包钻石提示标记
		/**
		 * Starts as null, unlike the other strings here, and stays null until unmarshal fills it;
		 * toString then prints null.
		 */
		public String remindText; // 主播红包钻石提示文案
		public List<String> words = new ArrayList<String>();	// 祝福语列表
		public Map<String,String> extend = new HashMap<String, String>(); // 预留字段

		public PreRedPacketRsp() {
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
			return commandId;
		}

		@Override
		public void marshal(Bytes datas) {
		}

		@Override
		public void unmarshal(Bytes datas) {
			// Each pop consumes the next value in the stream, so the calls must match the sender's
			// field order exactly; one missed or extra pop misreads every field after it.
			ProtocolInputStream localpis = new ProtocolInputStream(datas.getBytes());
			result = localpis.popUint32();
			userType = localpis.popUint32();
			realPopularity = localpis.popUint32();
			redPacketMinAmount = localpis.popUint32();
			anchorGoldAmount = localpis.popUint32();
			yesterdayUserNick = localpis.popString();
			yesterdayMaxYBAmount = localpis.popUint32();
			// goldRemind is a boxed Boolean assigned from popBoolean.
			goldRemind = localpis.popBoolean();
			remindText = localpis.popString();
			// The field is not reassigned: the codec decodes into the list and map objects the
			// instance was built with.
			ProtocolCodec.unmarshalStringList(localpis, words);
			ProtocolCodec.unmarshalStringMap(localpis, extend);
		}
		@Override
		public String toString() {
			return "PPreRedPacketRsp{" +
					"result=" + result +
					", userType=" + userType +
					", realPopularity=" + realPopularity +
					", redPacketMinAmount=" + redPacketMinAmount +
					", anchorGoldAmount=" + anchorGoldAmount +
					", yesterdayUserNick='" + yesterdayUserNick + '\'' +
					", yesterdayMaxYBAmount=" + yesterdayMaxYBAmount +
					", goldRemind=" + goldRemind +
					", remindText='" + remindText + '\'' +
					", words=" + words +
					", extend=" + extend +
					'}';
		}
		
	}
	
	/**
	 * Send request under command 2 (RED_PACKET); its reply is decoded by RedPacketRsp under
	 * command 3.
	 */
	public static class RedPacketReq implements ProtoHeaderBase {
		/** 服务号 */
		public static final Uint32 serviceId = ServiceId.serviceId;
		/** 命令字 */
		public static final Uint32 commandId = MessageIds.RED_PACKET;
		public Uint32 anchorId = new Uint32(0); // 主播id
		public Uint32 userType = new Uint32(0); // 用户类型
		public Uint32 redPacketType = new Uint32(0); // 红包类型
		public Uint32 totalAmount = new Uint32(0); // 总金额
		public Uint32 redPacketNum = new Uint32(0);
		public Uint32 realPopularity = new Uint32(0); //实时人气
		public String word = "";   // 祝福语
		public String yyVersion = ""; // yy版本
		public Uint32 platform = new Uint32(0); // 平台
		public String source = ""; // 应用标示
		public String imei = ""; // 设备IMEI
		public String ip = ""; // IP地址
		public String mac = ""; // Mac地址
		public Map<String,String> extend = new HashMap<String, String>(); // 预留字段

		public RedPacketReq() {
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
			return commandId;
		}

		@Override
		public void marshal(Bytes datas) {
			// Six numbers come first (anchorId through realPopularity), then word and yyVersion,
			// the platform number, the four device strings, and extend.
			Packer packer = new Packer();
			packer.pushUint32(anchorId);
			packer.pushUint32(userType);
			packer.pushUint32(redPacketType);
			packer.pushUint32(totalAmount);
			packer.pushUint32(redPacketNum);
			packer.pushUint32(realPopularity);
			packer.pushString(word);
			packer.pushString(yyVersion);
			packer.pushUint32(platform);
			packer.pushString(source);
			packer.pushString(imei);
			packer.pushString(ip);
			packer.pushString(mac);
			CollectionPacker.pushStringMap(packer, extend);
			datas.setBytes(packer.toBytes());
		}

		/**
		 * Only marshal is implemented; this request is never decoded here.
		 */
		@Override
		public void unmarshal(Bytes datas) {

		}
		@Override
		public String toString() {
			return "PRedPacketReq{" +
					"anchorId=" + anchorId +
					", userType=" + userType +
					", redPacketType=" + redPacketType +
					", totalAmount=" + totalAmount +
					", redPacketNum=" + redPacketNum +
					", realPopularity=" + realPopularity +
					", word='" + word + '\'' +
					", yyVersion='" + yyVersion + '\'' +
					", platform=" + platform +
					", source='" + source + '\'' +
					", imei='" + imei + '\'' +
					", ip='" + ip + '\'' +
					", mac='" + mac + '\'' +
					", extend=" + extend +
					'}';
		}

	}

	/**
	 * Reply to a send request: result code, total amount, then extend.
	 */
	public static class RedPacketRsp implements ProtoHeaderBase {
		/** 服务号 */
		public static final Uint32 serviceId = ServiceId.serviceId;
		/** 命令字 */
		public static final Uint32 commandId = MessageIds.RED_PACKET_RSP;
		public Uint32 result = new Uint32(0); // 结果
		public Uint32 totalAmount = new Uint32(0); // 红包总额
		public Map<String,String> extend = new HashMap<String, String>(); // 预留字段

		public RedPacketRsp() {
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
			return commandId;
		}

		@Override
		public void marshal(Bytes datas) {
			
		}

		@Override
		public void unmarshal(Bytes datas) {
			// Reads the two numbers before the map; the layout is result, totalAmount, extend.
			ProtocolInputStream localpis = new ProtocolInputStream(
					datas.getBytes());
			result = localpis.popUint32();
			totalAmount = localpis.popUint32();
			ProtocolCodec.unmarshalStringMap(localpis, extend);
		}
		@Override
		public String toString() {
			return "PRedPacketRsp{" +
					"result=" + result +
					", extend=" + extend +
					'}';
		}
		
	}
	
	/**
	 * Decode-only message under command 4 describing one sent red packet: its id, type, wording,
	 * sender, anchor and yesterday's top receiver. It has no toString of its own.
	 */
	public static class RedPacketGrabUserRsp implements ProtoHeaderBase {
		/** 服务号 */
		public static final Uint32 serviceId = ServiceId.serviceId;
		/** 命令字 */
		public static final Uint32 commandId = MessageIds.GRAB_USER;
		public String redPacketId = ""; // 红包Id
		public Uint32 userType = new Uint32(0); // 用户类型
		public Uint32 redPacketType = new Uint32(0); // 红包类型
		public String word = "";   // 祝福语
		public Uint32 uid = new Uint32(0); // 发红包用户id
		public Uint32 anchorId = new Uint32(0); // 主播id
		public String nick = "";//发红包用户昵称
		public String avatarUrl = "";//发红包用户头像地址
		public String yesterdayUserNick = "";//昨日领取最多用户的用户昵称
		public Uint32 yesterdayMaxYBAmount = new Uint32(0); // 昨日领取最多的YB金额
		public Map<String,String> extend = new HashMap<String, String>(); // 预留字段

		public RedPacketGrabUserRsp() {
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
			return commandId;
		}

		@Override
		public void marshal(Bytes datas) {
			
		}

		@Override
		public void unmarshal(Bytes datas) {
			ProtocolInputStream localpis = new ProtocolInputStream(
					datas.getBytes());
			// The red packet id comes as a string, while the sender uid and anchorId come as
			// 32-bit numbers.
			redPacketId = localpis.popString();
			userType = localpis.popUint32();
			redPacketType = localpis.popUint32();
			word = localpis.popString();
			uid = localpis.popUint32();
			anchorId = localpis.popUint32();
			nick = localpis.popString();
			avatarUrl = localpis.popString();
			yesterdayUserNick = localpis.popString();
			yesterdayMaxYBAmount = localpis.popUint32();
			ProtocolCodec.unmarshalStringMap(localpis, extend);
		}

	}
	
	/**
	 * Same body as RedPacketInitReq but sent under command 7 (QUERY).
	 */
	public static class RedPacketQueryReq implements ProtoHeaderBase {
		public static final Uint32 serviceId = ServiceId.serviceId;
		public static final Uint32 commandId = MessageIds.QUERY;
		public Uint32 userType = new Uint32(0); // 用户类型
		public String yyVersion = ""; // yy版本
		public Uint32 platform = new Uint32(0); // 平台
		public Map<String,String> extend = new HashMap<String, String>(); // 预留字段

		public RedPacketQueryReq() {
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
			return commandId;
		}

		@Override
		public void marshal(Bytes data) {
			Packer packer = new Packer();
			packer.pushUint32(userType);
			packer.pushString(yyVersion);
			packer.pushUint32(platform);
			CollectionPacker.pushStringMap(packer, extend);
			data.setBytes(packer.toBytes());
		}

		@Override
		public void unmarshal(Bytes data) {
		}

	}
	
	/**
	 * Reply under command 8 (LIST) with a result code, a count and the list of valid red packets.
	 */
	public static class GetRedPacketListRsp implements ProtoHeaderBase {
		public static final Uint32 serviceId = ServiceId.serviceId;
		public static final Uint32 commandId = MessageIds.LIST;
		public Uint32 result = new Uint32(0); // 结果
		public Uint32 validRedPacketNum = new Uint32(0); // 有效红包数
		// 有效红包列表
		public Map<String, Map<String,String>> redPacketList = new LinkedHashMap<String,Map<String,String>>();
		public Map<String,String> extend = new HashMap<String, String>(); // 预留字段
		public GetRedPacketListRsp() {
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
			return commandId;
		}

		@Override
		public void marshal(Bytes data) {
		
		}

		@Override
		public void unmarshal(Bytes data) {
			ProtocolInputStream localpis = new ProtocolInputStream(data.getBytes());
			result = localpis.popUint32();
			// validRedPacketNum is its own wire field and is not computed from redPacketList's
			// size.
			validRedPacketNum = localpis.popUint32();
			// Decodes a map whose values are string maps; because the field is a LinkedHashMap,
			// iteration follows the order in which entries were decoded.
			ProtocolCodec.unmarshalMapOfMaps(localpis, redPacketList);
			ProtocolCodec.unmarshalStringMap(localpis,extend);
			
		}
		@Override
		public String toString() {
			return "PGetRedPacketListRsp{" +
					"result=" + result +
					", validRedPacketNum=" + validRedPacketNum +
					", redPacketList=" + redPacketList +
					", extend=" + extend +
					'}';
		}
		
	}
	
	/**
	 * Grab request under command 13; the body is only the red packet id string followed by extend.
	 */
	public static class GrabRedPacketReq implements ProtoHeaderBase {
		/** 服务号 */
		public static final Uint32 serviceId = ServiceId.serviceId;
		/** 命令字 */
		public static final Uint32 commandId = MessageIds.GRAB;
		public String id = ""; // 红包id
		public Map<String,String> extend = new HashMap<String, String>(); // 预留字段

		public GrabRedPacketReq() {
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
			return commandId;
		}

		@Override
		public void marshal(Bytes datas) {
			Packer packer = new Packer();
			packer.pushString(id);
			CollectionPacker.pushStringMap(packer, extend);
			datas.setBytes(packer.toBytes());
		}

		@Override
		public void unmarshal(Bytes datas) {
			
		}
		@Override
		public String toString() {
			return "PGrabRedPacketReq{" +
					"id='" + id + '\'' +
					", extend=" + extend +
					'}';
		}
		
	}
	
	/**
	 * Detail reply under command 14 with the grab outcome, the sender, the best-luck user and the
	 * list of grabs.
	 */
	public static class RedPacketDetailRsp implements ProtoHeaderBase {
		public static final Uint32 serviceId = ServiceId.serviceId;
		public static final Uint32 commandId = MessageIds.DETAIL;
		public Uint32 type = new Uint32(0); // 查询类型 
		public Uint32 result = new Uint32(0); // 结果
		public Uint32 money = new Uint32(0); // 领取金额
		public Uint32 toUid = new Uint32(0); // 领取者id
		/**
		 * Primitive boolean here, unlike the boxed Boolean flags in the other responses.
		 */
		public boolean isAnchor = false; // 是否主播
		public Uint32 totalGold = new Uint32(0); // 钻石余额
		public Map<String,String> redPacketInfo = new HashMap<String, String>(); // 红包信息
		public Map<String,String> ownerInfo = new HashMap<String, String>(); // 发红包用户信息
		public Map<String,String> lastMaxUserInfo = new HashMap<String, String>(); // 手气最佳用户信息
		public List<Map<String,String>> grabUserList = new ArrayList<Map<String,String>>(); // 领取红包列表
		public Map<String,String> extend = new HashMap<String, String>(); // 预留字段

		public RedPacketDetailRsp() {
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
			return commandId;
		}

		@Override
		public void marshal(Bytes datas) {
			
		}

		@Override
		public void unmarshal(Bytes datas) {
			ProtocolInputStream localpis = new ProtocolInputStream(datas.getBytes());
			type = localpis.popUint32();
			result = localpis.popUint32();
			money = localpis.popUint32();
			toUid = localpis.popUint32();
			// On the wire totalGold precedes isAnchor, the reverse of the field declaration and
			// toString order; keep this pop order.
			totalGold = localpis.popUint32();
			isAnchor = localpis.popBoolean();
			ProtocolCodec.unmarshalStringMap(localpis, redPacketInfo);
			ProtocolCodec.unmarshalStringMap(localpis, ownerInfo);
			ProtocolCodec.unmarshalStringMap(localpis, lastMaxUserInfo);
			// Decodes a list of string maps into grabUserList, one map per element in decoded
			// order.
			ProtocolCodec.unmarshalMapList(localpis, grabUserList);
			// extend follows the three info maps and the grab list.
			ProtocolCodec.unmarshalStringMap(localpis, extend);
			
		}
		
		@Override
		public String toString() {
			return "{" +
					"type=" + type +
					", result=" + result + 
					", money=" + money +
					", toUID=" + toUid +
					", isAnchor=" + isAnchor +
					", totalgold=" + totalGold +
					", redPacketInfo=" + redPacketInfo +
					", ownerInfo=" + ownerInfo +
					", lastMaxuserInfo=" + lastMaxUserInfo +
					", grabUserList=" + grabUserList +
					", extend=" + extend +
					'}';
		}

	}
	
	/**
	 * Same body as RedPacketInitReq but sent under command 18 (STATUS).
	 */
	public static class RedPacketStatusReq implements ProtoHeaderBase {
		public static final Uint32 serviceId = ServiceId.serviceId;
		public static final Uint32 commandId = MessageIds.STATUS;
		public Uint32 userType = new Uint32(0); // 用户类型
		public String yyVersion = ""; // yy版本
		public Uint32 platform = new Uint32(0); // 平台
		public Map<String,String> extend = new HashMap<String, String>(); // 预留字段

		public RedPacketStatusReq() {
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
			return commandId;
		}

		@Override
		public void marshal(Bytes data) {
			Packer packer = new Packer();
			packer.pushUint32(userType);
			packer.pushString(yyVersion);
			packer.pushUint32(platform);
			CollectionPacker.pushStringMap(packer, extend);
			data.setBytes(packer.toBytes());
		}

		@Override
		public void unmarshal(Bytes data) {
			
		}

	}
	
	/**
	 * Reply under command 19 carrying the same reminder flag and text as PreRedPacketRsp, sent as
	 * a separate message.
	 */
	public static class AnchorGoldRemindRsp implements ProtoHeaderBase {
		public static final Uint32 serviceId = ServiceId.serviceId;
		public static final Uint32 commandId = MessageIds.GOLD_REMIND;
		public Uint32 result = new Uint32(0); // 结果
		public Boolean goldRemind = false; //  主播红包钻石提示标记
		/**
		 * Null until unmarshal runs.
		 */
		public String remindText; //  主播红包钻石提示文案
		public Map<String,String> extend = new HashMap<String, String>(); // 预留字段

		public AnchorGoldRemindRsp() {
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
			return commandId;
		}

		@Override
		public void marshal(Bytes datas) {
		
		}

		@Override
		public void unmarshal(Bytes datas) {
			// Layout is result, goldRemind, remindText, then extend.
			ProtocolInputStream localpis = new ProtocolInputStream(datas.getBytes());
			result = localpis.popUint32();
			goldRemind = localpis.popBoolean();
			remindText = localpis.popString();
			ProtocolCodec.unmarshalStringMap(localpis,extend);
		}
		@Override
		public String toString() {
			return "PAnchorGoldRemindRsp{" +
					"result=" + result +
					", goldRemind=" + goldRemind +
					", remindText='" + remindText + '\'' +
					", extend=" + extend +
					'}';
		}
		
	}
	
	/**
	 * Passes all eleven message classes to ProtoRegistry in one call; ServiceId and MessageIds are
	 * not passed, only classes that implement ProtoHeaderBase.
	 */
	public static void registerProtocols() {	
		ProtoRegistry.register(RedPacketInitReq.class, PreRedPacketRsp.class, RedPacketReq.class, RedPacketRsp.class, RedPacketGrabUserRsp.class,
				RedPacketQueryReq.class, GetRedPacketListRsp.class, GrabRedPacketReq.class, RedPacketDetailRsp.class, RedPacketStatusReq.class,
				AnchorGoldRemindRsp.class);
	}
}
