/*
 * Defines the outgoing packets of a chat channel as static nested classes inside one holder class.
 * Each packet takes its field values in its constructor, returns a fixed command id from
 * getCommandId, and in marshall pushes those fields onto the inherited BaseOutgoingPacket writer
 * in a fixed order, then returns whatever super.marshall() produces. The order of the push calls
 * sets the order of fields in the payload, so a packet is built first and marshalled once its
 * fields hold their final values. Several classes have identical payload layouts and differ only
 * by the id their getCommandId returns.
 */
package com.im.protocol.channel.chat;

import com.dodola.rocoo.Hack;
import com.im.base.UnsignedBitUtils;
import com.im.protocol.base.ProtocolStructs;
import com.im.protocol.channel.OutgoingPackets;

import java.util.Collection;
import java.util.Map;

/**
 * Acts as a namespace for the packet classes below; they are all static, so each can be built
 * without an OutgoingChatPackets instance.
 */
public class OutgoingChatPackets extends OutgoingPackets {

	public OutgoingChatPackets(){
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	/**
	 * Four ints under command 149; QuadIntPacket (58) pushes the same four ints, so only
	 * getCommandId tells the two apart.
	 */
	static public class PositionedPacket extends BaseOutgoingPacket {
		public static final int OPCODE = 149;
		
		int firstValue;
		int secondValue;
		int thirdValue;
		int fourthValue;
		
		public PositionedPacket(int firstValue, int secondValue, int thirdValue, int fourthValue){
			this.firstValue = firstValue;
			this.secondValue = secondValue;
			this.thirdValue = thirdValue;
			this.fourthValue = fourthValue;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
		
		@Override
		public int getCommandId(){
			return OPCODE;
		};

		/**
		 * Pushes the fields in constructor order and calls super.marshall() only after the last
		 * push, returning its result unchanged; every marshall in this class follows this pattern.
		 */
		@Override
		public byte[] marshall() {
			this.pushInt(this.firstValue);
			this.pushInt(this.secondValue);
			this.pushInt(this.thirdValue);
			this.pushInt(this.fourthValue);
			return super.marshall();
		};
	};

	/**
	 * Three ints under command 148.
	 */
	static public class TripleIntPacket extends BaseOutgoingPacket {
		public static final int OPCODE = 148;
		
		int firstValue;
		int secondValue;
		int thirdValue;
		
		public TripleIntPacket(int firstValue, int secondValue, int thirdValue){
			this.firstValue = firstValue;
			this.secondValue = secondValue;
			this.thirdValue = thirdValue;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
		
		@Override
		public int getCommandId(){
			return OPCODE;
		};

		@Override
		public byte[] marshall() {
			this.pushInt(this.firstValue);
			this.pushInt(this.secondValue);
			this.pushInt(this.thirdValue);
			return super.marshall();
		};
	};

	/**
	 * A 64-bit value, an int and a map of Integer keys to String values under command 270.
	 */
	static public class LongMapPacket extends BaseOutgoingPacket {
		public static final int OPCODE = 270;
		
		public long timestamp;
		public int userId;
		public Map<Integer, String> properties;
		
		/**
		 * The constructor accepts a long userId but stores an int, passing it through
		 * UnsignedBitUtils.toUint32 once here; code that writes the public userId field directly
		 * later skips that conversion.
		 */
		public LongMapPacket(long timestamp, long userId, Map<Integer, String> properties){
			this.timestamp = timestamp;
			this.userId = UnsignedBitUtils.toUint32(userId);
			this.properties = properties;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
		
		@Override
		public int getCommandId(){
			return OPCODE;
		};

		/**
		 * pushMap gets String.class as the value type, and the map is the caller's own object held
		 * by reference, so entries added before marshall are included.
		 */
		@Override
		public byte[] marshall() {
			this.pushInt64(this.timestamp);
			this.pushInt(this.userId);
			this.pushMap(this.properties, String.class);
			return super.marshall();
		};
	};

	/**
	 * Same shape as LongMapPacket, but the middle field is a string written with pushString16
	 * instead of an int; command 266.
	 */
	static public class LongStringMapPacket extends BaseOutgoingPacket {
		public static final int OPCODE = 266;
		
		public long timestamp;
		public String text;
		public Map<Integer, String> properties;
		
		public LongStringMapPacket(long timestamp, String text, Map<Integer, String> properties){
			this.timestamp = timestamp;
			this.text = text;
			this.properties = properties;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
		
		@Override
		public int getCommandId(){
			return OPCODE;
		};

		@Override
		public byte[] marshall() {
			this.pushInt64(this.timestamp);
			this.pushString16(this.text);
			this.pushMap(this.properties, String.class);
			return super.marshall();
		};
	};

	/**
	 * Command 265 with no payload fields of its own.
	 */
	static public class EmptyPacket extends BaseOutgoingPacket {
		public static final int OPCODE = 265;
		
		public EmptyPacket(){
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
		
		@Override
		public int getCommandId(){
			return OPCODE;
		};

		/**
		 * Only delegates, so the result is exactly what BaseOutgoingPacket.marshall produces.
		 */
		@Override
		public byte[] marshall() {
			return super.marshall();
		};
	};

	/**
	 * Two ints under command 264. IntPairAckPacket (262), PairFieldPacket (6), IntPairPacket (3)
	 * and PositionPacket (83) push the same two ints, so the command id is the only difference
	 * between these five.
	 */
	static public class PairIntPacket extends BaseOutgoingPacket {
		public static final int OPCODE = 264;
		
		public int firstId;
		public int secondId;
		
		public PairIntPacket(int firstId, int secondId){
			this.firstId = firstId;
			this.secondId = secondId;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
		
		@Override
		public int getCommandId(){
			return OPCODE;
		};

		@Override
		public byte[] marshall() {
			this.pushInt(this.firstId);
			this.pushInt(this.secondId);
			return super.marshall();
		};
	};

	/**
	 * A single collection of Integer under command 263.
	 */
	static public class IdListPacket extends BaseOutgoingPacket {
		public static final int OPCODE = 263;
		
		Collection<Integer> ids;
		
		/**
		 * The collection is stored by reference, not copied, so changes the caller makes before
		 * marshall show up in the output.
		 */
		public IdListPacket(Collection<Integer> ids){
			this.ids = ids;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
		
		@Override
		public int getCommandId(){
			return OPCODE;
		};

		@Override
		public byte[] marshall() {
			this.pushCollection(this.ids, Integer.class);
			return super.marshall();
		};
	};

	/**
	 * Two ints under command 262.
	 */
	static public class IntPairAckPacket extends BaseOutgoingPacket {
		public static final int OPCODE = 262;
		
		int firstValue;
		int secondValue;
		
		public IntPairAckPacket(int firstValue, int secondValue){
			this.firstValue = firstValue;
			this.secondValue = secondValue;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
		
		@Override
		public int getCommandId(){
			return OPCODE;
		};

		@Override
		public byte[] marshall() {
			this.pushInt(this.firstValue);
			this.pushInt(this.secondValue);
			return super.marshall();
		};
	};

	/**
	 * Three ints with a 64-bit value in the third slot, command 100.
	 */
	static public class MixedLongPacket extends BaseOutgoingPacket {
		public static final int OPCODE = 100;
		
		int firstValue;
		int secondValue;
		long longValue;
		int lastValue;
		
		public MixedLongPacket(int firstValue, int secondValue, long longValue, int lastValue){
			this.firstValue = firstValue;
			this.secondValue = secondValue;
			this.longValue = longValue;
			this.lastValue = lastValue;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
		
		@Override
		public int getCommandId(){
			return OPCODE;
		};

		/**
		 * The pushInt64 sits between int pushes; moving it would shift every later field, so the
		 * push order must match the receiver's read order exactly.
		 */
		@Override
		public byte[] marshall() {
			this.pushInt(this.firstValue);
			this.pushInt(this.secondValue);
			this.pushInt64(this.longValue);
			this.pushInt(this.lastValue);
			return super.marshall();
		};
	};

	/**
	 * Three ints, an Integer collection and a trailing int under command 99.
	 */
	static public class FiveFieldPacket extends BaseOutgoingPacket {
		public static final int OPCODE = 99;
		
		int firstValue;
		int secondValue;
		int thirdValue;
		Collection<Integer> ids;
		int lastValue;
		
		public FiveFieldPacket(int firstValue, int secondValue, int thirdValue, Collection<Integer> ids, int lastValue){
			this.firstValue = firstValue;
			this.secondValue = secondValue;
			this.thirdValue = thirdValue;
			this.ids = ids;
			this.lastValue = lastValue;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
		
		@Override
		public int getCommandId(){
			return OPCODE;
		};

		/**
		 * lastValue is pushed after the collection, so where it lands in the payload depends on
		 * how many ids the collection holds.
		 */
		@Override
		public byte[] marshall() {
			this.pushInt(this.firstValue);
			this.pushInt(this.secondValue);
			this.pushInt(this.thirdValue);
			this.pushCollection(this.ids, Integer.class);
			this.pushInt(this.lastValue);
			return super.marshall();
		};
	};

	/**
	 * Command 130 carrying three ints, two strings, an int and an Integer collection.
	 */
	static public class FolderStringPacket extends BaseOutgoingPacket {
		public static final int OPCODE = 130;
		
		int accountId;
		int mFolderId;
		int fourthValue;
		String firstText;
		String secondText;
		int countValue;
		String unusedText;
		Collection<Integer> ids;
		
		public FolderStringPacket(int accountId, int mFolderId, int fourthValue, String firstText, String secondText, int countValue, String unusedText, Collection<Integer> ids){
			this.accountId = accountId;
			this.mFolderId = mFolderId;
			this.fourthValue = fourthValue;
			this.firstText = firstText;
			this.secondText = secondText;
			this.countValue = countValue;
			this.ids = ids;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
		
		@Override
		public int getCommandId(){
			return OPCODE;
		};

		/**
		 * Strings go through pushString16, unlike FlagsPacket, which uses pushString32 with an
		 * explicit charset.
		 */
		@Override
		public byte[] marshall() {
			this.pushInt(this.accountId);
			this.pushInt(this.mFolderId);
			this.pushInt(this.fourthValue);
			this.pushString16(this.firstText);
			this.pushString16(this.secondText);
			this.pushInt(this.countValue);
			this.pushCollection(this.ids, Integer.class);
			return super.marshall();
		};
	};

	/**
	 * Four ints, a string, a boolean and three single bytes under command 150.
	 */
	static public class FlagsPacket extends BaseOutgoingPacket {
		public static final int OPCODE = 150;
		
		int firstValue;
		int secondValue;
		int thirdValue;
		int fourthValue;
		String text;
		boolean enabled;
		byte firstByte;
		byte secondByte;
		byte thirdByte;
		
		public FlagsPacket(int firstValue, int secondValue, int thirdValue, int fourthValue, String text, boolean enabled, byte firstByte, byte secondByte, byte thirdByte){
			this.firstValue = firstValue;
			this.secondValue = secondValue;
			this.thirdValue = thirdValue;
			this.fourthValue = fourthValue;
			this.text = text;
			this.enabled = enabled;
			this.firstByte = firstByte;
			this.secondByte = secondByte;
			this.thirdByte = thirdByte;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
		
		@Override
		public int getCommandId(){
			return OPCODE;
		};

		@Override
		public byte[] marshall() {
			this.pushInt(this.firstValue);
			this.pushInt(this.secondValue);
			this.pushInt(this.thirdValue);
			this.pushInt(this.fourthValue);
			// The charset is given explicitly: in UTF-16LE each character of the Basic
			// Multilingual Plane becomes two bytes with the low byte first, so "ab" encodes as 61
			// 00 62 00, and characters outside that plane take four bytes.
			this.pushString32(this.text, "utf-16LE");
			// The flag and the three bytes follow the string, so their offsets depend on the
			// encoded string length.
			this.pushBool(this.enabled);
			this.pushByte(this.firstByte);
			this.pushByte(this.secondByte);
			this.pushByte(this.thirdByte);
			return super.marshall();
		};
	};

	/**
	 * One int under command 94.
	 */
	static public class SingleIntPacket extends BaseOutgoingPacket {
		public static final int OPCODE = 94;
		
		public int count;
		
		public SingleIntPacket(int count){
			this.count = count;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
		
		@Override
		public int getCommandId(){
			return OPCODE;
		};

		@Override
		public byte[] marshall() {
			this.pushInt(this.count);
			return super.marshall();
		};
	};

	/**
	 * Two ints, two 64-bit values and two more ints under command 56.
	 */
	static public class SixFieldPacket extends BaseOutgoingPacket {
		public static final int OPCODE = 56;
		
		int firstValue;
		int secondValue;
		long firstLong;
		long secondLong;
		int firstCount;
		int secondCount;
		
		public SixFieldPacket(int firstValue, int secondValue, long firstLong, long secondLong, int firstCount, int secondCount){
			this.firstValue = firstValue;
			this.secondValue = secondValue;
			this.firstLong = firstLong;
			this.secondLong = secondLong;
			this.firstCount = firstCount;
			this.secondCount = secondCount;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
		
		@Override
		public int getCommandId(){
			return OPCODE;
		};

		@Override
		public byte[] marshall() {
			this.pushInt(this.firstValue);
			this.pushInt(this.secondValue);
			this.pushInt64(this.firstLong);
			this.pushInt64(this.secondLong);
			this.pushInt(this.firstCount);
			this.pushInt(this.secondCount);
			return super.marshall();
		};
	};

	/**
	 * An int followed by a collection of ProtocolStructs.ListItem under command 84;
	 * CountEntityListPacket (63) has the same layout.
	 */
	static public class EntityListPacket extends BaseOutgoingPacket {
		public static final int OPCODE = 84;
		
		public int count;
		Collection<ProtocolStructs.ListItem> entities;
		
		/**
		 * count is taken as given and is not derived from entities.size(), so the two values can
		 * disagree.
		 */
		public EntityListPacket(int count, Collection<ProtocolStructs.ListItem> entities){
			this.count = count;
			this.entities = entities;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
		
		@Override
		public int getCommandId(){
			return OPCODE;
		};

		/**
		 * The element type passed to pushCollection is ProtocolStructs.ListItem rather than
		 * Integer as in the id-list packets.
		 */
		@Override
		public byte[] marshall() {
			this.pushInt(this.count);
			this.pushCollection(this.entities, ProtocolStructs.ListItem.class);
			return super.marshall();
		};
	};

	/**
	 * Two ints, x then y, under command 83.
	 */
	static public class PositionPacket extends BaseOutgoingPacket {
		public static final int OPCODE = 83;
		
		public int x;
		public int y;
		
		public PositionPacket(int x, int y){
			this.x = x;
			this.y = y;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
		
		@Override
		public int getCommandId(){
			return OPCODE;
		};

		@Override
		public byte[] marshall() {
			this.pushInt(this.x);
			this.pushInt(this.y);
			return super.marshall();
		};
	};

	/**
	 * Same layout as EntityListPacket but under command 63, and here the collection field is
	 * public.
	 */
	static public class CountEntityListPacket extends BaseOutgoingPacket {
		public static final int OPCODE = 63;
		
		public int count;
		public Collection<ProtocolStructs.ListItem> entities;
		
		public CountEntityListPacket(int count, Collection<ProtocolStructs.ListItem> entities){
			this.count = count;
			this.entities = entities;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
		
		@Override
		public int getCommandId(){
			return OPCODE;
		};

		@Override
		public byte[] marshall() {
			this.pushInt(this.count);
			this.pushCollection(this.entities, ProtocolStructs.ListItem.class);
			return super.marshall();
		};
	};

	/**
	 * One int under command 7; ObjectIdPacket (62) pushes the same single int.
	 */
	static public class IdPacket extends BaseOutgoingPacket {
		public static final int OPCODE = 7;
		
		public int id;
		
		public IdPacket(int id){
			this.id = id;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
		
		@Override
		public int getCommandId(){
			return OPCODE;
		};

		@Override
		public byte[] marshall() {
			this.pushInt(this.id);
			return super.marshall();
		};
	};

	/**
	 * One int under command 62.
	 */
	static public class ObjectIdPacket extends BaseOutgoingPacket {
		public static final int OPCODE = 62;
		
		public int id;
		
		public ObjectIdPacket(int id){
			this.id = id;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
		
		@Override
		public int getCommandId(){
			return OPCODE;
		};

		@Override
		public byte[] marshall() {
			this.pushInt(this.id);
			return super.marshall();
		};
	};

	/**
	 * Command 59 with no marshall override, so it inherits BaseOutgoingPacket's; EmptyPacket
	 * reaches the same method through its delegating override.
	 */
	static public class EmptyRequestPacket extends BaseOutgoingPacket {
		public static final int OPCODE = 59;
		
		public EmptyRequestPacket(){
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
		
		@Override
		public int getCommandId(){
			return OPCODE;
		};

	};

	/**
	 * Five ints under command 60.
	 */
	static public class QuintIntPacket extends BaseOutgoingPacket {
		public static final int OPCODE = 60;
		
		int firstValue;
		int secondValue;
		int thirdValue;
		int fourthValue;
		int fifthValue;
		
		public QuintIntPacket(int firstValue, int secondValue, int thirdValue, int fourthValue, int fifthValue){
			this.firstValue = firstValue;
			this.secondValue = secondValue;
			this.thirdValue = thirdValue;
			this.fourthValue = fourthValue;
			this.fifthValue = fifthValue;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
		
		@Override
		public int getCommandId(){
			return OPCODE;
		};

		@Override
		public byte[] marshall() {
			this.pushInt(this.firstValue);
			this.pushInt(this.secondValue);
			this.pushInt(this.thirdValue);
			this.pushInt(this.fourthValue);
			this.pushInt(this.fifthValue);
			return super.marshall();
		};
	};

	/**
	 * Four ints under command 58, laid out like PositionedPacket.
	 */
	static public class QuadIntPacket extends BaseOutgoingPacket {
		public static final int OPCODE = 58;
		
		int firstValue;
		int secondValue;
		int thirdValue;
		int fourthValue;
		
		public QuadIntPacket(int firstValue, int secondValue, int thirdValue, int fourthValue){
			this.firstValue = firstValue;
			this.secondValue = secondValue;
			this.thirdValue = thirdValue;
			this.fourthValue = fourthValue;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
		
		@Override
		public int getCommandId(){
			return OPCODE;
		};

		@Override
		public byte[] marshall() {
			this.pushInt(this.firstValue);
			this.pushInt(this.secondValue);
			this.pushInt(this.thirdValue);
			this.pushInt(this.fourthValue);
			return super.marshall();
		};
	};

	/**
	 * Two ints under command 6.
	 */
	static public class PairFieldPacket extends BaseOutgoingPacket {
		public static final int OPCODE = 6;
		
		int firstValue;
		int secondValue;
		
		public PairFieldPacket(int firstValue, int secondValue){
			this.firstValue = firstValue;
			this.secondValue = secondValue;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
		
		@Override
		public int getCommandId(){
			return OPCODE;
		};

		@Override
		public byte[] marshall() {
			this.pushInt(this.firstValue);
			this.pushInt(this.secondValue);
			return super.marshall();
		};
	};

	/**
	 * A single map of Integer keys to ProtocolStructs.MapValue under command 5.
	 */
	static public class MapEntryPacket extends BaseOutgoingPacket {
		public static final int OPCODE = 5;
		
		Map<Integer, ProtocolStructs.MapValue> entries;
		
		public MapEntryPacket(Map<Integer, ProtocolStructs.MapValue> entries){
			this.entries = entries;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
		
		@Override
		public int getCommandId(){
			return OPCODE;
		};

		/**
		 * pushMap gets MapValue.class here instead of String.class as in the other map packets, so
		 * the value type passed must match what the map actually holds.
		 */
		@Override
		public byte[] marshall() {
			this.pushMap(this.entries, ProtocolStructs.MapValue.class);
			return super.marshall();
		};
	};

	/**
	 * Three ints and an Integer collection under command 4; it matches FiveFieldPacket (99)
	 * without that packet's trailing int.
	 */
	static public class TripleIntListPacket extends BaseOutgoingPacket {
		public static final int OPCODE = 4;
		
		int firstValue;
		int secondValue;
		int thirdValue;
		Collection<Integer> ids;
		
		public TripleIntListPacket(int firstValue, int secondValue, int thirdValue, Collection<Integer> ids){
			this.firstValue = firstValue;
			this.secondValue = secondValue;
			this.thirdValue = thirdValue;
			this.ids = ids;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
		
		@Override
		public int getCommandId(){
			return OPCODE;
		};

		@Override
		public byte[] marshall() {
			this.pushInt(this.firstValue);
			this.pushInt(this.secondValue);
			this.pushInt(this.thirdValue);
			this.pushCollection(this.ids, Integer.class);
			return super.marshall();
		};
	};

	/**
	 * Two ints under command 3.
	 */
	static public class IntPairPacket extends BaseOutgoingPacket {
		public static final int OPCODE = 3;
		
		int firstValue;
		int secondValue;
		
		public IntPairPacket(int firstValue, int secondValue){
			this.firstValue = firstValue;
			this.secondValue = secondValue;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
		
		@Override
		public int getCommandId(){
			return OPCODE;
		};

		@Override
		public byte[] marshall() {
			this.pushInt(this.firstValue);
			this.pushInt(this.secondValue);
			return super.marshall();
		};
	};

	/**
	 * Command 80 with the same six leading fields as FolderStringPacket, followed by a
	 * String-valued map where that packet has an Integer collection.
	 */
	static public class FolderMapPacket extends BaseOutgoingPacket {
		public static final int OPCODE = 80;
		
		int accountId;
		int mFolderId;
		int thirdValue;
		String firstText;
		String secondText;
		int countValue;
		Map<Integer, String> properties;
		
		public FolderMapPacket(int accountId, int mFolderId, int thirdValue, String firstText, String secondText, int countValue, Map<Integer, String> properties){
			this.accountId = accountId;
			this.mFolderId = mFolderId;
			this.thirdValue = thirdValue;
			this.firstText = firstText;
			this.secondText = secondText;
			this.countValue = countValue;
			this.properties = properties;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
		
		@Override
		public int getCommandId(){
			return OPCODE;
		};

		/**
		 * As in FolderStringPacket, the int pushed between the two strings and the map must keep
		 * this position, because the strings before it have variable length.
		 */
		@Override
		public byte[] marshall() {
			this.pushInt(this.accountId);
			this.pushInt(this.mFolderId);
			this.pushInt(this.thirdValue);
			this.pushString16(this.firstText);
			this.pushString16(this.secondText);
			this.pushInt(this.countValue);
			this.pushMap(this.properties, String.class);
			return super.marshall();
		};
	};

	/**
	 * Command 2 with FlagsPacket's full layout followed by a map of Integer to String.
	 */
	static public class FolderFlagsMapPacket extends BaseOutgoingPacket {
		public static final int OPCODE = 2;
		
		int firstValue;
		int secondValue;
		int thirdValue;
		int mParam;
		String text;
		boolean enabled;
		byte firstByte;
		byte secondByte;
		byte thirdByte;
		Map<Integer, String> properties;
		
		/**
		 * The map is stored by reference like the other collection fields, so it has to stay
		 * unchanged until marshall has run if the output must reflect the values at construction.
		 */
		public FolderFlagsMapPacket(int firstValue, int secondValue, int thirdValue, int mParam, String text, boolean enabled, byte firstByte, byte secondByte, byte thirdByte, Map<Integer, String> properties){
			this.firstValue = firstValue;
			this.secondValue = secondValue;
			this.thirdValue = thirdValue;
			this.mParam = mParam;
			this.text = text;
			this.enabled = enabled;
			this.firstByte = firstByte;
			this.secondByte = secondByte;
			this.thirdByte = thirdByte;
			this.properties = properties;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
		
		@Override
		public int getCommandId(){
			return OPCODE;
		};

		/**
		 * Matches FlagsPacket field for field up to the three bytes, then appends the map, so code
		 * that reads FlagsPacket's fields can read the front of this payload the same way.
		 */
		@Override
		public byte[] marshall() {
			this.pushInt(this.firstValue);
			this.pushInt(this.secondValue);
			this.pushInt(this.thirdValue);
			this.pushInt(this.mParam);
			// Encoded as UTF-16LE, as in FlagsPacket, so a string of n characters from the Basic
			// Multilingual Plane takes 2n bytes before the length handling done by pushString32.
			this.pushString32(this.text, "utf-16LE");
			this.pushBool(this.enabled);
			this.pushByte(this.firstByte);
			this.pushByte(this.secondByte);
			this.pushByte(this.thirdByte);
			this.pushMap(this.properties, String.class);
			return super.marshall();
		};
	};
};
