/*
 * Request packets that each write their own fields into the ProtoRequest buffer through the push
 * helpers, then hand off to super.marshall(). Every subclass pushes its body first and then calls
 * OutletPacket.marshall, which appends the tag and calls ProtoRequest.marshall, so the tag always
 * follows the body. All packets report the same getKind value and are told apart by the getType id
 * taken from PacketTypes. Callers fill fields through constructors or put methods before calling
 * marshall.
 */
package com.bratevik.outlet;

import android.util.SparseArray;

import com.bratevik.base.ProtoRequest;

import java.io.UnsupportedEncodingException;

public class OutletSvcPackets {

	/**
	 * Returned by getKind for every packet here, so the receiver must use getType to tell them
	 * apart.
	 */
	public static final int DEFAULT_TYPE = 4;

	public static class OutletPacket extends ProtoRequest {
		/**
		 * Starts as an empty string, so a packet that never calls setTag still pushes a tag value.
		 */
		protected String mTag = "";

		public OutletPacket() {
		}

		public void setTag(String tag) {
			mTag = tag;
		}
		@Override
		public int getKind() {
			return DEFAULT_TYPE;
		}

		/**
		 * Subclasses call this only after pushing their own fields, so the tag is written last in
		 * the body; pushing it earlier would shift every field that follows.
		 */
		@Override
		public byte[] marshall() {
			pushString16(mTag);
			return super.marshall();
		}
	}

	/**
	 * Ids 1 to 12, each used as the TYPE of exactly one packet class below.
	 */
	public static class PacketTypes {
		static final int TYPE_1 = 1;
		static final int TYPE_2 = 2;
		static final int TYPE_3 = 3;
		static final int TYPE_4 = 4;
		static final int TYPE_5 = 5;
		static final int TYPE_6 = 6;
		static final int TYPE_7 = 7;
		static final int TYPE_8 = 8;
		static final int TYPE_9 = 9;
		static final int TYPE_10 = 10;
		static final int TYPE_11 = 11;
		static final int TYPE_12 = 12;
	}

	/**
	 * <p>
	 * 数据发送包, 用于数据传输
	 * </p>
	 */
	public static class DataPacket extends OutletPacket {
		public static final int TYPE = PacketTypes.TYPE_1;

		public int mCode;
		public long mSeq;
		public long mSubSid;
		public byte[] mData;
		public byte[] mExtra;
		public long mOffset;

		public DataPacket(int code, long seq, byte[] data) {
			mCode = code;
			mSeq = seq;
			mSubSid = 0L;
			mData = data;
			// A zero-length array, not null, so marshall hands pushBytes a real empty value when
			// no extra is given.
			mExtra = "".getBytes();
			mOffset = 0L;
		}

		public DataPacket(int code, long seq, long subSid, byte[] data) {
			mCode = code;
			mSeq = seq;
			mSubSid = subSid;
			mData = data;
			mExtra = "".getBytes();
			mOffset = 0L;
		}

		public DataPacket(int code, long seq, long subSid, byte[] data,
				byte[] extra, long offset) {
			mCode = code;
			mSeq = seq;
			mSubSid = subSid;
			mData = data;
			mExtra = extra;
			mOffset = offset;
		}

		@Override
		public int getType() {
			return TYPE;
		}

		@Override
		public byte[] marshall() {
			// Field order on the wire is code, seq, subSid, data, extra, offset. The data goes
			// through pushBytes32 and the extra through pushBytes, so the two byte arrays are
			// written with different helpers.
			pushInt(mCode);
			pushInt(mSeq);
			pushInt(mSubSid);
			pushBytes32(mData);
			pushBytes(mExtra);
			pushInt(mOffset);
			return super.marshall();
		}
	}

	public static class UidListPacket extends OutletPacket {
		public static final int TYPE = PacketTypes.TYPE_2;

		public int[] mIds;

		public UidListPacket(int[] ids) {
			mIds = ids;
		}

		@Override
		public int getType() {
			return TYPE;
		}

		@Override
		public byte[] marshall() {
			pushIntArray(mIds);
			return super.marshall();
		}
	}

	public static class UidRequestPacket extends OutletPacket {
		public static final int TYPE = PacketTypes.TYPE_3;

		public int[] mIds;

		public UidRequestPacket(int[] ids) {
			mIds = ids;
		}

		@Override
		public int getType() {
			return TYPE;
		}

		@Override
		public byte[] marshall() {
			pushIntArray(mIds);
			return super.marshall();
		}
	}

	public static class SessionPacket extends OutletPacket {
		public static final int TYPE = PacketTypes.TYPE_4;
		public static final int SUB_TYPE_1 = 1;
		public static final int SUB_TYPE_2 = 2;
		public static final int SUB_TYPE_3 = 3;
		public static final int SUB_TYPE_4 = 4;

		public int mCode;
		public long mSeq;
		public long mSubSid;
		public int mLevel;
		public String mName;

		/**
		 * Both maps hold byte values by key, but marshall writes mExtras keys with pushShort and
		 * mIntExtras keys with pushInt.
		 */
		public SparseArray<byte[]> mExtras = new SparseArray<byte[]>();
		public SparseArray<byte[]> mIntExtras = new SparseArray<byte[]>();

		public SessionPacket(int code, long seq, long subSid, int level, String chnnlName) {
			mCode = code;
			mSeq = seq;
			mSubSid = subSid;
			mLevel = level;
			mName = chnnlName;
		}

		@Override
		public int getType() {
			return TYPE;
		}

		/**
		 * A null value is dropped rather than stored, and putting an existing key again replaces
		 * its earlier value.
		 */
		public void putExtra(int keyType, byte[] extra) {
			if (extra != null)
				mExtras.put(keyType, extra);
		}

		public void putIntExtra(int keyType, byte[] extra) {
			if (extra != null)
				mIntExtras.put(keyType, extra);
		}

		@Override
		public byte[] marshall() {
			pushInt(mCode);
			pushInt(mSeq);
			pushInt(mSubSid);
			pushInt(mLevel);
			try {
				// The name is written as UTF-16LE bytes, so "ab" becomes 4 bytes. If encoding
				// throws, the name is skipped and the packet goes on with the extras.
				pushBytes32(mName.getBytes("utf-16LE"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// A count comes first, then one key/value pair per entry in SparseArray index order,
			// which is ascending key order.
			final int extraSize = mExtras.size();
			pushInt(extraSize);
			for (int i = 0; i < extraSize; ++i) {
				final int type = mExtras.keyAt(i);
				// The cast keeps only the low 16 bits of the key, so a key of 65537 is written as
				// 1.
				pushShort((short) type);
				pushBytes(mExtras.get(type));
			}
			final int intExtraSize = mIntExtras.size();
			pushInt(intExtraSize);
			for (int i = 0; i < intExtraSize; ++i) {
				final int type = mIntExtras.keyAt(i);
				pushInt(type);
				pushBytes(mIntExtras.get(type));
			}
			return super.marshall();
		}
	}

	/**
	 * One uid and group id pair, written as two 64-bit values by the group packets.
	 */
	public static class GroupEntry {
		public long mUid;
		public long mGroupId;
	}

	public static class GroupListPacket extends OutletPacket {
		public static final int TYPE = PacketTypes.TYPE_5;

		public GroupEntry[] mGroups = null;

		public GroupListPacket(GroupEntry[] groups) {
			mGroups = groups;
		}

		@Override
		public int getType() {
			return TYPE;
		}

		@Override
		public byte[] marshall() {
			// A null array counts as zero entries. A null entry is written as two zero longs, so
			// the count always matches the pairs written: three entries with the middle one null
			// give a count of 3 and six longs.
			final int groupSize = mGroups != null ? mGroups.length : 0;
			pushInt(groupSize);
			for (int i = 0; i < groupSize; ++i) {
				if (mGroups[i] == null) {
					pushInt64(0L);
					pushInt64(0L);
					continue;
				}
				pushInt64(mGroups[i].mUid);
				pushInt64(mGroups[i].mGroupId);
			}
			return super.marshall();
		}
	}

	/**
	 * Uses the same layout as GroupListPacket and differs only in its type id, 6.
	 */
	public static class GroupSyncPacket extends OutletPacket {
		public static final int TYPE = PacketTypes.TYPE_6;

		public GroupEntry[] mGroups = null;

		public GroupSyncPacket(GroupEntry[] groups) {
			mGroups = groups;
		}

		@Override
		public int getType() {
			return TYPE;
		}

		@Override
		public byte[] marshall() {
			final int groupSize = mGroups != null ? mGroups.length : 0;
			pushInt(groupSize);
			for (int i = 0; i < groupSize; ++i) {
				if (mGroups[i] == null) {
					pushInt64(0L);
					pushInt64(0L);
					continue;
				}
				pushInt64(mGroups[i].mUid);
				pushInt64(mGroups[i].mGroupId);
			}
			return super.marshall();
		}
	}

	public static class BlobMapPacket extends OutletPacket {
		public static final int TYPE = PacketTypes.TYPE_7;

		public SparseArray<byte[]> mBlobs = new SparseArray<byte[]>();

		public BlobMapPacket() {
		}

		@Override
		public int getType() {
			return TYPE;
		}

		/**
		 * As with the session extras, null blobs are ignored and a repeated key overwrites the
		 * earlier blob.
		 */
		public void putBlob(int blobKey, byte[] blob) {
			if (blob != null)
				mBlobs.put(blobKey, blob);
		}

		@Override
		public byte[] marshall() {
			int blobSize = mBlobs.size();
			pushInt(blobSize);
			for (int i = 0; i < blobSize; ++i) {
				int key = mBlobs.keyAt(i);
				// Blob keys are cut to 16 bits here, just like the mExtras keys in SessionPacket.
				pushShort((short) key);
				pushBytes(mBlobs.get(key));
			}
			return super.marshall();
		}
	}

	/**
	 * Carries a top and sub session id in that order. It has the same body as SidPairPacket, but
	 * uses type 8 instead of 12.
	 */
	public static class SidInfoPacket extends OutletPacket {
		public static final int TYPE = PacketTypes.TYPE_8;
		public long mTopSid;
		public long mSubSid;

		public SidInfoPacket(long topSid, long subSid) {
			mTopSid = topSid;
			mSubSid = subSid;
		}

		@Override
		public int getType() {
			return TYPE;
		}

		@Override
		public byte[] marshall() {
			pushInt(mTopSid);
			pushInt(mSubSid);
			return super.marshall();
		}
	}

	public static class ExtendedInfoPacket extends OutletPacket {
		public static final int TYPE = PacketTypes.TYPE_9;
		public String mName;
		public long mValue;
		public long[] mIds;

		public SparseArray<byte[]> mExtras = new SparseArray<byte[]>();

		public ExtendedInfoPacket(String name, long value, long[] ids) {
			mName = name;
			mValue = value;
			mIds = ids;
		}

		@Override
		public int getType() {
			return TYPE;
		}

		public void putExtra(int keyType, byte[] extra) {
			if (extra != null)
				mExtras.put(keyType, extra);
		}

		@Override
		public byte[] marshall() {
			// The body order is UTF-16LE name, value, id array, then the count and key/value pairs
			// of the extras.
			try {
				pushBytes32(mName.getBytes("utf-16LE"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			pushInt(mValue);
			pushIntArray(mIds);
			final int extraSize = mExtras.size();
			pushInt(extraSize);
			for (int i = 0; i < extraSize; ++i) {
				final int type = mExtras.keyAt(i);
				pushShort((short) type);
				pushBytes(mExtras.get(type));
			}
			return super.marshall();
		}
	}

	public static class MediaPacket extends OutletPacket {
		public static final int TYPE = PacketTypes.TYPE_10;
		public long mTopSid;
		public long mSubSid;
		public byte[] mData;
		public long mSeq;
		public boolean mEnabled;

		public MediaPacket(long seq, long topSid, long subSid, byte[] data, boolean enabled) {
			mSeq = seq;
			mTopSid = topSid;
			mSubSid = subSid;
			mData = data;
			mEnabled = enabled;
		}

		@Override
		public int getType() {
			return TYPE;
		}

		@Override
		public byte[] marshall() {
			// The wire order (seq, topSid, subSid, enabled, data) differs from the constructor's
			// argument order, so both must be kept in step with the receiver separately.
			pushInt(mSeq);
			pushInt(mTopSid);
			pushInt(mSubSid);
			pushBool(mEnabled);
			pushBytes32(mData);
			return super.marshall();
		}
	}

	public static class AppInfoPacket extends OutletPacket {
		public static final int TYPE = PacketTypes.TYPE_11;
		public String mAppid;
		public String mAppKey;
		public String mAppToken;
		public String[] mTags;

		/**
		 * The tag goes through setTag into the base field, so OutletPacket.marshall writes it
		 * after the app fields and tags.
		 */
		public AppInfoPacket(String tag, String appid, String appKey,
				String appToken, String[] tags) {
			setTag(tag);
			mAppid = appid;
			mAppKey = appKey;
			mAppToken = appToken;
			mTags = tags;
		}

		@Override
		public int getType() {
			return TYPE;
		}

		@Override
		public byte[] marshall() {
			pushString16(mAppid);
			pushString16(mAppKey);
			pushString16(mAppToken);
			// mTags must not be null, since its length is read directly. An empty array writes
			// only a count of zero.
			int size = mTags.length;
			pushInt(size);
			for (int i = 0; i < size; ++i) {
				pushString16(mTags[i]);
			}
			return super.marshall();
		}
	}

	/**
	 * Same top and sub id layout as SidInfoPacket, sent under type 12.
	 */
	public static class SidPairPacket extends OutletPacket {
		public static final int TYPE = PacketTypes.TYPE_12;
		public long mTopSid;
		public long mSubSid;

		public SidPairPacket(long topSid, long subSid) {
			mTopSid = topSid;
			mSubSid = subSid;
		}

		@Override
		public int getType() {
			return TYPE;
		}

		@Override
		public byte[] marshall() {
			pushInt(mTopSid);
			pushInt(mSubSid);
			return super.marshall();
		}
	}
}
