/*
 * Builds outgoing request packets. Each nested packet class extends BasePacket and holds the
 * fields for one packet type. In marshall it pushes those fields through the ProtoRequest push
 * helpers in a fixed order, then calls BasePacket.marshall, which appends the message string and
 * returns the bytes from ProtoRequest.marshall. A caller builds a packet, fills its public fields
 * or setters, then calls marshall; the push order inside each marshall is the wire layout, so
 * reordering pushes changes what the receiver reads. reqType gives the packet id that CommandIds
 * also lists, and no subclass overrides modType, so every packet reports 0.
 */
package com.bratevik.outlet;

import android.util.SparseArray;

import com.dodola.rocoo.Hack;
import com.bratevik.base.ProtoRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Outgoing packet types.
 *
 * <p>Each nested class writes its fields in {@code marshall()} and returns its
 * packet type id from {@code reqType()}. The {@code Boolean.FALSE} blocks only
 * reference {@link Hack} and never run.
 */
public class PacketCodec {
	/**
	 * BasePacket.modType returns the literal 0 rather than reading this field, so a change here
	 * must also be made there.
	 */
	public static final int MOD_TYPE = 0;

	/**
	 * Each constant equals the TYPE field and reqType result of one packet class in this file,
	 * written in hex; for example AUTH 0x64 is 100 for AuthPacket and TOP_SID_NAME 0x1F is 31 for
	 * TopSidNamePacket. The constants are package-private, so code outside this package cannot
	 * read them.
	 */
	public static class CommandIds {
		static final int PING = 0x02;
		static final int STATUS = 0x03;
		static final int DATA = 0x04;
		static final int INT_ARRAY = 0x05;
		static final int MODE = 0x06;
		static final int LOGIN = 0x07;
		static final int KEEP_ALIVE = 0x08;
		static final int TIMESTAMP = 0x09;
		static final int PAIR = 0x0A;
		static final int LIST = 0x0C;
		static final int FLAG = 0x0D;
		static final int MAP = 0x0E;
		static final int SESSION = 0x0F;
		static final int SIMPLE = 0x10;
		static final int TYPE = 0x14;
		static final int COUNT = 0x15;
		static final int CHANNEL_MAP = 0x16;
		static final int UID = 0x17;
		static final int SID = 0x18;
		static final int HEARTBEAT = 0x19;
		static final int SID_LIST = 0x1A;
		static final int SUBSCRIBE = 0x1B;
		static final int DEVICE = 0x1E;
		static final int TOP_SID_NAME = 0x1F;
		static final int INT64_LIST = 0x20;
		static final int AUTH = 0x64;
		static final int CONFIG = 0x65;
		static final int EXTENDED_INFO = 0x66;
		static final int BLOB = 0x67;
		static final int ACK = 0x68;
		static final int EXTRA_MAP = 0x69;

		public CommandIds() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}

	/**
	 * Base of the packets in this class; writes {@link #message} after the
	 * fields of each subclass.
	 */
	public static class BasePacket extends ProtoRequest {
		/**
		 * Starts as an empty string, so a packet whose message was never set still pushes a value;
		 * setMessage stores whatever it is given, null included.
		 */
		protected String message = "";

		public BasePacket() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		public void setMessage(String message) {
			this.message = message;
		}

		@Override
		public int modType() {
			return 0;
		}

		@Override
		public byte[] marshall() {
			// Subclasses push their own fields first and call super.marshall last, so the message
			// always follows the subclass fields. The returned bytes then come from
			// ProtoRequest.marshall.
			pushString16(message);
			return super.marshall();
		}
	}

	/**
	 * Writes a header blob followed by int-keyed byte entries.
	 */
	public static class ExtraMapPacket extends BasePacket {
		/**
		 * reqType returns the literal 105 rather than this field, and CommandIds.EXTRA_MAP holds
		 * the same number as 0x69, so all three copies must change together.
		 */
		public static final int TYPE = 105;
		public static final int DEFAULT_KEY = 0;

		/**
		 * SparseArray keeps its keys sorted, so keyAt walks entries in ascending key order
		 * whatever the insertion order. Putting an existing key replaces its value.
		 */
		private SparseArray<byte[]> entries = new SparseArray();
		public byte[] headerBytes;

		public ExtraMapPacket() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public int reqType() {
			return 105;
		}

		/**
		 * Adds an entry; entries with a null value are skipped.
		 */
		public void putEntry(int key, byte[] value) {
			// Null values are dropped here, so every stored entry has a non-null value when
			// marshall reads it back.
			if (value != null)
				entries.put(key, value);
		}

		@Override
		public byte[] marshall() {
			// The header goes through pushBytes32, while entry values use pushBytes. Entries put
			// as key 5 and then key 2 are written as count 2, key 2 with its bytes, then key 5
			// with its bytes.
			pushBytes32(headerBytes);
			int size = entries.size();
			pushInt(size);
			for (int i = 0; i < size; i++) {
				// Keys are pushed as full ints here, unlike MapPacket and LoginPacket, which
				// narrow them to short.
				int key = entries.keyAt(i);
				pushInt(key);
				pushBytes(entries.get(key));
			}
			return super.marshall();
		}
	}

	/**
	 * Packet with no fields of its own.
	 */
	public static class PingPacket extends BasePacket {
		public static final int TYPE = 2;

		public PingPacket() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public int reqType() {
			return 2;
		}

		@Override
		public byte[] marshall() {
			return super.marshall();
		}
	}

	/**
	 * Carries a status code, two ints and a byte payload.
	 */
	public static class StatusPacket extends BasePacket {
		public static final int TYPE = 3;
		public static final int STATUS_IDLE = 0;
		public static final int STATUS_ACTIVE = 1;
		public static final int STATUS_CLOSED = 2;
		public static final int STATUS_COUNT = 3;

		/**
		 * The constructor sets all four fields again, so any instance starts from the given status
		 * with retries 0, seq 0 and a null payload.
		 */
		private int mStatus = 0;
		private int retries = 0;
		public int seq = 0;
		public byte[] payload = null;

		public StatusPacket(int status) {
			mStatus = status;
			retries = 0;
			seq = 0;
			payload = null;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public int reqType() {
			return 3;
		}

		@Override
		public byte[] marshall() {
			// Wire order is status, retries, seq, payload. retries is private with no setter in
			// this class, so it goes out as the 0 set in the constructor.
			pushInt(mStatus);
			pushInt(retries);
			pushInt(seq);
			pushBytes(payload);
			return super.marshall();
		}
	}

	/**
	 * Carries an opaque data blob identified by an integer code.
	 */
	public static class DataPacket extends BasePacket {
		public static final int TYPE = 4;

		public byte[] mData;
		public int code;

		public DataPacket(int code, byte[] data) {
			this.code = code;
			mData = data;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public int reqType() {
			return 4;
		}

		@Override
		public byte[] marshall() {
			pushInt(code);
			// Data goes through pushBytes32, while most blobs in this file use pushBytes.
			pushBytes32(mData);
			return super.marshall();
		}
	}

	/**
	 * Carries an int followed by an int array.
	 */
	public static class IntArrayPacket extends BasePacket {
		public static final int TYPE = 5;
		public static final int MODE_ONE = 1;
		public static final int MODE_THREE = 3;

		public int count;
		public int[] values;
		public static final int MODE_FOUR = 4;

		public IntArrayPacket(int count, int[] values) {
			this.count = count;
			this.values = values;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public int reqType() {
			return 5;
		}

		@Override
		public byte[] marshall() {
			// count is pushed as given and is not taken from values.length; nothing here checks
			// that the two agree.
			pushInt(count);
			pushIntArray(values);
			return super.marshall();
		}
	}

	/**
	 * Carries a kind byte and two ints.
	 */
	public static class ModePacket extends BasePacket {
		public static final int TYPE = 6;

		public byte kind;
		public int valueA;
		public int valueB;

		public ModePacket(byte kind, int valueA, int valueB) {
			this.kind = kind;
			this.valueA = valueA;
			this.valueB = valueB;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public int reqType() {
			return 6;
		}

		@Override
		public byte[] marshall() {
			// Layout is one byte then two ints; for example kind 1, valueA 2 and valueB 3 produce
			// byte 1, int 2, int 3.
			pushByte(kind);
			pushInt(valueA);
			pushInt(valueB);
			return super.marshall();
		}
	}

	/**
	 * Carries device and network identity fields, several byte blobs and
	 * short-keyed extras.
	 */
	public static class LoginPacket extends BasePacket {
		public static final int TYPE = 7;

		public byte clientType;
		public byte clientFlags;
		public int mcc;
		public int mnc;
		public int seq = 0;
		public long sid64;
		public String imei = "";
		public String model = "";
		public String osVersion = "";
		public String brand = "";
		public String appVersion = "";
		public byte[] cookie = null;
		public byte[] ticket = null;
		public byte[] secret = null;
		public boolean compress = true;
		/**
		 * The map is public and starts empty, so callers fill it directly; it is written in
		 * ascending key order.
		 */
		public SparseArray<byte[]> extraMap = new SparseArray();
		public byte[] extra = null;

		public LoginPacket(byte clientType, byte clientFlags) {
			this.clientType = clientType;
			this.clientFlags = clientFlags;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public int reqType() {
			return 7;
		}

		@Override
		public byte[] marshall() {
			// Login layout, in order: two bytes, two ints, four strings, three blobs, the 64-bit
			// sid, the extras map, appVersion, the compress flag, seq, then the extra blob.
			pushByte(clientType);
			pushByte(clientFlags);
			// mnc goes out before mcc, the opposite of the field declaration order; the push
			// order, not the declaration order, is the layout.
			pushInt(mnc);
			pushInt(mcc);
			pushString16(imei);
			pushString16(model);
			pushString16(osVersion);
			pushString16(brand);
			pushBytes(cookie);
			pushBytes(ticket);
			pushBytes(secret);
			pushInt64(sid64);
			int size = extraMap.size();
			pushInt(size);
			for (int i = 0; i < size; i++) {
				int key = extraMap.keyAt(i);
				// Keys are narrowed to short, so only the low 16 bits survive. For example 70000
				// goes out as 4464 and 65535 as -1, which means keys outside -32768..32767 change
				// value on the wire.
				pushShort((short) key);
				pushBytes(extraMap.get(key));
			}
			pushString16(appVersion);
			// compress defaults to true, so it is pushed as true unless a caller clears it.
			pushBool(compress);
			pushInt(seq);
			pushBytes(extra);
			return super.marshall();
		}
	}

	/**
	 * Packet with no fields of its own.
	 */
	public static class KeepAlivePacket extends BasePacket {
		public static final int TYPE = 8;

		public KeepAlivePacket() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public int reqType() {
			return 8;
		}

		@Override
		public byte[] marshall() {
			return super.marshall();
		}
	}

	/**
	 * Carries a flag and the creation time in milliseconds.
	 */
	public static class TimestampPacket extends BasePacket {
		public static final int TYPE = 9;

		public long timeMillis;
		public Boolean flag;

		public TimestampPacket(Boolean flag) {
			this.flag = flag;
			// The time is taken when the packet is built, not when marshall runs, so a packet
			// marshalled later or more than once carries its construction time.
			timeMillis = System.currentTimeMillis();
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public int reqType() {
			return 9;
		}

		@Override
		public byte[] marshall() {
			pushBool(flag);
			pushInt64(timeMillis);
			return super.marshall();
		}
	}

	/**
	 * Carries a single long value paired with an integer value.
	 */
	public static class PairPacket extends BasePacket {
		public static final int TYPE = 10;

		/**
		 * Both fields are package-private with no setters, so only the constructor sets them from
		 * outside the package.
		 */
		long longValue;
		int intValue;

		@Override
		public int reqType() {
			return 10;
		}

		public PairPacket(long longValue, int intValue) {
			this.longValue = longValue;
			this.intValue = intValue;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public byte[] marshall() {
			pushInt(intValue);
			// Only the low 32 bits of longValue are pushed, and they come after intValue; for
			// example 0x100000005L goes out as 5.
			pushInt((int) longValue);
			return super.marshall();
		}
	}

	/**
	 * Carries a single flags byte.
	 */
	public static class FlagPacket extends BasePacket {
		public static final int TYPE = 13;
		/**
		 * The three flags are separate bits 1, 2 and 4, so they can be OR-ed into flags; FLAG_A |
		 * FLAG_C gives 5.
		 */
		public static final byte FLAG_A = 1;
		public static final byte FLAG_B = 2;
		public static final byte FLAG_C = 4;

		public byte flags;

		public FlagPacket() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public int reqType() {
			return 13;
		}

		@Override
		public byte[] marshall() {
			pushByte(flags);
			return super.marshall();
		}
	}

	/**
	 * Carries a flag, an id array and a list of byte payloads.
	 */
	public static class ListPacket extends BasePacket {
		public static final int TYPE = 12;

		public boolean flag;
		public long[] values;
		/**
		 * Starts as an empty list, so a packet whose items were never filled writes an item count
		 * of 0 and no item bytes.
		 */
		public List<byte[]> items = new ArrayList();

		public ListPacket() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public int reqType() {
			return 12;
		}

		@Override
		public byte[] marshall() {
			pushBool(flag);
			pushIntArray(values);
			// The item count goes before the items so the receiver knows how many blobs follow.
			pushInt(items.size());
			for (int i = 0; i < items.size(); i++)
				pushBytes(items.get(i));
			return super.marshall();
		}
	}

	/**
	 * Carries a 64-bit id array and a short array.
	 */
	public static class Int64ListPacket extends BasePacket {
		public static final int TYPE = 32;

		public long[] values64;
		public short[] shorts;

		public Int64ListPacket() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public int reqType() {
			return 32;
		}

		@Override
		public byte[] marshall() {
			// The 64-bit array is pushed first, then the short array, each through its own array
			// helper.
			pushInt64Array(values64);
			pushShortArray(shorts);
			return super.marshall();
		}
	}

	/**
	 * A generic key/value map of opaque byte payloads.
	 */
	public static class MapPacket extends BasePacket {
		public static final int TYPE = 14;

		/**
		 * Package-private, so code outside the package can add entries only through putEntry.
		 */
		SparseArray<byte[]> entries = new SparseArray();

		public MapPacket() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public int reqType() {
			return 14;
		}

		/**
		 * Adds a key/value entry to the map.
		 */
		public void putEntry(int key, byte[] value) {
			// Unlike ExtraMapPacket.putEntry, this stores null values too; a repeated key replaces
			// the earlier value.
			entries.put(key, value);
		}

		@Override
		public byte[] marshall() {
			int size = entries.size();
			pushInt(size);
			for (int i = 0; i < size; i++) {
				int key = entries.keyAt(i);
				// Same short narrowing as the LoginPacket extras, so keys outside the 16-bit range
				// change value on the wire.
				pushShort((short) key);
				pushBytes(entries.get(key));
			}
			return super.marshall();
		}
	}

	/**
	 * Carries a sid, a second id (zero by default) and a flag.
	 */
	public static class SessionPacket extends BasePacket {
		public static final int TYPE = 15;

		public long sid;
		public long extra;
		public boolean flag;

		@Override
		public int reqType() {
			return 15;
		}

		public SessionPacket(long sid, boolean flag) {
			this.sid = sid;
			this.flag = flag;
			// extra starts at 0 and is public, so a caller can set it after construction and
			// before marshall.
			extra = 0;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public byte[] marshall() {
			// Wire order is sid, extra, then the flag.
			pushInt(sid);
			pushInt(extra);
			pushBool(flag);
			return super.marshall();
		}
	}

	/**
	 * Simple one-value packet carrying a single 32-bit integer.
	 */
	public static class SimpleIntPacket extends BasePacket {
		public static final int TYPE = 16;
		public static final int DEFAULT_VALUE = 0;

		/**
		 * Starts at 0, the same as DEFAULT_VALUE; both TypePacket and CountPacket follow this same
		 * single-int pattern.
		 */
		public int value = 0;

		@Override
		public int reqType() {
			return 16;
		}

		public SimpleIntPacket() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public byte[] marshall() {
			pushInt(value);
			return super.marshall();
		}
	}

	/**
	 * Simple one-value packet reporting a type code.
	 */
	public static class TypePacket extends BasePacket {
		public static final int TYPE = 20;

		public int type = 0;

		public TypePacket() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public int reqType() {
			return 20;
		}

		@Override
		public byte[] marshall() {
			pushInt(type);
			return super.marshall();
		}
	}

	/**
	 * Simple one-value packet carrying a single 32-bit integer.
	 */
	public static class CountPacket extends BasePacket {
		public static final int TYPE = 21;
		public static final int DEFAULT_VALUE = 0;

		public int count = 0;

		@Override
		public int reqType() {
			return 21;
		}

		public CountPacket() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public byte[] marshall() {
			pushInt(count);
			return super.marshall();
		}
	}

	/**
	 * Carries a flag, a map of ids to id arrays and a short array.
	 */
	public static class ChannelMapPacket extends BasePacket {
		public static final int TYPE = 22;

		/**
		 * TreeMap iterates in ascending channel id, so the marshalled order does not depend on
		 * insertion order.
		 */
		public TreeMap<Long, LongArrayHolder> channels = new TreeMap();
		public short[] sidList = null;
		public boolean enabled;

		public ChannelMapPacket() {
			enabled = false;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		/**
		 * Keeps the caller's map and array references without copying, so later changes to them
		 * appear in the next marshall; passing null for channels is handled in marshall.
		 */
		public ChannelMapPacket(boolean enabled, short[] sidList, TreeMap<Long, LongArrayHolder> channels) {
			this.enabled = enabled;
			this.channels = channels;
			this.sidList = sidList;
		}

		@Override
		public int reqType() {
			return 22;
		}

		@Override
		public byte[] marshall() {
			pushBool(enabled);
			// A null map is written as count 0 with no entries, so the pushed count always matches
			// the number of entries that follow.
			int size = channels != null ? channels.size() : 0;
			pushInt(size);
			if (channels != null) {
				for (Map.Entry<Long, LongArrayHolder> entry : channels.entrySet()) {
					long channelId = entry.getKey().longValue();
					// Each map value must be non-null, because holder.ids is read without a check.
					LongArrayHolder holder = entry.getValue();
					pushInt(channelId);
					// Each entry is written as the channel id followed by that holder's id array.
					pushIntArray(holder.ids);
				}
			}
			pushShortArray(sidList);
			return super.marshall();
		}
	}

	/**
	 * Holds a long[] by reference: both the constructor and setIds store the given array itself.
	 */
	public static class LongArrayHolder {
		public long[] ids = null;

		public LongArrayHolder(long[] ids) {
			this.ids = ids;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		public void setIds(long[] ids) {
			this.ids = ids;
		}

		/**
		 * Appends all ids from the given array to the existing id list.
		 */
		public void appendIds(long[] newIds) {
			// Builds a new array sized existing length plus new length and copies both in order;
			// for example ids [1, 2] appended with [3] gives [1, 2, 3]. A null current array
			// counts as empty, and null newIds leave ids unchanged. Because ids is replaced by the
			// new array, anyone still holding the old array keeps the old contents.
			if (newIds != null) {
				int existingLen = ids != null ? ids.length : 0;
				long[] combined = new long[existingLen + newIds.length];
				for (int i = 0; i < existingLen; i++)
					combined[i] = ids[i];
				for (int i = 0; i < newIds.length; i++)
					combined[existingLen + i] = newIds[i];
				ids = combined;
			}
		}
	}

	/**
	 * Carries a uid written as a 32-bit int.
	 */
	public static class UidPacket extends BasePacket {
		public static final int TYPE = 23;
		private long mUid;

		@Override
		public int reqType() {
			return 23;
		}

		public UidPacket(long uid) {
			mUid = uid;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public byte[] marshall() {
			// Only the low 32 bits of the uid go out; for example 4294967297 (2^32 + 1) is written
			// as 1.
			pushInt((int) mUid);
			return super.marshall();
		}
	}

	/**
	 * Carries a single sid.
	 */
	public static class SidPacket extends BasePacket {
		public static final int TYPE = 24;
		private long mSid;

		@Override
		public int reqType() {
			return 24;
		}

		public SidPacket(long sid) {
			mSid = sid;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public byte[] marshall() {
			pushInt(mSid);
			return super.marshall();
		}
	}

	/**
	 * Packet with no fields of its own.
	 */
	public static class HeartbeatAckPacket extends BasePacket {
		public static final int TYPE = 25;

		@Override
		public int reqType() {
			return 25;
		}

		public HeartbeatAckPacket() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public byte[] marshall() {
			return super.marshall();
		}
	}

	/**
	 * Carries a top sid, a 64-bit uid and a short array.
	 */
	public static class SidListPacket extends BasePacket {
		public static final int TYPE = 26;

		private long uid;
		private long mTopSid;
		private short[] sids = null;

		public SidListPacket(long mTopSid, long uid, short[] sids) {
			this.mTopSid = mTopSid;
			this.uid = uid;
			this.sids = sids;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public int reqType() {
			return 26;
		}

		@Override
		public byte[] marshall() {
			// The top sid goes out first, then the uid in full 64 bits through pushInt64
			// (UidPacket writes only 32), then the short array.
			pushInt(mTopSid);
			pushInt64(uid);
			pushShortArray(sids);
			return super.marshall();
		}
	}

	/**
	 * Carries a top sid, a uid and two ints.
	 */
	public static class SubscribePacket extends BasePacket {
		public static final int TYPE = 27;

		private int extraA;
		private int extraB;
		private long mTopSid;
		private long mUid;

		public SubscribePacket(long mTopSid, long mUid, int extraA, int extraB) {
			this.mTopSid = mTopSid;
			this.mUid = mUid;
			this.extraA = extraA;
			this.extraB = extraB;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public int reqType() {
			return 27;
		}

		@Override
		public byte[] marshall() {
			pushInt(mTopSid);
			pushInt(mUid);
			// extraB goes out before extraA, the opposite of the constructor argument order; the
			// layout follows these pushes.
			pushInt(extraB);
			pushInt(extraA);
			return super.marshall();
		}
	}

	/**
	 * Carries a device IMEI; {@link #extra} is not written.
	 */
	public static class DevicePacket extends BasePacket {
		public static final int TYPE = 30;

		public String imei = "";
		public byte[] extra = null;

		public DevicePacket() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public int reqType() {
			return 30;
		}

		@Override
		public byte[] marshall() {
			pushString16(imei);
			return super.marshall();
		}
	}

	/**
	 * Carries a top sid and a name written as UTF-16LE bytes.
	 */
	public static class TopSidNamePacket extends BasePacket {
		public static final int TYPE = 31;

		public long mTopSid;
		public String name;

		public TopSidNamePacket(long mTopSid, String name) {
			this.mTopSid = mTopSid;
			this.name = name;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public int reqType() {
			return 31;
		}

		@Override
		public byte[] marshall() {
			pushInt(mTopSid);
			try {
				// UTF-16LE writes two bytes per character with no byte-order mark, so "ab" becomes
				// the four bytes 61 00 62 00.
				pushBytes(name.getBytes("utf-16LE"));
			} catch (UnsupportedEncodingException e) {
				// If encoding throws, the stack trace is printed and marshall goes on to append
				// the message without any name bytes.
				e.printStackTrace();
			}
			return super.marshall();
		}
	}

	/**
	 * Carries an opaque blob associated with a 64-bit identifier.
	 */
	public static class BlobPacket extends BasePacket {
		public static final int TYPE = 103;

		public long streamId;
		public byte[] data = null;

		public BlobPacket(long streamId, byte[] data) {
			this.streamId = streamId;
			this.data = data;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public int reqType() {
			return 103;
		}

		@Override
		public byte[] marshall() {
			// streamId is written in full 64 bits, followed by the data blob.
			pushInt64(streamId);
			pushBytes(data);
			return super.marshall();
		}
	}

	/**
	 * Carries a string key, a flag, an int and a byte payload.
	 */
	public static class ConfigPacket extends BasePacket {
		public static final int TYPE = 101;

		public String key = null;
		public boolean enabled = true;
		public int level = 0;
		public byte[] payload = null;

		public ConfigPacket(String key, boolean enabled, int level, byte[] payload) {
			this.key = key;
			this.enabled = enabled;
			this.level = level;
			this.payload = payload;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public int reqType() {
			return 101;
		}

		@Override
		public byte[] marshall() {
			// Wire order is key, enabled, level, payload; enabled starts true and level 0 unless
			// the constructor arguments change them.
			pushString16(key);
			pushBool(enabled);
			pushInt(level);
			pushBytes(payload);
			return super.marshall();
		}
	}

	/**
	 * Carries two byte arrays and two flag bytes.
	 */
	public static class AuthPacket extends BasePacket {
		public static final int TYPE = 100;

		public static final byte KIND_ZERO = 0;
		public static final byte KIND_ONE = 1;

		public byte flags;
		/**
		 * state starts as KIND_ZERO, and flags starts at the byte default of 0.
		 */
		public byte state = KIND_ZERO;
		public byte[] tokenA;
		public byte[] tokenB;

		public AuthPacket() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public int reqType() {
			return 100;
		}

		@Override
		public byte[] marshall() {
			// Both tokens are pushed before the two single-byte fields.
			pushBytes(tokenA);
			pushBytes(tokenB);
			pushByte(flags);
			pushByte(state);
			return super.marshall();
		}
	}

	/**
	 * Carries two optional slots of byte-array pairs plus a debug flag.
	 */
	public static class ExtendedInfoPacket extends BasePacket {
		public static final int TYPE = 102;

		public static final byte KIND_NONE = 0;
		public static final byte KIND_FIRST = 1;
		public static final byte KIND_SECOND = 2;

		/**
		 * Bit 1 is set once slot one has been configured through setSlot and bit 2 once slot two
		 * has; the field starts at 0.
		 */
		public byte slotMask;
		public byte[] slotOneA;
		public byte[] slotOneB;
		public byte[] slotTwoA;
		public byte[] slotTwoB;
		public boolean mIsDebug;

		@Override
		public int reqType() {
			return 102;
		}

		public ExtendedInfoPacket() {
			// Empty arrays here mean an unset slot still pushes an empty blob rather than null.
			slotOneA = "".getBytes();
			slotOneB = "".getBytes();
			slotTwoA = "".getBytes();
			slotTwoB = "".getBytes();
			mIsDebug = false;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		/**
		 * Configures one of the two slots with a pair of blobs; other kinds are ignored.
		 */
		public void setSlot(byte which, byte[] a, byte[] b) {
			// which is compared against the constants, so only 1 and 2 have any effect. For
			// example setSlot(1, ..) then setSlot(2, ..) leaves the mask at 3. Calling setSlot(1,
			// ..) again replaces slot one's arrays without changing the mask.
			if (which == KIND_FIRST) {
				slotMask |= which;
				slotOneA = a;
				slotOneB = b;
			} else if (which == KIND_SECOND) {
				slotMask |= which;
				slotTwoA = a;
				slotTwoB = b;
			}
		}

		public void setDebug(boolean isDebug) {
			mIsDebug = isDebug;
		}

		@Override
		public byte[] marshall() {
			// The mask comes first, then all four blobs in a fixed order whether or not each slot
			// was set, then the debug flag.
			pushByte(slotMask);
			pushBytes(slotOneA);
			pushBytes(slotOneB);
			pushBytes(slotTwoA);
			pushBytes(slotTwoB);
			pushBool(mIsDebug);
			return super.marshall();
		}
	}

	/**
	 * Packet with no fields of its own.
	 */
	public static class AckPacket extends BasePacket {
		public static final int TYPE = 104;

		public AckPacket() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public int reqType() {
			return 104;
		}

		@Override
		public byte[] marshall() {
			return super.marshall();
		}
	}

	public PacketCodec() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
