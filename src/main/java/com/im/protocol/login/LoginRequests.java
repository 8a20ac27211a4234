/*
 * Builds the outgoing login requests. Each subclass returns its TYPE_ID from getType. Those that
 * carry data override marshall to push their fields in a fixed order and then return
 * super.marshall(); those that do not override it send no fields of their own. getFlags is 0 for
 * all of them.
 */
package com.im.protocol.login;

import com.dodola.rocoo.Hack;
import com.im.protobase.ProtoRequest;

public class LoginRequests {
	public static final int DEFAULT_TYPE = 0;

	public LoginRequests() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public static class LoginRequestBase extends ProtoRequest {
		public LoginRequestBase() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public int getFlags() {
			return 0;
		}
	}

	/**
	 * The constructor takes its arguments in a different order from the wire layout; marshall
	 * sends clientVersion first, then the account.
	 */
	public static class CredentialsRequest extends LoginRequestBase {
		public static final int TYPE_ID = 1;

		String mAccount;
		byte[] token;
		int clientVersion;
		byte loginType;
		byte[] mCookie;
		byte[] mTicket;
		int clientType;
		boolean autoLogin;
		int appId;
		boolean mIsDebug;

		public CredentialsRequest(
				int clientVersion, String account, byte[] token,
				byte loginType, byte[] cookie, byte[] ticket, int clientType,
				boolean autologin, int appId, boolean isDebug) {
			this.clientVersion = clientVersion;
			this.mAccount = account;
			this.token = token;
			this.loginType = loginType;
			this.mCookie = cookie;
			this.mTicket = ticket;
			this.clientType = clientType;
			this.autoLogin = autologin;
			this.appId = appId;
			this.mIsDebug = isDebug;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public int getType() {
			return TYPE_ID;
		}

		@Override
		public byte[] marshall() {
			pushInt(clientVersion);
			pushString16(mAccount);
			pushBytes(token);
			pushByte(loginType);
			pushBytes(mCookie);
			pushBytes(mTicket);
			// clientType is held as an int but sent as one byte, so only its low 8 bits survive.
			// For example, 300 (0x12C) goes out as 44 (0x2C).
			pushByte((byte) clientType);
			pushBool(autoLogin);
			pushInt(appId);
			pushBool(mIsDebug);
			return super.marshall();
		}
	}

	/**
	 * Pushes no fields: marshall is not overridden, so only the base encoding is sent under type
	 * 2.
	 */
	public static class PingRequest extends LoginRequestBase {
		public static final int TYPE_ID = 2;

		public PingRequest() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public int getType() {
			return TYPE_ID;
		}
	}

	public static class StatusRequest extends LoginRequestBase {
		public static final int TYPE_ID = 3;

		/**
		 * The initializer's 0 is always overwritten by the constructor.
		 */
		private int mStatus = 0;

		public StatusRequest(int status) {
			this.mStatus = status;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public int getType() {
			return TYPE_ID;
		}

		@Override
		public byte[] marshall() {
			pushInt(mStatus);
			return super.marshall();
		}
	}

	public static class ModeRequest extends LoginRequestBase {
		public static final int TYPE_ID = 6;

		private byte mode = 0;

		public ModeRequest(byte mode) {
			this.mode = mode;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public int getType() {
			return TYPE_ID;
		}

		@Override
		public byte[] marshall() {
			// The body is the single mode byte.
			pushByte(mode);
			return super.marshall();
		}
	}

	public static class LogoutRequest extends LoginRequestBase {
		public static final int TYPE_ID = 7;

		public LogoutRequest() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public int getType() {
			return TYPE_ID;
		}
	}

	public static class FlagRequest extends LoginRequestBase {
		/**
		 * Type ids are not in declaration order: FlagRequest is 9 and DeviceInfoRequest, below, is
		 * 8.
		 */
		public static final int TYPE_ID = 9;
		boolean enabled;

		public FlagRequest(boolean enabled) {
			this.enabled = enabled;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public int getType() {
			return TYPE_ID;
		}

		@Override
		public byte[] marshall() {
			pushBool(enabled);
			return super.marshall();
		}
	}

	/**
	 * The constructor sets only platform and netType. The caller assigns the other public fields
	 * directly before marshall, and any int left unset goes out as 0.
	 */
	public static class DeviceInfoRequest extends LoginRequestBase {
		public static final int TYPE_ID = 8;
		public byte platform;
		public byte netType;
		public String packageName;
		public int channelId;
		public int appVersion;
		public String brand;
		public int sdkVersion;
		public String osVersion;
		public String model;
		public int mcc;
		public int mnc;
		public String imei;
		public byte[] signature;
		public byte[] mac;

		public DeviceInfoRequest(byte platformAndroid, byte netModeWireless) {
			this.platform = platformAndroid;
			this.netType = netModeWireless;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public int getType() {
			return TYPE_ID;
		}

		@Override
		public byte[] marshall() {
			pushByte(platform);
			pushByte(netType);
			// mnc is pushed before mcc, and the whole sequence differs from the field declaration
			// order. The receiver depends on exactly this push order.
			pushInt(mnc);
			pushInt(mcc);
			pushString16(imei);
			pushString16(model);
			pushString16(osVersion);
			pushBytes(mac);
			pushBytes(signature);
			pushInt(sdkVersion);
			pushString16(brand);
			pushInt(appVersion);
			pushInt(channelId);
			pushString16(packageName);
			return super.marshall();
		}
	}

	public static class HeartbeatRequest extends LoginRequestBase {
		public static final int TYPE_ID = 11;
		public Boolean enabled;
		public long timestamp;

		public HeartbeatRequest(Boolean enabled) {
			this.enabled = enabled;
			// The time is captured when the request is built, not when marshall runs, so a request
			// sent later still carries its construction time.
			this.timestamp = System.currentTimeMillis();
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public int getType() {
			return TYPE_ID;
		}

		@Override
		public byte[] marshall() {
			pushBool(enabled);
			// The timestamp is sent as a full 64-bit value, unlike the 32-bit timestamp read in
			// ContactItem.
			pushInt64(timestamp);
			return super.marshall();
		}
	}

	public static class RefreshLoginRequest extends LoginRequestBase {
		public static final int TYPE_ID = 10;

		public RefreshLoginRequest() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public int getType() {
			return TYPE_ID;
		}
	}

	public static class CloseRequest extends LoginRequestBase {
		public static final int TYPE_ID = 5;

		public CloseRequest() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public int getType() {
			return TYPE_ID;
		}

		/**
		 * Only delegates to super.marshall(), so the body is empty, just as for requests that do
		 * not override marshall.
		 */
		@Override
		public byte[] marshall() {
			return super.marshall();
		}
	}

	/**
	 * These constants are package-private, so only code in com.im.protocol.login can use them.
	 */
	public static class LoginCommands {
		static final int MODE_1 = 1;
		static final int MODE_2 = 2;
		static final int MODE_3 = 3;
		static final int MODE_4 = 4;
		static final int MODE_5 = 5;
		static final int MODE_6 = 6;
		static final int MODE_7 = 7;
		static final int MODE_8 = 8;
		static final int MODE_9 = 9;
		static final int MODE_10 = 10;
		static final int MODE_11 = 11;

		public LoginCommands() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}
}
