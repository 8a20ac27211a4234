/*
 * Defines the request and response packet classes for one protocol family, each identified by the
 * shared app id 5003 from BaseIds plus its own sub id from PacketIds. registerProtocols hands all
 * of them to ProtoRegistry in a single call. Each Send class carries one string, param: encode
 * packs it with a Packer into the outgoing Bytes, and decode does nothing. Each Recv class does
 * the reverse: decode reads one string from the incoming Bytes into result, and encode does
 * nothing. The sends use the even ids 1000 to 1014 and 1020 to 1022, each paired with a receive
 * one id higher; 1016, 1018 and 1024 are receive-only.
 */
package com.garvato.core.business;

import com.dodola.rocoo.Hack;
import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.ent.ProtoRegistry;
import com.garvato.core.ent.protos.ProtoHeaderBase;

public class BusinessProtocols {

	public BusinessProtocols() {
		// Never runs; only keeps a reference to Hack in the class.
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Holds the one app id, 5003, that every packet class here returns from getAppId. Each
	 * REQUEST_ID field points at this same Uint32 instance, so changing this value moves the whole
	 * family at once.
	 */
	public static final class BaseIds{
		public static final Uint32 BASE_5003  = new Uint32(5003);

		public BaseIds() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}

	/**
	 * Sub ids, one per nested packet class, and each constant is used by exactly one class's
	 * RESPONSE_ID. Declaration order carries no meaning, since each field is set on its own; 1016
	 * and 1018 sit before 1014.
	 */
	public static class PacketIds{
		public static final Uint32 ID_1000  = new Uint32(1000);
		public static final Uint32 ID_1001  = new Uint32(1001);
		public static final Uint32 ID_1002  = new Uint32(1002);
		public static final Uint32 ID_1003  = new Uint32(1003);
		public static final Uint32 ID_1004  = new Uint32(1004);
		public static final Uint32 ID_1005  = new Uint32(1005);
		public static final Uint32 ID_1006  = new Uint32(1006);
		public static final Uint32 ID_1007  = new Uint32(1007);
		public static final Uint32 ID_1008  = new Uint32(1008);
		public static final Uint32 ID_1009  = new Uint32(1009);
		public static final Uint32 ID_1010  = new Uint32(1010);
		public static final Uint32 ID_1011  = new Uint32(1011);
		public static final Uint32 ID_1012  = new Uint32(1012);
		public static final Uint32 ID_1013  = new Uint32(1013);
		public static final Uint32 ID_1016  = new Uint32(1016);
		public static final Uint32 ID_1018  = new Uint32(1018);
		public static final Uint32 ID_1014  = new Uint32(1014);
		public static final Uint32 ID_1015  = new Uint32(1015);
		public static final Uint32 ID_1020  = new Uint32(1020);
		public static final Uint32 ID_1021  = new Uint32(1021);
		public static final Uint32 ID_1022  = new Uint32(1022);
		public static final Uint32 ID_1023  = new Uint32(1023);
		public static final Uint32 ID_1024  = new Uint32(1024);

		public PacketIds() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}

	/**
	 * Passes all 23 nested packet classes to ProtoRegistry in one varargs call. Each send is
	 * followed by its receive one id higher, and the receive-only 1016, 1018 and 1024 are slotted
	 * in between. The list is written out by hand, so a new packet class only reaches the registry
	 * if it is added here.
	 */
	public static void registerProtocols(){
		ProtoRegistry.register(
			SendPacket1002.class,
			RecvPacket1003.class,
			SendPacket1004.class,
			RecvPacket1005.class,
			SendPacket1006.class,
			RecvPacket1007.class,
			SendPacket1008.class,
			RecvPacket1009.class,
			SendPacket1010.class,
			RecvPacket1011.class,
			SendPacket1000.class, 
			RecvPacket1001.class,
			SendPacket1012.class,
			RecvPacket1013.class,
			RecvPacket1016.class,
			RecvPacket1018.class,
			SendPacket1014.class,
			RecvPacket1015.class,
			SendPacket1022.class,
			RecvPacket1023.class,
			SendPacket1020.class,
			RecvPacket1021.class,
			RecvPacket1024.class

		);
	}

	/**
	 * Request with sub id 1002 whose whole body is param. getAppId and getSubAppId return the
	 * static ids, so every instance reports the same pair whatever its contents.
	 */
	public static class SendPacket1002 implements ProtoHeaderBase {
		/**
		 * REQUEST_ID feeds getAppId and RESPONSE_ID feeds getSubAppId, even on a send class.
		 * RESPONSE_ID is therefore this packet's own sub id, not the id of a reply.
		 */
		public static final Uint32 REQUEST_ID = BaseIds.BASE_5003;
		public static final Uint32 RESPONSE_ID = PacketIds.ID_1002;

		/**
		 * Defaults to the empty string, so encode has a value to pack even if the caller sets
		 * nothing.
		 */
		public String param = "";

		public SendPacket1002() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public Uint32 getAppId() {
			return REQUEST_ID;
		}

		@Override
		public Uint32 getSubAppId() {
			return RESPONSE_ID;
		}
		@Override
		public void encode(Bytes out) {
			// The Packer is local, so encode keeps no state between calls and can be repeated. The
			// result is one packed string handed to out through setBytes.
			Packer packer = new Packer();
			packer.pushString(param);
			out.setBytes(packer.toBytes());
		}
		/**
		 * Left empty: incoming bytes are never parsed into this object. The id one higher, 1003,
		 * has its own receive class.
		 */
		@Override
		public void decode(Bytes bytes) { }
	}
	
	/**
	 * Holder for sub id 1003. result is only ever written by decode, never by encode or the
	 * constructor.
	 */
	public static class RecvPacket1003 implements ProtoHeaderBase {
		public static final Uint32 REQUEST_ID = BaseIds.BASE_5003;
		public static final Uint32 RESPONSE_ID = PacketIds.ID_1003;

		/**
		 * Starts null, unlike RecvPacket1001 and others that default to the empty string, so
		 * reading it before decode yields null.
		 */
		public String result;

		public RecvPacket1003() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public Uint32 getAppId() {
			return REQUEST_ID;
		}

		@Override
		public Uint32 getSubAppId() {
			return RESPONSE_ID;
		}
		@Override
		public void encode(Bytes out) { }
		@Override
		public void decode(Bytes bytes) {
			// Wraps the raw byte array in a new ProtocolInputStream and pops exactly one string.
			// Any bytes after that string are left unread.
			ProtocolInputStream pis = new ProtocolInputStream(bytes.getBytes());
			result = pis.popString();
		}
	}	

	/**
	 * Same body layout as SendPacket1002, one packed string, but under sub id 1004. Nothing in the
	 * bytes tells the two apart; only the sub id does.
	 */
	public static class SendPacket1004 implements ProtoHeaderBase {
		public static final Uint32 REQUEST_ID = BaseIds.BASE_5003;
		public static final Uint32 RESPONSE_ID = PacketIds.ID_1004;

		public String param = "";

		public SendPacket1004() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public Uint32 getAppId() {
			return REQUEST_ID;
		}

		@Override
		public Uint32 getSubAppId() {
			return RESPONSE_ID;
		}
		@Override
		public void encode(Bytes out) {
			Packer packer = new Packer();
			packer.pushString(param);
			out.setBytes(packer.toBytes());
		}
		@Override
		public void decode(Bytes bytes) { }
	}

	/**
	 * Reads one string under sub id 1005. result stays null until decode runs.
	 */
	public static class RecvPacket1005 implements ProtoHeaderBase {
		public static final Uint32 REQUEST_ID = BaseIds.BASE_5003;
		public static final Uint32 RESPONSE_ID = PacketIds.ID_1005;

		public String result;

		public RecvPacket1005() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public Uint32 getAppId() {
			return REQUEST_ID;
		}

		@Override
		public Uint32 getSubAppId() {
			return RESPONSE_ID;
		}
		@Override
		public void encode(Bytes out) { }
		@Override
		public void decode(Bytes bytes) {
			// There is no try/catch, so anything popString throws on a short or empty body reaches
			// the caller of decode.
			ProtocolInputStream pis = new ProtocolInputStream(bytes.getBytes());
			result = pis.popString();
		}
	}

	/**
	 * Sub id 1006 request; registerProtocols lists it directly before RecvPacket1007.
	 */
	public static class SendPacket1006 implements ProtoHeaderBase {
		public static final Uint32 REQUEST_ID = BaseIds.BASE_5003;
		public static final Uint32 RESPONSE_ID = PacketIds.ID_1006;

		public String param = "";

		public SendPacket1006() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public Uint32 getAppId() {
			return REQUEST_ID;
		}

		@Override
		public Uint32 getSubAppId() {
			return RESPONSE_ID;
		}
		@Override
		public void encode(Bytes out) {
			Packer packer = new Packer();
			packer.pushString(param);
			out.setBytes(packer.toBytes());
		}
		@Override
		public void decode(Bytes bytes) { }
	}
	
	/**
	 * Receive side for 1007; result starts null.
	 */
	public static class RecvPacket1007 implements ProtoHeaderBase {
		public static final Uint32 REQUEST_ID = BaseIds.BASE_5003;
		public static final Uint32 RESPONSE_ID = PacketIds.ID_1007;

		public String result;

		public RecvPacket1007() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public Uint32 getAppId() {
			return REQUEST_ID;
		}

		@Override
		public Uint32 getSubAppId() {
			return RESPONSE_ID;
		}
		@Override
		public void encode(Bytes out) { }
		@Override
		public void decode(Bytes bytes) {
			ProtocolInputStream pis = new ProtocolInputStream(bytes.getBytes());
			result = pis.popString();
		}
	}	

	/**
	 * Sub id 1008 request, packing param the same way as the other sends.
	 */
	public static class SendPacket1008 implements ProtoHeaderBase {
		public static final Uint32 REQUEST_ID = BaseIds.BASE_5003;
		public static final Uint32 RESPONSE_ID = PacketIds.ID_1008;

		public String param = "";

		public SendPacket1008() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public Uint32 getAppId() {
			return REQUEST_ID;
		}

		@Override
		public Uint32 getSubAppId() {
			return RESPONSE_ID;
		}
		@Override
		public void encode(Bytes out) {
			Packer packer = new Packer();
			packer.pushString(param);
			out.setBytes(packer.toBytes());
		}
		@Override
		public void decode(Bytes bytes) { }
	}
	
	/**
	 * Receive side for 1009, one string popped into result.
	 */
	public static class RecvPacket1009 implements ProtoHeaderBase {
		public static final Uint32 REQUEST_ID = BaseIds.BASE_5003;
		public static final Uint32 RESPONSE_ID = PacketIds.ID_1009;

		public String result;

		public RecvPacket1009() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public Uint32 getAppId() {
			return REQUEST_ID;
		}

		@Override
		public Uint32 getSubAppId() {
			return RESPONSE_ID;
		}
		@Override
		public void encode(Bytes out) { }
		@Override
		public void decode(Bytes bytes) {
			ProtocolInputStream pis = new ProtocolInputStream(bytes.getBytes());
			result = pis.popString();
		}
	}	
	
	/**
	 * Sub id 1010 request; its pair is RecvPacket1011.
	 */
	public static class SendPacket1010 implements ProtoHeaderBase {
		public static final Uint32 REQUEST_ID = BaseIds.BASE_5003;
		public static final Uint32 RESPONSE_ID = PacketIds.ID_1010;

		public String param = "";

		public SendPacket1010() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public Uint32 getAppId() {
			return REQUEST_ID;
		}

		@Override
		public Uint32 getSubAppId() {
			return RESPONSE_ID;
		}
		@Override
		public void encode(Bytes out) {
			Packer packer = new Packer();
			packer.pushString(param);
			out.setBytes(packer.toBytes());
		}
		@Override
		public void decode(Bytes bytes) { }
	}
	
	/**
	 * Receive side for 1011; result stays null until decode.
	 */
	public static class RecvPacket1011 implements ProtoHeaderBase {
		public static final Uint32 REQUEST_ID = BaseIds.BASE_5003;
		public static final Uint32 RESPONSE_ID = PacketIds.ID_1011;

		public String result;

		public RecvPacket1011() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public Uint32 getAppId() {
			return REQUEST_ID;
		}

		@Override
		public Uint32 getSubAppId() {
			return RESPONSE_ID;
		}
		@Override
		public void encode(Bytes out) { }
		@Override
		public void decode(Bytes bytes) {
			ProtocolInputStream pis = new ProtocolInputStream(bytes.getBytes());
			result = pis.popString();
		}
	}	
	
	/**
	 * Lowest sub id of the family, yet registered after the 1002 to 1011 classes. Registration
	 * order does not follow numeric order.
	 */
	public static class SendPacket1000 implements ProtoHeaderBase {
		public static final Uint32 REQUEST_ID = BaseIds.BASE_5003;
		public static final Uint32 RESPONSE_ID = PacketIds.ID_1000;

		public String param = "";

		public SendPacket1000() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public Uint32 getAppId() {
			return REQUEST_ID;
		}

		@Override
		public Uint32 getSubAppId() {
			return RESPONSE_ID;
		}
		@Override
		public void encode(Bytes out) {
			Packer packer = new Packer();
			packer.pushString(param);
			out.setBytes(packer.toBytes());
		}
		@Override
		public void decode(Bytes bytes) { }
	}
	
	/**
	 * First receive class whose result defaults to the empty string, so a caller reading it before
	 * decode sees "" instead of null.
	 */
	public static class RecvPacket1001 implements ProtoHeaderBase {
		public static final Uint32 REQUEST_ID = BaseIds.BASE_5003;
		public static final Uint32 RESPONSE_ID = PacketIds.ID_1001;

		public String result = "";

		public RecvPacket1001() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public Uint32 getAppId() {
			return REQUEST_ID;
		}

		@Override
		public Uint32 getSubAppId() {
			return RESPONSE_ID;
		}
		@Override
		public void encode(Bytes out) { }
		@Override
		public void decode(Bytes bytes) {
			ProtocolInputStream pis = new ProtocolInputStream(bytes.getBytes());
			result = pis.popString();
		}
	}	

	/**
	 * Sub id 1012 request; it is paired with RecvPacket1013.
	 */
	public static class SendPacket1012 implements ProtoHeaderBase {
		public static final Uint32 REQUEST_ID = BaseIds.BASE_5003;
		public static final Uint32 RESPONSE_ID = PacketIds.ID_1012;

		public String param = "";

		public SendPacket1012() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public Uint32 getAppId() {
			return REQUEST_ID;
		}

		@Override
		public Uint32 getSubAppId() {
			return RESPONSE_ID;
		}
		@Override
		public void encode(Bytes out) {
			Packer packer = new Packer();
			packer.pushString(param);
			out.setBytes(packer.toBytes());
		}
		@Override
		public void decode(Bytes bytes) { }
	}
	
	/**
	 * Receive side for 1013; result defaults to "".
	 */
	public static class RecvPacket1013 implements ProtoHeaderBase {
		public static final Uint32 REQUEST_ID = BaseIds.BASE_5003;
		public static final Uint32 RESPONSE_ID = PacketIds.ID_1013;

		public String result = "";

		public RecvPacket1013() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public Uint32 getAppId() {
			return REQUEST_ID;
		}

		@Override
		public Uint32 getSubAppId() {
			return RESPONSE_ID;
		}
		@Override
		public void encode(Bytes out) { }
		@Override
		public void decode(Bytes bytes) {
			ProtocolInputStream pis = new ProtocolInputStream(bytes.getBytes());
			result = pis.popString();
		}
	}	

	/**
	 * Receive-only: no send class has the id one below, since 1015 is itself a receive class. The
	 * same decode rule applies: one string, the rest ignored.
	 */
	public static class RecvPacket1016 implements ProtoHeaderBase {
		public static final Uint32 REQUEST_ID = BaseIds.BASE_5003;
		public static final Uint32 RESPONSE_ID = PacketIds.ID_1016;

		public String result = "";

		public RecvPacket1016() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public Uint32 getAppId() {
			return REQUEST_ID;
		}

		@Override
		public Uint32 getSubAppId() {
			return RESPONSE_ID;
		}
		@Override
		public void encode(Bytes out) { }
		@Override
		public void decode(Bytes bytes) {
			ProtocolInputStream pis = new ProtocolInputStream(bytes.getBytes());
			result = pis.popString();
		}
	}	
	
	/**
	 * Also receive-only; no class here uses 1017, so nothing is paired with it.
	 */
	public static class RecvPacket1018 implements ProtoHeaderBase {
		public static final Uint32 REQUEST_ID = BaseIds.BASE_5003;
		public static final Uint32 RESPONSE_ID = PacketIds.ID_1018;

		public String result = "";

		public RecvPacket1018() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public Uint32 getAppId() {
			return REQUEST_ID;
		}

		@Override
		public Uint32 getSubAppId() {
			return RESPONSE_ID;
		}
		@Override
		public void encode(Bytes out) { }
		@Override
		public void decode(Bytes bytes) {
			ProtocolInputStream pis = new ProtocolInputStream(bytes.getBytes());
			result = pis.popString();
		}
	}	

	/**
	 * Declared after 1016 and 1018 though its id is lower; it pairs with RecvPacket1015.
	 */
	public static class SendPacket1014 implements ProtoHeaderBase {
		public static final Uint32 REQUEST_ID = BaseIds.BASE_5003;
		public static final Uint32 RESPONSE_ID = PacketIds.ID_1014;

		/**
		 * The only send class whose param has no empty-string default, so it is null until
		 * assigned. Callers need to set it before encode.
		 */
		public String param;

		public SendPacket1014() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public Uint32 getAppId() {
			return REQUEST_ID;
		}

		@Override
		public Uint32 getSubAppId() {
			return RESPONSE_ID;
		}
		@Override
		public void encode(Bytes out) {
			Packer packer = new Packer();
			packer.pushString(param);
			out.setBytes(packer.toBytes());
		}

		@Override
		public void decode(Bytes bytes) { 

		}
	}
	
	/**
	 * Receive side for 1014's request, under sub id 1015.
	 */
	public static class RecvPacket1015 implements ProtoHeaderBase {
		public static final Uint32 REQUEST_ID = BaseIds.BASE_5003;
		public static final Uint32 RESPONSE_ID = PacketIds.ID_1015;

		public String result = "";

		public RecvPacket1015() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public Uint32 getAppId() {
			return REQUEST_ID;
		}

		@Override
		public Uint32 getSubAppId() {
			return RESPONSE_ID;
		}
		@Override
		public void encode(Bytes out) { }
		@Override
		public void decode(Bytes bytes) {
			ProtocolInputStream pis = new ProtocolInputStream(bytes.getBytes());
			result = pis.popString();
		}
	}	

	/**
	 * Highest sub id in the family and receive-only; registered last in registerProtocols.
	 */
	public static class RecvPacket1024 implements ProtoHeaderBase {
		public static final Uint32 REQUEST_ID = BaseIds.BASE_5003;
		public static final Uint32 RESPONSE_ID = PacketIds.ID_1024;

		public String result = "";

		public RecvPacket1024() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public Uint32 getAppId() {
			return REQUEST_ID;
		}

		@Override
		public Uint32 getSubAppId() {
			return RESPONSE_ID;
		}
		@Override
		public void encode(Bytes out) { }
		@Override
		public void decode(Bytes bytes) {
			ProtocolInputStream pis = new ProtocolInputStream(bytes.getBytes());
			result = pis.popString();
		}
	}	
	
	/**
	 * Registered before SendPacket1020, again out of numeric order; it pairs with RecvPacket1023.
	 */
	public static class SendPacket1022 implements ProtoHeaderBase {
		public static final Uint32 REQUEST_ID = BaseIds.BASE_5003;
		public static final Uint32 RESPONSE_ID = PacketIds.ID_1022;

		public String param = "";

		public SendPacket1022() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public Uint32 getAppId() {
			return REQUEST_ID;
		}

		@Override
		public Uint32 getSubAppId() {
			return RESPONSE_ID;
		}
		@Override
		public void encode(Bytes out) {
			Packer packer = new Packer();
			packer.pushString(param);
			out.setBytes(packer.toBytes());
		}
		@Override
		public void decode(Bytes bytes) { }
	}
	
	/**
	 * Receive side for 1023; result starts null, unlike 1024 just above.
	 */
	public static class RecvPacket1023 implements ProtoHeaderBase {
		public static final Uint32 REQUEST_ID = BaseIds.BASE_5003;
		public static final Uint32 RESPONSE_ID = PacketIds.ID_1023;

		public String result;

		public RecvPacket1023() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public Uint32 getAppId() {
			return REQUEST_ID;
		}

		@Override
		public Uint32 getSubAppId() {
			return RESPONSE_ID;
		}
		@Override
		public void encode(Bytes out) { }
		@Override
		public void decode(Bytes bytes) {
			ProtocolInputStream pis = new ProtocolInputStream(bytes.getBytes());
			result = pis.popString();
		}
	}	
	
	/**
	 * Sub id 1020 request, one packed string; its pair is RecvPacket1021.
	 */
	public static class SendPacket1020 implements ProtoHeaderBase {
		public static final Uint32 REQUEST_ID = BaseIds.BASE_5003;
		public static final Uint32 RESPONSE_ID = PacketIds.ID_1020;

		public String param = "";

		public SendPacket1020() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public Uint32 getAppId() {
			return REQUEST_ID;
		}

		@Override
		public Uint32 getSubAppId() {
			return RESPONSE_ID;
		}
		@Override
		public void encode(Bytes out) {
			Packer packer = new Packer();
			packer.pushString(param);
			out.setBytes(packer.toBytes());
		}
		@Override
		public void decode(Bytes bytes) { }
	}
	
	/**
	 * Receive side for 1021; result stays null until decode is called.
	 */
	public static class RecvPacket1021 implements ProtoHeaderBase {
		public static final Uint32 REQUEST_ID = BaseIds.BASE_5003;
		public static final Uint32 RESPONSE_ID = PacketIds.ID_1021;

		public String result;

		public RecvPacket1021() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public Uint32 getAppId() {
			return REQUEST_ID;
		}

		@Override
		public Uint32 getSubAppId() {
			return RESPONSE_ID;
		}
		@Override
		public void encode(Bytes out) { }
		@Override
		public void decode(Bytes bytes) {
			// A fresh stream is built on each call, so decoding new bytes overwrites result rather
			// than reading on from a previous position.
			ProtocolInputStream pis = new ProtocolInputStream(bytes.getBytes());
			result = pis.popString();
		}
	}

}
