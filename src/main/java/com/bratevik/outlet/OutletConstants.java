/*
 * Groups the module's named constants into static nested holder classes: string keys for profile
 * fields, small integer codes, response status values, bit flags, and message and operation codes.
 * Most holders carry only compile-time constants, so callers read them statically and never need
 * an instance. ModeFlags and ImageSettings instead hold mutable static ints shared by the whole
 * process. FrameBuffer and Payload are plain data holders whose public fields are filled in by
 * callers. Each constructor only runs a guard that is never true, so creating any of these objects
 * has no effect beyond field initializers.
 */
package com.bratevik.outlet;

import android.util.SparseArray;

import com.dodola.rocoo.Hack;

public class OutletConstants {
	/**
	 * Boolean.FALSE unboxes to false, so the print below never runs; the same guard repeats in
	 * every constructor in this file and in the message classes.
	 */
	public OutletConstants(){
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * String keys for profile fields, used to look values up by name; the key text is what must
	 * match, not the constant name.
	 */
	public static class ProfileKeys{
		public static final String BIRTHDAY = "birthday";
		public static final String city = "city";
		public static final String SEX = "sex";

		/**
		 * The key text differs from the constant name, so any lookup must use exactly this string.
		 */
		public static final String POINTS = "jifen";
		public static final String intro	= "intro";
		public static final String AREA = "area";
		public static final String YYNO = "yyno";
		public static final String CUSTOM_LOGO = "custom_logo";
		public static final String HD_LOGO_100 = "hd_logo_100";

		public static final String HD_LOGO_144 = "hd_logo_144";
		public static final String HD_LOGO_640 = "hd_logo_640";
		public static final String STAGE_NAME = "stage_name";

		public static final String logo_index = "logo_index";

		public static final String nick = "nick";
		public static final String province = "province";
		public static final String sign = "sign";

		/**
		 * The constant is named uid but the key it yields is "id", so lookups with it match a
		 * field called id.
		 */
		public static final String uid  = "id";	

		public ProfileKeys(){
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}
	
	/**
	 * VALUE_M1 is the only negative value here; the rest run from 0 to 255.
	 */
	public static class SpecialValues{
		public static final int VALUE_M1=-1;
		public static final int VALUE_0=0;
		public static final int VALUE_1=1;
		public static final int VALUE_2=2;
		public static final int VALUE_255=255;

		public SpecialValues(){
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}
	
	/**
	 * State codes 0 through 5, declared out of numeric order, so compare by value and not by
	 * declaration position.
	 */
	public static class StateCodes{
		public static final int STATE_5=5;
		public static final int STATE_3=3;
		public static final int STATE_4=4;
		public static final int STATE_1=1;
		public static final int STATE_2=2;
		public static final int STATE_0=0;

		public StateCodes(){
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}
	
	/**
	 * Status values compared against server replies; the first five carry their standard HTTP
	 * meanings.
	 */
	public static class HttpCodes{
		public static final int RESCODE_SUCCESS=200;
		public static final int RESCODE_UNAUTHORIZED=401;
		public static final int RESCODE_FORBIDDEN=403;
		public static final int RESCODE_NOT_FOUND=404;
		public static final int RESCODE_METHOD_NOT_ALLOWED=405;
		public static final int RESCODE_NOT_AVAILABLE=453;

		public HttpCodes(){
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}
	
	/**
	 * Type codes 0 through 5, again declared out of numeric order.
	 */
	public static class TypeCodes{
		public static final int TYPE_5=5;
		public static final int TYPE_4=4;
		public static final int TYPE_1=1;
		public static final int TYPE_3=3;
		public static final int TYPE_2=2;
		public static final int TYPE_0=0;

		public TypeCodes(){
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}
	
	public static class RetryLimits{
		public static final int SETTING_3=3;

		public RetryLimits(){
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}
	
	/**
	 * LIMIT_0 gives these limits a zero floor alongside 200 and 500.
	 */
	public static class SizeLimits{
		public static final int LIMIT_500=500;
		public static final int LIMIT_200=200;
		
		public static final int LIMIT_0=0;

		public SizeLimits(){
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}
	
	/**
	 * These are int constants, so arithmetic with them is integer arithmetic and truncates; for
	 * example 999 / VALUE_1000 is 0, and VALUE_25 * 100 / VALUE_1000 is 2.
	 */
	public static class ThresholdValues{
		public static final int VALUE_20=20;
		public static final int VALUE_25=25;
		public static final int VALUE_66=66;
		public static final int VALUE_88=88;
		
		public static final int VALUE_255=255;
		public static final int VALUE_0=0;
		public static final int VALUE_230=230;
		public static final int VALUE_100=100;
		public static final int VALUE_1000=1000;
		public static final int VALUE_150=150;
		public static final int VALUE_200=200;
		
		public static final int VALUE_300=300;
		public static final int VALUE_400=400;

		public ThresholdValues(){
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}
	
	public static class SampleModes{
		public static final int MODE_2=2;

		public SampleModes(){
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}
	
	/**
	 * Values 0 through 5, the same numbers as StateCodes and TypeCodes. Equal numbers from
	 * different holders compare equal, so the compiler cannot tell a mode from a state.
	 */
	public static class ModeValues{
		public static final int VALUE_4=4;
		public static final int VALUE_5=5;
		public static final int VALUE_0=0;
		
		public static final int VALUE_1=1;
		public static final int VALUE_2=2;
		public static final int VALUE_3=3;

		public ModeValues(){
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}
	
	/**
	 * These are not final, so they are ordinary static fields. Any code may reassign them, the new
	 * value is seen through the class everywhere, and they cannot serve as switch case labels the
	 * way the final constants can.
	 */
	public static class ModeFlags{
		public static int STATE_0=0;
		public static int STATE_1=1;
		public static int STATE_2=2;

		public ModeFlags(){
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}
	
	/**
	 * Powers of two, so they can be OR-ed into one int and tested with AND. For example FLAG_2 |
	 * FLAG_8 gives 10; 10 & FLAG_8 is 8, which is non-zero, while 10 & FLAG_4 is 0. FLAG_0 is
	 * zero, so ANDing with it never tests true and OR-ing it changes nothing.
	 */
	public static class FlagBits{
		public static final int FLAG_0=0;
		public static final int FLAG_1=1;
		public static final int FLAG_2=2;
		public static final int FLAG_4=4;
		public static final int FLAG_8=8;
		
		/**
		 * Written in hex: 0x10 is 16 and 0x20 is 32, continuing the doubling.
		 */
		public static final int FLAG_16=0x10;
		public static final int FLAG_32=0x20;

		public FlagBits(){
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}
	
	/**
	 * Option codes 1 through 8 plus a default text constant kept in the same holder.
	 */
	public static class OptionCodes{
		public static final int OPTION_1=1;
		public static final int OPTION_2=2;
		
		public static final int OPTION_3=3;
		public static final int OPTION_4=4;
		public static final int OPTION_5=5;
		public static final int OPTION_6=6;
		public static final int OPTION_7=7;
		public static final int OPTION_8=8;
		public static final String DEFAULT_TEXT="";

		public OptionCodes(){
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}
	
	/**
	 * Levels ascend in odd steps, and LEVEL_MAX sits above every other int. A check such as level
	 * >= LEVEL_MAX holds only for Integer.MAX_VALUE itself, and adding 1 to it wraps to
	 * Integer.MIN_VALUE.
	 */
	public static class SeverityLevels{
		public static final int LEVEL_0=0;
		public static final int LEVEL_1=1;
		public static final int LEVEL_3=3;
		public static final int LEVEL_5=5;
		public static final int LEVEL_7=7;
		public static final int LEVEL_MAX=Integer.MAX_VALUE;

		public SeverityLevels(){
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}
	
	public static class ToggleValues{
		public static final int VALUE_0=0;
		public static final int VALUE_1=1;

		public ToggleValues(){
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}
	
	/**
	 * Zero and one plus three negative codes, so a single less-than-zero test separates every
	 * negative code from the other two; for example VALUE_M2 < 0 is true.
	 */
	public static class ReturnCodes{
		public static final int VALUE_0=0;
		public static final int VALUE_1=1;
		public static final int VALUE_M1=-1;
		public static final int VALUE_M2=-2;
		public static final int VALUE_M3=-3;

		public ReturnCodes(){
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}
	
	/**
	 * Mutable statics shared process-wide: quality starts at 0 and defaultQuality at 1. No locking
	 * is done here, and any write is seen by later readers of the class.
	 */
	public static class ImageSettings{
		public static int quality = 0;
		public static int defaultQuality = 1;

		public ImageSettings(){
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}
	
	/**
	 * Per-instance holder. frame stays null until assigned, while each object gets its own
	 * SparseArray that maps int keys to byte arrays without boxing the keys.
	 */
	public static class FrameBuffer{
		public byte[] frame;
		public SparseArray<byte[]> buffers=new SparseArray<byte[]>();

		public FrameBuffer(){
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}
	
	/**
	 * Message codes written in hex, with each name giving the decimal form of its value; for
	 * example 0x13A is 314 and 0x2011 is 8209. Declaration order is not numeric (MSG_337 comes
	 * before MSG_275), so check a new value against the whole list, because two equal values could
	 * not both be case labels in one switch.
	 */
	public static class MessageCodes{
		public static final int MSG_256=0x100;
		public static final int MSG_257=0x101;
		public static final int MSG_258=0x102;
		public static final int MSG_259=0x103;
		public static final int MSG_260=0x104;
		public static final int MSG_261=0x105;
		public static final int MSG_262=0x106;
		public static final int MSG_263=0x107;
		public static final int MSG_264=0x108;
		public static final int MSG_265=0x109;
	
		
		public static final int MSG_272=0x110;
		public static final int MSG_273=0x111;
		public static final int MSG_274=0x112;
		
		public static final int MSG_308=0x134;
		public static final int MSG_309=0x135;
		public static final int MSG_310=0x136;
		public static final int MSG_311=0x137;
		public static final int MSG_312=0x138;
		public static final int MSG_313=0x139;
		public static final int MSG_314=0x13A;
		public static final int MSG_315=0x13B;
		public static final int MSG_316=0x13C;
		public static final int MSG_317=0x13D;
		
		public static final int MSG_318=0x13E;
		public static final int MSG_319=0x13F;
		public static final int MSG_320=0x140;
		
		public static final int MSG_321=0x141;
		public static final int MSG_322=0x142;
		public static final int MSG_323=0x143;
		public static final int MSG_324=0x144;
		
		public static final int MSG_325=0x145;
		public static final int MSG_326=0x146;
		public static final int MSG_327=0x147;
		public static final int MSG_337=0x151;
		public static final int MSG_338=0x152;
		public static final int MSG_339=0x153;
		public static final int MSG_340=0x154;
		public static final int MSG_341=0x155;
		public static final int MSG_342=0x156;
		public static final int MSG_275=0x113;

		public static final int MSG_276=0x114;
		public static final int MSG_277=0x115;
		public static final int MSG_278=0x116;
		public static final int MSG_279=0x117;
				
		public static final int MSG_280=0x118;
		public static final int MSG_281=0x119;
		public static final int MSG_282=0x11A;
		public static final int MSG_283=0x11B;
		
		public static final int MSG_284=0x11C;
		
		
		public static final int MSG_285=0x11D;
		public static final int MSG_286=0x11E;		
		public static final int MSG_287=0x11F;
		
		public static final int MSG_288=0x120;
		public static final int MSG_289=0x121;
		public static final int MSG_290=0x122;		
		public static final int MSG_291=0x123;
		
		public static final int MSG_292=0x124;
		public static final int MSG_293=0x125;		
		public static final int MSG_294=0x126;
		public static final int MSG_295=0x127;
		public static final int MSG_296=0x128;
		public static final int MSG_297=0x129;		
		
		public static final int MSG_304=0x130;		
		public static final int MSG_306=0x132;		
		public static final int MSG_307=0x133;		
		
		
		/**
		 * These codes sit in the 0x1000 range, well above the 0x100-range codes above; 0x1016 is
		 * 4118.
		 */
		public static final int MSG_4118=0x1016;

		public static final int MSG_4119=0x1017;
		public static final int MSG_4120=0x1018;		
		public static final int MSG_4121=0x1019;
	
		
		public static final int MSG_4608=0x1200;
		

		
		/**
		 * The 0x2000 range begins here: 0x2000 is 8192, and the codes then step by one.
		 */
		public static final int MSG_8192=0x2000;
		public static final int MSG_8193=0x2001;
		public static final int MSG_8194=0x2002;
		
		public static final int MSG_8195=0x2003;
		public static final int MSG_8196=0x2004;
		public static final int MSG_8197=0x2005;
		
				
		public static final int MSG_8209=0x2011;
		
		public static final int MSG_8210=0x2012;
		public static final int MSG_8211=0x2013;
		
		public static final int MSG_8212=0x2014;
		public static final int MSG_8213=0x2015;
		public static final int MSG_8214=0x2016;
		
		public static final int MSG_8215=0x2017;
		public static final int MSG_8216=0x2018;
		public static final int MSG_8217=0x2019;
		
		public static final int MSG_8224=0x2020;
				
		public static final int MSG_8225=0x2021;		

		
		/**
		 * Back in the 0x100 range: 0x180 is 384, continuing above the 0x13F-0x156 block.
		 */
		public static final int MSG_384=0x180;
		public static final int MSG_387=0x183;
		public static final int MSG_388=0x184;
		public static final int MSG_389=0x185;
		public static final int MSG_390=0x186;
		public static final int MSG_391=0x187;
		public static final int MSG_392=0x188;
		public static final int MSG_393=0x189;
	
		
		public static final int MSG_400=0x190;
		public static final int MSG_401=0x191;
		

		/**
		 * 0x1000 is 4096; this block runs up to 0x1015, just below the 0x1016 codes declared
		 * earlier.
		 */
		public static final int MSG_4096=0x1000;
		
		public static final int MSG_4097=0x1001;
		public static final int MSG_4098=0x1002;
				
		public static final int MSG_4099=0x1003;
		
		public static final int MSG_4100=0x1004;
		public static final int MSG_4101=0x1005;
				
		public static final int MSG_4102=0x1006;
		public static final int MSG_4103=0x1007;
				
		public static final int MSG_4104=0x1008;
		public static final int MSG_4105=0x1009;		
	
		
		
		public static final int MSG_4112=0x1010;
		public static final int MSG_4113=0x1011;
		
		public static final int MSG_4114=0x1012;
		public static final int MSG_4115=0x1013;
		
		public static final int MSG_4116=0x1014;
		public static final int MSG_4117=0x1015;

		public MessageCodes(){
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}
	
	/**
	 * The first four codes are named, and the rest are numbered 4 through 23 plus 26 and 200, so
	 * any new code should avoid those values.
	 */
	public static class KickBanCodes{
		public static final int KICK_OFF=0;
		public static final int BAN_ID=1;
		public static final int BAN_IP=2;
		public static final int BAN_PC=3;
		
		public static final int CODE_4=4;
		public static final int CODE_5=5;
		public static final int CODE_6=6;
		public static final int CODE_7=7;
		
		public static final int CODE_8=8;
		public static final int CODE_9=9;
		public static final int CODE_10=10;
		public static final int CODE_11=11;
		
		public static final int CODE_12=12;
		public static final int CODE_13=13;
		public static final int CODE_14=14;
		public static final int CODE_15=15;
		
		public static final int CODE_16=16;
		public static final int CODE_17=17;
		public static final int CODE_18=18;
		public static final int CODE_19=19;
		
		public static final int CODE_20=20;
		public static final int CODE_21=21;
		public static final int CODE_22=22;
		public static final int CODE_23=23;
		
		public static final int CODE_26=26;
		
		public static final int CODE_200=200;

		public KickBanCodes(){
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}
	
	/**
	 * Int operation codes; ShortOpCodes repeats several of the same values typed as short.
	 */
	public static class OpCodes{
		public static final int OP_2=2;
		public static final int OP_3=3;
		public static final int OP_5=5;
		/**
		 * 0x36 is 54 and 0x38 is 56.
		 */
		public static final int OP_54=0x36;
		
		public static final int OP_56=0x38;

		public static final int OP_8=8;
		public static final int OP_9=9;
		public static final int OP_10=10;

		public OpCodes(){
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}
	
	/**
	 * Short versions of the operation codes. An int literal that fits in a short assigns without a
	 * cast; for example 0x4c is 76.
	 */
	public static class ShortOpCodes{
		
		public static final short OP_2=2;
		public static final short OP_3=3;
		public static final short OP_5=5;

		public static final short OP_54=0x36;
		
		public static final short OP_56=0x38;
		public static final short OP_59=0x3b;
		public static final short OP_70=0x46;
		public static final short OP_71=0x47;
		public static final short OP_73=0x49;			
		public static final short OP_74=0x4a;		
		public static final short OP_75=0x4b;		
		public static final short OP_76=0x4c;		

		public ShortOpCodes(){
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}
	
	/**
	 * The values 0xA0 to 0xAC (160 to 172) lie within a short's range, so they stay positive and
	 * the cast only narrows the literal's type.
	 */
	public static class ExtOpCodes{
		
		public static final short OP_160=(short)0xA0;

		public static final short OP_161=(short)0xA1;
		public static final short OP_162=(short)0xA2;
		public static final short OP_163=(short)0xA3;
		public static final short OP_164=(short)0xA4;
		public static final short OP_168=(short)0xA8;
		public static final short OP_170=(short)0xAA;
		public static final short OP_172=(short)0xAC;

		public ExtOpCodes(){
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}
	
	/**
	 * Instance data holder; every array field starts null and must be assigned before it is read.
	 */
	public static class Payload {
		/**
		 * Starts at 1, not 0.
		 */
		public int format = 1;
		
		/**
		 * Each Payload gets its own SparseArray, so blocks added to one instance do not appear in
		 * another.
		 */
		public SparseArray<byte[]> sparseBlocks = new SparseArray<byte[]>();
		
		
		/**
		 * Stays 0 until a caller sets it.
		 */
		public long timestamp = 0;
		
		public byte[] signature = null;
		
		public byte[] keyBytes;
		public byte[] valueBytes;
		
		
		/**
		 * Null until assigned, like keyBytes and valueBytes.
		 */
		public byte[] digest;

		/** The app's key that the SDK signs its login with. */
		public byte[] appKey;
		
		public Payload(){
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}
}
