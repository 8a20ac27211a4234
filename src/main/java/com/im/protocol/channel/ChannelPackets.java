/*
 * Holds channel protocol definitions: a table of numeric channel opcodes and packet classes that
 * decode byte arrays into public fields. BaseChannelPacket extends LogStorage and fixes the module
 * id at 100. Each subclass sets packetType in its constructor so that eventType reports which
 * packet it is. Decoding goes through unmarshall: the base class receives the raw array first,
 * then the subclass pops its fields one at a time in a fixed order, so the order of reads in each
 * unmarshall is the byte layout. None of the packet classes here refer to the ChannelOpcodes
 * constants; they use literals.
 */
package com.im.protocol.channel;

import com.dodola.rocoo.Hack;
import com.im.protobase.LogStorage;

/**
 * Outer holder for the opcode table and the packet classes. Every nested type is static, so it can
 * be created without a ChannelPackets instance.
 */
public class ChannelPackets {
	
	public ChannelPackets()
	{
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	/**
	 * Constants only. Each name's numeric suffix equals its decimal value: Opcode50 is 0x32, which
	 * is 3*16+2 = 50. The blocks are not in numeric order and the series has gaps (no 2, 25 to 27,
	 * 43, 78 or 124 to 129, among others). Before adding a constant, check every block for a
	 * clash, since the compiler accepts two names with the same value.
	 */
	public static class ChannelOpcodes
	{
		public static final int Opcode0		=	0x00;
		public static final int Opcode1		=	0x01;	
		public static final int Opcode3		=	0x03;
		public static final int Opcode4		=	0x04;
		public static final int Opcode5		=	0x05;
		public static final int Opcode6		=	0x06;
		public static final int Opcode7		=	0x07;
		public static final int Opcode8		=	0x08;
		public static final int Opcode9		=	0x09;
		public static final int Opcode10		= 0x0A;
		public static final int Opcode11		= 0x0B;
		public static final int Opcode12		= 0x0C;
		public static final int Opcode13		= 0x0D;
		public static final int Opcode14		= 0x0E;
		public static final int Opcode15		= 0x0F;
		public static final int Opcode16		= 0x10;
		public static final int Opcode17		= 0x11;
		public static final int Opcode18		= 0x12;
		public static final int Opcode19		= 0x13;
		public static final int Opcode50		= 0x32;
		public static final int Opcode51		= 0x33;
		public static final int Opcode52		= 0x34;
		public static final int Opcode53		= 0x35;
		public static final int Opcode54		= 0x36;
		public static final int Opcode55		= 0x37;
		public static final int Opcode56		= 0x38;
		public static final int Opcode57		= 0x39;	
		public static final int Opcode58		= 0x3A;	
		public static final int Opcode59		= 0x3B;	
		public static final int Opcode60		= 0x3C;
		public static final int Opcode61		= 0x3D;
		public static final int Opcode62		= 0x3E;	
		public static final int Opcode63		= 0x3F;	
		public static final int Opcode64		= 0x40;
		public static final int Opcode65		= 0x41;
		public static final int Opcode66		= 0x42;
		public static final int Opcode67		= 0x43;
		public static final int Opcode68		= 0x44;
		public static final int Opcode69		= 0x45;
		public static final int Opcode70		= 0x46;
		public static final int Opcode71		= 0x47;
		public static final int Opcode72		= 0x48; 
		public static final int Opcode73		= 0x49;
		public static final int Opcode74 	= 0x4A;	
		public static final int Opcode75 	= 0x4B;
		
		/**
		 * This block sits numerically between the first block's 0x13 and 0x32, although it is
		 * written after it, so its position in the file says nothing about its value.
		 */
		public static final int Opcode20     = 0x14;
		public static final int Opcode21     = 0x15;
		public static final int Opcode22     = 0x16;
		public static final int Opcode23 	=  0x17;
		public static final int Opcode24     = 0x18;
		public static final int Opcode28     = 0x1C;
		public static final int Opcode29 	 = 0x1D;
		public static final int Opcode30     = 0x1E;
		public static final int Opcode31     = 0x1F;
		public static final int Opcode32     = 0x20;
		public static final int Opcode33     = 0x21;
		public static final int Opcode34     = 0x22;
		public static final int Opcode35     = 0x23;
		public static final int Opcode36     = 0x24;
		public static final int Opcode37     = 0x25;
		public static final int Opcode38     = 0x26;
		public static final int Opcode39	 = 0x27;
		public static final int Opcode40     = 0x28;
		public static final int Opcode41     = 0x29;
		public static final int Opcode42	 = 0x2A;
		public static final int Opcode44     = 0x2C;
		public static final int Opcode45     = 0x2D;
		public static final int Opcode46     = 0x2E;
		
		public static final int Opcode47    =0x2F;
		public static final int Opcode48   =0x30;
		public static final int Opcode49=0x31;
		
		public static final int Opcode102 = 0x66;
		public static final int Opcode103 = 0x67;
		public static final int Opcode104 = 0x68;
		public static final int Opcode105 = 0x69;	
		public static final int Opcode106 = 0x6A;
		public static final int Opcode107 = 0x6B;
		public static final int Opcode108 = 0x6C;
		public static final int Opcode109 = 0x6D;
		public static final int Opcode110 = 0x6E;
		public static final int Opcode111 = 0x6F;
		public static final int Opcode112 = 0x70;
		public static final int Opcode113 = 0x71;
		public static final int Opcode114 = 0x72;
		public static final int Opcode115 = 0x73;
		public static final int Opcode116 = 0x74;
		public static final int Opcode117 = 0x75;
		public static final int Opcode118 = 0x76;
		public static final int Opcode119 = 0x77;
		public static final int Opcode120 = 0x78;	
		public static final int Opcode121 = 0x79;
		public static final int Opcode122 = 0x7A;
		public static final int Opcode123 = 0x7B;
		public static final int Opcode130 = 0x82;
		public static final int Opcode131 = 0x83;
		public static final int Opcode132 = 0x84;
		public static final int Opcode133 = 0x85;
		
		public static final int Opcode76 = 0x4C;
		public static final int Opcode77    = 0x4D;	
	
		public static final int Opcode79    = 0x4F;
		public static final int Opcode80    = 0x50;
		public static final int Opcode81    = 0x51;
		public static final int Opcode82    = 0x52;
		public static final int Opcode83    = 0x53;
		public static final int Opcode84    = 0x54;
		public static final int Opcode85    = 0x55;
		public static final int Opcode86    = 0x56;
		public static final int Opcode87    = 0x57;
		public static final int Opcode88    = 0x58;
		public static final int Opcode89    = 0x59;
		public static final int Opcode90    = 0x5A;
		public static final int Opcode91    = 0x5B;
		public static final int Opcode92    = 0x5C;
		public static final int Opcode93    = 0x5D;
		public static final int Opcode94    = 0x5E;	
		public static final int Opcode95    = 0x5F;
		public static final int Opcode96    = 0x60;
		public static final int Opcode97    = 0x61;
		public static final int Opcode98    = 0x62;
		public static final int Opcode99    = 0x63;
		public static final int Opcode100   = 0x64;
		public static final int Opcode101   = 0x65;	
		
		public static final int Opcode184    = 0xB8;
		public static final int Opcode185    = 0xB9;
		public static final int Opcode186    = 0xBA;
		public static final int Opcode187    = 0xBB;
		public static final int Opcode188    = 0xBC;
		public static final int Opcode189    = 0xBD;
		public static final int Opcode190    = 0xBE;
		public static final int Opcode191    = 0xBF;
		
		public static final int Opcode192    = 0xC0;									
		public static final int Opcode193    = 0xC1;
		public static final int Opcode194    = 0xC2;
		public static final int Opcode195    = 0xC3;
		public static final int Opcode196    = 0xC4;
		public static final int Opcode197    = 0xC5;
		
		public static final int Opcode201    = 0xC9;
		public static final int Opcode202    = 0xCA;
		public static final int Opcode203    = 0xCB;
		public static final int Opcode204    = 0xCC;
		public static final int Opcode205    = 0xCD;
		
		public static final int Opcode210    = 0xD2;								
		public static final int Opcode211    = 0xD3;
		public static final int Opcode212    = 0xD4;
		
		public static final int Opcode250	= 0xFA;
		public static final int Opcode251	= 0xFB;
		public static final int Opcode252	= 0xFC;
		public static final int Opcode253	= 0xFD;
		
		public static final int Opcode134 = 0x86;
		public static final int Opcode135 = 0x87;
		public static final int Opcode136 = 0x88;
		public static final int Opcode137 = 0x89;
		public static final int Opcode138 = 0x8A;
		public static final int Opcode139 = 0x8B;
		public static final int Opcode140 = 0x8C;
		public static final int Opcode141 = 0x8D;
		public static final int Opcode142 = 0x8E;
		public static final int Opcode143 = 0x8F;
		public static final int Opcode144 = 0x90;
		public static final int Opcode145 = 0x91;
		public static final int Opcode146 = 0x92;
		public static final int Opcode147 = 0x93;
		public static final int Opcode148 = 0x94;
		public static final int Opcode149 = 0x95;
		public static final int Opcode150 = 0x96;
		public static final int Opcode151 = 0x97;
		
		public static final int Opcode160 = 0xA0;
		public static final int Opcode161 = 0xA1;
		public static final int Opcode162 = 0xA2;
		public static final int Opcode163 = 0xA3;	
		
		public static final int Opcode180 = 0xB4;
		public static final int Opcode181 = 0xB5;	
		public static final int Opcode182 = 0xB6;
		public static final int Opcode183 = 0xB7;
		
		/**
		 * From here on several values exceed 0xFF, for example 0x130 = 256 + 48 = 304. These do
		 * not fit in a single byte wherever an opcode is stored.
		 */
		public static final int Opcode304 = 0x130;
		public static final int Opcode305 = 0x131;
		public static final int Opcode306 = 0x132;
		public static final int Opcode307 = 0x133;
		
		public static final int Opcode401 = 0x191;
					
		public static final int Opcode501 = 0x1F5;
		
		public static final int Opcode601 = 0x259;
		
		/**
		 * Unlike the rest, these three are written as decimal literals; the name still equals the
		 * value.
		 */
		public static final int Opcode10006 = 10006;
		public static final int Opcode10007 = 10007;
		public static final int Opcode10008 = 10008;
		
		/**
		 * This run crosses 0xFF: Opcode256 is 0x100. There is no 266 between Opcode265 and
		 * Opcode267.
		 */
		public static final int Opcode254	= 0xFE;
		public static final int Opcode255	= 0xFF;
		public static final int Opcode256	= 0x100;
		public static final int Opcode257	= 0x101;
		public static final int Opcode258	= 0x102;
		public static final int Opcode259	= 0x103;
		public static final int Opcode260	= 0x104;
		public static final int Opcode261	= 0x105;
		public static final int Opcode262	= 0x106;
		public static final int Opcode263	= 0x107;
		public static final int Opcode264	= 0x108;
		public static final int Opcode265	= 0x109;	
		public static final int Opcode267	= 0x10B;
		public static final int Opcode268	= 0x10C;
		public static final int Opcode269	= 0x10D;
		public static final int Opcode270	= 0x10E;
		public static final int Opcode271	= 0x10F;
		public static final int Opcode272	= 0x110;
		public static final int Opcode273	= 0x111;
		public static final int Opcode274	= 0x112;
		public static final int Opcode275	= 0x113;
		public static final int Opcode276	= 0x114;
		
		public static final int Opcode300 = 0x12C; 
		public static final int Opcode301 = 0x12D;
		public static final int Opcode302 = 0x12E;
		public static final int Opcode303 = 0x12F;
		
		public ChannelOpcodes()
		{
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}

	/**
	 * Common base for the channel packets. The module id and event type both come from here, so a
	 * subclass only sets packetType and adds its own unmarshall.
	 */
	public static class BaseChannelPacket extends LogStorage
	{
		/**
		 * Protected so that subclass constructors can assign it. A subclass that leaves it alone
		 * keeps 0 and reports the same event type as ChannelTextMessage.
		 */
		protected int packetType = 0;
		
		public BaseChannelPacket()
		{
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
		
		@Override
		public int moduleId()
		{
			// Fixed at 100 for every packet in this file, the same value as
			// BaseOutgoingPacket.BaseOpcode in OutgoingPackets.
			return 100;
		}
		
		@Override
		public int eventType() {
			// Reports whatever the subclass constructor stored, for example 1 for
			// ChannelJoinReply.
			return packetType;
		}
	}

	public static class ChannelTextMessage extends BaseChannelPacket
	{
		public ChannelTextMessage()
		{
			// Reassigns the base default of 0 explicitly; the value equals ChannelOpcodes.Opcode0
			// numerically.
			packetType = 0;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
		
		/**
		 * These four public fields are written only by unmarshall. Until it runs they hold the
		 * Java defaults 0, null, false and 0.
		 */
		public int uid;
		public String text;
		public boolean enabled;
		public int extraCode;
		
		@Override
		public void unmarshall(byte[] data) 
		{
			// Called before any pop so the base class has the array before fields are read from
			// it.
			super.unmarshall(data);
			// Fields are read in the order int, string, bool, int. Reordering or inserting a read
			// shifts every later field and misreads the rest of the data.
			uid = popInt();
			// popString16 is given the charset name utf-8 for this field.
			text = popString16("utf-8");
			enabled = popBool();
			extraCode = popInt();
		}
	}

	public static class ChannelJoinReply extends BaseChannelPacket
	{
		public ChannelJoinReply()
		{
			// Event type 1, equal in value to ChannelOpcodes.Opcode1.
			packetType = 1;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
		
		/**
		 * Public fields filled only by unmarshall below; they hold 0, null and 0 until then.
		 */
		public int mId;
		public String channelName;
		public int channelType;
		
		@Override
		public void unmarshall(byte[] data)
		{
			// As in ChannelTextMessage, the base class takes data first. The three fields are then
			// read in this fixed order: int, string, int.
			super.unmarshall(data);
			mId = popInt();
			channelName = popString16("utf-8");
			channelType = popInt();
		}
	}	

}
