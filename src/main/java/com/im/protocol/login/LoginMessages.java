/*
 * Decodes the login replies, each as a typed event. Every response subclass sets eventCode in its
 * constructor, and LoginResponseBase returns that code from eventType, so a handler can tell
 * replies apart by number. Each unmarshall calls super.unmarshall(data) first and then pops its
 * fields in a fixed wire order. MediaItem and ContactItem are the element structs for the list
 * replies, passed by class to popCollection. No class here overrides getFlags again, so every
 * response reports flags 0.
 */
package com.im.protocol.login;

import com.dodola.rocoo.Hack;
import com.im.base.UnsignedBitUtils;
import com.im.protobase.ProtoEvent;
import com.im.protobase.ProtoStruct;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;

public class LoginMessages {

	public LoginMessages() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * These are the numbers returned by eventType(). Each constant is assigned by exactly one
	 * response class below, and there is no code 10.
	 */
	public static class EventCodes {
		public static final int EVENT_CODE_1 = 1;
		public static final int EVENT_CODE_2 = 2;
		public static final int EVENT_CODE_3 = 3;
		public static final int EVENT_CODE_4 = 4;
		public static final int EVENT_CODE_5 = 5;
		public static final int EVENT_CODE_6 = 6;
		public static final int EVENT_CODE_7 = 7;
		public static final int EVENT_CODE_8 = 8;
		public static final int EVENT_CODE_9 = 9;
		public static final int EVENT_CODE_11 = 11;
		public static final int EVENT_CODE_12 = 12;
		public static final int EVENT_CODE_100 = 100;
		public static final int EVENT_CODE_101 = 101;
		public static final int EVENT_CODE_102 = 102;
		public static final int EVENT_CODE_103 = 103;

		public EventCodes() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}

	/**
	 * eventCode is package-private and stays 0 until a subclass constructor sets it, so a bare
	 * LoginResponseBase reports eventType 0.
	 */
	public static class LoginResponseBase extends ProtoEvent {
		int eventCode;

		public LoginResponseBase() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public int eventType() {
			return eventCode;
		}

		@Override
		public int getFlags() {
			return 0;
		}
	}

	/**
	 * Has no payload: unmarshall is not overridden, so only the base decoding runs.
	 */
	public static class AckResponse extends LoginResponseBase {
		public AckResponse() {
			eventCode = EventCodes.EVENT_CODE_101;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}

	public static class CodeResponse1 extends LoginResponseBase {
		public int code;

		public CodeResponse1() {
			eventCode = EventCodes.EVENT_CODE_1;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			code = popInt();
		}
	}


	/**
	 * Like AckResponse, it carries no fields of its own, and only its event code 2 distinguishes
	 * it.
	 */
	public static class EmptyResponse2 extends LoginResponseBase {
		public EmptyResponse2() {
			eventCode = EventCodes.EVENT_CODE_2;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}

	/**
	 * Has the same single-int layout as CodeResponse1; only the event code (4 instead of 1) tells
	 * them apart.
	 */
	public static class CodeResponse4 extends LoginResponseBase {
		public int code;

		public CodeResponse4() {
			eventCode = EventCodes.EVENT_CODE_4;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			code = popInt();
		}
	}

	public static class UrlDataResponse extends LoginResponseBase {
		public String url;
		public String data;

		public UrlDataResponse() {
			eventCode = EventCodes.EVENT_CODE_5;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			url = popString16("utf-8");
			// this. is required because the parameter data shadows the String field. Without it,
			// the assignment would target the byte[] parameter and fail to compile.
			this.data = popString16("utf-8");
		}
	}

	public static class MessageResponse extends LoginResponseBase {
		public String mMsg;

		public MessageResponse() {
			eventCode = EventCodes.EVENT_CODE_6;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			mMsg = popString16("utf-8");
		}
	}

	/**
	 * The TYPE_ constants name the values 0 to 3. unmarshall stores whatever int arrives without
	 * checking it against them.
	 */
	public static class TypeResponse extends LoginResponseBase {
		public static final int TYPE_NONE = 0;
		public static final int TYPE_PHONE = 1;
		public static final int TYPE_EMAIL = 2;
		public static final int TYPE_QQ = 3;

		public int type;

		public TypeResponse() {
			eventCode = EventCodes.EVENT_CODE_7;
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

	public static class RetCodeResponse extends LoginResponseBase {
		public int retCode;

		public RetCodeResponse() {
			eventCode = EventCodes.EVENT_CODE_100;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			retCode = popInt();
		}
	}

	public static class SessionKeysResponse extends LoginResponseBase {
		public byte[] sessionKey;
		public byte[] mPasswd;
		public byte[] mTicket;

		public SessionKeysResponse() {
			eventCode = EventCodes.EVENT_CODE_3;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			// Three byte arrays are read back to back in this order. Reordering them would hand
			// the ticket bytes to sessionKey, for example.
			sessionKey = popBytes();
			mPasswd = popBytes();
			mTicket = popBytes();
		}
	}

	public static class TagSizeResponse extends LoginResponseBase {
		public String mTag;
		public int size;

		public TagSizeResponse() {
			eventCode = EventCodes.EVENT_CODE_9;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			mTag = popString16("utf-8");
			size = popInt();
		}
	}

	public static class FileInfoResponse extends LoginResponseBase {
		public int width;
		public int height;
		public String title;
		public String desc;
		public String mFilename;
		public String mTag;
		public int size;
		public String thumbUrl;

		public FileInfoResponse() {
			eventCode = EventCodes.EVENT_CODE_11;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			// Wire order is title, desc, thumbUrl, width, height, mFilename, mTag, size, which
			// differs from the field declaration order above.
			title = popString16("utf-8");
			desc = popString16("utf-8");
			thumbUrl = popString16("utf-8");
			width = popInt();
			height = popInt();
			mFilename = popString16("utf-8");
			mTag = popString16("utf-8");
			size = popInt();
		}
	}

	public static class RecentListResponse extends LoginResponseBase {
		public ArrayList<MediaItem> items;

		public RecentListResponse() {
			eventCode = EventCodes.EVENT_CODE_12;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			// Passing MediaItem.class tells popCollection which element type to decode into the
			// ArrayList; each element's layout is given by MediaItem.unmarshall.
			items = popCollection(ArrayList.class, MediaItem.class);
		}
	}

	public static class FlagResponse extends LoginResponseBase {

		public FlagResponse() {
			eventCode = EventCodes.EVENT_CODE_8;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		/**
		 * This field is declared after the constructor, which Java allows; it is still 0 until
		 * unmarshall assigns it.
		 */
		public byte flag;

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			flag = popByte();
		}
	}

	/**
	 * Overrides the ByteBuffer form of unmarshall rather than the byte[] form used by the events,
	 * since it is decoded as one element inside a list. It reads three strings, the duration int,
	 * a bool, a string and a bool, in the order below.
	 */
	public static class MediaItem extends ProtoStruct {
		public String title;
		public String artist;
		public int mDuration;
		public String album;
		public boolean ready;
		public String coverUrl;
		public boolean enabled;

		public MediaItem() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void unmarshall(ByteBuffer data) {
			super.unmarshall(data);
			title = popString16("utf-8");
			artist = popString16("utf-8");
			mDuration = popInt();
			album = popString16("utf-8");
			ready = popBool();
			coverUrl = popString16("utf-8");
			enabled = popBool();
		}
	}

	/**
	 * FriendListResponse and ContactListResponse have identical layouts; only event code 102
	 * versus 103 tells which list arrived.
	 */
	public static class FriendListResponse extends LoginResponseBase {
		public Collection<ContactItem> friends;

		public FriendListResponse() {
			eventCode = EventCodes.EVENT_CODE_102;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			friends = popCollection(ArrayList.class, ContactItem.class);
		}
	}

	public static class ContactListResponse extends LoginResponseBase {
		public Collection<ContactItem> contacts;

		public ContactListResponse() {
			eventCode = EventCodes.EVENT_CODE_103;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void unmarshall(byte[] data) {
			super.unmarshall(data);
			contacts = popCollection(ArrayList.class, ContactItem.class);
		}
	}

	/**
	 * On the wire, nickname comes last, after five ints, even though it is declared before flag.
	 */
	public static class ContactItem extends ProtoStruct {
		public long timestamp;
		public int userId;
		public int level;
		public int mStatus;
		public String nickname;
		public int flag;

		public ContactItem() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void unmarshall(ByteBuffer data) {
			super.unmarshall(data);
			// The 32-bit value is stored in a long via toUnsignedLong rather than a plain cast. A
			// plain sign-extending cast would turn 0xFFFFFFFF into -1.
			timestamp = UnsignedBitUtils.toUnsignedLong(popInt());
			userId = popInt();
			level = popInt();
			mStatus = popInt();
			flag = popInt();
			nickname = popString16("utf-8");
		}

	}
}
