/*
 * Encodes and decodes three protocol message types, each wrapped in an `Envelope` that carries a
 * numeric type code and the marshalled body. `encode` picks the type code by class, marshalls the
 * body into the envelope's `mData`, then marshalls the envelope. `decode` reads the envelope
 * little-endian, maps the code back to a class, creates it through its no-argument constructor and
 * unmarshalls the body. Decoding a `UserChannelInfo` also merges its entries into the static
 * `channelInfoMap` cache, keeping whichever entry has the newer timestamp.
 */
package com.im.outlet;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.utils.LogUtils;
import com.im.base.UnsignedBitUtils;
import com.im.protobase.ProtocolMessage;
import com.im.protocol.base.Messages.ProfileUpdate;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class MessageCodec {

	public MessageCodec() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * On the wire: an int type code, then the body as a byte blob.
	 */
	public static class Envelope extends ProtocolMessage {
		public int messageType = 0;
		public byte[] mData;

		public Envelope() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void unmarshall(ByteBuffer xbuf) {
			super.unmarshall(xbuf);
			messageType = popInt();
			mData = popBytes();
		}

		@Override
		public byte[] marshall() {
			// Rewinding first lets the same envelope be marshalled again starting from offset
			// zero.
			mBuffer.position(0);
			pushInt(messageType);
			pushBytes(mData);
			return super.finishMarshall();
		}
	}

	/**
	 * On the wire: a 32-bit uid, a 64-bit task id, then a collection of 32-bit uids.
	 */
	public static class UidTaskRequest extends ProtocolMessage {
		private int uid;
		private long taskId;
		private Set<Integer> uidSet;

		public UidTaskRequest() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		/**
		 * Each uid is narrowed with `toUint32`, and the `HashSet` keeps one copy of equal results,
		 * e.g. ids 5, 5 and 7 give a set of size 2.
		 */
		public UidTaskRequest(long myUid, long taskId, Collection<Long> uidSet) {
			mBuffer.position(0);
			this.uid = UnsignedBitUtils.toUint32(myUid);
			this.taskId = taskId;
			this.uidSet = new HashSet<Integer>();
			for (Long id : uidSet) {
				int uid32 = UnsignedBitUtils.toUint32(id);
				this.uidSet.add(uid32);
			}
		}

		public byte[] marshall() {
			pushInt(uid);
			pushInt64(taskId);
			pushCollection(uidSet, Integer.class);
			return super.finishMarshall();
		}

		public void unmarshall(ByteBuffer buffer) {
			super.unmarshall(buffer);
			uid = popInt();
			taskId = popInt64();
			uidSet = (Set<Integer>) popCollection(HashSet.class, Integer.class);
		}

		public String toString() {
			return "myUid: " + uid + " taskId: " + taskId + " reqSize: "
					+ uidSet.size();
		}
	};

	/**
	 * On the wire: a 32-bit uid, a 64-bit task id, a map from 32-bit ids to marshalled
	 * `ProfileUpdate` blobs, then the context string as bytes.
	 */
	public static class UserChannelInfo extends ProtocolMessage {

		public long mUid;

		public long taskId;

		public Map<Long, ProfileUpdate> channelInfos = new TreeMap<Long, ProfileUpdate>();

		public String context;

		public UserChannelInfo() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		/**
		 * The caller's map is stored by reference, not copied.
		 */
		public UserChannelInfo(long uid, long taskId,
				Map<Long, ProfileUpdate> channelInfos, String context) {
			mBuffer.position(0);
			this.mUid = uid;
			this.taskId = taskId;
			this.channelInfos = channelInfos;
			this.context = context;
		}

		public byte[] marshall() {
			pushInt(UnsignedBitUtils.toUint32(mUid));
			pushInt64(taskId);
			// A `TreeMap` writes the entries in ascending order of their 32-bit keys.
			Map<Integer, byte[]> marshallByteMap = new TreeMap<Integer, byte[]>();
			try {
				for (Map.Entry<Long, ProfileUpdate> entry : channelInfos
						.entrySet()) {
					byte[] notifyByte = entry.getValue().marshall();
					int uid = UnsignedBitUtils.toUint32(entry.getKey());
					marshallByteMap.put(uid, notifyByte);
				}
				pushMap(marshallByteMap, byte[].class);
			} catch (Exception e) {
				LogUtils.warn(
						ImModuleManager.MODULE_NAME, e.toString());
				e.printStackTrace();
			}
			// Encoded with the platform default charset, which matches the `new String(byte[])`
			// used when decoding.
			pushBytes(context.getBytes());
			return super.finishMarshall();
		}

		public void unmarshall(ByteBuffer buffer) {
			super.unmarshall(buffer);
			// The signed 32-bit value is widened back to an unsigned long, so ids above 2^31 come
			// back positive.
			mUid = UnsignedBitUtils.toUnsignedLong(popInt());
			taskId = popInt64();
			try {
				channelInfos = new TreeMap<Long, ProfileUpdate>();
				Map<Integer, byte[]> unmarshallByteMap = popMap(Integer.class,
						byte[].class);
				Iterator iter = unmarshallByteMap.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry) iter.next();
					Integer key = (Integer) entry.getKey();
					Long cid32 = UnsignedBitUtils.toUnsignedLong(key);
					ProfileUpdate finalChInfo = new ProfileUpdate();

					byte[] oneByte = (byte[]) entry.getValue();
					// A null or empty blob leaves a default `ProfileUpdate`, which still goes
					// through the timestamp check below.
					if (oneByte != null && oneByte.length != 0) {
						ByteBuffer sub_bug = ByteBuffer.wrap(oneByte);
						sub_bug.order(ByteOrder.LITTLE_ENDIAN);
						finalChInfo.unmarshallWithBytes(sub_bug);
					}

					// keep the cached entry unless the incoming one is at least as new
					ProfileUpdate preChInfo = getChannelInfoMap().get(cid32);
					if (preChInfo != null) {
						// A tie goes to the incoming entry: with a cached ts of 100, an incoming
						// ts of 100 replaces it, while ts 99 is left out of `channelInfos` and the
						// cache is unchanged.
						if (preChInfo.timestamp <= finalChInfo.timestamp) {
							channelInfos.put(cid32, finalChInfo);
							LogUtils.info(
									ImModuleManager.MODULE_NAME,
									"uid:%d, pre chInfo ts:%d <= this chInfo ts:%d, topCid:%d, subCid:%d, type:%d, title:%s",
									cid32,
									preChInfo.timestamp,
									finalChInfo.timestamp,
									finalChInfo.groupId,
									finalChInfo.sequence,
									finalChInfo.mType,
									finalChInfo.mTitle);
							getChannelInfoMap().put(cid32, finalChInfo);
						} else {
							LogUtils.info(
									ImModuleManager.MODULE_NAME,
									"uid:%d, pre chInfo ts:%d > this chInfo ts:%d, topCid:%d, subCid:%d, type:%d, title:%s",
									cid32,
									preChInfo.timestamp,
									finalChInfo.timestamp,
									finalChInfo.groupId,
									finalChInfo.sequence,
									finalChInfo.mType,
									finalChInfo.mTitle);
						}
					} else {
						channelInfos.put(cid32, finalChInfo);
						LogUtils.info(
								ImModuleManager.MODULE_NAME,
								"uid:%d, pre chInfo NULL, this chInfo ts:%d, topCid:%d, subCid:%d, type:%d, title:%s",
								cid32, finalChInfo.timestamp,
								finalChInfo.groupId, finalChInfo.sequence,
								finalChInfo.mType, finalChInfo.mTitle);
						getChannelInfoMap().put(cid32, finalChInfo);
					}
				}
			} catch (Exception e) {
				LogUtils.warn(
						ImModuleManager.MODULE_NAME, e.toString());
				e.printStackTrace();
			}

			LogUtils.info(
					ImModuleManager.MODULE_NAME,
					"user channel info size:%d", channelInfos.size());
			context = new String(popBytes());
		}

		public String toString() {
			return "myUid: " + mUid + " taskId: " + taskId + " notifySize: "
					+ channelInfos.size() + " context: " + context;
		}
	}

	/**
	 * On the wire: a single 64-bit task id.
	 */
	public static class TaskIdMessage extends ProtocolMessage {

		private long taskId;

		public TaskIdMessage() {
			mBuffer.position(0);
			taskId = 0;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		public TaskIdMessage(long taskId) {
			mBuffer.position(0);
			this.taskId = taskId;
		}

		public byte[] marshall() {
			pushInt64(taskId);
			return super.finishMarshall();
		}

		public void unmarshall(ByteBuffer buffer) {
			super.unmarshall(buffer);
			taskId = popInt64();
		}

		public String toString() {
			return "taskId: " + taskId;
		}
	}

	/**
	 * A static cache shared by every decode, keyed by the unsigned 32-bit id and ordered by key.
	 */
	private static Map<Long, ProfileUpdate> channelInfoMap = new TreeMap<Long, ProfileUpdate>();

	public static void clearChannelInfo() {
		synchronized (channelInfoMap) {
			channelInfoMap.clear();
		}
	}

	/**
	 * Returns the live map itself, so callers read and write the shared cache directly.
	 */
	public static Map<Long, ProfileUpdate> getChannelInfoMap() {
		synchronized (channelInfoMap) {
			return channelInfoMap;
		}
	}

	/**
	 * Returns null for a null message or for any class other than the three known types.
	 */
	public static byte[] encode(ProtocolMessage message) {
		if (message == null) {
			return null;
		}
		Envelope mapContainer = new Envelope();
		if (message instanceof UidTaskRequest) {
			mapContainer.messageType = 169527;
		} else if (message instanceof TaskIdMessage) {
			mapContainer.messageType = 183328;
		} else if (message instanceof UserChannelInfo) {
			mapContainer.messageType = 171063;
		} else {
			return null;
		}
		mapContainer.mData = message.marshall();
		return mapContainer.marshall();
	}

	/**
	 * Only the reflection exceptions are caught here; anything `unmarshall` throws on bad data
	 * reaches the caller.
	 */
	private static Envelope decodeEnvelope(byte[] data) {
		try {
			ProtocolMessage msg = Envelope.class.newInstance();
			ByteBuffer xbuf = ByteBuffer.wrap(data);
			xbuf.order(ByteOrder.LITTLE_ENDIAN);
			msg.unmarshall(xbuf);
			return (Envelope) msg;
		} catch (InstantiationException e) {
			LogUtils.warn(
					ImModuleManager.MODULE_NAME,
					"InstantiationException ");
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			LogUtils.warn(
					ImModuleManager.MODULE_NAME,
					"IllegalAccessException ");
			e.printStackTrace();
		}
		return null;
	}

	public static ProtocolMessage decode(byte[] data) {
		Class msgClass = null;
		try {
			Envelope container = decodeEnvelope(data);
			// The codes must match those in `encode`; an unknown code is logged and gives null.
			switch (container.messageType) {
			case 171063:
				msgClass = UserChannelInfo.class;
				break;
			case 169527:
				msgClass = UidTaskRequest.class;
				break;
			case 183328:
				msgClass = TaskIdMessage.class;
				break;
			default:
				LogUtils.info("YYSDK_JNI",
						"ERROR! Shuck Uri:%d", container.messageType);
				return null;
			}

			// Relies on each message class having a public no-argument constructor, which all
			// three have.
			ProtocolMessage realMsg = (ProtocolMessage) msgClass.newInstance();
			ByteBuffer bodyBuffer = ByteBuffer.wrap(container.mData);
			bodyBuffer.order(ByteOrder.LITTLE_ENDIAN);
			realMsg.unmarshall(bodyBuffer);
			return realMsg;
		} catch (InstantiationException e) {
			LogUtils.warn(
					ImModuleManager.MODULE_NAME,
					"InstantiationException ");
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			LogUtils.warn(
					ImModuleManager.MODULE_NAME,
					"IllegalAccessException: ");
			e.printStackTrace();
		}
		return null;
	}
}
