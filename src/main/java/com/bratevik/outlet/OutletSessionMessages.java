/*
 * Decodes the binary session messages of one protocol module into typed Java objects, one class
 * per event code. Each message class extends BaseRes: its constructor sets the event code that
 * eventType reports, and its unmarshall first lets BaseRes consume the common header and then pops
 * its own fields in the order they appear on the wire. Several messages embed the same repeated
 * group layout, decoded into ResAttrs. Those group lists and a few other repeated records pass
 * their element counts through boundedCount before an array is sized from them. mapEventType turns
 * a session event type into the outlet code handed on to listeners.
 */
package com.bratevik.outlet;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.duowan.mobile.utils.NumberUtils;
import com.bratevik.base.Marshallable;
import com.bratevik.base.ProtoEvent;

import java.io.UnsupportedEncodingException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class OutletSessionMessages {

	/** The event code of a session event, under the name the event dispatcher uses. */
	public static int mapErrorCode(int eventType) {
		// Pure delegation, so both names always agree: 10030 yields 20030 through either one, and
		// any type missing from the switch yields 0 from both.
		return mapEventType(eventType);
	}

	// Maps a session event type to its outlet event code, 0 when there is none.
	public static int mapEventType(int eventType) {
		// Most listed types map to themselves plus 10000 (10045 gives 20045, 3 gives 20003), but
		// 41 gives 20067, not 20041. Types absent from the switch fall to 0, among them 10003,
		// 10004, 10007, 10008 and 10031, even though message classes below use those codes. A
		// caller has to treat 0 as "nothing to forward".
		switch (eventType) {
			case 3:
				return 20003;
			case 39:
				return 20039;
			case 41:
				return 20067;
			case 10001:
				return 20001;
			case 10002:
				return 20002;
			case 10006:
				return 20006;
			case 10011:
				return 20011;
			case 10012:
				return 20012;
			case 10013:
				return 20013;
			case 10014:
				return 20014;
			case 10015:
				return 20015;
			case 10016:
				return 20016;
			case 10017:
				return 20017;
			case 10018:
				return 20018;
			case 10030:
				return 20030;
			case 10032:
				return 20032;
			case 10040:
				return 20040;
			case 10041:
				return 20041;
			case 10042:
				return 20042;
			case 10043:
				return 20043;
			case 10044:
				return 20044;
			case 10045:
				return 20045;
			case 10046:
				return 20046;
			case 10047:
				return 20047;
			case 10048:
				return 20048;
			case 10049:
				return 20049;
			case 10050:
				return 20050;
			case 10051:
				return 20051;
			case 10052:
				return 20052;
			case 10053:
				return 20053;
			case 10054:
				return 20054;
			case 10055:
				return 20055;
			case 10056:
				return 20056;
			case 10057:
				return 20057;
			case 10058:
				return 20058;
			case 10059:
				return 20059;
			case 10060:
				return 20060;
			case 10061:
				return 20061;
			case 10062:
				return 20062;
			case 10063:
				return 20063;
			case 10064:
				return 20064;
			case 10065:
				return 20065;
			case 10066:
				return 20066;
			default:
				return 0;
		}
	}

	// Every element takes at least one byte, so a count can never exceed the message length.
	private static int boundedCount(int count, byte[] data) {
		// With a 100-byte message, a count of 0 or 100 passes and is returned unchanged, while 101
		// or -1 throws. No array is therefore ever sized larger than the message itself, even when
		// the count field is damaged.
		if (count < 0 || count > data.length) {
			throw new BufferUnderflowException();
		}
		return count;
	}

	/**
	 * Session notification carrying three ids, a reason value and a keyed set of opaque byte blobs
	 * held in extraBytes.
	 */
	public static class SessionNotify extends BaseRes {

		public static final int REASON_0 = 0;
		public static final int REASON_1 = 1;
		public static final int REASON_2 = 2;
		public static final int REASON_3 = 3;
		public static final int REASON_4 = 4;
		public static final int REASON_5 = 5;
		public static final int REASON_6 = 6;
		public static final int REASON_7 = 7;
		public static final int REASON_8 = 8;
		public static final int REASON_9 = 9;
		public static final int REASON_10 = 10;
		public static final int REASON_11 = 11;
		public static final int REASON_12 = 12;
		public static final int REASON_13 = 13;
		public static final int REASON_14 = 14;
		public static final int REASON_15 = 15;
		public static final int REASON_16 = 16;
		public static final int REASON_17 = 17;
		public static final int REASON_18 = 18;
		public static final int REASON_19 = 19;
		public static final int REASON_20 = 20;
		public static final int REASON_21 = 21;
		public static final int REASON_23 = 23;
		public static final int REASON_24 = 24;
		public static final int REASON_25 = 25;
		public static final int REASON_26 = 26;
		public static final int REASON_27 = 27;
		public static final int REASON_28 = 28;
		public static final int REASON_29 = 29;
		public static final int REASON_30 = 30;
		public static final int REASON_31 = 31;
		public static final int REASON_32 = 32;
		public static final int REASON_34 = 34;
		public static final int REASON_1B = 1;
		public static final int REASON_2B = 2;
		public static final int REASON_3B = 3;
		public static final int REASON_4B = 4;
		public static final int REASON_5B = 5;

		public static final String EMPTY = "";

		/**
		 * Hides BaseRes.topSid. This field gets the third id of the body, while getTopSid still
		 * returns the one from the header.
		 */
		public long topSid;
		public long sid;
		public long uid;
		public int reason;
		public ExtraBytes extraBytes;

		public SessionNotify() {
			super();
			// Only the holder is created here. Its byteAttrs stays null until unmarshall runs, so
			// getByteAttr on a fresh, unparsed notification fails with a NullPointerException.
			extraBytes = new ExtraBytes();
			eventCode = 10030;
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			// Wire order is sid, uid, topSid, unlike the field declarations above. Swapping these
			// pops would silently shift every id into the wrong field.
			sid = popInt2Long();
			uid = popInt2Long();
			topSid = popInt2Long();
			reason = popInt();
			// A new map per call means an object parsed twice keeps only the second message's
			// blobs.
			extraBytes.byteAttrs = new SparseArray<byte[]>();
			// This count only drives the loop. No array is sized from it, so it is not passed
			// through boundedCount.
			int len = popInt();

			for (int i = 0; i < len; i++) {
				int key = popInt();
				byte[] value = popBytes();
				// Entries whose blob came back null are skipped, so a key present on the wire can
				// still be missing from byteAttrs.
				if (extraBytes.byteAttrs != null && value != null) {
					extraBytes.byteAttrs.put(key, value);
				}
			}
		}

	}

	/**
	 * Position result: a sub-session id, an integer position and a list of attribute groups.
	 */
	public static class PosRes extends BaseRes {

		public ResAttrs[] groups;
		public long subSid;
		public int pos;

		public PosRes() {
			eventCode = 10013;
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			// This subSid hides BaseRes.subSid; getSubSid still returns the header value.
			subSid = popInt2Long();
			pos = popInt();
			// The group count is checked against the whole message length before the array is
			// allocated. An out-of-range value throws before any group is read.
			int size = boundedCount(popInt(), data);
			groups = new ResAttrs[size];
			for (int i = 0; i < size; i++) {
				groups[i] = new ResAttrs();
				// Each group is two length-prefixed lists: first int key/int value pairs, then int
				// key/byte blob pairs. Both counts are read right before their pairs.
				int len = popInt();
				groups[i].intAttrs = new SparseIntArray();

				for (int j = 0; j < len; j++) {
					int key = popInt();
					int value = popInt();
					groups[i].intAttrs.put(key, value);
				}

				// The same local is reused for the second list's count, which comes only after
				// every int pair of this group has been consumed.
				len = popInt();
				groups[i].byteAttrs = new SparseArray<byte[]>();
				for (int j = 0; j < len; j++) {
					int key = popInt();
					byte[] value = popBytes();
					if (value != null) {
						groups[i].byteAttrs.put(key, value);
					}
				}
			}
		}
	}

	/**
	 * Holder for keyed byte blobs attached to SessionNotify.
	 */
	public static class ExtraBytes {
		public static final String EMPTY = "";

		public SparseArray<byte[]> byteAttrs;

		public byte[] getByteAttr(int id) {
			// For an absent key this returns a new array built from EMPTY instead of null. Callers
			// can use the result without a null check, as long as byteAttrs has been set.
			return byteAttrs.get(id, EMPTY.getBytes());
		}
	}

	/**
	 * Named constants for the event codes that the message constructors and mapEventType use. Only
	 * some of them have a mapping in mapEventType.
	 */
	public static class EventCodes {
		final public static int EVENT_10006 = 10006;
		final public static int EVENT_10007 = 10007;
		final public static int EVENT_10008 = 10008;
		final public static int EVENT_3 = 3;
		final public static int EVENT_39 = 39;
		final public static int EVENT_41 = 41;
		final public static int EVENT_10001 = 10001;
		final public static int EVENT_10002 = 10002;
		final public static int EVENT_10003 = 10003;
		final public static int EVENT_10004 = 10004;
		final public static int EVENT_10052 = 10052;

		final public static int EVENT_10053 = 10053;
		final public static int EVENT_10054 = 10054;
		final public static int EVENT_10055 = 10055;
		final public static int EVENT_10056 = 10056;
		final public static int EVENT_10057 = 10057;
		final public static int EVENT_10058 = 10058;
		final public static int EVENT_10059 = 10059;
		final public static int EVENT_10060 = 10060;
		final public static int EVENT_10061 = 10061;
		final public static int EVENT_10062 = 10062;

		final public static int EVENT_10063 = 10063;
		final public static int EVENT_10064 = 10064;
		final public static int EVENT_10065 = 10065;
		final public static int EVENT_10066 = 10066;
		final public static int EVENT_10005 = 10005;
		final public static int EVENT_10009 = 10009;
		final public static int EVENT_10010 = 10010;

		final public static int EVENT_10011 = 10011;

		final public static int EVENT_10012 = 10012;
		final public static int EVENT_10013 = 10013;
		final public static int EVENT_10014 = 10014;
		final public static int EVENT_10015 = 10015;
		final public static int EVENT_10016 = 10016;
		final public static int EVENT_10017 = 10017;
		final public static int EVENT_10018 = 10018;
		final public static int EVENT_10030 = 10030;
		final public static int EVENT_10031 = 10031;

		final public static int EVENT_10032 = 10032;
		final public static int EVENT_10040 = 10040;
		final public static int EVENT_10041 = 10041;
		final public static int EVENT_10042 = 10042;

		final public static int EVENT_10043 = 10043;
		final public static int EVENT_10044 = 10044;
		final public static int EVENT_10045 = 10045;
		final public static int EVENT_10046 = 10046;

		final public static int EVENT_10047 = 10047;
		final public static int EVENT_10048 = 10048;
		final public static int EVENT_10049 = 10049;
		final public static int EVENT_10050 = 10050;
		final public static int EVENT_10051 = 10051;
	}

	/**
	 * Chat line: sid, uid, a nickname, the text and keyed extra blobs. Its event code is 3, which
	 * mapEventType turns into 20003.
	 */
	public static class ChatMessage extends BaseRes {
		public static final int CHAT_TYPE_1 = 1;
		public static final int CHAT_TYPE_2 = 2;
		public static final int CHAT_TYPE_3 = 3;
		public static final int CHAT_TYPE_4 = 4;
		public static final int CHAT_TYPE_5 = 5;
		public static final int CHAT_TYPE_6 = 6;
		public static final int CHAT_TYPE_7 = 7;
		public static final int CHAT_TYPE_8 = 8;

		public static final String EMPTY = "";
		public String nickname;
		public String text;
		public long uid;
		public long sid;

		/**
		 * Created once per object and never replaced. A second unmarshall adds keys to, or
		 * overwrites keys in, this same map instead of starting empty.
		 */
		public SparseArray<byte[]> extras = new SparseArray<byte[]>();

		public ChatMessage() {
			super();
			eventCode = 3;
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			sid = popInt2Long();
			uid = popInt2Long();
			byte[] nickdata = popBytes();
			byte[] textdata = popBytes();
			try {
				// The two strings use different encodings: the nickname is UTF-8 and the text is
				// UTF-16LE. Decoding the text as UTF-8 would garble it.
				nickname = new String(nickdata, "utf-8");
				text = new String(textdata, "utf-16LE");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The extras count only drives the loop. Pairs with a null blob are dropped below.
			int len = popInt();

			for (int i = 0; i < len; i++) {
				int key = popInt();
				byte[] value = popBytes();
				if (value != null) {
					extras.put(key, value);
				}
			}

		}

		public byte[] getByteAttr(int id) {
			// Missing keys fall back to bytes of EMPTY, never null, as in the other getByteAttr
			// helpers.
			return extras.get(id, EMPTY.getBytes());
		}
	}

	/**
	 * A list of chat items for one session, tagged with event code 41, which mapEventType maps to
	 * 20067.
	 */
	public static class ChatMessageListRes extends BaseRes {
		public List<ChatMessageItem> messages;
		public long subSid;
		public long topSid;

		public ChatMessageListRes() {
			eventCode = 41;
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			// These two fields hide the BaseRes header fields of the same names. The body repeats
			// the ids after the header, and getTopSid/getSubSid still return the header copies.
			topSid = popInt2Long();
			subSid = popInt2Long();
			// popCollection builds the list and creates ChatMessageItem elements. The raw
			// ArrayList cast relies on that call returning an ArrayList.
			messages = (ArrayList) popCollection(ArrayList.class, ChatMessageItem.class);
		}
	}

	/**
	 * Chat record with the same body layout as ChatMessage but no BaseRes header, so it can be
	 * read as an element inside a list.
	 */
	public static class ChatMessageItem extends Marshallable {
		public String nickname;
		public long sid;
		public String text;
		public long uid;
		public SparseArray<byte[]> extras = new SparseArray<byte[]>();

		/**
		 * Shared by both unmarshall overloads, so an item decodes the same way from a byte array
		 * or from a buffer. Reads sid, uid, a UTF-8 nickname, UTF-16LE text, then counted key/blob
		 * pairs.
		 */
		public void unmarshallFields() {
			sid = popInt2Long();
			uid = popInt2Long();
			byte[] nickdata = popBytes();
			byte[] textdata = popBytes();
			try {
				nickname = new String(nickdata, "utf-8");
				text = new String(textdata, "utf-16LE");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			int len = popInt();
			for (int i = 0; i < len; i++) {
				int key = popInt();
				byte[] value = popBytes();
				if (value != null) {
					extras.put(key, value);
				}
			}
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			unmarshallFields();
		}

		@Override
		public void unmarshall(ByteBuffer buffer) {
			// The buffer overload lets an item be read in place from a shared buffer while a list
			// is being decoded. The base class consumes its part first, as in the array overload.
			super.unmarshall(buffer);
			unmarshallFields();
		}
	}

	/**
	 * List of user attribute groups that starts right after the header. The group layout is the
	 * one described for PosRes.
	 */
	public static class UserInfoListRes extends BaseRes {
		public ResAttrs[] groups;

		public UserInfoListRes() {
			eventCode = 10012;
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			int size = boundedCount(popInt(), data);
			groups = new ResAttrs[size];
			for (int i = 0; i < size; i++) {
				groups[i] = new ResAttrs();
				int len = popInt();
				groups[i].intAttrs = new SparseIntArray();

				for (int j = 0; j < len; j++) {
					int key = popInt();
					int value = popInt();
					groups[i].intAttrs.put(key, value);
				}

				len = popInt();
				groups[i].byteAttrs = new SparseArray<byte[]>();
				for (int j = 0; j < len; j++) {
					int key = popInt();
					byte[] value = popBytes();
					if (value != null) {
						groups[i].byteAttrs.put(key, value);
					}
				}
			}
		}

	}

	/**
	 * One attribute group: int attributes and byte-blob attributes, each keyed by int. The ATTR_
	 * constants name keys read by the helpers below.
	 */
	public static class ResAttrs {
		public static final int ATTR_UID = 1;
		public static final int ATTR_2 = 2;
		public static final int ATTR_3 = 3;
		public static final int ATTR_TOP_SID = 4;
		public static final int ATTR_SUB_SID = 5;

		public static final int ATTR_100 = 100;
		public static final int ATTR_101 = 101;
		public static final int ATTR_102 = 102;
		public static final int ATTR_103 = 103;
		public static final int ATTR_104 = 104;
		public static final int ATTR_105 = 105;
		public static final int ATTR_106 = 106;
		public static final int ATTR_107 = 107;

		public static final int ATTR_NONE = -1;
		public static final String EMPTY = "";
		public SparseIntArray intAttrs;
		public SparseArray<byte[]> byteAttrs;

		/**
		 * Decodes the blob stored under key 106 into sub-session entries. The blob uses its own
		 * little-endian layout and is read with a ByteBuffer rather than the message's pop
		 * methods.
		 */
		public List<SubSidEntry> parseUserList() {
			List<SubSidEntry> list = new ArrayList<SubSidEntry>();

			byte[] buffer = getByteAttr(ATTR_106);
			// A missing key yields the EMPTY fallback, so fewer than four bytes (room for no
			// count) gives an empty list rather than an exception.
			if (buffer == null || buffer.length < 4) {
				return list;
			}
			ByteBuffer bb = ByteBuffer.wrap(buffer);
			bb.order(ByteOrder.LITTLE_ENDIAN);
			// The count comes from the blob itself. A negative count skips the loop, and a count
			// larger than the blob holds makes getInt or getShort throw BufferUnderflowException
			// part-way through.
			int size = bb.getInt();
			for (int i = 0; i < size; i++) {
				SubSidEntry tmpData = new SubSidEntry();
				// Each entry takes 6 bytes, a 4-byte id and a 2-byte kind. A count of 2 therefore
				// needs 4 + 2 * 6 = 16 bytes in the blob.
				tmpData.mSubSid = NumberUtils.toLong(bb.getInt());
				tmpData.kind = bb.getShort();
				list.add(tmpData);
			}

			return list;
		}

		public int getIntAttr(int id) {
			// Absent keys return ATTR_NONE (-1), so a missing attribute and a stored -1 look the
			// same.
			return intAttrs.get(id, ATTR_NONE);
		}

		public byte[] getByteAttr(int id) {
			return byteAttrs.get(id, EMPTY.getBytes());
		}

		public long getUid() {
			// Goes through NumberUtils.toLong, so a missing uid reaches that conversion as -1. The
			// same holds for getTopSid and getSubSid.
			int uid = getIntAttr(ATTR_UID);
			return NumberUtils.toLong(uid);
		}

		public long getTopSid() {
			int sid = getIntAttr(ATTR_TOP_SID);
			return NumberUtils.toLong(sid);
		}

		public long getSubSid() {
			int sid = getIntAttr(ATTR_SUB_SID);
			return NumberUtils.toLong(sid);
		}

	}

	/**
	 * This is the common header for every outlet message: desc, topSid and subSid are read first,
	 * and each subclass reads its own fields after them. Subclasses that declare their own topSid
	 * or subSid fields hide these ones. getTopSid and getSubSid always return the header values,
	 * not the subclass fields.
	 */
	public static class BaseRes extends ProtoEvent {
		/**
		 * Set only by the subclass constructors. Every subclass assigns it, and eventType just
		 * returns it.
		 */
		int eventCode;

		String desc;
		long topSid;
		long subSid;

		public String getDesc() {
			return desc;
		}

		@Override
		public int eventType() {
			return eventCode;
		}

		@Override
		public void unmarshall(byte[] data) {
			// The header is read right after ProtoEvent's own part and before any subclass field.
			// Every subclass therefore calls super.unmarshall first, so its pops start right after
			// subSid.
			super.unmarshall(data);

			desc = popString16UTF8();
			topSid = popInt2Long();
			subSid = popInt2Long();
		}

		public long getTopSid() {
			return topSid;
		}

		public long getSubSid() {
			return subSid;
		}

		@Override
		public int moduleType() {
			// No subclass overrides this, so every message in this module reports module 1.
			return 1;
		}
	}

	/**
	 * Result of joining a session: a success flag, an error id and three session ids.
	 */
	public static class SessJoinRes extends BaseRes {
		public boolean success;
		public int errId;
		public long rootSid;
		public long parentSid;
		public long mSubSid;

		public SessJoinRes() {
			super();
			eventCode = 10001;
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			// Read order is success, errId, rootSid, parentSid, then mSubSid. These are separate
			// from the header's topSid and subSid.
			success = popBool();
			errId = popInt();
			rootSid = popInt2Long();
			parentSid = popInt2Long();
			mSubSid = popInt2Long();
		}

		@Override
		public String toString() {
			return "ETSessJoinRes suc:" + success + ", errId:" + errId + ", rootSid:" + rootSid + ", subSid" + mSubSid;
		}
	}

	/**
	 * Result of moving a user to another session: uid, session id and a result code. Its event
	 * code 39 maps to 20039.
	 */
	public static class ChangeFolderRes extends BaseRes {
		public long mUid;
		public long mSid;
		public int resCode;

		public ChangeFolderRes() {
			super();
			eventCode = 39;
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			mUid = popInt2Long();
			mSid = popInt2Long();
			resCode = popInt();
		}

		@Override
		public String toString() {
			return "ETChangeFolderRes res:" + resCode + " uid " + mUid + " subsid " + mSid;
		}
	}

	/**
	 * Media proxy information. Event code 10004 has no case in mapEventType, so that method
	 * returns 0 for it.
	 */
	public static class MediaProxyInfo extends BaseRes {

		public int appId;
		public MediaEntry[] entries;
		public SparseIntArray counts;
		public byte flagByte;
		public short code;

		public MediaProxyInfo() {
			super();
			eventCode = 10004;
		}

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder("ETSessMediaProxyInfo ");
			builder.append("suc:");
			return builder.toString();
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			appId = popInt();
			// Only the entry count is bounded, because it sizes an array. Each entry holds an id
			// and two short arrays read with popShortArray.
			int size = boundedCount(popInt(), data);
			entries = new MediaEntry[size];
			for (int i = 0; i < size; i++) {
				entries[i] = new MediaEntry();
				entries[i].entryId = popInt();
				entries[i].valuesA = popShortArray();
				entries[i].valuesB = popShortArray();
			}
			// The count for the second section only drives the loop into a SparseIntArray, so it
			// is not bounded.
			size = popInt();
			counts = new SparseIntArray();
			for (int i = 0; i < size; i++) {
				// popByte yields a signed Java byte. A key byte of 0xFF is stored as key -1, not
				// 255.
				int key = popByte();
				int value = popInt();
				counts.put(key, value);
			}

			// A flag byte and a short code close the message.
			flagByte = popByte();
			code = popShort();
		}

	}

	public static class MediaEntry {
		public int entryId;
		public short[] valuesA;
		public short[] valuesB;
	}

	/**
	 * Media proxy acknowledgement with the same entry records as MediaProxyInfo, but with no appId
	 * before them and no byte-keyed map after them.
	 */
	public static class MediaProxyInfoAck extends BaseRes {
		public int extraCount;
		public MediaEntry[] entries;
		public short code;

		public MediaProxyInfoAck() {
			eventCode = 10003;
		}

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder("ETSessMediaProxyInfo ");
			builder.append("suc:");
			return builder.toString();
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			// Entries first, then an int and a short. Reading them in any other order would
			// misplace every later value.
			int size = boundedCount(popInt(), data);
			entries = new MediaEntry[size];
			for (int i = 0; i < size; i++) {
				entries[i] = new MediaEntry();
				entries[i].entryId = popInt();
				entries[i].valuesA = popShortArray();
				entries[i].valuesB = popShortArray();
			}
			extraCount = popInt();
			code = popShort();
		}

	}

	/**
	 * Online counts per session. The map is sorted by sid, and a sid repeated in one message keeps
	 * only its last count.
	 */
	public static class OnlineCountAck extends BaseRes {
		public boolean success;
		public int errId;
		public TreeMap<Long, Integer> sidOnlineCounts;
		public int extraInt;

		public OnlineCountAck() {
			eventCode = EventCodes.EVENT_10006;

			// The map is made here and never cleared in unmarshall, so parsing twice merges both
			// messages' counts.
			sidOnlineCounts = new TreeMap<Long, Integer>();
		}

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("OnLineCountAck ");
			builder.append("mSuccess:" + success);
			builder.append(", mErrId:" + errId);
			// Always true here, since the constructor creates the map. Entries print in ascending
			// sid order because of the TreeMap.
			if (sidOnlineCounts != null) {
				builder.append(", mSidAndOnLineCntArray: ");
				for (Map.Entry<Long, Integer> entry : sidOnlineCounts.entrySet()) {
					builder.append(entry.getKey() + ":" + entry.getValue()
							+ " ");
				}
			}

			return builder.toString();
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			// No success field is read. Any parse that gets past the header sets it to true, while
			// errId keeps its default 0.
			success = true;

			extraInt = popInt();
			// Each pair is a sid read with popInt2Long followed by an int count. For pairs (5,10),
			// (2,3), (5,7) the map ends as {2=3, 5=7}.
			int size = popInt();
			for (int i = 0; i < size; i++) {
				long sid = popInt2Long();
				int num = popInt();
				sidOnlineCounts.put(sid, num);
			}

		}
	}

	/**
	 * An int array right after the header. Its layout matches IntArrayRes, and only the event code
	 * differs.
	 */
	public static class AppListRes extends BaseRes {
		public int[] ids;

		public AppListRes() {
			eventCode = 10007;
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			ids = popIntArray();
		}
	}

	/**
	 * Same layout as AppListRes, told apart only by event code 10008.
	 */
	public static class IntArrayRes extends BaseRes {
		public int[] ids;

		public IntArrayRes() {
			eventCode = 10008;
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			ids = popIntArray();
		}
	}

	/**
	 * Channel tree as a bounded list of slots, each holding only keyed byte blobs with no int
	 * attributes.
	 */
	public static class ChannelTreeRes extends BaseRes {
		public SlotEntry[] slots;

		public ChannelTreeRes() {
			eventCode = EventCodes.EVENT_10011;
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			int size = boundedCount(popInt(), data);
			slots = new SlotEntry[size];
			for (int i = 0; i < size; i++) {
				slots[i] = new SlotEntry();
				int len = popInt();
				slots[i].byteAttrs = new SparseArray<byte[]>();
				for (int j = 0; j < len; j++) {
					int key = popInt();
					byte[] value = popBytes();
					if (value != null) {
						slots[i].byteAttrs.put(key, value);
					}
				}
			}
		}
	}

	/**
	 * Same layout as ChannelTreeRes under event code 10015.
	 */
	public static class SlotListRes extends BaseRes {
		public SlotEntry[] slots;

		public SlotListRes() {
			eventCode = 10015;
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			int size = boundedCount(popInt(), data);
			slots = new SlotEntry[size];
			for (int i = 0; i < size; i++) {
				slots[i] = new SlotEntry();
				int len = popInt();
				slots[i].byteAttrs = new SparseArray<byte[]>();
				for (int j = 0; j < len; j++) {
					int key = popInt();
					byte[] value = popBytes();
					if (value != null) {
						slots[i].byteAttrs.put(key, value);
					}
				}
			}
		}
	}

	/**
	 * One slot of key/blob attributes. The SLOT_ constants name keys used with getByteAttr, and
	 * missing keys return bytes of EMPTY rather than null.
	 */
	public static class SlotEntry {
		public static final int SLOT_256 = 256;
		public static final int SLOT_257 = 257;
		public static final int SLOT_262 = 262;
		public static final int SLOT_274 = 274;
		public static final int SLOT_275 = 275;
		public static final int SLOT_290 = 290;
		public static final int SLOT_292 = 292;
		public static final int SLOT_293 = 293;
		public static final int SLOT_8196 = 8196;

		public static final String EMPTY = "";

		public SparseArray<byte[]> byteAttrs;

		public byte[] getByteAttr(int id) {
			return byteAttrs.get(id, EMPTY.getBytes());
		}

	}

	/**
	 * An int code followed by a payload. Event code 10031 has no case in mapEventType.
	 */
	public static class CodePayloadRes extends BaseRes {
		public int code;
		public byte[] payload;

		public CodePayloadRes() {
			eventCode = 10031;
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			code = popInt();
			// Read with popBytes32, unlike the popBytes used for every other blob in this file.
			payload = popBytes32();
		}
	}

	/** The session protocol packet (10031), under the name the media engine reads it. */
	public static class HpkRes extends CodePayloadRes {
	}

	/**
	 * A uid, an int gender value and two blobs, in that wire order.
	 */
	public static class GenderRes extends BaseRes {
		public long uid;
		public int gender;

		public byte[] dataA;
		public byte[] dataB;

		public GenderRes() {
			eventCode = 10032;
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			uid = popInt2Long();
			gender = popInt();
			dataA = popBytes();
			dataB = popBytes();
		}
	}

	/**
	 * A uid followed by two further session ids, read in declaration order.
	 */
	public static class UidExtraSidRes extends BaseRes {
		public long uid;
		public long extraSid;
		public long extraSidB;

		public UidExtraSidRes() {
			eventCode = 10014;
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			uid = popInt2Long();
			extraSid = popInt2Long();
			extraSidB = popInt2Long();
		}
	}

	/** The channel result (10014), under the name the media engine reads it. */
	public static class UidHgbRes extends UidExtraSidRes {
	}

	/**
	 * uid, sid, a third id, then one blob.
	 */
	public static class UidSidRes extends BaseRes {
		public long mUid;
		public long mSid;
		public long extraSid;

		public byte[] payload;

		public UidSidRes() {
			eventCode = 10018;
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			mUid = popInt2Long();
			mSid = popInt2Long();
			extraSid = popInt2Long();
			payload = popBytes();
		}
	}

	/**
	 * One session id followed by a blob.
	 */
	public static class SidBytesRes extends BaseRes {
		public long mSid;
		public byte[] payload;

		public SidBytesRes() {
			eventCode = 10017;
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			mSid = popInt2Long();
			payload = popBytes();
		}
	}

	/**
	 * Kick or ban notice. The constants give the kickType values from KICK_OFF (0) to BAN_PC (3).
	 */
	public static class KickRes extends BaseRes {

		public static final int KICK_OFF = 0;
		public static final int BAN_ID = 1;
		public static final int BAN_IP = 2;
		public static final int BAN_PC = 3;

		public long uid;
		public long sid;
		public long extraSidA;
		public long extraSidB;
		public int kickType;
		public byte[] reasonBytes;
		public int extraCount;

		public KickRes() {
			eventCode = 10016;
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			uid = popInt2Long();
			sid = popInt2Long();
			extraSidA = popInt2Long();
			extraSidB = popInt2Long();
			// On the wire extraCount comes before kickType, unlike the declaration order, and the
			// reason blob comes last.
			extraCount = popInt();
			kickType = popInt();
			reasonBytes = popBytes();
		}

	}

	/**
	 * Status change. mStatus is compared with the STATUS_ constants from 1 to 3.
	 */
	public static class StatusRes extends BaseRes {
		public static final int STATUS_JOINED = 1;
		public static final int STATUS_PENDING = 2;
		public static final int STATUS_LEFT = 3;

		public long mTopSid;
		public long mSubSid;
		public int mStatus;
		public long mAdmin;

		public StatusRes() {
			super();
			eventCode = 10042;
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);

			mTopSid = popInt2Long();
			mSubSid = popInt2Long();
			// The admin id is read before the status int. The int comes last in the body.
			mAdmin = popInt2Long();

			mStatus = popInt();
		}

	}

	/**
	 * Text notification carrying ids, a flag, a type, one blob and a bounded list of attribute
	 * groups.
	 */
	public static class TextMsgNotify extends BaseRes {

		public static final int TEXT = 1;
		public static final int TYPE_EMPTY = 0;

		public long mTopSid;
		public boolean flag;
		public int mType;
		public long mUid;
		public long mSubSid;
		public long mAdmin;
		public ResAttrs[] groups;
		public byte[] payload;

		public TextMsgNotify() {
			super();
			eventCode = 10041;
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			mTopSid = popInt2Long();
			flag = popBool();
			mType = popInt();

			mUid = popInt2Long();
			mSubSid = popInt2Long();

			mAdmin = popInt2Long();

			// The blob sits between the ids and the group list, so the group count is read only
			// after it has been consumed.
			payload = popBytes();

			// Bounded like the other group counts. The two inner counts of each group only drive
			// loops.
			int len = boundedCount(popInt(), data);
			groups = new ResAttrs[len];

			for (int i = 0; i < len; i++) {
				groups[i] = new ResAttrs();

				int size = popInt();
				groups[i].intAttrs = new SparseIntArray();

				for (int j = 0; j < size; j++) {
					int key = popInt();
					int value = popInt();
					groups[i].intAttrs.put(key, value);
				}

				size = popInt();
				groups[i].byteAttrs = new SparseArray<byte[]>();
				for (int j = 0; j < size; j++) {
					int key = popInt();
					byte[] value = popBytes();
					if (value != null) {
						groups[i].byteAttrs.put(key, value);
					}
				}
			}

		}

	}

	/**
	 * Five flags read in a row between the top session id and the sub-session/uid pair.
	 */
	public static class BoolFlagsRes extends BaseRes {

		public long mTopSid;
		public boolean flagA;
		public boolean flagB;
		public boolean flagC;
		public boolean flagD;
		public boolean flagE;
		public long mSubSid;
		public long mUid;

		public BoolFlagsRes() {
			super();
			eventCode = 10040;
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			mTopSid = popInt2Long();

			flagA = popBool();
			flagB = popBool();
			flagC = popBool();
			flagD = popBool();
			flagE = popBool();

			mSubSid = popInt2Long();
			mUid = popInt2Long();
		}

	}

	/**
	 * A uid and a 64-bit flag word read with popInt64.
	 */
	public static class UidFlagsNotify extends BaseRes {

		public long mUid;
		public long flags;

		public UidFlagsNotify() {
			super();
			eventCode = 10060;
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);

			mUid = popInt2Long();
			flags = popInt64();
		}

		public boolean isFlagClear(int mask) {
			// The int mask is sign-extended to long. With flags 6 (binary 110), mask 1 gives true
			// and mask 2 gives false. A negative mask such as -1 also tests the upper 32 bits.
			return (flags & mask) == 0;
		}

	}

	/**
	 * Same layout and test as UidFlagsNotify under event code 10061.
	 */
	public static class UidFlagsRes extends BaseRes {

		public long mUid;
		public long flags;

		public UidFlagsRes() {
			super();
			eventCode = 10061;
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);

			mUid = popInt2Long();
			flags = popInt64();
		}

		public boolean isFlagClear(int mask) {
			return (flags & mask) == 0;
		}

	}

	/**
	 * One sub-session id and a kind value. It is filled both from messages and from
	 * ResAttrs.parseUserList.
	 */
	public static class SubSidEntry {
		public long mSubSid;
		public int kind;
	}

	/**
	 * A top session id, a uid and a counted list of sub-session entries.
	 */
	public static class SubSidListRes extends BaseRes {
		public long mTopSid;
		public long mUid;
		public List<SubSidEntry> entries;

		public SubSidListRes() {
			super();
			// The list is created once, so unmarshalling the same object again appends entries
			// instead of replacing them.
			entries = new ArrayList<SubSidEntry>();
			eventCode = 10045;
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			mTopSid = popInt2Long();
			mUid = popInt2Long();

			int size = popInt();

			for (int i = 0; i < size; i++) {
				SubSidEntry tmpData = new SubSidEntry();
				tmpData.mSubSid = popInt2Long();
				// Here kind is a full int per entry, while the blob decoded by parseUserList
				// stores it as a 2-byte short.
				tmpData.kind = popInt();
				entries.add(tmpData);
			}

		}

	}

	/**
	 * Admin setting for a session: an enabled flag, ids and a list of session ids.
	 */
	public static class AdminFlagRes extends BaseRes {

		public long mTopSid;
		public long mSubSid;
		public boolean enabled;
		public long mAdmin;
		public long[] sidArray;

		public AdminFlagRes() {
			super();
			eventCode = 10043;
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);

			mTopSid = popInt2Long();

			// The flag sits between the top session id and the admin id. mSubSid follows mAdmin on
			// the wire.
			enabled = popBool();

			mAdmin = popInt2Long();
			mSubSid = popInt2Long();

			// The id list is read with popIntArray2Long and is the last field.
			sidArray = popIntArray2Long();
		}

	}

	/**
	 * Admin change notice. opCode takes the OP_ values from 0 to 3, and opArg follows it.
	 */
	public static class AdminChangeRes extends BaseRes {

		public static final int OP_NONE = 0;
		public static final int OP_ADD = 1;
		public static final int OP_REMOVE = 2;
		public static final int OP_UPDATE = 3;

		public long mTopSid;
		public long mSubSid;
		public long mAdmin;
		public long mUid;

		public int opCode;
		public int opArg;

		public AdminChangeRes() {
			super();
			eventCode = 10044;
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);

			mTopSid = popInt2Long();
			mSubSid = popInt2Long();

			mAdmin = popInt2Long();
			mUid = popInt2Long();

			opCode = popInt();
			opArg = popInt();
		}

	}

	/**
	 * A session id followed by a text and a nickname.
	 */
	public static class NickTextNotify extends BaseRes {
		public long extraSid;
		public String text;
		public String nick;

		public NickTextNotify() {
			super();
			eventCode = 10046;
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);

			extraSid = popInt2Long();

			byte[] textBytes = popBytes();
			byte[] nickBytes = popBytes();

			try {
				// Order and encodings are the reverse of ChatMessage: the text blob comes first
				// and is UTF-16LE, and the nickname second is UTF-8.
				text = new String(textBytes, "utf-16LE");
				nick = new String(nickBytes, "utf-8");

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * A session id, a reason value and keyed blobs.
	 */
	public static class ReasonRes extends BaseRes {

		public static final int REASON_0 = 0;
		public static final int REASON_1 = 1;
		public static final int REASON_2 = 2;
		public static final int REASON_3 = 3;
		public static final int REASON_4 = 4;

		public static final int REASON_5 = 5;
		public static final int REASON_6 = 6;
		public static final int REASON_7 = 7;
		public static final int REASON_8 = 8;
		public static final int REASON_9 = 9;
		public static final int REASON_10 = 10;
		public static final int REASON_11 = 11;
		public static final int REASON_ALT_1 = 1;
		public static final int REASON_ALT_2 = 2;

		public long extraSid;
		public int reason;
		public SparseArray<byte[]> extras;

		public ReasonRes() {
			super();
			extras = new SparseArray<byte[]>();
			eventCode = 10047;
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);

			extraSid = popInt2Long();
			reason = popInt();

			int size = popInt();
			for (int i = 0; i < size; i++) {
				int key = popInt();
				byte[] value = popBytes();
				// No null filter here, unlike most extras loops, so a present key may map to null.
				extras.put(key, value);
			}

		}
	}

	/**
	 * Result code for a sub-session, compared with the CODE_ constants (200, 500, 601), plus keyed
	 * blobs.
	 */
	public static class SubSidResCodeRes extends BaseRes {
		public static final int CODE_OK = 200;
		public static final int CODE_SERVER_ERROR = 500;
		public static final int CODE_EXPIRED = 601;

		public long mTopSid;
		public long mSubSid;
		public int mResCode;
		public long extraSid;
		public SparseArray<byte[]> extras;

		public SubSidResCodeRes() {
			super();
			extras = new SparseArray<byte[]>();
			eventCode = 10049;
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			mTopSid = popInt2Long();
			mSubSid = popInt2Long();
			mResCode = popInt();

			extraSid = popInt2Long();

			int size = popInt();
			for (int i = 0; i < size; i++) {
				// Keys are 2-byte shorts here. They are widened with sign extension when stored,
				// so 0x8000 becomes key -32768.
				short key = popShort();
				byte[] value = popBytes();
				if (value != null) {
					extras.put(key, value);
				}
			}
		}
	}

	/**
	 * Admin action record: ids, an int code and a trailing blob.
	 */
	public static class AdminRes extends BaseRes {

		public long mTopSid;
		public long mSubSid;
		public long mAdmin;
		public long extraSidA;
		public long extraSidB;
		public int codeA;
		public byte[] payload;

		public AdminRes() {
			super();
			payload = null;

			eventCode = 10051;
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);

			mTopSid = popInt2Long();
			mSubSid = popInt2Long();

			// Wire order is extraSidA, mAdmin, extraSidB, so the admin id sits between the two
			// extra ids.
			extraSidA = popInt2Long();
			mAdmin = popInt2Long();
			extraSidB = popInt2Long();

			codeA = popInt();

			payload = popBytes();
		}
	}

	/**
	 * Result for a top/sub session and a uid, with a code checked against the CODE_ constants, a
	 * blob, keyed extras and two trailing ints.
	 */
	public static class TopSubUidRes extends BaseRes {
		public static final int CODE_0 = 0;
		public static final int CODE_1 = 1;
		public static final int CODE_2 = 2;
		public static final int CODE_3 = 3;
		public static final int CODE_4 = 4;
		public static final int CODE_5 = 5;
		public static final int CODE_6 = 6;
		public static final int CODE_7 = 7;
		public static final int CODE_8 = 8;

		public static final int CODE_12 = 12;
		public static final int CODE_13 = 13;
		public static final int CODE_14 = 14;

		public long mTopSid;
		public long mUid;
		public long mSubSid;
		public int mResCode;
		public SparseArray<byte[]> extras;
		public byte[] payload;

		public int codeA;
		public int codeB;

		public TopSubUidRes() {
			super();
			extras = new SparseArray<byte[]>();
			eventCode = 10052;
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);

			mTopSid = popInt2Long();
			mUid = popInt2Long();
			mSubSid = popInt2Long();
			mResCode = popInt();
			// The blob comes before the extras count, so these two reads must stay in this order.
			payload = popBytes();

			int size = popInt();
			for (int i = 0; i < size; i++) {
				int key = popInt();
				byte[] value = popBytes();
				// Stored without a null check, so get(key) on extras can return null for a present
				// key.
				extras.put(key, value);
			}

			// These two ints come after the extras, so they are only correct if every extras pair
			// above was consumed.
			codeA = popInt();
			codeB = popInt();
		}
	}

	/**
	 * Kick from a sub-channel: ids, an int code and a blob.
	 */
	public static class SubChannelKickRes extends BaseRes {

		public long mTopSid;
		public long mAdmin;
		public long extraSidA;
		public long extraSidB;
		public long extraSidC;
		public int codeA;
		public byte[] payload;

		public SubChannelKickRes() {
			super();
			payload = null;

			eventCode = 10050;
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);

			mTopSid = popInt2Long();
			mAdmin = popInt2Long();
			// Wire order is extraSidB, extraSidC, extraSidA, not the declaration order.
			extraSidB = popInt2Long();
			extraSidC = popInt2Long();
			extraSidA = popInt2Long();
			codeA = popInt();

			payload = popBytes();
		}

	}

	/**
	 * Top and sub session ids, one extra id and blobs keyed by short.
	 */
	public static class TopSubEventRes extends BaseRes {

		public long mTopSid;
		public long mSubSid;
		public long extraSid;
		public SparseArray<byte[]> extras = new SparseArray<byte[]>();

		public TopSubEventRes() {
			super();
			eventCode = 10055;
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);

			mTopSid = popInt2Long();
			mSubSid = popInt2Long();
			extraSid = popInt2Long();
			int size = popInt();
			for (int i = 0; i < size; i++) {
				// As in SubSidResCodeRes, keys are signed shorts widened to int, and null blobs
				// are skipped.
				short key = popShort();
				byte[] value = popBytes();
				if (value != null) {
					extras.put(key, value);
				}
			}
		}
	}

	/**
	 * A bounded list of attribute groups followed by an id list.
	 */
	public static class GroupArrayRes extends BaseRes {

		public ResAttrs[] groups;
		public long[] sidArray;

		public GroupArrayRes() {
			super();
			eventCode = 10054;
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			int size = boundedCount(popInt(), data);
			groups = new ResAttrs[size];
			for (int i = 0; i < size; i++) {
				groups[i] = new ResAttrs();
				int len = popInt();
				groups[i].intAttrs = new SparseIntArray();

				for (int j = 0; j < len; j++) {
					int key = popInt();
					int value = popInt();
					groups[i].intAttrs.put(key, value);
				}

				len = popInt();
				groups[i].byteAttrs = new SparseArray<byte[]>();
				for (int j = 0; j < len; j++) {
					int key = popInt();
					byte[] value = popBytes();
					if (value != null) {
						groups[i].byteAttrs.put(key, value);
					}
				}
			}

			// The id list comes after all groups, so a miscounted group shifts it.
			sidArray = popIntArray2Long();
		}
	}

	/**
	 * Media data block: ids, a 64-bit flag word, two type ints and the data blob.
	 */
	public static class MediaDataRes extends BaseRes {
		public long extraTopSid;
		public long mTopSid;
		public long mSubSid;
		public long flags;
		public int typeA;
		public int typeB;
		public byte[] mData;

		public MediaDataRes() {
			super();
			eventCode = 10053;
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);

			// The top session id comes first and the extra top id second, then the sub id.
			mTopSid = popInt2Long();
			extraTopSid = popInt2Long();

			mSubSid = popInt2Long();
			flags = popInt64();
			typeA = popInt();
			typeB = popInt();

			mData = popBytes();

		}

	}

	/**
	 * A top session id and an id list read with popIntArray2Long.
	 */
	public static class TopSidArrayRes extends BaseRes {
		public long topsid;
		public long[] sidArray;

		public TopSidArrayRes() {
			super();
			eventCode = 10048;
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);

			topsid = popInt2Long();
			sidArray = popIntArray2Long();
		}
	}

	/**
	 * A bounded list of attribute groups, an id list, then a two-level map from an outer id to
	 * inner id/int pairs.
	 */
	public static class TopSidGroupMapRes extends BaseRes {

		public long[] sidArray;
		public ResAttrs[] groups;
		public TreeMap<Long, TreeMap<Long, Integer>> nestedMap = new TreeMap<Long, TreeMap<Long, Integer>>();

		public TopSidGroupMapRes() {
			super();
			eventCode = 10057;
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			int size = boundedCount(popInt(), data);
			groups = new ResAttrs[size];
			for (int i = 0; i < size; i++) {
				groups[i] = new ResAttrs();
				int len = popInt();
				groups[i].intAttrs = new SparseIntArray();

				for (int j = 0; j < len; j++) {
					int key = popInt();
					int value = popInt();
					groups[i].intAttrs.put(key, value);
				}

				len = popInt();
				groups[i].byteAttrs = new SparseArray<byte[]>();
				for (int j = 0; j < len; j++) {
					int key = popInt();
					byte[] value = popBytes();
					if (value != null) {
						groups[i].byteAttrs.put(key, value);
					}
				}
			}

			sidArray = popIntArray2Long();

			// The outer and inner counts only drive loops. Each inner TreeMap is built fresh and
			// sorted by its inner id.
			int mapSize = popInt();
			for (int i = 0; i < mapSize; i++) {
				long key = popInt2Long();
				int valueCount = popInt();
				TreeMap<Long, Integer> valueMap = new TreeMap<Long, Integer>();

				for (int j = 0; j < valueCount; j++) {
					long innerKey = popInt2Long();
					int innerValue = popInt();
					valueMap.put(innerKey, innerValue);
				}

				// A repeated outer key replaces the whole inner map. The map itself lives as long
				// as the object, so a second unmarshall merges into it.
				nestedMap.put(key, valueMap);
			}
		}
	}

	/**
	 * A top session id, then a counted map from an id to an id array.
	 */
	public static class TopSidMapRes extends BaseRes {
		public long topsid;
		public TreeMap<Long, long[]> subSidMap = new TreeMap<Long, long[]>();

		public TopSidMapRes() {
			super();
			eventCode = 10058;
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);

			topsid = popInt2Long();
			int size = popInt();
			for (int i = 0; i < size; i++) {
				long key = popInt2Long();
				long[] valueAry = popIntArray2Long();
				// Each value is its own counted array. A repeated key keeps only the last array
				// read.
				subSidMap.put(key, valueAry);
			}
		}
	}

	/**
	 * A sub-session id, then two counted id lists.
	 */
	public static class SubSidArrayRes extends BaseRes {

		public long[] subSids;
		public long[] extraSubSids;

		public long mSubSid;

		public SubSidArrayRes() {
			super();
			// Null is the marker for an empty list: it stays null when the count on the wire is 0.
			subSids = null;
			extraSubSids = null;
			eventCode = 10059;
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			mSubSid = popInt2Long();
			int size = boundedCount(popInt(), data);
			// For a count of 3 a three-element array is filled. For 0 nothing is allocated and the
			// field keeps its prior value, null on a fresh object.
			if (size != 0) {
				subSids = new long[size];
				for (int i = 0; i < size; i++) {
					subSids[i] = popInt2Long();
				}
			}

			size = boundedCount(popInt(), data);
			if (size != 0) {
				extraSubSids = new long[size];
				for (int i = 0; i < size; i++) {
					extraSubSids[i] = popInt2Long();
				}
			}

		}
	}

	/**
	 * Unicast authorization message. The STATUS_ constants range from 0 to 2, and keyed blobs with
	 * nulls are dropped.
	 */
	public static class CommonAuthUnicastRes extends BaseRes {

		public static final int STATUS_NONE = 0;
		public static final int STATUS_ACTIVE = 1;
		public static final int STATUS_CLOSED = 2;

		public int flag;
		public SparseArray<byte[]> extras = new SparseArray<byte[]>();

		public long flagSid;
		public long mSid;
		public long mUid;

		public CommonAuthUnicastRes() {
			super();
			eventCode = 10062;
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);

			// Wire order is flagSid, mSid, mUid, then the flag int, then the extras count.
			flagSid = popInt2Long();
			mSid = popInt2Long();
			mUid = popInt2Long();
			flag = popInt();
			int size = popInt();

			for (int i = 0; i < size; i++) {
				int key = popInt();
				byte[] value = popBytes();
				if (value != null) {
					extras.put(key, value);
				}
			}
		}

	}

	/**
	 * A session id and an admin id, then a bounded list of attribute groups.
	 */
	public static class GroupListRes extends BaseRes {

		public ResAttrs[] groups;

		public long mSid;
		public long mAdmin;

		public GroupListRes() {
			super();
			eventCode = 10064;
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);

			mSid = popInt2Long();
			mAdmin = popInt2Long();

			int size = boundedCount(popInt(), data);
			groups = new ResAttrs[size];
			for (int i = 0; i < size; i++) {
				groups[i] = new ResAttrs();
				int len = popInt();
				groups[i].intAttrs = new SparseIntArray();

				for (int j = 0; j < len; j++) {
					int key = popInt();
					int value = popInt();
					groups[i].intAttrs.put(key, value);
				}

				len = popInt();
				groups[i].byteAttrs = new SparseArray<byte[]>();
				for (int j = 0; j < len; j++) {
					int key = popInt();
					byte[] value = popBytes();
					if (value != null) {
						groups[i].byteAttrs.put(key, value);
					}
				}
			}

		}

	}

	/**
	 * Two ids followed by a bounded group list. It has the same shape as GroupListRes but its own
	 * event code.
	 */
	public static class GroupListWithSidRes extends BaseRes {

		public ResAttrs[] groups;

		public long extraSid;
		public long mSid;

		public GroupListWithSidRes() {
			super();
			eventCode = 10063;
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);

			extraSid = popInt2Long();
			mSid = popInt2Long();

			int size = boundedCount(popInt(), data);
			groups = new ResAttrs[size];
			for (int i = 0; i < size; i++) {
				groups[i] = new ResAttrs();
				int len = popInt();
				groups[i].intAttrs = new SparseIntArray();

				for (int j = 0; j < len; j++) {
					int key = popInt();
					int value = popInt();
					groups[i].intAttrs.put(key, value);
				}

				len = popInt();
				groups[i].byteAttrs = new SparseArray<byte[]>();
				for (int j = 0; j < len; j++) {
					int key = popInt();
					byte[] value = popBytes();
					if (value != null) {
						groups[i].byteAttrs.put(key, value);
					}
				}
			}

		}

	}

	/**
	 * Two ids and two independent group lists, each checked with boundedCount.
	 */
	public static class GroupListPairRes extends BaseRes {

		public long primaryId;
		public long secondaryId;
		public ResAttrs[] groups;
		public ResAttrs[] secondGroups;

		public GroupListPairRes() {
			super();
			eventCode = 10065;
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);

			primaryId = popInt2Long();
			secondaryId = popInt2Long();

			int size = boundedCount(popInt(), data);
			groups = new ResAttrs[size];
			for (int i = 0; i < size; i++) {
				groups[i] = new ResAttrs();
				int len = popInt();
				groups[i].intAttrs = new SparseIntArray();

				for (int j = 0; j < len; j++) {
					int key = popInt();
					int value = popInt();
					groups[i].intAttrs.put(key, value);
				}

				len = popInt();
				groups[i].byteAttrs = new SparseArray<byte[]>();
				for (int j = 0; j < len; j++) {
					int key = popInt();
					byte[] value = popBytes();
					if (value != null) {
						groups[i].byteAttrs.put(key, value);
					}
				}
			}

			// The second count is checked on its own. Passing the first check does not limit it
			// beyond the message length.
			size = boundedCount(popInt(), data);
			secondGroups = new ResAttrs[size];
			for (int i = 0; i < size; i++) {
				secondGroups[i] = new ResAttrs();
				int len = popInt();
				secondGroups[i].intAttrs = new SparseIntArray();

				for (int j = 0; j < len; j++) {
					int key = popInt();
					int value = popInt();
					secondGroups[i].intAttrs.put(key, value);
				}

				len = popInt();
				secondGroups[i].byteAttrs = new SparseArray<byte[]>();
				for (int j = 0; j < len; j++) {
					int key = popInt();
					byte[] value = popBytes();
					if (value != null) {
						secondGroups[i].byteAttrs.put(key, value);
					}
				}
			}

		}

	}

	/**
	 * A top session id and a uid.
	 */
	public static class TopSidUidRes extends BaseRes {
		public long uid;
		public long mTopSid;

		public TopSidUidRes() {
			super();
			eventCode = 10066;
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);

			// The top session id precedes the uid on the wire, the reverse of the field
			// declarations.
			mTopSid = popInt2Long();
			uid = popInt2Long();
		}

	}

	/**
	 * Four ids in the wire order topSid, uid, subSid, extraSid.
	 */
	public static class TopSubUidRes2 extends BaseRes {
		public long mTopSid;
		public long extraSid;
		public long mUid;
		public long mSubSid;

		public TopSubUidRes2() {
			super();
			eventCode = 10056;
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			// The last id is read after the sub-session id, even though it is declared second.
			mTopSid = popInt2Long();
			mUid = popInt2Long();
			mSubSid = popInt2Long();
			extraSid = popInt2Long();

		}

	}

}
