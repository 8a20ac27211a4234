/*
 * Holds the request side of the same module: a table of numeric opcodes and request packets built
 * on RequestPacket. BaseOutgoingPacket fixes the module id at 100, matching BaseChannelPacket in
 * ChannelPackets, and each concrete request supplies its command id and payload. StatusRequest
 * stores one byte at construction and pushes it in marshall before calling the base class, whose
 * byte array it returns. StatusRequest does not refer to the OutgoingOpcodes constants; it keeps
 * its own DefaultOpcode.
 */
package com.im.protocol.channel;

import com.dodola.rocoo.Hack;
import com.im.protobase.RequestPacket;

/**
 * Outer holder only; the nested types are static and can be created without an OutgoingPackets
 * instance.
 */
public class OutgoingPackets {
	
	public OutgoingPackets()
	{
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	/**
	 * Constants only. As in ChannelOpcodes, each suffix equals its decimal value: OutOpcode43 is
	 * 0x2B = 2*16 + 11 = 43. There are gaps (no 1, 8 to 10, 64 to 70, 79 or 152 to 200), and the
	 * blocks are not in numeric order, so check every block before adding a value.
	 */
	public static class OutgoingOpcodes
	{
		public static final int OutOpcode0	= 0x00;
		public static final int OutOpcode2	= 0x02;
		public static final int OutOpcode3	= 0x03;
		public static final int OutOpcode4	= 0x04;
		public static final int OutOpcode5	= 0x05;
		public static final int OutOpcode6	= 0x06;
		public static final int OutOpcode7	= 0x07;
		public static final int OutOpcode11	= 0x0B;
		public static final int OutOpcode12	= 0x0C;
		public static final int OutOpcode13	= 0x0D;
		public static final int OutOpcode14	= 0x0E;
		public static final int OutOpcode15	= 0x0F;
		public static final int OutOpcode16	= 0x10;
		public static final int OutOpcode17	= 0x11;

		public static final int OutOpcode43	= 0x2B;
		public static final int OutOpcode44	= 0x2C;		
		public static final int OutOpcode45	= 0x2D;		
		public static final int OutOpcode46	= 0x2E;
		public static final int OutOpcode47	= 0x2F;
		public static final int OutOpcode48	= 0x30;
		public static final int OutOpcode49	= 0x31;
		public static final int OutOpcode50	= 0x32;
		public static final int OutOpcode51	= 0x33;
		public static final int OutOpcode52	= 0x34;
		public static final int OutOpcode53	= 0x35;
		public static final int OutOpcode54	= 0x36;
		public static final int OutOpcode55	= 0x37;
		public static final int OutOpcode56	= 0x38;
		public static final int OutOpcode57	= 0x39;
		public static final int OutOpcode58	= 0x3A;
		public static final int OutOpcode59	= 0x3B;
		public static final int OutOpcode60	= 0x3C;
		public static final int OutOpcode61	= 0x3D;
		public static final int OutOpcode62	= 0x3E;
		public static final int OutOpcode63	= 0x3F;
		public static final int OutOpcode71	= 0x47;
		public static final int OutOpcode72	= 0x48;
		public static final int OutOpcode73	= 0x49;
		public static final int OutOpcode74	= 0x4A;
		public static final int OutOpcode75	= 0x4B;
		
		/**
		 * Numerically this block fills 0x12 to 0x2A, between the first block's 0x11 and the second
		 * block's 0x2B, although it is written after both.
		 */
		public static final int OutOpcode18     = 0x12;
		public static final int OutOpcode19     = 0x13;
		public static final int OutOpcode20     = 0x14;
		public static final int OutOpcode21     = 0x15;
		public static final int OutOpcode22     = 0x16;
		public static final int OutOpcode23     = 0x17;
		public static final int OutOpcode24     = 0x18;
		public static final int OutOpcode25     = 0x19;
		public static final int OutOpcode26     = 0x1A;
		public static final int OutOpcode27     = 0x1B;
		public static final int OutOpcode28     = 0x1C;
		public static final int OutOpcode29     = 0x1D;
		public static final int OutOpcode30     = 0x1E;
		public static final int OutOpcode31     = 0x1F;
		public static final int OutOpcode32     = 0x20;
		public static final int OutOpcode33     = 0x21;
		public static final int OutOpcode34     = 0x22;
		public static final int OutOpcode35     = 0x23;
		public static final int OutOpcode36     = 0x24;
		public static final int OutOpcode37     = 0x25;
		public static final int OutOpcode38     = 0x26;
		public static final int OutOpcode39     = 0x27;
		public static final int OutOpcode40     = 0x28;
		public static final int OutOpcode41     = 0x29;
		public static final int OutOpcode42     = 0x2A;
		
		public static final int OutOpcode103 = 0x67;
		public static final int OutOpcode104 = 0x68;
		public static final int OutOpcode105 = 0x69;
		public static final int OutOpcode106 = 0x6A;
		public static final int OutOpcode107 = 0x6B;
		public static final int OutOpcode108 = 0x6C;
		public static final int OutOpcode109 = 0x6D;
		public static final int OutOpcode110 = 0x6E;
		public static final int OutOpcode111 = 0x6F;
		public static final int OutOpcode112 = 0x70;		
		public static final int OutOpcode113 = 0x71;
		public static final int OutOpcode114 = 0x72;
		public static final int OutOpcode115 = 0x73;
		public static final int OutOpcode116 = 0x74;
		public static final int OutOpcode117 = 0x75;
		public static final int OutOpcode118 = 0x76;
		public static final int OutOpcode119 = 0x77;
		public static final int OutOpcode120 = 0x78;
		public static final int OutOpcode121 = 0x79;
		public static final int OutOpcode122 = 0x7A;
		public static final int OutOpcode123 = 0x7B;
		public static final int OutOpcode124 = 0x7C;
		public static final int OutOpcode125 = 0x7D;
		public static final int OutOpcode126 = 0x7E;
		public static final int OutOpcode127 = 0x7F;
		public static final int OutOpcode128 = 0x80;
		
		public static final int OutOpcode76  = 0x4C;
		public static final int OutOpcode77  = 0x4D;
		public static final int OutOpcode78  = 0x4E;
		public static final int OutOpcode80  = 0x50;
		public static final int OutOpcode81  = 0x51;
		public static final int OutOpcode82  = 0x52;
		public static final int OutOpcode83  = 0x53;
		public static final int OutOpcode84  = 0x54;
		public static final int OutOpcode85  = 0x55;
		public static final int OutOpcode86     = 0x56;
		public static final int OutOpcode87     = 0x57;
		public static final int OutOpcode88     = 0x58;
		public static final int OutOpcode89     = 0x59;
		public static final int OutOpcode90     = 0x5A;
		public static final int OutOpcode91     = 0x5B;
		public static final int OutOpcode92     = 0x5C;
		public static final int OutOpcode93     = 0x5D;	
		public static final int OutOpcode94     = 0x5E;
		public static final int OutOpcode95  		= 0x5F;
		public static final int OutOpcode96  		= 0x60;
		public static final int OutOpcode97  		= 0x61;
		public static final int OutOpcode98 		= 0x62;
		public static final int OutOpcode99  		= 0x63;
		public static final int OutOpcode100		= 0x64;
		public static final int OutOpcode101		= 0x65;
		public static final int OutOpcode102		= 0x66;

		/**
		 * This run crosses 0xFF: OutOpcode256 is 0x100. OutOpcode501 is 0x1F5 = 256 + 15*16 + 5 =
		 * 501, so neither fits in one byte.
		 */
		public static final int OutOpcode252	= 0xFC;
		public static final int OutOpcode253	= 0xFD;
		public static final int OutOpcode254	= 0xFE;
		public static final int OutOpcode255	= 0xFF;
		public static final int OutOpcode256	= 0x100;
		public static final int OutOpcode257	= 0x101;	
		public static final int OutOpcode258	= 0x102;
		public static final int OutOpcode259	= 0x103;
		public static final int OutOpcode260	= 0x104;
		public static final int OutOpcode261	= 0x105;
		public static final int OutOpcode262	= 0x106;
		public static final int OutOpcode263	= 0x107;
		public static final int OutOpcode264	= 0x108;
		public static final int OutOpcode265	= 0x109;
		public static final int OutOpcode266	= 0x10A;
		public static final int OutOpcode267	= 0x10B;
		public static final int OutOpcode268	= 0x10C;
		public static final int OutOpcode269	= 0x10D;
		public static final int OutOpcode270	= 0x10E;
		public static final int OutOpcode501	= 0x1F5;
		
		public static final int OutOpcode129 = 0x81;
		public static final int OutOpcode130 = 0x82;
		public static final int OutOpcode131 = 0x83;
		public static final int OutOpcode132 = 0x84;
		public static final int OutOpcode133 = 0x85;
		public static final int OutOpcode134 = 0x86;
		public static final int OutOpcode135 = 0x87;
		public static final int OutOpcode136 = 0x88;
		public static final int OutOpcode137 = 0x89;
		public static final int OutOpcode138 = 0x8A;
		public static final int OutOpcode139 = 0x8B;
		public static final int OutOpcode140 = 0x8C;
		public static final int OutOpcode141 = 0x8D;
		public static final int OutOpcode142 = 0x8E;
		public static final int OutOpcode143 = 0x8F;
		public static final int OutOpcode144 = 0x90;
		public static final int OutOpcode145 = 0x91;
		public static final int OutOpcode146 = 0x92;
		public static final int OutOpcode147 = 0x93;
		public static final int OutOpcode148 = 0x94;
		public static final int OutOpcode149 = 0x95;
		public static final int OutOpcode150 = 0x96;
		public static final int OutOpcode151 = 0x97;
		
		/**
		 * Together with the 0xFC block above, 250 through 270 form an unbroken run; 201 stands
		 * alone.
		 */
		public static final int OutOpcode201 = 0xC9;				
		public static final int OutOpcode250 = 0xFA;
		public static final int OutOpcode251 = 0xFB;
		
		public OutgoingOpcodes()
		{
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}

	/**
	 * Base for the requests. It supplies only the module id, leaving commandId and the payload
	 * written in marshall to each subclass.
	 */
	public static class BaseOutgoingPacket extends RequestPacket
	{
		/**
		 * Returned by moduleId, not by commandId. Its value 100 equals BaseChannelPacket's module
		 * id.
		 */
		public static final int BaseOpcode = 100; 
		
		public BaseOutgoingPacket()
		{
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
		
		@Override
		public int moduleId()
		{
			// Every subclass inherits this value unless it overrides moduleId; StatusRequest does
			// not override it.
			return BaseOpcode;
		}
	}

	public static class StatusRequest extends BaseOutgoingPacket
	{
		/**
		 * Command id 0, equal in value to OutgoingOpcodes.OutOpcode0.
		 */
		public static final int DefaultOpcode = 0x00;
		
		/**
		 * Set only in the constructor and not reassigned in this class; marshall pushes it as the
		 * single payload byte.
		 */
		private byte mStatus;
		
		public StatusRequest(byte status)
		{
			// No range check: any byte value, including negative ones, is stored as given.
			mStatus = status;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
		
		@Override
		public int commandId()
		{
			// Constant for every instance, whatever status byte it carries.
			return DefaultOpcode;
		}
		
		@Override
		public byte[] marshall()
		{
			// The status byte is pushed before the base marshall is called, and the method returns
			// whatever array that call produces. Keep this push ahead of the super call when
			// adding payload fields.
			pushByte(mStatus);
			return super.marshall();
		}
	}

}
