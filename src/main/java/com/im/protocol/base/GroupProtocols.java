/*
 * Holds the packet classes for group data. Each nested class extends Marshallable and, in
 * unmarshall, first hands the input to the base class and then pulls its fields one after another
 * with the inherited pop methods, so the order of those calls is the field layout that packet
 * expects. Three classes also write (ShortMapSyncPacket, GroupProfilePacket and IntListPacket),
 * and each pushes its fields before calling the base marshall. Several packets widen 32-bit ids to
 * Long through UnsignedBitUtils.toUnsignedLong, and ShortMapPacket is read as a nested value by
 * GroupSettingsPacket and FolderInfoPacket. GroupSettingsUpdatePacket records which settings its
 * setters touched in a 16-bit mask.
 */
package com.im.protocol.base;

import com.dodola.rocoo.Hack;
import com.im.base.UnsignedBitUtils;
import com.im.protobase.Marshallable;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class GroupProtocols {

	public GroupProtocols() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Keeps the ids as plain Integer values, unlike UidListPacket and TaggedUidListPacket, which
	 * widen each one to Long.
	 */
	public static class UserIdListPacket extends Marshallable {

		public Collection<Integer> userIds;

		public UserIdListPacket() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void unmarshall(ByteBuffer data) {
			// The base unmarshall gets the data before any pop, because the pop methods take no
			// buffer and read from what the base was given.
			super.unmarshall(data);
			userIds = popCollection(ArrayList.class, Integer.class);
		}
	}

	public static class UidListPacket extends Marshallable {

		public Collection<Long> uids;

		public UidListPacket() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void unmarshall(ByteBuffer data) {
			super.unmarshall(data);
			// Pops the ids as a Set, then copies them into an ArrayList of Long in the set's
			// iteration order.
			Collection<Integer> ids = popCollection(Set.class, Integer.class);
			// A new list is built on every call, so unmarshalling twice does not mix ids from the
			// earlier packet into uids.
			uids = new ArrayList<Long>();
			for (Integer id : ids) {
				uids.add(UnsignedBitUtils.toUnsignedLong(id));
			}
		}
	}

	public static class TaggedUidListPacket extends Marshallable {

		public Collection<Long> uids;
		public Short tag;

		public TaggedUidListPacket() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void unmarshall(ByteBuffer data) {
			super.unmarshall(data);
			// The tag short precedes the id list in the layout, so it has to be popped first or
			// both values would be read from the wrong bytes.
			tag = popShort();
			Collection<Integer> ids = popCollection(ArrayList.class, Integer.class);
			uids = new ArrayList<Long>();
			for (Integer id : ids) {
				uids.add(UnsignedBitUtils.toUnsignedLong(id));
			}
		}
	}

	public static class UidByteMapPacket extends Marshallable {

		public Map<Long, Byte> uidBytes;

		public UidByteMapPacket() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void unmarshall(ByteBuffer data) {
			super.unmarshall(data);
			Map<Integer, Byte> idBytes = popMap(Integer.class, Byte.class);
			// A TreeMap keeps uidBytes ordered by ascending Long uid, whatever order the pairs
			// arrived in.
			uidBytes = new TreeMap<Long, Byte>();
			for (Map.Entry<Integer, Byte> e : idBytes.entrySet()) {
				uidBytes.put(UnsignedBitUtils.toUnsignedLong(e.getKey()),
						e.getValue());
			}
		}
	}

	public static class GroupDetailPacket extends Marshallable {

		public String name;
		public int authMode;
		public String desc;
		public String bulletin;
		public String mAddress;
		public String shortInfo;
		public boolean isPrivate;
		public int groupType;
		public long mUid;

		public GroupDetailPacket() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void unmarshall(ByteBuffer data) {
			super.unmarshall(data);
			// Layout: groupType, then a 32-bit id widened to Long, name, authMode, four more
			// strings and the private flag last. These strings use popString16 with no charset
			// argument, where most other packets pass "utf-8".
			groupType = popInt();
			mUid = UnsignedBitUtils.toUnsignedLong(popInt());
			name = popString16();
			authMode = popInt();
			desc = popString16();
			bulletin = popString16();
			mAddress = popString16();
			shortInfo = popString16();
			isPrivate = popBool();
		}
	}

	public static class GroupSettingsPacket extends Marshallable {

		public String groupName;
		public String groupDesc;
		public String groupBulletin;
		public int category;
		public int subCategory;
		public int authMode;
		public boolean isPrivate;
		public boolean allowAdhocChat;
		public ShortMapPacket channelInfo;
		public ShortMapPacket shortChannelInfo;
		public Map<Short, String> extraInfo;
		public int topicMode;
		public int mLogoIndex;
		public String mLogoUrl;

		/**
		 * Reads in wire order, which differs from the declaration order: topicMode comes right
		 * after the bulletin, and mLogoUrl follows the two flags. The two ShortMapPacket values
		 * are read in place as nested marshallables, and extraInfo ends the layout.
		 */
		private void readGroupSettings() {
			groupName = popString16("utf-8");
			groupDesc = popString16("utf-8");
			groupBulletin = popString16("utf-8");
			topicMode = popInt();
			category = popInt();
			subCategory = popInt();
			authMode = popInt();
			mLogoIndex = popInt();
			isPrivate = popBool();
			allowAdhocChat = popBool();
			mLogoUrl = popString16("utf-8");
			channelInfo = popMarshallable(ShortMapPacket.class);
			shortChannelInfo = popMarshallable(ShortMapPacket.class);
			extraInfo = popMap(Short.class, String.class);
		}

		public GroupSettingsPacket() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void unmarshall(ByteBuffer data) {
			super.unmarshall(data);
			this.readGroupSettings();
		}
	}

	/**
	 * Shares its layout with FolderSummaryPacket, plus a trailing ShortMapPacket. Both unmarshall
	 * overloads call readFolderInfo, so the byte[] and ByteBuffer paths decode the same way.
	 */
	public static class FolderInfoPacket extends Marshallable {
		public int folderId;
		public String description;
		public String coverUrl;
		public byte type;
		public byte status;
		public ShortMapPacket extra;
		public String mFolderName;
		public int mCreateTime;

		public FolderInfoPacket() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		private void readFolderInfo() {
			folderId = popInt();
			// mCreateTime is read second, ahead of the name, although it is declared last.
			mCreateTime = popInt();
			mFolderName = popString16("utf-8");
			description = popString16("utf-8");
			coverUrl = popString16("utf-8");
			type = popByte();
			status = popByte();
			extra = popMarshallable(ShortMapPacket.class);
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			this.readFolderInfo();
		}

		@Override
		public void unmarshall(ByteBuffer data) {
			super.unmarshall(data);
			this.readFolderInfo();
		}

	}

	/**
	 * Differs from FolderInfoPacket only in stopping after status, with no extra map read at the
	 * end.
	 */
	public static class FolderSummaryPacket extends Marshallable {
		public int folderId;
		public String description;
		public String coverUrl;
		public byte type;
		public byte status;
		public String mFolderName;
		public int mCreateTime;
		public FolderSummaryPacket() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		private void readFolderInfo() {
			folderId = popInt();
			mCreateTime = popInt();
			mFolderName = popString16("utf-8");
			description = popString16("utf-8");
			coverUrl = popString16("utf-8");
			type = popByte();
			status = popByte();
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			this.readFolderInfo();
		}

		@Override
		public void unmarshall(ByteBuffer data) {
			super.unmarshall(data);
			this.readFolderInfo();
		}

	}

	public static class FolderBriefPacket extends Marshallable {

		public int folderId;
		public String mFolderName;
		public int flags;

		public FolderBriefPacket() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		/**
		 * Both overloads repeat the same three reads inline, so a layout change must be made in
		 * each of them.
		 */
		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			folderId = popInt();
			mFolderName = popString16("utf-8");
			// popByte yields a byte that Java sign-extends into the int field, so a wire value of
			// 0xFF ends up as -1, not 255.
			flags = popByte();
		}

		@Override
		public void unmarshall(ByteBuffer data) {
			super.unmarshall(data);
			folderId = popInt();
			mFolderName = popString16("utf-8");
			// Same sign extension as the byte[] overload: flags ranges from -128 to 127.
			flags = popByte();
		}
	}

	/**
	 * The superclass is fully qualified because inside GroupProtocols the simple name IntMapPacket
	 * resolves to this nested class itself.
	 */
	public static class IntMapPacket extends com.im.protocol.base.IntMapPacket {
	}

	/**
	 * Integer-to-Short map, read as channelInfo and shortChannelInfo in GroupSettingsPacket and as
	 * extra in FolderInfoPacket.
	 */
	public static class ShortMapPacket extends Marshallable {
		
		public Map<Integer, Short> shortValues;

		public ShortMapPacket() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			this.shortValues = super.popMap(Integer.class, Short.class);
		}

		@Override
		public void unmarshall(ByteBuffer data) {
			super.unmarshall(data);
			this.shortValues = super.popMap(Integer.class, Short.class);
		}
	}
	
	/**
	 * Same Integer-to-Short map as ShortMapPacket, but it can also be written.
	 */
	public static class ShortMapSyncPacket extends Marshallable {

		public Map<Integer, Short> shortValues;

		public ShortMapSyncPacket() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public byte[] marshall() {
			// The map is pushed before the base marshall call, which returns the bytes, so the
			// push has to come first.
			this.pushMap(this.shortValues, Short.class);
			return super.marshall();
		}

		@Override
		public void marshall(ByteBuffer data) {
			this.pushMap(this.shortValues, Short.class);
			super.marshall(data);
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			this.shortValues = this.popMap(Integer.class, Short.class);
		}

		@Override
		public void unmarshall(ByteBuffer data) {
			super.unmarshall(data);
			this.shortValues = this.popMap(Integer.class, Short.class);
		}
	}
	public static class LogoInfoPacket extends Marshallable {
		public int state;
		public int mLogoIndex;
		public String logoUrl;

		public LogoInfoPacket() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			// Reads state, mLogoIndex, then logoUrl as utf-8; the ByteBuffer overload repeats this
			// sequence.
			state = popInt();
			mLogoIndex = popInt();
			logoUrl = popString16("utf-8");
		}

		@Override
		public void unmarshall(ByteBuffer data) {
			super.unmarshall(data);
			state = popInt();
			mLogoIndex = popInt();
			logoUrl = popString16("utf-8");
		}
	}

	public static class GroupEventPacket extends Marshallable {
		public long uid;
		public int state;
		public int level;
		public int mType;

		public GroupEventPacket() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void unmarshall(ByteBuffer data) {
			super.unmarshall(data);
			// uid is declared first but read last, after state, level and mType, and is widened
			// from a 32-bit int.
			state = popInt();
			level = popInt();
			mType = popInt();
			uid = UnsignedBitUtils.toUnsignedLong(popInt());
		}

	}

	public static class GroupProfilePacket extends Marshallable {

		public int groupType;
		public int level;
		public int mCreateTime;
		public int joinMode;
		public String mLogoUrl;
		public String logoName;
		public String mGroupDesc;
		public String mGroupBulletin;
		public short mCategory;
		public short mSubCategory;
		public boolean mIsPrivate;
		public boolean mAllowAdhocChat;
		public int mAuthMod;
		public int mTopicMod;

		public GroupProfilePacket() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		/**
		 * writeProfile and readProfile handle the same fourteen fields in the same order. A field
		 * added to one must go at the same position in the other, or a written profile will not
		 * read back into the same fields.
		 */
		void writeProfile() {
			pushInt(groupType);
			pushInt(level);
			pushInt(mCreateTime);
			pushInt(joinMode);
			pushString16(mLogoUrl);
			pushString16(logoName);
			pushString16(mGroupDesc);
			pushString16(mGroupBulletin);
			// mCategory and mSubCategory are 16-bit here, while the settings packets read category
			// as an int.
			pushShort(mCategory);
			pushShort(mSubCategory);
			pushBool(mIsPrivate);
			pushBool(mAllowAdhocChat);
			pushInt(mAuthMod);
			pushInt(mTopicMod);
		}

		void readProfile() {
			groupType = popInt();
			level = popInt();
			mCreateTime = popInt();
			joinMode = popInt();
			mLogoUrl = popString16("utf-8");
			logoName = popString16("utf-8");
			mGroupDesc = popString16("utf-8");
			mGroupBulletin = popString16("utf-8");
			mCategory = popShort();
			mSubCategory = popShort();
			mIsPrivate = popBool();
			mAllowAdhocChat = popBool();
			mAuthMod = popInt();
			mTopicMod = popInt();
		}

		@Override
		public byte[] marshall() {
			// The fields are pushed first, then the base call builds the bytes. Both marshall
			// overloads go through writeProfile.
			writeProfile();
			return super.marshall();
		}

		@Override
		public void marshall(ByteBuffer data) {
			writeProfile();
			super.marshall(data);
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			readProfile();
		}

		@Override
		public void unmarshall(ByteBuffer data) {
			super.unmarshall(data);
			readProfile();
		}
	}
	
	/**
	 * The only constructor takes the list, so instances are built with ids already set. marshall
	 * pushes ids as an Integer collection, and unmarshall replaces ids with the popped list.
	 */
	public static class IntListPacket extends Marshallable {
		public ArrayList<Integer> ids;
		
		public IntListPacket(ArrayList<Integer> ids) {
			this.ids = ids;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void unmarshall(ByteBuffer data) {
			super.unmarshall(data);
			ids = (ArrayList<Integer>)popCollection(ArrayList.class, Integer.class);
		}
		
		@Override
		public byte[] marshall() {
			this.pushCollection(this.ids, Integer.class);
			return super.marshall();
		}
	}
	
	public static class GroupSettingsUpdatePacket extends Marshallable {

		private String groupName;
		private String groupDesc;
		private String groupBulletin;
		private int category;
		private int subCategory;
		private int authMode;
		private boolean isPrivate;
		private boolean allowAdhocChat;
		private int topicMode;
		private int mLogoIndex;
		private String mLogoUrl;

		/**
		 * Each setter sets one bit of this 16-bit mask, from bit 10 for setGroupName down to bit 0
		 * for setLogoUrl, the same order in which readGroupSettings reads the fields. For example,
		 * setGroupDesc followed by setAuthMode sets bits 9 and 4. The setters never touch bits 11
		 * to 15.
		 */
		private short dirtyFlags;

		/**
		 * 群名称
		 * @param groupName
		 */
		public void setGroupName(String groupName) {
			this.groupName = groupName;
			// The result is assigned back because dirtyFlags is a primitive short passed by value,
			// so setBit16 cannot change the field itself.
			this.dirtyFlags = UnsignedBitUtils.setBit16(dirtyFlags,
					10);
		}

		/**
		 * 群描述
		 * @param groupDesc
		 */
		public void setGroupDesc(String groupDesc) {
			this.groupDesc = groupDesc;
			this.dirtyFlags = UnsignedBitUtils.setBit16(dirtyFlags,
					9);
		}

		/**
		 * 群公告
		 * @param groupBulletin
		 */
		public void setGroupBulletin(String groupBulletin) {
			this.groupBulletin = groupBulletin;
			this.dirtyFlags = UnsignedBitUtils.setBit16(dirtyFlags,
					8);
		}

		/**
		 * 话题策略
		 * @param topicMode
		 */
		public void setTopicMode(int topicMode) {
			this.topicMode = topicMode;
			this.dirtyFlags = UnsignedBitUtils.setBit16(dirtyFlags,
					7);
		}

		/**
		 * 群主分类
		 * @param category
		 */
		public void setCategory(int category) {
			this.category = category;
			this.dirtyFlags = UnsignedBitUtils.setBit16(dirtyFlags,
					6);
		}

		/**
		 * 群子分类
		 * @param subCategory
		 */
		public void setSubCategory(int subCategory) {
			this.subCategory = subCategory;
			this.dirtyFlags = UnsignedBitUtils.setBit16(dirtyFlags,
					5);
		}

		/**
		 * 加群策略
		 * @param authMode
		 */
		public void setAuthMode(int authMode) {
			this.authMode = authMode;
			this.dirtyFlags = UnsignedBitUtils.setBit16(dirtyFlags,
					4);
		}

		/**
		 * 群logo类型
		 * @param logoIndex
		 */
		public void setLogoIndex(int logoIndex) {
			this.mLogoIndex = logoIndex;
			this.dirtyFlags = UnsignedBitUtils.setBit16(dirtyFlags,
					3);
		}

		/**
		 * 群是不是隐私的
		 * @param isPrivate
		 */
		public void setIsPrivate(boolean isPrivate) {
			this.isPrivate = isPrivate;
			this.dirtyFlags = UnsignedBitUtils.setBit16(dirtyFlags,
					2);
		}

		/**
		 * 是否允许临时语音
		 * @param allowAdhocChat
		 */
		public void setAllowAdhocChat(boolean allowAdhocChat) {
			this.allowAdhocChat = allowAdhocChat;
			this.dirtyFlags = UnsignedBitUtils.setBit16(dirtyFlags,
					1);
		}

		public void setLogoUrl(String imgUrl) {
			this.mLogoUrl = imgUrl;
			this.dirtyFlags = UnsignedBitUtils.setBit16(dirtyFlags,
					0);
		}

		/**
		 * Same read order as GroupSettingsPacket up to mLogoUrl, without the channel maps and
		 * extraInfo, then a trailing mask.
		 */
		private void readGroupSettings() {
			groupName = popString16("utf-8");
			groupDesc = popString16("utf-8");
			groupBulletin = popString16("utf-8");
			topicMode = popInt();
			category = popInt();
			subCategory = popInt();
			authMode = popInt();
			mLogoIndex = popInt();
			isPrivate = popBool();
			allowAdhocChat = popBool();
			mLogoUrl = popString16("utf-8");
			// The mask comes last in the layout and replaces any bits the setters set before
			// unmarshall.
			dirtyFlags = popShort();
		}

		public GroupSettingsUpdatePacket() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void unmarshall(ByteBuffer data) {
			super.unmarshall(data);
			this.readGroupSettings();
		}
	}

	/**
	 * String key names for the group setting fields, including the two channel maps that
	 * GroupSettingsPacket reads.
	 */
	public static class GroupKeys {
		public static String NAME = "groupName";
		public static String GROUP_DESC = "groupDesc";
		public static String GROUP_BULLETIN = "groupBulletin";
		public static String CATEGORY = "category";
		public static String SUB_CATEGORY = "subCategory";
		public static String AUTH_MODE = "authMode";
		public static String TOPIC_MODE = "topicMode";
		public static String LOGO_INDEX = "logoIndex";
		public static String LOGO_URL = "logoUrl";
		public static String ALLOW_ADHOC_CHAT = "isAlowAdhocChat";
		public static String IS_PRIVATE = "isPrivate";
		public static String CHANNEL_INFO = "channelInfo";
		public static String SHORT_CHANNEL_INFO = "shortChannelInfo";

		public GroupKeys() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}
}
