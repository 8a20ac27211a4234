/*
 * Decodes binary protocol messages into typed response objects. Each is a BaseResponse subclass
 * that sets its event type code in its constructor and reads its fields with the pop methods it
 * inherits through ProtoEvent. Every response decoder first runs BaseResponse.unmarshall, which
 * hands the bytes to ProtoEvent and reads a leading text string, then pops its own fields in a
 * fixed wire order, so moving any pop shifts every later field. Callers should decode through
 * parse: by default it runs unmarshall, but the few classes that override parse read their own
 * fields only there. Keyed values are held in SparseArray, SparseIntArray, HashMap or TreeMap
 * holders, and mapCode turns a received event type into a separate result code.
 */
package com.bratevik.outlet;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.utils.ConvertUtils;
import com.bratevik.base.Marshallable;
import com.bratevik.base.Pack;
import com.bratevik.base.ProtoEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 接口层消息
 * 
 */
public class OutletMessages {

	/**
	 * The guarded print never runs because Boolean.FALSE unboxes to false; the same guard is
	 * repeated in every constructor below.
	 */
	public OutletMessages() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Limits a count popped from the wire to the range 0 to data.length before an array of that
	 * size is allocated. For example, a count of 9 read from a 6-byte message throws
	 * IllegalArgumentException, and a negative count also throws. A null data array always throws.
	 * Used by the decoders that size an array from the count: channel detail lists, multi info,
	 * channel lists and user lists.
	 */
	private static int checkCount(int count, byte[] data) {
		if (count < 0 || data == null || count > data.length) {
			throw new IllegalArgumentException("invalid element count: " + count);
		}
		return count;
	}

	/**
	 * Translates a received event type into a result code through a fixed table. Most codes become
	 * 10000 plus the type, but some do not: TYPE_20 gives 10021, TYPE_10002 gives 10020, TYPE_32
	 * gives 110013 and TYPE_1000 gives 11000.
	 */
	public static int mapCode(int recvEventCode) {
		int resultCode = 0;
		switch (recvEventCode) {
		case EventTypes.TYPE_7:
			resultCode = 10007;
			break;
		case EventTypes.TYPE_8:
			resultCode = 10008;
			break;
		case EventTypes.TYPE_11:
			resultCode = 10011;
			break;
		case EventTypes.TYPE_12:
			resultCode = 10012;
			break;
		case EventTypes.TYPE_13:
			resultCode = 10013;
			break;
		case EventTypes.TYPE_15:
			resultCode = 10015;
			break;
		case EventTypes.TYPE_16:
			resultCode = 10016;
			break;
		case EventTypes.TYPE_17:
			resultCode = 10017;
			break;
		case EventTypes.TYPE_18:
			resultCode = 10018;
			break;
		case EventTypes.TYPE_19:
			resultCode = 10019;
			break;
		case EventTypes.TYPE_20:
			resultCode = 10021;
			break;
		case EventTypes.TYPE_22:
			resultCode = 10022;
			break;
		case EventTypes.TYPE_23:
			resultCode = 10023;
			break;
		case EventTypes.TYPE_29:
			resultCode = 10029;
			break;
		case EventTypes.TYPE_31:
			resultCode = 10031;
			break;
		case EventTypes.TYPE_32:
			resultCode = 110013;
			break;
		case EventTypes.TYPE_33:
			resultCode = 110014;
			break;
		case EventTypes.TYPE_40:
			resultCode = 110004;
			break;
		case EventTypes.TYPE_1000:
			resultCode = 11000;
			break;
		case EventTypes.TYPE_10002:
			resultCode = 10020;
			break;
		case EventTypes.TYPE_10005:
			resultCode = 110005;
			break;
		case EventTypes.TYPE_10006:
			resultCode = 110006;
			break;
		case EventTypes.TYPE_10011:
			resultCode = 110011;
			break;
		case EventTypes.TYPE_10012:
			resultCode = 110012;
			break;
		// Types with no case, such as TYPE_2, TYPE_999 or TYPE_10004, fall through here and yield
		// 0.
		default:
			break;
		}
		return resultCode;
	}

	/**
	 * Base of every response. It reads the text string that comes before each subclass's own
	 * fields, and it reports the event code that the subclass constructor stores.
	 */
	public static class BaseResponse extends ProtoEvent {

		String text;
		/**
		 * Set only by subclass constructors; a plain BaseResponse keeps the default 0.
		 */
		int eventTypeCode;

		public BaseResponse() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		/**
		 * Returns the code that the concrete constructor assigned, so each subclass reports its
		 * own type without overriding this method.
		 */
		@Override
		public int eventType() {
			return eventTypeCode;
		}
		
		/**
		 * Every response in this group reports module 0.
		 */
		@Override
		public int moduleType() {
			return 0;
		}

		/**
		 * ProtoEvent receives the bytes first. The text pop then reads the first field, so every
		 * subclass must call this before popping its own fields.
		 */
		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			text = popString16UTF8();
		}

		/**
		 * Decodes the whole message. Responses whose own fields are read by parse override it;
		 * the others are read by unmarshall.
		 */
		public void parse(byte[] data) {
			unmarshall(data);
		}

		public String getText() {
			return text;
		}

	}

	/**
	 * Numeric event type codes. The constructors below assign them, and mapCode switches on them.
	 */
	public static class EventTypes {

		public static final int TYPE_2 = 2;
		public static final int TYPE_3 = 3;
		public static final int TYPE_5 = 5;
		public static final int TYPE_6 = 6;
		public static final int TYPE_10011 = 10011;
		public static final int TYPE_10012 = 10012;
		public static final int TYPE_7 = 7;
		public static final int TYPE_8 = 8;
		public static final int TYPE_9 = 9;
		public static final int TYPE_10 = 10;
		public static final int TYPE_11 = 11;
		public static final int TYPE_12 = 12;
		public static final int TYPE_13 = 13;
		public static final int TYPE_15 = 15;
		public static final int TYPE_16 = 16;
		public static final int TYPE_17 = 17;
		public static final int TYPE_18 = 18;
		public static final int TYPE_19 = 19;
		public static final int TYPE_20 = 20;
		public static final int TYPE_22 = 22;
		public static final int TYPE_23 = 23;
		public static final int TYPE_29 = 29;
		public static final int TYPE_31 = 31;
		public static final int TYPE_32 = 32;
		public static final int TYPE_33 = 33;
		public static final int TYPE_40 = 40;
		public static final int TYPE_999 = 999;
		public static final int TYPE_1000 = 1000;
		public static final int TYPE_10002 = 10002;
		public static final int TYPE_10004 = 10004;
		public static final int TYPE_10005 = 10005;
		public static final int TYPE_10006 = 10006;

		public EventTypes() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

	}

	/**
	 * 1000
	 * 
	 */
	public static class StatusResponse extends BaseResponse {

		public static final int STATUS_17 = 17;
		public static final int STATUS_20 = 20;
		public static final int STATUS_21 = 21;
		public static final int STATUS_22 = 22;
		public final static int STATUS_100 = 100;
		public final static int STATUS_101 = 101;
		public final static int STATUS_102 = 102;
		public final static int STATUS_0 = 0;
		public final static int STATUS_1 = 1;
		public final static int STATUS_2 = 2;
		public final static int STATUS_3 = 3;
		public final static int STATUS_4 = 4;
		public final static int STATUS_11 = 11;
		public final static int STATUS_12 = 12;
		public final static int STATUS_13 = 13;
		public final static int STATUS_14 = 14;
		public final static int STATUS_15 = 15;
		public static final int STATUS_16 = 16;

		/**
		 * Filled only by parse; calling unmarshall on its own leaves it at 0.
		 */
		public int status;

		public StatusResponse() {
			eventTypeCode = EventTypes.TYPE_1000;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		/**
		 * This calls super.unmarshall and not this.unmarshall, so the text and status are each
		 * read once. The status int follows the text on the wire.
		 */
		public void parse(byte[] data) {
			super.unmarshall(data);
			status = popInt();
		}

	}

	/**
	 * 空响应
	 * 
	 */
	public static class EmptyResponse extends BaseResponse {

		public EmptyResponse() {
			eventTypeCode = EventTypes.TYPE_20;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		/**
		 * The override adds no fields, so only the text is decoded.
		 */
		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
		}

	}

	/**
	 * 
	 * 19
	 * 
	 */
	public static class DataHeaderResponse extends BaseResponse {

		public byte[] header;
		public int headerType;

		public DataHeaderResponse() {
			eventTypeCode = EventTypes.TYPE_19;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void unmarshall(byte[] data) {
			// The header bytes come before the header type int on the wire.
			super.unmarshall(data);
			header = popBytes();
			headerType = popInt();
		}

	}

	/**
	 * 18
	 * 
	 */
	public static class SidPairResponse extends BaseResponse {

		public long uid;
		public long sid;

		public SidPairResponse() {
			eventTypeCode = EventTypes.TYPE_18;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void unmarshall(byte[] data) {
			// On the wire sid comes before uid, the reverse of the order in which the fields are
			// declared.
			super.unmarshall(data);
			sid = popInt2Long();
			uid = popInt2Long();
		}

	}

	/**
	 * 17
	 * 
	 */
	public static class SidDetailResponse extends BaseResponse {

		public long subSid;
		public long uid;
		public long sid;
		public byte[] extra;
		public boolean flag;
		public long topSid;
		
		public SidDetailResponse() {
			eventTypeCode = EventTypes.TYPE_17;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void unmarshall(byte[] data) {
			// Wire order is sid, topSid, uid, extra bytes, subSid and then the flag. All four ids
			// are ints widened through popInt2Long.
			super.unmarshall(data);
			sid = popInt2Long();
			topSid = popInt2Long();
			uid = popInt2Long();
			extra = popBytes();
			subSid = popInt2Long();
			flag = popBool();
		}

	}

	/**
	 * 5
	 * 
	 */
	public static class UrlDataResponse extends BaseResponse {

		public byte[] data;
		public byte[] url;

		public UrlDataResponse() {
			eventTypeCode = EventTypes.TYPE_5;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		/**
		 * The parameter hides the data field, so this.data is needed to store the second byte
		 * block. The url block is read before it.
		 */
		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			url = popBytes();
			this.data = popBytes();
		}

	}

	/**
	 * 16
	 * 
	 */
	public static class ExtraResultResponse extends BaseResponse {

		public int resCode;
		public byte[] payload;
		public SparseArray<byte[]> extras;

		public ExtraResultResponse() {
			eventTypeCode = EventTypes.TYPE_16;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		/**
		 * A fresh SparseArray is built on each call. Short keys are widened to int keys, and a
		 * repeated key keeps only its last value. Null values are stored as they come, unlike in
		 * the channel detail decoders.
		 */
		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			resCode = popInt();
			payload = popBytes();
			extras = new SparseArray<byte[]>();
			int size = popInt();
			for (int i = 0; i < size; i++) {
				short key = popShort();
				byte[] d = popBytes();
				extras.put(key, d);
			}
		}

	}

	/**
	 * Three consecutive byte blocks. Note that bytesA is read first even though bytesB is declared
	 * first.
	 */
	public static class BytesTripleResponse extends BaseResponse {

		public byte[] bytesB;
		public byte[] bytesA;
		public byte[] bytesC;

		public BytesTripleResponse() {
			eventTypeCode = EventTypes.TYPE_3;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			bytesA = popBytes();
			bytesB = popBytes();
			bytesC = popBytes();
		}

	}

	/**
	 * 2
	 * 
	 */
	public static class AckResponse extends BaseResponse {

		public AckResponse() {
			eventTypeCode = EventTypes.TYPE_2;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		/**
		 * Only the text is decoded; the ack carries no further fields.
		 */
		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
		}

	}

	/**
	 * A notify that carries one string, read with popString16 rather than the UTF-8 variant used
	 * for the base text.
	 */
	public static class MessageNotify extends BaseResponse {

		public String msg;

		public MessageNotify() {
			eventTypeCode = EventTypes.TYPE_6;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			msg = popString16();
		}

	}

	/**
	 * The TYPE_0 to TYPE_3 constants are values that the type field may take. They are separate
	 * from the EventTypes codes.
	 */
	public static class TypeNotify extends BaseResponse {

		public final static int TYPE_0 = 0;
		public final static int TYPE_1 = 1;
		public final static int TYPE_2 = 2;
		public final static int TYPE_3 = 3;

		public int type;

		public TypeNotify() {
			eventTypeCode = EventTypes.TYPE_7;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			type = popInt();

		}

	}

	/**
	 * Reads the top sid, a data type int and then a block through popBytes32, unlike the popBytes
	 * reads in most other responses.
	 */
	public static class TopSidDataNotify extends BaseResponse {

		public long mTopSid;
		public int dataType;
		public byte[] mData;

		public TopSidDataNotify() {
			eventTypeCode = EventTypes.TYPE_8;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			mTopSid = popInt2Long();
			dataType = popInt();
			mData = popBytes32();
		}

	}

	/**
	 * 9
	 * 
	 */
	public static class UidListResponse extends BaseResponse {

		public long[] uids;

		public UidListResponse() {
			eventTypeCode = EventTypes.TYPE_9;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		/**
		 * The whole list comes from one popIntArray2Long call, so its length is decided inside
		 * that pop, not by checkCount.
		 */
		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			uids = popIntArray2Long();
		}

	}

	/**
	 * A list of ChannelDetail records. Each record carries a count and then key/int pairs,
	 * followed by a count and then key/bytes pairs.
	 */
	public static class ChannelDetailListResponse extends BaseResponse {

		public ChannelDetail[] details;

		public ChannelDetailListResponse() {
			eventTypeCode = EventTypes.TYPE_10;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			// The outer count is checked before allocation. The inner counts are not checked,
			// because they size no array.
			int size = checkCount(popInt(), data);
			details = new ChannelDetail[size];
			for (int i = 0; i < size; i++) {
				details[i] = new ChannelDetail();
				int intCnt = popInt();
				details[i].intFields = new SparseIntArray();
				for (int j = 0; j < intCnt; j++) {
					int key = popInt();
					int val = popInt();
					details[i].intFields.put(key, val);
				}
				int strCnt = popInt();
				details[i].bytesFields = new SparseArray<byte[]>();
				for (int j = 0; j < strCnt; j++) {
					int key = popInt();
					byte[] val = popBytes();
					// Null byte values are left out, so getBytesField returns its default for them
					// instead of null.
					if (val != null) {
						details[i].bytesFields.put(key, val);
					}
				}
			}
		}

	}

	/**
	 * Decodes one ChannelDetail with the same int-pair and bytes-pair layout as each list element
	 * above, with no outer count.
	 */
	public static class ChannelDetailNotify extends BaseResponse {

		public ChannelDetail detail;

		public ChannelDetailNotify() {
			eventTypeCode = EventTypes.TYPE_11;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			detail = new ChannelDetail();
			int intCnt = popInt();
			detail.intFields = new SparseIntArray();
			for (int j = 0; j < intCnt; j++) {
				int key = popInt();
				int val = popInt();
				detail.intFields.put(key, val);
			}
			int strCnt = popInt();
			detail.bytesFields = new SparseArray<byte[]>();
			for (int j = 0; j < strCnt; j++) {
				int key = popInt();
				byte[] val = popBytes();
				// Skipping nulls here means a key sent with a null value is treated as absent.
				if (val != null) {
					detail.bytesFields.put(key, val);
				}
			}
		}

	}

	/**
	 * 12
	 * 
	 */
	public static class MultiInfoResponse extends BaseResponse {

		/**
		 * TYPE_0 to TYPE_3 are values for mType, read first in the body.
		 */
		public static final int TYPE_0 = 0;
		public final static int TYPE_1 = 1;
		public final static int TYPE_2 = 2;
		public final static int TYPE_3 = 3;
		public int mType;
		public long mUid;
		public ChannelInfo[] items;

		public MultiInfoResponse() {
			eventTypeCode = EventTypes.TYPE_12;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			mType = popInt();
			mUid = popInt2Long();
			// The wire order is the type, then the uid, then the checked count. Each ChannelInfo
			// then follows with its own int-pair and bytes-pair sections.
			int size = checkCount(popInt(), data);
			items = new ChannelInfo[size];
			for (int i = 0; i < size; i++) {
				items[i] = new ChannelInfo();
				int intCnt = popInt();
				items[i].intFields = new SparseIntArray();
				for (int j = 0; j < intCnt; j++) {
					int key = popInt();
					int val = popInt();
					items[i].intFields.put(key, val);
				}
				int strCnt = popInt();
				items[i].bytesFields = new SparseArray<byte[]>();
				for (int j = 0; j < strCnt; j++) {
					int key = popInt();
					byte[] val = popBytes();
					if (val != null) {
						items[i].bytesFields.put(key, val);
					}
				}
			}
		}

	}

	/**
	 * Holds fields keyed by number. Both maps stay null until a decoder fills them, so the getters
	 * must only be called on decoded instances.
	 */
	public static class ChannelDetail {

		public final static String EMPTY = "";
		public static final int INVALID = -1;

		public final static int FIELD_1 = 1;
		public final static int FIELD_2 = 2;
		public final static int FIELD_3 = 3;

		public final static int FIELD_100 = 100;
		public final static int FIELD_101 = 101;
		public final static int FIELD_102 = 102;
		public final static int FIELD_103 = 103;
		public final static int FIELD_104 = 104;
		public final static int FIELD_105 = 105;
		public final static int FIELD_106 = 106;
		public final static int FIELD_107 = 107;
		public final static int FIELD_6 = 6;
		public final static int FIELD_7 = 7;
		public final static int FIELD_108 = 108;

		public SparseIntArray intFields;
		public SparseArray<byte[]> bytesFields;

		public ChannelDetail() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		public int getIntField(int field) {
			// A missing key returns INVALID (-1), which callers cannot tell apart from a real
			// stored -1.
			return intFields.get(field, INVALID);
		}

		public byte[] getBytesField(int field) {
			// A missing key returns the bytes of EMPTY, not null. A new array is built on every
			// call, even when the key exists.
			return bytesFields.get(field, EMPTY.getBytes());
		}

		public int getInt(int field) {
			return getIntField(field);
		}

		public byte[] getBytes(int field) {
			return getBytesField(field);
		}

		public long getUid() {
			// Reads FIELD_1 and converts it with ConvertUtils.intToLong. A missing field reaches
			// the conversion as INVALID.
			return ConvertUtils.intToLong(getIntField(FIELD_1));
		}
		
	}

	/**
	 * Same storage and defaults as ChannelDetail, but its id getters read FIELD_1, FIELD_2,
	 * FIELD_3 and FIELD_5.
	 */
	public static class ChannelInfo {

		public final static String EMPTY = "";
		public static final int INVALID = -1;

		public final static int FIELD_1 = 1;
		public final static int FIELD_2 = 2;
		public final static int FIELD_3 = 3;

		public final static int FIELD_100 = 100;
		public final static int FIELD_101 = 101;
		public final static int FIELD_4 = 4;
		public final static int FIELD_5 = 5;
		public final static int FIELD_6 = 6;
		public final static int FIELD_7 = 7;
		public final static int FIELD_8 = 8;

		public SparseIntArray intFields;
		public SparseArray<byte[]> bytesFields;

		public ChannelInfo() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		public int getIntField(int field) {
			return intFields.get(field, INVALID);
		}

		public byte[] getBytesField(int field) {
			return bytesFields.get(field, EMPTY.getBytes());
		}

		public long getSid() {
			return ConvertUtils.intToLong(getIntField(FIELD_1));
		}

		public long getTopSid() {
			return ConvertUtils.intToLong(getIntField(FIELD_2));
		}

		public long getSubSid() {
			return ConvertUtils.intToLong(getIntField(FIELD_3));
		}

		/**
		 * Here the uid comes from FIELD_5, whereas ChannelDetail.getUid reads FIELD_1.
		 */
		public long getUid() {
			return ConvertUtils.intToLong(getIntField(FIELD_5));
		}

	}

	/**
	 * 10011
	 * 
	 */
	public static class ChannelInfoResponse extends BaseResponse {
		/**
		 * The status codes that shortCode may carry.
		 */
		static final short CODE_OK = 200;
		static final short CODE_NOT_FOUND = 404;
		static final short CODE_ERROR = 500;
		public long topSid;
		public short shortCode;
		public int flags;
		public long timestamp;
		/**
		 * Created once per instance, so decoding twice into the same object adds to, or
		 * overwrites, the earlier entries.
		 */
		public Map<Long, PropertyMap> itemMap = new HashMap<Long, PropertyMap>();

		public ChannelInfoResponse() {
			eventTypeCode = EventTypes.TYPE_10011;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			// The short code comes before the top sid. The timestamp and each subSid key are read
			// as full 64-bit values.
			shortCode = popShort();
			topSid = popInt2Long();
			flags = popInt();
			timestamp = popInt64();
			int count = popInt();
			for (int i = 0; i < count; i++) {
				long subSid = popInt64();
				int valCount = popInt();
				PropertyMap map = new PropertyMap();
				for (int j = 0; j < valCount; j++) {
					short k = popShort();
					byte[] v = popBytes();
					// Null values are stored as they come, and a repeated short key keeps its last
					// value.
					map.values.put(k, v);
				}
				// A subSid that appears twice replaces the earlier PropertyMap.
				itemMap.put(subSid, map);
			}
		}

	}

	/**
	 * One sub-channel's properties, keyed by short codes widened to int.
	 */
	public static class PropertyMap {

		public SparseArray<byte[]> values;

		public PropertyMap() {
			values = new SparseArray<byte[]>();
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		public byte[] getValue(int key) {
			// Returns null for a missing key; use getValueOrDefault to supply a fallback.
			return values.get(key);
		}

		public byte[] getValueOrDefault(int key, byte[] defaultVal) {
			return values.get(key, defaultVal);
		}

	}

	public static class TopSidNotify extends BaseResponse {

		public long mTopSid;
		public long count;

		public TopSidNotify() {
			eventTypeCode = EventTypes.TYPE_32;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			mTopSid = popInt2Long();
			// The int from popInt is widened into a long with its sign kept, so a wire value of -1
			// becomes -1L, not 4294967295.
			count = popInt();
		}

	}

	/**
	 * Paging result: the result code, offset, limit and total ints, then a flag, in that wire
	 * order.
	 */
	public static class ChannelMemberOperation extends BaseResponse {

		public int resultCode;
		public int offset;
		public int limit;
		public int total;
		public boolean flag;

		public ChannelMemberOperation() {
			eventTypeCode = EventTypes.TYPE_10006;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			resultCode = popInt();
			offset = popInt();
			limit = popInt();
			total = popInt();
			flag = popBool();
		}

	}

	/**
	 * Carries timing stamps for a signal, together with routing ints and a connection flag. It can
	 * be both decoded and re-encoded.
	 */
	public static class ChannelEvent extends BaseResponse {

		public long signalJavaRecvReqStamp;
		public long signalCppRecvStamp;
		public int forward;
		public long signalJavaRecvRspStamp;
		public byte[] stampData;
		public int fromUid;
		public int uri;
		public int extra;
		public boolean mediaSdkConnected;

		public ChannelEvent() {
			eventTypeCode = EventTypes.TYPE_10005;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			// The three stamps are full 64-bit reads, unlike the popInt2Long reads in most other
			// responses.
			signalJavaRecvReqStamp = popInt64();
			signalCppRecvStamp = popInt64();
			signalJavaRecvRspStamp = popInt64();
			stampData = popBytes();
			// After stampData, the four ints are read in the order forward, fromUid, uri, extra,
			// which differs from the order in which the fields are declared.
			forward = popInt();
			fromUid = popInt();
			uri = popInt();
			extra = popInt();
			mediaSdkConnected = popBool();
		}

		/**
		 * The same layout that unmarshall reads, so the media engine can read the ping result
		 * that the login handler passes on.
		 */
		@Override
		public byte[] marshall() {
			// The text goes out first as raw UTF-8 bytes, and a null text is passed on as null.
			// Every push after it must keep the same order as the pops in unmarshall.
			pushBytes(text == null ? null : text.getBytes(java.nio.charset.Charset.forName("UTF-8")));
			pushInt64(signalJavaRecvReqStamp);
			pushInt64(signalCppRecvStamp);
			pushInt64(signalJavaRecvRspStamp);
			pushBytes(stampData);
			pushInt(forward);
			pushInt(fromUid);
			pushInt(uri);
			pushInt(extra);
			pushBool(mediaSdkConnected);
			// The fields are pushed before this call so that super.marshall returns a buffer that
			// already holds them.
			return super.marshall();
		}

	}

	/**
	 * A pair of 64-bit ids and two byte blocks that the Pack machinery can embed. Both directions
	 * use the order firstId, secondId, firstData, secondData.
	 */
	public static class IdDataPair extends Marshallable {

		public long firstId;
		public long secondId;
		public byte[] firstData = null;
		public byte[] secondData = null;

		public IdDataPair() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void popMarshallable(Pack pack) {
			// The superclass runs before the fields are popped, while pushMarshallable below calls
			// its superclass only after pushing. This mirrors the reading order.
			super.popMarshallable(pack);
			firstId = popInt64();
			secondId = popInt64();
			firstData = popBytes();
			secondData = popBytes();
		}

		@Override
		public void pushMarshallable(Pack pack) {
			pushInt64(firstId);
			pushInt64(secondId);
			pushBytes(firstData);
			pushBytes(secondData);
			super.pushMarshallable(pack);
		}

	}

	/**
	 * KIND_0 to KIND_8 are declared values for this response. Its decoder does not read them.
	 */
	public static class ChannelDataResponse extends BaseResponse {

		public final static int KIND_0 = 0;
		public final static int KIND_1 = 1;
		public final static int KIND_2 = 2;
		public final static int KIND_3 = 3;
		public final static int KIND_4 = 4;
		public final static int KIND_5 = 5;
		public final static int KIND_6 = 6;
		public final static int KIND_7 = 7;
		public final static int KIND_8 = 8;

		public int status;
		public long mTopSid;
		public long mUid;
		public long mSubSid;
		public byte[] payload;
		/**
		 * Allocated with the object and never cleared, so repeated decodes add entries to it.
		 */
		public SparseArray<byte[]> dataMap = new SparseArray<byte[]>();
		public int mResCode;
		public int reserved;

		public ChannelDataResponse() {
			eventTypeCode = EventTypes.TYPE_10012;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			mTopSid = popInt2Long();
			mUid = popInt2Long();
			mSubSid = popInt2Long();
			// The result code comes after the three ids and before the payload. The status and
			// reserved ints close the message after the keyed map.
			mResCode = popInt();
			payload = popBytes();
			int intCount = popInt();

			for (int i = 0; i < intCount; i++) {
				int key = popInt();
				byte[] val = popBytes();
				// Null values are kept in this map, unlike in the channel detail decoders.
				dataMap.put(key, val);
			}
			status = popInt();
			reserved = popInt();
		}

	}

	public static class PayloadNotify extends BaseResponse {

		public int handle;
		public byte[] payload;

		public PayloadNotify() {
			eventTypeCode = EventTypes.TYPE_10002;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		/**
		 * Its fields are read only here. A caller that uses unmarshall gets just the text, with
		 * handle 0 and payload null.
		 */
		public void parse(byte[] data) {
			super.unmarshall(data);
			handle = popInt();
			// The payload is read with popBytes32, not popBytes.
			payload = popBytes32();
		}

	}

	/**
	 * Has no mapCode case, so mapCode returns 0 for its TYPE_10004.
	 */
	public static class ChannelTypeResponse extends BaseResponse {

		public int type;

		public ChannelTypeResponse() {
			eventTypeCode = EventTypes.TYPE_10004;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		/**
		 * Like the other parse overrides, this calls super.unmarshall to read the text and then
		 * reads the type int itself.
		 */
		public void parse(byte[] data) {
			super.unmarshall(data);
			type = popInt();
		}

	}

	/** The channel type push, under the name the media engine reads it. */
	public static class ChannelTypeNotify extends ChannelTypeResponse {
	}

	/**
	 * Results grouped by sid. Each sid has a code and a nested map from a second sid to
	 * short-keyed byte values.
	 */
	public static class SidStateResponse extends BaseResponse {

		/**
		 * A TreeMap, so iteration runs in ascending sid order; a sid repeated in one message keeps
		 * only its last result.
		 */
		public TreeMap<Long, ResultInfo> resultsBySid = new TreeMap<Long, ResultInfo>();

		public SidStateResponse() {
			eventTypeCode = EventTypes.TYPE_22;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		public void parse(byte[] data) {
			super.unmarshall(data);
			// Layout: an outer count, then for each entry a sid, a result code and an inner count;
			// each inner entry holds a sid, a map count and short/bytes pairs. For example, counts
			// of 1, 2 and 0 give one ResultInfo holding two empty SparseArrays.
			int size = popInt();
			for (int i = 0; i < size; i++) {
				long sid = popInt2Long();
				int rsCode = popInt();
				ResultInfo resultInfo = new ResultInfo();
				resultInfo.resCode = rsCode;
				int innerSize = popInt();
				for (int j = 0; j < innerSize; j++) {
					long resultBySid = popInt2Long();
					SparseArray<byte[]> m = new SparseArray<byte[]>();
					int mapSize = popInt();
					for (int k = 0; k < mapSize; k++) {
						short key = popShort();
						byte[] val = popBytes();
						if (val != null) {
							m.put(key, val);
						}
					}
					resultInfo.dataBySid.put(resultBySid, m);
				}
				resultsBySid.put(sid, resultInfo);
			}
		}

	}

	/**
	 * resCode is compared against the status constants declared here. The nested TreeMap is filled
	 * by SidStateResponse.parse.
	 */
	public static class ResultInfo {

		public static final int SUCCESS = 200;
		public static final int NOT_FOUND = 404;
		public static final int TIMEOUT = 408;
		public static final int GATEWAY_TIMEOUT = 504;

		public int resCode;
		public TreeMap<Long, SparseArray<byte[]>> dataBySid = new TreeMap<Long, SparseArray<byte[]>>();

		public ResultInfo() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

	}

	/**
	 * A single sid read by parse after the text; unmarshall on its own leaves sid at 0.
	 */
	public static class SidRequest extends BaseResponse {

		public long sid;

		public SidRequest() {
			eventTypeCode = EventTypes.TYPE_23;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		public void parse(byte[] data) {
			super.unmarshall(data);
			sid = popInt2Long();
		}

	}

	/**
	 * 13
	 * 
	 */
	public static class JoinResponse extends BaseResponse {

		/**
		 * The initial values stay in place until unmarshall has run. MODE_0 to MODE_2 are declared
		 * values that the decoder never reads.
		 */
		public int resCode = 0;
		public long uid = 0;

		public static final int MODE_0 = 0;
		public final static int MODE_1 = 1;
		public final static int MODE_2 = 2;
		public int index = 0;
		public byte[] payload = null;

		public JoinResponse() {
			eventTypeCode = EventTypes.TYPE_13;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			resCode = popInt();
			uid = popInt2Long();
			index = popInt();
			payload = popBytes();
		}

	}

	/**
	 * String-keyed byte entries for one channel. The map is null until ChannelListResponse fills
	 * it.
	 */
	public static class ChannelEntry {

		public Map<String, byte[]> entries;

		public ChannelEntry() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		public byte[] getEntry(String key) {
			// Returns null for a key that is absent or was skipped during decoding.
			return entries.get(key);
		}

	}

	public static class ChannelListResponse extends BaseResponse {

		public ChannelEntry[] channels;
		public int resCode;

		public ChannelListResponse() {
			eventTypeCode = EventTypes.TYPE_15;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			resCode = popInt();
			// Each checked entry starts with its own pair count and then holds popString16 keys
			// with byte values.
			int len = checkCount(popInt(), data);
			channels = new ChannelEntry[len];
			for (int i = 0; i < len; i++) {
				channels[i] = new ChannelEntry();
				int size = popInt();
				channels[i].entries = new HashMap<String, byte[]>();
				for (int j = 0; j < size; j++) {
					String key = popString16();
					byte[] value = popBytes();
					// A pair with a null key or a null value is dropped, and a repeated key
					// overwrites the earlier value.
					if (value != null && key != null)
						channels[i].entries.put(key, value);
				}
			}

		}

	}

	/**
	 * 33
	 * 
	 */
	public static class UserListResponse extends BaseResponse {

		public int resCode;
		public UserInfo[] users;

		public UserListResponse() {
			eventTypeCode = EventTypes.TYPE_33;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			resCode = popInt();
			// The result code comes before the checked count. Each user then follows as a 64-bit
			// uid, a property count and short/bytes pairs.
			int size = checkCount(popInt(), data);
			users = new UserInfo[size];
			for (int i = 0; i < size; i++) {
				users[i] = new UserInfo();
				users[i].uid = popInt64();
				int m = popInt();
				users[i].properties = new SparseArray<byte[]>();
				for (int j = 0; j < m; j++) {
					short key = popShort();
					byte[] value = popBytes();
					if (value != null) {
						users[i].properties.put(key, value);
					}
				}
			}
		}

	}

	/**
	 * The code constants describe values of the response, but unmarshall reads them nowhere.
	 * Fields are read as kind, count, a popBytes32 block and a trailing int.
	 */
	public static class ConfigResponse extends BaseResponse {

		public final static int FLAG_0 = 0;
		public final static int CODE_OK = 200;
		public final static int FLAG_2 = 2;
		public final static int FLAG_1 = 1;

		public final static int FLAG_4 = 4;

		public ConfigResponse() {
			eventTypeCode = EventTypes.TYPE_40;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		public int kind;
		public int count;
		public byte[] payload;
		public int extra;

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			kind = popInt();
			count = popInt();
			payload = popBytes32();
			extra = popInt();
		}

	}

	/**
	 * 29
	 * 
	 */
	public static class ChannelDetailResponse extends BaseResponse {

		public ChannelDetail detail;

		public ChannelDetailResponse() {
			eventTypeCode = EventTypes.TYPE_29;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			detail = new ChannelDetail();
			int intCnt = popInt();
			detail.intFields = new SparseIntArray();
			for (int j = 0; j < intCnt; j++) {
				int key = popInt();
				int val = popInt();
				detail.intFields.put(key, val);
			}
			int strCnt = popInt();
			detail.bytesFields = new SparseArray<byte[]>();
			for (int j = 0; j < strCnt; j++) {
				int key = popInt();
				byte[] val = popBytes();
				if (val != null) {
					detail.bytesFields.put(key, val);
				}
			}
		}

	}

	/**
	 * Filled by UserListResponse; properties is null until then.
	 */
	public static class UserInfo {

		public long uid;
		public SparseArray<byte[]> properties;

		public UserInfo() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		public byte[] getProperty(short index) {
			// The short index is widened to the int key used when storing. A missing property
			// returns null.
			return properties.get(index);
		}

	}

	public static class SidMapResponse extends BaseResponse {

		/**
		 * Maps each sid to its top sid, sorted by sid. It is rebuilt on every unmarshall.
		 */
		public TreeMap<Long, Long> pairs;

		public SidMapResponse() {
			eventTypeCode = EventTypes.TYPE_31;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			int size = popInt();
			pairs = new TreeMap<Long, Long>();
			for (int i = 0; i < size; i++) {
				long sid = popInt2Long();
				long topSid = popInt2Long();
				// A sid listed twice keeps the last top sid.
				pairs.put(sid, topSid);
			}
		}

	}

	/**
	 * Carries three ints for country, network operator and area. It has no case in mapCode, so
	 * mapCode returns 0 for its TYPE_999.
	 */
	public static class IspAreaInfo extends BaseResponse {

		public int country; // 国家
		public int mIsp; // 网络运营商
		public int mArea; // 地区

		public IspAreaInfo() {
			eventTypeCode = EventTypes.TYPE_999;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			// The wire order is operator, area and then country, which is not the order the fields
			// are declared in.
			mIsp = popInt();
			mArea = popInt();
			country = popInt();
		}

	}

}
